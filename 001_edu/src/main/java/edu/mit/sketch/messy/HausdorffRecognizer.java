/*
 * Matches point sets against templates by Hausdorff distance. The constructor rotates each
 * template's points through numRotations evenly spaced angles, rescales each rotated copy to fill
 * a width by height box, and stores its label, points and angle at one shared index. getBestMatch
 * rescales the input without rotating it, measures its distance to every stored copy and records
 * each distance in a HausdorffResult, which keeps track of the smallest.
 * getOrientedHasdorffDistance compares two sets directly, rotating only the second one, and main
 * runs the recognizer over files named on the command line.
 */
package edu.mit.sketch.messy;

import cern.colt.matrix.DoubleMatrix1D;
import cern.colt.matrix.DoubleMatrix2D;
import cern.colt.matrix.linalg.SeqBlas;
import cern.jet.math.Functions;

import edu.mit.util.CLITypeHandler;
import edu.mit.util.CommandLineException;
import edu.mit.util.CommandLineParser;

import hep.aida.bin.StaticBin1D;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class HausdorffRecognizer {
	/**
	 * These three lists are parallel: index i in each describes the same rotated template copy,
	 * and HausdorffResult and the getNth methods rely on that shared index.
	 */
	private ArrayList<String> m_labels = new ArrayList<String>();
	private ArrayList<DoubleMatrix2D> m_pointSets = new ArrayList<DoubleMatrix2D>();
	private ArrayList<Double> m_angles = new ArrayList<Double>();
	
	private double m_width, m_height;
	
	public HausdorffRecognizer(ArrayList<ShapeContextCalculator> templates, int numRotations, double width, double height) {
		m_width = width;
		m_height = height;
		
		// For example, numRotations 4 gives a step of π/2, so each template is stored at angles 0,
		// π/2, π and 3π/2.
		double thetaStep = 2.0*Math.PI/numRotations;
		for(ShapeContextCalculator calc : templates) {
			for(double theta = 0; theta < 2.0*Math.PI; theta += thetaStep) {
				DoubleMatrix2D points = orientPoints(calc.getAllPoints(), theta, m_width, m_height);
				m_labels.add(calc.getShapeName());
				m_pointSets.add(points);
				m_angles.add(theta);
			}
		}
	}

	public HausdorffResult getBestMatch(ShapeContextCalculator calc) {
		return getBestMatch(calc.getAllPoints());
	}
	
	public HausdorffResult getBestMatch(DoubleMatrix2D input) {
		// The input is only rescaled into the same box, because the templates already supply all
		// the rotations.
		DoubleMatrix2D points = orientPoints(input, 0, m_width, m_height);
		StaticBin1D bin = new StaticBin1D();
		HausdorffResult result = new HausdorffResult(this);
		for(int i = 0; i < m_pointSets.size(); i++) {
			HausdorffMatcher m = new HausdorffMatcher(points, m_pointSets.get(i));
			double dist = m.getHausdorffDistance();
			// setDist also updates the result's best index whenever this distance beats the
			// current minimum.
			result.setDist(i, dist);
			bin.add(dist);
		}
		return result;
	}
	
	public int getNumMatchTargets() {
		return m_pointSets.size();
	}
	
	public String getNthLabel(int n) {
		return m_labels.get(n);
	}
	
	public double getNthAngle(int n) {
		return m_angles.get(n);
	}

	/**
	 * Row 0 holds x and row 1 holds y, one column per point. The rotation and scaling work on a
	 * copy, so the caller's matrix keeps its values.
	 */
	private static DoubleMatrix2D orientPoints(DoubleMatrix2D points, double theta, double w, double h) {
		DoubleMatrix2D rotPts = points.copy();
		if(theta != 0.0) {
			double cos = Math.cos(theta);
			double sin = Math.sin(theta);
			// BLAS drot sets each x to cos·x + sin·y and each y to cos·y − sin·x.
			SeqBlas.seqBlas.drot(rotPts.viewRow(0), rotPts.viewRow(1), cos, sin);
		}
		
		DoubleMatrix1D x = rotPts.viewRow(0);
		DoubleMatrix1D y = rotPts.viewRow(1);
		double xMin = x.aggregate(Functions.min, Functions.identity);
		double yMin = y.aggregate(Functions.min, Functions.identity);
		double xMax = x.aggregate(Functions.max, Functions.identity);
		double yMax = y.aggregate(Functions.max, Functions.identity);
		// Colt's chain(f, g) applies g first, so each x becomes (x − xMin)·w/(xMax − xMin). With
		// xs 2, 4 and 6 and w 100, this gives 0, 50 and 100. If every x is equal, the range is
		// zero and the result is NaN.
		x.assign(Functions.chain(Functions.mult(w/(xMax-xMin)), Functions.minus(xMin)));
		y.assign(Functions.chain(Functions.mult(h/(yMax-yMin)), Functions.minus(yMin)));
		return rotPts;
	}
	
	/**
	 * Returns {best angle, smallest distance}, with both sets scaled to 100×100. The unrotated
	 * distance is the starting minimum. Because the comparison is strict, a tie keeps the earlier
	 * angle.
	 */
	public static double[] getOrientedHasdorffDistance(int numRotations, DoubleMatrix2D points1, DoubleMatrix2D points2)
	{
		double w = 100;
		int h = 100;
		DoubleMatrix2D pts1 = orientPoints(points1, 0, w, h);
		DoubleMatrix2D pts2 = orientPoints(points2, 0, w, h);
		double thetaStep = 2.0*Math.PI/numRotations;
		HausdorffMatcher dist = new HausdorffMatcher(pts1, pts2);
		double min = dist.getHausdorffDistance();
		double minTheta = 0;
		for(double theta = thetaStep; theta < 2.0*Math.PI; theta += thetaStep) {
			 pts2 = orientPoints(points2, theta, w, h);
			dist = new HausdorffMatcher(pts1, pts2);
			double hDist = dist.getHausdorffDistance();
			
			if(hDist < min) {
				min = hDist;
				minTheta = theta;
			}
		}
		return new double[] {minTheta, min};
	}
	
	/**
	 * main reads these options: n as the rotation count, f as the input files and templates as the
	 * template files.
	 */
	private static CommandLineParser makeCommandLine() {
		CommandLineParser p = new CommandLineParser();
		p.addOption(CLITypeHandler.DOUBLE, "n", "Num rotations", true);
		p.addOption(CLITypeHandler.FILE_EXISTS, "f", "File to process", true);
		p.addOption(CLITypeHandler.FILE_EXISTS, "templates", "Templates to match with", true);
		return p;
	}

	public static void main(String[] args) {
		CommandLineParser opts = makeCommandLine();
		try {
			opts.parseArgs(args);
			ArrayList<File> tempFiles = opts.getFilesExisting("templates");
			ArrayList<File> inputs = opts.getFilesExisting("f");
			// getInteger falls back to 4 rotations when n yields no value.
			int n = opts.getInteger("n", 4);
			
			ArrayList<ShapeContextCalculator> templates = TemplateLoader.DEFAULT.loadTemplates(tempFiles);
			ArrayList<ShapeContextCalculator> evals = TemplateLoader.DEFAULT.loadTemplates(inputs);
			
			// The 100×100 box matches the one that getOrientedHasdorffDistance uses.
			HausdorffRecognizer rec = new HausdorffRecognizer(templates, n, 100, 100);
			for(ShapeContextCalculator calc : evals) {
				HausdorffResult bestMatch = rec.getBestMatch(calc);
				// Each line shows the input's shape name, the best template label, its distance
				// and the template angle that produced it.
				System.out.format("%15s %15s %10.4f %10.4f%n", calc.getShapeName(), bestMatch.getBestLabel(),
						bestMatch.getBestDist(), bestMatch.getBestAngle());
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch(CommandLineException e) {
			// A bad or missing option prints the usage text instead of a stack trace.
			opts.printUsage(e);
		}
	}
}
