// Stand-in for a Sony EVI-D30 camera: answers VISCA packets on a serial line (a socat pty end).
package visca;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Camera 1 on the line. Commands get an ACK and a completion on socket 1, and set the state at
 * once; inquiries get the state; anything else gets a syntax error.
 * Usage: ViscaCameraSimulator &lt;tty&gt;
 */
public class ViscaCameraSimulator implements Runnable {
    private final InputStream in;
    private final OutputStream out;
    boolean power;
    int pan;
    int tilt;
    int zoom;
    int focus = 0x1000;
    int iris;
    boolean autoFocus = true;
    int aeMode;

    public synchronized int pan() {
        return pan;
    }

    public synchronized boolean power() {
        return power;
    }

    public ViscaCameraSimulator(String tty) throws IOException {
        in = new FileInputStream(tty);
        out = new FileOutputStream(tty);
    }

    public static void main(String[] args) throws IOException {
        System.out.println("VISCA camera on " + args[0]);
        new ViscaCameraSimulator(args[0]).run();
    }

    public void run() {
        ByteArrayOutputStream packet = new ByteArrayOutputStream();
        try {
            int b;
            while ((b = in.read()) != -1) {
                packet.write(b);
                if (b == 0xff) {
                    answer(packet.toByteArray());
                    packet.reset();
                }
            }
        } catch (IOException e) {
            // line closed
        }
    }

    private static int nib(byte[] p, int off) {
        return ((p[off] & 0xf) << 12) | ((p[off + 1] & 0xf) << 8) | ((p[off + 2] & 0xf) << 4) | (p[off + 3] & 0xf);
    }

    private void reply(int... bytes) throws IOException {
        byte[] r = new byte[bytes.length + 2];
        r[0] = (byte) 0x90;
        for (int i = 0; i < bytes.length; i++) r[i + 1] = (byte) bytes[i];
        r[r.length - 1] = (byte) 0xff;
        out.write(r);
        out.flush();
    }

    private void done() throws IOException {
        reply(0x41);
        reply(0x51);
    }

    private void position(int v) throws IOException {
        reply(0x50, (v >> 12) & 0xf, (v >> 8) & 0xf, (v >> 4) & 0xf, v & 0xf);
    }

    synchronized void answer(byte[] p) throws IOException {
        // Only packets addressed to camera 1 are answered, so broadcasts such as the address set
        // (0x88 0x30) get no reply here, where a real camera chain answers them.
        if (p.length < 4 || (p[0] & 0xff) != 0x81) {
            return;
        }
        // The speed bytes of pan-tilt commands are ignored. Commands missing from this chain, such
        // as the power inquiry or a pan-tilt drive, get a syntax error, whereas the EVI-D30 would
        // answer or move.
        int c1 = p[1] & 0xff, c2 = p[2] & 0xff, c3 = p[3] & 0xff;
        if (c1 == 0x01 && c2 == 0x04 && c3 == 0x00) { power = p[4] == 2; done(); }
        else if (c1 == 0x01 && c2 == 0x06 && c3 == 0x02) { pan = (short) nib(p, 6); tilt = (short) nib(p, 10); done(); }
        else if (c1 == 0x01 && c2 == 0x06 && c3 == 0x03) { pan += (short) nib(p, 6); tilt += (short) nib(p, 10); done(); }
        else if (c1 == 0x01 && c2 == 0x06 && c3 == 0x04) { pan = 0; tilt = 0; done(); }
        else if (c1 == 0x01 && c2 == 0x04 && c3 == 0x48) { focus = nib(p, 4); done(); }
        else if (c1 == 0x01 && c2 == 0x04 && c3 == 0x47) { zoom = nib(p, 4); done(); }
        else if (c1 == 0x01 && c2 == 0x04 && c3 == 0x4b) { iris = nib(p, 4); done(); }
        else if (c1 == 0x01 && c2 == 0x04 && c3 == 0x38) { autoFocus = p[4] == 2; done(); }
        else if (c1 == 0x01 && c2 == 0x04 && c3 == 0x39) { aeMode = p[4]; done(); }
        else if (c1 == 0x09 && c2 == 0x06 && c3 == 0x12) {
            reply(0x50, (pan >> 12) & 0xf, (pan >> 8) & 0xf, (pan >> 4) & 0xf, pan & 0xf,
                    (tilt >> 12) & 0xf, (tilt >> 8) & 0xf, (tilt >> 4) & 0xf, tilt & 0xf);
        }
        else if (c1 == 0x09 && c2 == 0x04 && c3 == 0x48) position(focus);
        else if (c1 == 0x09 && c2 == 0x04 && c3 == 0x47) position(zoom);
        else if (c1 == 0x09 && c2 == 0x04 && c3 == 0x4b) position(iris);
        else if (c1 == 0x09 && c2 == 0x04 && c3 == 0x38) reply(0x50, autoFocus ? 2 : 3);
        else if (c1 == 0x09 && c2 == 0x04 && c3 == 0x39) reply(0x50, aeMode);
        else reply(0x60, 0x02);
    }
}
