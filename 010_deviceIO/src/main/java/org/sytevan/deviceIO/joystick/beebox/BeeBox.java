package org.sytevan.deviceIO.joystick.beebox;

import org.sytevan.deviceIO.serial.SerialDevice;
import org.sytevan.deviceIO.serial.SerialDeviceException;

public class BeeBox extends SerialDevice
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
    private static final byte BB_NACHAN   = 0x03;
    private static final byte BB_ACHAN    = 0x0b;
    private static final byte BB_NDCHAN   = 0x08;
    private static final byte BB_DCHAN    = 0x10;
    private static final short BB_BAUD     = 19200;
    private static final byte BB_STRLEN   = 10;

    // Members
	private byte [] data_buf = new byte[BB_STRLEN];

    // Constructor
	public BeeBox()
    {
     super();

     // initialize the data object
     sdata = new BeeBoxData();
	}

    public void config() throws SerialDeviceException
    {
     openPort();
     // create a new thread and get it started
     runThread();

     // configure BeeBox with the channel assignment
		byte[] comm = new byte[5];
	 // The reset command carries two bytes: 'P' with the channel mask in the low bits, then the
	 // digital channel setting.
	 byte c1 = 'P', c2 = 0x10;

	 // first channel by command set
	 c1 |= 0x0b;
	 
	 // second channel by data set
	 c2 |= 0x00;

	 comm[0] = JOY_RESET_JOY_O;
     comm[1] = c1;

	 comm[2] = c2;

     // Only the first three bytes of comm are sent; the last two stay unused.
     sc.write(comm, 3);
	}

	 /**
	  * The values are recomputed from data_buf on every call, so they reflect the last reply read
	  * by the input thread.
	  */
	 public void update()
	 {
	  // convert data
	  convertData();
	 }

	 /**
	  * The thread is stopped before the port is closed so that it does not read from a closed
	  * port.
	  */
	 public void terminate()
	 {
	  // kill the input thread if it is running, and close the serial port
	  if(isRunning())
      {
	   killThread();
      }
	  closePort();
    }

     protected void childThread()
     {
	 // Only comm[0] is sent, so the rest of the buffer is never read.
	 byte[] comm = new byte[BB_STRLEN];

       // exit if the com port is not open
        if (sc.isOpen()==false) return;

       // send command to execute a single read
       comm[0] = JOY_ONCE;
       // open one read
       sc.write(comm, 1);

       // The reply fills data_buf, which convertData parses on the next update.
       sc.read(data_buf,BB_STRLEN);

     }

 private void convertData()  //convert byte data into XYZ
 {
  int dio = 0;
  int digp = 0;
  int k = 0;

  float [] tmp = new float[8];
  float [] ach = new float[8];

  // One byte of the reply holds four digital bits, so 8 digital channels take bytes 1 and 2; k is
  // the first analog byte, here 3.
  k = (1+(BB_NDCHAN)/4);

  // digital channels, 4 bits per byte
  if (k>1)
  { for (int i=1; i<k; i++)
    digp = (digp<<4)|(((data_buf[i]-(byte)'!')&0xf));
 	// Bits from the earlier byte end up higher, so with 8 channels byte 1 gives bits 4-7 and byte
 	// 2 gives bits 0-3.
 	dio = digp;
  }

   ( (BeeBoxData) sdata).LTOG = (((dio&0x01)>>0) == 1)?true:false;       // 0x01
   ( (BeeBoxData) sdata).RTOG = (((dio&0x02)>>1) == 1)?true:false;       // 0x02
   ( (BeeBoxData) sdata).LBTN = (((dio&0x40)>>6) == 1)?true:false;	 // 0x40
   ( (BeeBoxData) sdata).RBTN = (((dio&0x80)>>7) == 1)?true:false;       // 0x80

  // convert analog data for "BeeBox"

  for (int i=k; i<BB_STRLEN-2; i=i+2)
  {digp=(((data_buf[i] - (byte)'!')&0x3f)<<6)|((((data_buf[i+1] - (byte)'!')&0x3f))); // 4096-resolution
   // Each analog value is two bytes of six bits each, offset by '!', giving 0..4095; 0 maps to
   // -1.0 and 4095 to just under 1.0.
   tmp[(i-k)/2] = (-1.0F+(2.0F*digp/4096)); //normalized range
   }


  // assign the read values to the channels enabled in BB_ACHAN
  int jd=0;
  int n=0;
  // BB_ACHAN 0x0b has bits 0, 1 and 3 set, so analog values 0, 1 and 2 go to ach[0], ach[1] and
  // ach[3]; ach[2] stays 0.
  for (int j=0; j<8; j++)
     {
    	 jd = BB_ACHAN >> j;
    	 if ((jd&1) != 0)
    	 { ach[j] = tmp[n]; n++; }
      }

    ( (BeeBoxData) sdata).LAT = ach[0];
    ( (BeeBoxData) sdata).LONG = ach[1];
    ( (BeeBoxData) sdata).LEV = ach[3];
     }

     public void ownershipChange(int state) {
         // Another application asked for the port, so this device gives it up by stopping its
         // thread and closing the port.
         if (state==javax.comm.CommPortOwnershipListener.PORT_OWNERSHIP_REQUESTED) {
             System.out.println("Port ownership is requested. Terminate port."+"["+this+"]");
             terminate();
         }
     }
}
