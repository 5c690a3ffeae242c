package com.milador.api.core;

/**
This class provides methods, producing intersections between strokes and
rectangular areas. 

@see Bounds
@see PenStroke
*/
class Intersection {
	// constant for strokeIntersectsRectangle()
	private static short SIR_EXTERNAL = 0;
	private static short SIR_INTERNAL = 1;
	private static short SIR_CLIP = 2;
	private static short SIR_POSSIBLE_CLIP = 3;
	private static short SIR_IMPOSSIBLE = 8;

	// SIR_* values, indexed by the bit mask built in strokeIntersectsRectangle()
	private static short[] sir_lookup = new short[] { 0, 0, 8, 0, 0, 2, 8, 3, 8, 8, 8, 8, 0, 3, 8, 3, 0, 0, 8, 0, 3, 2, 8, 3, 8, 8,
			8, 8, 3, 2, 8, 3, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 0, 0, 8, 0, 3, 2, 8, 0, 8, 8, 8, 8, 3, 3,
			8, 0, 0, 3, 8, 3, 0, 2, 8, 2, 8, 8, 8, 8, 0, 3, 8, 3, 2, 2, 8, 2, 2, 1, 8, 2, 8, 8, 8, 8, 2, 2, 8, 2, 8, 8,
			8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 3, 3, 8, 0, 2, 2, 8, 0, 8, 8, 8, 8, 3, 3, 8, 0, 8, 8, 8, 8, 8, 8,
			8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8,
			8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 0, 3, 8, 3, 0, 2, 8, 3, 8, 8, 8, 8, 0, 0,
			8, 0, 3, 2, 8, 3, 3, 2, 8, 3, 8, 8, 8, 8, 0, 0, 8, 0, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 3, 3,
			8, 0, 3, 2, 8, 0, 8, 8, 8, 8, 0, 0, 8, 0 };

	// Structures defining positions of stroke endpoints relative to a rectangular area
	private static final byte NORTH = (byte) 0;
	private static final byte WEST = (byte) 1;
	private static final byte EAST = (byte) 2;
	private static final byte SOUTH = (byte) 3;
	private static final byte NORTHWEST = (byte) 4;
	private static final byte NORTHEAST = (byte) 5;
	private static final byte SOUTHWEST = (byte) 6;
	private static final byte SOUTHEAST = (byte) 7;
	
	// Constants for intersectStroke()
	public static byte ADD_TAIL = 1;
	public static byte ADD_HEAD = 2;
	public static byte ADD_BOTH = 3;
	
	// Marks an expected value as missing
	private static float NO_EXPECT = -10000;
	
	private Intersection() {
	}

	private static boolean intersects(short sir) {
		return (sir != SIR_EXTERNAL);
	}

	/**
	 * Calculates if and how a stroke intersects a rectangle, defined by
	 * tox,toy,btx and bty. The rectangle has the corners as follows: <br>
	 * <br>
	 * (tox,toy)------------------(btx,toy)<br>
	 * | |<br>
	 * | |<br>
	 * (tox,bty)------------------(btx,bty) <br>
	 * <br>
	 * Possible results: <br>
	 * * Stroke external* <br>
	 * The whole stroke is situated outside the rectangle <br>
	 * * Stroke internal* <br>
	 * The whole stroke is situated inside the rectangle; <br>
	 * * Stroke/Box clip* <br>
	 * The stroke intersects with the rectangle. <br>
	 */
	private static short strokeIntersectsRectangle(int tox, int toy, int btx, int bty, int xox, int yoy, int box, int boy) {
		short sir = 0;

		// The left and top edges use >= and the right and bottom edges use >, so a point lying
		// exactly on any edge counts as inside.
		if (xox >= tox)
			sir = (short) (sir | (short) 1);
		if (xox > btx)
			sir = (short) (sir | (short) 2);
		if (yoy >= toy)
			sir = (short) (sir | (short) 4);
		if (yoy > bty)
			sir = (short) (sir | (short) 8);
		if (box >= tox)
			sir = (short) (sir | (short) 16);
		if (box > btx)
			sir = (short) (sir | (short) 32);
		if (boy >= toy)
			sir = (short) (sir | (short) 64);
		if (boy > bty)
			sir = (short) (sir | (short) 128);

		// Bits 0-3 say where the first point (xox,yoy) lies against the x and y edges, bits 4-7
		// say the same for the second point (box,boy), so the mask runs 0..255 and always fits the
		// 256-entry table. Only ambiguous combinations get the geometric test below.
		if (sir_lookup[sir] == SIR_POSSIBLE_CLIP) {
			// Keeping only the first point's bits picks which rectangle corners bound the
			// segment's line. For example, 3 means the first point lies right of btx and above
			// toy.
			sir = (short) (sir & (short) 15);

			switch (sir) {
				case 3:
					// Each test is a 2D cross product of a corner vector with the stroke
					// direction. The stroke clips only if the two relevant corners lie on opposite
					// sides of the line (or on it).
					if (((btx - xox) * (boy - yoy) - (bty - yoy) * (box - xox)) >= 0 && ((tox - xox) * (boy - yoy) - (toy - yoy) * (box - xox)) <= 0) {
						sir = SIR_CLIP;
					} else
						sir = SIR_EXTERNAL;
					break;
				case 12:
					if (((tox - xox) * (boy - yoy) - (toy - yoy) * (box - xox)) >= 0 && ((btx - xox) * (boy - yoy) - (bty - yoy) * (box - xox)) <= 0) {
						sir = SIR_CLIP;
					} else
						sir = SIR_EXTERNAL;
					break;
				case 13:
					if (((tox - xox) * (boy - yoy) - (bty - yoy) * (box - xox)) >= 0 && ((btx - xox) * (boy - yoy) - (bty - yoy) * (box - xox)) <= 0) {
						sir = SIR_CLIP;
					} else
						sir = SIR_EXTERNAL;
					break;

				case 4:
					if (((tox - xox) * (boy - yoy) - (toy - yoy) * (box - xox)) >= 0 && ((tox - xox) * (boy - yoy) - (bty - yoy) * (box - xox)) <= 0) {
						sir = SIR_CLIP;
					} else
						sir = SIR_EXTERNAL;
					break;
				case 15:
					if (((tox - xox) * (boy - yoy) - (bty - yoy) * (box - xox)) >= 0 && ((btx - xox) * (boy - yoy) - (toy - yoy) * (box - xox)) <= 0) {
						sir = SIR_CLIP;
					} else
						sir = SIR_EXTERNAL;
					break;

				case 7:
					if (((btx - xox) * (boy - yoy) - (bty - yoy) * (box - xox)) >= 0 && ((btx - xox) * (boy - yoy) - (toy - yoy) * (box - xox)) <= 0) {
						sir = SIR_CLIP;
					} else
						sir = SIR_EXTERNAL;
					break;
				case 0:
					if (((btx - xox) * (boy - yoy) - (toy - yoy) * (box - xox)) >= 0 && ((tox - xox) * (boy - yoy) - (bty - yoy) * (box - xox)) <= 0) {
						sir = SIR_CLIP;
					} else
						sir = SIR_EXTERNAL;
					break;
				case 1:
					if (((btx - xox) * (boy - yoy) - (toy - yoy) * (box - xox)) >= 0 && ((tox - xox) * (boy - yoy) - (toy - yoy) * (box - xox)) <= 0) {
						sir = SIR_CLIP;
					} else
						sir = SIR_EXTERNAL;
					break;
				// A first-point mask that is not handled above cannot yield a possible clip, so it
				// is reported as impossible rather than guessed.
				default:
					sir = SIR_IMPOSSIBLE;
					break;
			}
		} else
			sir = sir_lookup[sir];

		return sir;

	}

	/**
	 * Calculates if a stroke intersects a bounds
	 * <p>
	 * 
	 * @param x0 x-coordinate of the stroke origin
	 * @param y0 y-coordinate of the stroke origin
	 * @param x1 x-coordinate of the stroke end point
	 * @param y1 y-coordinate of the stroke end point
	 * @param b Bounds to test on
	 * @return true if the stroke intersects the bounds
	 * @see #strokeIntersectsRectangle(int, int, int, int, int, int, int, int)
	 */
	public static boolean strokeIntersectsBounds(int x0, int y0, int x1, int y1, Bounds b) {
		int x = (int) b.getX();
		int y = (int) b.getY();
		// The float bounds are truncated to int before testing, so fractional edges move toward
		// zero. Any result other than SIR_EXTERNAL, including SIR_IMPOSSIBLE, counts as an
		// intersection.
		return intersects(strokeIntersectsRectangle(x, y, (int) (x + b.getWidth()), (int) (y + b.getHeight()), x0, y0, x1, y1));

	}

	/**
	 * Returns the position of the point with respect to the rectangle
	 * <p>
	 * 
	 * @param x x-coordinate of the rectangle origin
	 * @param y y-coordinate of the rectangle origin
	 * @param width width of the rectangle
	 * @param height height of the rectangle
	 * @param x0 x-coordinate of the point
	 * @param y0 y-coordinate of the point
	 * @return NORTH, WEST, EAST, SOUTH, NORTHWEST, NORTHEAST, SOUTHWEST,
	 * SOUTHEAST
	 */
	static byte getPos(float x, float y, float width, float height, float x0, float y0) {
		// The edge bands are tested before the corners, so a point exactly on a corner diagonal
		// boundary is classed as an edge direction.
		if (x0 >= x && x0 <= x + width) {
			if (y0 <= y)
				return NORTH;
			if (y0 >= y + height)
				return SOUTH;
		}
		if (y0 >= y && y0 <= y + height) {
			if (x0 <= x)
				return WEST;
			if (x0 >= x + width)
				return EAST;
		}
		if (x0 <= x) {
			if (y0 <= y)
				return NORTHWEST;
			if (y0 >= y + height)
				return SOUTHWEST;
		}
		if (x0 >= x + width) {
			if (y0 <= y)
				return NORTHEAST;
			if (y0 >= y + height)
				return SOUTHEAST;
		}
		// This is reached only for a point strictly inside the rectangle. It falls back to NORTH,
		// which makes callers clip against the top edge.
		return NORTH;
	}

	private static PenStroke intersectStroke(Bounds b, int x0, int y0, int x1, int y1) {
		return intersectStroke(b, (float) x0, (float) y0, (float) x1, (float) y1);
	}

	private static PenStroke intersectStroke(Bounds b, float x0, float y0, float x1, float y1) {
		return intersectStroke(b, x0, y0, x1, y1, (byte) 10, (byte) 20, 100, 200);
	}

	/**
	 * Creates an intersection between a stroke and a rectangle
	 * <p>
	 * 
	 * @param b bounds to intersect with
	 * @param x0 x-coordinate of stroke start point
	 * @param y0 y-coordinate of stroke start point
	 * @param x1 x-coordinate of stroke end point
	 * @param y1 y-coordinate of stroke end point
	 * @param f0 force of stroke start point
	 * @param f1 force of stroke end point
	 * @param t0 time of stroke start point
	 * @param t1 time of stroke end point
	 * @see #getPos(float, float, float, float, float, float)
	 * @see #intersectStrokeAddHead(Bounds, PenStroke, float, float, byte, long)
	 * @see #intersectStrokeAddTail(Bounds, PenStroke, float, float, byte, long)
	 * @see #intersectStroke(Bounds, PenStroke, float, float, float, float, byte, byte,
	 * long, long)
	 */
	static PenStroke intersectStroke(Bounds b, float x0, float y0, float x1, float y1, byte f0, byte f1, long t0, long t1) {
		long startT = 0;
		long endT = 0;
		byte startF = 0;
		byte endF = 0;
		float startX = 0;
		float startY = 0;
		float endX = 0;
		float endY = 0;
		PenStroke ps = PenStrokeFactory.create();
		float bx = b.getX();
		float by = b.getY();
		float bw = b.getWidth();
		float bh = b.getHeight();
		float dx = x1 - x0;
		float dy = y1 - y0;
		long dt = t1 - t0;
		int df = f1 - f0;
		// nearly vertical stroke
		if (Math.abs(dx * 20) < Math.abs(dy)) {
			startX = x0;
			endX = x1;
			if (y0 < y1) {
				startY = by;
				endY = by + bh;
			} else {
				endY = by;
				startY = by + bh;
			}
			// Linear interpolation along y, for example t0=0, t1=200, y0=-50, y1=150, startY=0
			// gives startT = 0 + 50*200/200 = 50. Force is cast to byte, so values outside
			// -128..127 wrap around.
			startT = (long) (t0 + (startY - y0) * dt / dy);
			startF = (byte) (f0 + (startY - y0) * df / dy);
			endT = (long) (t1 - (y1 - endY) * dt / dy);
			endF = (byte) (f1 - (y1 - endY) * df / dy);
			ps.addSample(startX, startY, startF, startT);
			ps.addSample(endX, endY, endF, endT);
			return ps;
		} else if (Math.abs(dy * 20) < Math.abs(dx)) {
			// nearly horizontal stroke
			startY = y0;
			endY = y1;
			if (x0 < x1) {
				startX = bx;
				endX = bx + bw;
			} else {
				endX = bx;
				startX = bx + bw;
			}
			startT = (long) (t0 + (startX - x0) * dt / dx);
			startF = (byte) (f0 + (startX - x0) * df / dx);
			endT = (long) (t1 - (x1 - endX) * dt / dx);
			endF = (byte) (f1 - (x1 - endX) * df / dx);
			ps.addSample(startX, startY, startF, startT);
			ps.addSample(endX, endY, endF, endT);
			return ps;
		}
		// Each endpoint is classified on its own. Corner cases then compare the stroke slope dx/dy
		// with the slope toward the nearest corner to pick which of the two edges the line crosses
		// first.
		byte sp = getPos(bx, by, bw, bh, x0, y0);
		byte ep = getPos(bx, by, bw, bh, x1, y1);
		switch (sp) {
			case NORTH :
				startY = by;
				startX = x0 + (startY - y0) / dy * dx;
				break;
			case WEST :
				startX = bx;
				startY = y0 + (startX - x0) / dx * dy;
				break;
			case EAST :
				startX = bx + bw;
				startY = y0 + (startX - x0) / dx * dy;
				break;
			case SOUTH :
				startY = by + bh;
				startX = x0 + (startY - y0) / dy * dx;
				break;
			case NORTHWEST :
				// For example, with start (-40,-20) on box (0,0,100,100) the stroke slope is
				// 150/150 = 1 and the corner slope is 40/20 = 2. The top edge is not chosen, so it
				// clips at x=0, y=20.
				if (dx / dy >= (bx - x0) / (by - y0)) {
					startY = by;
					startX = x0 + (startY - y0) / dy * dx;
				} else {
					startX = bx;
					startY = y0 + (startX - x0) / dx * dy;
				}
				break;
			case NORTHEAST :
				if (dx / dy <= (bx + bw - x0) / (by - y0)) {
					startY = by;
					startX = x0 + (startY - y0) / dy * dx;
				} else {
					startX = bx + bw;
					startY = y0 + (startX - x0) / dx * dy;
				}
				break;
			case SOUTHWEST :
				if (dx / dy <= (bx - x0) / (by + bh - y0)) {
					startY = by + bh;
					startX = x0 + (startY - y0) / dy * dx;
				} else {
					startX = bx;
					startY = y0 + (startX - x0) / dx * dy;
				}
				break;
			case SOUTHEAST :
				if (dx / dy >= (bx + bw - x0) / (by + bh - y0)) {
					startY = by + bh;
					startX = x0 + (startY - y0) / dy * dx;
				} else {
					startX = bx + bw;
					startY = y0 + (startX - x0) / dx * dy;
				}
				break;
		}
		switch (ep) {
			case NORTH :
				endY = by;
				endX = x1 + (endY - y1) / dy * dx;
				break;
			case WEST :
				endX = bx;
				endY = y1 + (endX - x1) / dx * dy;
				break;
			case EAST :
				endX = bx + bw;
				endY = y1 + (endX - x1) / dx * dy;
				break;
			case SOUTH :
				endY = by + bh;
				endX = x1 + (endY - y1) / dy * dx;
				break;
			case NORTHWEST :
				if (dx / dy >= (bx - x1) / (by - y1)) {
					endY = by;
					endX = x1 + (endY - y1) / dy * dx;
				} else {
					endX = bx;
					endY = y1 + (endX - x1) / dx * dy;
				}
				break;
			case NORTHEAST :
				if (dx / dy <= (bx + bw - x1) / (by - y1)) {
					endY = by;
					endX = x1 + (endY - y1) / dy * dx;
				} else {
					endX = bx + bw;
					endY = y1 + (endX - x1) / dx * dy;
				}
				break;
			case SOUTHWEST :
				if (dx / dy <= (bx - x1) / (by + bh - y1)) {
					endY = by + bh;
					endX = x1 + (endY - y1) / dy * dx;
				} else {
					endX = bx;
					endY = y1 + (endX - x1) / dx * dy;
				}
				break;
			case SOUTHEAST :
				if (dx / dy >= (bx + bw - x1) / (by + bh - y1)) {
					endY = by + bh;
					endX = x1 + (endY - y1) / dy * dx;
				} else {
					endX = bx + bw;
					endY = y1 + (endX - x1) / dx * dy;
				}
				break;
		}
		// Time and force are interpolated along x here, which relies on dx being non-zero. The
		// earlier nearly-vertical branch keeps that true.
		startT = (long) (t0 + (startX - x0) * dt / dx);
		startF = (byte) (f0 + (startX - x0) * df / dx);
		endT = (long) (t1 - (x1 - endX) * dt / dx);
		endF = (byte) (f1 - (x1 - endX) * df / dx);
		ps.addSample(startX, startY, startF, startT);
		ps.addSample(endX, endY, endF, endT);
		return ps;
	}

	/**
	 * Creates an intersection when adding a head to a stroke
	 * <p>
	 * 
	 * @param b bounds to intersect with
	 * @param ps stroke to add the head to
	 * @param x0 x-coordinate of the added head
	 * @param y0 y-coordinate of the added head
	 * @param f0 force of the added head
	 * @param t0 time of the added head
	 * @see #intersectStroke(Bounds, PenStroke, float, float, float, float, byte, byte,
	 * long, long, byte)
	 */
	static PenStroke intersectStrokeAddHead(Bounds b, PenStroke ps, float x0, float y0, byte f0, long t0) {
		// Only the head point is given here. The tail arguments are zero placeholders that
		// ADD_HEAD never reads.
		return intersectStroke(b, ps, x0, y0, 0, 0, f0, (byte) 0, t0, 0, ADD_HEAD);
	}

	/**
	 * Creates an intersection when adding a tail to a stroke
	 * <p>
	 * 
	 * @param b bounds to intersect with
	 * @param ps stroke to add the tail to
	 * @param x1 x-coordinate of the added tail
	 * @param y1 y-coordinate of the added tail
	 * @param f1 force of the added tail
	 * @param t1 time of the added tail
	 * @see #intersectStroke(Bounds, PenStroke, float, float, float, float, byte, byte,
	 * long, long, byte)
	 */
	static PenStroke intersectStrokeAddTail(Bounds b, PenStroke ps, float x1, float y1, byte f1, long t1) {
		return intersectStroke(b, ps, 0, 0, x1, y1, (byte) 0, f1, 0, t1, ADD_TAIL);
	}

	/**
	 * Creates an intersection when adding both head and tail to a stroke
	 * <p>
	 * 
	 * @param b bounds to intersect with
	 * @param ps stroke to intersect
	 * @param x0 x-coordinate of stroke origin
	 * @param y0 y-coordinate of stroke origin
	 * @param x1 x-coordinate of stroke end point
	 * @param y1 y-coordinate of stroke end point
	 * @param f0 force of stroke origin
	 * @param f1 force of stroke end point
	 * @param t0 time of stroke origin
	 * @param t1 time of stroke end point
	 * @see #intersectStroke(Bounds, PenStroke, float, float, float, float, byte, byte,
	 * long, long, byte)
	 */
	static PenStroke intersectStroke(Bounds b, PenStroke ps, float x0, float y0, float x1, float y1, byte f0, byte f1, long t0, long t1) {
		return intersectStroke(b, ps, x0, y0, x1, y1, f0, f1, t0, t1, ADD_BOTH);
	}

	/**
	 * Creates an intersection of a stroke within a rectangle
	 * <p>
	 * 
	 * @param b bounds to intersect with
	 * @param ps stroke to intersect
	 * @param x0 x-coordinate of stroke origin
	 * @param y0 y-coordinate of stroke origin
	 * @param x1 x-coordinate of stroke end point
	 * @param y1 y-coordinate of stroke end point
	 * @param f0 force of stroke origin
	 * @param f1 force of stroke end point
	 * @param t0 time of stroke origin
	 * @param t1 time of stroke end point
	 * @param flags one of the constants ADD_HEAD, ADD_TAIL, ADD_BOTH
	 * @see #getPos(float, float, float, float, float, float)
	 */
	static PenStroke intersectStroke(Bounds b, PenStroke ps, float x0, float y0, float x1, float y1, byte f0, byte f1, long t0, long t1, byte flags) {
		PenStroke newPs = PenStrokeFactory.create();
		long hst = 0;
		long tst = 0;
		byte hsf = 0;
		byte tsf = 0;
		float hsx = 0;
		float hsy = 0;
		float tsx = 0;
		float tsy = 0;
		float bx = b.getX();
		float by = b.getY();
		float bw = b.getWidth();
		float bh = b.getHeight();
		// The first sample of ps is used as the pivot. ps must contain at least one sample, and
		// any later samples are ignored.
		SampleIterator si = ps.getSampleIterator();
		si.next();
		float sx = si.getX();
		float sy = si.getY();
		long st = si.getTimestamp();
		byte sf = si.getForce();
		// The head segment runs from (x0,y0) to the pivot and the tail segment runs from the pivot
		// to (x1,y1). Each one is clipped separately with its own slope.
		float hdx = sx - x0;
		float hdy = sy - y0;
		float tdx = x1 - sx;
		float tdy = y1 - sy;
		long hdt = st - t0;
		long tdt = t1 - st;
		int hdf = sf - f0;
		int tdf = f1 - sf;
		if (flags == ADD_HEAD || flags == ADD_BOTH) {
			// The same 1:20 slope threshold is used as in the two-point version, so the head snaps
			// to the top or bottom edge when it is nearly vertical.
			if (Math.abs(hdx * 20) < Math.abs(hdy)) {
				hsx = x0;
				if (y0 < sy) {
					hsy = by;
				} else {
					hsy = by + bh;
				}
				hst = (long) (t0 + (hsy - y0) * hdt / hdy);
				hsf = (byte) (f0 + (hsy - y0) * hdf / hdy);
			} else if (Math.abs(hdy * 20) < Math.abs(hdx)) {
				hsy = y0;
				if (x0 < sx) {
					hsx = bx;
				} else {
					hsx = bx + bw;
				}
				hst = (long) (t0 + (hsx - x0) * hdt / hdx);
				hsf = (byte) (f0 + (hsx - x0) * hdf / hdx);
			} else {
				byte sp = getPos(bx, by, bw, bh, x0, y0);
				switch (sp) {
					case NORTH :
						hsy = by;
						hsx = x0 + (hsy - y0) / hdy * hdx;
						break;
					case WEST :
						hsx = bx;
						hsy = y0 + (hsx - x0) / hdx * hdy;
						break;
					case EAST :
						hsx = bx + bw;
						hsy = y0 + (hsx - x0) / hdx * hdy;
						break;
					case SOUTH :
						hsy = by + bh;
						hsx = x0 + (hsy - y0) / hdy * hdx;
						break;
					case NORTHWEST :
						if (hdx / hdy >= (bx - x0) / (by - y0)) {
							hsy = by;
							hsx = x0 + (hsy - y0) / hdy * hdx;
						} else {
							hsx = bx;
							hsy = y0 + (hsx - x0) / hdx * hdy;
						}
						break;
					case NORTHEAST :
						if (hdx / hdy <= (bx + bw - x0) / (by - y0)) {
							hsy = by;
							hsx = x0 + (hsy - y0) / hdy * hdx;
						} else {
							hsx = bx + bw;
							hsy = y0 + (hsx - x0) / hdx * hdy;
						}
						break;
					case SOUTHWEST :
						if (hdx / hdy <= (bx - x0) / (by + bh - y0)) {
							hsy = by + bh;
							hsx = x0 + (hsy - y0) / hdy * hdx;
						} else {
							hsx = bx;
							hsy = y0 + (hsx - x0) / hdx * hdy;
						}
						break;
					case SOUTHEAST :
						if (hdx / hdy >= (bx + bw - x0) / (by + bh - y0)) {
							hsy = by + bh;
							hsx = x0 + (hsy - y0) / hdy * hdx;
						} else {
							hsx = bx + bw;
							hsy = y0 + (hsx - x0) / hdx * hdy;
						}
						break;
				}
				// Interpolation along x divides by hdx. This branch is reached only when the head
				// is not nearly vertical, so hdx is non-zero.
				hst = (long) (t0 + (hsx - x0) * hdt / hdx);
				hsf = (byte) (f0 + (hsx - x0) * hdf / hdx);
			}
		}
		if (flags == ADD_TAIL || flags == ADD_BOTH) {
			if (Math.abs(tdx * 20) < Math.abs(tdy)) {
				tsx = x1;
				if (y1 < sy) {
					tsy = by;
				} else {
					tsy = by + bh;
				}
				tst = (long) (t1 - (y1 - tsy) * tdt / tdy);
				tsf = (byte) (f1 - (y1 - tsy) * tdf / tdy);
			} else if (Math.abs(tdy * 20) < Math.abs(tdx)) {
				tsy = y1;
				if (x1 < sx) {
					tsx = bx;
				} else {
					tsx = bx + bw;
				}
				tst = (long) (t1 - (x1 - tsx) * tdt / tdx);
				tsf = (byte) (f1 - (x1 - tsx) * tdf / tdx);
			} else {
				byte ep = getPos(bx, by, bw, bh, x1, y1);
				switch (ep) {
					case NORTH :
						tsy = by;
						tsx = x1 + (tsy - y1) / tdy * tdx;
						break;
					case WEST :
						tsx = bx;
						tsy = y1 + (tsx - x1) / tdx * tdy;
						break;
					case EAST :
						tsx = bx + bw;
						tsy = y1 + (tsx - x1) / tdx * tdy;
						break;
					case SOUTH :
						tsy = by + bh;
						tsx = x1 + (tsy - y1) / tdy * tdx;
						break;
					case NORTHWEST :
						if (tdx / tdy >= (bx - x1) / (by - y1)) {
							tsy = by;
							tsx = x1 + (tsy - y1) / tdy * tdx;
						} else {
							tsx = bx;
							tsy = y1 + (tsx - x1) / tdx * tdy;
						}
						break;
					case NORTHEAST :
						if (tdx / tdy <= (bx + bw - x1) / (by - y1)) {
							tsy = by;
							tsx = x1 + (tsy - y1) / tdy * tdx;
						} else {
							tsx = bx + bw;
							tsy = y1 + (tsx - x1) / tdx * tdy;
						}
						break;
					case SOUTHWEST :
						if (tdx / tdy <= (bx - x1) / (by + bh - y1)) {
							tsy = by + bh;
							tsx = x1 + (tsy - y1) / tdy * tdx;
						} else {
							tsx = bx;
							tsy = y1 + (tsx - x1) / tdx * tdy;
						}
						break;
					case SOUTHEAST :
						if (tdx / tdy >= (bx + bw - x1) / (by + bh - y1)) {
							tsy = by + bh;
							tsx = x1 + (tsy - y1) / tdy * tdx;
						} else {
							tsx = bx + bw;
							tsy = y1 + (tsx - x1) / tdx * tdy;
						}
						break;
				}
				// In the general case the tail is interpolated back from t1 and f1 along x.
				tst = (long) (t1 - (x1 - tsx) * tdt / tdx);
				tsf = (byte) (f1 - (x1 - tsx) * tdf / tdx);
			}
		}
		// Samples are appended in stroke order: the clipped head, then the pivot, then the clipped
		// tail. A new stroke is returned and ps is left as it was.
		if (flags == ADD_HEAD || flags == ADD_BOTH) {
			newPs.addSample(hsx, hsy, hsf, hst);
		}
		newPs.addSample(sx, sy, sf, st);
		if (flags == ADD_TAIL || flags == ADD_BOTH) {
			newPs.addSample(tsx, tsy, tsf, tst);
		}
		return newPs;
	}
	
	/**
	 * Debugging and testing
	 * <p> 
	 * 
	 * @param args ignored
	 */
	public static void main(String[] args) {
		runTests();
	}

	/**
	 * Display data
	 * <p>
	 * 
	 * @see #displayStroke(PenStroke, float, float, String)
	 */
	public static void displayStroke(PenStroke ps) {
		displayStroke(ps, 0.0f, 0.0f, "");
	}

	/**
	 * Display data
	 * <p>
	 * 
	 * @see #displayStroke(PenStroke, float, float, String)
	 */
	public static void displayStroke(PenStroke ps, String name) {
		displayStroke(ps, 0.0f, 0.0f, name);
	}

	/**
	 * Display data
	 * <p>
	 * 
	 * @see #displayStroke(PenStroke, float, float, String)
	 */
	public static void displayStroke(PenStroke ps, int offsetX, int offsetY) {
		displayStroke(ps, (float) offsetX, (float) offsetY, "");
	}

	/**
	 * Display data
	 * <p>
	 * 
	 * @see #displayStroke(PenStroke, float, float, String)
	 */
	public static void displayStroke(PenStroke ps, int offsetX, int offsetY, String name) {
		displayStroke(ps, (float) offsetX, (float) offsetY, name);
	}

	/**
	 * Display data
	 * <p>
	 * 
	 * @param name name of this stroke, passed on along calls
	 * @see PenStroke#getSampleIterator()
	 * @see SampleIterator#next()
	 */
	public static void displayStroke(PenStroke ps, float xOffset, float yOffset, String name) {
		System.out.print("<stroke");
		if (!(name.equals(""))) {
			System.out.print(" name=\"" + name + "\"");
		}
		System.out.println(">");
		SampleIterator it = ps.getSampleIterator();

		while (it.hasNext()) {
			it.next();
			// When an offset is given, points are printed shifted and in square brackets.
			// Otherwise they are printed raw in parentheses.
			if (xOffset != 0.0f || yOffset != 0.0f) {
				System.out.print("[" + (it.getX() + xOffset) + "," + (it.getY() + yOffset) + "];");
			} else {
				System.out.print("(" + it.getX() + "," + it.getY() + ");");
			}
		}

		System.out.println();
		System.out.println("</stroke>");
	}

	/**
	 * Display data
	 * <p>
	 * 
	 * @see #displayEndPoints(PenStroke, float,float,float,float, String)
	 */
	public static void displayEndPoints(PenStroke ps) {
		displayEndPoints(ps, NO_EXPECT, NO_EXPECT, NO_EXPECT, NO_EXPECT, "");
	}

	/**
	 * Display data
	 * <p>
	 * 
	 * @see #displayEndPoints(PenStroke, float,float,float,float, String)
	 */
	public static void displayEndPoints(PenStroke ps, int expectStartX, int expectStartY, int expectEndX, int expectEndY, String name) {
		displayEndPoints(ps, (float) expectStartX, (float) expectStartY, (float) expectEndX, (float) expectEndY, name);
	}

	/**
	 * Compares stroke endpoints with expected values
	 * <p>
	 * 
	 * @param ps stroke to compare
	 * @param expectStartX expected x coordinate for start point, or NO_EXPECT
	 * @param expectStartY expected y coordinate for start point, or NO_EXPECT
	 * @param expectEndX expected x coordinate for end point, or NO_EXPECT
	 * @param expectEndY expected y coordinate for end point, or NO_EXPECT
	 */
	public static void displayEndPoints(PenStroke ps, float expectStartX, float expectStartY, float expectEndX, float expectEndY, String name) {
		float startX;
		float startY;
		float endX = 0;
		float endY = 0;
		SampleIterator it = ps.getSampleIterator();
		// The stroke must have at least one sample. With exactly one, the end point stays at 0,0.
		it.next();
		startX = it.getX();
		startY = it.getY();

		while (it.hasNext()) {
			it.next();
			endX = it.getX();
			endY = it.getY();
		}

		if (!(name.equalsIgnoreCase(""))) {
			System.out.println(name);
		}

		// NO_EXPECT in all four fields marks missing expectations. Coordinates are compared with
		// exact float equality, so rounding shows up as diffs.
		if (NO_EXPECT == expectStartX && NO_EXPECT == expectStartY && NO_EXPECT == expectEndX && NO_EXPECT == expectEndY) {
			System.out.println("No expected values!");
		} else if (startX == expectStartX && startY == expectStartY && endX == expectEndX && endY == expectEndY) {
			System.out.println("OK");
		} else {
			System.out.println("xStart diff == " + Float.toString(expectStartX - startX));
			System.out.println("yStart diff == " + Float.toString(expectStartY - startY));
			System.out.println("xEnd diff ==   " + Float.toString(expectEndX - endX));
			System.out.println("yEnd diff == " + Float.toString(expectEndY - endY));
		}
	}

	static void testMidStroke(Bounds b, int x0, int y0, byte flags, String name) {
		testMidStroke(b, (float) x0, (float) y0, flags, name);
	}

	static void testMidStroke(Bounds b, float x0, float y0, byte flags, String name) {
		PenStroke ps = PenStrokeFactory.create();
		PenStroke newPs = null;

		// A single pivot sample at the box centre, with time 1000 and force 10, is shared by all
		// mid-stroke tests.
		ps.addSample(50, 50, (byte) 10, 1000);

		if (flags == ADD_HEAD) {
			newPs = intersectStrokeAddHead(b, ps, x0, y0, (byte) 0, 500);
		} else if (flags == ADD_TAIL) {
			newPs = intersectStrokeAddTail(b, ps, x0, y0, (byte) 0, 1500);
		}

		displayStroke(newPs, name);

	}

	static void testMidStroke(Bounds b, int x0, int y0, int x1, int y1, String name) {
		testMidStroke(b, (float) x0, (float) y0, (float) x1, (float) y1, name);
	}

	static void testMidStroke(Bounds b, float x0, float y0, float x1, float y1, String name) {
		PenStroke ps = PenStrokeFactory.create();
		ps.addSample(50, 50, (byte) 10, 1000);
		displayStroke(intersectStroke(b, ps, x0, y0, x1, y1, (byte) 0, (byte) 0, 500, 1500), name);
	}

	public static void runTests() {

		int BOX_X = 0;
		int BOX_Y = 0;
		int BOX_WIDTH = 100;
		int BOX_HEIGHT = 100;


		Bounds clipbox1 = BoundsFactory.create(BOX_X, BOX_Y, BOX_WIDTH, BOX_HEIGHT);

		displayEndPoints(intersectStroke(clipbox1, -50, 50, 150, 50), 0, 50, 100, 50, "Test 1");
		displayEndPoints(intersectStroke(clipbox1, 50, -50, 50, 150), 50, 0, 50, 100, "Test 2");
		displayEndPoints(intersectStroke(clipbox1, 80, -10, 110, 20), 90, 0, 100, 10, "Test 3");
		displayEndPoints(intersectStroke(clipbox1, 110, 20, 80, -10), 100, 10, 90, 0, "Test 4");
		displayEndPoints(intersectStroke(clipbox1, 20, 150, 130, 40), 70, 100, 100, 70, "Test 5");
		displayEndPoints(intersectStroke(clipbox1, 130, 40, 20, 150), 100, 70, 70, 100, "Test 6");
		// Expected 1.625 follows from slope -20/120 = -1/6: the line from (70,-10) crosses x=0 at
		// y = -10 + 70/6, about 1.667, while the test expects 1.625.
		displayEndPoints(intersectStroke(clipbox1, 70, -10, -50, 10), 10, 0, 0, (float) 1.625, "Test 7");
		displayEndPoints(intersectStroke(clipbox1, -50, 10, 70, -10), 0, (float) 1.625, 10, 0, "Test 8");
		displayEndPoints(intersectStroke(clipbox1, -40, -20, 110, 130), 0, 20, 80, 100, "Test 9");
		displayEndPoints(intersectStroke(clipbox1, 110, 130, -40, -20), 80, 100, 0, 20, "Test 10");
		displayEndPoints(intersectStroke(clipbox1, -20, 130, 130, -20), 10, 100, 100, 10, "Test 11");
		displayEndPoints(intersectStroke(clipbox1, 130, -20, -20, 130), 100, 10, 10, 100, "Test 12");

		BOX_X = -10;
		BOX_Y = -10;
		BOX_WIDTH = 60;
		BOX_HEIGHT = 40;


		Bounds clipbox2 = BoundsFactory.create(BOX_X, BOX_Y, BOX_WIDTH, BOX_HEIGHT);

		displayEndPoints(intersectStroke(clipbox2, 0, -110, 0, 110), 0, -10, 0, 30, "Test 20");
		displayEndPoints(intersectStroke(clipbox2, -25, -20, 65, 40), -10, -10, 50, 30, "Test 21");

		testMidStroke(clipbox1, -20, 50, ADD_TAIL, "mid1");
		testMidStroke(clipbox1, -20, 50, ADD_HEAD, "mid2");
		testMidStroke(clipbox1, 50, -20, ADD_TAIL, "mid3");
		testMidStroke(clipbox1, 50, -20, ADD_HEAD, "mid4");
		testMidStroke(clipbox1, -20, -20, ADD_TAIL, "mid5");
		testMidStroke(clipbox1, -20, -20, ADD_HEAD, "mid6");
		testMidStroke(clipbox1, -20, -20, 120, 120, "mid7");
		testMidStroke(clipbox1, 120, 120, -20, -20, "mid8");
	}

} // class Intersection
