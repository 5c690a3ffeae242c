package edu.mit.sketch.language.parser;

import edu.mit.sketch.language.ShapeCollection;
import edu.mit.sketch.language.shapes.DrawnShape;
import edu.jalvadex.bpaulson.linclassifier.Classifiable;
import edu.jalvadex.bpaulson.linclassifier.ExampleSet;
import edu.jalvadex.hammond.io.FileHelper;
import edu.jalvadex.hammond.sketch.shapes.TRubineStroke;
import edu.jalvadex.hammond.sketch.shapes.TStroke;

import java.awt.Color;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * <p>Models a shape definition - a set of ComponentDef, ConstraintDef, and AliasDef.
 * These items are collected with the processConstraints, processShapes, and other methods.</p>
 * 
 *  <p>The ShapeDef retains all title information for the shape.  For example, 
 *     for region, the name is region, the longName is Region, the abstract 
 *     indicates whether this is an abstract shape definition, etc.
 *     </p>
 *     
 */

public class ShapeDef implements Cloneable {
  private String m_name = "";
  private String m_recogName = "";
  private String m_longName = "";
  private String m_desc = "";
  
  private boolean m_abstract = false;
  private boolean m_predefined = false;
  
  // List of things to compute for this shape def.
  private List<ComponentDef> m_properties = new Vector<ComponentDef>();
  private List<ComponentDef> m_components = new Vector<ComponentDef>();
  private List<AliasDef> m_aliases = new Vector<AliasDef>();
  private List<ConstraintDef> m_constraints = new Vector<ConstraintDef>();

  // List of hints for display and editing
  private List<DisplayDef> m_display = new Vector<DisplayDef>();
  private List<EditingDef> m_editing = new Vector<EditingDef>();
  private List<ImageDef> m_images = new Vector<ImageDef>();

  private boolean m_isRotatable = false;
  
  // Is this commented code (to help document the hybrid system) or not
  private boolean m_commented = false;
  
  // List of shapes which this shape is known to be
  private List<String> m_extends = new Vector<String>(); 
  
  /**
   * Defaults to Shape, so a def with no isA entry still reports Shape here, though the extends
   * list stays empty until setIsA is called.
   */
  private String m_isA = "Shape";
  
  /**
   * Copies only the constraint, component, alias and display lists, so adding to or removing from
   * those on the clone leaves this def alone. Properties, editing, images and the extends list
   * stay shared with the original, and the element objects in every list are shared too. Returns
   * null only if super.clone refuses, which the Cloneable declaration rules out.
   */
  @Override
  public ShapeDef clone() {
	  try {
		ShapeDef clone = (ShapeDef)super.clone();
		clone.m_constraints = new ArrayList<ConstraintDef>(m_constraints);
		clone.m_components = new ArrayList<ComponentDef>(m_components);
		clone.m_aliases = new ArrayList<AliasDef>(m_aliases);
		clone.m_display = new ArrayList<DisplayDef>(m_display);
		return clone;
	} catch (CloneNotSupportedException e) {
		e.printStackTrace();
		return null;
	}
  }
  
  private void addType(String type) {
      m_extends.add(type);  
  }
  
  /**
   * Also appends to the extends list, so each call adds another type. Calling twice with the same
   * name stores it twice, and earlier types stay matchable by isOfType.
   */
  public void setIsA(String isa) {
    m_isA = isa;
    addType(isa);
  }
  
  public String getIsA() {
    return m_isA;
  }
  
  /** Returns true if this ShapeDef is a type of a given shape. */
  public boolean isOfType(String type) {
	
    // Shape and DrawnShape match every def. NPoint matches any name not ending in Point, e.g.
    // Arrow but not EndPoint. Text matches names ending in Text, and a name ending in Line also
    // matches LAC.
    if (getName().equals(type))
      return true;
    if ("Shape".equals(type))
    	return true;
    if ("DrawnShape".equals(type))
        return true;
    if ("NPoint".equals(type) && (getName().endsWith("Point") == false))
    	return true;
    
    if ("Text".equals(type) && (getName().endsWith("Text") == true))
    	return true;
    
    if ((getName().endsWith("Line") == true) && (type.equals("LAC")))
    	return true;
    
    
    if (m_extends.contains(type))
      return true;
    
    if (m_isA.equals(type))
      return true;
    
    return false;
  }
  
  /**
   * Just converts the list of parsed "display" strings to actual drawing commands in a DrawnShape.
   * For example, (color red hr) - sets the color of the component hr to red.
   */
  public void setDisplay(DrawnShape shape) {
    // Each display entry is handled on its own; a reflection error in one is printed and the loop
    // moves to the next entry.
    for(DisplayDef dd : m_display) {
      try {
        if(dd.getCommand().equals("color")) {
          // The first argument must be the name of a public static field of java.awt.Color, such
          // as red or RED. An unknown name throws NoSuchFieldException and skips this entry.
          Field f = Color.class.getField(dd.getArg(0));
          // Only a single-argument entry colours the whole shape; with more arguments only the
          // named sub-shapes change.
          if (dd.numArgs() == 1) {
	          shape.setColor((Color)f.get(null));
	          String color = shape.getProperty("color");
	        
	          // An existing color property wins. Otherwise the packed RGB int is stored as a
	          // string, e.g. red gives -65536.
	          if (color == null) {
	        	  shape.setProperty("color", shape.getColor().getRGB() + "");
	          }
          }
	      // Arguments 1 to 3 name sub-shapes. Empty ones are skipped, and a fourth or later
	      // argument is ignored.
	      if (dd.numArgs() > 1 && !dd.getArg(1).equals("")) {
	    	  // Try to find the shape 
	    	  DrawnShape sub = shape.get(dd.getArg(1));
	    	  // A missing sub-shape ends the whole method, so display entries after this one are
	    	  // not applied.
	    	  if (sub == null)
	    		  return;
	    	  sub.setColor((Color)f.get(null));
	      }
	      if (dd.numArgs() > 2 && !dd.getArg(2).equals("")) {
	    	  // Try to find the shape 
	    	  DrawnShape sub = shape.get(dd.getArg(2));
	    	  if (sub == null)
	    		  return;
	    	  sub.setColor((Color)f.get(null));
	      }
	      if (dd.numArgs() > 3 && !dd.getArg(3).equals("")) {
	    	  // Try to find the shape 
	    	  DrawnShape sub = shape.get(dd.getArg(3));
	    	  if (sub == null)
	    		  return;
	    	  sub.setColor((Color)f.get(null));
	      }
        }
        // With no argument the style applies to the whole shape, otherwise to the component named
        // by the first argument.
        if (dd.getCommand().equals("originalStrokes")) {
          if (dd.numArgs() == 0)
            shape.setDrawStyle(DrawnShape.ORIGINAL_STROKES);
          else if (shape.get(dd.getArg(0)) != null)
            shape.get(dd.getArg(0)).setDrawStyle(DrawnShape.ORIGINAL_STROKES);
        }
        if (dd.getCommand().equals("cleanedStrokes")) {
          if (dd.numArgs() == 0)
            shape.setDrawStyle(DrawnShape.CLEANED_STROKES);
          else if (shape.get(dd.getArg(0)) != null)
            shape.get(dd.getArg(0)).setDrawStyle(DrawnShape.CLEANED_STROKES);
        }
        if (dd.getCommand().equals("idealStrokes")) {
          if (dd.numArgs() == 0)
            shape.setDrawStyle(DrawnShape.IDEAL_STROKES);
          else if (shape.get(dd.getArg(0)) != null)
            shape.get(dd.getArg(0)).setDrawStyle(DrawnShape.IDEAL_STROKES);
        }
      } catch (SecurityException e) {
        e.printStackTrace();
      } catch (NoSuchFieldException e) {
        e.printStackTrace();
      } catch (IllegalArgumentException e) {
        e.printStackTrace();
      } catch (IllegalAccessException e) {
        e.printStackTrace();
      }
    }
  }
  
  /** Quick kludge to get constraints about orientation of a shape */
  public String getOrientationConstraint() {
    // Seeing isRotatable sets the flag for good and nothing here clears it, so later calls stay
    // rotatable even after that constraint is removed.
    for(ConstraintDef cd : getConstraints()) {
      if(cd.getName().equals("isRotatable"))
        m_isRotatable = true;
    }
    // Non-rotatable shapes always report the fixed angle "0".
    if(m_isRotatable == false)
      return "0";
    
    // The first horizontal, vertical, posSlope or negSlope constraint wins and yields a variable
    // built from its first argument, e.g. (horizontal top) gives ?top_angle.
    for(ConstraintDef cd : getConstraints()) {
      if(cd.getName().equals("horizontal")) {
        return "?" + cd.getArg(0) +"_angle";
      }
      if(cd.getName().equals("vertical")) {
        return "?" + cd.getArg(0) + "_angle";
      }
      if(cd.getName().equals("posSlope")) {
        return "?" + cd.getArg(0) + "_angle";
      }
      if(cd.getName().equals("negSlope")) {
        return "?" + cd.getArg(0) + "_angle";
      }
    }
    return "0";
  }
  
  /** Quick kludge to adjust poses in the case of mismatches between how
   *  the x+ axis is defined for the computer and for shapes.  For example,
   *  a vertical line has an angle of 90 degrees, but for general lines, this type
   *  would be considered to have an angle of 0 degrees.  This kludge attempts to
   *  reconcile such differences.  */
  public int getOrientationOffset() {
    // The name of the winning orientation constraint is looked up once: vertical gives 90,
    // posSlope 45, negSlope -45, and anything else, including a non-rotatable shape, gives
    // 0.
    String name = orientationConstraintName();
    if(name.equals("vertical")) {
      return 90;
    }
    if(name.equals("posSlope")) {
      return 45;
    }
    if(name.equals("negSlope")) {
      return -45;
    }
    return 0;
  }
  
  private String orientationConstraintName() {
    if(getOrientationConstraint().equals("0"))
      return "";
    for(ConstraintDef cd : getConstraints()) {
      String n = cd.getName();
      if(n.equals("horizontal") || n.equals("vertical") || n.equals("posSlope") || n.equals("negSlope"))
        return n;
    }
    return "";
  }
  
  public int sizeComponents()  { return m_components.size();  }
  
  /**
   * Counts components not marked optional; always at most sizeComponents().
   */
  public int sizeNeededComps() {
	  int count = 0;
	  for (ComponentDef cd : m_components) {
		  if (!cd.isOptional()) {
			  count++;
		  }
	  }
	  return count;
  }
  
  public int sizeProperties()  { return m_properties.size();  }
  public int sizeAliases()     { return m_aliases.size();     }
  public int sizeConstraints() { return m_constraints.size(); }
  public int sizeDisplay()     { return m_display.size();     }
  public int sizeEditing()     { return m_editing.size();     }
  public int sizeImages()      { return m_images.size();      }
  
  public void addComponent(ComponentDef component){ m_components.add(component); }
  public void addProperty(ComponentDef property)  { m_properties.add(property);}
  public void addAlias(AliasDef alias)            { m_aliases.add(alias);   }
  public void addConstraint(ConstraintDef constraint){ m_constraints.add(constraint);}
  
  public void removeConstraint(ConstraintDef constraint) {
	  m_constraints.remove(constraint);
  }
  
  public void addDisplay(DisplayDef display)      { m_display.add(display);            }
  public void addEditing(EditingDef editing)      { m_editing.add(editing);            }
  public void addImage(ImageDef image)            { m_images.add(image);               }
  
  /**
   * Index getters pass straight through to List.get, so an out-of-range index throws an
   * IndexOutOfBoundsException.
   */
  public ComponentDef getComponent(int index)
        throws ArrayIndexOutOfBoundsException    { return m_components.get(index);    }
  public ComponentDef getProperty(int index)     
        throws ArrayIndexOutOfBoundsException    { return m_properties.get(index);    }
  public AliasDef getAlias(int index)            
        throws ArrayIndexOutOfBoundsException    { return m_aliases.get(index);       }
  public ConstraintDef getConstraint(int index)  
        throws ArrayIndexOutOfBoundsException    { return m_constraints.get(index);   }
  public DisplayDef getDisplay(int index)        
        throws ArrayIndexOutOfBoundsException    { return m_display.get(index);       }
  public EditingDef getEditing(int index)        
        throws ArrayIndexOutOfBoundsException    { return m_editing.get(index);       }
  public ImageDef getImage(int index)            { return m_images.get(index);        }
  
  /**
   * Setters adopt the given list itself, not a copy, so later changes by the caller show up in
   * this def.
   */
  public void setComponents(List<ComponentDef> v)     { m_components = v;   }
  public void setProperties(List<ComponentDef> v)     { m_properties = v;   }
  public void setAliases(List<AliasDef> a)            { m_aliases = a;      }
  public void setConstraints(List<ConstraintDef> c)   { m_constraints = c;  }
  public void setDisplays(List<DisplayDef> d)         { m_display = d;      }
  public void setEditings(List<EditingDef> e)         { m_editing = e;      }
  public void setImages(List<ImageDef> i)             { m_images = i;       }  
  
  /**
   * Getters return the live lists; changes made through them alter this def.
   */
  public List<ComponentDef> getComponents()     { return m_components;       }
  public List<ComponentDef> getProperties()     { return m_properties;       }
  public List<AliasDef> getAliases()            { return m_aliases;          }
  public List<ConstraintDef> getConstraints()   { return m_constraints;      }
  public List<DisplayDef> getDisplay()          { return m_display;          }
  public List<EditingDef> getEditing()          { return m_editing;          }
  public List<ImageDef> getImages()             { return m_images;           }
  
  /** Prints a shape definition */
  public void print() { System.out.print(this.toString()); }

  ///////////////////////////////////////////////
  /////////// Constructor
  ///////////////////////////////////////////////
  /** Creates a shape from a text definition of the shape. */
  public ShapeDef(String text) {
    // Any parse exception is printed along with the text and swallowed, leaving the def filled
    // only up to the failing entry.
    ParenthesisChecker pc = new ParenthesisChecker(text);
    int[] parens = pc.getMatchingParens();
    try {
    	process(text, parens);
    }
    catch(Exception e) {
      System.out.println(text);
      e.printStackTrace();
    }
  }
  
  /*
   * This constructor assumes the parenthesis have already been checked.
   */
  public ShapeDef(String text, int[] parens){
	  // Unlike the one-argument constructor, exceptions from parsing reach the caller.
	  process(text, parens); 
  }
  
  /**
    * Converts an input string into a workable ShapeDef.
    * The parenthesis MUST have been checked by a parenthesis
    * checker. 
    * 
    * @param text 
    * 			Input text to build a ShapeDef of.
    * @param parens
    * 		Parenthesis to separate text 
    * 			at opening and closing boundaries.
    * 
    */
    private void process(String text, int[] parens) {
    	String m_text = text;
      // Advanced once for every '(' met, so parens[parencount] is taken as the closing position of
      // the paren just read. Every nested paren inside an entry must be counted too, or later
      // sections read the wrong bounds.
      int parencount = -1;
      for(int i = 0; i < m_text.length(); i++) {
        char c = m_text.charAt(i);
        if(c == '(') {
          // The keyword runs from after '(' to the first space or newline at least three
          // characters on, e.g. "(isA Shape)" gives isA.
          int spaceindex = m_text.indexOf(" ", i + 4);
          int spaceindex2 = m_text.indexOf("\n", i + 4);
          if(spaceindex2 != -1 && spaceindex2 < spaceindex)
            spaceindex = spaceindex2;
          String word = m_text.substring(i + 1, spaceindex);
          parencount++;
          if(word.startsWith("define")) {
            // In "(define shape Unit" the search from i+12 finds the space after "shape"; extra
            // spaces are skipped, and the name ends at the next space or newline.
            int startindex = text.indexOf(" ", i + 12);
            while(text.charAt(startindex) == ' ')
              startindex++;
            int endindex = text.indexOf(" ", startindex + 1);
            int endindex2 = text.indexOf("\n", startindex + 1);
            if(endindex2 != -1 && endindex2 < endindex)
              endindex = endindex2;
            setName(text.substring(startindex, endindex));
            // The define paren takes slot 0 of parens, and its sections are then met one by one by
            // this loop.
            continue;
          }
          
          int index = m_text.indexOf("(", i + 1);
          // Closing position of this section; child entries are read only while their '(' lies
          // before it.
          int match = parens[parencount];
          
          if(word.startsWith("isA")) {
            // Everything between "(isA " and the closing paren, trimmed, becomes the parent type.
            setIsA(text.substring(i + 4, match).trim());
          }
          
          if(word.startsWith("rubine")) {
        	  m_isRubine = true;
          }
          
          while(index > -1 && index < match) {
            parencount++;
            i = index + 1;
            // Text strictly inside the child's parentheses, e.g. "HorizontalRectangle hr" for
            // (HorizontalRectangle hr).
            String processtext = text.substring(i, parens[parencount]);
            if(word.startsWith("comment")) {
              setDescription(processtext);
            }
            else if(word.startsWith("components")) {
              addComponent(new ComponentDef(processtext));
            }
            else if(word.startsWith("properties")) {
              addProperty(new ComponentDef(processtext));
            }
            else if(word.startsWith("constraints")) {
              ConstraintDef cd = new ConstraintDef(processtext);
              addConstraint(cd);
              // A constraint may hold nested parens; adding getParen's count keeps the indices
              // aligned.
              parencount += cd.getParen();
            }
            else if(word.startsWith("aliases")) {
              addAlias(new AliasDef(processtext));
            }
            else if(word.startsWith("images")) {
              addImage(new ImageDef(processtext));
            }
            else if(word.startsWith("display")) {
              addDisplay(new DisplayDef(processtext));
            }
            else if(word.startsWith("editing")) {
              addEditing(new EditingDef(processtext));
              // Each editing entry is counted as holding two nested paren groups.
              parencount += 2;
            }
            else {
              // Entries of an unknown section are reported on stdout and skipped, with the paren
              // index still advanced.
              System.out.println("Unhandled part of description:");
              System.out.println(word);
            }
            // Resume after the child's closing paren; once no child is left, the outer loop passes
            // over the section's own ')'.
            i = parens[parencount] + 1;
            index = m_text.indexOf("(", i);
          }
        }
      }
    }
  
  /** Process a list of constraints and adds these to the ShapeDef */
  public ShapeDef processConstraints(List<String> constraints) {
    // Appends, keeping existing constraints, and returns this for chaining.
    for (String cons: constraints) {
      ConstraintDef cd = new ConstraintDef(cons);
      addConstraint(cd);
    }
    return this;
  }
  
  /** Flushes a Shape's constraints */
  public ShapeDef clearConstraints() { 
    // Replaces the list rather than emptying it, so a list obtained earlier from getConstraints or
    // passed to setConstraints keeps its entries.
    m_constraints = new ArrayList<ConstraintDef>(); 
    return this;
  }
  
  /** Adds a component for each shape in a shape collection */
  public void processShapes(ShapeCollection collection) {
    // One component per shape, typed and named as the drawn shape is; no check against existing
    // components.
    for(DrawnShape shape : collection) {
        ComponentDef cd = new ComponentDef(shape.getType(), shape.getName());
        addComponent(cd);
    }
  }
  
  /** Adds a component for each component of the whole shape */
  public void processShapes(DrawnShape wholeShape) {
    for(DrawnShape shape : wholeShape.getComponents()) {
        ComponentDef cd = new ComponentDef(shape.getType(), shape.getName());
        addComponent(cd);
    }
  }
  
  public void setName(String name)  { m_name = name; }
  public String toString() { return toString(m_name); }
  
  ///////////////////////////////////////////////
  /////////// toString
  ///////////////////////////////////////////////
  
  /** Returns a String definition of a shape definition */  
  public String toString(String name) {
    // The argument replaces the stored name in the header. Only isA, the rubine flag and the seven
    // lists are written; description, long name and the abstract and predefined flags are not.
    String s = "(define shape " + name + "\n";
    
    if(m_isA != "")
      s += "  (isA " + m_isA + ")\n";
    
    if (m_isRubine)
    	s += "  (rubine )\n";
    
    if(sizeProperties() > 0) {
      s += "  (properties \n";
      for(int i = 0; i < sizeProperties(); i++) {
    	  // Each property is also echoed to stdout while the string is built.
    	  System.out.println("property " + i + " is " + getProperty(i));
        s += "    " + getProperty(i).toString() + "\n";
      }
      s += "  )\n";
    } 
    
    if(sizeComponents() > 0) {
      s += "  (components \n";
      for(int i = 0; i < sizeComponents(); i++) {
        s += "    " + getComponent(i).toString() + "\n";
      }
      s += "  )\n";
    }
    
    if(sizeConstraints() > 0) {
      s += "  (constraints\n";
      for(int i = 0; i < sizeConstraints(); i++) {
        s += "    " + getConstraint(i).toString() + "\n";
      }
      s += "  )\n";
    }
    
    if(sizeAliases() > 0) {
      s += "  (aliases\n";
      for(int i = 0; i < sizeAliases(); i++) {
        s += "    " + getAlias(i).toString() + "\n";
      }
      s += "  )\n";
    }
    
    if(sizeDisplay() > 0) {
      s += "  (display\n";
      for(int i = 0; i < sizeDisplay(); i++) {
        // Display and editing entries get their enclosing parentheses added here; an image entry
        // brings its own.
        s += "    (" + getDisplay(i).toString() + ")\n";
      }
      s += "  )\n";
    }
    
    if(sizeEditing() > 0) {
      s += "  (editing\n";
      for(int i = 0; i < sizeEditing(); i++) {
        s += "    (" + getEditing(i).toString() + ")\n";
      }
      s += "  )\n";
    }
    
    if(sizeImages() > 0) {
      s += "  (images\n";
      for(int i = 0; i < sizeImages(); i++) {
        s += "    " + getImage(i).toString() + "\n";
      }
      s += "  )\n";
    }
    
    s += ")\n";
    return s;
  }
  
    
  /* Querying methods */
  public String getName() { return m_name; }
  public void setDescription(String desc) { m_desc = desc; }
  public String getDescription() { return m_desc; }
  
  /** Returns a particular component definition */
  public ComponentDef getComponent(String name) {
    // First component with the given name, or null if none.
    for(int i=0; i < m_components.size(); i++) {
      ComponentDef cd = m_components.get(i);
      if(name.equals(cd.getName()))
        return cd;
    }
    return null;
  }

  /** Return a list of components of all a given type */
  public List<ComponentDef> getComponents(String type) {
    // A new list of exact type matches only.
    List<ComponentDef> l = new ArrayList<ComponentDef>();
    for (ComponentDef cd : getComponents()) {
      if(cd.getType().equals(type))
        l.add(cd);
    }
    return l;
  }
  
  /** Returns a particular alias definition */
  public AliasDef getAlias(String name) {
    // First alias with the given name, or null if none.
    for(int i=0; i < m_aliases.size(); i++) {
      AliasDef ad = m_aliases.get(i);
      if(name.equals(ad.getName()))
        return ad;
    }
    return null;
  }

  public void setAbstract(boolean isabstract) { m_abstract = isabstract; }
  
  public boolean getAbstract() { return m_abstract; }
  
  public void setPredefined(boolean predefined) {
    m_predefined = predefined;
  }
  
  public boolean getPredefined() { return m_predefined; }

  
  ///////////////////////////////////////////////
  /////////// Debugging
  ///////////////////////////////////////////////
  /* Test method */
  public static void main(String[] args) {
    String text =
      "    (define shape Unit\n" +
      "     (comment (Represented by a horizontal rectangle.  It forms the basis of many COA shapes))\n" +
      "     (components\n" +
      "      (HorizontalRectangle hr)\n" +
      "      )\n"+
      "   (constraints\n"+
      " (coincident bottom.p1 left.p2)\n"+
      " (coincident left.p1 top.p2)\n"+
      "  (coincident top.p2 right.p1)\n"+
      " (coincident right.p2 bottom.p2) \n"+
      " (above top bottom) \n"+
      " (touches top.center right.center)\n"+
      " (coincident bottom.center left.p1)  \n"+
      " (coincident top.center topleft) \n"+
      "    )\n" +
      "  (aliases\n" +
      "      (Line top hr.top)\n" +
      "      (Line bottom hr.bottom)\n" +
      "      (Line left hr.left)\n" +
      "      (Line right hr.right)\n" +
      "      (Point topleft hr.topleft)\n" +
      "      (Point topright hr.topright)\n" +
      "      (Point bottomright hr.bottomright)\n" +
      "      (Point bottomleft hr.bottomleft)\n" +
      "       )\n" +
      "     (images\n" +
      "      (\"Infantry.gif\" \"Unit\")\n" +
      "      )\n" +
      "     )\n";
    ShapeDef s = new ShapeDef(text);
    new ConvertToLabeledPoint(s);
  }

	/** Returns the long name of the shape definition */
  public String getLongName() { return m_longName;  }
  public void setLongName(String name) { m_longName = name; }
  public boolean isCommented() { return m_commented;  }
  public void setCommented(boolean commented) { 
    m_commented = commented;  
  }
  public String getRecogName() { return m_recogName; }
  public void setRecogName(String recogName) { m_recogName = recogName; }

  /** Returns a set of constraints associated with the shape definition */
  public List<String> getConstraintList() {
    // Each constraint rendered by its toString, in list order.
    ArrayList<String> l = new ArrayList<String>();
    for(ConstraintDef c: getConstraints()) {
      l.add(c.toString());
    }
   return l;
  }
  
  private ExampleSet m_rubineTrainSet;
  private boolean m_isRubine = false;
  
  public boolean isRubine() {
	  return m_isRubine;
  }
  
  public void setRubine(boolean rubine) {
	  m_isRubine = rubine;
  }
  
  public void addRubineTrainExample(TRubineStroke example) {
	  // Created on the first example, so getTrainSet returns null until then or until a file is
	  // read.
	  if (m_rubineTrainSet == null) {
		  m_rubineTrainSet = new ExampleSet();
	  }
	  
	  m_rubineTrainSet.add(example);
  }
  
  /** 
   * Writes the rubine training set to a separate XML file. 
   * 
   * @param file 
   * 			File name to write the data to.
   * 
   */
  public void writeExampleSetToFile(String file) {
	  // With no examples nothing is written and any existing file is left as it is.
	  if (m_rubineTrainSet == null) {
		  return;
	  }
	  String data = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
			data += "<BeginSketch>\n";
		for (Classifiable stroke : m_rubineTrainSet) {
			// The cast holds because this class only ever adds TRubineStroke objects to the set.
			data += ((TRubineStroke)stroke).toXML() + "\n";
		}
			data += "</BeginSketch>";
			FileHelper.write(new File(file), data);
  }
  
  public ExampleSet getTrainSet() {
	  return m_rubineTrainSet;
  }
  
  /** 
   * Reads the rubine training set from one file and stores it
   * in this def.
   * 
   * @param file 
   * 			File name to read the data from.
   * 
   */
  public void readExampleSetFromFile(String file) {
	  File f = new File(file);
	  // A missing file leaves the current set as it is; an existing one replaces it rather than
	  // merging into it.
	  if (f.exists()) {
		  List<TStroke> t = TStroke.getTStrokesFromXML(f);
		  m_rubineTrainSet = new ExampleSet();
		  for (TStroke s : t) {
			  m_rubineTrainSet.add(new TRubineStroke(s));
		  }
	  }
  }
  
}
