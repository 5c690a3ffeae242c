/*
 * Base for Jess Userfunctions that test or act on sketched shapes. A call implementation first
 * runs checkArguments, which clears the argument list and checks the vector size, then resolves
 * each ID through the static ShapeIDList with getShape and stores the result with addArg. solve
 * then reads the arguments back by index with getArg or getArgI. The shape list is shared by all
 * instances and must be set with setShapeIDList before any lookup. Results go back to Jess as the
 * symbols TRUE or FALSE.
 */
package edu.mit.sketch.language.constraints;

import edu.mit.sketch.language.recognizer.ShapeIDList;
import edu.mit.sketch.language.shapes.DrawnShape;

import java.util.List;
import java.util.Vector;

import jess.Context;
import jess.JessException;
import jess.Userfunction;
import jess.Value;
import jess.ValueVector;

public abstract class JFFunction implements Userfunction {
	public String getClassName() {
		return this.getClass().getName();
	}
	
	public String getErrorStart() {
		return "Error in " + getClassName() + ":\n\t";
	}
	
	private List m_arguments = new Vector();
	/**
	 * Declared type of each argument, in order; the array's length is the argument count, and
	 * getShape checks shapes against it.
	 */
	protected String m_argTypes[] = {"DrawnShape", "DrawnShape"};
	public int getNumArgs() {return m_argTypes.length;}
	private String m_name = "NOT_SET";
	
	public String getName() {
		return m_name ;
	}
	
	public void setName(String n) {
		m_name = n;
	}
	
	private static ShapeIDList m_shapeIDList;
	
	public void checkArguments(ValueVector vv, int idealTotal)
    throws JessException {
		// Clearing first means each call starts from an empty list, so arguments left from an
		// earlier call cannot shift the indexes.
		clearArgs();
		if(vv.size() != idealTotal) {
			String errorEnd = "jess constraint " + getName() 
      		+ " takes " + idealTotal + " arguments, not "
      		+ vv.size() + ".\n\t";
			throw new JessException(getErrorStart(), errorEnd,vv.toString());
		}
	}
	
	public void clearArgs(){
		m_arguments.clear();
	}
	
	/**
	 * arg is a position in the Jess vector, where slot 0 is the function name, so the checked type
	 * is m_argTypes[arg-1]; an unknown ID or a type mismatch throws JessException, and a function
	 * named addshape skips the type check.
	 */
	public DrawnShape getShape(ValueVector vv, Context context, int arg, String type)
		throws JessException{
		int id = vv.get(arg).intValue(context);
		DrawnShape shape = getShapeIDList().get(id);
		if (shape == null){
			String errorEnd = "Rule ID " + id + " from arg " 
					+ arg + " not found.\n\t";
			throw new JessException(getErrorStart(), errorEnd,vv.toString());
		}
//If not addShape and if wrong shape then throw new exception:
		if (!getName().equals("addshape") && !shape.isOfType(m_argTypes[arg-1]) ){
			String errorEnd = "Shape ID " + id + " is type " + shape.getType() 
						+ " instead of " + m_argTypes[arg-1];
			throw new JessException(getErrorStart(), errorEnd, vv.toString());
		}
		return shape;
	}
	
	// throws a JessException with the given message
	public void callError(String errorEnd, ValueVector vv) 
	throws JessException {
		throw new JessException(getErrorStart(), errorEnd,
								vv.toString());
	}
	
	public void setArguments(List v){
		m_arguments = v;
	}
	
	public void addArg(Object s) {
		m_arguments.add(s);
	}
	
	public void addArgI(int i) {
		m_arguments.add(new Integer(i));
	}
	
	public int sizeArgs() {
		return m_arguments.size();
	}
	
	/**
	 * Throws ClassCastException if that slot holds a shape rather than an Integer.
	 */
	public int getArgI(int i) {
		return ((Integer) m_arguments.get(i)).intValue();
	}
	
	public DrawnShape getArg(int i) {
		return (DrawnShape) m_arguments.get(i);
	}
	
	// 1 is the Jess symbol type
	public Value toValue(boolean b) 
	throws JessException {
		if (b)
			return new Value("TRUE", 1);
		else 
			return new Value("FALSE", 1);
	}
	
    static protected ShapeIDList getShapeIDList() {
    	return m_shapeIDList;
    }
    
    public static void setShapeIDList(ShapeIDList shapeIDList){
    	m_shapeIDList = shapeIDList;
    }
    
    public String[] getArgTypes() {
			return m_argTypes;
		}
		public void setArgTypes(String[] argTypes) {
			m_argTypes = argTypes;
		}
}
