/*
 * Jess function remove-string takes a Dependency object and a fact id. It drops that fact and
 * everything that depends on it, directly or indirectly, from the dependency graph. It then
 * retracts each of those facts from the engine, runs the engine and returns integer 1.
 */
package edu.mit.tools.watch.dataExtraction;

import edu.mit.tools.watch.Logging;

import java.util.Iterator;

import jess.Context;
import jess.JessException;
import jess.RU;
import jess.Rete;
import jess.Userfunction;
import jess.Value;
import jess.ValueVector;

import org.apache.log4j.Logger;

public class ExRemoveString implements Userfunction {

    private static Logger LOG = Logging.JESS_FN;

    public  String  getName(){
        return  "remove-string";
    }

    public Value  call (ValueVector vv, Context context)
	throws JessException{

	int paramNum = 1;

	Rete r = context.getEngine();

	// get a hold of a Dependency engine
	Dependency dep = (Dependency)vv.get(paramNum).externalAddressValue(context);
	paramNum++;
	int id = vv.get(paramNum).intValue (context);
	paramNum++;
	// removeNode returns the starting id together with all of its dependents, so the given fact
	// itself is retracted too.
	Iterator<Integer> toDel = dep.removeNode(id);
	while (toDel.hasNext()) {
	    Integer n = toDel.next();
	    String retract = "(retract " + n.toString() + ")";
	    LOG.info("Asserting: " + retract);
	    r.executeCommand (retract);
	}
	r.run();
	
	return new Value (1, RU.INTEGER);
    }
};
