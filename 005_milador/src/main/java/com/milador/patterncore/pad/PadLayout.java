/*
 * Reads a layout element into width, height, an optional image name and a list of positions. width
 * and height go through Integer.decode, so "0x10" gives 16 and "010" gives 8. If either attribute
 * is missing, getNodeValue is called on null and a NullPointerException results instead of a
 * PadException. Each direct child named position is parsed by PadPosition.read and kept in
 * document order. toString prints every declared field by reflection.
 */
package com.milador.patterncore.pad;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Layout class for PAD's.
 */
public class PadLayout implements Serializable {


	private ArrayList positions;
	private int        width;
	private int        height;
	private String     image;
	
	
	public int getWidth() {
		return width;
		}
	
	public int getHeight() {
		return height;
		}
	
	public String getImage() {
		return image;
		}
	
	public Iterator getPositions() {
		return positions.iterator();
		}

	
	/**
	 * Default constructor.
	 */
	private PadLayout() {
		width      = 0;
		height     = 0;
		image      = null;
		positions  = new ArrayList();
		}


	
	/**
	 * The constructor's defaults are all replaced here, and image is set to null explicitly when
	 * the attribute is absent.
	 */
	static public PadLayout read(Node node)  throws PadException {
		// Allocate
		PadLayout l = new PadLayout();
		
		// read attributes of the layout element
		NamedNodeMap attrs = node.getAttributes();
		
		// width 
		Node width_node = attrs.getNamedItem("width");
		// height
		Node height_node = attrs.getNamedItem("height");
		l.width = Integer.decode(width_node.getNodeValue()).intValue();
		l.height = Integer.decode(height_node.getNodeValue()).intValue();
		// image
		Node image_node = attrs.getNamedItem("image");
		if (null != image_node) {
			l.image = image_node.getNodeValue() ;
			}
		else { // optional
			l.image = null;
			}
		
		
		NodeList list = node.getChildNodes();
		
		for (int i = 0, n = list.getLength(); i < n; ++i) {
			Node node2 = list.item(i);
			String name2 = node2.getNodeName();
			
			// Child nodes with any other name, including whitespace text nodes, are passed over.
			if (name2.equals("position")) {
				PadPosition p = PadPosition.read(node2);
				l.positions.add(p);	
				}
			}
		return l;
		}
	

	public String toString() {
		StringBuffer str;
		str = new StringBuffer("\n");
		try {
			Class c = getClass();
			Field []f = c.getDeclaredFields();
			
			// No fields are filtered here, so the positions list is printed through its own
			// toString along with the scalar fields.
			for (int i = 0; i < f.length; i++) {
				
				str.append(f[i].getName());
				str.append(" = ");
				str.append(f[i].get(this));
				str.append("\n");
				}
			}
		catch (Exception e) {
			str.append(e.getMessage());
			}
		return str.toString();
		}
	
	
	};
