/*
 * Shows recognition results in a frame, with two checkboxes above a RecogDisplaySurface. The
 * checkboxes choose whether strokes, recognized objects or both are drawn. displayBB takes the
 * strokes and interpretations from a Blackboard's InterpretationIndex and hands copies to the
 * surface. It does this only while recognition is not running. showNow turns both layers on and
 * saves a screenshot of the frame as a JPG through captureResults.
 */
package edu.mit.sketch.system.recognitionDisplay;

import edu.mit.sketch.system.BBDisplay;
import edu.mit.sketch.system.Blackboard;
import edu.mit.sketch.system.InterpretationIndex;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.LinkedList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class RecognitionDisplay extends JFrame implements BBDisplay {
	private JCheckBox m_displayStrokes;
	private JCheckBox m_displayRecog;

	/**
	 * Last snapshot taken by displayBB; the surface keeps its own copies of these lists.
	 */
	private List m_strokes;
	private List m_objects;

	private RecogDisplaySurface m_surfacePanel;

	public RecognitionDisplay() {
		super("Recognition Display");

		final JPanel panel = new JPanel();
		getContentPane().add(panel, BorderLayout.NORTH);
		{
			final JLabel label = new JLabel("Display");
			panel.add(label);

			// Two-row grids placed side by side line each checkbox up with its label: row one is
			// strokes, row two is objects.
			JPanel boxPanel = new JPanel(new GridLayout(2, 1));
			JPanel labelPanel = new JPanel(new GridLayout(2, 1));

			panel.add(boxPanel);
			panel.add(labelPanel);

			m_displayStrokes = new JCheckBox();
			m_displayRecog = new JCheckBox();

			// Each box gets its own action instance, but every instance reads both boxes, so
			// clicking either one sends the complete state to the surface.
			m_displayStrokes.setAction(getDisplayAction());
			m_displayRecog.setAction(getDisplayAction());

			boxPanel.add(m_displayStrokes);
			boxPanel.add(m_displayRecog);

			labelPanel.add(new JLabel("Sketched Strokes"));
			labelPanel.add(new JLabel("Recognized Objects"));
		}

		m_surfacePanel = new RecogDisplaySurface();
		getContentPane().add(m_surfacePanel, BorderLayout.CENTER);
	}

	public Action getDisplayAction() {
		return new AbstractAction() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				m_surfacePanel.updateShowing(m_displayStrokes.isSelected(),
						m_displayRecog.isSelected());

				repaint();
			}
		};
	}

	public void showGui(final int x, final int y, final int width,
			final int height) {
		setBounds(x, y, width, height);
		setVisible(true);
	}

	public void showGui() {
		pack();
		setVisible(true);
	}

	/**
	 * While m_isRecognizing is true nothing is read or updated, so the display keeps the previous
	 * snapshot.
	 */
	public void displayBB(final Blackboard bb, final boolean m_isRecognizing) {
		if (!m_isRecognizing) {
			// Get the list of strokes and list of recognized objects

			synchronized (bb) {
				final InterpretationIndex ii = bb.getInterpretationIndex();

				// Both lists are copied inside the block synchronized on bb, so other code that
				// synchronizes on bb cannot change it between the two reads.
				m_strokes = new LinkedList(ii.getStrokes());
				m_objects = new LinkedList(ii.getInterpretations());
			}

			// The surface is updated after the lock on bb is released, so painting never holds the
			// blackboard's monitor.
			m_surfacePanel.updateSurface(m_strokes, m_objects);
			repaint();
		}
	}

	public void showNow(String fileName) {
		// Both layers are forced on here, but the checkboxes are not changed, so they can disagree
		// with what is shown.
		m_surfacePanel.updateShowing(true, true);

		repaint();
		toFront();

		captureResults(fileName);
	}

	public void captureResults(String fileName) {
		try {
			final Toolkit tk = Toolkit.getDefaultToolkit();

			// The frame is resized to fill the screen and moved to the origin, so a capture
			// rectangle at (0,0) with the frame's size covers the whole frame.
			setSize(tk.getScreenSize());
			setLocation(new Point(0, 0));

			repaint();

			tk.sync();

			final Rectangle ecran = new Rectangle(getSize());
			final Robot robot = new Robot();

			// give it a chance to repaint
			tk.sync();
			// Waits one second after the repaint request so the frame has time to paint before the
			// screen is captured.
			robot.delay(1000);

			final BufferedImage image = robot.createScreenCapture(ecran);

			System.out.println("Saving " + fileName + ".jpg");

			// The ".jpg" suffix is appended, so a fileName of "run1" writes run1.jpg relative to
			// the working directory.
			final File file = new File(fileName + ".jpg");
			ImageIO.write(image, "JPG", file);
		} catch (final Exception e) {
			System.out.println(e);
		}
	}
}
