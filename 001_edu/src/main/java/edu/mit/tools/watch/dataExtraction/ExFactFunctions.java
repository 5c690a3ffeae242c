/*
 * Registers the four fact-maintenance Jess functions (assert, replace-and-assert, remove and
 * add-dependency) with the given Rete engine.
 */
package edu.mit.tools.watch.dataExtraction;

import jess.Rete;
import jess.Userpackage;

public class ExFactFunctions implements Userpackage {

    public ExFactFunctions() {}

    public void add (Rete r) {
        r.addUserfunction(new ExAssertString());
        r.addUserfunction(new ExReplaceAndAssertString());
        r.addUserfunction(new ExRemoveString());
        r.addUserfunction(new ExAddDependency());
    }
}
