/*
 * Draws a page template's outline as a closed SVG path from 0,0 to its width and height, then its
 * name as text at 2, 2 + TEXT_HEIGHT. The name is drawn with the text's own directives, not the
 * ones passed in.
 */
package com.milador.patterncore.pad.util;

import com.milador.patterncore.pad.PadPageTemplate;

/**
 * Class used to present the outline of a page template, with its name.
 */
public class SVGTemplateOutline extends SVGViewable
{
    private final PadPageTemplate template;

    public SVGTemplateOutline(PadPageTemplate template)
    {
        this.template = template;
        // Replaces the generated counter id, so every outline gets the same id.
        setId("template");
    }

    public String toSVG(SVGRenderingDirective renderingDirective)
    {
        int w = template.getWidth();
        int h = template.getHeight();
        return "<path id='" + getId() + "' style='stroke:#" + getLineColorAsRGB() + "; stroke-width:" + getLineWidth()
            + "' d='M 0 0 L " + w + " 0 L " + w + " " + h + " L 0 " + h + " Z' />\r\n"
            + new SVGText(template.getName(), 2, 2 + PageTemplateViewer.TEXT_HEIGHT).toSVG();
    }
}
