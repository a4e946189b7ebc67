// Stand-in for the CC (bokecc) live SDK viewer description: the app reads nothing from it.
package com.bokecc.sdk.mobile.live.pojo;

public class Viewer {
}
