/*
 * Holds candidate correspondences between template feature points and image points, one matrix row
 * per match, kept in ascending cost order so that row 0 is the cheapest match. Accessors turn a
 * row number into the template id, template feature index, image point index, cost or orientation
 * in that row, and resolve actual points through the shared template map and image point matrix.
 * Subsets and per-image-point best matches are built as new instances over row selections, and
 * each new instance sorts its rows by cost again.
 */
package edu.mit.sketch.messy;

import cern.colt.list.IntArrayList;
import cern.colt.matrix.DoubleMatrix1D;
import cern.colt.matrix.DoubleMatrix2D;
import cern.colt.matrix.doublealgo.Sorting;

import edu.mit.sketch.geom.CompositeGeometricObject;
import edu.mit.sketch.geom.Point;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;

public class MatchPoints {
    // columns: 0 template id, 1 template index, 2 image index,
    // 3 cost, 4 orientation
    private DoubleMatrix2D m_costs;
    /**
     * Maps the template id held in column 0 of a row to the template whose feature points and
     * shape name that row refers to.
     */
    private HashMap<Integer, ShapeContextCalculator> m_templates;
    /**
     * Image coordinates with one column per image point: getImgPoint reads x from row 0 and y from
     * row 1.
     */
    private DoubleMatrix2D m_imgPoints;
    private boolean m_isOrderFixed;
    
    /**
     * Sorting returns a view ordered ascending by column 3, so every row number the getters take
     * is a position in cost order, not in the caller's costs matrix.
     */
    public MatchPoints(HashMap<Integer, ShapeContextCalculator> templates,
            DoubleMatrix2D imgPts, DoubleMatrix2D costs) {
        // sort the matches by cost
        m_costs = Sorting.quickSort.sort(costs, 3);
        assert (templates != null) : "There should be templates for MatchPoints";
        
        m_templates = templates;
        m_imgPoints = imgPts;
    }
    
    public int getNumMatches() {
        return m_costs.rows();
    }
    
    /**
     * Returns a point in the template
     * 
     * @param n the index of the match
     * @return returns a point
     */
    public Point getTmpPoint(int n) {
        int templateId;
        ShapeContextCalculator template;
        int ptI;
        
        // If the id has no entry in m_templates, get returns null and the getFeaturePoint call
        // throws a NullPointerException.
        templateId = getTemplateId(n);
        template = m_templates.get(templateId);
        ptI = getTmpIndex(n);
        return template.getFeaturePoint(ptI);
    }
    
    public double getOrientation(int n) {
        return m_costs.get(n, 4);        
    }
    
    private int getImgIndex(int n) {
        // Indexes are stored as doubles in the matrix and cast back to int here.
        return (int) m_costs.get(n, 2);
    }
    
    private int getTmpIndex(int n) {
        return (int) m_costs.get(n, 1);
    }
    
    public Point getImgPoint(int n) {
        int ptI = getImgIndex(n);
        // Coordinates are truncated to int when the Point is built.
        return new Point((int) m_imgPoints.get(0, ptI), (int) m_imgPoints.get(1, ptI));
    }
    
    public double getCost(int n) {
        return m_costs.get(n, 3);
    }
    
    public int getTemplateId(int n) {
        return (int) m_costs.get(n, 0);
    }
    
    public String getShapeName(int n) {
        return getTemplate(n).getShapeName();
    }
    
    public ShapeContextCalculator getTemplate(int n) {
        return m_templates.get(getTemplateId(n));
    }
    
    /**
     * Returns the sorted matrix this object holds, so changes to it change what every getter
     * returns.
     */
    public DoubleMatrix2D getCosts() {
        return m_costs;
    }
    
    public MatchPoints getSubset(ArrayList<Integer> keepers) {
        int rows[] = new int[keepers.size()];
        for (int i = 0; i < keepers.size(); i++) {
            rows[i] = keepers.get(i);
        }
        // The keepers are row positions in this object's cost order; the new instance sorts the
        // selected rows by cost again, so its row numbers need not follow the order of keepers.
        return new MatchPoints(m_templates, m_imgPoints, 
                m_costs.viewSelection(rows, null));
    }
    
    public DoubleMatrix2D getMatchingImagePoints2D() {
        // Selects one image column per match in cost order, so an image point matched by several
        // rows appears several times.
        IntArrayList keepers = new IntArrayList();
        DoubleMatrix1D indexes = m_costs.viewColumn(2);
        for (int i = 0; i < indexes.size(); i++) {
            keepers.add((int)indexes.get(i));
        }
        // elements() hands back the backing array, and without trimming its spare capacity would
        // add zeros that select image column 0 again.
        keepers.trimToSize();
        return m_imgPoints.viewSelection(null, keepers.elements());
    }
    
    public ArrayList<Point> getMatchingImgPoints() {
        ArrayList<Point> pts = new ArrayList<Point>();        
        for (int i = 0; i < m_costs.rows(); i++) {
            pts.add(getImgPoint(i));
        }
        return pts;
    }
    
    public ArrayList<Point> getMatchingTmpPoints() {
        ArrayList<Point> pts = new ArrayList<Point>();
        for (int i = 0; i < m_costs.rows(); i++) {
            pts.add(getTmpPoint(i));
        }
        return pts;
    }

    public MatchPoints getBestMatchForEachImagePoint() {
        // sort the matches on the image indexes
        DoubleMatrix2D costs = Sorting.quickSort.sort(m_costs, 2);
        
        // Reading row 0 needs at least one match. Example: sorted image indexes 2, 2, 5 with costs
        // 0.4, 0.1, 0.3 keep rows 1 and 2.
        int imgPt = (int) costs.get(0, 2);
        int minIndex = 0;
        double min = costs.get(0, 3);
        
        ArrayList<Integer> keepers = new ArrayList<Integer>();
        //all of the columns for each imgPt should be next to each other
        for (int i = 1; i < costs.rows(); i++) {            
            int point = (int) costs.get(i, 2);
            double cost = costs.get(i, 3);
            
            // A new image index closes the previous group, whose cheapest row is stored before the
            // scan starts on the new one.
            if (point != imgPt) {
                keepers.add(minIndex);
                minIndex = i;
                min = cost;
                imgPt = point;
            } else {
                // The strict comparison keeps the first of equal costs within a group.
                if (cost < min) {
                    minIndex = i;
                    min = cost;
                }
            }
            
        }
        // the best match of the last image point
        keepers.add(minIndex);
        
        // the kept indexes refer to the rows of the sorted costs
        int rows[] = new int[keepers.size()];
        for (int i = 0; i < keepers.size(); i++) {
            rows[i] = keepers.get(i);
        }
        // The kept rows index the image-sorted costs, not m_costs; the constructor puts them back
        // in cost order.
        return new MatchPoints(m_templates, m_imgPoints, 
                costs.viewSelection(rows, null));
    }
    
    public Rectangle getImageBounds() {
        // The bounds cover every matched image point, including repeats.
        CompositeGeometricObject pts = new CompositeGeometricObject(getMatchingImgPoints());
        return pts.getBounds();
    }
}
