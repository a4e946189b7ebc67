// Stand-in for the CC (bokecc) video SDK local DRM server: it only holds a free port on this machine.
package com.bokecc.sdk.mobile.drm;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

public class DRMServer {

    private ServerSocket serverSocket;

    public void start() {
        try {
            serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The bound port, or 0 when the server could not start. */
    public int getPort() {
        return serverSocket == null ? 0 : serverSocket.getLocalPort();
    }
}
