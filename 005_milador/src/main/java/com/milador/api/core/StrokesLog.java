package com.milador.api.core;

import com.milador.util.Log;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 *  Write the stroke data to a binary file. The file is named strokesLog_xyz.bin
 *  unless set with setFileName() and resides in the /opt/milador/logs/
 *  directory unless set with setDirectoryName().
 *  Each record written to the file has the following format:
 *      first 4 bytes : int value representing the size of the data that
 *                  follows.
 *      rest :  the actual data.
 *
 *  BEWARE Usage of instance of this class causes unencrypted data to be written
 *  to a file in the file system.
 */

public class StrokesLog {

    private long penId = 0;
    private String fileName = null;
    private String directoryName = null;
    private String fullName = null;
    private String osName = null;
    private String separator = null;

    /**
     *  Uses value of "os.name" and "file.separator" keys in System.getProperties()
     *  for osName and separator values.
     */
    public StrokesLog() {
        Log.trace(this, "constructor entered");
        osName = System.getProperty("os.name");
        separator = System.getProperty("file.separator");
    }

    /**
     *  @param osName The value of the os.name in the Properties object
     *  @param separator The value of the file.separator  in the Properties object
     */
    public StrokesLog(String osName, String separator) {
        Log.trace(this, "constructor entered");
        this.osName = osName;
        this.separator = separator;
    }

    /**
     *  @param is an InputStream containing strokes data.
     */

    public void writeInputStreamToFile(InputStream is) {

        Log.trace(this, "writeInputStreamToFile() entered");

        StringBuffer sb = new StringBuffer();
        if(directoryName != null) {
            sb.append(directoryName);
        }else {

            // Only on an os.name of exactly "Windows 2000" is the path left relative, with no
            // leading separator.
            if(!osName.equals("Windows 2000")) {
                sb.append(separator);
            }

            sb.append("opt");
            sb.append(separator);
            sb.append("milador");
            sb.append(separator);
            sb.append("logs");
            sb.append(separator);
        }
        if(fileName != null) {
            sb.append(fileName);
        }else {
            sb.append("strokesLog_");
            sb.append(penId);
            sb.append(".bin");
        }
        fullName = sb.toString();

        Log.trace(this, "writeInputStreamToFile(): fullName == ", fullName);

        try {
            DataOutputStream dos = new DataOutputStream(
                                        new BufferedOutputStream(
                                             new FileOutputStream(fullName, true) ));

            // available() is taken as the full record size, so the stream must report all its
            // bytes, as a ByteArrayInputStream does.
            int size = is.available();

            byte[] strokesData = new byte[size];

            is.read(strokesData,0,size);

            // Rewinds the stream so the caller can decode the same data after it is logged; the
            // stream must support mark and reset.
            is.reset();

            int totalRead = strokesData.length;

            // Record layout: a four-byte big-endian length, then that many data bytes.
            dos.writeInt(totalRead);

            Log.trace(this, "wrote strokes data size :"+totalRead);

            dos.write(strokesData);

            dos.close();

        }catch(IOException ex) {
            // Errors are only logged; the caller is not told the record was lost.
            Log.logError("StrokesLog caught exception " + ex);
        }

    }

    /**
     * @param penId the penId to reset to.
     */
    public void setPenId(long penId) {
        Log.trace(this, "setPenId() entered. pen id == " + penId);
        this.penId = penId;
    }

    /**
     *  @param osName the osName value to reset to.
     */
    public void setOsName(String osName) {
        Log.trace(this, "setOsName() entered. osName == ", osName);
        this.osName = osName;
    }

    /**
     *  @param separator the separator value to reset to.
     */
    public void setSeparator(String separator) {
        Log.trace(this, "setSeparator() entered. separator == ", separator);
        this.separator = separator;
    }

    /**
     *  @param fileName the fileName to reset to.
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     *  @param directoryName the directoryName to reset to.
     */
    public void setDirectoryName(String directoryName) {
        this.directoryName = directoryName;
    }

    public String toString() {
        StringBuffer sb =  new StringBuffer();
        sb.append("penId = ");
        sb.append(penId);
        sb.append(", fileName = ");
        sb.append(fileName);
        sb.append(", directoryName = ");
        sb.append(directoryName);
        sb.append(", fullName = ");
        sb.append(fullName);
        sb.append(", osName = ");
        sb.append(osName);
        sb.append(", separator = ");
        sb.append(separator);
        return sb.toString();
    }

}
