/*
 * Writes structs with the generated helpers into a MessageOutputStream made without a connection,
 * then reads them back from its create_input_stream. A string written after the structs must read
 * back next, which shows each helper read exactly what it wrote.
 */
package org.sytevan.deviceIO.IO;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;
import org.omg.CORBA.portable.InputStream;
import org.sytevan.deviceIO.corba.se.internal.core.MessageOutputStream;

/** Structs through the generated helpers and the transport's streams. */
class HelperRoundTripTest {

    @Test
    void nestedSequencesAndStructsSurvive() {
        // One three-level grid serves as both sample and measured points, so nested sequences of
        // structs, a boolean field and a float sequence must all come back.
        Point3f[][][] grid = {{{new Point3f(1f, 2f, 3f, true), new Point3f(4f, 5f, 6f, false)}}};
        HumanHandCalibrationData data = new HumanHandCalibrationData();
        data.numberOfGridX = 1;
        data.samplePoint = grid;
        data.measuredPoint = grid;
        data.gloveAngleOffset = new float[] {0.5f, -1.25f};
        MessageOutputStream out = new MessageOutputStream(null);
        HumanHandCalibrationDataHelper.write(out, data);
        out.write_string("end");
        InputStream in = out.create_input_stream();
        HumanHandCalibrationData back = HumanHandCalibrationDataHelper.read(in);
        assertEquals("end", in.read_string());
        assertEquals(1, back.numberOfGridX);
        // measuredPoint[0][0][1] is the second point, (4, 5, 6), so z is 6.
        assertEquals(6f, back.measuredPoint[0][0][1].z);
        assertEquals(true, back.samplePoint[0][0][0].changed);
        assertArrayEquals(new float[] {0.5f, -1.25f}, back.gloveAngleOffset);
    }

    @Test
    void nullSequencesAndStringsGoOutEmpty() {
        MessageOutputStream out = new MessageOutputStream(null);
        // A null data sequence goes out as an empty one and reads back with length 0. A
        // DeviceDescriptor built with no arguments reads back with an empty description.
        Crossam2PlusDialKeyDataHelper.write(out, new Crossam2PlusDialKeyData(-1, -1, null, 0));
        DeviceDescriptorHelper.write(out, new DeviceDescriptor());
        InputStream in = out.create_input_stream();
        Crossam2PlusDialKeyData key = Crossam2PlusDialKeyDataHelper.read(in);
        assertEquals(-1, key.key);
        assertEquals(0, key.data.length);
        assertEquals("", DeviceDescriptorHelper.read(in).description);
    }
}
