/*
 * Keeps an index of drawn shapes that subclasses fill under a key of type K, split into top-level
 * shapes and subshapes. add files a shape under its lowercased recognition type, then files each
 * non-stroke component, each alias and each non-double, non-stroke property as a subshape under
 * its name, along with the properties of the domain's generic "Shape" definition. remove undoes
 * this for a shape and for every partner reached through the getNextPartner ring. Subclasses
 * supply the four add/remove hooks and decide what key, if any, a shape gets.
 */
package edu.mit.sketch.language.recognizer;

import edu.mit.sketch.language.parser.AliasDef;
import edu.mit.sketch.language.parser.ComponentDef;
import edu.mit.sketch.language.parser.DomainList;
import edu.mit.sketch.language.parser.ShapeDef;
import edu.mit.sketch.language.shapes.DrawnShape;

import java.util.ArrayList;

public abstract class AbstractFilter<K> {
    /**
     * Domain definitions, used here only to fetch the generic "Shape" definition whose properties
     * are indexed for every shape.
     */
    private DomainList m_domainList;
    
    /**
     * Get an ArrayList of shapes with the given key.
     * 
     * @param name the name of the shape; a dot separated name denotes a subshape
     * @param key the key (topology, size, name, etc.)
     * @return an ArrayList of shapes with the given key
     */
    public abstract ArrayList<DrawnShape> getShapes(String name, K key);
    
    protected abstract void removeShape(DrawnShape shape, String fullname);

    protected abstract void removeSub(DrawnShape shape, String fullname);

    protected abstract void addShape(DrawnShape shape, String fullname);

    protected abstract void addSub(DrawnShape shape, String fullname);

    /**
     * Print, for debugging.
     */
    public abstract void print();
    
    protected AbstractFilter(DomainList domainList) {
        m_domainList = domainList;
    }
    
    /**
     * A null shape is ignored, so callers can pass a component lookup straight in. The partner
     * loop starts after shape and stops when it comes back to shape, so the ring must be closed or
     * the loop never ends.
     */
    public void remove(DrawnShape shape, String fromName) {
        if (shape == null) { 
            return;
        }
        
        // remove shape and its subshapes
        removeSubs(shape, fromName);
        
        // remove partners and their subshapes
        for (DrawnShape partner = shape.getNextPartner(); partner != shape; partner = partner.getNextPartner()) {
            removeSubs(partner, fromName);
        }
    }
    
    /**
     * Unlike remove, there is no null check here. Each partner is given shape's ShapeDef before it
     * is indexed, so addSubs reads the same components, aliases and properties for all of them.
     */
    public void add(DrawnShape shape) {
        addSubs(shape);
        for (DrawnShape partner = shape.getNextPartner(); partner != shape; partner = partner.getNextPartner()) {
            partner.setShapeDef(shape.getShapeDef());
            addSubs(partner);
        }
    }
    
    /**
     * Add a shape and register its components, aliases and properties as subshapes.
     */
    public void addSubs(DrawnShape shape) {
        // Registers the shape itself at top level under its recognition type in lower case, e.g.
        // "Arrow" becomes "arrow".
        addShape(shape,  shape.getRecogType().toLowerCase());
        ShapeDef shapedef = shape.getShapeDef();
        
        // components
        for (ComponentDef def : shapedef.getComponents()) {
            if (def.getType().equals("Stroke")) {
                continue;
            }
            String name = def.getName();
            DrawnShape s = shape.get(name);
            if (s == null && def.isOptional()) {
                continue;
            }
            // A non-context component is pulled out of the top-level index, together with its own
            // parts, before it is filed as a subshape, so it is no longer offered as a free
            // top-level shape. Context components stay available at top level.
            if (!def.isContext()) {
                remove(s, name);
            }
            if (s != null) {
                addSub(s, name);
            } else {
                // A missing required component is only logged and is still passed to addSub as
                // null.
                System.out.println(name + " from " + shape + " is null " + s);
                addSub(s, name);
            }
        }
        
        // aliases
        for (AliasDef def : shapedef.getAliases()) {
            remove(shape.get(def.getName()), def.getName());
            addSub(shape.get(def.getName()), def.getName());
        }
        
        // properties
        for (ComponentDef def : shapedef.getProperties()) {
            if (def.getType().equals("double") || def.getType().equals("Stroke")) { 
                continue;
            }
            
            remove(shape.get(def.getName()), def.getName());
            addSub(shape.get(def.getName()), def.getName());
        }
        //Do shape Def
        shapedef = m_domainList.getRecogShapeDef("Shape");
        for (ComponentDef def : shapedef.getProperties()) {
            if (def.getType().equals("double") || def.getType().equals("Stroke")) { 
                continue;
            }
            
            remove(shape.get(def.getName()), def.getName());
            addSub(shape.get(def.getName()), def.getName());
        }
    }
    
    /**
     * Remove a shape from all component subshapes.
     */
    private void removeSubs(DrawnShape shape, String fromName) {
        // remove shape from the current collection
        removeShape(shape, fromName);
        
        // null check
        if (shape == null) {
            return;
        }
        
        // get the definition
        ShapeDef shapedef = shape.getShapeDef();
        // By this point the shape is already gone from the top-level index. Without a definition
        // its parts cannot be listed, so nothing more is removed.
        if (shapedef == null) {
            return;
        }
        
        // components
        for (ComponentDef def : shapedef.getComponents()) {
            if (def.getType().equals("Stroke")) {
                continue;
            }
            removeSub(shape.get(def.getName()), def.getName());
        }
        
        // aliases
        for (AliasDef def : shapedef.getAliases()) {
            removeSub(shape.get(def.getName()), def.getName());
        }
        
        // properties
        for (ComponentDef def : shapedef.getProperties()) {
            if (def.getType().equals("Stroke") || def.getType().equals("double")) { 
                continue;
            }
            removeSub(shape.get(def.getName()), def.getName());
        }
        
        // do the shape definition too
        shapedef = m_domainList.getRecogShapeDef("Shape");
        for (ComponentDef def : shapedef.getProperties()) {
            if (def.getType().equals("double") || def.getType().equals("Stroke")) { 
                continue;
            }
            removeSub(shape.get(def.getName()), def.getName());
        }
    }
}
