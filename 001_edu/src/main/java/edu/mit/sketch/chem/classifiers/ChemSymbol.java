/*
 * Holds one chemistry symbol with its confusion strings, split on commas or spaces, so "c (" gives
 * ["c", "("] and "" gives none.
 */
package edu.mit.sketch.chem.classifiers;

import java.util.ArrayList;
import java.util.StringTokenizer;

class ChemSymbol {


    public String symbol;
    public ArrayList<String> confusions;

    ChemSymbol(String s, String c) {
        symbol = s;

        confusions = new ArrayList<String>();

        StringTokenizer st = new StringTokenizer(c, ", ");

        while (st.hasMoreElements()) {
            confusions.add(st.nextToken());
        }

    }


}
