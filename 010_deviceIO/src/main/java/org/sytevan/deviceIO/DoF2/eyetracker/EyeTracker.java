/*
 * Drives an eye tracker over a serial port. config sets 57600 baud, 8 data bits, 1 stop bit and no
 * parity, then opens the port and starts the reader thread. Each childThread pass writes the
 * status command and reads an 8-byte reply into data_buf. update does no I/O: it decodes whatever
 * reply is in data_buf into the EyeTrackerData held in sdata. terminate stops the thread only if
 * it is running, then closes the port.
 */
package org.sytevan.deviceIO.DoF2.eyetracker;

import javax.comm.SerialPort;

import org.sytevan.deviceIO.serial.SerialDevice;
import org.sytevan.deviceIO.serial.SerialDeviceException;

public class EyeTracker extends SerialDevice 
{
	/**
	 * EyeTracker Status values
	 */
	private static final int EYE_STATUS = 0;
	/**
	 * Byte offsets in the 8-byte reply; each _M/_L pair is the high and low byte of one 16-bit
	 * value.
	 */
	private static final int EYE_D_PUPIL_M = 1;
	private static final int EYE_D_PUPIL_L = 2;
	private static final int EYE_EYEHEAD_CONFIG = 3;
	private static final int EYE_H_GAZE_M = 4;
	private static final int EYE_H_GAZE_L = 5;
	private static final int EYE_V_GAZE_M = 6;
	private static final int EYE_V_GAZE_L = 7;
	private static final int EYE_STRLEN = 8;

	/**
	 * byte type data buffer of receiving values from Tracker
	 */
	private byte[] data_buf = new byte[EYE_STRLEN];
 
	public EyeTracker()
	{
		// convertData casts sdata to EyeTrackerData, so sdata must be set to this type here.
		sdata = new EyeTrackerData();
	}

	public void update()
	{
		// reading is done by childThread
		convertData();
	}

	public void config()
	throws SerialDeviceException
	{
		// set serial communication parameters
		sparams.setBaudRate(57600);
		sparams.setDatabits("8");
		sparams.setStopbits("1");
		sparams.setParity(SerialPort.PARITY_NONE);

		openPort();
		runThread();
	}

	
	public void terminate()
	{
		if (isRunning()) killThread();
		closePort();
	}

	
	protected void childThread()
	{
		// If the port is not open, this pass returns without writing or reading.
		if (sc.isOpen() == false) return;

		byte comm[] = new byte[2];
		comm[0] = 0x6F;					// 'o' status command
		// The count passed is comm.length-1, which is 1.
		sc.write(comm, comm.length-1);

		sc.read(data_buf, data_buf.length);
	}

	
	/**
	 * Packs each pair as (high & 0xff) << 8 | (low & 0xff). The mask stops sign extension: high
	 * 0x01 and low 0xFF give 511; an unmasked 0xFF would become -1. The bytes at offsets 0 and 3
	 * are not decoded.
	 */
	private void convertData()
	{
		char[] cdata = new char[EYE_STRLEN];

		((EyeTrackerData)this.sdata).PUPIL = (data_buf[EYE_D_PUPIL_M] & 0xff)<<8;
		((EyeTrackerData)this.sdata).PUPIL |= data_buf[EYE_D_PUPIL_L] & 0xff;
		((EyeTrackerData)this.sdata).EYE_H = (data_buf[EYE_H_GAZE_M] & 0xff)<<8;
		((EyeTrackerData)this.sdata).EYE_H |= data_buf[EYE_H_GAZE_L] & 0xff;
		((EyeTrackerData)this.sdata).EYE_V = (data_buf[EYE_V_GAZE_M] & 0xff)<<8;
		((EyeTrackerData)this.sdata).EYE_V |= data_buf[EYE_V_GAZE_L] & 0xff;
	}

}
