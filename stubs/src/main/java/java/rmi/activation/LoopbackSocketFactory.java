/*
 * Part of the java.rmi.activation stand-in: the daemon, its groups and their objects accept
 * connections on the loopback interface only.
 */
package java.rmi.activation;

import java.io.IOException;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.server.RMISocketFactory;

final class LoopbackSocketFactory extends RMISocketFactory implements Serializable {
    private static final long serialVersionUID = 1L;

    static final LoopbackSocketFactory INSTANCE = new LoopbackSocketFactory();

    public Socket createSocket(String host, int port) throws IOException {
        return new Socket(host, port);
    }

    public ServerSocket createServerSocket(int port) throws IOException {
        return new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    public int hashCode() {
        return LoopbackSocketFactory.class.hashCode();
    }

    public boolean equals(Object obj) {
        return obj instanceof LoopbackSocketFactory;
    }
}
