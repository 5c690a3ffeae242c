package com.milador.patterncore.pad.util;

import java.util.BitSet;

/**
 * The set of rendering directives (small numbers) an SVGViewable is drawn with, e.g. 1 draws
 * a grid dashed and 4 draws an outline in red.
 */
public class SVGRenderingDirective
{
    /**
     * One bit per directive number. Directives must not be negative, since BitSet refuses negative
     * indexes.
     */
    private final BitSet directives = new BitSet();

    public void addDirective(int directive)
    {
        directives.set(directive);
    }

    public boolean hasDirective(int directive)
    {
        return directives.get(directive);
    }
}
