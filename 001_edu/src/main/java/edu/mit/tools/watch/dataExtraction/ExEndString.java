/*
 * Jess function end-of-string returns integer 1 when the last word of the lowercased first
 * argument starts with any entry in the second argument's list, otherwise 0.
 */
package edu.mit.tools.watch.dataExtraction;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import jess.Context;
import jess.JessException;
import jess.RU;
import jess.Userfunction;
import jess.Value;
import jess.ValueVector;

public class ExEndString implements Userfunction {

    public String getName() {
	return "end-of-string";
    }

    public Value call (ValueVector vv, Context context) 
        throws JessException {

	String lastWord = "";
	List<String> words = new ArrayList<String>();

	String original = vv.get(1).stringValue(context).toLowerCase();
	ValueVector ww = vv.get(2).listValue(context);
	int length = ww.size();
	for (int i = 0; i < length; i++) {
	    words.add(ww.get(i).stringValue(context).toLowerCase());
	}

	Iterator<String> w = words.iterator();

	// Spaces and double quotes both split tokens, so a closing quote is dropped; for example, "the
	// end\"" gives lastWord "end".
	StringTokenizer st = new StringTokenizer (original, " \"");
	while (st.hasMoreTokens()) {
	    lastWord = st.nextToken();
	}

	while (w.hasNext()) {
	    String toFind = w.next();
	    if (lastWord.startsWith (toFind)) {
		return new Value (1, RU.INTEGER);
	    }
	}

	return new Value (0, RU.INTEGER);

    }
}
