/*
 * Plain IDL struct bundling a Point3d position, an Angle3d angle, a Vector2d valuator and a Button
 * array.
 */
package org.sytevan.deviceIO.IO;

final public class DirectInputDeviceData implements org.omg.CORBA.portable.IDLEntity {


    public Point3d pos;
    public Angle3d angle;
    public Vector2d valuator;
    public Button[] button;

    /**
     * Leaves all four fields null; callers must fill them before use.
     */
    public  DirectInputDeviceData() {
        pos = null;
        angle = null;
        valuator = null;
        button = null;
    }

    public  DirectInputDeviceData(
            Point3d _pos, 
            Angle3d _angle, 
            Vector2d _valuator, 
            Button[] _button
    ) {
        // Stores the given references directly, the array too, so later changes the caller makes
        // to them show through.
        pos = _pos;
        angle = _angle;
        valuator = _valuator;
        button = _button;
    }

} // DirectInputDeviceData
