package edu.mit.sketch.messy;

import edu.mit.sketch.geom.Point;
import edu.mit.sketch.geom.Rectangle;

import java.awt.Polygon;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

public class MatchPointHypothesis extends ShapeHypothesis {
    
    // holds the original points that we keep track of since we 
    // could be missing some.
    private MatchPoints m_matches;
    private ArrayList<Integer> m_indexes;
    private ShapeContextCalculator m_template;
    
    public MatchPointHypothesis(MatchPoints points, List<Integer> keepers) {
        super();
        // make sure all the keeper points are from the same template
        int[] rows = new int[keepers.size()];
        HashSet<Integer> templates = new HashSet<Integer>();
        for (int i = 0; i < keepers.size(); i++) {
            rows[i] = keepers.get(i);
            templates.add(points.getTemplateId(rows[i]));
        }
        // The check reads rows[0], so an empty keeper list fails here or in computePose.
        assert (templates.size() == 1) : "More than one template in new hypothesis";
        
        assert (points.getTemplateId(rows[0]) == 
                templates.iterator().next());
        m_template = points.getTemplate(rows[0]);
        setShapeName(m_template.getShapeName());
        
        // The entries are row numbers in the shared MatchPoints, not point indexes.
        m_indexes = new ArrayList<Integer>(keepers);
        m_matches = points;
        setTemplateId(m_template.getTemplateUUID());
        setPose(computePose());        
    }
    
    public ArrayList<Integer> getIndexes() {
        return m_indexes;
    }
    
    public int getNumPoints() {
        return m_indexes.size();
    }
    
    public Point getImagePoint(int n) {
        return m_matches.getImgPoint(m_indexes.get(n));                
    }
    
    public ArrayList<Point> getImagePoints() {
        ArrayList<Point> results = new ArrayList<Point>(getNumPoints());
        for (int i = 0; i < getNumPoints(); i++) {
            results.add(getImagePoint(i));
        }
        return results;
    }
    
    public Point getTemplatePoint(int n) {
        return m_matches.getTmpPoint(m_indexes.get(n));
    }
    public ArrayList<Point> getTemplatePoints() {
        ArrayList<Point> results = new ArrayList<Point>(getNumPoints());
        for (int i = 0; i < getNumPoints(); i++) {
            results.add(getTemplatePoint(i));
        }
        return results;
    }
    
    /**
     * Checks to make sure we're using our itentity rather than 
     * checking for equality because of cases where things are 
     * meant to collide, but don't because they're the exact same
     * object with the same parameters.
     * @param matches The matches
     * @return True if the matches is a match as well
     */
    public boolean verifySameMatchPoints(MatchPoints matches) {
        // Compares references, so an equal but distinct MatchPoints gives false.
        if (matches == m_matches) {
            return true;
        } else {
            return false;
        }
    }
    
    public boolean removeIndexes(Collection<Integer> indexes) {
        return m_indexes.removeAll(indexes);
    }
    
    
    // Sets the score to be the negated cost of the first
    // corresponding point
    public void setBestMatchScore() {
        // Rows are sorted by cost, so when the keepers keep that order, index 0 is the cheapest
        // match.
        setScore(-getCost(0));
    }
    
    /**
     * Sharpness sets how quickly the logistic term moves between its two limits around a cost of
     * sigma.
     */
    public void calculateShapeContextScore(double sigma, double sharpness) {
        double score = 0;
        for (Integer matchPt : m_indexes) {
            double cost = m_matches.getCost(matchPt);
            // Each match adds between 0.1 and 1.1: a cost well below sigma adds about 0.1 and a
            // cost well above it adds about 1.1, so the sum grows with both the number of matches
            // and their costs.
            score = score + (1.1 - 1.0/(1 + Math.exp((sigma - cost)/sharpness)));
        }
        setScore(score);
    }
    
    /**
     * Returns the Hausdorff distance between two sets of matched points
     */
    private double hausdorffDistance(double orientation, 
            ArrayList<Point> imgPts, ArrayList<Point> tmpPts) {
        // if there are no points, then the result is MAX_VALUE;
        if (imgPts.size() == 0) {
            return Double.MAX_VALUE;
        }
        
        Rectangle pose = getPose();
        double diagonal = Math.sqrt(pose.getWidth() * pose.getWidth() 
                + pose.getHeight() * pose.getHeight());
        
        // use the first matched pair as the base points
        Point baseImg = getImagePoint(0);
        Point baseTmp = getTemplatePoint(0);
        
        double h = 0;
        // The bases come from the first matched pair, so all points are compared, and every
        // distance is taken relative to the two bases under the given orientation.
        for (Point imgPt : imgPts) {
            double shortest = Double.MAX_VALUE;
            for (Point tmpPt : tmpPts) {
                double dist = ShapeContextMatcher.correspondanceDistance
                (baseTmp, tmpPt, baseImg, imgPt, orientation);
                // Dividing by the pose diagonal keeps the score independent of how large the
                // matched shape is drawn.
                dist = dist / diagonal;
                shortest = Math.min(shortest, dist);
            }            
            // The directed distance is the largest of the nearest-neighbour distances; the second
            // loop adds the reverse direction, so h is the symmetric maximum.
            h = Math.max(h, shortest);
        }
        
        for (Point tmpPt : tmpPts) {
            double shortest = Double.MAX_VALUE;
            for (Point imgPt : imgPts) {
                double dist = ShapeContextMatcher.correspondanceDistance
                (baseTmp, tmpPt, baseImg, imgPt, orientation);
                // normalize the distance to the diagonal
                dist = dist / diagonal;
                shortest = Math.min(shortest, dist);
            }            
            h = Math.max(h, shortest);
        }
        
        return h;
    }
    
    public void calculateHausdorffScore(ArrayList <Point> allImgPts) {
        ShapeContextCalculator template = getTemplate();
        Rectangle pose = getPose();
        Polygon bounds = pose.getPolygonalBounds();
        
        // filter out the points that are not in a bounding box around the template
        ArrayList<Point> imgPts = new ArrayList<Point> ();
        for (Point point : allImgPts) {
            if (bounds.contains(point)) {
                imgPts.add(point);
            }
        }
        
        ArrayList<Point> tmpPts = template.getAllPointObjects();
        
        // compute something like the hausdorff distance
        double score = hausdorffDistance(pose.getAngle(), imgPts, tmpPts);

        // Negated so that a smaller distance gives a larger score.
        setScore(-score);
    }
    
    /**
     * The template bounds corner is carried into the image by rotating its offset from match 0's
     * template point by match 0's orientation. For example, with an offset of 10 at angle 0 and an
     * orientation of PI/2, the corner lands 10 pixels along +y from the image point.
     */
    private Rectangle computePose() {
        java.awt.Rectangle bounds = getTemplate().getStrokes().getBounds();
        Point tmpPt = getTemplatePoint(0);
        Point imgPt = getImagePoint(0);
        double orientation = getOrientation(0);
        double dist = tmpPt.distance(bounds.getLocation());
        double angle = tmpPt.getAngle(new Point(bounds.getLocation()));
        
        Point pt = new Point((int) (imgPt.getX() + dist*Math.cos(orientation + angle)),
                             (int) (imgPt.getY() + dist*Math.sin(orientation + angle)));
        
        Rectangle r = new Rectangle(pt, bounds.getSize(), orientation);
        return r;
    }
    
    public ShapeContextCalculator getTemplate() {
        return m_template;
    }
    
    // for each of the points compute index into the matchpoints object
    // and use that to look up the orientation
    public double getOrientation(int n) {
        return m_matches.getOrientation(m_indexes.get(n));
    }
    public double getCost(int n) {
        return m_matches.getCost(m_indexes.get(n));
    }
}
