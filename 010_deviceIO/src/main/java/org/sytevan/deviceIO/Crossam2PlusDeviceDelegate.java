/*
 * Gives an application a single object for working with a Crossam2Plus device. Requests go out
 * through a request client stub. Notices from the device arrive on this object, which acts as a
 * notice servant, and are passed on to the registered listeners. initialize sets up the notice
 * servant, runs its ORB loop on a separate thread, and then builds and initializes a new request
 * client. Discovery goes through a DiscoveryDelegate that only initializeDiscoveryDelegate
 * creates, so that method must be called before findDevice.
 */
package org.sytevan.deviceIO;

import org.sytevan.deviceIO.IO.Crossam2PlusDialKeyData;
import org.sytevan.deviceIO.IO.DeviceDescriptor;

public class Crossam2PlusDeviceDelegate extends Crossam2PlusDeviceNoticeServant
        implements Runnable {

    DiscoveryDelegate discovery = null;
    /**
     * Replaced by an initialized instance in initializeCrossam2PlusDeviceRequestClient.
     */
    Crossam2PlusDeviceRequestClient requestClient = null;
    Thread servantThread = null;
    String deviceType = "Crossam2Plus";

    /**
     * Holds null or a chain built by IT3DEventMulticaster; add and remove return the new chain,
     * which is stored back here.
     */
    DeviceBaseEventListener deviceBaseEventListener = null;
    /**
     * Same pattern as the base listener, using IT3DExtEventMulticaster.
     */
    Crossam2PlusDialKeyDataListener crossam2PlusDialKeyDataListener = null;

    public Crossam2PlusDeviceDelegate() {

        requestClient = new Crossam2PlusDeviceRequestClient();

    }

    public void addDeviceBaseListener(DeviceBaseEventListener l) {
        deviceBaseEventListener =
            IT3DEventMulticaster.add(deviceBaseEventListener, l);
    }

    public void removeDeviceBaseListener(DeviceBaseEventListener l) {
        deviceBaseEventListener =
            IT3DEventMulticaster.remove(deviceBaseEventListener, l);
    }

    public void addCrossam2PlusDialKeyDataListener(Crossam2PlusDialKeyDataListener l) {
        crossam2PlusDialKeyDataListener =
            IT3DExtEventMulticaster.add(crossam2PlusDialKeyDataListener, l);
    }

    public void removeCrossam2PlusDialKeyDataListener(Crossam2PlusDialKeyDataListener l) {
        crossam2PlusDialKeyDataListener =
            IT3DExtEventMulticaster.remove(crossam2PlusDialKeyDataListener, l);
    }

    /**
     * These request methods pass their arguments straight to the stub without checks, so
     * initialize must have attached its delegate first.
     */
    public void willUse(long leasePeriodInMilliSecond) {
        requestClient.willUse(leasePeriodInMilliSecond);
    }

    public void requestProperty(String propertyName) {
        requestClient.requestProperty(propertyName);
    }

    public void setProperty(String propertyName, String propertyValue) {
        requestClient.setProperty(propertyName, propertyValue);
    }

    public void requestDialKeyData(int dial, int key) {
        requestClient.requestDialKeyData(dial, key);
    }

    public void sendSignal(int dial, int key) {
        requestClient.sendSignal(dial, key);
    }

    public void stopSignal() {
        requestClient.stopSignal();
    }

    public void turnOnLED(boolean flag) {
        requestClient.turnOnLED(flag);
    }

    /**
     * Null data is ignored. Otherwise the bytes are copied into a 64-byte buffer and sent with the
     * original length; for example, 10 bytes give a 64-byte array whose first 10 bytes are valid
     * and a dataLen of 10.
     */
    public void setDialKeyData(int dial, int key, byte [] data) {

        if (data == null) return;

        byte[] tdata = new byte[64];

        for(int i = 0; i < data.length; i++) {
            tdata[i] = data[i];
        }
        requestClient.setDialKeyData(new Crossam2PlusDialKeyData(dial, key, tdata, data.length));

    }

    public void initialize(DeviceProperties properties) {
        // This must run before the thread starts, because startNoticeServant uses the ORB that
        // this call creates.
        super.initialize(properties);

        servantThread = new Thread(this);
        servantThread.start();
        // The request client is set up while the notice loop is already running on servantThread.
        initializeCrossam2PlusDeviceRequestClient(properties);

    }

    public void initializeDiscoveryDelegate(DeviceProperties properties) {
        discovery = new DiscoveryDelegate();
        discovery.initialize(properties);
    }

    public void initializeCrossam2PlusDeviceRequestClient(DeviceProperties properties) {
        requestClient = new Crossam2PlusDeviceRequestClient();
        requestClient.initialize(properties);
    }

    public DeviceDescriptor[] findDevice(String name, int waitInMilliSecond) {

        DeviceDescriptor[] devices = null;

        devices = discovery.selectDevice(deviceType, name, waitInMilliSecond);

        return devices;

    }



      /**
       * Searches with the wildcard name "*" and a one-second wait.
       */
      public DeviceDescriptor[] findDevice() {

        DeviceDescriptor result = null;
        DeviceDescriptor[] devices = null;

          devices = discovery.selectDevice(deviceType, "*", 1000L);

        return devices;

    }

    public void startNoticeServant() {
        super.startServant();
    }

    /**
     * The thread body blocks in the notice ORB's run loop.
     */
    public void run() {
        startNoticeServant();
    }

    @Override
    public void propertyNotice(String propertyName, String propertyValue) {
          if (deviceBaseEventListener != null) {
            if (propertyName.equals("MulticastIPAddressRange")) {
                deviceBaseEventListener.multicastIPAddressRangeReceived(propertyValue);
            } else if(propertyName.equals("MaximumHopCount")) {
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
    }

    /**
     * The event is built only when a listener is registered.
     */
    public void dialKeyDataNotice(Crossam2PlusDialKeyData data) {

      if (crossam2PlusDialKeyDataListener != null) {
          crossam2PlusDialKeyDataListener.crossam2PlusDialKeyDataReceived(makeEventObject(data));
      }
    }

    /**
     * The copy length is clamped to between 0 and the array length. For example, a dataLen of 10
     * with a 64-byte array copies 10 bytes, a dataLen of 100 copies 64, and a null array or
     * negative dataLen copies none.
     */
    Crossam2PlusDialKeyDataEvent makeEventObject(Crossam2PlusDialKeyData data) {

        int dataLen = Math.max(0,
            Math.min(data.dataLen, data.data == null ? 0 : data.data.length));

        byte[] tdata = new byte[dataLen];

        for(int i = 0; i < dataLen; i++) {
            tdata[i] = data.data[i];
        }

        Crossam2PlusDialKeyDataEvent ev =
            new Crossam2PlusDialKeyDataEvent(this,
            data.dial, data.key, tdata);

        return ev;

    }

}
