/*
 * Starts from 8 data bits and 1 stop bit and checks that "7" and "1.5" map to the javax.comm
 * constants. The unknown texts "9" and "3" must then leave those values as they are.
 */
package org.sytevan.deviceIO.serial;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.comm.SerialPort;

import org.junit.jupiter.api.Test;

class SerialParametersTest {
    @Test
    void textFormsMapToPortConstantsAndUnknownTextKeepsSetting() {
        SerialParameters p = new SerialParameters("/dev/ttyS0", 9600, 0, 0, SerialPort.DATABITS_8,
                SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);
        p.setDatabits("7");
        p.setStopbits("1.5");
        assertEquals(SerialPort.DATABITS_7, p.getDatabits());
        assertEquals(SerialPort.STOPBITS_1_5, p.getStopbits());
        p.setDatabits("9");
        p.setStopbits("3");
        assertEquals(SerialPort.DATABITS_7, p.getDatabits());
        assertEquals(SerialPort.STOPBITS_1_5, p.getStopbits());
    }
}
