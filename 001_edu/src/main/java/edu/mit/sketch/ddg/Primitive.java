/*
 * Names a shape primitive by a type code and a string, and equality needs both to match, so "p1"
 * as a point and "p1" as a line differ. Primitives are built from a code, from a lowercase type
 * word, or from a geometric object and an index.
 */
package edu.mit.sketch.ddg;

import edu.mit.sketch.geom.Ellipse;
import edu.mit.sketch.geom.GeometricObject;
import edu.mit.sketch.geom.Line;
import edu.mit.sketch.geom.Point;

import java.io.Serializable;

public class Primitive implements Cloneable, Serializable {
	private String m_name;
	private int m_type;

	public final static int UNKNOWN = 0;
	public final static int POINT = 1;
	public final static int LINE = 2;
	public final static int ELLIPSE = 3;
	public final static int ARC = 4;
	public final static int GROUP = 5;

	public Primitive(int t, String name) {
		m_name = name;
		m_type = t;
	}

	public Primitive(String t, String name) {
		m_name = name;

		// Matching is exact and case-sensitive, so any other word, such as "Line", gives UNKNOWN;
		// a null t throws NullPointerException.
		if (t.equals("point"))
			m_type = POINT;
		else if (t.equals("line"))
			m_type = LINE;
		else if (t.equals("ellipse"))
			m_type = ELLIPSE;
		else if (t.equals("arc"))
			m_type = ARC;
		else if (t.equals("group"))
			m_type = GROUP;
		else m_type = UNKNOWN;
	}

	public static Primitive convertFrom(GeometricObject o, int index) {
		// The name prefix follows the detected class, so a Line at index 3 becomes "l3" and an
		// Ellipse at index 3 becomes "o3".
		if (o instanceof Point)
			return new Primitive(POINT, "p"+index);
		else if (o instanceof Line)
			return new Primitive(LINE, "l"+index);
		else if (o instanceof Ellipse)
			return new Primitive(ELLIPSE, "o"+index);
		else return new Primitive(UNKNOWN, "u" + index);
	}

	// used for printing debugging messages
	public String toString() {
		switch (m_type) {
		case POINT: return "point " + m_name;
		case LINE: return "line " + m_name;
		case ELLIPSE: return "ellipse " + m_name;
		case ARC: return "arc " + m_name;
		case GROUP: return "group " + m_name;
		default: return "unknown primitive " + m_name;
		}
	}

	public boolean equals(Object p) {
		if (!(p instanceof Primitive)) return false;
		if (m_type != ((Primitive)p).m_type) return false;
		return m_name.equals(((Primitive)p).m_name);
	}

	public int hashCode() {
		// Hashes the toString text, which joins the type word and the name, so equal primitives
		// hash alike.
		return (toString().hashCode());
	}

	public String name() { return m_name; }
	public int type() { return m_type; }

	public Object clone() {
		Primitive p = new Primitive(m_type, new String(m_name));
		return p;
	}
}
