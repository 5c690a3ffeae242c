/*
 * Receives add, delete and update requests for a list of named elements.
 */
package edu.mit.sketch.uml.interfaces;

public interface ElementCatcher {
    public void addElement(String name);
    
    public void deleteElement(int index);
    
    public void updateElement(int index, String name);
}
