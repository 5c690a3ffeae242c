package edu.mit.tools.watch.dataExtraction;

import edu.mit.tools.watch.Logging;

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
public class ExAssertString implements Userfunction {

    private static Logger LOG = Logging.JESS_FN;

    public  String  getName(){
        return  "assert-string";
    }

    /**
     * Arguments: Dependency, a template string, one value per '?' variable, then a dependency
     * count followed by that many parent fact ids.
     */
    public Value  call (ValueVector vv, Context context)
        throws JessException{

	int paramNum = 1;

	char qMark = '?';
	char space = ' ';
	char endParen = ')';

	LOG.debug ("entering assert string");

	// get a hold of a Dependency engine
	Dependency dep = (Dependency)vv.get(paramNum).externalAddressValue(context);
	paramNum++;
	
        /* Starter: Scan first argument string, assume all p-variables */
        StringBuffer newCall = new StringBuffer (vv.get(paramNum).toStringWithParens());
	paramNum++;

	LOG.debug ("got new call");
	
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

	Rete r = context.getEngine();
	LOG.info("Asserting: " + newCall.toString());
	int factID = r.assertString(newCall.toString()).getFactId();
	
	// If the assertion failed, just don't bother.
	if (factID != -1) {
	    LOG.debug ("fact id " + factID);

	    // Figure out which fact(s) this is dependent on.
	    // ie pattern matching for RETE
	
	    int numDependencies = vv.get(paramNum++).intValue(context);
	    for (int i = 0; i < numDependencies; i++) {
		int factNum = vv.get(paramNum++).intValue(context);
		LOG.debug ("Adding dependency " + factNum + " " + factID);
		LOG.debug ("dep " + dep);
		dep.addDependency (factNum, factID);
		LOG.debug ("Added dependency " + factNum + " " + factID);
	    }
	    
	    // Runs the rules after the dependencies are recorded, so facts made by rules can already
	    // link to this one.
	    r.run();
	}

        return  new Value(1, RU.INTEGER);
    }
};
