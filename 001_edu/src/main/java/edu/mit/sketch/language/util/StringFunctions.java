package edu.mit.sketch.language.util;

/**
 * provides useful functions on strings
 */
public class StringFunctions {
	
	/**
	 * Function that changes the string in seperate chunks seperated by '.'
	 * to one string without '.' where each chunk starting with a lower case
	 * letter gets its first letter upper cased; other chunks keep the '.'
	 */
	public static String dotsToFirstUpper(String old){
		// Each pass joins the first run of dots. For example, "a.b.C" becomes "aB.C": "b" is lower
		// case so it is capitalised, while "C" is kept apart by a placeholder underscore that is
		// turned back into a dot at the end.
		String temp = old;
		while(temp.matches(".*\\..*")){
			String[] split = temp.split("[\\.]+",2);
			if(!split[1].matches("^[a-z]+.*")){
				temp = split[0]+"_"+split[1];
			} else {
				temp = split[0] + firstUpper(split[1]);
			}
		}
		// Every underscore becomes a dot here, including any underscores that were already in the
		// input.
		temp = temp.replaceAll("\\_", ".");
		return temp;
	}

	/**
	 * Function that changes the first letter to upper case
	 */
	public static String firstUpper(String old) {
		String temp = old;
		if(temp.length() == 1){
			return temp.toUpperCase();
		}
		temp = temp.substring(0,1).toUpperCase() + temp.substring(1);
		return temp;
	}

}
