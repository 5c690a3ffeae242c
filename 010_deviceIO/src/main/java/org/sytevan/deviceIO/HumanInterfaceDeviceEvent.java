/*
 * Holds one reading from a human interface device: a javax.vecmath position, a rotation, a
 * two-component valuator and a DeviceButton array. Constructors that take javax.vecmath values
 * store the given objects and use zero vectors for rotation and valuator when these are omitted.
 * Constructors that take the org.sytevan.deviceIO.IO types all end in the last constructor. It
 * copies each component into new javax.vecmath objects and wraps every Button in a DeviceButton.
 */
package org.sytevan.deviceIO;

import javax.vecmath.Point3d;
import javax.vecmath.Vector2d;
import javax.vecmath.Vector3d;

import org.sytevan.IT3DEvent;
import org.sytevan.deviceIO.IO.Button;
import org.sytevan.deviceIO.IO.Point2d;

/**
 * Event carrying position, rotation, button and valuator data
 * of a human interface device.
 *
 */
public class HumanInterfaceDeviceEvent
        extends IT3DEvent {

    /**
     * All four fields stay null when only the source constructor is used.
     */
    public Point3d position = null;
    public Vector3d rotation = null;
    public DeviceButton button[] = null;
    public Vector2d valuator = null;

    public HumanInterfaceDeviceEvent(Object source) {
        super(source);
    }

    public HumanInterfaceDeviceEvent(Object source,
        Point3d pos,
        DeviceButton buttonBox[]) {

        // The defaults are fresh zero objects; for example, a position and buttons alone give a
        // rotation of (0, 0, 0) and a valuator of (0, 0).
        this(source, pos, new Vector3d(0.0, 0.0, 0.0), buttonBox, new Vector2d(0.0, 0.0));
    }

    public HumanInterfaceDeviceEvent(Object source,
        Point3d pos,
        Vector3d rot,
        DeviceButton buttonBox[]) {

        this(source, pos, rot, buttonBox, new Vector2d(0.0, 0.0));
    }

    /**
     * The references are stored as given, so later changes the caller makes to pos, rot, buttonBox
     * or valuator show up in this event.
     */
    public HumanInterfaceDeviceEvent(Object source,
        Point3d pos,
        Vector3d rot,
        DeviceButton buttonBox[],
        Vector2d  valuator) {
        super(source);
        position = pos;
        rotation = rot;
        this.button = buttonBox;
        this.valuator = valuator;
    }

    public HumanInterfaceDeviceEvent(Object source,
        Point2d pos,
        Button buttonBox[]) {

        // A 2D point is lifted to z = 0. For example, x 3 and y 4 end up as position (3, 4, 0),
        // with zero rotation and valuator, once the last constructor copies them.
        this(source, new org.sytevan.deviceIO.IO.Point3d(pos.x, pos.y, 0.0, true),
                new org.sytevan.deviceIO.IO.Vector3d(0.0, 0.0, 0.0, false), buttonBox,
                new org.sytevan.deviceIO.IO.Vector2d(0.0, 0.0, false));
    }

    public HumanInterfaceDeviceEvent(Object source,
        org.sytevan.deviceIO.IO.Point3d pos,
        Button buttonBox[]) {

        this(source, pos, new org.sytevan.deviceIO.IO.Vector3d(0.0, 0.0, 0.0, false), buttonBox,
                new org.sytevan.deviceIO.IO.Vector2d(0.0, 0.0, false));
    }

    public HumanInterfaceDeviceEvent(Object source,
        org.sytevan.deviceIO.IO.Point3d pos,
        org.sytevan.deviceIO.IO.Vector3d rot,
        Button buttonBox[],
        org.sytevan.deviceIO.IO.Vector2d valuator) {
        super(source);
        // pos, rot and valuator must be non-null, since their fields are read directly.
        position = new Point3d(pos.x, pos.y, pos.z);
        rotation = new Vector3d(rot.x, rot.y, rot.z);
        // buttonBox must be non-null because its length is read; an empty array gives an empty
        // button array.
        button = new DeviceButton[buttonBox.length];
        for(int i = 0; i < buttonBox.length; ++i)
            button[i] = new DeviceButton(buttonBox[i]);
        this.valuator = new Vector2d(valuator.x, valuator.y);
    }
}
