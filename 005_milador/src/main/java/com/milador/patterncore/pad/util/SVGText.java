package com.milador.patterncore.pad.util;

/**
 * A line of small text at a point; with directive 4 it is drawn in the error colour.
 */
public class SVGText extends SVGViewable
{
    private final String text;

    private final int x;

    private final int y;

    public SVGText(String text, int x, int y)
    {
        this.text = text;
        this.x = x;
        this.y = y;
    }

    public String toSVG(SVGRenderingDirective renderingDirective)
    {
        // Colours and styles are XML entity references, which the document holding this text must
        // define.
        String color = renderingDirective.hasDirective(4) ? "&st_txterrcolor;" : "&st_txtcolor;";
        // "&" is escaped first; otherwise the "&lt;" made from "<" would be escaped again. Null
        // text draws as an empty element.
        String s = text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<text x='" + x + "' y='" + y + "' style='&st_txtstd; &st_txtfont; &st_txtsmall; " + color + "'>"
            + s + "</text>\r\n";
    }
}
