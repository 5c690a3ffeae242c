/*
 * Jess function start-of-string returns integer 1 when the first word of the lowercased first
 * argument starts with any entry in the second argument's list, otherwise 0.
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

public class ExStartString implements Userfunction {

    public String getName() {
	return "start-of-string";
    }

    public Value call (ValueVector vv, Context context) 
        throws JessException {

	List<String> words = new ArrayList<String>();

	String original = vv.get(1).stringValue(context).toLowerCase();
	ValueVector ww = vv.get(2).listValue(context);
	int length = ww.size();
	for (int i = 0; i < length; i++) {
	    words.add(ww.get(i).stringValue(context).toLowerCase());
	}

	Iterator<String> w = words.iterator();
	int from = 0;
	int i = 32;
	// Skips leading spaces, '<' and double quotes, so "\"<hello there" yields the first word
	// "hello".
	while ((from < original.length()) && 
	       ((original.charAt(from) == ' ') ||
		(original.charAt(from) == '<') ||
		(original.charAt(from) == '\"'))) {
	    from++;
	}

	// The first word ends at the next space (character 32), or at the end of the string when no
	// space follows.
	int to = original.indexOf ((char)i, from);
	String firstWord; 
	if (to == -1) {
	    firstWord = original.substring (from, original.length());
	}
	else {
	    firstWord = original.substring (from, to);
	}

	// This is a prefix test, so the list entry "hel" matches the first word "hello".
	while (w.hasNext()) {
	    String toFind = w.next();
	    if (firstWord.startsWith (toFind)) {
		return new Value (1, RU.INTEGER);
	    }
	}

	return new Value (0, RU.INTEGER);

    }
}
