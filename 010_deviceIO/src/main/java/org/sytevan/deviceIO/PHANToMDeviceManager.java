/*
 * Server-side host process for a locally attached haptic device. main parses options, allocates a
 * multicast address, sets up discovery and the notice client, runs the inherited servant on its
 * own thread, and grants an initial lease. It then enters doLoop on the main thread. While the
 * lease is live, doLoop polls the device every 50 ms and multicasts a data notice only when
 * position, angle, force or the stylus switch changed since the previous poll. Once the lease
 * lapses, it idles in 1 s steps. Requests handled on the servant thread extend the lease, read or
 * set properties and set the output force, sharing expiryDate, deviceProperties and the device
 * with the loop.
 */
package org.sytevan.deviceIO;

import java.net.UnknownHostException;
import java.util.Date;
import java.util.Properties;

import org.sytevan.deviceIO.IO.Angle3d;
import org.sytevan.deviceIO.IO.Button;
import org.sytevan.deviceIO.IO.DeviceDescriptor;
import org.sytevan.deviceIO.IO.PHANToMDeviceData;
import org.sytevan.deviceIO.IO.Point3d;
import org.sytevan.deviceIO.IO.Vector3d;
import org.sytevan.deviceIO.net.DeviceIOSocket;
import org.sytevan.deviceIO.phantom.PHANToM;

/**
 * <p>The PHANToMDeviceManager operates the local PHANToM device and export the device standard
 * interface. Its capability will be used by other hosts via network.</p>
 * <p>The class facilitates a PHANToM haptic device to be accessed over a network, using
 * CORBA remote method invocations.
 * </p>
 * <p>This class corresponds to PHANToMDeviceDelegate in the client side</p>
 * @see PHANToMDeviceDelegate
 * <br>
 * 
 */

public class PHANToMDeviceManager extends PHANToMDeviceRequestServant implements Runnable
{
  DiscoveryManager discovery = null;
  DeviceAddressManager deviceAddressManager = null;
  DeviceDescriptor deviceDescriptor = null;
  Properties deviceProperties = new Properties(); 
  Thread servantThread = null;
  /**
   * Streaming deadline, written by willUse and read by doLoop; it starts at construction time, so
   * no data flows until willUse moves it forward.
   */
  Date expiryDate = new Date();
  /**
   * Lease that main grants before the loop starts; willUse caps every request at
   * maximumLeasePeriodInMilliSecond.
   */
  long initialLeasePeriodInMilliSecond = 1000;
  long maximumLeasePeriodInMilliSecond = 30000;
  /**
   * Wait between lease checks once the lease has expired.
   */
  long dormantPeriodInMilliSecond = 1000;
  
  /**
   * Poll period while leased, giving at most 20 readings a second.
   */
  long dataIntervalInMilliSecond = 50;

  /**
   * Set by main from -cnfStr before the constructor reads it; null selects the device's
   * no-argument constructor.
   */
  static String confStr = null;

  PHANToM phantom = null;
  /**
   * A single reused message; getPHANToMDeviceData overwrites its values and changed flags in place
   * on each poll.
   */
  PHANToMDeviceData phantomDeviceData = null;
  PHANToMDeviceNoticeClient noticeClient = null;

  double pos[] = new double[3];
  double ang[] = new double[3];
  double force[] = new double[3];
 
  /**
   * Values from the previous poll, used to set the changed flags; all start at zero, so a first
   * reading of exactly zero counts as unchanged.
   */
  double lastPos[] = new double[3];
  double lastAng[] = new double[3];
  double lastForce[] = new double[3];

  /**
   * Reused buffer for forces handed to the device.
   */
  double iforce[] = new double[3];

  boolean lastPf = false;  
  
  static void printUsage()
  {
    System.out.println("Usage: PHANToMDeviceManager [-cnfStr <PHANToM config string>]");
  }
  
  /**
   * The main() method of this PHANToMDeviceManager allows you to start
   * the PHANToMDeviceManager as a stand-alone application.
   * The command line arguments can be passed to the command line application.
   * <br>
   * Usage:PHANToMDeviceManager [-cnfStr &lt;PHANToM config string&gt;]
   * 
   * @param args Command line arguments
   * @see PHANToMDeviceDelegate
   */
  public static void main(String[] args)
  {
    // Only -cnfStr followed by a value is accepted; a missing value exits with status 1, and any
    // other argument exits with status 2.
    for(int i = 0; i < args.length; i ++)
    {
      String arg =  args[i];
      
      if (arg.equalsIgnoreCase("-cnfStr")) {
        if (args.length > i + 1) {
          confStr = args[i + 1];
          i++;
        } else {
          printUsage();
          System.exit(1);
        }
      } else {
        printUsage();
        System.exit(2);
      }
    }
    
    // set the time to live value of the multicast socket packets
    DeviceIOSocket.setTimeToLive(2);
    
    // Set the properties.
    DeviceProperties properties = new DeviceProperties();
    // Default identity properties, returned later by requestProperty.
    properties.checkSystemAndSetProperty("DeviceType", "PHANToM");
    properties.checkSystemAndSetProperty("DeviceName", "PHANToM1");
    properties.checkSystemAndSetProperty("DeviceDescription", "PHANToM device");
    properties.checkSystemAndSetProperty("DeviceVendor", "NIME");
    properties.checkSystemAndSetProperty("DeviceVersion", "Version 1.0");
    properties.checkSystemAndSetProperty("MaximumHopCount", "2");

    // The constructor blocks on standard input before starting the device, so startup pauses here
    // until a byte is read.
    PHANToMDeviceManager phantomDeviceManager = new PHANToMDeviceManager();
    
    String multicastAddress = null;
    
    try
    {
      // An invalid address range exits with status 3, and an unresolvable host exits with status
      // 4.
      multicastAddress = phantomDeviceManager.initializeDeviceAddressManager(properties);
    }
    catch(AddressFormatException ex)
    {
      System.err.println("Multicast Address Range Format Error");
      System.exit(3);
    }
    catch(UnknownHostException ex)
    {
      System.err.println("UnknownHostException" + ex);
      System.exit(4);
    }

    // Must be set before initialize, because the notice client reads DeviceMulticastIPAddress to
    // build its IOR.
    properties.setProperty("DeviceMulticastIPAddress", multicastAddress);

    phantomDeviceManager.initializeDiscoveryManager(properties);
    phantomDeviceManager.initialize(properties);
    
    // The servant blocks while serving requests, so it runs on its own thread and main continues
    // into doLoop.
    phantomDeviceManager.servantThread = new Thread(phantomDeviceManager);
    phantomDeviceManager.servantThread.start();
    
    // Opens an initial 1000 ms streaming window without any client request.
    phantomDeviceManager.willUse(phantomDeviceManager.initialLeasePeriodInMilliSecond);
    
    // Never returns.
    phantomDeviceManager.doLoop();
  }
  
  public PHANToMDeviceManager()
  {
  	// All data parts start at zero, with their changed flags false.
  	phantomDeviceData = setupDeviceData();
    noticeClient = new PHANToMDeviceNoticeClient();

    if(confStr != null)
    {
      phantom = new PHANToM(confStr);
    }
    else
    {
      phantom   = new PHANToM();
    }

    // Prints a console prompt and blocks on one byte of standard input; a read failure is printed,
    // and the device is started anyway.
    System.out.print("PHANToM\u3092\u539f\u70b9\u4f4d\u7f6e\u306b\u79fb\u52d5\u3057\u3066\u304f\u3060\u3055\u3044\u3002");
    try
    {
      System.in.read();
    }
    catch(Exception e)
    {
      e.printStackTrace(System.out);
    }
    
    phantom.start();
  }

  public void run()
  {
	  // Blocks in the inherited servant's ORB loop, which is why it runs on servantThread.
	  super.startServant();
  }

  void doLoop()
  {
    while(true)
    {
      Date current = new Date();
      
      // expiryDate is re-read on each pass, so a willUse from the servant thread extends or
      // shortens the window mid-loop; a 1000 ms lease gives about 20 polls.
      while(current.before(expiryDate))
      {
        try
        {
          Thread.sleep(dataIntervalInMilliSecond);
        }
        catch(Exception e)
        {
          e.printStackTrace(System.out);
        }
        
        getPHANToMDeviceData();
        // Only changed readings are multicast, so a device held still sends nothing.
        if(isChangedData(phantomDeviceData))
        {
          noticeClient.phantomDeviceDataNotice(phantomDeviceData);
        }

        current = new Date();
      }
      
      try
      {
        // Lease has expired: wait and check again, so a new willUse resumes streaming within about
        // one second; an interrupt just ends the wait early.
        Thread.sleep(dormantPeriodInMilliSecond);
      }
      catch(InterruptedException e){}
    }
  }
  
	public String initializeDeviceAddressManager(DeviceProperties properties)
	  throws UnknownHostException, AddressFormatException
	{
	  deviceAddressManager = new DeviceAddressManager();
	  deviceAddressManager.initialize(properties);
	  // Returns the multicast address the address manager chose, which main stores as
	  // DeviceMulticastIPAddress.
	  return deviceAddressManager.deviceAddressInfo.multicastAddress;
	}
  
	public void initializeDiscoveryManager(DeviceProperties properties ) 
	{
	  // Creates a discovery manager and initializes it from the same properties.
	  DiscoveryManager discovery = new DiscoveryManager();
	  discovery.initialize(properties);
	}

  public void initialize(DeviceProperties properties) 
  {
    // Keeps the caller's properties object itself, so values from setProperty and the ORB keys
    // written into it are visible to requestProperty.
    deviceProperties = properties;
    super.initialize(properties);
    // The notice client also writes its ORB group and port keys into properties.
    noticeClient.initialize(properties);
  }

  public void willUse(long leasePeriodInMilliSecond)
  {
    Date current = new Date();
    // Deadline is now + min(requested, 30000): 60000 gives 30 s and 500 gives 0.5 s, while a
    // negative period puts the deadline in the past and stops streaming.
    expiryDate.setTime(current.getTime() + Math.min(leasePeriodInMilliSecond,
                                                    maximumLeasePeriodInMilliSecond));
  }

  public void setProperty(String propertyName, String propertyValue)
  {
    deviceProperties.setProperty(propertyName, propertyValue);
  }
  
  public void requestProperty(String propertyName)
  {
    // An unknown name yields null, which is passed on unchanged.
    String propertyValue = deviceProperties.getProperty(propertyName);
    noticeClient.propertyNotice(propertyName, propertyValue);
  }

  public void requestPHANToMDeviceData()
  {
    // Sends even if nothing changed; this poll also updates the last values, so a change reported
    // here is not reported again by doLoop.
    getPHANToMDeviceData();
    noticeClient.phantomDeviceDataNotice(phantomDeviceData);
  }

  public void setForce(Vector3d force)
  {
    // Copied into the reused array because the device call takes a double array.
    iforce[0] = force.x;
    iforce[1] = force.y;
    iforce[2] = force.z;

    phantom.setForce(iforce);
  }

  PHANToMDeviceData setupDeviceData() {
    return new PHANToMDeviceData(new Point3d(0.0, 0.0, 0.0, false),
                                 new Angle3d(0.0, 0.0, 0.0, false),
                                 new Button(false, false),
                                 new Vector3d(0.0, 0.0, 0.0, false));
  }
  
  void getPHANToMDeviceData()
  {
    // Each part follows the same steps: read into its buffer, clear changed, then set changed and
    // update the last value for any component that differs. For example, pos (1, 0, 0) against
    // lastPos (0, 0, 0) sets changed, and lastPos becomes (1, 0, 0). The comparison is exact, so
    // any jitter counts, and a NaN component reports changed on every poll.
    phantom.getPosition(pos);
    phantomDeviceData.position.changed = false;
    
    for(int i = 0; i < pos.length; i ++)
    {
      if(lastPos[i] != pos[i])
      {
        lastPos[i] = pos[i];
        phantomDeviceData.position.changed = true;
      }
    }
    
    phantomDeviceData.position.x = pos[0];
    phantomDeviceData.position.y = pos[1];
    phantomDeviceData.position.z = pos[2];

    phantom.getGimbalAngles(ang);
    phantomDeviceData.angle.changed = false;

    for(int i = 0; i < ang.length; i ++)
    {
      if(lastAng[i] != ang[i])
      {
      	lastAng[i] = ang[i];
        phantomDeviceData.angle.changed = true;
      }
    }
    
    phantomDeviceData.angle.x = ang[0];
    phantomDeviceData.angle.y = ang[1];
    phantomDeviceData.angle.z = ang[2];
      
    phantom.getForce(force);
    phantomDeviceData.force.changed = false;
    for(int i = 0; i < force.length; i ++)
    {
      if(lastForce[i] != force[i])
      {
        lastForce[i] = force[i];
        phantomDeviceData.force.changed = true;
      }
    }
    
    phantomDeviceData.force.x = force[0];
    phantomDeviceData.force.y = force[1];
    phantomDeviceData.force.z = force[2];

    // The switch keeps one last state, so only a press or release sets changed, while pressed
    // always holds the current state.
    boolean pf = phantom.getStylusSwitch();
    phantomDeviceData.stylusSW.changed = false;

    if( pf != lastPf ){
      lastPf = pf;
      phantomDeviceData.stylusSW.changed = true;
    }
    phantomDeviceData.stylusSW.pressed = pf;
  }

  boolean isChangedData(PHANToMDeviceData param)
  {
    // Any one of the four flags makes the reading worth sending.
    return (param.angle.changed || param.position.changed ||
            param.force.changed || param.stylusSW.changed);
  }
}
