package com.milador.api.core;

import com.milador.patterncore.Pidget;
import com.milador.patterncore.pad.PadPidget;
import com.milador.patterncore.pad.PadPidgetGroup;
import com.milador.patterncore.pad.PadPosition;
import com.milador.util.Log;

import java.util.Iterator;

class PidgetAreaImpl extends PageAreaImpl implements PidgetArea
{
	// Pad pidget corresponding to this pidget area
	private PadPidget 	padPidget;

	/**
	 * Builds a pidget area from a parsed pad area; used to build up
	 * the list of PidgetArea objects.
	 */
	protected PidgetAreaImpl(PageImpl page,
							 PadParserArea parserArea) {
		super(page, parserArea.getPadArea(), parserArea.getOffsetArea(), parserArea.getPadPosition(), 768);

		// The parsed pad area must be a PadPidget, or this cast fails.
		padPidget = (PadPidget)parserArea.getPadArea();

		Log.trace(this, "PidgetAreaImpl <init> 1. pad pidget name == " + padPidget.getName());
	}

	/**
	 * Builds a pidget area that is its own area group; used to build up
	 * the list of PidgetArea objects.
	 */
	protected PidgetAreaImpl(PageImpl page,
							 PadPidget padPidget,
							 PadPosition pos) {
		super(page, padPidget, padPidget, pos, 768);

		this.padPidget = padPidget;
		Log.trace(this, "PidgetAreaImpl <init> 1. pad pidget name == " + padPidget.getName());
	}

	/**
	 * constructor
	 * <p>
	 * We expect the pos to be a location on the dot-pattern page.
	 *
	 * @param page  The page settings.
	 * @param padPidget  The PadPidget object describing the
	 * geometrical layout of the pidget.
	 * @param areaGroup  The area group the pidget belongs to.
	 * @param pos  The location of the pidget on the page.
	 *
	 */
	public PidgetAreaImpl(PageImpl page,
						  PadPidget padPidget,
						  PadPidgetGroup areaGroup,
						  PadPosition pos) {
		super(page, padPidget, areaGroup, pos, 768);

		this.padPidget = padPidget;
		Log.trace(this, "PidgetAreaImpl <init> 2. pad pidget name == " + padPidget.getName());
	}

	public PadPidget getPadPidget() {
		return (PadPidget)super.getPadArea();
	}

	/**
	 * @return true if sample in this area, otherwise false.
	 */
	public boolean penStrokeInArea(PenStroke strk) {
		Log.trace(this, " penStrokeInArea() calling getSampleIterator");
		SampleIterator i = strk.getSampleIterator();
		float x;
		float y;
		// ICR pidgets decide on the first sample only. Other pidgets accept a stroke if any sample
		// lies inside.
		if(typeIsIcr()) {
			// we only check if the "first" sample in an ICR is in area
			i.first();
			x = i.getX();
			y = i.getY();
			if(bounds.contains(x,y)) {
				return true;
			}
		} else {
			while(i.hasNext()) {
				i.next();
				x = i.getX();
				y = i.getY();
				if(getBounds().contains(x,y)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Initialize the set of PenStrokes covered by the page area.
	 */
	void setPenStrokes()
			throws PageAreaException {
		try {
			// Strokes are collected once per area. Page strokes that arrive after the first
			// successful call are not picked up.
			if(penStrokesSet == true) {
				return;
			}

			boolean areaContainsStroke = false;
			Log.trace(this, "Entering setPenStrokes");
			// The page must be initiated before its stroke list is read.
			page.initiatePage();

			PenStroke strk;
			// First get all pen strokes from the registered page...
			Iterator it = page.getPenStrokes().getIterator();

			// ... then collect the strokes that are part of this area.
			PenStrokes localPenStrokes = PenStrokesFactory.create();
			while(it.hasNext()) {
				strk = (PenStroke)it.next();
				// A stroke that has a sample in the area is added as a whole.

				Log.trace(this, " penStrokeInArea() setPenStrokes calling getSampleIterator");
				SampleIterator sampleIt = strk.getSampleIterator();
				float x;
				float y;
				if(typeIsIcr()) {
					// we only check if the "first" sample in an ICR is in area,
					// we can ad the whole stroke and still have it cropped when read...
					sampleIt.first();
					x = sampleIt.getX();
					y = sampleIt.getY();
					if(bounds.contains(x,y)) {
						Log.trace(
								this,
								"PidgetAreaImpl.setPenStrokes(): area " +
								getName() + " contains sample " +
								"(" + x + ";" + y + ")");
						localPenStrokes.addPenStroke(strk);
						areaContainsStroke = true;
						continue;
					}
				}
				else {
					while(sampleIt.hasNext()) {
						sampleIt.next();
						x = sampleIt.getX();
						y = sampleIt.getY();
						if(getBounds().contains(x,y)) {
							Log.trace(
									this,
									"PidgetAreaImpl.setPenStrokes(): area " +
									getName() + " contains sample " +
									"(" + x + ";" + y + ")");
							// The whole stroke is added at most once, on its first inside sample.
							// Cropping happens only when the strokes are read.
							localPenStrokes.addPenStroke(strk);
							areaContainsStroke = true;
							break;
						}
					}
				}
			}

			// If the area actually contained pen strokes, we change (or set)
			// the pen strokes
			if(areaContainsStroke == true) {
				if(penStrokes == null) {
					penStrokes = localPenStrokes;
				} else {
					penStrokes.addPenStrokes(localPenStrokes);
				}
			}

			// flag as done, so it won't be reprocessed needlessly
			penStrokesSet = true;
		} catch(Exception e) {
			// Any failure, including ones from the page, reaches the caller as PageAreaException.
			throw new PageAreaException(
				"setPenStrokes: exception " + e.toString() + " caught", e);
		}
		Log.trace(this, "Leaving setPenStrokes");
	}

	// tells if this pidget is an ICR pidget
	boolean typeIsIcr() {
		if(getType() == Pidget.ICR_FIELD) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * @return the name of the pidget
	 */
	public String getName() {
		return padPidget.getName();
	}

	/**
	 * Return the type of this pidget. An <code>int</code> containing
	 * Pidget.PIDGET_DEFAULT if the area is not a pidget, or one of
	 * Pidget.PIDGET_BUTTON, Pidget.PIDGET_DIGITIZER, etc. in the case
	 * of a legacy pidget area type.
	 */
	public int getType() {
		return Pidget.getType(padPidget.getId());
	}

	/**
	 * @return the type of pidget id.
	 */
	public short getId() {
		// The ID is cut to 16 bits.
		return (short)padPidget.getId();
	}
}
