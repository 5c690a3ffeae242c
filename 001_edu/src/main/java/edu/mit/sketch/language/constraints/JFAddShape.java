/*
 * Jess function addshape, which builds a recognized DrawnShape from a rule's arguments and
 * registers it with a recognizer. A call whose first argument is "Recognizer" only records the
 * recognizer number that later calls use, so it must come first. Otherwise the shape definition
 * for that number supplies the component and alias names, and the call returns the integer from
 * addRecognizedShape.
 */
package edu.mit.sketch.language.constraints;

import edu.mit.sketch.language.Settings;
import edu.mit.sketch.language.parser.AliasDef;
import edu.mit.sketch.language.parser.ComponentDef;
import edu.mit.sketch.language.parser.ShapeDef;
import edu.mit.sketch.language.shapes.DrawnShape;

import jess.Context;
import jess.JessException;
import jess.RU;
import jess.Value;
import jess.ValueVector;

public class JFAddShape extends JFFunction
{
	/**
	 * Selects both the domain list and the recognizer; stays 0 until a Recognizer call sets it.
	 */
	private int m_recNumber;
	
  public JFAddShape()
  {
    setName("addshape");
  }


  public Value call(ValueVector args, Context context)
  throws JessException
  {
  	if(args.size()<1)
  	{
  		throw new JessException("JFAddShape","No arguments supplied to addShape",args.toString());
  	}
  	// Index 0 of a Jess argument vector holds the function name, so the shape name is at index 1.
  	String name=args.get(1).stringValue(context);
  	if(name.equals("Recognizer"))
  	{
  		m_recNumber=args.get(2).intValue(context);
  		return null;
  	}
  	
  	double orientation=args.get(args.size()-1).floatValue(context);
  	
  	DrawnShape s=new DrawnShape(name,orientation);
  	
  	ShapeDef sd = Settings.getDomainList(m_recNumber).getShapeDef(name);
  	//fill in the components
		for(int i=0; i<sd.sizeComponents(); i++)
		{
			ComponentDef cd=sd.getComponent(i);
			// Components start at index 2 and aliases follow them, with orientation last: two
			// components and one alias take indexes 2, 3 and 4, and orientation is at 5.
			DrawnShape comp=getShape(args,context,i+2,"Shape");
			comp.setName(cd.getName());
			s.addComponent(comp);
		}
		
		for(int i=0; i<sd.sizeAliases(); i++)
		{
			AliasDef ad=sd.getAlias(i);
			DrawnShape alias=getShape(args,context,i+2+sd.sizeComponents(),"Shape");
			alias.setName(ad.getName());
			s.addAlias(alias);
		}
		
		sd.setDisplay(s);
		s.setShapeDef(sd);
		
  	return new Value(Settings.getRecognizer(m_recNumber).addRecognizedShape(s),RU.INTEGER);
  }
}
