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

/**
 * This class is here to represent a Jess assert function call.
 * Currently, it takes as input a Dependencies object and a variable list of
 * arguments.  At least one of them (the first one) must be a string.  It 
 * always returns the integer 1.
 * 
 */
public class ExReplaceAndAssertString implements Userfunction {

    private static Logger LOG = Logging.JESS_FN;

    public  String  getName(){
        return  "replace-and-assert-string";
    }

    /**
     * Arguments match assert-string, but the trailing ids name facts the new fact replaces, not
     * its parents.
     */
    public Value  call (ValueVector vv, Context context)
        throws JessException{

	int paramNum = 1;

	char qMark = '?';
	char space = ' ';
	char endParen = ')';

	// get a hold of a Dependency engine
	Dependency dep = (Dependency)vv.get(paramNum).externalAddressValue(context);
	paramNum++;
	
        /* Starter: Scan first argument string, assume all p-variables */
        StringBuffer newCall = new StringBuffer (vv.get(paramNum).toStringWithParens());
	paramNum++;

	// Replace all question marks with the variable values
	for (int i = 0; i < newCall.length(); i++) {
	    if (newCall.charAt(i) == qMark) {
		int start = i;
		int end = i;
		while ((end < newCall.length()) && 
		       (newCall.charAt(end) != space) &&
		       (newCall.charAt(end) != endParen)) {
		    end++;
		}
		String nextArg = vv.get(paramNum++).resolveValue(context).toString();
		newCall.replace(start, end, nextArg);
	    }
	}

	// Assert the new fact
	Rete r = context.getEngine();
	LOG.info("Asserting: <" + newCall.toString() + ">");
	int factID = r.assertString(newCall.toString()).getFactId();

	// A failed assert returns before any replacement arguments are read.
	if (factID == -1) {
	    return new Value (1, RU.INTEGER);
	}

	LOG.debug ("id " + factID);
	// Figure out which fact(s) this one can replace.
	int numReplacements = vv.get(paramNum++).intValue(context);

	LOG.debug ("id " + factID + "num " + numReplacements);

	for (int i = 0; i < numReplacements; i++) {
	    int factNum = vv.get(paramNum++).intValue(context);
	    // Each replaced fact hands its parents to the new fact and is then removed with all of its
	    // dependents.
	    dep.replace (factNum, factID);
	}
	
	// Remove all the necessary facts
	Iterator<Integer> remove = dep.getRemovals();
	LOG.debug ("got removals -- crashes here" + remove);
	while (remove.hasNext()) {
	    int id = remove.next().intValue();
	    String retract = "(retract " + id + ")";
	    LOG.debug("Asserting: " + retract);
	    r.executeCommand (retract);
	}
	dep.clearRemovals();
	LOG.debug ("removed them");

	r.run();
	LOG.info ("ran rule system");

        return  new Value(1, RU.INTEGER);
    }
};
