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

public class ExNumWordsOverlap implements Userfunction {

    public String getName() {
	return "num-words-overlap";
    }

    /**
     * Counts the words of the first string that appear in the second; repeats in the second count
     * each time. For example "a a b" against "a a c" gives 2.
     */
    public Value call (ValueVector vv, Context context) 
        throws JessException {

	int count = 0;

	// get the two strings that they want to compare.
	// convert them into two lists.
	String first = vv.get(1).stringValue(context).toLowerCase();
	String second = vv.get(2).stringValue(context).toLowerCase();
	List<String> words1 = dumpStringToList (first);
	List<String> words2 = dumpStringToList (second);

	// remove duplicates from the first
	List<String> words1_no_repeats = new ArrayList<String> ();
	Iterator<String> w = words1.iterator();
	while (w.hasNext()) {
	    String temp = w.next();
	    if (!words1_no_repeats.contains (temp)) {
		words1_no_repeats.add (temp);
	    }
	}
	
	// Counts boths reps and different
	w = words1_no_repeats.iterator();
	while (w.hasNext()) {
	    String temp = w.next();
	    Iterator<String> x = words2.iterator();
	    while (x.hasNext()) {
		if (temp.equals(x.next())) {
		    count++;
		}
	    }
	}
	return new Value (count, RU.INTEGER);
    }


    /**
     * Splits on single spaces and strips every non-letter from each word, so "it's," becomes
     * "its". A word that is all punctuation stays as an empty string.
     */
    private List<String> dumpStringToList (String in) {
	char space = ' ';
	int length = in.length();
	int end = 0;
	int i = 0; // counter for string
	int j = 0; // counter for characters in a word

	List<String> out = new ArrayList<String> ();
	while (i < length) {

	    // Get rid of whitespace
	    while ((i < length) && (Character.isWhitespace(in.charAt(i)))) {
		i++;
	    }
	    
	    if (i >= length) {
		break;
	    }
	    else {
		end = in.indexOf (space, i);
		if (end == -1) {
		    end = length;
		}
		StringBuffer temp = new StringBuffer(in.substring(i,end));

		// Go through and get rid of all the punctuation.
		for (j = 0; j < temp.length(); ) {
		    if (!Character.isLetter(temp.charAt(j))) {
			temp.deleteCharAt (j);
		    }
		    else {
			j++;
		    }
		}
		out.add (temp.toString());
		i = end;
	    }
	}
	return out;
    }
}
