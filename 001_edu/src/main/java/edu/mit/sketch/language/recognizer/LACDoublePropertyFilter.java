/*
 * Narrows a double-valued property filter to line-like shapes. Each hook skips shapes that fail
 * JFConstraint.isLAC, gets the line from getLAC, and passes that line's value of the property
 * named by the filter to the parent class's overload. The string name supplied by AbstractFilter
 * is not used; the numeric property value takes its place.
 */
package edu.mit.sketch.language.recognizer;

import edu.mit.sketch.language.constraints.JFConstraint;
import edu.mit.sketch.language.parser.DomainList;
import edu.mit.sketch.language.shapes.DrawnShape;
import edu.mit.sketch.language.shapes.RLine;

public class LACDoublePropertyFilter extends DoublePropertyFilter {
    public LACDoublePropertyFilter(DomainList domainList, String filterName) {
        super(domainList, filterName);
    }
    
    @Override
    protected void addShape(DrawnShape shape, String name) {
        // Shapes that fail isLAC are left out of this filter without notice.
        if (!JFConstraint.isLAC(shape)) return;
        RLine line = JFConstraint.getLAC(shape, getFilterName());
        super.addShape(shape, line.getProp(getFilterName()));
    }

    @Override
    protected void addSub(DrawnShape shape, String name) {
        if (!JFConstraint.isLAC(shape)) return;
        RLine line = JFConstraint.getLAC(shape, getFilterName());
        super.addSub(shape, line.getProp(getFilterName()));
    }

    @Override
    protected void removeShape(DrawnShape shape, String name) {
        if (!JFConstraint.isLAC(shape)) return;
        RLine line = JFConstraint.getLAC(shape, getFilterName());
        super.removeShape(shape, line.getProp(getFilterName()));
    }

    @Override
    protected void removeSub(DrawnShape shape, String name) {
        if (!JFConstraint.isLAC(shape)) return;
        RLine line = JFConstraint.getLAC(shape, getFilterName());
        super.removeSub(shape, line.getProp(getFilterName()));
    }
}
