package edu.mit.sketch.language.constraints;

import edu.mit.sketch.language.shapes.DrawnShape;
import edu.jalvadex.hammond.sketch.shapes.TLine;
import edu.jalvadex.hammond.sketch.shapes.TPoint;
import edu.jalvadex.hammond.sketch.shapes.TText;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.List;
import java.util.Vector;

import jess.Context;
import jess.JessException;
import jess.Value;
import jess.ValueVector;


/**
 *
 * This class is the parent class for any class that wishes to implement a
 * constraint.  The constraints are 
 * Jess Userfunctions that all follow the same pattern of being called,
 * taking arguments, the associated ruleID numbers of either points or rules
 * solving and returning to jess if TRUE or FALSE.
 */
public abstract class JFConstraint extends JFFunction {
	
	/** does the constraint depend on orientation */
	private boolean m_orientationDependent = false;
	
	private String m_description = "NOT SET";
	
	public String getDescription() {
		return m_description;
	}
	
	public void setDescription(String d) {
		m_description = d;
	}

	/**
	 * Builds one instance of each concrete JFConstraint subclass found as a .class file in this
	 * package's directory on the class path, or among the jar's entries when the package is packed
	 * in a jar. Each class needs a public no-argument constructor.
	 */
	public static JFConstraint[] makeConstraintArray(){
		String packagename = JFConstraint.class.getPackage().getName();
		String name =new String(packagename);
		if(!name.startsWith("/"))
			name = "/" + name;
		// Turns the package name into an absolute resource path, e.g.
		// "edu.mit.sketch.language.constraints" becomes "/edu/mit/sketch/language/constraints".
		name = name.replace('.','/');
		// The package directory (or jar) this class itself was loaded from
		URL url = JFConstraint.class.getResource("JFConstraint.class");
		File directory = new File(url.getFile()).getParentFile();
		List jfconstraints = new Vector();
		// The classes are listed from the directory, or from the jar when the package is packed
		String[] files = directory.exists() ? directory.list() : jarEntries(url, name.substring(1) + "/");
		if(files != null) {
			for(int j = 0; j < files.length; j++) {
				if(files[j].endsWith(".class")) {
					// Strips the six-character ".class" suffix to get the simple class name.
					String classname = 
						files[j].substring(0,files[j].length()-6);
					// The base classes and ConstraintStatistics are never instantiated as
					// constraints.
					if(!(classname.equals("JFConstraint") || classname.equals("JFFunction") || classname.equals("ConstraintStatistics"))){  // classes to skip
						try {
							Class c = 
								Class.forName(packagename+"."+classname);		
							Object o = c.newInstance();						
							// Classes here that are not JFConstraint subclasses, such as
							// JFFlipLine, are left out.
							if(o instanceof JFConstraint) {
								JFConstraint jfc = (JFConstraint)o;
								jfconstraints.add(jfc);
							}
						}
						catch(ClassNotFoundException cnfex) {
							System.err.println(classname + " not found");
							System.err.println(cnfex);
						}
						catch(java.lang.InstantiationException iex) {
							// Don't instantiate anything abstract
							System.err.println(classname + 
											   " is abstract");
						}
						catch(java.lang.IllegalAccessException iaex) {
							System.err.println(classname + " not public");
						}
						
					}
				}
			}
		}
		JFConstraint jfcs[] = new JFConstraint[jfconstraints.size()];
		for(int i = 0; i < jfconstraints.size(); i++)
			jfcs[i] = (JFConstraint)jfconstraints.get(i);
		return jfcs;
	}

	/** Names of the entries directly in directory dir of the jar that url points into, or null. */
	private static String[] jarEntries(URL url, String dir) {
		if (!url.getProtocol().equals("jar"))
			return null;
		List<String> names = new ArrayList<String>();
		try {
			Enumeration<JarEntry> entries = ((JarURLConnection) url.openConnection()).getJarFile().entries();
			while (entries.hasMoreElements()) {
				String entry = entries.nextElement().getName();
				if (entry.startsWith(dir) && entry.indexOf('/', dir.length()) < 0)
					names.add(entry.substring(dir.length()));
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return names.toArray(new String[names.size()]);
	}
	

	/**
	 * Called by Jess when this Userfunction is evaluated.
	 */
	public Value call(ValueVector vv, Context context) throws JessException {
		// Jess puts the function name in slot 0, so the count is the declared argument count plus
		// one, and argument i is read from slot i+1.
		checkArguments(vv, getNumArgs() + 1);
		for (int i = 0; i < getNumArgs(); i++){
			// "Integer" arguments are passed as plain numbers; every other type is a shape ID that
			// getShape resolves and type-checks.
			if (m_argTypes[i].equals("Integer"))
				addArg(new Integer(vv.get(i+1).intValue(context)));
			else
				addArg(getShape(vv, context, i+1, m_argTypes[i]));
		}
		return toValue(solve());
	}
	
	public abstract boolean solve();
	
	// Marks the argument shapes and adds a text label to show which
	// constraint is false
	public final void showFalse() {
		
		// if any of the argTypes are integers then just return
		for (int i = 0; i < m_argTypes.length; i++){
			if (m_argTypes[i].equals("Integer"))
				return;
			
		}
		
		// Otherwise will mark the shapes with the colors red, magenta, green, magenta
		// and a text at a point in the real center of all of their sketches
		Color[] colors = new Color[4];
		colors[0] = Color.red;
		colors[1] = Color.magenta;
		colors[2] = Color.green;
		colors[3] = Color.magenta;
		String s = new String("not "+getName());
		int xtotal = 0;
		int ytotal = 0;
		for (int i = 0; i < m_argTypes.length; i++){
			getArg(i).setColor(colors[i]);
			s = s + " " + (colors[i]).toString();
			xtotal += getArg(i).getProp("x"); 
			ytotal += getArg(i).getProp("y");
		}
		s = s + ": " + getDescription();
		// Places the label at the average position of the argument shapes, e.g. x values 100 and
		// 200 give 150. It falls back to (50,50) when there are no arguments or either sum is
		// zero.
		if (getNumArgs() != 0 && xtotal != 0 && ytotal != 0){
			xtotal /= getNumArgs();
			ytotal /= getNumArgs();
		}
		else {
			xtotal = 50;
			ytotal = 50;
		}
		// The label reads "not <name> <colours>: <description>".
		TText text = new TText(new TPoint(xtotal, ytotal, 0L), s);
		text.setColor(Color.red);
	}
	
	public boolean isOrientationDependent()
	{
		return m_orientationDependent;
	}
	
	protected void setOrientationDependent(boolean o) 
	{
		m_orientationDependent = o;
	}
	
	/**
	 * Names ending in p1, p2 or center are kept; any other name gets ".center" appended, e.g.
	 * "line1" becomes "line1.center".
	 */
	protected static String centerOf(String o){
		if (o.endsWith("p1") || o.endsWith("p2") || o.endsWith("center"))
			return o;
		return o+".center";
	}
	
	/**
	 * A shape is line-like if its "reference" is a TLine, or if both "start" and "end" are
	 * TPoints.
	 */
	public static boolean isLAC(DrawnShape s)
	{
		// shapes with a reference line
		if ((s.get("reference") != null) && TLine.class.isInstance(s.get("reference")))
			return true;
			
		// shapes with start and end points
		if(s.get("start") == null)
			return false;
		if(s.get("end") == null)
			return false;
		if (!TPoint.class.isInstance(s.get("start")))
			return false;
		if (!TPoint.class.isInstance(s.get("end")))
			return false;
		return true;
	}
	
	public static boolean checkLAC(DrawnShape rule, String constra)
	 {
		 if(isLAC(rule))
		 	return true;
		 else {
		 	// The exception is thrown and caught here only to print a stack trace; callers just
		 	// see false.
		 	try {
		 	throw new ConstraintException("A \"start\" Point must " +
					"be defined in order for " + rule.getType() + " to be " +
					"used by " + constra);
			 } catch(ConstraintException caex) {
				caex.printStackTrace();
			 }
		}
		return false;
	 }
	 
	 /**
	  * Returns null for a shape that is not line-like, so every caller must check for null.
	  */
	 public static TLine getLAC(DrawnShape rule, String constra){
	 	if(!checkLAC(rule, constra))
	 		return null;
	 	return rule.getLac();
	 }
}
