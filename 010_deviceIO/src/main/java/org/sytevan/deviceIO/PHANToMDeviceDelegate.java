/*
 * Client-side proxy for a remote haptic device. Outgoing calls (lease, property get and set, data
 * request, force) are forwarded to a request stub that talks over a multicast CORBA ORB. Incoming
 * notices arrive through the inherited notice servant and are turned into events for whichever
 * listeners are registered. initialize must run first: it sets up the notice ORB, starts a thread
 * that blocks serving notices, then builds the request client. Discovery is set up separately, and
 * findDevice needs initializeDiscoveryDelegate to have run.
 */
package org.sytevan.deviceIO;

import javax.media.j3d.Transform3D;
import javax.vecmath.Point3d;
import javax.vecmath.Quat4d;

import org.sytevan.deviceIO.IO.DeviceDescriptor;
import org.sytevan.deviceIO.IO.PHANToMDeviceData;
import org.sytevan.deviceIO.IO.Vector3d;

/**
 * <p>The PHANToMDeviceDelegate provides procedures required to use PHANToM device connected to remote host.</p>
 * <p>This class corresponds to PHANToMDeviceManager and PHANToMDeviceRequestServant in the server side</p>
 * @see PHANToMDeviceManager
 * @see PHANToMDeviceRequestServant
 * <br>
 * 
 */

public class PHANToMDeviceDelegate extends PHANToMDeviceNoticeServant implements Runnable
{
  DiscoveryDelegate discovery = null;
  PHANToMDeviceRequestClient requestClient = null;
  Thread servantThread = null;
  /**
   * Device type handed to discovery, so findDevice only selects devices registered under this
   * type.
   */
  String deviceType = "PHANToM";

  /**
   * Each listener field starts null and is replaced by the multicaster's result on every add or
   * remove; a null field means nothing is registered, and the matching dispatch is skipped.
   */
  DeviceBaseEventListener deviceBaseEventListener = null;
  PHANToMDeviceEventListener phantomDeviceEventListener = null;
  Quat4dAndPoint3dListener quat4dAndPoint3dListener = null;
  ForceEventListener forceEventListener = null;
  SwitchEventListener switchEventListener = null;
  
  /**
   * Shared scratch transform reused by each data notice to convert Euler angles into a quaternion.
   */
  Transform3D t3d = new Transform3D();
  
  public PHANToMDeviceDelegate()
  {
    // Created without initialize, so this stub has no ORB delegate until
    // initializePHANToMDeviceRequestClient replaces it with an initialized client.
    requestClient = new PHANToMDeviceRequestClient();
  }

  public void addDeviceBaseListener(DeviceBaseEventListener l)
  {
    // The multicaster's return value becomes the new head of the listener chain, so the field must
    // be reassigned; propertyNotice dispatches through it.
    deviceBaseEventListener =
      IT3DEventMulticaster.add(deviceBaseEventListener, l);
  }
  
  public void removeDeviceBaseListener(DeviceBaseEventListener l)
  {
    deviceBaseEventListener =
      IT3DEventMulticaster.remove(deviceBaseEventListener, l);
  }
  
  /**
   * Receives every data notice as a full event, whether or not anything in it is flagged changed.
   */
  public void addPHANToMDeviceEventListener(PHANToMDeviceEventListener l)
  {
    phantomDeviceEventListener =
      IT3DExtEventMulticaster.add(phantomDeviceEventListener, l);
  }
  
  public void removePHANToMDeviceEventListener(PHANToMDeviceEventListener l)
  {
    phantomDeviceEventListener =
      IT3DExtEventMulticaster.remove(phantomDeviceEventListener, l);
  }

  /**
   * Receives every data notice as a rotation quaternion plus a position.
   */
  public void addQuat4dAndPoint3dListener(Quat4dAndPoint3dListener l)
  {
    quat4dAndPoint3dListener =
      IT3DExtEventMulticaster.add(quat4dAndPoint3dListener, l);
  }
  
  public void removeQuat4dAndPoint3dListener(Quat4dAndPoint3dListener l)
  {
    quat4dAndPoint3dListener =
      IT3DExtEventMulticaster.remove(quat4dAndPoint3dListener, l);
  }
  
  /**
   * Notified only when the notice's force part is flagged changed.
   */
  public void addForceEventListener(ForceEventListener l)
  {
    forceEventListener =
      IT3DExtEventMulticaster.add(forceEventListener, l);
  }
  
  public void removeForceEventListener(ForceEventListener l)
  {
    forceEventListener =
      IT3DExtEventMulticaster.remove(forceEventListener, l);
  }
  
  /**
   * Notified only when the stylus switch is flagged changed.
   */
  public void addSwitchEventListener(SwitchEventListener l)
  {
    switchEventListener =
      IT3DExtEventMulticaster.add(switchEventListener, l);
  }
  
  public void removeSwitchEventListener(SwitchEventListener l)
  {
    switchEventListener =
      IT3DExtEventMulticaster.remove(switchEventListener, l);
  }
  
  /**
   * <p>
   * The willUse method specifies the period of time you are going to use a device.
   * </p>
   * <p>
   * @param leasePeriodInMilliSecond Lease period in millisecond
   */
  public void willUse(long leasePeriodInMilliSecond)
  {
    // The manager sets its streaming deadline to now plus this period, capped at its maximum
    // (30000 ms there); data notices stop once that deadline passes.
    requestClient.willUse(leasePeriodInMilliSecond);
  }
  
  /**
   * <p>
   * The requestProperty method request the value of the property specified 
   * by the parameter.
   * The valid property and its value notice will be sent using DeviceBaseEventListener
   * </p>
   * @param propertyName Property name to be sent
   * @see #addDeviceBaseListener
   * @see DeviceBaseEventListener#multicastIPAddressRangeReceived
   * @see DeviceBaseEventListener#multicastMaximumHopCountReceived
   * @see DeviceBaseEventListener#nameReceived
   * @see DeviceBaseEventListener#typeReceived
   * @see DeviceBaseEventListener#vendorReceived
   * @see DeviceBaseEventListener#versionReceived
   * @see DeviceBaseEventListener#descriptionReceived
   */
  public void requestProperty(String propertyName)
  {
    // The answer comes back later through propertyNotice, not as a return value.
    requestClient.requestProperty(propertyName);
  }

  /**
   * <p>
   * The setProperty method set the value of the property specified 
   * by the parameter.
   * </p>
   * @param propertyName Property name to be set
   * @param propertyValue Property value to be set
   */
  public void setProperty(String propertyName, String propertyValue)
  {
    requestClient.setProperty(propertyName, propertyValue);
  }

  public void requestPHANToMDeviceData()
  {
    // The manager replies through phantomDeviceDataNotice with a fresh reading, even if nothing
    // changed.
    requestClient.requestPHANToMDeviceData();
  }
  
  /**
   * <p>
   * The setForce method set force (x, y, z) to PHANToM device.
   * </p>
   * @param x force x component
   * @param y force y component
   * @param z force z component
   */
  public void setForce(double x, double y, double z)
  {
    // The manager copies x, y and z into its own force array and hands it to the device.
    requestClient.setForce(new Vector3d(x, y, z, false));
  }

  public void setForce(double[] force)
  {
    // Only the first three elements are read; a shorter array throws
    // ArrayIndexOutOfBoundsException before anything is sent.
    requestClient.setForce(new Vector3d(force[0], force[1], force[2], false));
  }
  
	public void initialize(DeviceProperties properties ) 
	{
	  // Builds the notice ORB from properties and writes the notice multicast group and port into
	  // that same properties object.
	  super.initialize(properties);
	  // The servant needs its own thread because startServant blocks in the ORB's run loop;
	  // super.initialize must come first so the ORB exists when the thread starts.
	  servantThread = new Thread(this);
	  servantThread.start();

	  // Runs after the notice ORB is built, because it overwrites the same multicast group and
	  // port keys in properties with the request port.
	  initializePHANToMDeviceRequestClient(properties);
	}

	public void initializeDiscoveryDelegate(DeviceProperties properties ) 
	{
		// Only this method sets discovery, so both findDevice overloads need it called first.
		discovery = new DiscoveryDelegate();
		discovery.initialize(properties);
	}

	public void initializePHANToMDeviceRequestClient(DeviceProperties properties ) 
	{
		requestClient = new PHANToMDeviceRequestClient();
		requestClient.initialize(properties);
	}

	public DeviceDescriptor[] findDevice(String regex, int waitInMilliSecond)
	{
	  DeviceDescriptor[] devices = null;
	  // Waits up to waitInMilliSecond for devices of deviceType whose names match regex.
	  devices = discovery.selectDevice(deviceType, regex, waitInMilliSecond);
	  return devices;
	}
	
	public DeviceDescriptor[] findDevice()
	{
	  DeviceDescriptor result = null;
	  DeviceDescriptor[] devices = null;
	  // Matches any name with the pattern "*" and waits 1000 ms.
	  devices = discovery.selectDevice(deviceType, "*", 1000L);
	  return devices;
	}

	public void startNoticeServant()
	{
	  super.startServant();
	}
	
	/**
	 * Entry point of servantThread; it does not return while the ORB runs.
	 */
	public void run()
	{
	  startNoticeServant();
	}
	
	public void propertyNotice(String propertyName, String propertyValue)
	{
	  // Notices with no registered listener, or with a name not in this chain, are dropped
	  // silently.
	  if(deviceBaseEventListener != null)
	  {
	    if (propertyName.equals("MulticastIPAddressRange"))
	    {
	      deviceBaseEventListener.multicastIPAddressRangeReceived(propertyValue);
	    }
      else if (propertyName.equals("MaximumHopCount"))
      {
        // The value is parsed here, so a non-numeric or null value throws NumberFormatException to
        // the caller.
        deviceBaseEventListener.multicastMaximumHopCountReceived(
          Integer.parseInt(propertyValue));
      }
      else if (propertyName.equals("DeviceName"))
      {
        deviceBaseEventListener.nameReceived(propertyValue);
      }
      else if (propertyName.equals("DeviceType"))
      {
        deviceBaseEventListener.typeReceived(propertyValue);
      }
      else if (propertyName.equals("DeviceVendor"))
      {
        deviceBaseEventListener.vendorReceived(propertyValue);
      }
      else if (propertyName.equals("DeviceVersion"))
      {
        deviceBaseEventListener.versionReceived(propertyValue);
      }
      else if (propertyName.equals("DeviceDescription"))
      {
        deviceBaseEventListener.descriptionReceived(propertyValue);
      }
	  }
	}
	public void phantomDeviceDataNotice(PHANToMDeviceData phantomDeviceData)
	{
	  if(phantomDeviceEventListener != null)
    {
	    // Built on every notice, copying the IO package's position, angle and force into vecmath
	    // types and wrapping the switch state.
	    PHANToMDeviceEvent ev = new PHANToMDeviceEvent(this, 
	      new Point3d(phantomDeviceData.position.x, 
	                  phantomDeviceData.position.y, 
	                  phantomDeviceData.position.z), 
	      new javax.vecmath.Vector3d(phantomDeviceData.angle.x, 
	                   phantomDeviceData.angle.y, 
	                   phantomDeviceData.angle.z), 
	      new javax.vecmath.Vector3d(phantomDeviceData.force.x, 
	                   phantomDeviceData.force.y, 
	                   phantomDeviceData.force.z), 
	      new DeviceSwitch(phantomDeviceData.stylusSW));
	      
      phantomDeviceEventListener.phantomDeviceDataReceived(ev);
    }
	  
	  if(quat4dAndPoint3dListener != null)
	  {
	    Quat4d qrot = new Quat4d();
	    
	    // setEuler takes angle x, y and z as rotations about the X, Y and Z axes and resets the
	    // other elements, and the quaternion is then read back. For angles (0, 0, 0) the result is
	    // the identity quaternion (0, 0, 0, 1).
	    t3d.setIdentity();
	    t3d.setEuler(new javax.vecmath.Vector3d(phantomDeviceData.angle.x,
	                              phantomDeviceData.angle.y,
	                              phantomDeviceData.angle.z));
	    t3d.get(qrot);
	    Quat4dAndPoint3dEvent ev = new Quat4dAndPoint3dEvent
	      (this,
	       qrot,
	       new Point3d(phantomDeviceData.position.x,
	                   phantomDeviceData.position.y,
	                   phantomDeviceData.position.z)
	       );
	    
	    quat4dAndPoint3dListener.quat4dAndPoint3dReceived(ev);
	  }
	  
    // Unlike the two listeners above, the force and switch listeners fire only when the manager
    // flagged that part as changed in this reading.
    if(forceEventListener != null && phantomDeviceData.force.changed)
    {
      ForceEvent ev = new ForceEvent(this,
        new javax.vecmath.Vector3d(phantomDeviceData.force.x,
                     phantomDeviceData.force.y,
                     phantomDeviceData.force.z)
      );

      forceEventListener.forceDataReceived(ev);
    }  
    
    if(switchEventListener != null && phantomDeviceData.stylusSW.changed)
    {
      SwitchEvent ev = new SwitchEvent
        (this,
         new DeviceSwitch(phantomDeviceData.stylusSW)
         );
      
      switchEventListener.switchDataReceived(ev);
    }  
	}	
}
