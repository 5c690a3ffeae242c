/*
 * Draws a page of integer samples as vertical bars around a horizontal midline, then draws a
 * translucent selection and a cursor line on top. The visible page is the m_pageSize samples
 * starting at current_page_start, and computeSampleFromX and computeXFromSample convert between
 * pixels and sample indices through that window. Mouse drags set the selection, and a plain click
 * sends a POSITION event to the registered listeners. Bars are drawn into an off-screen image only
 * when redrawPage sets new_page, while the selection and cursor are drawn on every paint.
 * setSamples must run before setSamplePosition, zoomIn or the page methods, which read
 * m_samples.length.
 */
package edu.mit.tools.viewer;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EventListener;
import java.util.EventObject;
import java.util.List;
import java.util.ListIterator;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.border.LineBorder;

/**
 * This class can display a sound wave.
 * 
 */
public class SoundWaveDisplayPanel extends JPanel
{
	public static enum SoundWaveEventType
	{
		POSITION, ;
	}

	private ArrayList<SoundWaveListener>	m_listeners = new ArrayList<SoundWaveListener>();

	protected int							m_samples[];
	/**
	 * Largest absolute sample seen across every setSamples call, starting at -1 and never reset.
	 * paint divides by three times this value, so a peak sample reaches one third of the panel
	 * height.
	 */
	public int								m_maxSample				= -1;
	protected boolean						dragging				= false;
	public int								m_selectBegin			= -1;
	public int								m_selectEnd				= -1;
	/**
	 * Number of samples the panel width covers; SAMPLES_PER_PAGE is the most bars one page draws.
	 */
	public int								m_pageSize				= 32000;
	protected final int						SAMPLES_PER_PAGE		= 32000;
	// this is % chrunk of the page the user can move in without harvesting
	// new data
	public float							start_page				= 0.1f;
	public float							end_page				= 0.9f;
	public int								current_time			= 0;
	public int								current_page_start		= 0;
	/**
	 * Starts true so that the first paint builds the bar image instead of using the buffer_image
	 * created during construction.
	 */
	protected boolean						new_page				= true;
	protected Color							background_color		= Color.white;
	protected Color							cursor_color			= Color.black;
	protected Color							sound_color				= Color.red;
	protected Color							select_color			= Color.orange;
	protected Image							buffer_image			= createImage(getWidth(), getHeight());
	protected JPopupMenu					m_popup					= null;

	/**
	 * Create a sound wave panel display.
	 */
	public SoundWaveDisplayPanel()
	{
		setBorder(new LineBorder(java.awt.Color.darkGray));
		setBackground(background_color);
		this.addMouseMotionListener(new MouseMotionAdapter()
		{
			public void mouseDragged(MouseEvent e)
			{
				// The first drag event anchors both ends at the pointer; later events move only
				// the end and repaint.
				if (!dragging)
				{
					m_selectBegin = computeSampleFromX(e.getX());
					m_selectEnd = computeSampleFromX(e.getX());
					dragging = true;
				}
				else
				{
					m_selectEnd = computeSampleFromX(e.getX());
					repaint();
				}
			}
		});
		this.addMouseListener(new MouseAdapter()
		{
			public void mouseReleased(MouseEvent e)
			{
				if (dragging)
				{
					// Puts begin at or before end after a right-to-left drag.
					if (m_selectBegin > m_selectEnd)
					{
						// swap
						int buffer = m_selectBegin;
						m_selectBegin = m_selectEnd;
						m_selectEnd = buffer;
					}
					dragging = false;
				}
				else if (!e.isPopupTrigger())
				{
					// A release without a drag counts as a click: listeners get the sample under
					// the pointer and the selection is cleared. Popup triggers skip this branch,
					// so a right click keeps the selection.
					fireSoundWaveEvent(SoundWaveEventType.POSITION, computeSampleFromX(e.getX()));
					m_selectBegin = -1;
					m_selectEnd = -1;
					repaint();
				}
				// The popup opens only when the trigger lands strictly inside the selection's
				// pixel span.
				if (e.isPopupTrigger() && m_popup != null
					&& e.getX() > computeXFromSample(getSelectionBegin())
					&& e.getX() < computeXFromSample(getSelectionEnd()))
				{
					m_popup.show((Component) e.getSource(), e.getX(), e.getY());
				}
			}
		});
		repaint();
	}

	/**
	 * Keeps the caller's array itself and does not redraw, so new samples appear at the next
	 * redrawPage.
	 */
	public void setSamples(int[] p_samples)
	{
		for (int i = 0; i < p_samples.length; i++)
		{
			int cur = Math.abs(p_samples[i]);
			if (cur > m_maxSample)
			{
				m_maxSample = cur;
			}
		}
		m_samples = p_samples;
	}

	public int getSampleCount()
	{
		return m_samples.length;
	}

	public int[] getSamples()
	{
		return m_samples;
	}

	public void setPopupMenu(JPopupMenu popupMenu)
	{
		m_popup = popupMenu;
	}

	public int getSelectionBegin()
	{
		return m_selectBegin;
	}

	public int getSelectionEnd()
	{
		return m_selectEnd;
	}

	public boolean hasSelection()
	{
		if (m_selectBegin >= 0 && m_selectEnd >= 0)
		{
			return true;
		}
		return false;
	}

	/**
	 * Makes the page twice the region length and starts it half a region earlier, centring the
	 * region. For 1000 to 3000 the page is 4000 samples starting at 0, so the region fills the
	 * middle half.
	 */
	public void highlightRegion(int p_start_sample, int p_stop_sample)
	{
		m_selectBegin = p_start_sample;
		m_selectEnd = p_stop_sample;
		int duration = m_selectEnd - m_selectBegin;
		m_pageSize = duration * 2;
		current_page_start = m_selectBegin - (int) (0.5f * duration);
		if (current_page_start < 0)
		{
			current_page_start = 0;
		}
		redrawPage();
	}

	protected int computeSampleFromX(int location)
	{
		// Multiplies before dividing to keep integer precision; with width 800, page 32000 and
		// start 0, x 400 maps to sample 16000.
		return (location * m_pageSize) / getWidth() + current_page_start;
	}

	protected int computeXFromSample(int sample)
	{
		return ((sample - current_page_start) * getWidth()) / m_pageSize;
	}

	public void setSamplePosition(int newSample)
	{
		current_time = newSample;
		if (current_time < 0)
		{
			current_time = 0;
		}
		else if (current_time > m_samples.length)
		{
			current_time = m_samples.length;
		}

		// The page moves only when the cursor passes 90% of it or falls before its start. The new
		// start places the cursor at start_page of the page, then it is clamped so the page ends
		// within the samples, with 0 taking priority. Example: page 32000, time 30000 gives start
		// 26800.
		if ((current_time - current_page_start) > (m_pageSize * 0.9)
			|| current_time < current_page_start)
		{
			current_page_start = current_time - (int) (start_page * m_pageSize);
			if ((current_page_start + m_pageSize) > m_samples.length)
			{
				current_page_start = m_samples.length - m_pageSize;
			}
			if (current_page_start < 0)
			{
				current_page_start = 0;
			}
			redrawPage();
		}
		else
		{
			repaint();
		}
	}

	public void zoomIn()
	{
		// Halving stops at a one-sample page; the start is pulled back so the
		// page ends within the samples.
		m_pageSize = Math.max((int) (m_pageSize * 0.5), 1);
		if (m_pageSize > m_samples.length)
		{
			m_pageSize = m_samples.length;
		}
		if (m_pageSize + current_page_start > m_samples.length)
		{
			current_page_start = m_samples.length - m_pageSize;
		}
		redrawPage();
	}

	public void zoomOut()
	{
		// Doubling has no upper limit; the draw loop still stops at the end of the array.
		m_pageSize = m_pageSize * 2;
		redrawPage();
	}

	public void forwardPage()
	{
		// Moves the cursor half a page, and setSamplePosition decides whether the page scrolls.
		setSamplePosition((current_time + (m_pageSize / 2)));
	}

	public void backPage()
	{
		setSamplePosition((current_time - (m_pageSize / 2)));
	}

	public void redrawPage()
	{
		new_page = true;
		repaint();
	}

	/**
	 * Paints the sound wave to the graphic context.
	 * 
	 * g - the graphic context
	 */
	public void paint(Graphics g)
	{
		super.paint(g);
		Graphics2D g2D = (Graphics2D) g;

		int middle = getHeight() / 2;

		float bar_thickness = 0.6f;
		if (new_page)
		{
			buffer_image = createImage(getWidth(), getHeight());
			Graphics2D buffer_g = (Graphics2D) buffer_image.getGraphics();
			buffer_g.setPaint(Color.gray);
			buffer_g.draw(new Line2D.Float(0, middle, getWidth(), middle));
			if (m_samples != null && m_samples.length > 0)
			{
				buffer_g.setPaint(Color.red);
				// Pages longer than SAMPLES_PER_PAGE draw only every increment-th sample, for
				// example every 2nd sample at a page of 64000; shorter pages draw each sample.
				float sampleRate = (float) m_pageSize / (float) SAMPLES_PER_PAGE;
				int increment = Math.max((int) sampleRate, 1);
				// integer division of width by visible samples
				float barWidth = getWidth() / Math.min(SAMPLES_PER_PAGE, m_pageSize) * bar_thickness;
				// Example bar width: width 800 and page 100 give 8 pixels, times 0.6 is 4.8.
				for (int i = current_page_start; i < (current_page_start + m_pageSize)
					&& i < m_samples.length; i += increment)
				{
					// The height keeps the sample's sign, so a negative sample moves the bar's top
					// up by its height and the bar is drawn downward from the midline. With height
					// 300, peak 1000 and sample 1000, the bar is 100 pixels.
					float bar_height = (((float) m_samples[i] * (float) getHeight()) / (float) (3 * m_maxSample));
					float bar_start_x = ((i - current_page_start) * (float) getWidth()) / (float) (m_pageSize);
					float bar_start_y = middle;
					if (bar_height < 0)
					{
						bar_start_y += bar_height;
						bar_height = Math.abs(bar_height);
					}
					Rectangle2D.Float m_rect = new Rectangle2D.Float(bar_start_x, bar_start_y,
																		barWidth, bar_height);
					buffer_g.draw(m_rect);
					buffer_g.fill(m_rect);
				}
			}
			// now clear the new page flag
			new_page = false;
		}

		g2D.drawImage(buffer_image, 0, 0, this);

		// highlight selection area if it exists
		if (m_selectBegin > -1 && m_selectEnd > -1)
		{
			g2D.setPaint(select_color);
			// Float maths, the swap and clipping to the panel mean a selection only partly on the
			// page draws just its visible part.
			int select_start_x = (int) (((float) getWidth() * (float) (m_selectBegin - current_page_start)) / (float) m_pageSize);
			int select_stop_x = (int) (((float) getWidth() * (float) (m_selectEnd - current_page_start)) / (float) m_pageSize);
			if (select_start_x > select_stop_x)
			{
				// swap
				int holder = select_start_x;
				select_start_x = select_stop_x;
				select_stop_x = holder;
			}
			if (select_start_x < 0)
			{
				select_start_x = 0;
			}
			if (select_stop_x > getWidth())
			{
				select_stop_x = getWidth();
			}
			Rectangle2D.Float select_rect = new Rectangle2D.Float(select_start_x,
																	0,
																	select_stop_x - select_start_x,
																	getHeight());
			// The selection is painted at 30% opacity over the wave, and opacity is restored so
			// the cursor draws solid.
			g2D.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.3f));
			g2D.draw(select_rect);
			g2D.fill(select_rect);
			g2D.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1f));
		}
		// draw the current time slider
		g2D.setPaint(cursor_color);
		// The cursor x can fall outside the panel when current_time is off the page, and the line
		// is then not visible.
		float cursor_x = (float) (current_time - current_page_start) * getWidth() / m_pageSize;
		g2D.draw(new Line2D.Float(cursor_x, 0, cursor_x, getHeight()));
	}

	/**
	 * Adding and removing lock on the panel; fireSoundWaveEvent copies the list under the same
	 * lock and notifies outside it, so a listener that changes the list during dispatch does not
	 * affect that round.
	 */
	synchronized public void addSoundWaveListener(SoundWaveListener listener)
	{
		m_listeners.add(listener);
	}

	synchronized public void removeSoundWaveListener(SoundWaveListener listener)
	{
		m_listeners.remove(listener);
	}

	public interface SoundWaveListener extends EventListener
	{
		public void newSoundWaveEvent(SoundWaveEvent evt);
	}

	/**
	 * An inner, non-static class, so each event is tied to a panel instance; it carries the event
	 * type and a sample index.
	 */
	public class SoundWaveEvent extends EventObject
	{
		private SoundWaveEventType	m_type;
		private int					m_sample;

		public SoundWaveEvent(Object source, SoundWaveEventType type, int sample)
		{
			super(source);
			m_type = type;
			m_sample = sample;
		}

		public SoundWaveEventType getType()
		{
			return m_type;
		}

		public int getSample()
		{
			return m_sample;
		}
	}

	protected void fireSoundWaveEvent(SoundWaveEventType type, int time)
	{
		if (m_listeners == null || m_listeners.isEmpty())
		{
			return;
		}
		SoundWaveEvent swe = new SoundWaveEvent(this, type, time);
		List list = null;
		synchronized (this)
		{
			list = Collections.synchronizedList(new ArrayList());
			list.addAll(m_listeners);
		}
		ListIterator e = list.listIterator();
		while (e.hasNext())
		{
			SoundWaveListener swl = (SoundWaveListener) e.next();
			swl.newSoundWaveEvent(swe);
		}
	}
}
