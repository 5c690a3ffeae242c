/*
 * Keeps a table of tracker calibrations with unique IDs, one of them selected as current, plus an
 * enabled flag that can only be set while a calibration is current. Switching or removing the
 * current calibration always clears the flag first, and removal falls back to the first remaining
 * entry or to null.
 */
package org.sytevan.deviceIO;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Vector;

class TrackerCalibrations implements Serializable
{
  private TrackerCalibration current;
  private Vector calibrationTable;
  private boolean enabled = false;

  public TrackerCalibrations()
  {
    current = null;
    calibrationTable = new Vector(10);
  }

  public boolean setEnabled(boolean flag)
  {
    // With no current calibration the flag is left unchanged and false is returned.
    if (current == null) return false;

    enabled = flag;
    return true;
  }

  public boolean isEnabled()
  {
    return enabled;
  }

  public boolean setCurrent(String id)
  {
    // tracker switch, if enabled ,then turn off enabled
    if (current != null)
      if (isEnabled()) setEnabled(false);

    // The flag is cleared before the lookup, so an unknown ID leaves current unchanged but
    // disabled.
    for (int i = 0; i < calibrationTable.size(); i++) {
      TrackerCalibration cal = (TrackerCalibration) calibrationTable.get(i);
      if (cal.getID().equals(id)) {
        current = cal;
        return true;
      }
    }
    return false;
  }

  public TrackerCalibration getCurrentTrackerCalibration()
  {
    if (current == null)
      return null;
    else
      return current;
  }

  public boolean addTrackerCalibration(TrackerCalibration cal)
  {
    for (int i = 0; i < calibrationTable.size(); i++) {
      TrackerCalibration tmp = (TrackerCalibration) calibrationTable.get(i);
      // A calibration whose ID is already present is rejected and the table is left unchanged.
      if (tmp.getID().equals(cal.getID())) {
        return false;
      }
    }
    
    // The first calibration added becomes current; later additions never replace it here.
    if (calibrationTable.size() == 0) current = cal;

    return calibrationTable.add(cal);
  }

  public boolean removeTrackerCalibration(TrackerCalibration cal)
  {
    // Vector.remove matches by equals, which TrackerCalibration does not override, so only the
    // same instance is removed.
    if (calibrationTable.remove(cal)) {
      if (current != null)
	if (current == cal) {
	  // Disabling runs while current is still set, so setEnabled succeeds before the first
	  // remaining entry, or null, becomes current.
	  if (isEnabled()) setEnabled(false);
	  if (calibrationTable.size() == 0) {
	    current = null;
	  } else {
	    current = (TrackerCalibration) calibrationTable.get(0);
	  }
	}
      return true;
    } else {
      return false;
    }
  }

  public TrackerCalibration removeTrackerCalibration(String id)
  {
    for (int i = 0; i < calibrationTable.size(); i++) {
      TrackerCalibration tmp = (TrackerCalibration) calibrationTable.get(i);
      if (tmp.getID().equals(id)) {
        tmp = (TrackerCalibration) calibrationTable.remove(i);
        if (current != null)
	  if (current == tmp) {
	    if (isEnabled()) setEnabled(false);
	    if (calibrationTable.size() == 0) {
	      current = null;
	    } else {
	      current = (TrackerCalibration) calibrationTable.get(0);
	    }
	  }
        return tmp;
      }
    }

    return null;
  }

  public int getNumOfTrackerCalibration()
  {
    return calibrationTable.size();
  }

  public TrackerCalibration getTrackerCalibration(int index)
  {
    // Out-of-range indexes give null instead of an exception.
    if (index < 0) return null;
    if (calibrationTable.size() <= index) 
      return null;
    else
      return (TrackerCalibration) calibrationTable.get(index);

  }

  public TrackerCalibration getTrackerCalibration(String calID)
  {
    for (int i = 0; i < calibrationTable.size(); i++) {
      TrackerCalibration cal = (TrackerCalibration) calibrationTable.get(i);
      if (cal.getID().equals(calID)) {
        return cal;
      }
    }

    return null;
  }

  private void readObject(ObjectInputStream ois)
     throws ClassNotFoundException, IOException
  {
    // Default serialization restores current as the same object as its entry in the table.
    ois.defaultReadObject();
  }

  private void writeObject(ObjectOutputStream oos) throws IOException
  {
    oos.defaultWriteObject();
  }
}
