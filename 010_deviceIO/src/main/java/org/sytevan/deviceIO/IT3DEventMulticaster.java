package org.sytevan.deviceIO;

import org.sytevan.IT3DEventListener;

/**
 * Implements an event multicasting mechanism for handling HID events.
 * It chains two listeners and forwards {@link HumanInterfaceDeviceEvent}s
 * and {@link Point3dEvent}s to both of them.
 *
 */
public class IT3DEventMulticaster implements HumanInterfaceDeviceEventListener, Point3dListener, DeviceBaseEventListener {

    /**
     * Either slot may hold another multicaster, so listeners form a binary tree.
     */
    IT3DEventListener a;
    IT3DEventListener b;

    /**
     * Creates an event multicaster instance which chains listener a with
     * another listener b. The resulting multicaster handles events,
     * first by a, and then b.
     */
    public IT3DEventMulticaster(IT3DEventListener a, IT3DEventListener b) {
        this.a = a;
        this.b = b;
    }

    /**
     * Returns the resulting multicast listener from this multicaster without
     * listener oldl. If oldl is one of the two chained listeners, the other
     * one is returned. If this multicaster does not contain oldl, it is
     * returned itself. Otherwise, a new multicast listener containing all
     * listeners except oldl is returned.
     */
    public IT3DEventListener remove(IT3DEventListener oldl) {
        // Matching is by identity (==), not equals. Only one occurrence is taken out.
        if (oldl == a) {
            return b;
        }
        if (oldl == b) {
            return a;
        }
        // Searches both subtrees; if nothing changed, the same instance is returned so callers can
        // see that no removal happened.
        IT3DEventListener a2 = removeInternal(a, oldl);
        IT3DEventListener b2 = removeInternal(b, oldl);
        if (a2 == a && b2 == b) {
            return this;
        } else {
            // addInternal collapses a null side, so the tree has no null leaves.
            return addInternal(a2, b2);
        }
    }

    /**
     * Adds listener a with listener b and
     * returns the resulting multicast listener.
     */
    public static DeviceBaseEventListener add(DeviceBaseEventListener a, DeviceBaseEventListener b) {
        // The cast holds because addInternal returns a, b, or a multicaster, which is also a
        // DeviceBaseEventListener.
        return (DeviceBaseEventListener) addInternal(a, b);
    }

    /**
     * Removes listener oldl from listener l and
     * returns the resulting multicast listener.
     */
    public static DeviceBaseEventListener remove(DeviceBaseEventListener l, DeviceBaseEventListener oldl) {
        return (DeviceBaseEventListener) removeInternal(l, oldl);
    }

    /**
     * Adds listener a with listener b and
     * returns the resulting multicast listener.
     */
    public static HumanInterfaceDeviceEventListener add(HumanInterfaceDeviceEventListener a, HumanInterfaceDeviceEventListener b) {
        return (HumanInterfaceDeviceEventListener) addInternal(a, b);
    }

    /**
     * Adds listener a with listener b and
     * returns the resulting multicast listener.
     */
    public static Point3dListener add(Point3dListener a, Point3dListener b) {
        return (Point3dListener) addInternal(a, b);
    }

    /**
     * Removes listener oldl from listener l and
     * returns the resulting multicast listener.
     */
    public static HumanInterfaceDeviceEventListener remove(HumanInterfaceDeviceEventListener l, HumanInterfaceDeviceEventListener oldl) {
        return (HumanInterfaceDeviceEventListener) removeInternal(l, oldl);
    }

    /**
     * Removes listener oldl from listener l and
     * returns the resulting multicast listener.
     */
    public static Point3dListener remove(Point3dListener l, Point3dListener oldl) {
        return (Point3dListener) removeInternal(l, oldl);
    }

    /**
     * Returns the resulting multicast listener from adding listener a
     * and b together.
     * If listener a is null, it returns b;
     * if listener b is null, it returns a;
     * if neither of a and b is null, then it creates and returns
     * a new IT3DEventMulticaster instance which chains a with b.
     */
    protected static IT3DEventListener addInternal(IT3DEventListener a, IT3DEventListener b) {
        // Null means an empty chain. Adding to null returns the other listener without wrapping
        // it.
        if (a == null) {
            return b;
        }
        if (b == null) {
            return a;
        }
        return new IT3DEventMulticaster(a, b);
    }

    /**
     * Returns the resulting multicast listener from listener l without
     * listener oldl. If listener l equals oldl or is null, then null is
     * returned. If listener l does not contain oldl, then l is returned.
     */
    protected static IT3DEventListener removeInternal(IT3DEventListener l, IT3DEventListener oldl) {
        // Removing oldl from null, or from oldl itself, leaves an empty chain, which is null.
        if (l == oldl || l == null) {
            return null;
        } else if (l instanceof IT3DEventMulticaster) {
            return ((IT3DEventMulticaster) l).remove(oldl);
        } else {
            return l;        // it's not here
        }
    }

    /**
     * Handles a {@link HumanInterfaceDeviceEvent} by passing it
     * to listener a first, then to listener b.
     */
    public void humanInterfaceDeviceDataReceived(HumanInterfaceDeviceEvent e) {

        ((HumanInterfaceDeviceEventListener) a).humanInterfaceDeviceDataReceived(e);
        ((HumanInterfaceDeviceEventListener) b).humanInterfaceDeviceDataReceived(e);
    }

    /**
     * Passes the event to a first, then to b. Both must be Point3dListeners, or the cast throws
     * ClassCastException. If a throws, b is not called.
     */
    public void point3dReceived(Point3dEvent e) {

        ((Point3dListener) a).point3dReceived(e);
        ((Point3dListener) b).point3dReceived(e);
    }

    // DeviceBaseEventListener: each call goes to a, then b.
    public void typeReceived(String type) {
        ((DeviceBaseEventListener) a).typeReceived(type);
        ((DeviceBaseEventListener) b).typeReceived(type);
    }
    public void nameReceived(String name) {
        ((DeviceBaseEventListener) a).nameReceived(name);
        ((DeviceBaseEventListener) b).nameReceived(name);
    }
    public void versionReceived(String version) {
        ((DeviceBaseEventListener) a).versionReceived(version);
        ((DeviceBaseEventListener) b).versionReceived(version);
    }
    public void vendorReceived(String vendor) {
        ((DeviceBaseEventListener) a).vendorReceived(vendor);
        ((DeviceBaseEventListener) b).vendorReceived(vendor);
    }
    public void descriptionReceived(String description) {
        ((DeviceBaseEventListener) a).descriptionReceived(description);
        ((DeviceBaseEventListener) b).descriptionReceived(description);
    }
    public void multicastIPAddressRangeReceived(String multicastIPAddressRange) {
        ((DeviceBaseEventListener) a).multicastIPAddressRangeReceived(multicastIPAddressRange);
        ((DeviceBaseEventListener) b).multicastIPAddressRangeReceived(multicastIPAddressRange);
    }
    public void dataNoticeIntervalReceived(long dataNoticeInterval) {
        ((DeviceBaseEventListener) a).dataNoticeIntervalReceived(dataNoticeInterval);
        ((DeviceBaseEventListener) b).dataNoticeIntervalReceived(dataNoticeInterval);
    }
    public void aliveNoticeIntervalReceived(long aliveNoticeInterval) {
        ((DeviceBaseEventListener) a).aliveNoticeIntervalReceived(aliveNoticeInterval);
        ((DeviceBaseEventListener) b).aliveNoticeIntervalReceived(aliveNoticeInterval);
    }
    public void expiryPeriodOfInUseReceived(long expiryPeriodOfInUse) {
        ((DeviceBaseEventListener) a).expiryPeriodOfInUseReceived(expiryPeriodOfInUse);
        ((DeviceBaseEventListener) b).expiryPeriodOfInUseReceived(expiryPeriodOfInUse);
    }
    public void multicastMaximumHopCountReceived(int multicastMaximumHopCount) {
        ((DeviceBaseEventListener) a).multicastMaximumHopCountReceived(multicastMaximumHopCount);
        ((DeviceBaseEventListener) b).multicastMaximumHopCountReceived(multicastMaximumHopCount);
    }
}
