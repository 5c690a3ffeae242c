package org.sytevan.deviceIO.joystick.flybox;

import org.sytevan.deviceIO.serial.SerialDevice;
import org.sytevan.deviceIO.serial.SerialDeviceException;

/**
 * Reads a FlyBox over serial with one 16-byte polled reply per read.
 */
public class FlyBox extends SerialDevice
{
   /* Defines */
 private static final byte JOY_BURST     = (byte)'B';
 private static final byte JOY_BURST_SET   = (byte)'b';
 private static final byte JOY_CONFIG    = (byte)'c';
 private static final byte JOY_CONT	    = (byte)'C';
 private static final byte JOY_DEFAULT   = (byte)'d';
 private static final byte JOY_PACKET    = (byte)'p';
 private static final byte JOY_ONCE	    = (byte)'o';
 private static final byte JOY_ONCE_CS  = (byte)'O';
 private static final byte JOY_RESET_JOY = (byte)'r';
 private static final byte JOY_RESET_JOY_O =(byte)'R';
 private static final byte JOY_STOP      = (byte)'S';
 private static final byte JOY_SETUP	    = (byte)'s';
 private static final byte JOY_TEST2	    = (byte)'t';
    // Device specific
 private static final byte FB_NACHAN   = 0x05;
 private static final byte FB_ACHAN    = 0x1f;
 private static final byte FB_NDCHAN   = 0x10;
 private static final byte FB_DCHAN    = 0x30;
 private static final short FB_BAUD     = 19200;
 private static final byte FB_STRLEN    = 16;

    // Members
 private byte [] data_buf = new byte[FB_STRLEN];

    // Constructor
 public FlyBox()
    {
     super();

     // initialize the data object
     sdata = new FlyBoxData();
    }

    /**
     * Recomputes all fields of FlyBoxData from the last buffer read.
     */
    public   void update()
    {
     // convert data
     convertData();
    }

    public void config() throws SerialDeviceException
    {
        // open the connection
        openPort();

        // create a new thread and get it started
        runThread();

        // configure FlyBox with the channel assignment
        byte[] comm = new byte[5];
        // 'P' with the mask 0x0f, then 0x30 with bit 0 set, forms the channel assignment sent with
        // the reset command.
        byte c1 = 'P', c2 = 0x30;

        // first channel by command set
        c1 |= 0x0f;

        // second channel by data set
        c2 |= 0x01;

        comm[0] = JOY_RESET_JOY_O;
        comm[1] = c1;

        comm[2] = c2;

        // The thread is already running when this is sent, so its first replies may come before
        // the new configuration.
        sc.write(comm, 3);
    }

    /**
     * The input thread is stopped before the port closes.
     */
    public void terminate()
    {
     // kill the input thread if it is running, and close the serial port
     if (isRunning())
     {
      killThread();
     }
     closePort();
    }

    protected void childThread()
    {
     // Only the first byte of comm is written to the port.
     byte[] comm = new byte[10];

     // exit if the com port is not open
     if (sc.isOpen()==false) return;

     // send command to execute a single read
     comm[0] = JOY_ONCE;
     // open one read
     sc.write(comm, 1);
     // read ...
	 sc.read(data_buf,FB_STRLEN);
    }

    private void convertData() //convert byte data into XYZ
    {
     int dio = 0;
     int digp = 0;
     int k = 0;

     float [] tmp = new float[8];
     float [] ach = new float[8];

     // 16 digital channels take four bytes, 1 to 4, so the analog values begin at byte 5.
     k = (1+(FB_NDCHAN)/4);

     // digital channels, 4 bits per byte
     if (k>1)
     { for (int i=1; i<k; i++)
         digp = (digp<<4)|(((data_buf[i]-(byte)'!')&0xf));
 	     // With four bytes, byte 1 gives bits 12-15 and byte 4 gives bits 0-3.
 	     dio = digp;
     }

     ( (FlyBoxData) sdata).TLTOG = (((dio&0x01)>>0) == 1)?true:false;       // 0x01
     ( (FlyBoxData) sdata).TRTOG = (((dio&0x02)>>1) == 1)?true:false;       // 0x02
     ( (FlyBoxData) sdata).MLTOG = (((dio&0x04)>>2) == 1)?true:false;       // 0x04
     ( (FlyBoxData) sdata).MRTOG = (((dio&0x08)>>3) == 1)?true:false;       // 0x08
     ( (FlyBoxData) sdata).LLTOG = (((dio&0x10)>>4) == 1)?true:false;       // 0x10
     ( (FlyBoxData) sdata).LRTOG = (((dio&0x20)>>5) == 1)?true:false;       // 0x20
     ( (FlyBoxData) sdata).LBTN  = (((dio&0x40)>>6) == 1)?true:false;	    // 0x40
     ( (FlyBoxData) sdata).RBTN  = (((dio&0x80)>>7) == 1)?true:false;       // 0x80
     ( (FlyBoxData) sdata).TRGBTN= (((dio&0x100)>>8) == 1)?true:false;      // 0x100, trigger button

     // convert analog data for "FlyBox"

     for (int i=k; i<FB_STRLEN-2; i=i+2)
     {digp=(((data_buf[i] - (byte)'!')&0x3f)<<6)|((((data_buf[i+1] - (byte)'!')&0x3f)));  // 4096-resolution
      // Two six-bit bytes give a value of 0..4095, scaled to [-1, 1); for example 2048 gives 0.0.
      tmp[(i-k)/2]=(-1.0F+(2.0F*digp/4096));                                                         //normalized range
     }

     // assign the read values to the channels enabled in FB_ACHAN
     int jd=0;
     int n=0;
     // FB_ACHAN 0x1f enables channels 0 to 4, so the five values go to ach[0..4] in order.
     for (int j=0; j<8; j++)
     {
      jd = FB_ACHAN >> j;
      if ((jd&1) != 0)
       { ach[j] = tmp[n]; n++; }
     }

     ( (FlyBoxData) sdata).LAT =  ach[0];
     ( (FlyBoxData) sdata).LONG = ach[1];
     ( (FlyBoxData) sdata).YAW =  ach[2];
     ( (FlyBoxData) sdata).LLEV = ach[3];
     ( (FlyBoxData) sdata).RLEV = ach[4];
    }
}
