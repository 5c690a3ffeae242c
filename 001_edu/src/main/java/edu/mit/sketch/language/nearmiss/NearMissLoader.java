/*
 * Reads and writes text files of constraint descriptions and sample shapes under a generated
 * directory from Constants, picking the file by how many Line components the shape has.
 * getImpossible and appendImpossible share a block format of brace-delimited constraint lines,
 * with component names swapped for _index_ placeholders on write and restored on read.
 * loadSampleShapes reads one shape per line of an L<n>.txt file, and loadShapes2L builds two named
 * lines and seven constraint strings from each line, wrapping them in a NearMiss.
 */
package edu.mit.sketch.language.nearmiss;

import edu.mit.sketch.language.Constants;
import edu.mit.sketch.language.parser.ComponentDef;
import edu.mit.sketch.language.shapes.DrawnShape;
import edu.mit.sketch.language.util.io.FileHelper;
import edu.jalvadex.hammond.sketch.shapes.TLine;
import edu.jalvadex.hammond.sketch.shapes.TPoint;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

public class NearMissLoader {
	
	
	public static List<List<String>> getImpossible(
		final DrawnShape original){
 // find the number of lines 
  final int linecount = getCount(original, "Line");
  final int ellipsecount = getCount(original, "Ellipse");
  final List<ComponentDef> components = original.getShapeDef().getComponents();
  //seek to that file
  String filename = Constants.getDRGdir() + "/language/generated/impossible/";
  if (ellipsecount == 0)
    filename += "line" + linecount + ".txt";
  final File file= new File(filename);
  List<List<String>> impossible = new Vector<List<String>>();
  // A missing file gives an empty list, not null.
  if(!file.exists()){
    return impossible;
  } 
  
  String s = FileHelper.load(file);
  // component names are stored as _index_ placeholders
  int count = 0;
  // The trailing underscore keeps "_1_" from matching inside "_10_"; the pattern is a regular
  // expression and the name is used as a replacement string.
  for (ComponentDef cd : components){
   s = s.replaceAll("_" + count++ + "_", cd.getName()); 
  }
  // Each pass consumes one block; any text before "{", such as the "List" label written by
  // appendImpossible, is skipped. Example: "List{\nhorizontal a\nvertical b\n}" yields the list
  // [horizontal a, vertical b].
  while (s.indexOf("{") != -1){
    String shape = s.substring(s.indexOf("{") + 1, s.indexOf("}")).trim();
    s = s.substring(s.indexOf("}") + 1).trim();
   
    List<String> v = new Vector<String>();
    while(!shape.equals("")){
      // The added newline lets the last constraint, which has none after trimming, be split off
      // like the others.
      if (!shape.endsWith("\n"))
        shape += "\n";
      String constraint  = shape.substring(0,shape.indexOf("\n")).trim();
      shape = shape.substring(shape.indexOf("\n")).trim();
      v.add(constraint);
  
   	} 
    impossible.add(v);
  }
  
  
  return impossible;
}  
  
  
	
	public static void appendImpossible(final DrawnShape sample,
			final List<String> constraints){
	// find the number of lines 
	final int linecount = getCount(sample, "Line");
	final int ellipsecount = getCount(sample, "Ellipse");
	final List<ComponentDef> components = sample.getShapeDef().getComponents();
	//seek to that file
	String filename = Constants.getDRGdir() + "/language/generated/impossible/";
	if (ellipsecount == 0)
		filename += "line" + linecount + ".txt";
	final File file= new File(filename);
	
    // Writes the same block shape that getImpossible parses, one constraint per line between the
    // braces.
    String s = "List" + "{" + "\n";
    for (String constraint: constraints){
    	s += constraint + "\n";
    }
    // replace component names with _index_ placeholders
    int count = 0;
    for (ComponentDef cd : components){
    	s = s.replaceAll(cd.getName(), "_" + count++ + "_"); 
    }
    s += "}" + "\n";
    FileHelper.append(file, s);
	}  

	/**
	 * Appends the text as is to line<n>.txt in the generated directory itself, not in the
	 * impossible subdirectory.
	 */
	public static void append(final int linecount,
				final int ellipsecount,
				final String s){
	//seek to that file
	String filename = Constants.getDRGdir() + "/language/generated/";
	if (ellipsecount == 0)
		filename += "line" + linecount + ".txt";
	final File file= new File(filename);
	
	FileHelper.append(file, s);
	}


	 /**
	  * Returns the number of direct components of the
	  * given drawn shape that are of the given type
	  * @param shape the shape whose components are counted
	  * @param type the type to count
	  * @return the number of matching components
	  */
	 private static int getCount(final DrawnShape shape, final String type){
	   int count = 0;
	   for (final DrawnShape comp : shape.getComponents()){
	     if (comp.isOfType(type)){
	     		count++;
	     }    
	   }
	   return count;
	 }

	
	public static  List<NearMiss> loadSampleShapes(final DrawnShape sample){
		// find the number of lines 
		final int linecount = getCount(sample, "Line");
		final int ellipsecount = getCount(sample, "Ellipse");
		System.out.println(sample);
		sample.printTree(2);
		//seek to that file
		String filename = Constants.getDRGdir() + "/language/generated/";
		if (ellipsecount == 0)
			filename += "L" + linecount + ".txt";
		final File file= new File(filename);
		// Unlike getImpossible, a missing file returns null here.
		if(!file.exists()){
			return null;
		} else {
			// file exists; read in the file
			System.out.println("before file load " + file.getPath());
			final List<String> filecontents = FileHelper.loadList(filename);
			System.out.println("after file load");

			// create instances of NearMiss for each line of the file
			List<NearMiss> nearmiss = 
			loadShapes2L(filecontents, sample);
			System.err.println("LOADED " +
				nearmiss.size()+" SHAPES FROM FILE");
	return nearmiss;
		}
	
	}
	
	/**
	 * Expects components ending in "]", such as "Line[P1(1:2) P2(3:4)]", which gives points (1,2)
	 * and (3,4); non-Line components are consumed but not added. Each new line takes the name of
	 * the sample component at the same index, so the sample needs at least as many components.
	 */
	private static DrawnShape createShapeFromDescription(String description, DrawnShape sample){
		String shape = description;
		DrawnShape drawnshape = new DrawnShape("gen", 0);
		final int openIndex = shape.indexOf("{");
		final int closeIndex = shape.indexOf("}");
		shape = shape.substring(openIndex + 1, closeIndex).trim();
		while (!shape.equals("")){
			String component  = shape.substring(0,shape.indexOf("]"));
			shape = shape.substring(shape.indexOf("]") + 1).trim();
			if (component.startsWith("Line")){
				// create a new component and add it to the shape
				String p1string = component.substring(component.indexOf("P1"), component.indexOf(")"));
				component = component.substring(component.indexOf("P2"));
				String p2string = component.substring(component.indexOf("P2"), component.indexOf(")"));
				String p1x = p1string.substring(p1string.indexOf("(") + 1, p1string.indexOf(":"));
				String p1y = p1string.substring(p1string.indexOf(":") + 1);
				String p2x = p2string.substring(p2string.indexOf("(") + 1, p2string.indexOf(":"));
				String p2y = p2string.substring(p2string.indexOf(":") + 1);
				TPoint p1 = new TPoint(Double.parseDouble(p1x),Double.parseDouble(p1y), sample.getTime());
				TPoint p2 = new TPoint(Double.parseDouble(p2x),Double.parseDouble(p2y), sample.getTime());
				TLine line = new TLine(p1,p2);
				line.setName(sample.getComponent(drawnshape.numComponents()).getName());
				drawnshape.addComponent(line);
				}
		}
		return drawnshape;
	}
		      
	
	
	
	/**
	 * Each table is indexed by a 1-based code read from the sample file, so code 3 in
	 * orientationString means "vertical"; a code of 0 or past the end throws.
	 */
	private static final String[] orientationString = { "horizontal", "posSlope", 
		"vertical", "negSlope"
	};
	private static final String[] xlocationString = { "leftOf",
		"overlapLeftOf", "sameX", "overlapRightOf", "rightOf"
	};
	private static final String[] ylocationString = { "below",
		"overlapBelow", "sameY", "overlapAbove", "above"
	};
	private static final String[] lengthString = 
	{ "smaller", "equalArea", "larger"
	};
	
	private static final String[] topologyString = 
	{

	  "far", "near", "intersects",
	 "bisects_cc", "bisects_c1", "bisects_c2", "bisects_1c","bisects_2c",
	 "connected_11", "connected_12", "connected_21", "connected_22",
	 "bisects_Lc", "bisects_cL", "bisects_L1",  "bisects_L2", "bisects_1L", "bisects_2L"
	};
	
    private static final String[] angleString = { "parallel", "perpendicular", 
		"slanted", "acuteMeet", "obtuseMeet"
	};
    
  // each line holds the endpoints of two lines, the generation error and 1-based indexes into the string tables above
  private static List<NearMiss> loadShapes2L(List<String> list, DrawnShape sample){
    // The 5000 is only an initial capacity.
    List<NearMiss> nearmisses = new ArrayList<NearMiss>(5000);
    for (String description: list){
      StringTokenizer st = new StringTokenizer(description);
      // Each y is stored as 10 minus its value, so a file y of 3 becomes 7; the eight coordinate
      // tokens come in the order x1 y1 x2 y2 x3 y3 x4 y4.
      TPoint p1 = new TPoint(Integer.parseInt(st.nextToken()), 10 - Integer.parseInt(st.nextToken()), sample.getTime());
      TPoint p2 =  new TPoint(Integer.parseInt(st.nextToken()), 10 - Integer.parseInt(st.nextToken()),sample.getTime());
      TPoint p3 =  new TPoint(Integer.parseInt(st.nextToken()), 10 - Integer.parseInt(st.nextToken()),sample.getTime());
      TPoint p4 =  new TPoint(Integer.parseInt(st.nextToken()), 10 - Integer.parseInt(st.nextToken()),sample.getTime());
      TLine l1 = new TLine(p1,p2);
      TLine l2 = new TLine(p3,p4);
      // The sample must have at least two components; the generated lines reuse the names of its
      // first two.
      l1.setName(sample.getComponent(0).getName());
      l2.setName(sample.getComponent(1).getName());
      DrawnShape drawnshape =  new DrawnShape("gen", 0);
      drawnshape.addComponent(l1);
      drawnshape.addComponent(l2);
      drawnshape.scale(20);
      // The ninth token is the generation error; the six codes after it are read in the order
      // orient1, orient2, xloc, yloc, length, topology.
      drawnshape.setGenError(Double.parseDouble(st.nextToken()));
      List<String> constraints = new ArrayList<String>();
      int orient1 = Integer.parseInt(st.nextToken());
      int orient2 = Integer.parseInt(st.nextToken());
      int xloc = Integer.parseInt(st.nextToken());
      int yloc = Integer.parseInt(st.nextToken());
      int length = Integer.parseInt(st.nextToken());
      int topology = Integer.parseInt(st.nextToken());      
      
      constraints.add(orientationString[orient1-1] + " " + l1.getName());
      constraints.add(orientationString[orient2-1] + " " + l2.getName());
      constraints.add(xlocationString[xloc-1] + " " + l1.getName() + " " + l2.getName());
      constraints.add(ylocationString[yloc-1] + " " + l1.getName() + " " + l2.getName());
      constraints.add(lengthString[length-1] + " " + l1.getName() + " " + l2.getName());
      constraints.add(topologyString[topology-1] + " " + l1.getName() + " " + l2.getName());
      
      // Unlike the other constraints, the angle relation is computed from the line geometry, not
      // read from the file.
      String angleString = "";
      // bring the angle difference into [0, 180]
      double diff = l1.getAngleInDegrees() - l2.getAngleInDegrees();
      // Example: angles 30 and 200 give -170, which becomes 10, so the pair is "slanted".
      while (diff < 0){
        diff += 180;
      }
      while (diff > 180){
        diff -= 180;
      }
      // The perpendicular test comes first and allows one degree either side of 90, so 89.5 is
      // perpendicular; under 1 or over 179 counts as parallel.
      if (Math.abs(diff  - 90) < 1){
        angleString = "perpendicular " +  l1.getName() + " " + l2.getName();       
      }
     
      else if (diff < 1 || diff > 179){
        angleString = "parallel " +  l1.getName() + " " + l2.getName();
      }
      else {      	
        angleString = "slanted " +  l1.getName() + " " + l2.getName();
      }
      
      constraints.add(angleString);
       
      
      // The list constructor copies the constraints into a sorted set; the unknown list is left
      // unset.
      NearMiss nearmiss = new NearMiss(drawnshape,constraints);
      nearmisses.add(nearmiss);
    }
    System.out.println("about to return " + nearmisses.size() +"nearmisses");
    return nearmisses;
  }
  
 
}
