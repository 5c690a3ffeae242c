/*
 * Command-line tool that reads a strokes log file, decodes each record into PenStrokes and writes
 * an HTML report. The file is a sequence of records, each a four-byte length followed by that many
 * bytes that begin with the two version bytes. readStrokes collects every decoded record in
 * PenStrokesList, and only after the whole file is read does createFile write either a page of
 * sample coordinates (LIST) or a page of BMP images (RENDER) into the destination directory. Any
 * failure is logged and then no report is written.
 */
package com.milador.api.core;

import com.milador.util.ArgManager;
import com.milador.util.Log;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.imageio.ImageIO;

public class StrokesLogAnalyzer {

    private PenStrokesList penStrokesList = new PenStrokesList(this);

    private String separator = System.getProperty("file.separator");

    private StrokesLogAnalyzer() {
    }

    private void readStrokes(String path, String dest, String mode) {

        try {
            DataInputStream dis = new DataInputStream(
                        new BufferedInputStream(
                        new FileInputStream(path) ));

            int intBytesSoFar = 0;

            int br = 0;
            int readSize;
            StrokeFormatVersion fv;
            StrokeFormatFactory sff;
            StrokeFormatDecoder sfd;

            boolean eof;
            for(eof = false; !eof;) {

                // each record starts with its size; end of file ends the loop
                try{
                    // Any exception here, including a truncated size field, also ends the loop
                    // quietly, and the records decoded so far are still reported.
                    readSize = dis.readInt();
                }catch(Exception ex) {
                    eof = true;
                    break;
                }

                br = intBytesSoFar + readSize;
                byte[] ba = new byte[readSize];

                // intBytesSoFar stays 0, so this asks for readSize bytes into the start of ba.
                dis.read(ba, intBytesSoFar, br);

		ByteArrayInputStream bais = new ByteArrayInputStream(ba);
                // Reading the version consumes the record's first two bytes, so the decoder below
                // starts on the bytes after them.
                fv = new StrokeFormatVersion(bais);

                // Exact lookup only: a record whose version is not registered yields null.
                sff = StrokeFormatFactoryFinder.findStrokeFormatFactory(fv);

                if(sff == null) {
                    // Thrown to the outer catch, which logs it and abandons the whole file, so no
                    // report is written even for earlier records.
                    throw new IllegalValueException("StrokeFormatFactory == null");
                }

                sfd = sff.getStrokeFormatDecoder();

                PenStrokes ps = sfd.decode(bais);

                penStrokesList.add(ps);
            }

            penStrokesList.createFile(path, dest, mode);
            Log.logInformation("done!");
        }catch(Exception ex ) {
            Log.logError("StrokesLogAnalyzer caught exception " + ex);
        }

    }

    /**
     * Requires -f/--file and -d/--dest; -m/--mode defaults to LIST, and any other mode value reads
     * the file but writes nothing.
     */
    public static void main(String[] args) {

        ArgManager manager = new ArgManager();
        manager.setIgnoreUnknownArgs(true, false);
        manager.setAppDescription("This application does not do anything\n" +
                "remotly useful but testing the ArgManager");
        manager.defineArg(new String[] {"f", "file" }, "", "The path to the strokes log file", true);
        manager.defineArg(new String[] {"d", "dest" }, "", "The output destination directory", true);
        manager.defineArg(new String[] {"m", "mode" }, "LIST", "The mode of the analysis (LIST or RENDER)", false);
        manager.apply(args);

        StrokesLogAnalyzer sla = new StrokesLogAnalyzer();

        try {
            sla.readStrokes(manager.stringValue("file"), manager.stringValue("dest"), manager.stringValue("mode"));
        }catch(Exception ex) {
        }

    }

    /**
     * List of decoded PenStrokes, one per log record in file order; it keeps the analyzer so it
     * can use its separator when building output paths.
     */
    private static class PenStrokesList extends ArrayList {
        private final StrokesLogAnalyzer sla;

        private PenStrokesList(StrokesLogAnalyzer sla) {
            this.sla = sla;
        }

        public boolean add(PenStrokes ps) {
            return super.add(ps);
        }

        /**
         * Mode names are compared case-sensitively.
         */
        public void createFile(String path, String dest, String mode) throws IOException, Exception {
            if(mode.equals("LIST")) {
                createInfoFile(path, dest);
            }else if(mode.equals("RENDER")) {
                createImageFile(path, dest);
            }
        }

        /**
         * Writes strokes_RENDER.htm plus one strokes_i.bmp per record i; the img tags use bare
         * file names, so the page and images must stay together in dest.
         */
        private void createImageFile(String path, String dest) throws IOException, Exception {
            String dest_real = dest + sla.separator + "strokes_RENDER.htm";
            FileWriter fw = new FileWriter(new File(dest_real));
            fw.write("<HTML>\r");
            fw.write("<TITLE> strokes read from file " + path + " </TITLE>\r");

            PenStrokes ps;
            int size = size();
            for(int i = 0; i < size; i++) {
                fw.write("<H1> strokes " + i + " </H1>");
                ps = (PenStrokes)get(i);
                fw.write("<IMG SRC=\"" + createBMPFromImage(ps.render(), dest, i) + "\" /><BR/> \r");
            }
            fw.write("</HTML>");
            fw.flush();
            fw.close();
        }

        /**
         * Returns only the file name, not the full path, for use as a relative image reference in
         * the page.
         */
        private String createBMPFromImage(Image image, String dest, int ndx) throws FileNotFoundException, IOException {

            String fileName = "strokes_" + ndx + ".bmp";
            String dest_real = dest + sla.separator + fileName;
            FileOutputStream out = new FileOutputStream(dest_real);
            // The BMP writer misplaces the pixels of render()'s 16-colour indexed image, so it gets an RGB copy.
            BufferedImage rgb = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_RGB);
            // Drawing at 0,0 copies the rendered image into the RGB buffer of the same size.
            rgb.getGraphics().drawImage(image, 0, 0, null);
            ImageIO.write(rgb, "bmp", out);
            out.flush();
            out.close();
            return fileName;
        }

        /**
         * Writes strokes_LIST.htm with one heading per record and one paragraph per sample in x, y
         * form; strokes within a record follow each other with no separator.
         */
        private void createInfoFile(String path, String dest) throws IOException, Exception {

            String dest_real = dest + sla.separator + "strokes_LIST.htm";
            FileWriter fw = new FileWriter(new File(dest_real));
            fw.write("<HTML>\r");
            fw.write("<TITLE> strokes read from file " + path + " </TITLE>\r");

            int size = size();
            PenStrokes ps;
            Iterator psit;
            PenStroke stroke;
            for(int i = 0; i < size; i++) {
                fw.write("<H1> strokes " + i + " </H1>\r");
                ps = (PenStrokes)get(i);

                psit = ps.getIterator();
                while(psit.hasNext()) {
                    stroke = (PenStroke)psit.next();
                    SampleIterator strokeSampleIterator = stroke.getSampleIterator();
                    while(strokeSampleIterator.hasNext()) {
                        strokeSampleIterator.next();
                        fw.write("<P>");
                        fw.write(" x = " + strokeSampleIterator.getX());
                        fw.write(" y = " + strokeSampleIterator.getY());
                        fw.write("</P>\r");
                    }
                }

            }

            fw.write("</HTML>");
            fw.flush();
            fw.close();
        }

    }

}
