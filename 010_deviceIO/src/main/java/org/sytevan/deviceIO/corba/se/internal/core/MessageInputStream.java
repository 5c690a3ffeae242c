/*
 * Unmarshals one received datagram in the big-endian layout that MessageOutputStream writes,
 * reading through a DataInputStream over a byte array. Every read goes through get, which turns
 * the IOException raised at the end of the data into CORBA MARSHAL. A short datagram therefore
 * fails with a system exception that the ORB's dispatch logs. Object references, type codes and
 * anys raise NO_IMPLEMENT because the writer never sends them.
 */
package org.sytevan.deviceIO.corba.se.internal.core;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.omg.CORBA.Any;
import org.omg.CORBA.MARSHAL;
import org.omg.CORBA.NO_IMPLEMENT;
import org.omg.CORBA.TypeCode;

/**
 * Reads the values of one datagram in the form MessageOutputStream writes them; a datagram that
 * ends early raises MARSHAL.
 */
public class MessageInputStream extends org.omg.CORBA.portable.InputStream {
    private final ORB orb;
    private final DataInputStream in;

    public MessageInputStream(ORB orb, byte[] data, int offset) {
        this.orb = orb;
        // Reads the bytes from offset to the end; offset must lie within 0..data.length.
        this.in = new DataInputStream(new ByteArrayInputStream(data, offset, data.length - offset));
    }

    public org.omg.CORBA.ORB orb() {
        return orb;
    }

    private interface Get<T> {
        T run() throws IOException;
    }

    /**
     * Example: read_long with 2 bytes left throws EOFException, which becomes MARSHAL carrying
     * that exception's text.
     */
    private <T> T get(Get<T> g) {
        try {
            return g.run();
        } catch (IOException e) {
            throw new MARSHAL(e.toString());
        }
    }

    /**
     * Unlike the typed reads, this returns -1 at the end of the data instead of failing.
     */
    public int read() { return get(() -> in.read()); }
    public boolean read_boolean() { return get(() -> in.readBoolean()); }
    /**
     * Masking gives 0..255, matching the single byte that write_char writes; a byte of -23 reads
     * as char 233.
     */
    public char read_char() { return get(() -> (char) (in.readByte() & 0xff)); }
    public char read_wchar() { return get(() -> in.readChar()); }
    public byte read_octet() { return get(() -> in.readByte()); }
    public short read_short() { return get(() -> in.readShort()); }
    /**
     * Reads the same 16 bits as read_short, and the value comes back as a Java short.
     */
    public short read_ushort() { return get(() -> in.readShort()); }
    public int read_long() { return get(() -> in.readInt()); }
    public int read_ulong() { return get(() -> in.readInt()); }
    public long read_longlong() { return get(() -> in.readLong()); }
    public long read_ulonglong() { return get(() -> in.readLong()); }
    public float read_float() { return get(() -> in.readFloat()); }
    public double read_double() { return get(() -> in.readDouble()); }

    public String read_string() {
        return get(() -> {
            int n = in.readInt();
            // On a byte array, available() is the count of bytes left. A corrupt length such as
            // 1000000 in a 50-byte datagram therefore fails here with MARSHAL before any array is
            // allocated.
            if (n < 0 || n > in.available()) {
                throw new IOException("bad string length " + n);
            }
            byte[] b = new byte[n];
            in.readFully(b);
            // Length 0 gives the empty string, which is also how a null was written.
            return new String(b, StandardCharsets.UTF_8);
        });
    }

    /**
     * Uses the same UTF-8 form as read_string because write_wstring writes that form.
     */
    public String read_wstring() { return read_string(); }

    public void read_boolean_array(boolean[] v, int off, int len) { for (int i = 0; i < len; i++) v[off + i] = read_boolean(); }
    public void read_char_array(char[] v, int off, int len) { for (int i = 0; i < len; i++) v[off + i] = read_char(); }
    public void read_wchar_array(char[] v, int off, int len) { for (int i = 0; i < len; i++) v[off + i] = read_wchar(); }
    /**
     * One bulk read; if fewer than len bytes are left, it raises MARSHAL.
     */
    public void read_octet_array(byte[] v, int off, int len) { get(() -> { in.readFully(v, off, len); return null; }); }
    public void read_short_array(short[] v, int off, int len) { for (int i = 0; i < len; i++) v[off + i] = read_short(); }
    public void read_ushort_array(short[] v, int off, int len) { for (int i = 0; i < len; i++) v[off + i] = read_ushort(); }
    public void read_long_array(int[] v, int off, int len) { for (int i = 0; i < len; i++) v[off + i] = read_long(); }
    public void read_ulong_array(int[] v, int off, int len) { for (int i = 0; i < len; i++) v[off + i] = read_ulong(); }
    public void read_longlong_array(long[] v, int off, int len) { for (int i = 0; i < len; i++) v[off + i] = read_longlong(); }
    public void read_ulonglong_array(long[] v, int off, int len) { for (int i = 0; i < len; i++) v[off + i] = read_ulonglong(); }
    public void read_float_array(float[] v, int off, int len) { for (int i = 0; i < len; i++) v[off + i] = read_float(); }
    public void read_double_array(double[] v, int off, int len) { for (int i = 0; i < len; i++) v[off + i] = read_double(); }

    public org.omg.CORBA.Object read_Object() { throw new NO_IMPLEMENT("object references are not sent by multicast"); }
    public TypeCode read_TypeCode() { throw new NO_IMPLEMENT("type codes are not sent by multicast"); }
    public Any read_any() { throw new NO_IMPLEMENT("anys are not sent by multicast"); }
}
