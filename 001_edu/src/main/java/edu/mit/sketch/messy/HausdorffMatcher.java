package edu.mit.sketch.messy;

import cern.colt.matrix.DoubleMatrix2D;
import cern.colt.matrix.impl.DenseDoubleMatrix2D;

import edu.mit.sketch.language.DrawPanel;
import edu.mit.sketch.language.shapes.DrawnShape;

import hep.aida.bin.BinFunction1D;
import hep.aida.bin.BinFunctions1D;
import hep.aida.bin.DynamicBin1D;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.JFrame;

/**
 * Computes a hausdorff match from point1 to point2
 * 
 * 
 */
public class HausdorffMatcher {
    
    /*
     * Instance vars
     */
    /** Template points */
    private DoubleMatrix2D m_points1 = null;
    /** Image points */
    private DoubleMatrix2D m_points2 = null;
    /** Distance matrix */
    private DoubleMatrix2D m_dists = null;
    
    /*
     * Constructor
     * 
     * points1: set of points for template
     * points2: set of points for image
     */
    public HausdorffMatcher(DoubleMatrix2D points1, DoubleMatrix2D points2){
        m_points1 = points1;
        m_points2 = points2;
        // create distance matrix
        m_dists = new DenseDoubleMatrix2D(points1.columns(),points2.columns());
        // fill with distances
        for (int i = 0; i < points1.columns(); i++) {
            // get start point for column out of matrix
            double x1 = points1.get(0,i);
            double y1 = points1.get(1,i);
            // walk through end points
            for (int j = 0; j < points2.columns(); j++) {
                // get end point out of matrix
                double x2 = points2.get(0,j);
                double y2 = points2.get(1,j);
                // distance
                double distance = Math.sqrt(
                        (x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2) );
                // set distance
                m_dists.set(i,j,distance);
            }
        }
    }
    
    /*
     * getHaussdorfDistance
     * 
     * Calculates hausdorff distance between the two matches
     * 
     */
    public double getHausdorffDistance() {
        // (A,B) = 1st var > A
        // (B,A) = transpose dists
        DoubleMatrix2D dists = m_dists;
        // viewDice is a transposed view with no copy, so its rows give the image-to-template
        // direction.
        DoubleMatrix2D dists2 = dists.viewDice();
        // AIDA 1d bin fucntions to analyze dists
        BinFunction1D quantile = BinFunctions1D.quantile(0.94);

        // limit to the 0.94 quantile
        return Math.max(getGeneralHausdorff(dists,quantile), 
                getGeneralHausdorff(dists2,quantile));
    }
    
    /*
     * getGeneralHausdorff
     * 
     * Takes the shortest distance of each row and applies a bin function
     * to them
     * 
     * dists: distance matrix that represents all the distances to the two
     *      shapes we are comparing
     * function: Bin function to apply to the shortest distances  
     * 
     */
    public static double getGeneralHausdorff(DoubleMatrix2D dists, 
            BinFunction1D function){
        DynamicBin1D bin = new DynamicBin1D();

        // walk through every row
        for (int i = 0; i < dists.rows(); i++){
            // With zero columns every row stays at Double.MAX_VALUE. With zero rows the bin is
            // empty.
            double shortest = Double.MAX_VALUE;

            // Find the shortest distance for every point from A to B
            for (int j = 0; j < dists.columns(); j++){
                double dist = dists.get(i,j);
                // am I a shorter distance?
                if (dist < shortest) shortest = dist;
            }
            // add to the bin
            bin.add(shortest);
        }

        // apply the bin function to the shortest distances
        return function.apply(bin);
    }
    
    /*
     * Convenience methods
     */
    public int getNumPoints1(){ return m_points1.columns(); }
    
    public int getNumPoints2(){ return m_points2.columns(); }
    
    
    /*
     * Testing methods
     */
    private static ArrayList<DrawnShape> s_shapes = new ArrayList<DrawnShape>();
    
    /**
     * Usage: args[0] is the template file and args[1] is the evaluation file, both normalized to
     * size 50.
     */
    public static void main(String[] args) {
        try {
            // Setup template to compare
            TemplateLoader loader = new TemplateLoader(50.0);        
            ArrayList<ShapeContextCalculator> templates = 
                loader.loadTemplates(new File(args[0]));
            
            ArrayList<ShapeContextCalculator> evals = 
                loader.loadTemplates(new File(args[1]));
            
            for (ShapeContextCalculator temp : templates) {
                // gather points
                DoubleMatrix2D points1 = temp.getAllPoints();
                
                // compare to all shapes
                for (ShapeContextCalculator calc : evals) {
                    // gather points
                    DoubleMatrix2D points2 = calc.getAllPoints();
                    
                    // get match
                    int k = 8;
                    double[] dist = HausdorffRecognizer.getOrientedHasdorffDistance(k, points1, points2);
                    
                    System.out.println(
                        calc.getShapeName() + " " + dist[0] + " " + dist[1] );
                    
                    // DISPLAYING ONLY
                    JFrame f = new JFrame(calc.getShapeName() + " " + dist[1]);
                    // s_shapes is never filled here, so the grid is built from an empty list and
                    // cleared again after each pair.
                    f.add(DrawPanel.buildShapeGrid(s_shapes,1,0,false));
                    f.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
                    f.pack();
                    f.setVisible(true);
                    s_shapes.clear();
                }
            }
        } catch(IOException e){
            e.printStackTrace();
        }
    }
}
// EOF
