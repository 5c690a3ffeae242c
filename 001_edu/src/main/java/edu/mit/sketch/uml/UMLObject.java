package edu.mit.sketch.uml;

import edu.mit.sketch.geom.Point;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.Serializable;
import java.util.List;
import java.util.Vector;

/**
 * Class UMLObject which is a UML class with a frame around it.
 */
public class UMLObject extends UMLClass implements Serializable{
  private static final long serialVersionUID = 3544392513222817078L;
  /**
   * Fonts for the sketched view; paintClean uses Serif instead.
   */
  Font m_big = new Font("Kristen ITC", Font.BOLD, 12);

  private boolean m_is_agent = false;
  /**
   * Baseline size for resizeDrawn's scale factors. It is set once at construction and must be
   * non-zero.
   */
  private int origheight, origwidth;
  Font m_small = new Font("Kristen ITC", Font.PLAIN, 10);

  //Text strokes linked to this object
  private List<Stroke> text = new Vector<Stroke>();


  /**
   * Creats a UMLObject with the methods, properties, name, and x,y,width,height
   * @param time The time of this stroke group
   * @param name The name of this object.
   * @param methods A vector of methods of this UMLObject
   * @param properties A vector of properties of this UMLObject
   * @param x The x value of this object.
   * @param y The y value of this object.
   * @param width The width of this object.
   * @param height The height of this object.
   */
  public UMLObject(long time, String name, List<Stroke> strokes, List<UMLMethod> methods,
      List<UMLProperty> properties, int x, int y, int width, int height) {
    super(time, name, strokes, methods, properties, x, y, width, height);
    setLongDescription("UML General Class");
    setShortDescription("UMLObject");
    setCanBeRecognizedFurther(true);
    origwidth = width;
    origheight = height;
  }


  /**
   * Creates an object with the name n and with the dimensions x, y, w, and h
   */
  public UMLObject(String n, int x, int y, int w, int h) {
    setName(n);
    setLongDescription("UML General Class");
    setShortDescription("UMLObject");

    // Minimum sizes are in rows and character units: updateHeight and updateWidth multiply them by
    // the pixel size. Example: name "Car" gives m_minWidth 6, which becomes 30 px with
    // updateWidth(5).
    m_minHeight = 3;
    m_minWidth = getName().length()*2;

    setSize(x, y, w, h);
    setFrameTitle("UML Object");
    setCanBeRecognizedFurther(true);
    setTextUpdated(false);

    origwidth = w;
    origheight = h;
 }


  /**
   * Add the text strokes list to this object, these are stored separately
   */
  public void addText(List<Stroke> strokes) {
    // Kept apart from the shape's strokes, so resizeDrawn does not scale them; they only move with
    // setX, setY and setSize.
    for (int i = 0; i < strokes.size(); i++) {
      Stroke s = strokes.get(i);
      text.add(s);
    }
  }


  /**
   * Determines if the user is trying to resize this object and is grabbing the bottom right corner
   */
  public boolean atBottomRightCorner (Point p) {
    // The resize handle is the corner at (x+width, y+height).
    if (S_UMLPoint.near(p, new Point (getX()+getWidth(), getY()+getHeight()))) {
      System.out.println ("Near Bottom Right");
      return true;
    }
    else
      return false;
  }


 /**
  * Returns if this rectangle contains the rectangle r
  */
  public boolean contains (Rectangle r) {
    Rectangle o = new Rectangle (getX(), getY(), m_width, m_height);
    if (o.contains(r))
      return true;
    else return false;
  }


  /**
   * Delete a UMLMethod.
   */
  public void deleteMethod(UMLMethod m) {
    m_methods.remove(m);
    // Each method or property accounts for one row of m_minHeight. Zeroing m_height lets the next
    // updateHeight shrink the box to m_minHeight*14 px, e.g. 4 rows gives 56 px.
    m_minHeight--;
    // resetWidth leaves m_width at the unscaled minimum, so the next updateWidth(5) snaps the
    // width to m_minWidth*5.
    resetWidth();
    m_height = 0;
  }


  /**
   * Delete a UMLProperty.
   */
  public void deleteProperty(UMLProperty p) {
    m_properties.remove(p);
    m_minHeight--;
    resetWidth();
    m_height = 0;
   }


  /**
   * Draws all of this classes text strokes
   * @param g Graphics object
   */
  public void drawText(Graphics g) {
    for (int i=0; i<text.size(); i++) {
      Stroke s = text.get(i);
      s.paintDrawn(g);
    }
  }


  /**
   * returns the UMLObject type of this class
   */
  public String getType () {
    return "object";
  }


  /**
   * returns whether this object is an agent
   */
  public boolean isAgent () {
    return m_is_agent;
  }


  /**
   * Moves the text strokes by the amount x and y
   */
  public void moveText (int x, int y) {
    // UMLClass's constructor places the object before this class's fields are set
    if (text == null) return;
    for (int i=0; i<text.size(); i++) {
      Stroke s = text.get(i);
      s.translate(x,y);
    }
  }


  /**
   * returns whether the point is within a certain distance of this object
   */
  public boolean nearby (Point p, boolean drawOrig) {
    return withinObject((int)p.getX(), (int)p.getY(), drawOrig);
  }


  /**
   * Paints the clean object
   * @param g The Graphics object to draw onto
   * @return The point of the bottom right corner.
   */
  public Dimension paintClean(Graphics g) {
    Font big = new Font("Serif", Font.BOLD, 12);
    Font small = new Font("Serif", Font.PLAIN, 10);

    // Grow to the minimum size before drawing so the frame encloses every row.
    updateWidth(5);
    updateHeight(14);
    g.setFont(big);
    g.drawRect(getX(), getY(), getWidth(), getHeight());
    g.drawString(getName(), getX()+1, getY()+14);

    g.setFont(small);
    // Layout: the name baseline is at y+14, then a divider at y+16, then one 14 px row per
    // property, a second divider 14 px lower, and then the methods. Example: with two properties,
    // they sit at y+30 and y+44, and the divider is at y+58.
    int newHeight=getY()+16;
    g.drawLine (getX(), newHeight, getX()+getWidth(), newHeight);
    for (int j=0; j<propertySize(); j++) {
      newHeight = newHeight + 14;
      g.drawString(getProperty(j).getName(), getX()+1, newHeight);
    }
    newHeight = newHeight + 14;
    g.drawLine (getX(), newHeight, getX()+getWidth(), newHeight);
    for (int j=0; j<methodSize(); j++) {
      newHeight = newHeight + 14;
      g.drawString(getMethod(j).getName(), getX()+1, newHeight);
    }

    drawText(g);
    if (isAgent()) {
      // Agents get a second frame 5 px outside the box; the returned corner includes it.
      g.drawRect(getX()-5, getY()-5, getWidth()+10, getHeight()+10);
      return new Dimension (getX()+getWidth()+5, getY()+getHeight()+5);
    }

    return new Dimension (getX()+getWidth(), getY()+getHeight());
  }


  /**
   * paints the delete
   */
  public Dimension paintDelete (Graphics g, boolean drawOrig) {
    Dimension d = super.paintDelete(g, drawOrig);
    int dx = getX();
    int dy = getY();
    int dwidth = getWidth();
    int dheight = getHeight();

    // Draws an X across the box on top of the parent's rendering to mark it for deletion.
    g.drawLine (dx, dy, dx+dwidth, dy+dheight);
    g.drawLine (dx+dwidth, dy, dx, dy+dheight);

    return d;
  }


  /**
   * paint the drawn diagram
   */
  public Dimension paintDrawn(Graphics g) {
    updateWidth(5);
    updateHeight(14);
    g.setFont(m_big);
    // The name sits lower here than in paintClean (y+24 vs y+14). No dividers are drawn, because
    // the sketched strokes form the frame.
    g.drawString(getName(), getX()+1, getY()+24);

    g.setFont(m_small);
    int newHeight = getY()+26;
    super.paintDrawn(g);

    for (int j=0; j<propertySize(); j++) {
      newHeight = newHeight + 14;
      g.drawString(getProperty(j).getName(), getX()+1, newHeight);
    }
    newHeight = newHeight + 14;
    for (int j=0; j<methodSize(); j++) {
      newHeight = newHeight + 14;
      g.drawString(getMethod(j).getName(), getX()+1, newHeight);
    }

    drawText(g);

    return new Dimension(getX()+getWidth(), getY()+getHeight());
  }


  /**
   * Resets the size of this UMLObject based upon the methods or properties
   */
  private void resetWidth() {
    // The name counts at two units per character, members at one. Example: name "Car" gives 6,
    // method "getSpeed" gives 8, so m_minWidth is 8.
    m_minWidth = getName().length()*2;
    for (int i=0; i<m_methods.size(); i++) {
      UMLMethod m = m_methods.get(i);
      m_minWidth = Math.max (m.getName().length(), m_minWidth);
    }
    for (int i=0; i<m_properties.size(); i++) {
      UMLProperty p = m_properties.get(i);
      m_minWidth = Math.max (p.getName().length(), m_minWidth);
    }
    m_width = m_minWidth;
  }


  /**
   * Rescales the drawn strokes from the original size to the current size
   */
  public void resizeDrawn () {
    double diffwidth = (double)getWidth()/(double)origwidth;
    double diffheight = (double)getHeight()/(double)origheight;
    // Scaling about the origin and then translating by x-x*s keeps the top-left corner fixed.
    // Example: x=100, width 200 from an original 100 gives s=2 and a shift of -100, so x=100 stays
    // at 100 and 150 moves to 200.
    double xtranslate = (double)getX() - (double)getX()*diffwidth;
    double ytranslate = (double)getY() - (double)getY()*diffheight;
    for (int i=0; i<numStrokes(); i++) {
      Stroke s = getStroke(i);
      // Restart from the original points each time so repeated resizes do not compound the
      // scaling.
      s.resetOriginalPoints();
      s.scaleX(diffwidth);
      s.scaleY(diffheight);
      s.translate(xtranslate, ytranslate);
    }
    System.out.println ("Resized drawn");
  }


  /**
   * sets the agentness of this agent
   */
  public void setAgent(boolean a) {
    // Clearing the flag leaves the agent descriptions and recognition setting as they were.
    m_is_agent = a;
    if (isAgent()) {
      setCanBeRecognizedFurther(false);
      setShortDescription("UMLAgent");
      setLongDescription("UML Agent Class");
    }
  }


  /**
   * sets the bottom right corner of the object
   */
  public void setBottomRight(int x, int y) {
    // Width or height can go negative when dragged past the top-left. The following updates raise
    // them to the minimum size before the strokes are rescaled to it.
    setWidth(x-getX());
    setHeight(y-getY());
    updateHeight(14);
    updateWidth(5);

    resizeDrawn();
  }


  /**
   * sets the size of the object
   */
  public void setSize (int x, int y, int w, int h) {
    moveText (x-getX(), y-getY());
    super.setX(x);
    super.setY(y);
    m_height = h;
    m_width = w;
  }


  /**
   * sets and redraws the x location of this rectangle
   */
  public void setX(int x) {
    moveText (x-getX(), 0);
    super.setX(x);
  }


  /**
   * sets and redraws the y location of this rectangle
   */
  public void setY(int y) {
    moveText (0, y-getY());
    super.setY(y);
  }


  /**
   *  Determines if the rectangle created from these strokes deletes this rectangle
   */
  public boolean strokesDeleteShape(List<Stroke> strokes) {
    // A scribble-out deletes the box when more than 3 crossings are found on any one probe line:
    // either diagonal, the vertical centre line, or the horizontal centre line.
    int dc = 3;
    Stroke s = new Stroke(getX(), getY());
    s.addPoint(getX()+getWidth(), getY()+getHeight());
    Vector<Stroke> deleteLine = new Vector<Stroke>();
    deleteLine.add (s);
    if (S_UMLLine.countIntersectingStrokeVector(strokes, deleteLine)> dc)
      return true;

    s = new Stroke(getX(), getY()+getHeight());
    s.addPoint(getX()+getWidth(), getY());
    deleteLine = new Vector<Stroke>();
    deleteLine.add (s);
    if (S_UMLLine.countIntersectingStrokeVector(strokes, deleteLine)> dc)
      return true;

    s = new Stroke(getX()+getWidth()/2, getY());
    s.addPoint(getX()+getWidth()/2, getY()+getHeight());
    deleteLine = new Vector<Stroke>();
    deleteLine.add (s);
    if (S_UMLLine.countIntersectingStrokeVector(strokes, deleteLine)> dc)
      return true;

    s = new Stroke(getX(), getY()+getHeight()/2);
    s.addPoint(getX()+getWidth(), getY()+getHeight()/2);
    deleteLine = new Vector<Stroke>();
    deleteLine.add (s);
    if (S_UMLLine.countIntersectingStrokeVector(strokes, deleteLine)> dc)
      return true;

    return false;
  }


  /**
   *  Determines if the rectangle created from these strokes deletes this rectangle
   */
  public boolean strokesDeleteShape(List<Stroke> strokes, boolean drawOrig) {
    return strokesDeleteShape(strokes);
  }


  /**
   * Updates the heights of this UMLClass given these boxes
   */
  public void updateHeight(int fontSize) {
    // Rows times the font's pixel size. Example: m_minHeight 3 with 14 gives at least 42 px.
    m_height = Math.max (m_height, m_minHeight*fontSize);
  }


  /**
   * Updates the width of this UMLClass based upon this font size
   * @param fontSize The pixel size of this font.
   */
  public void updateWidth(int fontSize) {
    m_width = Math.max (m_width, m_minWidth*fontSize);
  }


  /**
   * Determines if x, y is within this Object
   */
  public boolean withinObject(int x, int y, boolean drawOrig) {
    if (drawOrig)
      super.nearby(new Point(x,y), drawOrig);
    // Accepts points up to 20 px outside the box on every side. Example: x=100 and width 50 accept
    // x from 80 to 170.
    int buffer = 20;

    if (x<getX()-buffer)
      return false;
    if (x>getX()+m_width+buffer)
      return false;

    if (y<getY()-buffer)
      return false;
    if (y>getY()+m_height+buffer)
      return false;
    return true;
  }
}
