// Stand-in for the Polyv video SDK utilities.
package com.easefun.polyvsdk;

public class SDKUtil {

    /** The stand-in keeps no record of played videos, so there is nothing to save. */
    public static void saveVideo(String path, char videoIdPrefix) {
    }
}
