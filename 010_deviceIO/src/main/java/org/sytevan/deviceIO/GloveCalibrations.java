package org.sytevan.deviceIO;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Vector;

import org.sytevan.deviceIO.hand.cyberglove.VhtCyberGlove;

/**
 * These classes are for internal use only.
 */
class GloveCalibrations implements Serializable{
	private GloveCalibration current;		// current calibration (may be null)

	private Vector calibrationTable;

	private boolean enabled = false;	// whether the current calibration is applied to the glove

	/**
	 * The glove and hand type are transient and must be supplied again through setVhtGlove after
	 * deserialization.
	 */
	private transient VhtCyberGlove glove;
	private transient int handTypeGHM;

	/**
	This function is for internal use only.	
	*/
	public GloveCalibrations(int handTypeGHM, VhtCyberGlove glove) {
		this.glove = glove;
		this.handTypeGHM = handTypeGHM;

		this.current = null;

		calibrationTable = new Vector(10);
	}

	/**
	This function is for internal use only.	
	*/
	public void setVhtGlove(int handTypeGHM, VhtCyberGlove glove) {
		this.glove=glove;
		this.handTypeGHM=handTypeGHM;

		// Re-applies the stored flag so a newly attached glove gets the current gains and offsets
		// at once; does nothing while no calibration is current.
		setEnabled(isEnabled());
	}

	/**
	This function is for internal use only.	
	*/
	public boolean setEnabled(boolean flag) {
		// With no current calibration the flag is left unchanged and false is returned, so enabled
		// stays false until a calibration exists.
		if (current == null) return false;
		
		this.enabled = flag;
		
		//--- reset or restore the devices
		if (this.glove != null) {						// -> for hand
			if (enabled) {										// -> for calibration
				// Both arrays hold 22 entries, one per GLOVE_SENSOR_MAP row; rows of length zero
				// have no glove sensor and are skipped.
				float[] gain = new float[22];
				float[] offset = new float[22];
				current.getAngleGain(gain);
				current.getAngleOffset(offset);

				for(int i=0; i<22; i++) {
					if (GloveDeviceManager.GLOVE_SENSOR_MAP[i].length != 0) {
						// Each map row gives the two indices the glove uses to address a sensor;
						// the float offset is truncated toward zero, so 3.9 becomes 3.
						glove.setSensorOffset(GloveDeviceManager.GLOVE_SENSOR_MAP[i][0], GloveDeviceManager.GLOVE_SENSOR_MAP[i][1], (int)offset[i]);
						glove.setSensorGain(GloveDeviceManager.GLOVE_SENSOR_MAP[i][0], GloveDeviceManager.GLOVE_SENSOR_MAP[i][1], gain[i]);						
					}					
				}
			} else {												// -> for no calibration.
				// Hand type 0 takes the right-hand defaults and 1 the left-hand defaults; any
				// other value zeroes every offset and gain.
				if (this.handTypeGHM == 0) {			// -> for RIGHT HAND
					for(int i=0; i<22; i++){
						if (GloveDeviceManager.GLOVE_SENSOR_MAP[i].length != 0){
							glove.setSensorOffset(GloveDeviceManager.GLOVE_SENSOR_MAP[i][0], GloveDeviceManager.GLOVE_SENSOR_MAP[i][1], GloveDeviceManager.DEFAULT_R_OFFSET[i]);
							glove.setSensorGain(GloveDeviceManager.GLOVE_SENSOR_MAP[i][0], GloveDeviceManager.GLOVE_SENSOR_MAP[i][1], GloveDeviceManager.DEFAULT_R_GAIN[i]);		
						}											
					}
				} else if (this.handTypeGHM == 1) {	// -> for LEFT HAND						
					for( int i = 0 ; i < 22 ; i++ ){
						if (GloveDeviceManager.GLOVE_SENSOR_MAP[i].length != 0) {
							glove.setSensorOffset(GloveDeviceManager.GLOVE_SENSOR_MAP[i][0], GloveDeviceManager.GLOVE_SENSOR_MAP[i][1], GloveDeviceManager.DEFAULT_L_OFFSET[i]);
							glove.setSensorGain(GloveDeviceManager.GLOVE_SENSOR_MAP[i][0],GloveDeviceManager.GLOVE_SENSOR_MAP[i][1], GloveDeviceManager.DEFAULT_L_GAIN[i]);
						}				
					}
				} else {
					for( int i = 0 ; i < 22 ; i++ ){
						if (GloveDeviceManager.GLOVE_SENSOR_MAP[i].length != 0) {
							glove.setSensorOffset(GloveDeviceManager.GLOVE_SENSOR_MAP[i][0], GloveDeviceManager.GLOVE_SENSOR_MAP[i][1], 0);
							glove.setSensorGain(GloveDeviceManager.GLOVE_SENSOR_MAP[i][0],GloveDeviceManager.GLOVE_SENSOR_MAP[i][1], 0.0);
						}
					}
				}
			}
		}		
		return true;
	}
	
	/**
	This function is for internal use only.	
	*/
	public boolean isEnabled() {
		return enabled;
	}

	/**
	This function is for internal use only.	
	*/
	public boolean setCurrent(String id) {
		 // Disabling first writes the uncalibrated defaults to the glove, so the old gains are not
		 // left on the device after switching.
		 if (this.current!=null && isEnabled()){		// disable the applied calibration before switching to another one
			setEnabled(false);
		 }
		 
		 for (int i=0; i<this.calibrationTable.size(); i++) {
			 GloveCalibration cal = (GloveCalibration)this.calibrationTable.get(i);
			 // When no ID matches, the previous calibration stays current but has already been
			 // disabled, and false is returned.
			 if (cal.getID().equals(id)) {
				 this.current = cal;
				 return true;
			 }
		 }
		 return false;
	}
	
	/**
	This function is for internal use only.	
	*/
	public GloveCalibration getCurrentGloveCalibration() {
		if (this.current == null) return null;
				
		return this.current;
	}
	
	/**
	This function is for internal use only.	
	*/
	public void getCurrentGloveRawData(int[] rawData) {
		// not implemented
	}

	/**
	This function is for internal use only.	
	*/
	public boolean addGloveCalibration(GloveCalibration cal) {
		//--- search the calibration table
		boolean calFound = false;
		GloveCalibration tmpCal = null;
		for(int i = 0; i < calibrationTable.size(); i ++) {
			tmpCal = (GloveCalibration)calibrationTable.get(i);
			// IDs must be unique; a calibration whose ID is already in the table is rejected with
			// false.
			if ((tmpCal.getID()).equals(cal.getID())) {
				calFound = true;
				break;
			}
		}
		if (calFound) {
			return false;				
		} else {
			// The first calibration added becomes current, so setEnabled can work without an
			// explicit setCurrent.
			if (calibrationTable.size() == 0) {
				current = cal;
			}
			return calibrationTable.add(cal);		
		}
	}

	/**
	This function is for internal use only.	
	*/
	public boolean removeGloveCalibration(GloveCalibration cal) {
		// Vector.remove matches by equals, while the current check below compares identity.
		if (calibrationTable.remove(cal)){
			// When the removed item was current, it is disabled and the first remaining entry
			// becomes current, or null when the table is empty.
			if (current != null && current == cal){	// remove the @current item
				if (isEnabled()) setEnabled(false);
				if (calibrationTable.size()==0) {
					current = null;
				} else {
					current = (GloveCalibration)calibrationTable.get(0);
				}							
			}	
			return true;
		} else {
			return false;
		}		
	}

	/**
	This function is for internal use only.	
	*/
	public GloveCalibration removeGloveCalibration(String id) {
		//--- search the calibration table
		boolean calFound = false;
		int foundIndex = -1;
		GloveCalibration calibrationFound = null;
		GloveCalibration tmpCal = null;
		for(int i = 0; i < calibrationTable.size(); i ++) {
			tmpCal = (GloveCalibration)calibrationTable.get(i);
			if ((tmpCal.getID()).equals(id)) {
				calFound = true;
				foundIndex = i;
				calibrationFound = tmpCal;		// remember the calibration
				break;
			}
		}

		if (calFound) {
			calibrationTable.remove(foundIndex);	// from the calibrationTable			
			if (current != null && current == calibrationFound){	// remove the @current item
				if (isEnabled()) setEnabled(false);
				if (calibrationTable.size()==0) {
					current = null;
				} else {
					current = (GloveCalibration)calibrationTable.get(0);
				}							
			}
		}
		
		// Returns null when no calibration carries the ID.
		return calibrationFound;
	}
	
	/**
	This function is for internal use only.	
	*/
	public int getNumOfGloveCalibration() {
		return calibrationTable.size();		
	}
	
	/**
	This function is for internal use only.	
	*/
	public GloveCalibration getGloveCalibration(int index) {
		if (0<=index && calibrationTable.size()>index)  {
			return (GloveCalibration)calibrationTable.get(index);
		} else {
			return null;
		}		
	}
	/**
	This function is for internal use only.	
	*/
	public GloveCalibration getGloveCalibration(String calID) {
		for(int i = 0; i < this.calibrationTable.size(); i++) {
			GloveCalibration cal = (GloveCalibration)calibrationTable.get(i);
			if ((cal.getID()).equals(calID)) return cal;
		}
		return null;
	}

	/**
	This function is for internal use only.	
	*/
	private void readObject(ObjectInputStream ois) throws ClassNotFoundException, IOException {
		ois.defaultReadObject();
	}

	/**
	This function is for internal use only.	
	*/
	private void writeObject(ObjectOutputStream oos) throws IOException {
		oos.defaultWriteObject();
	}
}
