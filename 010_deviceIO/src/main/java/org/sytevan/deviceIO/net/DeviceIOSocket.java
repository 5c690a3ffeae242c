package org.sytevan.deviceIO.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.StandardProtocolFamily;
import java.net.StandardSocketOptions;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;

/**
 * A multicast datagram endpoint of one group and port. A receiver binds to the group address itself
 * (so groups sharing a port stay apart) and joins it; a sender sends to it.
 * <p>
 * Settings (system properties): {@code org.sytevan.deviceIO.net.Interface}, the network interface the
 * datagrams use (default {@code lo}, so they stay on this machine), and
 * {@code org.sytevan.deviceIO.net.MaximumTimeToLive}, the cap on the hop count set by
 * {@link #setTimeToLive(int)} (default 0: no datagram leaves the machine).
 */
public class DeviceIOSocket {
    public static final String INTERFACE = "org.sytevan.deviceIO.net.Interface";
    public static final String MAXIMUM_TIME_TO_LIVE = "org.sytevan.deviceIO.net.MaximumTimeToLive";

    /** Largest datagram payload. */
    public static final int MAXIMUM_SIZE = 65507;

    /**
     * Shared by every socket and read only when a socket is made (see the constructor), so it must
     * be set before the sockets it should affect.
     */
    private static int timeToLive = 1;

    private final InetAddress group;
    private final int port;
    private final DatagramChannel channel;

    /** Hop count of the datagrams sent from now on, capped by the MaximumTimeToLive setting. */
    public static void setTimeToLive(int ttl) {
        // Not checked here; getTimeToLive clamps the value when it is used.
        timeToLive = ttl;
    }

    public static int getTimeToLive() {
        // Read on every call; a non-numeric setting raises NumberFormatException. Examples: ttl 1
        // with cap 0 gives 0, ttl 5 with cap 3 gives 3, and ttl -2 gives 0.
        int cap = Integer.parseInt(System.getProperty(MAXIMUM_TIME_TO_LIVE, "0"));
        return Math.max(0, Math.min(timeToLive, cap));
    }

    static NetworkInterface networkInterface() throws SocketException {
        // A missing interface makes socket creation fail instead of falling back to another route.
        String name = System.getProperty(INTERFACE, "lo");
        NetworkInterface nif = NetworkInterface.getByName(name);
        if (nif == null) {
            throw new SocketException("No network interface " + name);
        }
        return nif;
    }

    DeviceIOSocket(String group, int port, boolean receiver) throws IOException {
        this.group = InetAddress.getByName(group);
        this.port = port;
        // Checked before the channel is opened, so there is nothing to close on this failure.
        if (!this.group.isMulticastAddress()) {
            throw new SocketException("Not a multicast address: " + group);
        }
        NetworkInterface nif = networkInterface();
        // An IPv4 channel, the case MAXIMUM_SIZE is reckoned for.
        channel = DatagramChannel.open(StandardProtocolFamily.INET);
        try {
            channel.setOption(StandardSocketOptions.IP_MULTICAST_IF, nif);
            channel.setOption(StandardSocketOptions.IP_MULTICAST_TTL, getTimeToLive());
            // Loopback lets receivers on this machine, in this process too, get what is sent; with
            // the default lo interface, nothing would arrive without it.
            channel.setOption(StandardSocketOptions.IP_MULTICAST_LOOP, true);
            if (receiver) {
                // Must be set before bind, so that several receivers on one machine can bind the
                // same group and port.
                channel.setOption(StandardSocketOptions.SO_REUSEADDR, true);
                channel.bind(new InetSocketAddress(this.group, port));
                channel.join(this.group, nif);
            }
        } catch (IOException e) {
            channel.close();
            throw e;
        }
    }

    public void send(byte[] data, int length) throws IOException {
        // Sends data[0..length); a length above MAXIMUM_SIZE cannot go out as one datagram.
        channel.send(ByteBuffer.wrap(data, 0, length), new InetSocketAddress(group, port));
    }

    /** Blocks until a datagram arrives and returns its bytes. */
    public byte[] receive() throws IOException {
        // 65507 = 65535 - 20 (IPv4 header) - 8 (UDP header), the largest IPv4 UDP payload, so no
        // datagram is cut short.
        ByteBuffer buf = ByteBuffer.allocate(MAXIMUM_SIZE);
        channel.receive(buf);
        // After flip, remaining() is the received length.
        buf.flip();
        byte[] data = new byte[buf.remaining()];
        buf.get(data);
        return data;
    }

    public String getGroup() {
        return group.getHostAddress();
    }

    public int getPort() {
        return port;
    }

    /**
     * A close error is ignored, so calling this twice is harmless.
     */
    public void close() {
        try {
            channel.close();
        } catch (IOException e) {
            // already closed
        }
    }
}
