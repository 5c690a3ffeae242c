/*
 * Round-trip tests the 1.0 stroke format. main calls testSTF repeatedly. Each call builds a tester
 * from a fresh seed, generates random strokes, encodes them into a byte array, decodes them
 * starting after the first two bytes and compares the two sets. Random sizes, times and steps are
 * drawn log-uniformly, so small and very large values both occur. Static counters total the work
 * across tests for the progress line, while maxDiff belongs to one tester and so to one test.
 */
package com.milador.api.stroke_format_1_0;

import com.milador.api.core.PenStroke;
import com.milador.api.core.PenStrokeFactory;
import com.milador.api.core.PenStrokes;
import com.milador.api.core.PenStrokesFactory;
import com.milador.api.core.SampleIterator;
import com.milador.api.core.StrokeFormatFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Iterator;
import java.util.Random;

/**
 * Tests a stroke format factory by generating continuous randomized
 * stroke data, encoding it and decoding it, and comparing the
 * input and output.
 */
public class StrokeFormatTester {
	/**
	 * Upper bound for generated x and y: start points lie in [0, MAX_COORDINATE) and each later
	 * step is clamped to [0, MAX_COORDINATE].
	 */
	private static final float MAX_COORDINATE = 8191.875f;
	private static final int MAX_FORCE = 127;
	
	/**
	 * Supplies only the per-test seeds, so a test's data depends on nothing but its seed and can
	 * be regenerated from the printed value.
	 */
	private static Random seedRandom = new Random();
	
	private static long totTests = 0;
	private static long totStrokes = 0;
	private static long totBytes = 0;

	private Random random = null;
	private final long samplerate = 75;
	/**
	 * Signed decoded-minus-reference timestamp difference with the largest magnitude seen so far,
	 * starting at 0.
	 */
	private long maxDiff = 0;

	public StrokeFormatTester(long seed) {
		random = new Random(seed);
	}

	
	/**
	 * Walks both collections in lockstep; when one iterator ends first, the count of strokes
	 * matched so far is printed and false is returned.
	 */
	private boolean compareStrokes(PenStrokes ref, PenStrokes dec)
	{
		Iterator refit = ref.getIterator();
		Iterator decit = dec.getIterator();
		
		// nr of strokes
		int nr = 0;
		while (refit.hasNext() || decit.hasNext()) {
			if (refit.hasNext() != decit.hasNext()) {
				System.out.println("Not same number of strokes: "+nr);
				return false;
			}

			// strokes
			PenStroke s1 = (PenStroke)refit.next(); 
			PenStroke s2 = (PenStroke)decit.next(); 
			if (!compareStroke(s1, s2)) {
				System.out.println("Stroke #"+nr+" unequal.");
				return false;
			}
			
			nr++;
		}

		return true;
	}

	/**
	 * Start time, cap counter and coordinates must match exactly and force within one, while
	 * sample timestamps only update maxDiff.
	 */
	private boolean compareStroke(PenStroke ref, PenStroke dec) {
		// start time
		if (ref.getStartTime() != dec.getStartTime()) {
			System.out.println("StartTime diff "+ref.getStartTime()+" != "+ dec.getStartTime());
			// Divides the difference by 1000*60*60 and prints it as hours.
			System.out.println("Time diff: "+(dec.getStartTime() - ref.getStartTime()) / 1000 / 60 / 60 +"h");
			return false;
		}
		// cap count
		if (ref.getCapCounter() != dec.getCapCounter()) {
			System.out.println("CapCounter diff: " + ref.getCapCounter() + " != "
					+ dec.getCapCounter());
			return false;
		}

		// samples
		SampleIterator it1 = ref.getSampleIterator();
		SampleIterator it2 = dec.getSampleIterator();
		while (it1.hasNext() || it2.hasNext()) {
			if (it1.hasNext() != it2.hasNext()) {
				System.out.println("Not same number of samples.");
				return false;
			}

			it1.next();
			it2.next();
			if (it1.getX() != it2.getX() || it1.getY() != it2.getY()) {
				System.out.println("Coords diff " + it1.getX() + ", " + it1.getY() + " ("
						+ it1.getTimestamp() + ") != " + it2.getX() + ", "
						+ it2.getY() + " (" + it2.getTimestamp() + ")");
				it1.previous();
				it2.previous();
				System.out.println("Prev coords " + it1.getX() + ", " + it1.getY() + " ("
						+ it1.getTimestamp() + ") != " + it2.getX() + ", "
						+ it2.getY() + " (" + it2.getTimestamp() + ")");
				return false;
			}

			// a force difference of one is tolerated
			if (Math.abs(it1.getForce() - it2.getForce()) > 1) {
				System.out.println("Force diff " + it1.getForce() + " != "+ it2.getForce());
				return false;
			}

			// timestamps are not compared, only the largest difference is tracked
			long diff = it2.getTimestamp() - it1.getTimestamp();
			// Magnitudes are compared but the signed value is kept, e.g. diffs of -5 then 3 leave
			// maxDiff at -5.
			if (Math.abs(diff) > Math.abs(maxDiff)) {
				maxDiff = diff;
			}
		}

		return true;
	}

	// randomizes data for one or more strokes 
	private PenStrokes generateStrokes() {
		PenStrokes strokes = PenStrokesFactory.create();
		
		// Truncation and nextDouble staying below 1 give 1 to 9999 strokes, with each
		// factor-of-ten band about equally likely.
		int nrStrokes = logRandom(1, 10000);
		totStrokes += nrStrokes;
		System.out.println("Strokes: "+nrStrokes);
		for (int i=0;i<nrStrokes;i++)
			strokes.addPenStroke(generateStroke());

		return strokes;
	}
	
	/**
	 * Generates Random PenStroke.
	 */
	private PenStroke generateStroke() {		
		PenStroke stroke = PenStrokeFactory.create();
		
		// cap counter
		stroke.setCapCounter(logRandom(1, Integer.MAX_VALUE));
		
		// timestamp start
		long timestamp = logRandom(1L, Long.MAX_VALUE);
		
		// (x, y) start
		float x = random.nextFloat() * MAX_COORDINATE;
		float y = random.nextFloat() * MAX_COORDINATE;

		// Sample count runs from 1 to 999, though the loop can end sooner when the timestamp
		// wraps.
		int numSamples = logRandom(1, 1000);
		for (int i=0;i<numSamples; i++) {
			
			// force
			stroke.addSample(x, y, 
					(byte)(random.nextInt() & 127), 
					timestamp);

			// next coordinate
			x = newCoordinate(x);
			y = newCoordinate(y);

			// next timestamp
			long lastTimestamp = timestamp;
			// Subtracting one lets a step be zero, so consecutive samples may share a timestamp. A
			// start near Long.MAX_VALUE can wrap the sum negative, and the following check then
			// ends the stroke after the sample already added.
			timestamp += (logRandom(1L, 28633115306L) -1); 

			// overflow, done with this stroke
			if (lastTimestamp > timestamp)
				break;
		}

		return stroke;
	}
	
	/**
	 * Random-walk step: upward from 0, downward from the maximum, otherwise a random direction,
	 * with a step of 0 to about 8191.875. Example: v=100 moving down by 500 gives -400, clamped to
	 * 0.
	 */
	private float newCoordinate(float v) {
		boolean up;
		
		// start
		if (v == 0) {
			up = true;
		}
		// end
		else if (v == MAX_COORDINATE) {
			up = false;
		}
		// in-between
		else {
			up = random.nextBoolean();
		}
		
		float sign = (up ? 1 : -1);
		float n = (float)(v + sign*(logRandom(1.0, 8192.875) -1));  
		if (n < 0)
			n = 0;
		if (n >= MAX_COORDINATE)
			n = MAX_COORDINATE;
		
		return n;
	}
	
	/**
	 * Picks uniformly between log(min) and log(max) and exponentiates. For min 1, max 10000 and a
	 * draw of 0.5 this gives exp(0.5*ln 10000) = 100.
	 */
	private int logRandom(int min, int max) {
		double logMin = Math.log(min);
		double logMax = Math.log(max);
		double logResult = logMin + (logMax - logMin) * random.nextDouble();
		return (int)Math.exp(logResult);
	}

	/**
	 * Same as the int version; with max Long.MAX_VALUE the double result can exceed the long
	 * range, and the cast then yields Long.MAX_VALUE.
	 */
	private long logRandom(long min, long max) {
		double logMin = Math.log(min);
		double logMax = Math.log(max);
		double logResult = logMin + (logMax - logMin) * random.nextDouble();
		return (long)Math.exp(logResult);
	}

	private double logRandom(double min, double max) {
		double logMin = Math.log(min);
		double logMax = Math.log(max);
		double logResult = logMin + (logMax - logMin) * random.nextDouble();
		return Math.exp(logResult);
	}


	// tests one stroke format
	private static boolean testSTF(StrokeFormatFactory stf)
	{
		boolean success = false;
		
		// A new tester per test resets maxDiff and ties all generated data to this one seed.
		long seed = seedRandom.nextLong();
		StrokeFormatTester sft = new StrokeFormatTester(seed);		
		
		try {
			// write with reference
			PenStrokes ref = sft.generateStrokes();
			ByteArrayOutputStream o = new ByteArrayOutputStream();
			stf.getStrokeFormatEncoder().encode(o, ref);

			// read with decoded
			byte encRef [] = o.toByteArray();
			System.out.println("Encoded "+encRef.length+" bytes.");
			totBytes += encRef.length;

			ByteArrayInputStream i = new ByteArrayInputStream(encRef);
			i.skip(2); // skip the first two bytes
			PenStrokes dec = stf.getStrokeFormatDecoder().decode(i);
				
			// compare
			success = sft.compareStrokes(ref, dec);

			System.out.println("max timestamp diff: " + sft.maxDiff);
		}
		catch (Exception e) {
			// Any exception from encoding, decoding or comparing leaves success false, so the seed
			// is printed and the test counts as failed.
			System.out.println("Testing failed: " + e);
			e.printStackTrace();
		}
		
		if (!success) {
			System.out.println("Seed: "+seed);
		}
		
		// Counted whether or not the test passed, so main's loop bound includes the failing run.
		totTests++;
		return success;
	}

	
	public static void main(String[] args)
	{
		StrokeFormatFactory_1_0 stf1 = new StrokeFormatFactory_1_0();
		
		// Runs the number of tests given as the first argument (10 by default), stopping at the
		// first failing test, printing running totals after each pass.
		int runs = args.length > 0 ? Integer.parseInt(args[0]) : 10;
		boolean passed = true;
		// Short-circuiting runs testSTF only while fewer than runs tests are done. The assignment
		// keeps the last result, so passed is false after the loop only when a test failed.
		while (totTests < runs && (passed = testSTF(stf1)))
			System.out.println("Tests: " + totTests + " Strokes: " + totStrokes + " Bytes: " + totBytes +"\n");
		if (!passed)
			System.exit(1);
	}

}
