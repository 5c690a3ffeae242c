/*
 * Drives a DrawPanel through its own mouse and key listener methods, as a user's hand would, and
 * reads back the recognised shapes and the stroke list. Each drag sends one press, nineteen drags
 * and one release, all timed from the shared clock. Three drags draw a shaft and two head strokes
 * that meet at its tip. One ctrl-Z then splits the arrow back into lines.
 */
package edu.mit.sketch.language;

import static org.junit.jupiter.api.Assertions.assertEquals;

import edu.mit.sketch.language.io.LDLHandler;
import edu.mit.sketch.language.shapes.DrawnShape;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Strokes drawn with the mouse on the panel are recognised; ctrl-Z takes the last one back. */
class DrawPanelTest {
	/**
	 * The clock is shared by every event, and each event adds 10 ms, so timestamps rise across all
	 * strokes; the key event reuses its last value.
	 */
	private long m_when = 1000;

	private void drag(DrawPanel p, int x1, int y1, int x2, int y2) {
		p.mousePressed(event(p, MouseEvent.MOUSE_PRESSED, x1, y1));
		for (int i = 1; i < 20; i++)
			p.mouseDragged(event(p, MouseEvent.MOUSE_DRAGGED, x1 + (x2 - x1) * i / 19, y1 + (y2 - y1) * i / 19));
		p.mouseReleased(event(p, MouseEvent.MOUSE_RELEASED, x2, y2));
	}

	private MouseEvent event(DrawPanel p, int id, int x, int y) {
		return new MouseEvent(p, id, m_when += 10, 0, x, y, 1, false, MouseEvent.BUTTON1);
	}

	private static List<String> types(DrawPanel p) {
		List<String> t = new ArrayList<String>();
		for (DrawnShape s : p.getShapes())
			t.add(s.getRecogType());
		return t;
	}

	@Test
	void drawnArrowIsRecognisedAndUndone() {
		LDLHandler.setFile(new File(Constants.getLdlDir() + "sample.ldl"));
		DrawPanel p = new DrawPanel(new LDLHandler().load(null));
		// The shaft runs from (200,100) to (50,100), and both later strokes start at its tip
		// (200,100), 20 pixels long in x and 15 up or down.
		drag(p, 200, 100, 50, 100);
		drag(p, 200, 100, 180, 85);
		drag(p, 200, 100, 180, 115);
		assertEquals(List.of("Arrow"), types(p));
		// The arrow is recognised from all three strokes, and they stay listed as strokes.
		assertEquals(3, p.getStrokes().size());
		p.keyPressed(new KeyEvent(p, KeyEvent.KEY_PRESSED, m_when, KeyEvent.CTRL_DOWN_MASK, KeyEvent.VK_Z, 'z'));
		assertEquals(List.of("Line", "Line"), types(p));
	}
}
