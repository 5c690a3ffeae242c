/*
 * Builds a drawing area from a DOM element. The superclass constructor reads the element's
 * position, size and name. read then parses every direct child named user_area with
 * PadUserArea.read and keeps the results in document order. toString lists this class's instance
 * fields by reflection.
 */
package com.milador.patterncore.pad;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PadDrawingArea extends PadAbstractArea {


	private ArrayList
		userAreas;
		
		
	// accessors
	public Iterator getUserAreas() {
		return userAreas.iterator();
		}

	
	private PadDrawingArea(Node node)  throws PadException {
		// super class:
		super(node);
		userAreas = new ArrayList();
		}
	
	
	static public PadDrawingArea read(Node node) throws PadException {
	
		// get the thing
		PadDrawingArea drawing_area = new PadDrawingArea(node);
		
		// get user-areas
		NodeList list = node.getChildNodes();
		if (null != list)
		{
			for (int i = 0, n = list.getLength(); i < n; i++)
			{
				Node  node2 = list.item(i);
				String name = node2.getNodeName();
				
				// Only direct children are examined, and any other node name, including text
				// nodes, is ignored.
				if (name.equals("user_area")) {
					
					PadUserArea user_area = PadUserArea.read(node2);
					drawing_area.userAreas.add(user_area);
					}
				}
			}
		
		return drawing_area;
		}
	

	public String toString() {
		StringBuffer str;
		str = new StringBuffer(super.toString() + "\n");
		try {
			Class c = getClass();
			Field []f = c.getDeclaredFields();
			for (int i = 0; i < f.length; i++) {
				Field f_i = f[i];
				// getDeclaredFields returns only the fields declared in this class, so the output
				// is the superclass string followed by userAreas, with static fields skipped.
				if ((f_i.getModifiers() & Modifier.STATIC) != 0) {} 
				else {
					str.append(f_i.getName());
					str.append(" = ");
					Object value = f_i.get(this);
					str.append(value);
					str.append("\n");				
					}
				}
			}
		catch (Exception e) {
			str.append(e.getMessage());
			}
		return str.toString();
		}
	
	
	};
