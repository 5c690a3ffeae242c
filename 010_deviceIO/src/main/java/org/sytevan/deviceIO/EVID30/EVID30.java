package org.sytevan.deviceIO.EVID30;

import javax.comm.SerialPort;

import org.sytevan.deviceIO.serial.SerialDevice;
import org.sytevan.deviceIO.serial.SerialDeviceException;

/**
 * Driver of the Sony EVI-D30 pan/tilt camera over VISCA (9600 baud, 8N1).
 * <p>
 * A packet is a header byte 0x8a (a = camera address 1..7), the message, and 0xff. The camera
 * answers a command with an ACK (0x90+.. 0x4s, s = the command socket 1 or 2) when it takes it and a
 * completion (0x5s) when done; an inquiry with one reply 0x50 and the data; a refusal with an error
 * 0x6s and its code. A command returns on its ACK, and the socket stays busy until its completion
 * (sn1Busy/sn2Busy); an inquiry returns the data of its reply. No answer within the timeout, or an
 * error, throws EVID30Exception.
 * <p>
 * Switch arguments of setCamPower and setCamFocusAF: ON (6) or OFF (7).
 */
public class EVID30 extends SerialDevice {

    public static final int ON = 6;
    public static final int OFF = 7;

    /** AE modes as getCamAEMode returns them. */
    public static final int AE_FULL_AUTO = 0x0;
    public static final int AE_MANUAL = 0x3;

    private static final byte TERMINATOR = (byte) 0xff;
    /**
     * A camera's pending send waits for an ACK (WAIT_ACK) or for an inquiry reply (WAIT_REPLY);
     * IDLE means nothing is pending.
     */
    private static final int IDLE = 2;
    private static final int WAIT_ACK = 0;
    private static final int WAIT_REPLY = 1;
    /**
     * Milliseconds one send waits for its answer.
     */
    private static final long TIMEOUT = 1000;

    private final boolean debug;
    /**
     * Indexed by camera address 1..7; index 0 is never used.
     */
    private final CameraState[] cameras = new CameraState[8];
    /**
     * Keeps bytes across reads until a terminator completes a packet.
     */
    private final ReadBuf readBuf = new ReadBuf(1024);
    private final byte[] inBuf = new byte[64];

    /**
     * @param debug print every packet sent and received
     */
    public EVID30(boolean debug) {
        this.debug = debug;
        for (int i = 0; i < cameras.length; i++) {
            cameras[i] = new CameraState();
        }
    }

    public void config() throws SerialDeviceException {
        // The port parameters must be set before openPort, and the reader thread starts only once
        // the port is open.
        sparams.setBaudRate(9600);
        sparams.setDatabits("8");
        sparams.setStopbits("1");
        sparams.setParity(SerialPort.PARITY_NONE);
        openPort();
        runThread();
    }

    /** Hands every complete packet in the read buffer to the camera it comes from. */
    public void update() {
        // Packets are taken under the readBuf lock but handled outside it, so received() can lock
        // a camera without also holding readBuf.
        while (true) {
            byte[] packet;
            synchronized (readBuf) {
                packet = readBuf.nextPacket();
            }
            if (packet == null) {
                return;
            }
            received(packet);
        }
    }

    public void terminate() {
        // The reader thread is stopped before the port it reads from is closed.
        if (isRunning()) killThread();
        closePort();
    }

    protected void childThread() {
        if (!sc.isOpen()) return;
        int n = sc.read(inBuf);
        if (n > 0) {
            synchronized (readBuf) {
                if (readBuf.posE + n > readBuf.array.length) {
                    // garbage without terminators: drop it
                    readBuf.posE = 0;
                }
                readBuf.add(inBuf, n);
            }
            // Runs on the reader thread after every read that returned bytes.
            update();
        }
    }

    private CameraState camera(int address) {
        if (address < 1 || address > 7) {
            throw new EVID30Exception("camera address must be 1..7: " + address);
        }
        return cameras[address];
    }

    private void received(byte[] p) {
        if (debug) System.out.println("EVID30 <- " + hex(p));
        // A packet shorter than header, one message byte and terminator is ignored.
        if (p.length < 3) return;
        // The reply header is 0x80 plus 0x10 times the address, so 0x90 gives camera 1.
        int address = ((p[0] & 0xff) >> 4) - 8;
        if (address < 1 || address > 7) return; // broadcast replies
        CameraState cs = cameras[address];
        // For example 0x41 is an ACK on socket 1, 0x51 a completion on socket 1, and 0x50 an
        // inquiry reply.
        int kind = p[1] & 0xf0;
        int socket = p[1] & 0x0f;
        synchronized (cs) {
            switch (kind) {
            case 0x40: // ACK: the command holds a socket until its completion
                setBusy(cs, socket, true);
                // An ACK ends only a command's wait; an inquiry waiting at the same time ignores
                // it.
                if (cs.state == WAIT_ACK) {
                    cs.replyPacket = p;
                    cs.state = IDLE;
                    cs.notifyAll();
                }
                break;
            case 0x50:
                // A completion never ends a wait; only a reply on socket 0 answers an inquiry.
                if (socket != 0) { // completion of a command
                    setBusy(cs, socket, false);
                } else if (cs.state == WAIT_REPLY) { // inquiry reply
                    cs.replyPacket = p;
                    cs.state = IDLE;
                    cs.notifyAll();
                }
                break;
            case 0x60: // error
                // An error frees its socket and ends the wait of either a command or an inquiry.
                setBusy(cs, socket, false);
                if (cs.state != IDLE) {
                    cs.replyPacket = p;
                    cs.state = IDLE;
                    cs.notifyAll();
                }
                break;
            default:
                break;
            }
        }
    }

    private static void setBusy(CameraState cs, int socket, boolean busy) {
        // Socket numbers other than 1 and 2 leave both flags as they are.
        if (socket == 1) cs.sn1Busy = busy;
        else if (socket == 2) cs.sn2Busy = busy;
    }

    /** Sends one packet to the camera and waits for its ACK or inquiry reply. */
    private synchronized byte[] send(int address, boolean inquiry, int... message) {
        CameraState cs = camera(address);
        if (!sc.isOpen()) {
            throw new EVID30Exception("port is not open");
        }
        byte[] packet = new byte[message.length + 2];
        // For example camera 1 gives the header 0x81.
        packet[0] = (byte) (0x80 | address);
        for (int i = 0; i < message.length; i++) {
            // Only the low 8 bits of each message value are sent.
            packet[i + 1] = (byte) message[i];
        }
        packet[packet.length - 1] = TERMINATOR;
        synchronized (cs) {
            // State is set and the packet written while the camera lock is held. The reader thread
            // cannot process the answer until wait releases that lock, so no answer is missed.
            cs.sendPacket = packet;
            cs.replyPacket = null;
            cs.sendTime = System.currentTimeMillis();
            cs.state = inquiry ? WAIT_REPLY : WAIT_ACK;
            if (debug) System.out.println("EVID30 -> " + hex(packet));
            sc.write(packet);
            long end = cs.sendTime + TIMEOUT;
            while (cs.state != IDLE) {
                // Recomputed on every wake-up, so an early or spurious notify does not extend the
                // deadline.
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    // Back to IDLE, so a late answer is not taken as the reply to the next send.
                    cs.state = IDLE;
                    throw new EVID30Exception("no answer from camera " + address + " to " + hex(packet));
                }
                try {
                    cs.wait(left);
                } catch (InterruptedException e) {
                    cs.state = IDLE;
                    throw new EVID30Exception("interrupted");
                }
            }
            byte[] reply = cs.replyPacket;
            // The error code is reply[2] when the packet is long enough, else 0; for example 90 60
            // 02 ff gives 2.
            if ((reply[1] & 0xf0) == 0x60) {
                throw new EVID30Exception("camera " + address + " error " + (reply.length > 3 ? reply[2] : 0)
                        + " on " + hex(packet));
            }
            return reply;
        }
    }

    private void command(int address, int... message) {
        send(address, false, message);
    }

    private byte[] inquiry(int address, int... message) {
        return send(address, true, message);
    }

    private static int onOff(int value) {
        // ON (6) is sent as 0x02 and OFF (7) as 0x03.
        if (value == ON) return 0x02;
        if (value == OFF) return 0x03;
        throw new EVID30Exception("switch value must be ON (6) or OFF (7): " + value);
    }

    /** Four nibbles 0p 0q 0r 0s of a 16-bit value. */
    private static int[] nibbles(int v) {
        // For example 0x1234 gives {1, 2, 3, 4}; only the low 16 bits count, so -1 gives {f, f, f,
        // f}.
        return new int[] {(v >> 12) & 0xf, (v >> 8) & 0xf, (v >> 4) & 0xf, v & 0xf};
    }

    private static int fromNibbles(byte[] p, int off) {
        // Inverse of nibbles over the four bytes from off; only each byte's low nibble is used.
        return ((p[off] & 0xf) << 12) | ((p[off + 1] & 0xf) << 8) | ((p[off + 2] & 0xf) << 4) | (p[off + 3] & 0xf);
    }

    private static int[] join(int[] head, int[]... parts) {
        int n = head.length;
        for (int[] p : parts) n += p.length;
        int[] r = new int[n];
        System.arraycopy(head, 0, r, 0, head.length);
        int k = head.length;
        for (int[] p : parts) {
            System.arraycopy(p, 0, r, k, p.length);
            k += p.length;
        }
        return r;
    }

    private static String hex(byte[] p) {
        StringBuilder sb = new StringBuilder();
        for (byte b : p) sb.append(String.format("%02x ", b & 0xff));
        return sb.toString().trim();
    }

    public void setCamPower(int address, int power) {
        command(address, 0x01, 0x04, 0x00, onOff(power));
    }

    /** Pan speed 1..24, tilt speed 1..20, positions in camera steps (signed). */
    public void setPanTiltDriveAbsPos(int address, int panSpeed, int tiltSpeed, int pan, int tilt) {
        // Speeds and positions are not range-checked here. The packet is 15 bytes: header, 01 06
        // 02, two speeds, eight nibbles and ff.
        command(address, join(new int[] {0x01, 0x06, 0x02, panSpeed, tiltSpeed}, nibbles(pan), nibbles(tilt)));
    }

    public void setPanTiltDriveRelPos(int address, int panSpeed, int tiltSpeed, int pan, int tilt) {
        command(address, join(new int[] {0x01, 0x06, 0x03, panSpeed, tiltSpeed}, nibbles(pan), nibbles(tilt)));
    }

    public void setPanTiltDriveHome(int address) {
        command(address, 0x01, 0x06, 0x04);
    }

    /** Focus position 0x1000..0x9fff. */
    public void setCamFocusDirect(int address, int focus) {
        command(address, join(new int[] {0x01, 0x04, 0x48}, nibbles(focus)));
    }

    /** Zoom position 0..0x3ff. */
    public void setCamZoomDirect(int address, int zoom) {
        command(address, join(new int[] {0x01, 0x04, 0x47}, nibbles(zoom)));
    }

    /** Iris position 0..17. */
    public void setCamIrisDirect(int address, int iris) {
        command(address, join(new int[] {0x01, 0x04, 0x4b}, nibbles(iris)));
    }

    public void setCamFocusAF(int address, int mode) {
        command(address, 0x01, 0x04, 0x38, onOff(mode));
    }

    public void setCamAEFullAuto(int address) {
        command(address, 0x01, 0x04, 0x39, AE_FULL_AUTO);
    }

    public void setCamAEManual(int address) {
        command(address, 0x01, 0x04, 0x39, AE_MANUAL);
    }

    /** panTilt[0] = pan, panTilt[1] = tilt, in camera steps. */
    public void getPanTiltPos(int address, int[] panTilt) {
        byte[] r = inquiry(address, 0x09, 0x06, 0x12);
        if (r.length < 11) throw new EVID30Exception("short pan/tilt reply");
        // The cast makes positions signed: 0xfff0 gives -16. The reply is header, 50, eight
        // nibbles and ff, 11 bytes.
        panTilt[0] = (short) fromNibbles(r, 2);
        panTilt[1] = (short) fromNibbles(r, 6);
    }

    public int getCamFocusPos(int address) {
        return position(inquiry(address, 0x09, 0x04, 0x48));
    }

    public int getCamZoomPos(int address) {
        return position(inquiry(address, 0x09, 0x04, 0x47));
    }

    public int getCamIrisPos(int address) {
        return position(inquiry(address, 0x09, 0x04, 0x4b));
    }

    private static int position(byte[] r) {
        // Header, 50, four nibbles and ff make 7 bytes.
        if (r.length < 7) throw new EVID30Exception("short position reply");
        return fromNibbles(r, 2);
    }

    /** true when auto focus is on. */
    public boolean getCamFocusAFMode(int address) {
        // 0x02 is the same code setCamFocusAF sends for ON.
        return value(inquiry(address, 0x09, 0x04, 0x38)) == 0x02;
    }

    /** AE_FULL_AUTO, AE_MANUAL, or the camera's other modes (0xa shutter, 0xb iris, 0xd bright priority). */
    public int getCamAEMode(int address) {
        return value(inquiry(address, 0x09, 0x04, 0x39));
    }

    private static int value(byte[] r) {
        // Header, 50, one value byte and ff make 4 bytes.
        if (r.length < 4) throw new EVID30Exception("short mode reply");
        return r[2] & 0xff;
    }
}
