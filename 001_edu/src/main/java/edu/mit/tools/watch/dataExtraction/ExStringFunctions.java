/*
 * Registers the four text-matching Jess functions (num-contains-strings, num-words-overlap,
 * start-of-string and end-of-string) with the given Rete engine.
 */
package edu.mit.tools.watch.dataExtraction;

import jess.Rete;
import jess.Userpackage;

public class ExStringFunctions implements Userpackage {

    public ExStringFunctions() {}

    public void add (Rete r) {
        r.addUserfunction(new ExNumContainsStrings());
        r.addUserfunction(new ExNumWordsOverlap());
        r.addUserfunction(new ExStartString());
        r.addUserfunction(new ExEndString());
    }
}
