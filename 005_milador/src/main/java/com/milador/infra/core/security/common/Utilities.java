package com.milador.infra.core.security.common;

import com.milador.infra.core.protocol.BadDataFormatException;
import com.milador.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * This class contain general utility functions for handling security related
 * operations. All functions are static.
 * 
 */
public class Utilities {

    public final static String RIJNDAEL = "com.milador.infra.core.security.common.Rijndael";

    /**
     * This method returns a String containing an hexadecimal
     * representation of the byte[] passed as an argument. For example:
     * byte[] foo = {88,36} will return "5824".
     * 
     * @param data the byte[] to be converted.
     * @return A String representing the contents.
     */
    public static String byteToHex(byte[] data) {
        // Letters are lower case. Values 0-9 are appended as a single decimal digit, so {88,36}
        // gives "58" and "24".
        char[] hex = { 'a', 'b', 'c', 'd', 'e', 'f' };
        StringBuffer buf = new StringBuffer(data.length * 2);
        for (int i = 0; i < data.length; i++) {
            // Masking before the unsigned shift avoids sign extension, e.g. byte -1 (0xff) gives
            // hiNibble 15, printed "f".
            byte hiNibble = (byte) ((data[i] & 0xF0) >>> 4);
            byte loNibble = (byte) (data[i] & 0x0F);
            if (hiNibble > 9)
                buf.append(hex[hiNibble - 10]);
            else
                buf.append(hiNibble);
            if (loNibble > 9)
                buf.append(hex[loNibble - 10]);
            else
                buf.append(loNibble);
        }
        return buf.toString();
    }

	/**
	 * This method returns a String containing an hexadecimal
	 * representation of the byte[] passed as an argument. For example: byte[]
	 * foo = {88,36} will return "5824" with a label (at the beginning) and array 
	 * length. 64 byte values are divided by "\n0x".
	 * 
	 * @param data
	 *            The byte[] to be printed.
	 * @param name
	 *            The name of the array to put in the label.
	 * @return A String representing the contents.
	 */
    public static String printByteArray(byte[] data, String name) {
        char[] hex = { 'a', 'b', 'c', 'd', 'e', 'f' };
        // The extra 255 characters are only a capacity hint for the label. Longer names still fit.
        StringBuffer buf = new StringBuffer(data.length * 2 + 255);

        buf.append(name + "[");
        buf.append(data.length);
        buf.append("]:\n0x");
        for (int i = 0; i < data.length; i++) {
        	// Starts a new "0x" line every 64 bytes, so a 128-byte array prints as two lines.
        	if( (i > 0) && (i%64 == 0) )
        		buf.append("\n0x");
            byte hiNibble = (byte) ((data[i] & 0xF0) >>> 4);
            byte loNibble = (byte) (data[i] & 0x0F);
            if (hiNibble > 9)
                buf.append(hex[hiNibble - 10]);
            else
                buf.append(hiNibble);
            if (loNibble > 9)
                buf.append(hex[loNibble - 10]);
            else
                buf.append(loNibble);
        }
        return buf.toString();
    }

    /**
     * Takes a StringBuffer in hex format and converts it to a byte[]. NOTE: The
     * StringBuffer must only contain valid hex numbers, i.e numbers in the range
     * 0 to f.
     * 
     * @param hexString
     *            The StringBuffer to convert.
     * @return Returns the found byte values, null if uneven number of entrances
     *         is on the StringBuffer.
     */
    public static byte[] hexToByte(StringBuffer hexString) {
        // An odd length returns null rather than throwing. Non-hex characters make parseShort()
        // throw NumberFormatException.
        if (hexString.length() % 2 != 0)
            return null;
        int arraySize = hexString.length() / 2;
        byte[] array = new byte[arraySize];
        for (int i = 0; i < arraySize; i++) {
            int index = i * 2;
            // Parsed as a short and then narrowed, so "ff" gives 255, which becomes byte -1.
            array[i] = (byte) Short.parseShort(hexString
                    .substring(index, index + 2), 16);
        }
        return array;
    }
    
    /**
     * Trace byte array function. This function only traces if tracing is
     * enabled for the given object.
     *
     * @param o The object where the trace was called.
     */
    public static void traceByteArray(Object o, byte[] data, String name){
    	// printByteArray() is only built when tracing is on for o.
    	if( Log.isTraced(o) )
    		Log.trace(o, printByteArray(data,name));
    }
    
    /**
     * This method converts a byte[] to a int[] which contains the same information.
     * For every 4 bytes an integer is put into the return int[] array.
     */
    public static int[] bytes2ints(byte[] bytes) throws
    	BadDataFormatException, IOException {
    	// Input must be a multiple of 4 bytes, e.g. 8 bytes give 2 ints.
    	if( bytes.length % 4 != 0 )
    		throw new BadDataFormatException(" Converting byte[] to int[] failed ");
    	
    	int[] ints = new int[bytes.length/4];
    	ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
    	DataInputStream dis = new DataInputStream(bais);
    	// readInt() is big-endian, so {0,0,1,0} gives 256.
    	for(int i=0; i<ints.length; i++)
    		ints[i] = dis.readInt();
    	
    	return ints;
    }
    
    /**
     * This method converts a int[] to a byte[] which contains the same information.
     * For every integer,  4 bytes is put into the return byte[] array.
     */
    public static byte[] ints2bytes(int[] ints) throws
    	IOException {
    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
    	DataOutputStream dos = new DataOutputStream(baos);
    	// writeInt() is big-endian, the inverse of bytes2ints(). An empty array gives an empty
    	// result.
    	for(int i=0; i<ints.length; i++)
    		dos.writeInt(ints[i]);
    	
    	return baos.toByteArray();
    }
}
