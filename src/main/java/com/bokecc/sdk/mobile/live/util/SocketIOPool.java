/*
 * Creates Socket.IO client sockets and keeps each one in a shared static list, so that one call
 * can later disconnect and forget them all.
 */
package com.bokecc.sdk.mobile.live.util;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SocketIOPool {

    private static List<Socket> sockets = new ArrayList<Socket>();

    public static Socket getSocketIO(String uri, IO.Options options)
            throws URISyntaxException {

        Socket socket = IO.socket(uri, options);
        // Recorded so that disconnectAll can reach this socket later.
        sockets.add(socket);
        return socket;
    }

    public static void disConnectSocket() {
        disconnectAll();
    }

    private static void disconnectAll() {
        Iterator<Socket> ite = sockets.iterator();
        while (ite.hasNext()) {
            ite.next().disconnect();
            // Removing through the iterator drains the list during the loop without a
            // ConcurrentModificationException.
            ite.remove();
        }
    }
}
