package edu.mit.sketch.viewer;

import edu.mit.sketch.toolkit.StrokeData;
import edu.mit.util.QuickTimePlayerPlus;
import edu.mit.util.RangeModel;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

/**
 * The data browser's sketch view. The range model holds a time window in whole seconds from the
 * overall stroke start time: strokes starting inside it are drawn in blue (red when their sample
 * is selected), the others in light gray. animate() replays the window in real time, drawing the
 * strokes as they start, and plays the associated QuickTime movie over the same span.
 */
public class SketchViewPanel extends JPanel {

	private static Logger LOG = Logger.getLogger("drg.databrowser");

	private static final Color COLOR_NORMAL = Color.blue;
	private static final Color COLOR_SELECTED = Color.red;
	private static final Color COLOR_OUTSIDE = Color.lightGray;

	private SampleList m_samples;
	private File m_dataFile;
	private long m_overallStrokeStartTime;
	private RangeModel m_range;
	private QuickTimePlayerPlus m_player;

	/** Strokes starting before this time (ms from the overall start) are drawn during an
	 * animation; -1 when no animation runs. */
	private long m_animTime = -1;
	private Timer m_timer;

	/**
	 * @param samples the samples to show
	 * @param dataFile the file the strokes came from (null for a database sketch); its movie,
	 *            if one was associated before, is loaded
	 * @param overallStrokeStartTime the time the range model's 0 stands for, in ms
	 */
	public SketchViewPanel(SampleList samples, File dataFile, long overallStrokeStartTime) {
		m_samples = samples;
		m_dataFile = dataFile;
		m_overallStrokeStartTime = overallStrokeStartTime;
		setBackground(Color.white);

		long end = overallStrokeStartTime;
		for (StrokeData stroke : samples.getStrokes()) {
			end = Math.max(end, stroke.getEndTime());
		}
		// Strokes spanning 2.3 s give 3 whole seconds. An empty or instantaneous sketch still gets
		// 1.
		int seconds = (int) Math.max(1, Math.ceil((end - overallStrokeStartTime) / 1000.0));
		m_range = new RangeModel(0, 0, seconds, seconds);
		// Every change to the window redraws the view.
		m_range.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				repaint();
			}
		});

		m_player = new QuickTimePlayerPlus();
		loadMovie();
	}

	public RangeModel getRangeModel() {
		return m_range;
	}

	public File getDataFile() {
		return m_dataFile;
	}

	public long getOverallStrokeStartTime() {
		return m_overallStrokeStartTime;
	}

	public QuickTimePlayerPlus getQTPlayer() {
		return m_player;
	}

	/**
	 * Associates the movie with this panel's data file (offset 0) and loads it.
	 */
	public void setMovie(File movieFile) {
		if (m_dataFile == null) {
			LOG.warn("No data file to associate the movie " + movieFile + " with");
			return;
		}
		m_player.setMovieAssociatedWithFile(m_dataFile, movieFile, 0);
	}

	/**
	 * Loads the movie associated with this panel's data file, if any.
	 */
	public void loadMovie() {
		if (m_dataFile != null) {
			m_player.lookupMovieAssociatedWithFile(m_dataFile);
		}
	}

	/**
	 * Replays the strokes of the range window in real time, with the movie when one is loaded.
	 *
	 * @param openEnded if true the replay and the movie run on past the window's end, to the end
	 *            of the sketch
	 */
	public void animate(boolean openEnded) {
		stopAnimate();
		// The window is in whole seconds, while the animation runs in ms.
		final long start = m_range.getLowerValue() * 1000L;
		final long end = (openEnded ? m_range.getRangeMax() : m_range.getUpperValue()) * 1000L;
		// Without a movie, only the strokes are replayed.
		if (m_player.getMovieController() != null) {
			if (openEnded) {
				// The cast to int holds for times under about 24.8 days (2^31 ms).
				m_player.setStartFrameWithOffset((int) start);
			} else {
				m_player.setSegmentWithOffset((int) start, (int) end);
			}
			m_player.play();
		}
		// Time comes from the wall clock rather than from counting ticks, so a late tick does not
		// slow the replay.
		final long wallStart = System.currentTimeMillis();
		m_animTime = start;
		// A daemon timer does not keep the JVM running.
		m_timer = new Timer(true);
		m_timer.scheduleAtFixedRate(new TimerTask() {
			public void run() {
				// Time is computed on the timer thread, but m_animTime and painting are touched
				// only on the event thread.
				final long time = start + System.currentTimeMillis() - wallStart;
				final TimerTask task = this;
				EventQueue.invokeLater(new Runnable() {
					public void run() {
						// A late tick of a stopped animation must not restart the drawing.
						if (m_animTime < 0) {
							return;
						}
						// The time is clamped so the last frame draws exactly up to end.
						m_animTime = Math.min(time, end);
						repaint();
						if (time >= end) {
							// This cancels the timer task only. m_animTime stays at end, so the
							// final frame remains drawn until stopAnimate.
							task.cancel();
						}
					}
				});
			}
		}, 0, 10);
		repaint();
	}

	/**
	 * Stops the replay and the movie; the whole range window is drawn again.
	 */
	public void stopAnimate() {
		// Cancelling stops new ticks; ticks already queued are caught by the m_animTime check.
		if (m_timer != null) {
			m_timer.cancel();
			m_timer = null;
		}
		// The movie is stopped only if an animation was running.
		if (m_animTime >= 0) {
			m_player.stop();
		}
		m_animTime = -1;
		repaint();
	}

	/**
	 * @return whether the stroke, drawn now, starts inside the range window (and, during an
	 *         animation, before the animation time)
	 */
	boolean isShown(StrokeData stroke) {
		long t = stroke.getStartTime() - m_overallStrokeStartTime;
		// Stroke times are in ms, and the window bounds are in seconds.
		if (t < m_range.getLowerValue() * 1000L) {
			return false;
		}
		// During an animation the animation time replaces the window's upper bound, and an
		// open-ended replay goes past it.
		if (m_animTime >= 0) {
			return t <= m_animTime;
		}
		return t <= m_range.getUpperValue() * 1000L;
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Rectangle bounds = null;
		for (StrokeData stroke : m_samples.getStrokes()) {
			// Bounds cover every stroke, shown or not, so the layout does not jump as the window
			// moves.
			Rectangle r = stroke.getDataPoints().getBounds();
			bounds = bounds == null ? r : bounds.union(r);
		}
		if (bounds == null) {
			return;
		}
		// A 10-pixel margin on each side, the sketch scaled to fit and kept in proportion.
		double scale = Math.min((getWidth() - 20.0) / Math.max(1, bounds.width),
			(getHeight() - 20.0) / Math.max(1, bounds.height));
		AffineTransform transform = new AffineTransform();
		transform.translate(10, 10);
		transform.scale(scale, scale);
		transform.translate(-bounds.x, -bounds.y);

		// Drawing uses a copy so the transform does not leak into the panel's Graphics; the copy
		// is disposed at the end.
		Graphics2D g2d = (Graphics2D) g.create();
		g2d.transform(transform);
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// The width is divided by scale so strokes stay 2 pixels wide on screen at any zoom.
		g2d.setStroke(new BasicStroke((float) (2 / scale), BasicStroke.CAP_ROUND,
			BasicStroke.JOIN_ROUND));
		// Strokes outside the window first, so the shown ones are drawn over them.
		for (int pass = 0; pass < 2; pass++) {
			for (DataSample sample : m_samples) {
				for (StrokeData stroke : sample.getStrokes()) {
					boolean shown = isShown(stroke);
					// Pass 0 draws the strokes outside the window, and pass 1 the shown ones.
					if (shown != (pass == 1)) {
						continue;
					}
					g2d.setColor(!shown ? COLOR_OUTSIDE
						: sample.isSelected() ? COLOR_SELECTED : COLOR_NORMAL);
					stroke.paint(g2d);
				}
			}
		}
		g2d.dispose();
	}
}
