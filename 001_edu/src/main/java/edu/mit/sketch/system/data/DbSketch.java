/*
 * Holds one stored sketch: its id, device, task, author, creation time, study and strokes, with
 * each stroke mapped to its stored stroke id. Strokes are read out in the map's insertion order,
 * either as a new list or wrapped in a toolkit StrokeSet. A stroke's id is looked up using the
 * stroke object itself as the key.
 */
package edu.mit.sketch.system.data;

import edu.mit.sketch.toolkit.StrokeData;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class DbSketch {
  private int m_device;
  private String m_task;
  private int m_author;
  private int m_id;
  private Timestamp m_creationDate;
  private int m_study;
  
  private LinkedHashMap<StrokeData,Integer> m_strokes;
  
  public DbSketch(int argId,
                     int argDevice,
                     String argTask,
                     int argAuthor,
                     Timestamp argCreationDate,
                     int argStudy,
                     LinkedHashMap<StrokeData,Integer> argStrokes) {
    m_id = argId;
    m_device = argDevice;
    m_task = argTask;
    m_author = argAuthor;
    m_creationDate = argCreationDate;
    m_study = argStudy;
    m_strokes = argStrokes;
  }

  public int getDevice() {return m_device;}
  public void setDevice(int argDevice) {m_device = argDevice;}

  public String getTask() {return m_task;}
  public void setTask(String argTask) {m_task = argTask;}

  public int getAuthor() {return m_author;}
  public void setAuthor(int argAuthor) {m_author = argAuthor;}

  public Timestamp getCreationDate() {return m_creationDate;}
  public void setCreationDate(Timestamp argCreationDate) {m_creationDate = argCreationDate;}
  
  public int getStudy() {return m_study;}
  public void setStudy(int argStudy) {m_study = argStudy;}
  
  /**
   * Builds a new list from the keys, so changing the list leaves the sketch's map as it was; the
   * order follows insertion into the LinkedHashMap.
   */
  public ArrayList<StrokeData> getStrokes() {
    return new ArrayList<StrokeData>(m_strokes.keySet());
  }
  
  public edu.mit.sketch.toolkit.StrokeSet getStrokeSet() {
	  return new edu.mit.sketch.toolkit.StrokeSet(getStrokes());
  }
  
  /**
   * Unboxes the mapped value, so a stroke that is not a key of the map causes a
   * NullPointerException.
   */
  public int getStrokeId(StrokeData stroke) {
    return m_strokes.get(stroke).intValue();
  }

  public int getId() {return m_id;}
  
  @Override
  public String toString() {
    return new StringBuilder().append(m_author).append("_").append(m_task).toString();
  }
}
