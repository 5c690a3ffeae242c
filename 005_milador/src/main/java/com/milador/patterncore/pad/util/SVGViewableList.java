package com.milador.patterncore.pad.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The elements of an SVG view, in drawing order. Elements that clash with one already in the
 * list (see SVGViewable.intersects) are both marked with directive 4, which draws them in red.
 */
public class SVGViewableList
{
    private final List<SVGViewable> list = new ArrayList<SVGViewable>();

    public void add(SVGViewable svgViewable)
    {
        for (SVGViewable other : list)
        {
            // Both directions are asked, so one side's intersects is enough to count as a clash.
            if (svgViewable.intersects(other) || other.intersects(svgViewable))
            {
                // Earlier elements are marked too. Each add checks every element before it, so
                // building a list of n costs about n squared checks.
                svgViewable.addRenderingDirective(4);
                other.addRenderingDirective(4);
            }
        }
        list.add(svgViewable);
    }

    public Iterator iterator()
    {
        return list.iterator();
    }

    public int size()
    {
        return list.size();
    }
}
