/*
 * Indexes shapes by name. Top-level shapes go under the name they are added with, which addSubs
 * sets to the lowercased recognition type; subshapes go under their component, alias or property
 * names.
 */
package edu.mit.sketch.language.recognizer;

import edu.mit.sketch.language.parser.DomainList;
import edu.mit.sketch.language.shapes.DrawnShape;
import edu.mit.sketch.language.util.lists.MapSets;

import java.util.ArrayList;

public class NameFilter extends AbstractFilter<String> {
    // shapes and subshapes keyed by name
    private MapSets<String,DrawnShape> m_shapeNames = 
                                           new MapSets<String,DrawnShape>();
    private MapSets<String,DrawnShape> m_subShapeNames = 
                                           new MapSets<String,DrawnShape>();
    
    public NameFilter(DomainList domainList) {
        super(domainList);
    }

    @Override
    public ArrayList<DrawnShape> getShapes(String name, String key) {
        // The first argument is not consulted. The key alone is used as the name, and whether it
        // contains a dot decides which map is read.
        return NameFilter.this.getShapes(key);
    }
    
    public ArrayList<DrawnShape> getShapes(String name) {
        // A dotted name is looked up among subshapes, and any other name among top-level shapes.
        if (name.indexOf(".") == -1) {
            return m_shapeNames.getValues(name);
        } else {
            return m_subShapeNames.getValues(name);
        }
    }

    @Override
    protected void removeShape(DrawnShape shape, String name) {
        m_shapeNames.remove(name, shape);
    }

    @Override
    protected void removeSub(DrawnShape shape, String name) {
        m_subShapeNames.remove(name, shape);
    }

    @Override
    protected void addSub(DrawnShape shape, String name) {
        m_subShapeNames.add(name, shape);
    }

    @Override
    protected void addShape(DrawnShape shape, String name) {
        m_shapeNames.add(name, shape);
    }
    
    @Override
    public void print() {
        System.out.println("Shape Names: ");
        m_shapeNames.print();
        System.out.println("Subshape Names: ");
        m_subShapeNames.print();
    }
}
