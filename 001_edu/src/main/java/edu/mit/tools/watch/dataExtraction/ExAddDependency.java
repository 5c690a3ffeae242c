package edu.mit.tools.watch.dataExtraction;

import jess.Context;
import jess.JessException;
import jess.RU;
import jess.Userfunction;
import jess.Value;
import jess.ValueVector;

/**
 * This class is here to represent a Jess add dependencies function call.
 * Currently, it takes as input a Dependencies object and a variable list of
 * two arguments.  The value of the second argument is dependent on the 
 * first one.  It always returns the integer 1.
 *
 */
public class ExAddDependency implements Userfunction {

    public  String  getName(){
        return  "add-dependency";
    }

    /**
     * Arguments are the Dependency external address, then the parent id, then the child id; index
     * 0 is the function name.
     */
    public Value  call (ValueVector vv, Context context)
	throws JessException{
	
	int paramNum = 1;

	// get a hold of the Rete engine
	context.getEngine();

	// get Dependency objects
	Dependency dep = (Dependency)vv.get(paramNum).externalAddressValue(context);
	paramNum++;
	
	int parent = vv.get(paramNum).intValue(context);
	paramNum++;
	
	int child = vv.get(paramNum).intValue(context);
	paramNum++;

	dep.addDependency (parent, child);
	
	return new Value (1, RU.INTEGER);
    }

};
