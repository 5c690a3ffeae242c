/*
 * Turns notices from a sensor-device servant into listener events, and forwards requests to a
 * request client. initialize sets up the inherited servant, starts it on its own thread, then
 * builds and initializes the request client. Device lookup goes through a separate discovery
 * helper, which must first be created with initializeDiscoveryDelegate. Property notices become
 * calls on the base listener. Each data notice is fanned out as up to four events to listener
 * chains kept with the multicaster helpers.
 */
package org.sytevan.deviceIO;

import javax.vecmath.Point2d;
import javax.vecmath.Point3d;

import org.sytevan.deviceIO.IO.DeviceDescriptor;
import org.sytevan.deviceIO.IO.NittaSensorDeviceData;

/**
 * ニッタセンサデバイスからの通知情報処理
 **/
public class NittaSensorDeviceDelegate
    extends
    NittaSensorDeviceNoticeServant
    implements Runnable {

    
    /**
     * Stays null until initializeDiscoveryDelegate runs, and initialize does not create it, so
     * every findDevice overload needs that call first or throws NullPointerException.
     */
    DiscoveryDelegate discovery = null;
    NittaSensorDeviceRequestClient requestClient = null;

    Thread servantThread = null;
    /**
     * Device type searched by the no-argument findDevice; the other overloads take the type from
     * their caller.
     */
    String deviceType = "NittaSensor.Right";

    /**
     * Each listener field holds null, one listener, or a multicaster chain. Null means that kind
     * of event is not built at all in the notice handlers.
     */
    DeviceBaseEventListener deviceBaseEventListener = null;
    NittaSensorDeviceEventListener nittaSensorDeviceEventListener = null;
    
    Point2dListener point2dListener = null;
    Point3dListener point3dListener = null;
    TotalPressureListener totalPressureListener = null;
    
    /**
     * The client made here is never initialized. initialize later replaces it with a fresh,
     * initialized one, so request methods called before initialize reach this unconfigured
     * instance.
     */
    public NittaSensorDeviceDelegate() {
        requestClient = new NittaSensorDeviceRequestClient();
    }

    public void addDeviceBaseListener(DeviceBaseEventListener l) {
        // Base listeners are chained with IT3DEventMulticaster, and the sensor-specific ones below
        // with IT3DExtEventMulticaster. Each result is stored back because chains are rebuilt, not
        // changed in place.
        deviceBaseEventListener = IT3DEventMulticaster.add(deviceBaseEventListener, l);
    }//end of addDeviceBaseListener(DeviceBaseEventListener)

    public void removeDeviceBaseListener(DeviceBaseEventListener l) {
        this.deviceBaseEventListener = IT3DEventMulticaster.remove(deviceBaseEventListener, l);
    }//end of removeDeviceBaseListener(DeviceBaseEventListener)

    public void addNittaSensorDeviceEventListener(NittaSensorDeviceEventListener l) {
        this.nittaSensorDeviceEventListener = IT3DExtEventMulticaster.add(nittaSensorDeviceEventListener, l);
    }//end of addNittaSensorDeviceEventListener(NittaSensorDeviceEventListener)

    public void removeNittaSensorDeviceEventListener(NittaSensorDeviceEventListener l) {
        // Removing a listener that was never added leaves the field as it was. Removing the last
        // one sets it to null, which stops those events.
        this.nittaSensorDeviceEventListener = IT3DExtEventMulticaster.remove(nittaSensorDeviceEventListener, l);
    }//end of removeNittaSensorDeviceEventListener(NittaSensorDeviceEventListener)
    
    public void addPoint2dListener(Point2dListener l) {
        this.point2dListener = IT3DExtEventMulticaster.add(point2dListener, l);
    }//end of addPoint2dListener(Point2dListener)

    public void removePoint2dListener(Point2dListener l) {
        this.point2dListener = IT3DExtEventMulticaster.remove(point2dListener, l);
    }//end of removePoint2dListener(Point2dListener)

    public void addPoint3dListener(Point3dListener l) {
        this.point3dListener = IT3DExtEventMulticaster.add(point3dListener, l);
    }//end of addPoint3dListener(Point3dListener)

    public void removePoint3dListener(Point3dListener l) {
        this.point3dListener = IT3DExtEventMulticaster.remove(point3dListener, l);
    }//end of removePoint3dListener(Point3dListener)
    
    public void addTotalPressureListener(TotalPressureListener l) {
        this.totalPressureListener = IT3DExtEventMulticaster.add(totalPressureListener, l);
    }//end of addTotalPressureListener(TotalPressureListener)

    public void removeTotalPressureListener(TotalPressureListener l) {
        this.totalPressureListener = IT3DExtEventMulticaster.remove(totalPressureListener, l);
    }//end of removeTotalPressureListener(TotalPressureListener)

    /**
     * This and the next three methods forward to whichever request client is current and return
     * nothing to the caller.
     */
    public void willUse(long leasePeriodInMilliSecond) {
        requestClient.willUse(leasePeriodInMilliSecond);
    }//end of willUse(long)

    public void requestProperty(String propertyName) { 
        requestClient.requestProperty(propertyName); 
    }//end of requestProperty(String)

    public void setProperty(String propertyName, String propertyValue) {
        requestClient.setProperty(propertyName, propertyValue); 
    }//end of setProperty(String, String)

    public void requestNittaSensorDeviceData() {
         requestClient.requestNittaSensorDeviceData(); 
    }//end of requestNittaSensorDeviceData()


    public void initialize(DeviceProperties properties) {
        // The order matters: the servant base is initialized before servantThread runs its loop,
        // and servantThread is started before the request client is rebuilt.
        super.initialize(properties);
        servantThread = new Thread(this);
        servantThread.start();
        initializeNittaSensorDeviceRequestClient(properties);
    }//end of initialize(DeviceProperties)

    public void initializeDiscoveryDelegate(DeviceProperties properties) {
        discovery = new DiscoveryDelegate();
        discovery.initialize(properties);
    }//end of initializeDiscoveryDelegate(DeviceProperties)

    public void initializeNittaSensorDeviceRequestClient(DeviceProperties properties) {
        requestClient = new NittaSensorDeviceRequestClient();
        requestClient.initialize(properties);
    }//end of initializeNittaSensorDeviceRequestClient(DeviceProperties)

    public DeviceDescriptor[] findDevice() {
        DeviceDescriptor result = null;
        DeviceDescriptor[] devices =  null;

        // Searches for deviceType with any name, waiting 2000 ms.
        devices = discovery.selectDevice(deviceType, "*", 2000L);

        return devices;
    }//end of findDevice()

    /**
     * nameがバラバラで、一気にサーチしたいときに使う。
     **/
    public DeviceDescriptor[] findDevice(String type, int waitInMilliSecond) {

        DeviceDescriptor[] devices = null;
        devices =  discovery.selectDevice(type, "*", waitInMilliSecond);

        // ここではNittaSensorDeviceプロパティを初期化しない。
        
        return devices;
        
    }//end of findDevice(String, int)

    public DeviceDescriptor[] findDevice(String type, String name, int waitInMilliSecond) {
        DeviceDescriptor[] devices = null;

        // Unlike the overloads above, this narrows the search to one device name.
        devices =  discovery.selectDevice(type, name, waitInMilliSecond);

        // ここではNittaSensorDeviceプロパティを初期化しない。
        
        return devices;
    }//end of findDevice(String, String, int)
    
    public void startNoticeServant() {
        super.startServant();
    }//end of startNoticeServant()

    /**
     * This is what servantThread executes; it only starts the inherited servant.
     */
    public void run() {
        startNoticeServant();
    }//end of run()

     public void  propertyNotice(String propertyName, String propertyValue) {

        // Notify the received property value to the event listener.
        if(deviceBaseEventListener != null) {
            // Acts only when a base listener is registered, and property names not listed here are
            // ignored. propertyName must be non-null since equals is called on it.
            if(propertyName.equals("MulticastIPAddressRange")) {
                deviceBaseEventListener.multicastIPAddressRangeReceived(propertyValue);
            } else if(propertyName.equals("MaximumHopCount")) {
                // A MaximumHopCount value that is not a decimal integer makes Integer.parseInt
                // throw NumberFormatException out of this method.
                deviceBaseEventListener.multicastMaximumHopCountReceived(Integer.parseInt(propertyValue));
            } else if(propertyName.equals("DeviceName")) {
                deviceBaseEventListener.nameReceived(propertyValue);
            } else if(propertyName.equals("DeviceType")) {
                deviceBaseEventListener.typeReceived(propertyValue);
            } else if(propertyName.equals("DeviceVendor")) {
                deviceBaseEventListener.vendorReceived(propertyValue);
            } else if(propertyName.equals("DeviceVersion")) {
                deviceBaseEventListener.versionReceived(propertyValue);
            } else if(propertyName.equals("DeviceDescription")) {
                deviceBaseEventListener.descriptionReceived(propertyValue);
            }
        }

    }//end of propertyNotice(String , String)

    /**
     * Events are built in a fixed order: the full data event, the 2D and 3D centre of force, then
     * total pressure. The data and pressure events go out on every notice, while the two point
     * events go out only when centerOfForce.changed is set.
     */
    public void  nittaSensorDeviceDataNotice(NittaSensorDeviceData data) {
        if(nittaSensorDeviceEventListener != null) {
            NittaSensorDeviceEvent ev =
                new NittaSensorDeviceEvent(
                    this,
                    new Point2d(data.centerOfForce.x,
                                data.centerOfForce.y),
                    data.totalPressure);
            nittaSensorDeviceEventListener.nittaSensorDeviceDataReceived(ev);
        }

        // Example: a notice with centerOfForce (0.3, 0.5) and changed false still reaches the data
        // and pressure listeners, but produces no Point2dEvent or Point3dEvent.
        if (point2dListener != null//listener
            &&
            data.centerOfForce.changed // center of force (x, y)
            )//enable
            {
                // Each event gets its own new point object, so a listener that changes its point
                // does not affect the other events.
                Point2dEvent ev =
                    new Point2dEvent(
                        this,
                        new Point2d(data.centerOfForce.x, data.centerOfForce.y));//center of force (x,y)
                point2dListener.point2dReceived(ev);
            }
        
        if (point3dListener != null//listener
            &&
            data.centerOfForce.changed // center of force (x, y)
            )//enable
            {//Event
                Point3dEvent ev =
                    new Point3dEvent(
                        this,
                        new Point3d(
                            data.centerOfForce.x, data.centerOfForce.y, //center of force (x,y)
                            0f)//z (ignored)
                        );
                point3dListener.point3dReceived(ev);
            }

        if (totalPressureListener != null) {//listener
            // Reported whether or not the centre of force changed.
            TotalPressureEvent ev = new TotalPressureEvent(this, data.totalPressure);
            totalPressureListener.totalPressureReceived(ev);
        }
        
    }//end of nittaSensorDeviceDataNotice(NittaSensorDeviceData)

   
}//end of NittaSensorDeviceDelegate.java
