/*
 * Wraps another Painter so that it draws in one fixed colour, while the bounds come straight from
 * the wrapped painter.
 */
package edu.mit.sketch.ui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Paints another Painter in a given colour.
 */
public class ColoredPaintable implements Painter
{
    private Painter painter;
    private Color color;

    public ColoredPaintable(Painter painter, Color color)
    {
        this.painter = painter;
        this.color = color;
    }

    public void paint(Graphics g)
    {
        Color old = g.getColor();
        g.setColor(color);
        painter.paint(g);
        // Puts back the caller's colour, so later drawing on the same Graphics is not tinted.
        g.setColor(old);
    }

    public Rectangle getBounds()
    {
        return painter.getBounds();
    }
}
