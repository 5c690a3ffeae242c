/*
 * Holds one sketched UML class: its strokes, its name, its lists of properties and methods, a
 * position and size, and a UMLClassFrame editor window that shows and edits those lists. The
 * position lives in its own fields. setX and setY also move the editor window to that position
 * plus the draw panel's offset, but only once setDrawPanel has supplied a panel. Adding a property
 * or method raises the minimum width and height and marks the text as updated. write saves the
 * class as parenthesised records, and clone gives the copy its own lists and its own frame.
 */
package edu.mit.sketch.uml;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;

public abstract class UMLClass extends UMLFile {

	/**
	 * The editor frame's list panels are handed whichever list is current when the frame is built.
	 */
	protected List<UMLProperty> m_properties = new Vector<UMLProperty>();
	protected List<UMLMethod> m_methods = new Vector<UMLMethod>();

	/**
	 * Kept apart from the strokes' bounding box; getX and getY return these fields, not stroke
	 * coordinates.
	 */
	private int m_locationX;
	private int m_locationY;

	protected int m_width;
	protected int m_height;
	/**
	 * m_minHeight starts at 3 and grows by one for each addProperty or addMethod call. m_minWidth
	 * is the longest added name in characters. Deleting an entry shrinks neither value.
	 */
	protected int m_minHeight = 3;
	protected int m_minWidth = 0;

	private UMLClassFrame m_ucf;

	private JPanel m_drawpanel;

	/**
	 * Contructor when a UMLClass was just created
	 */
	protected UMLClass(long time, String name, List<Stroke> strokes, List<UMLMethod> methods, List<UMLProperty> properties, int finalX,
			int finalY, int finalWidth, int finalHeight) {
		setShortDescription("UMLClass");
		setLongDescription("Abstract UML Class");
		setCanBeRecognizedFurther(false);
		setTime(time);
		setStrokes(strokes);
		setName(name);
		m_properties = properties;
		m_methods = methods;
		// Shifts the strokes so the bounding box's top-left corner lands at (finalX, finalY). For
		// example, a box at (10,20) with final values (50,60) moves by (40,40). This uses the
		// two-argument translate, which leaves the location fields alone; they are set after.
		super.translate(finalX - (int) getBoundingBox().getX(), finalY - (int) getBoundingBox().getY());

		// The frame must exist before hideFrame, setFrameTitle and setX run, since each uses
		// m_ucf.
		m_ucf = new UMLClassFrame(this);

		m_width = finalWidth;
		m_height = finalHeight;

		hideFrame();
		setFrameTitle(getLongDescription());

		setTextUpdated(false);

		setX(finalX);
		setY(finalY);// this sets the location of the frame; if no draw
		// panel is set yet it won't move.
	}

	public void setDrawPanel(JPanel drawpanel) {
		m_drawpanel = drawpanel;
		// Re-applies the stored location now that a panel exists, so the frame jumps to the panel
		// offset plus the location.
		setX(getX());// sets the correct location
	}

	protected UMLClass() {
		setShortDescription("UMLClass");
		setLongDescription("Abstract UML Class");
		setCanBeRecognizedFurther(false);

		m_ucf = new UMLClassFrame(this);

		hideFrame();
		setFrameTitle(getLongDescription());
	}

	@Override
	public Object clone() {
		// The new Vectors give the clone lists that are independent of this one's, although the
		// elements are still shared. resetClassFrame builds a frame whose parent is the clone.
		Object clonedObject = super.clone();
		((UMLClass) clonedObject).m_properties = new Vector<UMLProperty>(m_properties);
		((UMLClass) clonedObject).m_methods = new Vector<UMLMethod>(m_methods);
		((UMLClass) clonedObject).resetClassFrame();
		return clonedObject;
	}

	public void setFrameTitle(String title) {
		m_ucf.setTitle(title);
	}

    public void resetClassFrame() {
    	   m_ucf = new UMLClassFrame(this);
    }
    
	public int getWidth() {
		return m_width;
	}

	public int getHeight() {
		return m_height;
	}

	public void setWidth(int w) {
		m_width = w;
	}

	public void setHeight(int h) {
		m_height = h;
	}

	/**
	 * Writes one parenthesised record per line, in the order header, properties, methods and
	 * stroke times. An IOException is printed and thrown on, so the save is seen to fail.
	 */
	public void write(BufferedWriter out) throws IOException {

		try {
			out.write("(New Class\n");
			out.write("(Time:" + getTime() + ")\n");
			out.write("(Type:" + getShortDescription() + ")\n");
			out.write("(Name:" + getName() + ")\n");
			out.write("(FinalX:" + getX() + ")\n");
			out.write("(FinalY:" + getY() + ")\n");
			out.write("(FinalWidth:" + getWidth() + ")\n");
			out.write("(FinalHeight:" + getHeight() + ")\n");

			// For example, one property x and one method run add "(Property:x)" and then
			// "(Method:run)" before the stroke records.
			for (int i = 0; i < m_properties.size(); i++) {
				UMLProperty p = m_properties.get(i);
				out.write("(Property:" + p.getName() + ")\n");
			}

			for (int i = 0; i < m_methods.size(); i++) {
				UMLMethod m = m_methods.get(i);
				out.write("(Method:" + m.getName() + ")\n");
			}

			for (int i = 0; i < numStrokes(); i++) {
				Stroke s = getStroke(i);
				out.write("(Stroke (Time:" + s.getTime() + "))\n");
			}
			out.write(")\n\n");

		} catch (IOException e) {
			e.printStackTrace();
			System.out.println(e);
			throw e;
		}
	}

	protected void setProperties(List<UMLProperty> p) {
		m_properties = p;
	}

	protected void setMethods(List<UMLMethod> m) {
		m_methods = m;
	}

	public List<UMLProperty> getProperties() {
		return m_properties;
	}

	public List<UMLMethod> getMethods() {
		return m_methods;
	}

	public void setX(int x) {
		m_locationX = x;

		// With no draw panel yet, only the field changes and the frame stays where it is.
		if (m_drawpanel != null)
			m_ucf.setLocation(m_locationX + m_drawpanel.getX(), m_locationY + m_drawpanel.getY());
	}

	public int getX() {
		return m_locationX;
	}

	public void setY(int y) {
		m_locationY = y;

		if (m_drawpanel != null)
			m_ucf.setLocation(m_locationX + m_drawpanel.getX(), m_locationY + m_drawpanel.getY());
	}

	public int getY() {
		return m_locationY;
	}

	public int propertySize() {
		return m_properties.size();
	}

	public int methodSize() {
		return m_methods.size();
	}

	public void addProperty(UMLProperty p) {
		m_properties.add(p);
		// For example, with m_minWidth 4, adding "count" makes it 5 and m_minHeight goes from 3 to
		// 4.
		m_minWidth = Math.max(p.getName().length(), m_minWidth);
		m_minHeight++;
		setTextUpdated(true);
	}

	public void addMethod(UMLMethod m) {
		m_methods.add(m);
		m_minWidth = Math.max(m.getName().length(), m_minWidth);
		m_minHeight++;
		setTextUpdated(true);
	}

	public List<UMLMethod> getMethodsVector() {
		return m_methods;
	}

	public List getPropertiesVector() {
		return m_properties;
	}

	public UMLProperty getProperty(int i) {
		// An index past the end returns null. A negative index reaches List.get, which throws
		// IndexOutOfBoundsException.
		if (i >= m_properties.size())
			return null;
		return m_properties.get(i);
	}

	public UMLMethod getMethod(int i) {
		if (i >= m_methods.size())
			return null;
		return m_methods.get(i);
	}

	public void deleteProperty(UMLProperty p) {
		m_properties.remove(p);
		setTextUpdated(true);
	}

	public void deleteMethod(UMLMethod m) {
		m_methods.remove(m);
		setTextUpdated(true);
	}

	public void showFrame() {
		m_ucf.setVisible(true);
		// Reloads the name field from the current class name each time the frame is shown.
		m_ucf.setFields();
	}

	public void hideFrame() {
		m_ucf.setVisible(false);
	}

	@Override
	public void translate(ShapeCollection sc, int x, int y) {
		// Keeps the location fields and the frame in step with the strokes that the superclass
		// moves.
		setX(getX() + x);
		setY(getY() + y);
		super.translate(sc, x, y);
	}

	public void shiftTest(int x, int y) {
		// Moves only the strokes; the location fields and the frame stay where they are.
		super.translate(x, y);
	}

}
