/*
 * Defines a fixed set of stroke labels as shared static instances, each registered by its
 * constructor in one static map under both its name and its integer id. Either getLabel overload
 * therefore returns the same object for a label. The map is declared above the label constants, so
 * it already exists when their constructors register them.
 */
package edu.mit.sketch.system.data;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Set;

public class DbLabel implements Serializable {
	/*
	 * An enumeration-like set of labels, registered by both name
	 * and id.  To add another label to the list, simply add it below.
	 */
	
	private static HashMap s_labels = new HashMap();
	
	public static final DbLabel POLYLINE = new DbLabel("polyline",0);
	public static final DbLabel ELLIPSE = new DbLabel("ellipse",1);
	public static final DbLabel COMPLEX = new DbLabel("complex",2);
	public static final DbLabel LINE = new DbLabel("line",3);
	public static final DbLabel ARC = new DbLabel("arc",4);
	public static final DbLabel SPIRAL = new DbLabel("spiral",5);
	public static final DbLabel POLYGON = new DbLabel("polygon",6);
	public static final DbLabel CLOSED_CURVE = new DbLabel("closed_curve",7);
	public static final DbLabel OPEN_CURVE = new DbLabel("open_curve",8);
	public static final DbLabel TEXT = new DbLabel("text",9);
	public static final DbLabel OTHER = new DbLabel("other",10);
	public static final DbLabel TOO_SMALL = new DbLabel("too_small",11);
	public static final DbLabel UNSURE = new DbLabel("unsure",12);
	
	private int m_id;
	private String m_name;
	
	private DbLabel(String name, int id) {
		m_name = name;
		m_id = id;
		s_labels.put(m_name,this);
		s_labels.put(new Integer(m_id),this);
	}
	
	public static DbLabel getLabel(int id) {
		return (DbLabel)s_labels.get(new Integer(id));
	}
	
	public static DbLabel getLabel(String name) {
		return (DbLabel)s_labels.get(name);
	}
	
	/**
	 * Returns the map's key set, which mixes String names and Integer ids, so each label appears
	 * twice; for example POLYLINE appears as "polyline" and as 0.
	 */
	public static Set getLabels() {
		return s_labels.keySet();
	}
	
	public int getId() {return m_id;}
	public String getName() {return m_name;}
	
	@Override
	public String toString() {return m_name;}
}
