package com.milador.api.core;

import java.io.ByteArrayOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * The ICR log PageImpl loads by name: one line per ICR pidget of a page, with the page
 * address, pen id, pidget id, the recognised text and the pidget's strokes (hex, in the page's
 * stroke format). It is off unless the system property "milador.icrlog" names the file the
 * lines are appended to.
 */
public class ICRLog {

    private PrintWriter out;

    public ICRLog() {
    }

    /**
     * Checked on each call, so setting the property at run time turns logging on.
     */
    public boolean enabled() {
        return System.getProperty("milador.icrlog") != null;
    }

    public void log(String pageAddress, long penId, short pidgetId, String text, PenStrokes strokes,
            StrokeFormatEncoder encoder) throws IOException, IllegalValueException {
        // Opened on the first log, in append mode, and kept open until close.
        if (out == null) {
            out = new PrintWriter(new FileWriter(System.getProperty("milador.icrlog"), true));
        }
        StringBuilder hex = new StringBuilder();
        // Without strokes the last field is empty.
        if (strokes != null) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            encoder.encode(bytes, strokes);
            for (byte b : bytes.toByteArray()) {
                // & 0xff keeps negative bytes from sign-extending: -1 gives "ff".
                hex.append(String.format("%02x", b & 0xff));
            }
        }
        // & 0xffff prints the short unsigned: -1 gives 0xffff.
        out.println(pageAddress + "\t" + penId + "\t0x" + Integer.toHexString(pidgetId & 0xffff) + "\t" + text + "\t" + hex);
    }

    public void close() {
        if (out != null) {
            out.close();
            out = null;
        }
    }
}
