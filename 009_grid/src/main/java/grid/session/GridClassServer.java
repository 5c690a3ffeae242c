package grid.session;

import grid.setup.GridConstants;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;

/**
 * Serves class files over HTTP.
 */
public class GridClassServer implements Runnable {
    /** Set to true to enable debugging output */
	public boolean debug = false;

    private ServerSocket server = null;
    private int port;

    private volatile Thread currentThread;

    private String codebase;

    private static final String CODEBASE_PROP = "java.rmi.server.codebase";

    /**
     * Main method, which creates a <code>GridClassServer</code> on the default class server port.
     *
     * @param args arguments (ignored)
     *
     * @throws IOException if anything goes wrong
     */
    public static void main(String args[]) throws IOException {
        System.out.println("Starting GridClassServer...");

        new GridClassServer(GridConstants.getDefaultClassServerPort());
    }

    /**
     * Constructs a <code>GridClassServer</code> with the specified port and starts listening.
     *
     * @param port port to serve at
     *
     * @throws IOException if anything goes wrong
     */
    public GridClassServer(int port) throws IOException {
        this.port = port;

        try {
            // Binds only to the address returned by getLocalHost, with a backlog of 50 pending
            // connections, so clients must connect through that interface.
            server = new ServerSocket(port, 50, InetAddress.getLocalHost());
        } catch (BindException e) {
            System.err.println("Port " + port + " already in use...perhaps previous JVM still running.");
            // A busy port is rethrown unchecked, so callers that catch only IOException will not
            // see it.
            throw new RuntimeException("Error instantiating GridClassServer.", e);
        }

        // The constructor returns while the first listener thread waits in accept.
        newListener();
    }

    /**
     * Interrupts the current listener thread.
     */
    public void shutdown() {
        // Closing the socket makes the waiting accept throw, which ends that listener through the
        // early return in run.
        currentThread.interrupt();
        try {
            server.close();
        } catch (IOException e) {
        }
    }

    /**
     * Primary execution method: accepts one connection, starts the next listener and answers the request.
     */
    public void run() {
        Socket socket;

        try {
            // Each thread serves exactly one connection.
            socket = server.accept();
        } catch (IOException e) {
            System.err.println("Class Server shutting down on exception: " + e.getMessage());
            return;
        }

        // The next listener starts before this request is read, so one thread is always waiting in
        // accept while earlier clients are still being answered.
        newListener();

        try {
            // Create stream to write response to
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());

            try {
                // create in-stream to read out requested resource
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));

                // read requested resource to memory
                String resource = getRequestedResource(in);
                // A path not ending in ".class" throws here and is answered below with a 400.
                byte[] bytecodes = getBytes(resource);

                // Null means the resource is not on the system class path.
                if (bytecodes == null) {
                    out.writeBytes("HTTP/1.0 404 Not Found\r\n");
                    out.writeBytes("Content-Type: text/html\r\n\r\n");
                    out.flush();
                    // The finally below still closes the socket on this early return.
                    return;
                }

                try {
                    // write response from resource read into memory
                    out.writeBytes("HTTP/1.0 200 OK\r\n");
                    out.writeBytes("Content-Length: " + bytecodes.length + "\r\n");
                    out.writeBytes("Content-Type: application/java\r\n\r\n");
                    out.write(bytecodes);
                    out.flush();
                } catch (IOException ie) {
                    // Rethrown unchecked so the handler below answers it with a 400 status.
                    throw new RuntimeException("Error writing" + resource, ie);
                }
            } catch (Exception e) {
                // malformed request, not a class file or failed write
                out.writeBytes("HTTP/1.0 400 " + e.getMessage() + "\r\n");
                out.writeBytes("Content-Type: text/html\r\n\r\n");
                out.flush();
            }
        } catch (IOException ex) {
            System.err.println("error writing response: " + ex.getMessage());
            ex.printStackTrace();
        } finally {
            try {
                // Runs on every path, including the early 404 return and failed writes.
                socket.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Creates, starts and makes current a new thread
     */
    private void newListener() {
        (currentThread = new Thread(this)).start();
    }

    /**
     * Loads and returns a resource from the system class path.
     *
     * @param resource path of the resource to be loaded
     *
     * @return a <code>byte[]</code> encapsulating the given resource, or null if it was not found
     *
     * @throws IOException            IOException if IO problems occur
     * @throws ClassNotFoundException the resource is not a class file
     */
    private byte[] getBytes(String resource) throws IOException, ClassNotFoundException {
        if (debug) {
            System.err.println("HTTP(" + port + "): " + "Requested resource is: '" + resource + "'");
        }

        // only class files are served
        if (!resource.endsWith(".class")) {
            throw new ClassNotFoundException("Not a class file: " + resource);
        }

        // Resolved against the system class loader, using the path exactly as requested, e.g.
        // "grid/job/JobID.class".
        URL url = ClassLoader.getSystemResource(resource);

        if (debug) {
            System.err.println("HTTP(" + port + "): " + "Found resource: " + url);
        }

        if (url != null) {
            URLConnection conn = url.openConnection();
            BufferedInputStream in = new BufferedInputStream(conn.getInputStream());
            try {
                // The loop below reads to end of stream whatever length was reported.
                ByteArrayOutputStream out = new ByteArrayOutputStream(conn.getContentLength());

                // extract the class
                byte[] buf = new byte[4096];
                int res;

                while ((res = in.read(buf, 0, buf.length)) != -1) {
                    out.write(buf, 0, res);
                }

                return out.toByteArray();
            } finally {
                // Closed even when a read fails.
                in.close();
            }
        }

        // not found
        return null;
    }

    /**
     * Pulls resource from GET request for later use.
     *
     * @param in Stream to get request from
     *
     * @return the file requested by the client
     *
     * @throws IOException if anything goes wrong
     */
    private String getRequestedResource(BufferedReader in) throws IOException {
        String line;

        // read the request line
        line = in.readLine();

        // get requested resource, resource will set to "" if not found
        String path = "";

        // For "GET /grid/job/JobID.class HTTP/1.0", index points at "HTTP/", and index - 1 drops
        // the space, giving "grid/job/JobID.class".
        if (line.startsWith("GET /")) {
            int index = line.indexOf("HTTP/");

            if (index != -1) {
                path = line.substring(5, index - 1).trim();
            }
        }

        // ignore rest of header
        while (true) {
            // readLine strips the line terminator, so the blank line that ends the headers arrives
            // as an empty string.
            line = in.readLine();

            if (line.length() == 0) {
                break;
            }

            if (line.charAt(0) == '\r' || line.charAt(0) == '\n') {
                break;
            }
        }

        // Empty when the request is not a GET with an HTTP version, or asks for "/" itself.
        if (path.length() != 0) {
            return path;
        } else {
            throw new IOException("Malformed Header");
        }
    }
}
