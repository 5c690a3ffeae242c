package org.sytevan.deviceIO;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Vector;

import org.sytevan.deviceIO.hand.cyberglove.VhtCyberGlove;

/**
 * Holds a table of calibrations keyed by ID and one current entry, and pushes the current entry's
 * values or the built-in defaults to the glove. The glove and hand type are transient and must be
 * supplied again through setVhtGlove after deserialization.
 */
public class CalibrationSpace implements Serializable
{
	/////////////////////////////////////////////////////////////////////////////
	public static final float[] STD_R_GLOVE_ANGLE_WHEN_FLATTEN =
	{
		-0.64752f, 0.13740f, 0.08562f, -0.64125f,
		 0.14400f, -0.00000f, -0.22052f, 0.15429520f,
		 0.17100f, 0.08705f, -0.22110f, -0.03877480f,
		 0.13503f, 0.03356f, -0.19899f, -0.07549480f,
		 0.09414f, -0.05271f,  -0.03952f, -0.24833480f,
		-0.30940f, -0.16710f
	};
	/**
	 * Standard angles for each of the 22 glove slots; index i lines up with GLOVE_SENSOR_MAP[i]
	 * and with the gain and offset tables below.
	 */
	public static final float[] STD_R_GLOVE_ANGLE_WHEN_FIST =
	{
		-1.60531f, -0.44655f,  -0.67069f, -0.060750f,
		-1.47200f, -1.78074f,  -0.22052f, 0.12087136f,
		-1.59030f, -1.82805f,  -0.61908f, -0.03178864f,
		-1.62036f, -2.01360f,  -0.62645f, -0.05626864f,
		-1.71021f, -2.31924f,  -0.34580f, -0.21718864f,
		 0.07280f, -0.11140f
	};
	public static final float[] STD_R_GLOVE_ANGLE_WHEN_OK_SIGN =
	{
		-1.48390f, -0.04580f, -0.44237f, -0.14850f,
		-0.88000f, -1.01974f, -0.32780f,  0.03763616f,
		-0.34200f, -0.13928f, -0.191620f, 0.00171616f,
		-0.00000f, -0.05034f, -0.19899f, -0.04112384f,
		-0.06276f, -0.07028f, -0.03952f, -0.20800383f,
		-0.26390f, -0.25622f
	};

	/////////////////////////////////////////////////////////////////////////////
	public static final float[] STD_L_GLOVE_ANGLE_WHEN_FLATTEN =
	{
		-0.82600f, 0.446960f,  -0.07626f,  0.539220f,
		-0.32320f, -0.102130f, -0.014024328f, -0.13979952f,
		-0.31914f, -0.079200f, -0.011456755f,  0.06225048f,
		-0.15813f, -0.232440f,  -0.022225726f, 0.01329048f,
		-0.20860f,-0.019450f,  -0.003185443f, 0.34109047f,
		-0.72800f,-0.193920f
	};
	public static final float[] STD_L_GLOVE_ANGLE_WHEN_FIST =
	{
		-1.31275f, -0.47112f , -0.67363f,   0.16302f,
		-1.03424f, -1.794570f, -0.725477160f, -0.17892031f,
		-0.95742f, -1.837440f, -0.768014670f,  0.01863968f,
		-0.80822f, -2.342280f, -1.35742060f ,  0.14103968f,
		-0.61090f, -2.625750f, -1.75988270f ,  0.48671967f,
		-0.53690f,  0.016160f
	};
	public static final float[] STD_L_GLOVE_ANGLE_WHEN_OK_SIGN =
	{
		-1.44550f, -0.10872f, -0.44485f,   0.07524f,
		-0.98576f, -1.035890f, -0.167280500f, -0.16157617f,
		-0.51417f,  0.047520f,  0.008801009f,  0.06741384f,
		-0.14056f,  0.017880f,  0.0031419022f,  0.02457384f,
		-0.08940f,  0.038900f,  0.007097227f,  0.34641385f,
		-0.87360f,  0.258560f
	};

	/////////////////////////////////////////////////////////////////////////////
	public static final float[] DEFAULT_R_GAIN =
	{
		 0.01349f, 0.01145f, 0.01427f,  0.00675f,
		 0.01600f, 0.01522f, 0.00596f, -100f,
		 0.01710f, 0.01741f, 0.00737f, -100f,
		 0.01929f, 0.01678f, 0.00737f, -100f,
		 0.01569f, 0.01757f, 0.00988f, -100f,
		 0.00910f, 0.01114f
	};
	/**
	 * Offsets are ints; calibrated offsets are cast to int when sent, dropping any fractional
	 * part.
	 */
	public static final int[] DEFAULT_R_OFFSET =
	{
		32, 101, 114, 91,
		96, 87, 45, -100,
		91, 74, 61, -100,
		96, 71, 53, -100,
		87, 70, 81, -100,
		71, 136		
	};

	/////////////////////////////////////////////////////////////////////////////
	public static final float[] DEFAULT_L_GAIN =		
	{		
		 0.01475f, 0.01208f, 0.01271f, 0.00627f,
		 0.01616f, 0.01459f, 0.00753f, -100f,
		 0.01773f, 0.01584f, 0.01051f, -100f,
		 0.01757f, 0.01788f, 0.01051f, -100f,
		 0.01490f, 0.01945f, 0.00988f, -100f,
		 0.00910f, 0.01616f
	};
	public static final int[] DEFAULT_L_OFFSET =
	{
		47, 114, 109, 103,
		84, 64, 65, -100,
		81, 69, 91, -100,
		87, 68, 81, -100,
		89, 68, 101, -100,
		71, 147		
	};
	/////////////////////////////////////////////////////////////////////////////
	static final int[][] GLOVE_SENSOR_MAP =
	{
		{0, 0}, {0, 1}, {0, 2}, {0, 3},	{1, 0}, {1, 1}, {1, 2}, new int[0],
		{2, 0}, {2, 1}, {2, 2},	new int[0],	{3, 0}, {3, 1}, {3, 2},	new int[0],
		{4, 0}, {4, 1}, {4, 2},	new int[0],	{5, 0}, {5, 1}
	};
  
	/////////////////////////////////////////////////////////////////////////////
	private CalibrationData current; // current Calibration Data
	/**
	 * Raw Vector of CalibrationData. IDs are kept unique by addCalibrationData.
	 */
	private Vector calibrationTable; // Calibration Data Table(=Vector)
	private boolean enabled = false; // Calibration Enabled flag
	private transient VhtCyberGlove glove;
	/**
	 * The hand type is 0 for right, 1 for left; any other value means zero gain and offset.
	 */
	private transient int handTypeGHM;
  

//////////////////////////////////////////////////////////////////////////
	/**
	 * @param handTypeGHM
	 * @param glove
	 *            VR System device
	 */
	public CalibrationSpace(int handTypeGHM, VhtCyberGlove glove)
	{
	   this.glove = glove;
		this.handTypeGHM = handTypeGHM;
	    current = null;
		calibrationTable = new Vector(10);
	}
//////////////////////////////////////////////////////////////////////////
	/**
	 * Set the glove and hand type, then reapply the current enabled state.
	 * 
	 * @param handTypeGHM
	 * @param glove
	 */
	public void setVhtGlove(int handTypeGHM, VhtCyberGlove glove)
	{
	   this.glove = glove;
		this.handTypeGHM = handTypeGHM;
		// Re-sends the state to the newly attached glove. With no current data this does nothing
		// and leaves enabled unchanged.
		setEnabled(isEnabled());
	}
//////////////////////////////////////////////////////////////////////////
	/**
	 * Enable or disable the current calibration data. When enabled, its gain
	 * and offset are sent to the glove; otherwise the default values are sent.
	 * 
	 * @param flag
	 *            true to enable calibration
	 * @return status. if current calibration data exists, return true.
	 */
	public boolean setEnabled(boolean flag)
	{
		// Returns without touching the flag, so enabling cannot take effect before a current
		// calibration exists.
		if (current == null)
		{
				// There is not calibration data to be sent
				return false;
		}
		enabled = flag;
		if (glove != null)
		{
			if(enabled)
			{
			    float[] gain = new float[22];
			    float[] offset = new float[22];
			    current.getGloveAngleGain(gain);
			    current.getGloveAngleOffset(offset);
				for (int i = 0; i < 22; i++)
				{
					if (GLOVE_SENSOR_MAP[i].length != 0)
					{
						// The offset is truncated toward zero by the int cast, so 102.7 is sent as
						// 102.
						glove.setSensorOffset(GLOVE_SENSOR_MAP[i][0], GLOVE_SENSOR_MAP[i][1], (int) offset[i]);
						glove.setSensorGain(GLOVE_SENSOR_MAP[i][0], GLOVE_SENSOR_MAP[i][1], (double) gain[i]);
					}
				}
			}
			else 
			{
			    // Disabling writes the defaults for the hand type rather than leaving the old
			    // calibrated values on the glove.
			    if (handTypeGHM == 0)
			    {
					for (int i = 0; i < 22; i++)
					{
						if (GLOVE_SENSOR_MAP[i].length != 0)
						{
							glove.setSensorOffset(GLOVE_SENSOR_MAP[i][0], GLOVE_SENSOR_MAP[i][1], CalibrationSpace.DEFAULT_R_OFFSET[i]);
							glove.setSensorGain(GLOVE_SENSOR_MAP[i][0], GLOVE_SENSOR_MAP[i][1], CalibrationSpace.DEFAULT_R_GAIN[i]);
						}
					}
			    }
					else if (handTypeGHM == 1)
			    {
					for (int i = 0; i < 22; i++)
					{
						if (GLOVE_SENSOR_MAP[i].length != 0)
						{
							glove.setSensorOffset(GLOVE_SENSOR_MAP[i][0], GLOVE_SENSOR_MAP[i][1], CalibrationSpace.DEFAULT_L_OFFSET[i]);
							glove.setSensorGain(GLOVE_SENSOR_MAP[i][0], GLOVE_SENSOR_MAP[i][1], CalibrationSpace.DEFAULT_L_GAIN[i]);
						}
					}
			    }
					else
			    {
					for (int i = 0; i < 22; i++)
					{
						if (GLOVE_SENSOR_MAP[i].length != 0)
						{
							glove.setSensorOffset(GLOVE_SENSOR_MAP[i][0], GLOVE_SENSOR_MAP[i][1], 0);
							glove.setSensorGain(GLOVE_SENSOR_MAP[i][0], GLOVE_SENSOR_MAP[i][1], 0.0);							
						}
					}					
				}
			}
		}
		return true;
	}
	public boolean isEnabled()
	{
		return enabled;
	}
//////////////////////////////////////////////////////////////////////////
	/**
	 * Set calibration data of glove specified by String id.
	 * 
	 * @param id
	 *            Calibration data ID to be set
	 * @return status. if calibration data exists, return true.
	 */
	public boolean setCurrent(String id)
	{
		
		// is calibration data sent ?
		if (current != null && isEnabled())
		{
		    // Cancel current CalibrationData !!
		    setEnabled(false);
		}
		for (int i = 0; i < calibrationTable.size(); i++)
		{
			CalibrationData data = (CalibrationData)calibrationTable.get(i);
			if (data.getID().equals(id))
			{
				// Calibration ID is exists
				current = data; // set current calibration data
				return true;
			}
		}
		//Calibration ID is not exists
		return false;
	}
//////////////////////////////////////////////////////////////////////////
	/**
	 * Get current calibration data.
	 * 
	 * @return current calibration data, or null if there is none.
	 */
	public CalibrationData getCurrentCalibrationData()
	{
	    // Same result as returning current directly.
	    if (current == null) return null;
    	return current;
	}
//////////////////////////////////////////////////////////////////////////
	/**
	 * Add calibration data.
	 * 
	 * @param data
	 *            Calibration data.
	 * @return status. if calibration data additional successfully, return true;
	 *         if its ID already exists, return false.
	 */
	public boolean addCalibrationData(CalibrationData data)
	{
		// is Calibration ID exist?
		for (int i = 0; i < calibrationTable.size(); i++)
		{
			// Throws if data is null. The ID comparison uses equals, so a null ID in the table
			// throws as well.
			if (((CalibrationData)calibrationTable.get(i)).getID().equals(data.getID()))
			{
				// Id is already exist in table.
				return false;
			}
		}
		if (calibrationTable.size() == 0)
		{
			// The first entry added becomes current but is not enabled.
			current =data; //if table size 0,current=data
		}

		return calibrationTable.add(data);
	}

//////////////////////////////////////////////////////////////////////////
	/**
	 * Remove calibration data.
	 * 
	 * @param data
	 *            Calibration data
	 * @return status. if calibration data is removed successfully, return true;
	 */
	public boolean removeCalibrationData(CalibrationData data)
	{
		// remove data.
		if (calibrationTable.remove(data))
		{
			// Succeed to remove data
			if (current != null)
			{
			    // The identity check means only removing the very object that is current resets
			    // state; remove itself matches by equals.
			    if(current == data)
			    {
			    	if (isEnabled())
					{
						// Defaults go to the glove before current changes, so the replacement
						// entry starts disabled.
						setEnabled(false);
					}
					if (calibrationTable.size() == 0)
					{
				      	  current = null;
					}
					else
					{
						// set current table 0 data
						  current =(CalibrationData)(calibrationTable.get(0));
					}
		        }
		    }
			return true;
		}
		else
		{
			// Fail to remove data.
			return false;
		}
	}

//////////////////////////////////////////////////////////////////////////
	/**
	 * Remove calibration data by specified id
	 * 
	 * @param id
	 *            id of calibration data
	 * @return the removed calibration data, or null if no calibration data
	 *         is associated with the specified id.
	 */
	public CalibrationData removeCalibrationData(String id)
	{
		for (int i = 0; i < calibrationTable.size(); i++)
		{
			if (((CalibrationData)calibrationTable.get(i)).getID().equals(id))
			{
			     // Find calibration data.
			     CalibrationData calData =(CalibrationData)(calibrationTable.remove(i));
			     if(current != null) 
			     {
			    	 // Same rule as removal by object: disable and send defaults, then fall back
			    	 // to entry 0 or null.
			    	 if(current == calData)// if Current Calibration Data will be removed.
			    	 {
			    		if (isEnabled())
						{
							setEnabled(false);
						}
			    		if (calibrationTable.size() == 0)
						{
			    			current = null;
						}
			    		else
			    		{
						// set current table 0 of Data.
			    			current =(CalibrationData)(calibrationTable.get(0));
			    		}
			        }
			    }
				return calData;
			}
		}
		// Fail to remove data.
		return null;
	}

//////////////////////////////////////////////////////////////////////////
	/**
	 * Get number of calibra. data. After confirm number of calibration data,
	 * finds data of each index.
	 * 
	 * @return number of calibration data
	 */
	public int getNumOfCalibrationData()
	{
		return calibrationTable.size();
	}

//////////////////////////////////////////////////////////////////////////
	/**
	 * Get specified calibration data. If index is out of range,
	 * return null.
	 * 
	 * @param index
	 *            Index of calibration data
	 * @return specified calibration data. 
	 *         If index is out of range, return null.
	 */
	public CalibrationData getCalibrationData(int index)
	{
		if (index < 0)
		{
			return null;
		}
		// Indices past the end yield null rather than an exception.
		if (calibrationTable.size() > index)
		{
			return (CalibrationData)calibrationTable.get(index);
		}
		else
		{
			return null;
		}
	}
//////////////////////////////////////////////////////////////////////////
	/**
	 * Get calibration data of glove specified by String calID.
	 * 
	 * @param calID
	 *            Calibration data ID to be get
	 * @return matching calibration data, or null if none exists.
	 */
	public CalibrationData getCalibrationData(String calID)
	{
		for (int i = 0; i < calibrationTable.size(); i++)
		{
			CalibrationData calData =  (CalibrationData)calibrationTable.get(i);
			// The first matching ID wins; uniqueness comes from addCalibrationData.
			if (calData.getID().equals(calID))
			{
			    return calData;
			}
		}
    	return null;
	}

/////////////////////////////////////////////////////////////////////////
	/**
	 * Get current sensor value of glove. Currently does nothing; rawData is
	 * left unchanged.
	 * 
	 * @param rawData
	 *            buffer for sensor values of glove.
	 */
	public void getCurrentGloveRawData(int[] rawData)
	{
	}
//////////////////////////////////////////////////////////////////////////

	
	/**
	 * Load calibration data from the stream.
	 * 
	 * @param ois
	 *            Java ObjectInputStream
	 */
	private void readObject(ObjectInputStream ois) throws ClassNotFoundException, IOException
	{

		// Transient fields come back as null and 0, so the glove and hand type are unset until
		// setVhtGlove is called.
		ois.defaultReadObject();
	}

	/**
	 * Save calibration data to the stream.
	 * 
	 * @param oos
	 *            Java ObjectOutputStream
	 */
	private void writeObject(ObjectOutputStream oos) throws IOException
	{
		oos.defaultWriteObject();
	}

} // end of class
