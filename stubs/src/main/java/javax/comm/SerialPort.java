// Stand-in for the javax.comm API (Java Communications API), pure Java over the tty device files.
package javax.comm;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.TooManyListenersException;

/**
 * An open serial port: bytes go through the device file, line settings through stty. Reads block
 * until data arrives, or at most the receive timeout when one is enabled.
 */
public class SerialPort {
    public static final int DATABITS_5 = 5;
    public static final int DATABITS_6 = 6;
    public static final int DATABITS_7 = 7;
    public static final int DATABITS_8 = 8;
    public static final int STOPBITS_1 = 1;
    public static final int STOPBITS_2 = 2;
    public static final int STOPBITS_1_5 = 3;
    public static final int PARITY_NONE = 0;
    public static final int PARITY_ODD = 1;
    public static final int PARITY_EVEN = 2;
    public static final int PARITY_MARK = 3;
    public static final int PARITY_SPACE = 4;
    public static final int FLOWCONTROL_NONE = 0;
    public static final int FLOWCONTROL_RTSCTS_IN = 1;
    public static final int FLOWCONTROL_RTSCTS_OUT = 2;
    public static final int FLOWCONTROL_XONXOFF_IN = 4;
    public static final int FLOWCONTROL_XONXOFF_OUT = 8;

    private final CommPortIdentifier id;
    private final RandomAccessFile file;
    private final InputStream in;
    private final OutputStream out;
    private int baudRate = 9600;
    private int dataBits = DATABITS_8;
    private int stopBits = STOPBITS_1;
    private int parity = PARITY_NONE;
    private int flowControl = FLOWCONTROL_NONE;
    private volatile int receiveTimeout = -1;
    private volatile boolean notifyData;
    private volatile boolean closed;
    private SerialPortEventListener listener;

    SerialPort(CommPortIdentifier id) throws IOException {
        this.id = id;
        this.file = new RandomAccessFile(new File(id.getName()), "rw");
        try {
            stty("raw", "-echo");
        } catch (UnsupportedCommOperationException e) {
            file.close();
            throw new IOException("Not a serial port: " + e.getMessage());
        }
        in = new PortInputStream();
        out = new OutputStream() {
            public void write(int b) throws IOException {
                file.write(b);
            }

            public void write(byte[] b, int off, int len) throws IOException {
                file.write(b, off, len);
            }
        };
    }

    public String getName() { return id.getName(); }
    public int getBaudRate() { return baudRate; }
    public int getDataBits() { return dataBits; }
    public int getStopBits() { return stopBits; }
    public int getParity() { return parity; }
    public int getFlowControlMode() { return flowControl; }

    public void setSerialPortParams(int baud, int dataBits, int stopBits, int parity)
            throws UnsupportedCommOperationException {
        if (dataBits < DATABITS_5 || dataBits > DATABITS_8 || stopBits < STOPBITS_1 || stopBits > STOPBITS_1_5
                || parity < PARITY_NONE || parity > PARITY_SPACE) {
            throw new UnsupportedCommOperationException("Unsupported parameters");
        }
        String[] par = parity == PARITY_NONE ? new String[] {"-parenb"}
                : parity == PARITY_ODD ? new String[] {"parenb", "parodd", "-cmspar"}
                : parity == PARITY_EVEN ? new String[] {"parenb", "-parodd", "-cmspar"}
                : parity == PARITY_MARK ? new String[] {"parenb", "parodd", "cmspar"}
                : new String[] {"parenb", "-parodd", "cmspar"};
        stty(String.valueOf(baud), "cs" + dataBits, stopBits == STOPBITS_1 ? "-cstopb" : "cstopb",
                par[0], par.length > 1 ? par[1] : "-parodd", par.length > 2 ? par[2] : "-cmspar");
        this.baudRate = baud;
        this.dataBits = dataBits;
        this.stopBits = stopBits;
        this.parity = parity;
    }

    public void setFlowControlMode(int mode) throws UnsupportedCommOperationException {
        // Either RTS/CTS bit turns on crtscts, which stty applies to both directions at once, so
        // unlike the API, where RTSCTS_IN and RTSCTS_OUT are separate flags, one direction cannot
        // be set here without the other.
        boolean rtscts = (mode & (FLOWCONTROL_RTSCTS_IN | FLOWCONTROL_RTSCTS_OUT)) != 0;
        stty(rtscts ? "crtscts" : "-crtscts",
                (mode & FLOWCONTROL_XONXOFF_IN) != 0 ? "ixoff" : "-ixoff",
                (mode & FLOWCONTROL_XONXOFF_OUT) != 0 ? "ixon" : "-ixon");
        flowControl = mode;
    }

    public void enableReceiveTimeout(int ms) throws UnsupportedCommOperationException {
        if (ms < 0) {
            throw new UnsupportedCommOperationException("Negative timeout");
        }
        receiveTimeout = ms;
    }

    public void disableReceiveTimeout() {
        receiveTimeout = -1;
    }

    public InputStream getInputStream() throws IOException { return in; }
    public OutputStream getOutputStream() throws IOException { return out; }
    public void notifyOnDataAvailable(boolean enable) { notifyData = enable; }
    /** Breaks are not seen through a device file, so no BI event comes. */
    public void notifyOnBreakInterrupt(boolean enable) { }

    /** Holds the line idle for the given time (a true break needs tcsendbreak, out of Java's reach). */
    public void sendBreak(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public void close() {
        if (closed) {
            return;
        }
        closed = true;
        try {
            file.close();
        } catch (IOException e) {
            // already gone
        }
        id.released();
    }

    /** One listener; it gets DATA_AVAILABLE when bytes wait to be read and notifyOnDataAvailable is on. */
    public synchronized void addEventListener(SerialPortEventListener l) throws TooManyListenersException {
        if (listener != null) {
            throw new TooManyListenersException();
        }
        listener = l;
        Thread monitor = new Thread(new Runnable() {
            public void run() {
                int last = 0;
                while (!closed) {
                    int n = available();
                    // This stub polls available() every 2 ms and raises an event only when the
                    // waiting byte count changes to a nonzero value, unlike the javax.comm
                    // drivers, which raise DATA_AVAILABLE as data arrives; bytes read and replaced
                    // by an equal count between two polls give no event.
                    if (n > 0 && n != last && notifyData) {
                        listener.serialEvent(new SerialPortEvent(SerialPort.this,
                                SerialPortEvent.DATA_AVAILABLE, false, true));
                    }
                    last = n;
                    pause(2);
                }
            }
        }, "serial-monitor " + id.getName());
        monitor.setDaemon(true);
        monitor.start();
    }

    public synchronized void removeEventListener() {
        listener = null;
    }

    private int available() {
        try {
            return closed ? 0 : in.available();
        } catch (IOException e) {
            return 0;
        }
    }

    private static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void stty(String... settings) throws UnsupportedCommOperationException {
        String[] cmd = new String[settings.length + 3];
        cmd[0] = "stty";
        cmd[1] = "-F";
        cmd[2] = id.getName();
        System.arraycopy(settings, 0, cmd, 3, settings.length);
        try {
            Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            String msg = new String(p.getInputStream().readAllBytes()).trim();
            if (p.waitFor() != 0) {
                throw new UnsupportedCommOperationException(msg);
            }
        } catch (IOException e) {
            throw new UnsupportedCommOperationException(e.getMessage());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new UnsupportedCommOperationException("interrupted");
        }
    }

    /** Reads the device file; with a receive timeout, waits at most that long for the first byte. */
    private class PortInputStream extends InputStream {
        final java.io.FileInputStream fd;

        PortInputStream() throws IOException {
            fd = new java.io.FileInputStream(file.getFD());
        }

        public int available() throws IOException {
            return fd.available();
        }

        public int read() throws IOException {
            byte[] b = new byte[1];
            return read(b, 0, 1) == 1 ? b[0] & 0xff : -1;
        }

        public int read(byte[] b, int off, int len) throws IOException {
            if (len == 0) {
                return 0;
            }
            int timeout = receiveTimeout;
            if (timeout >= 0) {
                long end = System.currentTimeMillis() + timeout;
                while (fd.available() == 0) {
                    if (closed || System.currentTimeMillis() >= end) {
                        return 0;
                    }
                    pause(1);
                }
                len = Math.min(len, fd.available());
            }
            return fd.read(b, off, len);
        }
    }
}
