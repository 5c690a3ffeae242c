package org.sytevan.deviceIO;

import org.sytevan.deviceIO.IO.DeviceDescriptor;
import org.sytevan.deviceIO.IO.Vector3d;

/**
 * Delegate interface by which clients specify at runtime how the
 * human interface device methods are executed.
 */
public interface HumanInterfaceDeviceDelegate {

    /**
     * Adds a <code>DeviceBaseEventListener</code>.
     * @param newListener the DeviceBaseEventListener
     * @see #removeDeviceBaseListener
     */
    public void addDeviceBaseListener(
            DeviceBaseEventListener newListener);

    /**
     * Removes a <code>DeviceBaseEventListener</code>.
     * @param listener the DeviceBaseEventListener
     */
    public void removeDeviceBaseListener(DeviceBaseEventListener listener);

    /**
     * Adds a <code>HumanInterfaceDeviceEventListener</code>.
     * @param listener the HumanInterfaceDeviceEventListener to be added.
     */
    public void addHumanInterfaceDeviceEventListener(HumanInterfaceDeviceEventListener listener);

    /**
     * Removes a <code>HumanInterfaceDeviceEventListener</code>.
     * @param listener the HumanInterfaceDeviceEventListener to be removed.
     */
    public void removeHumanInterfaceDeviceEventListener(HumanInterfaceDeviceEventListener listener);

    /**
     * Adds the <code>Point3dListener</code> dealing with vector data.
     *
     */
    public void addPoint3dListener(Point3dListener epl);

    /**
     * Removes the <code>Point3dListener</code> dealing with vector data.
     *
     */
    public void removePoint3dListener(Point3dListener epl);

    /**
     * Initializes the delegate from the given properties.
     *
     * @param prop DeviceProperties object
     * @see DeviceProperties
     */
    public void initialize(DeviceProperties prop);

    /**
     * Initializes the discovery delegate from the given properties.
     *
     * @param prop DeviceProperties object
     * @see DeviceProperties
     */
    public void initializeDiscoveryDelegate(DeviceProperties prop);

    /**
     * Sets the scaling factor for transration data.
     *
     * @param factor Vector3d
     */
    public void setScalingFactor(Vector3d factor);

    /**
     * Finds available 3D devices.
     */
    public DeviceDescriptor[] findDevice(String message, int timeout);

    /**
     * Finds available 3D devices.
     */
    public DeviceDescriptor[] findDevice();

    /**
     * What device this application will use.
     */
    public void willUse(long leasePeriodInMilliSecond);
}
