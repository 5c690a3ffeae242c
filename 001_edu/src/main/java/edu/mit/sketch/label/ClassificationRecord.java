package edu.mit.sketch.label;

import edu.mit.sketch.system.Logging;
import edu.mit.sketch.system.data.DbLabel;
import edu.mit.sketch.toolkit.StrokeData;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Logger;

/** Used by the labling UIs to store the accumulated labels for a
 *  single stroke.  It is then used by a LabelManager to add labels to
 *  a stroke or find strokes that fit a certain criteria (for example
 *  all the CoA lines,) 
 */
public class ClassificationRecord implements Serializable {
    /**
     * The stroke's database id comes from its "db.id" property, so getStrokeId needs that property
     * set as an Integer.
     */
    private static final Logger LOG = Logging.DATA;
    private StrokeData m_stroke;
    /**
     * Maps DbLabel to Boolean, where false is an explicit negative and an absent key means the
     * label was never set.
     */
    private HashMap m_classes;
    private DbLabel m_currentLabel;

    /** Create a classification record for a single stroke.
     *  @param stroke the stroke to store the labels for.
     */
    public ClassificationRecord(StrokeData stroke) {
        m_stroke=stroke;
        m_classes=new HashMap();
    }

    /** Returns the stroke for this record.
     */
    public StrokeData getStroke() { return m_stroke; }
    /** Returns the DB ID for this stroke.
     */
    public int getStrokeId() { return ((Integer)m_stroke.getProperty("db.id")).intValue(); }
    /** Sets the current label.  This is probably the label that this record is being serached for.
     */
    public void setCurrentLabel(DbLabel label) { m_currentLabel=label; } 
    /** Gets the current label.  This is probably the label that this record is being serached for.
     */
    public DbLabel getCurrentLabel() { return m_currentLabel; }
    /** Set a label for this stroke.
     *  @param label the label to add.
     *  @param b true if this stroke is classified with this label, false otherwise.
     */
    public void setLabel(DbLabel label, boolean b) { m_classes.put(label, new Boolean(b)); }
    /** Returns a Set object containing all the labels for this stroke.  Both positive and negative
     *  labels are returned.
     */
    public Set getLabels() { return m_classes.keySet(); }
    /** Returns whether this stroke has the given label, or null if that label was never set.
     */
    public Boolean getLabel(DbLabel label) { return (Boolean)m_classes.get(label); }
    /** Returns a String representation of this stroke record.
     */
    public String toString() {
        // Lists only the labels that are set to true, so negative labels do not appear.
        String string="Labels for "+m_stroke;
        Iterator it=m_classes.keySet().iterator();
        while(it.hasNext()) {
            DbLabel label=(DbLabel)it.next();
            Boolean value=(Boolean)m_classes.get(label);
            if(value!=null?value.booleanValue():false) {
                string+=" "+label.getName();
            }
        }
        return string;
    }
}
