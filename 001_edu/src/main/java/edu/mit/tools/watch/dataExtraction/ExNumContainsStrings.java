/*
 * Jess function num-contains-strings counts every case-insensitive occurrence of each listed word
 * inside the first argument string and returns the total as an integer.
 */
package edu.mit.tools.watch.dataExtraction;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jess.Context;
import jess.JessException;
import jess.RU;
import jess.Userfunction;
import jess.Value;
import jess.ValueVector;

public class ExNumContainsStrings implements Userfunction {

    public String getName() {
	return "num-contains-strings";
    }

    public Value call (ValueVector vv, Context context) 
        throws JessException {

	List<String> words = new ArrayList<String>();
	int count = 0;
	int loc = 0;
	
	String original = vv.get(1).stringValue(context).toLowerCase();
	ValueVector ww = vv.get(2).listValue(context);
	int length = ww.size();
	for (int i = 0; i < length; i++) {
	    words.add(ww.get(i).stringValue(context).toLowerCase());
	}

	// Counts boths reps and different
	Iterator<String> w = words.iterator();
	while (w.hasNext()) {
	    String toFind = w.next();
	    int startPos = 0;
	    
	    // Go through the string and record the number of occurnces
	    // that you find
	    while (loc != -1) {
		loc = original.indexOf (toFind,startPos);
		if (loc != -1) {
		    // Moving forward by one instead of by the word's length counts overlapping hits; for
		    // example, "aa" in "aaa" counts 2.
		    startPos = loc + 1;
		    count++;
		}
	    }
	    // Resetting loc lets the inner loop run again for the next word; without it, only the
	    // first word would be searched.
	    loc = 0;
	}
	return new Value (count, RU.INTEGER);
    }
}
