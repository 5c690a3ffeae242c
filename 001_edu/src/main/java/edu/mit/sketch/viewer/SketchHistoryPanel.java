/*
 * Shows a MultimodalActionHistory one step at a time, keeping a position that counts the actions
 * shown and mirroring it in a RangeModel's upper value. Jumps, single steps and undo go through
 * the history's action factory, then through setPosition. A listener on the range turns outside
 * changes of the upper value into jumps. While an animation plays, that listener is detached, and
 * the factory's position callbacks move the panel until animationDone or stopAnimation reattaches
 * it. When the history has no factory, a default factory is used for stepping and undo, and jumps
 * only move the position.
 */
package edu.mit.sketch.viewer;

import edu.mit.sketch.language.shapes.DrawnShape;
import edu.mit.sketch.language.shapes.MultimodalAction;
import edu.mit.sketch.toolkit.AnimationListener;
import edu.mit.sketch.toolkit.DefaultMultimodalActionFactory;
import edu.mit.sketch.toolkit.MultimodalActionFactory;
import edu.mit.sketch.toolkit.MultimodalActionHistory;
import edu.mit.util.RangeModel;

import java.awt.Color;
import java.awt.Cursor;
import java.util.HashSet;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SketchHistoryPanel extends ShapeDisplay {
	private static final long serialVersionUID = 6977634654933238595L;
	private MultimodalActionHistory m_history;

	// The position is which action we show OR the index after the last action shown
	private int m_position = 0;
	/**
	 * Actions in play order; addAction appends to this list directly, and the position indexes
	 * into it.
	 */
	private List<MultimodalAction> m_actions;

	private HashSet<DrawnShape> m_selections;

	private MultimodalActionFactory m_factory;
	private RangeModel m_range;
	private ChangeListener m_rangeListener;
	private AnimationListener m_animationListener;

	public SketchHistoryPanel(MultimodalActionHistory history,
		boolean displayPoints) {
		this(history);
		this.setDisplayPoints(displayPoints);
	}

	public SketchHistoryPanel(MultimodalActionHistory history) {
		super();
		this.m_history = history;
		this.m_factory = history.getMultimodalActionFactory();
		if (this.m_factory != null) {
			this.m_actions = this.m_factory.getStartOrderedActions();

			// Connect this to the animation
			m_animationListener = new AnimationListener() {
				@Override
				public void animationDone() {
					animationCleanUp();
				}
				@Override
				public void animationPosition(int position) {
					setPosition(position, true);
				}
			};
			m_factory.addAnimationListener(m_animationListener);

			super.setShapes(m_factory.getViewableShapes());

		} else {
			// The history has no backing factory, so fall back to a default one
			// and use the history's own actions.
			m_factory = new DefaultMultimodalActionFactory();
			m_actions = m_history.getActions();
		}

		m_selections = new HashSet<DrawnShape>();

		// The range's maximum is kept equal to the action count by addAction, so the upper value
		// can reach the position after the last action.
		m_range = new RangeModel(0, 0, 0, m_actions.size());
		m_rangeListener = new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				// Passes false so the new position is not written back into the range whose change
				// triggered this call.
				showToInternal(m_range.getUpperValue(), false);
			}
		};
		m_range.addChangeListener(m_rangeListener);

		this.setScaleToFit(true);
		// Starts with every action shown, so the position equals the action count.
		this.showAll();
		this.pinSketchBounds(this.m_history.getMaxSketchBounds());
	}

	/**
	 * The panel as it shows now, drawn into an image: one frame of a movie.
	 */
	public java.awt.image.BufferedImage getMovieImage() {
		// A BufferedImage needs a width and height of at least one, which a panel not yet laid out
		// lacks, so each is clamped to 1.
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(Math.max(1, getWidth()),
				Math.max(1, getHeight()), java.awt.image.BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = image.createGraphics();
		paint(g);
		g.dispose();
		return image;
	}

	public MultimodalActionHistory getHistory() {
		return m_history;
	}

	public void addAction(MultimodalAction action) {
		// Repeats, as judged by contains and equals, are ignored, so an action is added and
		// counted once.
		if (this.m_actions.contains(action)) {
			return;
		}

		this.m_actions.add(action);
		m_range.setMaximum(m_actions.size());
		// TODO Create a sub-factory with a subset of the actions???

		if (action instanceof DrawnShape) {
			this.addShape((DrawnShape)action);
		}
	}

	public void selectShape(DrawnShape shape) {
		// The check runs only with assertions enabled; otherwise an unknown shape is still
		// selected and coloured.
		assert (this.m_actions.contains(shape)) :
			"Selecting non-existant shape: " + shape + " " + shape.getId();
		this.m_selections.add(shape);
		shape.setColor(Color.red);
		shapesModified();
	}

	public void deselectShape(DrawnShape shape) {
		this.m_selections.remove(shape);
		shape.setToOriginalColor(Color.black);
		shapesModified();
	}

	public HashSet<DrawnShape> getSelectedShapes() {
		return this.m_selections;
	}
	
	public void showToTime(long toTime) {
		MultimodalActionFactory factory = m_history.getMultimodalActionFactory();
		if (factory != null) {
			factory.animateJumpToTime(toTime);
			// The factory maps the time to an action index, so the position is read back from it
			// after the jump.
			setPosition(factory.getAnimatePosition(), true);
		}
	}

	public void showTo(int index) {
		showToInternal(index, true);
	}

	private void showToInternal(int index, boolean updateModel) {
		MultimodalActionFactory factory = m_history.getMultimodalActionFactory();
		if (factory != null) {
			factory.animateJumpTo(index);
		}

		setPosition(index, updateModel);
	}

	public void showAll() {
		this.showTo(m_actions.size());
	}

	public void playNext() {
		int n = this.getPosition();
		// The position is the index of the next action to play, so position 2 plays action 2 and
		// moves to 3; at the end nothing happens.
		if (n < this.m_actions.size()) {
			m_factory.play(this.m_actions.get(n));
			setPosition(n+1, true);
		}
	}

	public void undo() {
		int n = this.getPosition();
		// Undoes the last action shown, index n-1, so position 3 undoes action 2 and moves to 2;
		// at 0 nothing happens.
		if (n > 0) {
			m_factory.undo(this.m_actions.get(n-1));
			setPosition(n-1, true);
		}
	}

	public int getPosition() {
		return this.m_position;
	}

	private void setPosition(int position, boolean updateRange) {
		this.m_position = position;
		if (updateRange) {
			m_range.setUpperValue(position);
		}
	}	

	public MultimodalAction getAction() {
		// Returns null once the position has reached the action count, which is the state after
		// showAll.
		if (getPosition() < m_actions.size()) {
			return m_actions.get(getPosition());
		} else {
			LOG.warn("Getting past last action: " + getPosition());
			return null;
		}
	}

	public MultimodalAction getAction(int index) {
		return this.m_actions.get(index);
	}

	public RangeModel getAnimationRange() {
		return this.m_range;
	}

	public void animate() {
		animate(m_range.getLowerValue(), m_range.getUpperValue());
	}

	public void animate(int start, int stop) {
		MultimodalActionFactory factory = m_history.getMultimodalActionFactory();
		// Without a factory no animation starts, and the cursor and the range listener stay as
		// they are.
		if (factory != null) {
			// Use a wait cursor while the animation runs.
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			// Keep range changes from driving the display while the animation
			// is running; the listener is restored in animationCleanUp().
			m_range.removeChangeListener(m_rangeListener);

			factory.playAnimation(start, stop); 
		}
	}

	public void stopAnimation() {
		MultimodalActionFactory factory = m_history.getMultimodalActionFactory();
		if (factory != null) {
			factory.stopAnimation();
			animationCleanUp();
		}
	}

	private void animationCleanUp() {
		// Re-adds the range listener that animate removed and restores the default cursor.
		m_range.addChangeListener(m_rangeListener);
		setCursor(Cursor.getDefaultCursor());
	}
}
