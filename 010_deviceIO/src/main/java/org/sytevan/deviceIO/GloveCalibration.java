/*
 * Holds a glove calibration under an ID as two 22-entry float arrays, angle offsets and gains.
 * Each array accessor copies exactly 22 values in or out, so the internal arrays are never handed
 * out.
 */
package org.sytevan.deviceIO;

class GloveCalibration implements java.io.Serializable {
    private String id;
    private float[] angleOffset;
    private float[] angleGain;

    public GloveCalibration(String id) {
	this.id = id;
	angleOffset = new float[22];
	angleGain = new float[22];
    }

    public String getID() {
	return id;
    }
    /**
     * Each source array must hold at least 22 entries or arraycopy throws
     * ArrayIndexOutOfBoundsException; the same holds for the target arrays in the getters.
     */
    public void setCalibrationData(org.sytevan.deviceIO.IO.GloveCalibrationData calData) {
	System.arraycopy(calData.gloveAngleOffset, 0, angleOffset, 0,
			22);
	System.arraycopy(calData.gloveAngleGain, 0, angleGain, 0,
			22);
    }
    public void getCalibrationData(org.sytevan.deviceIO.IO.GloveCalibrationData calData) {
	System.arraycopy(angleOffset, 0, calData.gloveAngleOffset, 0,
			22);
	System.arraycopy(angleGain, 0, calData.gloveAngleGain, 0,
			22);
    }

    public void getAngleOffset(float [] angleOffset) {
	System.arraycopy(this.angleOffset, 0, angleOffset, 0,
			22);
    }

    public void getAngleGain(float [] angleGain) {
	System.arraycopy(this.angleGain, 0, angleGain, 0,
			22);
    }
}
