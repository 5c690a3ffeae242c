/*
 * Builds the bytes of one call datagram in memory. A DataOutputStream over a growing byte array
 * writes each value big-endian, and toByteArray hands the result to ORB.send, or back to a reader
 * through create_input_stream. The delegate writes the type id and operation header first, the
 * stub's helpers append the arguments, and MessageInputStream must read them back in the same
 * order and widths. put wraps IOException as MARSHAL, so the writers throw only CORBA system
 * exceptions.
 */
package org.sytevan.deviceIO.corba.se.internal.core;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.omg.CORBA.Any;
import org.omg.CORBA.MARSHAL;
import org.omg.CORBA.NO_IMPLEMENT;
import org.omg.CORBA.TypeCode;

/**
 * Marshals the values of one datagram, big-endian: strings as a byte count and UTF-8 (null as
 * empty), arrays as their elements (the helpers write the lengths). Object references, type codes
 * and anys do not travel over the multicast transport.
 */
public class MessageOutputStream extends org.omg.CORBA.portable.OutputStream {
    private final ORB orb;
    /**
     * Grows as values are written and has no size limit of its own; the datagram limit is checked
     * only when ORB.send takes the bytes.
     */
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(bytes);

    public MessageOutputStream(ORB orb) {
        this.orb = orb;
    }

    public org.omg.CORBA.ORB orb() {
        return orb;
    }

    /**
     * Returns a copy of everything written so far, so writing more afterwards does not change an
     * earlier result.
     */
    public byte[] toByteArray() {
        return bytes.toByteArray();
    }

    public org.omg.CORBA.portable.InputStream create_input_stream() {
        // Reads from the start of a snapshot, so for a stream built by request() the header
        // strings come first.
        return new MessageInputStream(orb, toByteArray(), 0);
    }

    private interface Put {
        void run() throws IOException;
    }

    private void put(Put p) {
        try {
            p.run();
        } catch (IOException e) {
            throw new MARSHAL(e.toString());
        }
    }

    public void write(int b) { put(() -> out.write(b)); }
    public void write_boolean(boolean v) { put(() -> out.writeBoolean(v)); }
    /**
     * Writes only the low 8 bits; chars 0..255 survive the round trip through read_char.
     */
    public void write_char(char v) { put(() -> out.writeByte(v)); }
    /**
     * Two bytes, the full 16-bit char, which read_wchar reads back whole.
     */
    public void write_wchar(char v) { put(() -> out.writeChar(v)); }
    public void write_octet(byte v) { put(() -> out.writeByte(v)); }
    public void write_short(short v) { put(() -> out.writeShort(v)); }
    public void write_ushort(short v) { put(() -> out.writeShort(v)); }
    public void write_long(int v) { put(() -> out.writeInt(v)); }
    public void write_ulong(int v) { put(() -> out.writeInt(v)); }
    public void write_longlong(long v) { put(() -> out.writeLong(v)); }
    public void write_ulonglong(long v) { put(() -> out.writeLong(v)); }
    public void write_float(float v) { put(() -> out.writeFloat(v)); }
    public void write_double(double v) { put(() -> out.writeDouble(v)); }

    public void write_string(String v) {
        // Example: "hé" is 3 UTF-8 bytes, written as the int 3 followed by those bytes, 7 bytes in
        // all; null and "" both give the 4-byte length 0 and nothing after it.
        byte[] b = v == null ? new byte[0] : v.getBytes(StandardCharsets.UTF_8);
        put(() -> {
            out.writeInt(b.length);
            out.write(b);
        });
    }

    /**
     * Wide strings use the same UTF-8 form, so read_wstring can share read_string.
     */
    public void write_wstring(String v) { write_string(v); }

    /**
     * Each element goes through the single-value writer, so an array is laid out as its elements
     * back to back, in the same widths as single values.
     */
    public void write_boolean_array(boolean[] v, int off, int len) { for (int i = 0; i < len; i++) write_boolean(v[off + i]); }
    public void write_char_array(char[] v, int off, int len) { for (int i = 0; i < len; i++) write_char(v[off + i]); }
    public void write_wchar_array(char[] v, int off, int len) { for (int i = 0; i < len; i++) write_wchar(v[off + i]); }
    /**
     * Copies len bytes in one call rather than writing one byte at a time.
     */
    public void write_octet_array(byte[] v, int off, int len) { put(() -> out.write(v, off, len)); }
    public void write_short_array(short[] v, int off, int len) { for (int i = 0; i < len; i++) write_short(v[off + i]); }
    public void write_ushort_array(short[] v, int off, int len) { for (int i = 0; i < len; i++) write_ushort(v[off + i]); }
    public void write_long_array(int[] v, int off, int len) { for (int i = 0; i < len; i++) write_long(v[off + i]); }
    public void write_ulong_array(int[] v, int off, int len) { for (int i = 0; i < len; i++) write_ulong(v[off + i]); }
    public void write_longlong_array(long[] v, int off, int len) { for (int i = 0; i < len; i++) write_longlong(v[off + i]); }
    public void write_ulonglong_array(long[] v, int off, int len) { for (int i = 0; i < len; i++) write_ulonglong(v[off + i]); }
    public void write_float_array(float[] v, int off, int len) { for (int i = 0; i < len; i++) write_float(v[off + i]); }
    public void write_double_array(double[] v, int off, int len) { for (int i = 0; i < len; i++) write_double(v[off + i]); }

    /**
     * Writing a reference fails while marshalling, before anything reaches ORB.send.
     */
    public void write_Object(org.omg.CORBA.Object v) { throw new NO_IMPLEMENT("object references are not sent by multicast"); }
    public void write_TypeCode(TypeCode v) { throw new NO_IMPLEMENT("type codes are not sent by multicast"); }
    public void write_any(Any v) { throw new NO_IMPLEMENT("anys are not sent by multicast"); }
}
