/*
 * Rasterizes pen strokes into an image as anti-aliased lines in fixed point with 8 fraction bits,
 * and leaves each pixel's blend to a subclass through processPixel. drawStrokes walks the strokes
 * and drawStroke walks the samples. Each pair of samples goes through lineTo, which calls
 * setupLine to store the major axis, direction and slope in shared instance fields, then calls
 * drawLine once for each parallel copy that the width needs. drawLine steps one pixel along the
 * major axis and calls drawHSpan or drawVSpan, which spread weight over four pixels across the
 * line using a Gaussian table. Both constructors rebuild the static tables, which every instance
 * shares, while the current point and translation belong to each instance. Static helpers also
 * choose an 8- or 24-bit subclass and convert images into the layouts those subclasses accept.
 */
package com.milador.api.rendering;

import com.milador.api.core.PenStroke;
import com.milador.api.core.PenStrokes;
import com.milador.api.core.SampleIterator;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.Iterator;

public abstract class StrokeRenderer {
	/**
	 * Indexes into the array returned by createOptimizedImages.
	 */
	public static final int OPTIMIZED_8_BIT = 0;
	public static final int OPTIMIZED_24_BIT = 1;
    /**
     * One pixel is FIX_ONE = 256, and FIX_ONEHALF is 128 because the shift binds looser than the
     * subtraction.
     */
    private static final int FIX_SHIFT = 8;
    private static final int FIX_ONE = 1 << FIX_SHIFT;
    private static final int FIX_ONEHALF = 1 << FIX_SHIFT - 1;
    private static final int FRACT_MASK = FIX_ONE - 1;
    private static final int FLOOR_MASK = ~FRACT_MASK;
    private static final int SPAN_WIDTH = 1;
    /**
     * drawHSpan and drawVSpan reduce an 8-bit fraction to this 5-bit scale (0..31) with a shift of
     * 3 before indexing the filter.
     */
    private static final int FIX5_SHIFT = 5;
    private static final int FIX5_ONE = 1 << FIX5_SHIFT;
    private static final int FIX5_ONE_POINT_FIVE = FIX_ONE + FIX_ONEHALF >> 3;
    /**
     * EP_MASK is 240, the top four fraction bits; drawLine masks endpoints with it and shifts by
     * EP_SHIFT, giving 0..120 in steps of 8.
     */
    private static final int EP_MASK = 15 << FIX5_SHIFT - 1;
    private static final int EP_SHIFT = 1;
    /**
     * In the span loops 32 filter entries make one pixel of distance, and distances of 64 or more
     * are dropped.
     */
    private static final int F_TABLE_SIZE = 64;
	private static final double FILTER_WIDTH = 0.75;
    /**
     * MAX_SLOPE is a slope of 1.0; slopeCorrTable has one entry per 8 slope steps below it, 32
     * entries in all.
     */
    private static final int MAX_SLOPE = FIX_ONE;
    private static final int SC_TABLE_SIZE = MAX_SLOPE / 8;
    /**
     * Equals the largest value forceToFix can return.
     */
    private static final int MAX_FORCE = 127 * 256;
    private static int[] forceTable = new int[Byte.MAX_VALUE + 1];
    private static int[] filterTable = new int[F_TABLE_SIZE];
    private static int[] slopeCorrTable = new int[SC_TABLE_SIZE];
    /**
     * Entry i of ppx/ppy is a fixed-point vector PP_WIDTH long, perpendicular to slope i/64, for i
     * from 0 to 64; lineTo spaces the copies of a wide line by it.
     */
    private static final float PP_WIDTH = 0.75F;
    private static int[] ppx = new int[65];
    private static int[] ppy = new int[65];
    private final static double LOG2 = Math.log(2);

    private static int log2(int x) {
          return (int) (Math.log(x)/LOG2);
    }

    /**
     * log2(65) truncates to 6, so PP_SHIFT is 2 and a slope fraction 0..255 maps to ppx entries
     * 0..63; this needs ppx initialized first.
     */
    private final static int PP_SHIFT = (FIX_SHIFT - log2(ppx.length));

    protected BufferedImage bi;
    protected int width;
	protected int height;
    /**
     * Current pen point and force in fixed point, set by moveTo and moved to the end of each
     * lineTo.
     */
    private int x;
	private int y;
    private int force;
    /**
     * Fixed-point offset that lineTo adds to both ends of every segment.
     */
    private int translateX;
	private int translateY;
	private float lineWidth;
	/**
	 * Written by setupLine and read by drawLine: us and ue are the start and end on the major
	 * axis, vs the minor start, and dvdu the minor change per major pixel.
	 */
	private boolean xMajor;
	private boolean negative;
	private int vs;
	private int us;
	private int ue;
	private int dvdu;

    private static interface Mapping {
        float map(float v);
    }

    /**
     * Samples m at the middle of each of table.length equal bins of 0..1 and truncates to int;
     * entry 0 of slopeCorrTable uses v = 1/64.
     */
    private static void fill(int[] table, Mapping m) {
        for (int i=0;i<table.length;i++) {
            float x1=(i+0.5f)/table.length;

            table[i] = (int)m.map(x1);
        }
    }
    
    /**
     * bi, width and height stay unset (null and 0) here.
     */
    protected StrokeRenderer() {
        //build filter table
        {
			float filterWidth = (float) FILTER_WIDTH;
            for(int i=0;i<F_TABLE_SIZE;i++) {
	              // Entry i is 256*exp(-x*x), where x is the distance (i+0.5)/32 pixel divided by
	              // 0.75: entry 0 is 255, entry 32 (about one pixel) is 40, entry 63 is 0.
	              double x=(i+0.5)/((float)F_TABLE_SIZE/2.0) / filterWidth;
	              double ez=1/Math.exp(x*x);
	              filterTable[i]=(int)(ez*256.0);
	        }
        }

		final double SQRT2 = Math.sqrt(2);
        fill(slopeCorrTable,new Mapping() {
            public float map(float v) {
                // 256*sqrt(1+s*s)/sqrt(2) for slope s: about 181 for a flat line, rising to 254 at
                // entry 31.
                return (float)(256.0 * Math.sqrt(v*v + 1.0f) / SQRT2);
            }
        });

        fill(forceTable,new Mapping() {
            public float map(float v) {
                // Fourth-power ramp that becomes 128 for v above 0.82; v = 0.41 gives 128/16 = 8.
                if (v>0.82f) return forceTable.length;
                return (float)(Math.pow(v/0.82f,4)*forceTable.length);
            }
        });

        for(int i=0;i<ppx.length;i++) {
		    // The angle is 90 degrees plus atan(i/64), so (cos, sin) times 0.75 is perpendicular
		    // to slope i/64: i = 0 gives (0, 192), i = 64 gives (-135, 135).
		    final double angle = (Math.PI / 2) + Math.atan((float) i / (float) (ppx.length - 1));
		    ppx[i] = FLOAT_TO_FIX((float) Math.cos(angle) * PP_WIDTH);
		    ppy[i] = FLOAT_TO_FIX((float) Math.sin(angle) * PP_WIDTH);
        }

		translateX = 0;
		translateY = 0;
		lineWidth = 1;
	}
	
	/**
	 * Builds the same tables as the no-argument constructor, then adopts bi and caches its size.
	 */
	protected StrokeRenderer(BufferedImage bi) {
		//build filter table
		{
			float filterWidth = (float) FILTER_WIDTH;
			for (int i = 0; i < F_TABLE_SIZE; i++) {
				double x = (i+0.5) / ((float) F_TABLE_SIZE / 2.0) / filterWidth;
				double ez = 1 / Math.exp(x * x);
				filterTable[i] = (int) (ez * 256.0);
			}
		}

		final double SQRT2 = Math.sqrt(2);
		fill(slopeCorrTable, new Mapping() {
			public float map(float v) {
				return (float) (256.0 * Math.sqrt(v * v + 1.0f) / SQRT2);
			}
		});

		fill(forceTable, new Mapping() {
			public float map(float v) {
				if (v > 0.82f) {
					return forceTable.length;
				}
				return (float) (Math.pow(v / 0.82f, 4) * forceTable.length);
			}
		});

        for (int i=0;i<ppx.length;i++) {
		    final double angle = (Math.PI / 2) + Math.atan((float) i / (float) (ppx.length - 1));
		    ppx[i] = FLOAT_TO_FIX((float) Math.cos(angle) * PP_WIDTH);
		    ppy[i] = FLOAT_TO_FIX((float) Math.sin(angle) * PP_WIDTH);
        }

		translateX = 0;
		translateY = 0;
		lineWidth = 1;
		
		this.bi = bi;
		height = bi.getHeight();
		width = bi.getWidth();
	}

	public void setLineWidth(float lw) {
		lineWidth = lw;		
	}
	
	public float getLineWidth() {
		return lineWidth;
	}
	
	public BufferedImage getImage() {
		return bi;
	}

    /**
     * With negative values these helpers work on two's-complement bits: FRACT(-64) is 192, and
     * FLOOR and FIX_TO_INT round toward negative infinity.
     */
    private static int FRACT(int a) {
        return (a) & FRACT_MASK;
    }
    
    private static int FIX_TO_INT(int a) {
        return (a) >> FIX_SHIFT;
    }

    private static int FLOOR(int a) {
        return (a) & FLOOR_MASK;
    }

    /**
     * Truncates toward zero, so 1.999 becomes 511.
     */
    private static int FLOAT_TO_FIX(float a) {
        return (int) (a * (float) FIX_ONE);
    }

    private static float FIX_TO_FLOAT(int a) {
        return (float) a / (float) FIX_ONE;
    }

    /**
     * Multiplies the magnitudes and restores the sign afterward, so the shift truncates toward
     * zero; FIX_ONE as either operand skips the multiply. Example: -64 (-0.25) times 128 (0.5) is
     * -(8192 >> 8) = -32. The int product overflows once it passes 2^31.
     */
    private static final int fixFractMult(int i1, int i2) {
        int rv = 0;
        boolean neg = false;

        if (i1 < 0) {
            neg = !neg;
            i1 = -i1;
        }
        if (i2 < 0) {
            neg = !neg;
            i2 = -i2;
        }

        if (i1 == FIX_ONE) {
            rv = i2;
        } else if (i2 == FIX_ONE) {
            rv = i1;
        } else {
            rv = (i1 * i2) >> FIX_SHIFT;
        }

        if (neg) {
            rv = -rv;
        }

        return rv;
    }

    /**
     * Splits each operand into a floored integer part and an 8-bit fraction and adds the four
     * partial products in a long. Example: 384 (1.5) times 576 (2.25) gives 512 + 256 + 64 + 32 =
     * 864 (3.375). The final cast truncates to int.
     */
    private static final int fixMultFull(int i1, int i2) {
      long l1 = i1 >> FIX_SHIFT;
      long l2 = i1 & FRACT_MASK;
      long l3 = i2 >> FIX_SHIFT;
      long l4 = i2 & FRACT_MASK;
      long acc = 0;
     
      if ((l1 != 0)&&(l3 != 0))
          acc += (l1 * l3) << FIX_SHIFT;
      if ((l2 != 0)&&(l3 != 0))
          acc += l2 * l3;
      if ((l1 != 0)&&(l4 != 0))
          acc += l1 * l4;
      if ((l2 != 0)&&(l4 != 0))
          acc += (l2 * l4) >> FIX_SHIFT;
     
      return (int) (acc);
    }

    /**
     * The quotient is (i1 << 8) / i2; only the sign of i1 is split off, so a negative i2 goes to
     * Java's truncating division. Zero over anything is 0, and a zero divisor saturates by the
     * sign of i1. setupLine passing 128 over 512 gets 64, a slope of 0.25.
     */
    private static final int fixDiv(int i1, int i2) {
        boolean neg = false;
        int rv = 0;

        if (i1 == 0) {
            return 0;
        }
        if (i2 == 0) {
            return i1 < 0 ? Integer.MIN_VALUE : Integer.MAX_VALUE;
        }

        if (i1 < 0) {
            neg = !neg;
            i1 = -i1;
        }

        rv = (i1 << FIX_SHIFT) / i2;

        if (neg) {
            rv = -rv;
        }

        return rv;
    }

    /**
     * The axis with the larger absolute difference is major, and ties go to y. The segment is
     * stored from the second point back to the first, with negative set when the end lies below
     * the start on the major axis. Example: from (0,0) to (4,1) pixels gives x major, us 1024, ue
     * 0, negative, dvdu = -64.
     */
    private void setupLine(int u1,int v1,int force1,
                           int u2,int v2,int force2) {
        int du = u1-u2;
        int dv = v1-v2;

        int adu = du<0?-du:du;
        int adv = dv<0?-dv:dv;

        if (adu>adv) {
            xMajor = true;
            negative = du<0;

            us=u2;
            vs=v2;
            ue=u1;

            dvdu = fixDiv(dv, adu);
        } else {
            xMajor = false;
            negative = dv<0;

            us=v2;
            vs=u2;
            ue=v1;

            dvdu = fixDiv(du, adv);
        }
    }

    public abstract void clear();
    public abstract void clear(Color c);
    /**
     * strength is 0..255; spans reach one pixel before and two past the line, so x and y can fall
     * outside the image.
     */
    protected abstract void processPixel(int x,int y,int strength);

    /**
     * Paints a column of four pixels at column FIX_TO_INT(u), from the row above v's pixel to two
     * rows below it. offset is v's fraction in 1/32 pixel, minus 16, plus 32, and each row
     * subtracts 32; its absolute value indexes filterTable. For fraction 128 the offsets 32, 0,
     * 32, 64 give 40, 255, 40 and a skipped pixel.
     */
    private void drawHSpan(int u, int v, int x_frac, int strength, int edge) {
        int fract=FRACT(v);
        int offset=(fract >> (FIX_SHIFT - FIX5_SHIFT)) - (FIX5_ONE >> 1);

        int iv=FIX_TO_INT(v)-(SPAN_WIDTH/2+1);
        int iu=FIX_TO_INT(u);

        offset+=F_TABLE_SIZE/2;

        // strength*x_frac is at most 65536; the mask 0x1FF00 drops the low byte, and bits 16..23
        // of the filtered product keep the result in 0..255. Example: 181 * 256 * 255 yields 180.
        int v1 = strength * x_frac;
        v1 = v1 & (FIX_ONE << 9) - (1 << 8);

        for(int i=0;i<SPAN_WIDTH+3;i++)  {
            int f_pos = offset<0?-offset:offset;

            if (f_pos < filterTable.length) {
                int v2 = v1 * filterTable[f_pos];
                processPixel(iu,iv,(v2 & 0x00ff0000) >> 16);
            }

            offset-=F_TABLE_SIZE/2;
            iv++;
        }
    }

    /**
     * Does the same as drawHSpan with the axes swapped, for y-major lines: four pixels along row
     * FIX_TO_INT(v), weighted by u's fraction.
     */
    private void drawVSpan(int u,int v,int x_frac,int strength,int edge) {
        int fract=FRACT(u);
        int offset=(fract >> (FIX_SHIFT - FIX5_SHIFT)) - (FIX5_ONE >> 1);

        int iu = FIX_TO_INT(u) - (SPAN_WIDTH/2 + 1);
        int iv = FIX_TO_INT(v);

        offset += F_TABLE_SIZE/2;

        int v1 = strength * x_frac;
        v1 = v1 & (FIX_ONE << 9) - (1 << 8);

        for (int i=0;i<SPAN_WIDTH+3;i++) {
            int f_pos = offset<0?-offset:offset;
            if (f_pos<filterTable.length) {
                int v2 = v1 * filterTable[f_pos];

                processPixel(iu, iv, (v2 & 0x00ff0000) >> 16);
            }

            offset -= F_TABLE_SIZE/2;
            iu++;
        }
    }

    /**
     * Reuses the axis, direction and slope from the last setupLine with a new major start, major
     * end and minor start; it overwrites us, ue and vs.
     */
    private void drawLine(int u1,int u2,int v1) {
        us=u1;
        ue=u2;
        vs=v1;

        drawLine();
    }

    /**
     * Walks us..ue one pixel per step along the major axis, painting a span at each step, with end
     * pixels weighted by how much of them the line covers.
     */
    private void drawLine() {
		int edge = negative ? -FIX_ONE : FIX_ONE;
		int du, dv, dst;

		// The local u and v below are real x and y: the major one steps by a pixel, the minor one
		// by dvdu.
		if(xMajor) {
			du = edge;
			dv = dvdu;
		} else {
			du = dvdu;
			dv = edge;
		}

		int lineCorr;
		int d, b0, b1;

		// b0 and b1 are the outer pixel bounds, and the loop runs FIX_TO_INT(dst)+1 times.
		// Example, positive from 2.25 to 5.5: b0 = 576, b1 = 1664, dst = 1536 - 512 = 1024, so
		// columns 2 to 6.
		if(negative) {
			d=FRACT(us)-FIX_ONE;
			b0=us+FIX_ONE;
			b1=ue;

			dst=FLOOR(b0)-FLOOR(b1);
		} else {
			d=0-FRACT(us);
			b0=us;
			b1=ue+FIX_ONE;

			dst=FLOOR(b1)-FLOOR(b0);
		}

		// d is the signed major distance from us to the edge of its pixel, so the minor start
		// moves by d times the slope plus half a pixel; fraction 64 with dvdu 128 gives -32 + 128
		// = 96.
		lineCorr = fixFractMult(d,dvdu) + FIX_ONEHALF;

		int va = vs + lineCorr;
		int u = xMajor?b0:va;
		int v = xMajor?va:b0;

		// For dvdu from -256 to 256, negatives mirror through XOR 63 (-8 uses entry 0), and only
		// 256 sets bit 5 (256 >> 3 = 32) and gets FIX_ONE; -256 maps to entry 31.
		int dvdu2=dvdu>>3;
		int slopeCorr;
		int expIndex=dvdu2 & 0x3F;

		if (dvdu < 0) {
			expIndex ^= 0x3F;
		}

		if ((expIndex & (1 << 5)) == 0) {
			slopeCorr = slopeCorrTable[expIndex];
		} else {
			slopeCorr = FIX_ONE;
		}

		// pixels drawn so far and pixels remaining, each capped at 2
		int dark_edge = 0;
		int pixcount_dst = FIX_TO_INT(dst);

		// The top four fraction bits of each bound, scaled to 0..120 against a full pixel of 256.
		int fract0 = (b0 & EP_MASK) >> 1;
		int fract1 = (b1 & EP_MASK) >> 1;

		while (dst>=0) {
			int cdst0 = dark_edge<2?dark_edge:2;
			int cdst1 = pixcount_dst<2?pixcount_dst:2;
			// Exponent 8, at least two pixels from both ends, gets the full 256, and a one-pixel
			// run (0) gets 0. The other cases weight by endpoint fractions, adding FIX_ONE/2 for
			// the second pixel in. OR-ing bit 2 adds 4 to these multiples of 8; a first pixel with
			// fract0 32 going forward gives (120 - 32) | 4 = 92.
			int exponent = cdst0*3+cdst1;

			int x_frac = 0;

			if (negative) {
				switch (exponent) {
					case 0 : x_frac = 0; break;
					case 1 : x_frac = ((fract0-fract1) & 0x78) | (1<<2); break;
					case 2 : x_frac = (fract0) | (1<<2);  break;
					case 3 : x_frac = ((fract0-fract1) &0x78) | (1<<2); break;
					case 4 : x_frac = ((fract0-fract1)+(FIX_ONE>>1)) | (1<<2); break;
					case 5 : x_frac = (fract0+(FIX_ONE>>1)) | (1<<2); break;
					case 6 : x_frac = ((EP_MASK>>EP_SHIFT) - fract1) | (1<<2); break;
					case 7 : x_frac = (((EP_MASK>>EP_SHIFT) - fract1) +  (FIX_ONE>>1)) | (1<<2); break;
					case 8 : x_frac = (FIX_ONE) ; break;
				}

			} else {
				switch (exponent) {
					case 0 : x_frac = 0; break;
					case 1 : x_frac = ((fract1-fract0)&0x78) | (1<<2); break;
					case 2 : x_frac = ((EP_MASK>>EP_SHIFT) - fract0) | (1<<2); break;
					case 3 : x_frac = ((fract1-fract0)&0x78) | (1<<2); break;
					case 4 : x_frac = ((fract1-fract0)+(FIX_ONE>>1)) | (1<<2); break;
					case 5 : x_frac = (((EP_MASK>>EP_SHIFT) - fract0) + (FIX_ONE>>1)) | (1<<2); break;
					case 6 : x_frac = fract1 | (1<<2); break;
					case 7 : x_frac = (fract1+(FIX_ONE>>1)) | (1<<2); break;
					case 8 : x_frac = (FIX_ONE) ; break;
				}
			}

            if(xMajor) {
                drawHSpan(u, v, x_frac, slopeCorr, 0);
            } else {
                drawVSpan(u, v, x_frac, slopeCorr, 0);
            }

            int xmaj = u;
            int ymin = v;
            u = xmaj + du;
            v = ymin + dv;

            dst -= FIX_ONE;
            dark_edge++;
            pixcount_dst--;
        }
    }

    /**
     * int_part in pixels and fraction in eighths; 10 and 3 give (80 + 3) << 5 = 2656, which is
     * 10.375 pixels.
     */
    private static int strokeCoordToFix(int int_part, int fraction) {
        return ((int_part << 3) + fraction) << FIX5_SHIFT;
    }
    
    /**
     * Negative bytes move up by 128 (-1 becomes 127, -128 becomes 0) and then scale by 256, so
     * byte 100 gives 25600.
     */
    private int forceToFix(byte force) {
        int f = force;

        if (f<0) f+=128;

        return f << 8;
    }

    private void moveTo(int x, int y, int force) {
        this.x = x;
        this.y = y;
        this.force = force;
    }
    
    private void moveTo(int xInt, int xFraction, int yInt, int yFraction, byte force) {
    	moveTo(strokeCoordToFix(xInt, xFraction), strokeCoordToFix(yInt, yFraction), forceToFix(force));
    }
    
    /**
     * Pixel coordinates are truncated toward zero; force is always that of byte 100.
     */
    public void moveTo(float x, float y) {
    	moveTo(FLOAT_TO_FIX(x), FLOAT_TO_FIX(y), forceToFix((byte) 100));
	}
    
    /**
     * Draws a single-width translated segment, skipping lineTo's width handling and current-point
     * update.
     */
    private void line(int x2, int y2, int fx2) {
    	line(x, y, force, x2, y2, fx2);    	
    }
    
    private void line(int x1, int y1, int fx1, int x2, int y2, int fx2) {
    	setupLine(x1 + translateX, y1 + translateY, fx1, x2 + translateX, 
    			y2 + translateY, fx2);
    	drawLine();
    }

    private void lineTo(int x2, int y2, int fx2) {
        setupLine(x + translateX, y + translateY, force, x2 + translateX, y2 + translateY,
                fx2);

        if (lineWidth <= 1) {
            drawLine();
            moveTo(x2, y2, fx2);
            return;
        }

        int dudv = dvdu < 0 ? -dvdu : dvdu;
        int pu, pv;
        int pdu, pdv;
		
        // At slope magnitude 1, FRACT(256) is 0 and would select the flat entry, so the 45-degree
        // vector comes from the last entry instead.
        if (dudv == (MAX_SLOPE)) {
            pv = ppy[ppy.length-1];
            pu = -pv;
        } else {
            // A slope of 0.5 (128) gives index 32.
            int ang = FRACT(dudv) >> PP_SHIFT; 

            pu = ppx[ang];
            pv = ppy[ang];
        }

        // For y-major lines the components are swapped; the major component's sign then follows
        // direction and slope sign.
        if (xMajor) {
            pdu = pu;
            pdv = pv;
            if (negative ^ dvdu <= 0) {
                pdu = -pdu;
            }
        } else {
            pdu = pv;
            pdv = -pu;
            if (!negative ^ dvdu <= 0) {
                pdu = -pdu;
            }
        }

        int u1a = us, u1b=us;
        int v1a = vs, v1b=vs;
        int u2a = ue, u2b=ue;

        // lineWidth 2.25 gives 3: the middle line plus one pair at ±0.75 pixel. lineWidth 3 gives
        // 4: pairs at ±0.375 and ±1.125 pixel.
        int i = (int) (lineWidth/PP_WIDTH + 0.5f);

        if ((i&1)==1) {
            // The middle line must be drawn first, because drawLine(int,int,int) below overwrites
            // us, ue and vs, which this call reads.
            drawLine();

            for (int j=1;j<i;j+=2) {
                if (xMajor) {
                    u1a+=pdu;
                    u2a+=pdu;
                    v1a+=pdv;
                    u1b-=pdu;
                    u2b-=pdu;
                    v1b-=pdv;
                } else {
                    u1a+=pdv;
                    u2a+=pdv;
                    v1a+=pdu;
                    u1b-=pdv;
                    u2b-=pdv;
                    v1b-=pdu;
                }

                drawLine(u1a,u2a,v1a);
                drawLine(u1b,u2b,v1b);
            }
        } else {
            if (xMajor) {
                // Even counts have no middle line, so the first pair starts half a step out.
                u1a+=pdu>>1;
                u2a+=pdu>>1;
                v1a+=pdv>>1;
                u1b-=pdu>>1;
                u2b-=pdu>>1;
                v1b-=pdv>>1;
            } else {
                u1a+=pdv>>1;
                u2a+=pdv>>1;
                v1a+=pdu>>1;
                u1b-=pdv>>1;
                u2b-=pdv>>1;
                v1b-=pdu>>1;
            }

            for (int j=0; j<i; j+=2) {
                drawLine(u1a, u2a, v1a);
                drawLine(u1b, u2b, v1b);

                if (xMajor) {
                    u1a+=pdu;
                    u2a+=pdu;
                    v1a+=pdv;
                    u1b-=pdu;
                    u2b-=pdu;
                    v1b-=pdv;
                } else {
                    u1a+=pdv;
                    u2a+=pdv;
                    v1a+=pdu;
                    u1b-=pdv;
                    u2b-=pdv;
                    v1b-=pdu;
                }
            }
        }

        // Stored without translation; lineTo adds it again on the next segment.
        moveTo(x2, y2, fx2);
    }
    
    private void lineTo(int xInt, int xFraction, int yInt, int yFraction, byte force) {
    	lineTo(strokeCoordToFix(xInt, xFraction), strokeCoordToFix(yInt, yFraction), forceToFix(force));
    }
    
    public void lineTo(float x, float y){
    	lineTo(FLOAT_TO_FIX(x), FLOAT_TO_FIX(y), forceToFix((byte) 100));
    }

    /**
     * Replaces the previous offset rather than adding to it; whole pixels only, so dx 3 becomes
     * 768.
     */
    public void translate(int dx, int dy) {
    	translateX = strokeCoordToFix(dx, 0);
    	translateY = strokeCoordToFix(dy, 0);
    }

	/**
	 * Moves to the first sample, then draws a lineTo to each later one. A one-sample stroke still
	 * gets one lineTo back to the same point, which setupLine treats as y-major with slope 0. The
	 * stroke's line width stays set afterward.
	 */
	public void drawStroke(PenStroke ps) {
    	setLineWidth(ps.getLineWidth());
		
		SampleIterator iter = ps.getSampleIterator();
		iter.first();
		moveTo(iter.getXInt(), iter.getXFraction(), iter.getYInt(), iter.getYFraction(), iter.getForce());
		if (iter.hasNext()){
			iter.next();
		}
		while (true) {
			lineTo(iter.getXInt(), iter.getXFraction(), iter.getYInt(), iter.getYFraction(), iter.getForce());
			if (!iter.hasNext()) {
				return;
			}
			iter.next();
		}
	}
	
	/**
	 * @param ps
	 *        the strokes to render
	 */
	public void drawStrokes(PenStrokes ps) {
		for (Iterator it = ps.getIterator(); it.hasNext();) {
			PenStroke stroke = (PenStroke) it.next();
			drawStroke(stroke);
		}
	}
	
	/**
	 * Clears with c before returning, so c is also the starting fill.
	 */
	public static StrokeRenderer createStrokeRenderer(int width, int height, Color c, boolean force24Bit) {
		StrokeRenderer sr = null;
		if (force24Bit) {
			sr = new StrokeRenderer24Bit(width, height, c);			
		} else {
			sr = new StrokeRenderer8Bit(width, height, c);
		}
		sr.clear(c);
		return sr;
	}
	
	public static StrokeRenderer createStrokeRenderer(int width, int height, Color c) {
		return createStrokeRenderer(width, height, c, false);
	}

	/**
	 * Chooses 8-bit when countOptimizedColors is nonzero, or 24-bit with a white background for
	 * PngUtils direct images; any other image throws. Unlike the size-based factories, this one
	 * does no clear.
	 */
	public static StrokeRenderer createStrokeRenderer(BufferedImage bi) {
		StrokeRenderer sr = null;
		
		int indexes = StrokeRenderer8Bit.countOptimizedColors(bi);
		if (indexes != 0) { // 8 bit
			sr = new StrokeRenderer8Bit(bi, indexes);
		} else {
			if (PngUtils.isDirectCreatedByPngUtils(bi)) { // 24 bit
				sr = new StrokeRenderer24Bit(bi, Color.white);
			} else {
				throw new IllegalArgumentException("background image must be optimized");
			}
		}

		return sr;
	}

	/**
	 * Linear search of the first size entries; -1 when absent.
	 */
	protected static int findColor(int rgb, int[] colors, int size) {
		for (int i = 0; i < size; i++) {
			if (colors[i] == rgb) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Collects distinct getRGB values in first-seen, row-major order, returning null as soon as
	 * one more would exceed maxNbrOfColors.
	 */
	private static Color[] getColorsUsed(BufferedImage bi, int maxNbrOfColors) {
		int[] colors = new int[maxNbrOfColors];
		int nbrOfColorsUsed = 0;

		int width = bi.getWidth();
		int height = bi.getHeight();
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int rgb = bi.getRGB(x, y);
				if (findColor(rgb, colors, nbrOfColorsUsed) == -1) {
					if (nbrOfColorsUsed == maxNbrOfColors) {
						return null;
					}
					colors[nbrOfColorsUsed++] = rgb;
				}

			}
		}

		Color[] ret = new Color[nbrOfColorsUsed];
		for (int i = 0; i < nbrOfColorsUsed; i++) {
			// new Color(int) makes each color opaque, whatever alpha the pixel had.
			ret[i] = new Color(colors[i]);
		}
		return ret;
	}

	/**
	 * Returns null for images with more than 32 distinct colors.
	 */
	public static BufferedImage createOptimized8BitImage(BufferedImage bi) {
		Color[] colors = getColorsUsed(bi, 32);
		if (colors == null) {
			return null;
		}
		StrokeRenderer8Bit sr = new StrokeRenderer8Bit(bi.getWidth(), bi.getHeight(), colors);
		sr.copy(bi);
		return sr.getImage();
	}

	public static BufferedImage createOptimized24BitImage(BufferedImage bi) {
		// An image already in the direct layout is returned as it is.
		if (PngUtils.isDirectCreatedByPngUtils(bi)) {
			return bi;
		}
		StrokeRenderer sr = new StrokeRenderer24Bit(bi.getWidth(), bi.getHeight(), Color.white);
		// drawImage returns false while the source is not fully loaded, and that becomes an
		// exception.
		if (!sr.getImage().createGraphics().drawImage(bi, 0, 0, null)) {
			throw new RuntimeException("could not draw image");
		}
		return sr.getImage();
	}

	/**
	 * The 8-bit entry is null when createOptimized8BitImage rejects the image.
	 */
	public static BufferedImage[] createOptimizedImages(BufferedImage bi) {
		BufferedImage[] ret = new BufferedImage[2];
		ret[OPTIMIZED_8_BIT] = createOptimized8BitImage(bi);
		ret[OPTIMIZED_24_BIT] = createOptimized24BitImage(bi);
		return ret;
	}

}
