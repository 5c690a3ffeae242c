package edu.mit.sketch.viewer;

import edu.mit.sketch.toolkit.StrokeData;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * Panel that animates a sketch, drawing its strokes in order of their
 * start times.
 */
public class AnimatedSketchPanel extends JPanel
{
	/**
	 * Sorts strokes by the start time of each stroke.
	 */
	public class StrokeCompare implements Comparator<StrokeData>
	{
		/**
		 * @param s1 Stroke 1
		 * @param s2 Stroke 2
		 * @return t1-t2
		 */
		@Override
		public int compare(StrokeData s1, StrokeData s2)
		{
			// Start times are longs, so the difference is narrowed to an int; strokes whose start
			// times differ by more than the int range can compare in the wrong order.
			long t1 = s1.getStartTime();
			long t2 = s2.getStartTime();
			return (int) (t1-t2);
		}
	}
	
	/** The logger */
	private static Logger LOG = Logger.getLogger("drg.databrowser");

	/**
	 * Color of strokes that are already drawn
	 */
	private static final Color COLOR_NORMAL = Color.blue;

	/**
	 * Color of strokes that are not yet drawn
	 */
	private static final Color COLOR_LT_NORMAL = Color.lightGray;

	/**
	 * List of strokes in the sketch.
	 * @see edu.mit.sketch.toolkit.StrokeData
	 * @see edu.mit.sketch.toolkit.StrokeReader#getStrokes()
	 */
	private ArrayList<StrokeData> m_strokes;

	/**
	 * The time to render up to in milliseconds.
	 */
	private long m_paintTime;
	
	/**
	 * The current index of the stroke to paint to.
	 */
	private int m_newPaintIndex;

	/**
	 * The last index of the stroke that was painted.
	 */
	private int m_oldPaintIndex = 0;

	/**
	 * Indicates if the whole panel should be redrawn
	 */
	private boolean m_redraw = true;

	/**
	 * A time offset.
	 */
	private long m_timeOffset;

	/**
	 * A bounding box around the raw data points in our model.
	 */
	private Rectangle m_sketchBounds;

	/**
	 * Affine transform from sketch to panel coordinates.
	 */
	private AffineTransform m_transform;

	/**
	 * Affine transform from panel to sketch coordinates.
	 */
	private AffineTransform m_inverse;

	/**
	 * The task driving the current animation.
	 */
	private AnimateTask m_animateTask;
	
	/**
	 * Start time of all the strokes.
	 */
	private long m_overallStrokeStartTime;

	/**
	 * Used for double buffering (fast painting).
	 */
	private BufferedImage m_bufferedImage;

	/**
	 * Sketch View Panel for displaying strokes
	 * @param strokes the set of strokes to display initially
	 * @param overallStrokeStartTime initial start time
	 */
	public AnimatedSketchPanel(ArrayList<StrokeData> strokes, long overallStrokeStartTime)
	{
		// The list passed in is sorted in place and then kept, so the caller's list and this
		// panel's list are one object in stroke start order.
		m_strokes = sortStrokes(strokes);
		// The bounds must be computed after m_strokes is set; findSize reads the first stroke
		// without a check, so an empty list fails here.
		m_sketchBounds = findSize();
		setBackground(Color.white);
		m_overallStrokeStartTime = overallStrokeStartTime;
		m_paintTime = 0;
		m_oldPaintIndex = 0;
		m_newPaintIndex = 0;
		// With no buffer, the first paint creates one at the panel's current size.
		clearBuffer();

		addComponentListener(new ComponentAdapter()
        {
            public void componentResized(ComponentEvent componentEvent)
            {
            	// The transform and the buffer both depend on the panel size, so both are rebuilt
            	// and a full redraw is forced on every resize.
            	updateTransform();
                clearBuffer(); // invalidates the buffer
                m_redraw = true;
                repaint();
            }
        });
	}
	
	/**
	 * Sort the strokes in the samples array by time.  Assumes that the strokes
	 * already have time information, so we just need to compare them.
	 */
	private ArrayList<StrokeData> sortStrokes(ArrayList<StrokeData> strokes)
	{
		Collections.sort(strokes,new StrokeCompare());
		return strokes;
	}

	/**
	 * Update the paint range for this componenet.
	 * @param newTime The new time for which to render up to.
	 */
	public void updatePaintRange(long newTime)
	{
		// Moving forward in time only advances the index from where it stopped, because the list
		// is sorted by start time.
		if (newTime > m_paintTime)
		{
			m_paintTime = newTime;
			// After the loop, m_newPaintIndex counts the strokes that start strictly before
			// m_paintTime.
			while (m_newPaintIndex < m_strokes.size() && 
					m_strokes.get(m_newPaintIndex).getStartTime() < m_paintTime)
			{
				m_newPaintIndex++;
			}
		}

		// Moving backward in time rescans from index zero, since strokes already counted may now
		// lie after the new time.
		if (newTime < m_paintTime)
		{
			m_paintTime = newTime;
			m_newPaintIndex = 0;
			while (m_newPaintIndex < m_strokes.size() && 
					m_strokes.get(m_newPaintIndex).getStartTime() < m_paintTime)
			{
				m_newPaintIndex++;
			}
		}
		repaint();
	}

	/**
	 * indicate that our double buffer needs to be recreated
	 */
	private void clearBuffer()
	{
		m_bufferedImage = null;
	}

	/**
	 * (re)create the double buffer
	 */
	private void createBuffer()
	{
		// The buffer is sized to the panel at the moment it is created, so a resize must clear it
		// so it is recreated at the new size.
		m_bufferedImage = (BufferedImage)createImage(getWidth(),getHeight());
		// initialize it to look like this component
		Graphics2D g2d = m_bufferedImage.createGraphics();
		Color c = g2d.getColor();
		g2d.setColor(getBackground()); // hide any overlapping components
		g2d.fillRect(0,0,getWidth(),getHeight());
		g2d.setColor(c);
	}

	/**
	 * Update the affine transform to account for a new size.
	 */
	protected void updateTransform()
	{
		// A 10-pixel margin is kept on each side. For example, a 640x480 panel and a 300x100
		// sketch give min(620/300, 460/100) = 2.07, which keeps the aspect ratio.
		double scaleW = (getWidth()-20.0d)/m_sketchBounds.width;
		// A sketch with zero width or height divides by zero here and gives an infinite scale.
		double scaleH = (getHeight()-20.0d)/m_sketchBounds.height;
		double scale = Math.min(scaleW,scaleH);

		m_transform = new AffineTransform();
		m_transform.translate(10,10);
		m_transform.scale(scale,scale);
		// The transforms are applied to points in reverse order: first shift the sketch origin to
		// zero, then scale, then offset by the margin.
		m_transform.translate(-m_sketchBounds.x,-m_sketchBounds.y);
		try
		{
			m_inverse = m_transform.createInverse();
		}
		catch (NoninvertibleTransformException e)
		{
			LOG.warn("Non invertible transform used in rendering SketchView",e);
			m_inverse = null;
		}
	}

	/**
	 * 
	 * @return The overall start time of all strokes.
	 */
	public long getOverallStrokeStartTime()
	{
		return m_overallStrokeStartTime;
	}

	/**
	 * Update the buffer with the new images
	 */
	private void paintBuffer()
	{
		// if the buffer is invalid recreate it
		if (m_bufferedImage == null)
			createBuffer();

		Graphics2D g2d = m_bufferedImage.createGraphics();
		g2d.setStroke(new BasicStroke(3.5f,BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND));
		// set the affine transform based on the available panel size
		if (m_transform == null)
			updateTransform();
		// This runs after updateTransform, so m_transform is not null even on the first paint
		// before any resize.
		g2d.transform(m_transform);

		// repaint all strokes, if needed
		if (m_redraw)
		{
			// A full redraw paints strokes before the index in the drawn color and the remaining
			// strokes in the not-yet-drawn color.
			paintDrawn(g2d,0,m_newPaintIndex);
			paintNotDrawn(g2d,m_newPaintIndex,m_strokes.size());
			m_redraw = false;
		}
		else
		{
			// possibilities:
			// m_oldPaintIndex < m_newPaintIndex
			if (m_oldPaintIndex < m_newPaintIndex)
				paintDrawn(g2d,m_oldPaintIndex,m_newPaintIndex);
			// m_newPaintIndex < m_oldPaintIndex
			if (m_newPaintIndex < m_oldPaintIndex)
				paintNotDrawn(g2d,m_newPaintIndex,m_oldPaintIndex);
		}
		// This records which strokes the buffer now shows, so the next paint redraws only the
		// strokes whose state changed.
		m_oldPaintIndex = m_newPaintIndex;
	}

	/**
	 * Rendering function, simply shows the image in the buffer.
	 */
	public void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		// The buffer is brought up to date before it is copied to the screen, so each repaint
		// shows the current paint range.
		paintBuffer();
		Graphics2D g2d = (Graphics2D) g;
		// just write the buffer to the screen.
		g2d.drawImage(m_bufferedImage,0,0,getWidth(),getHeight(),this);
	}

	/**
	 * Paints strokes that are considered drawn.  Used by the paintBuffer method.
	 * @param g2d The graphics context
	 * @param startIndex The start index for rendering
	 * @param endIndex The end index for rendering
	 */
	private void paintDrawn(Graphics2D g2d, int startIndex, int endIndex)
	{
		Color color = COLOR_NORMAL;
		for (int i = startIndex; i < endIndex; i++)
		{
			StrokeData sample = m_strokes.get(i);
			g2d.setColor(color);
			sample.paint(g2d);
		}
	}

	/**
	 * Paints strokes that are not yet drawn.  Used by the paintBuffer method.
	 * @param g2d The graphics context
	 * @param startIndex The start index for rendering
	 * @param endIndex The end index for rendering
	 */
	private void paintNotDrawn(Graphics2D g2d, int startIndex, int endIndex)
	{
		Color color = COLOR_LT_NORMAL;
		for (int i = startIndex; i < endIndex; i++)
		{
			StrokeData sample = m_strokes.get(i);
			g2d.setColor(color);
			sample.paint(g2d);
		}
	}

	/**
	 * Finds a bounding box around all the raw data points from all strokes.
	 * @return A bounding box around all the strokes.
	 */
	private Rectangle findSize()
	{
		Iterator<StrokeData> it = m_strokes.iterator();
		// Throws if there are no strokes; callers reach this only with a non-empty list.
		StrokeData stroke = it.next();
		Rectangle bounds = stroke.getDataPoints().getBounds();
		while (it.hasNext())
		{
			stroke = it.next();
			// Rectangle.union returns a new rectangle, so the result has to be assigned back.
			bounds = bounds.union(stroke.getDataPoints().getBounds());
		}
		return bounds;
	}

	/**
	 * Starts animating the strokes, advancing 10 ms every 10 ms.
	 */
	public void animate()
	{
		// Each call creates a new Timer thread; the AnimateTask constructor cancels any earlier
		// task, but the earlier Timer is not cancelled.
		Timer timer = new Timer();
		m_animateTask = new AnimateTask();
		// With fixed-rate scheduling, late runs are caught up in bursts, so animation time stays
		// tied to wall-clock time.
		timer.scheduleAtFixedRate(m_animateTask,0,10);
 	}
	public void stopAnimate()
	{
		if (m_animateTask != null)
			m_animateTask.cancel();
	}
	private class AnimateTask extends TimerTask {

		long startTime, time, sStart, sEnd;

		public AnimateTask()
		{
			// Only one task drives the animation at a time. The old task is cancelled before
			// m_animateTask is replaced.
			if (m_animateTask != null)
				m_animateTask.cancel();
			startTime = System.currentTimeMillis();
			sEnd = m_strokes.get(m_strokes.size()-1).getStartTime();
			sStart = m_strokes.get(0).getStartTime();
			System.out.println("start "+sStart+" "+sEnd);
			
			// The animation starts at the first stroke's start time, because the strokes are
			// sorted by start time.
			time = sStart;
		}

		public void doRun()
		{
			// Each tick moves the animation 10 ms forward, which matches the 10 ms timer period.
			time += 10;

			updatePaintRange(time);
			repaint();
		}

		/**
		 * Timer runs tasks on its own thread. The task re-posts itself to the Swing event thread
		 * so that panel state is changed only there.
		 */
		public void run() {
			// painting must happen on the event dispatch thread
			if (!EventQueue.isDispatchThread())
				EventQueue.invokeLater(this);
			else
				doRun();
		}
	};
}
