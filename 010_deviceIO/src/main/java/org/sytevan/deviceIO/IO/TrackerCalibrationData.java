/*
 * Describes a tracker calibration grid: the grid counts along X, Y and Z plus two
 * three-dimensional point arrays, samplePoint and measuredPoint. The constructor stores the arrays
 * as given, without checking their sizes against the counts.
 */
package org.sytevan.deviceIO.IO;

public final class TrackerCalibrationData implements org.omg.CORBA.portable.IDLEntity{

    public int numberOfGridX = 0;
    public int numberOfGridY = 0;
    public int numberOfGridZ = 0;
    public Point3f[][][] samplePoint = null;
    public Point3f[][][] measuredPoint = null;

    public TrackerCalibrationData() {}

    public TrackerCalibrationData(int _numberOfGridX,int _numberOfGridY,int _numberOfGridZ,Point3f[][][] _samplePoint,Point3f[][][] _measuredPoint){
	numberOfGridX = _numberOfGridX;
	numberOfGridY = _numberOfGridY;
	numberOfGridZ = _numberOfGridZ;
	samplePoint = _samplePoint;
	measuredPoint = _measuredPoint;
    }

}


// ***** EOF *****
