package edu.mit.sketch.clocksketch.model;

import edu.mit.sketch.clocksketch.analysis.ClockSymbols.Symbols;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

/** The clock face symbol consists of the full or partial sketch of the actual
* clock face. This class wraps the symbol classes to do the analysis of the
* face: ellipse fit, closedness, pen speed and symmetry.
**/
public class ClockFaceSymbol extends PenSymbol {

    public static final String UPDATEANALYSIS = "UPDATEANALYSIS";

    private double[] ellipseParameters = null;
    private double[] avgPenSpeed = null;

    private Point startClosePoint = null;
    private Point endClosePoint = null;


    public ClockFaceSymbol(Stroke stroke) {
        super(stroke);
        this.classification = Symbols.CLOCKFACE;
        setEllipseParameters();
    }

    public ClockFaceSymbol (Collection<Stroke> strokes) {
        super (strokes);
        this.classification = Symbols.CLOCKFACE;
        setEllipseParameters();
    }

    public ClockFaceSymbol (Stroke stroke, Symbols classification) {
        super (stroke, classification);
        // The classification argument is passed on but then overridden, so this symbol is always a
        // clock face.
        this.classification = Symbols.CLOCKFACE;
        setEllipseParameters();
    }

    public ClockFaceSymbol (Collection<Stroke> strokes, Symbols classification) {
        super (strokes, classification);
        this.classification = Symbols.CLOCKFACE;
        setEllipseParameters();
    }

    public ClockFaceSymbol (Symbols classification) {
        super (classification);
        // This constructor runs no fit, so every ellipse-based getter returns its fallback until
        // strokes are added.
        this.classification = Symbols.CLOCKFACE;
    }

    /**
    * Extend the original function to add the strokes and recompute the
    * parameters of factors we are looking at. We have to be careful since the
    * strokes are intended to be added in groups. In its current form we are
    * executing computation every time a stroke is added, which could slow
    * things down quite badly.
    * @param stroke is the stroke being added.
    * @return true on success.
    **/
    @Override
    public boolean addStroke (Stroke stroke) {
        boolean returnValue = super.addStroke (stroke);
        // Every add refits, refreshes the speeds and symmetry, and fires an event, so adding
        // strokes one by one repeats the full analysis each time.
        System.out.println ("Get Size: " + getSize());

        if (returnValue) {
            setEllipseParameters();
        }
        return returnValue;
    }

    /**
    * Extend the original function to add the strokes and recompute the
    * parameters of factors we are looking at. We have to be careful since the
    * strokes are intended to be added in groups. In its current form we are
    * executing computation every time strokes are added, which could slow
    * things down quite badly.
    * @param strokes is the strokes being added.
    * @return true on success.
    **/
    @Override
    public boolean addStrokes (Collection<Stroke> strokes) {
        boolean returnValue = super.addStrokes (strokes);

        if (returnValue) {
            setEllipseParameters();
        }
        return returnValue;
    }

    /**
    * Extend the original function to remove a stroke and recompute the factors
    * we are looking at.
    * @param stroke is the stroke being removed.
    * @return true on success.
    **/
    @Override
    public boolean removeStroke (Stroke stroke) {
        boolean returnValue = super.removeStroke (stroke);

        if (returnValue) {
            setEllipseParameters();
        }
        return returnValue;
    }

    @Override
    public void clearStrokes () {
        super.clearStrokes();
        // Only the fit is cleared here. avgPenSpeed and the close points keep their previous
        // values.
        this.ellipseParameters = null;
    }

    @Override
    public double getAverageRadius (int k, boolean includeHooklets) {
        if (ellipseParameters != null) {
            // ellipseParameters holds center x, center y, the two semi-axes and the rotation
            // angle, in that order. The radius reported here is the mean of the two semi-axes.
            return (ellipseParameters[2] + ellipseParameters[3]) / 2.0;
        } else {
            return super.getAverageRadius (k, includeHooklets);
        }
    }

    @Override
    public Point2D getCenterOfMass (boolean includeHooklets) {
        if (ellipseParameters != null) {
            // When a fit exists, the center comes from the ellipse fit and not from the point
            // average.
            return new Point2D.Double(ellipseParameters[0], ellipseParameters[1]);
        } else {
            return super.getCenterOfMass (includeHooklets);
        }
    }

    @Override
    public void drawAncilliaryInfo (Graphics2D g2d, double scaleX,
            double scaleY) {
        if (super.willHideInfo()) {
            return;
        }
        super.drawAncilliaryInfo (g2d, scaleX, scaleY);

        // Draw the center of the stroke by using the statistical center.
        Point2D center = super.getCenterOfMass (false);
        double x = center.getX();
        double y = center.getY();

        Color oldColor = g2d.getColor();
        java.awt.Stroke oldStroke = g2d.getStroke();

        g2d.setColor (new Color (0,160,0,160));
        g2d.setStroke (new BasicStroke (3));
        g2d.drawOval ((int) (x*scaleX - 3), (int) (y*scaleY - 3), 6, 6);
        g2d.setColor (oldColor);

        // Now draw the ellipse center and it's axes
        if (ellipseParameters != null) {
            x = ellipseParameters[0]*scaleX;
            y = ellipseParameters[1]*scaleY;
            double w = ellipseParameters[2]*scaleX;
            double h = ellipseParameters[3]*scaleY;
            double angle = ellipseParameters[4];

            g2d.setColor (new Color (255, 0, 0, 120));

            // Rotating about the ellipse center lets drawOval and the axis lines be drawn
            // unrotated. The rotation at 182 must undo it exactly, or later drawing on g2d would
            // stay rotated.
            g2d.rotate (angle, x, y);
            g2d.drawOval ((int) (x - 3), (int) (y - 3), 6, 6);

            g2d.setStroke (new BasicStroke (2));
            g2d.drawOval ((int) (x-w), (int) (y-h), (int) (w*2), (int) (h*2));

            g2d.setColor (new Color (255, 128, 0, 120));
            g2d.drawLine ((int)(x + w + 10), (int) y, (int)(x - w - 10), (int) y);

            g2d.setColor (new Color (0, 128, 128, 120));
            g2d.drawLine ((int) x, (int) (y + h + 10), (int) x, (int) (y - h - 10));

            g2d.rotate (-angle, x, y);

            g2d.setColor (new Color (255, 0, 0, 120));

            // Whenever ellipseParameters was set through setEllipseParameters, the close points
            // were computed in the same pass.
            x = this.startClosePoint.getX()*scaleX;
            y = this.startClosePoint.getY()*scaleY;
            g2d.drawOval ((int) (x - 3), (int) (y - 3), 6, 6);

            x = this.endClosePoint.getX()*scaleX;
            y = this.endClosePoint.getY()*scaleY;
            g2d.drawOval ((int) (x - 3), (int) (y - 3), 6, 6);

            // The stroke is restored only inside this branch, because the outer code changed it
            // before the branch and this branch changes it again.
            g2d.setStroke (oldStroke);
        }
        g2d.setColor (oldColor);
    }

    /**
     * The ellipse fit runs first because the closed-curve, angular-overlap and symmetry steps
     * below all read ellipseParameters. Listeners get UPDATEANALYSIS only after every value has
     * been refreshed.
     */
    private void setEllipseParameters() {
        this.ellipseParameters = getEllipseFit();
        // The four entries are the average speeds of the first to last quarter of the points in
        // time order.
        this.avgPenSpeed = getAvgPenSpeed();  //this function stores an array of doubles for 4 quartiles
        Point[] points = getClosedCurve();
        this.startClosePoint = points[0];
        this.endClosePoint = points[1];
        getAngularOverlap();
        System.out.println ("regular Horiz: " + getRegularHorizontalSymmetry());
        System.out.println ("regular Vert: " + getRegularVerticalSymmetry());
        System.out.println ("fitted Horiz: " + getAngledHorizontalSymmetry());
        System.out.println ("fitted Vert: " + getAngledVerticalSymmetry());
        fireActionEvent (UPDATEANALYSIS);
    }

    protected double[] getEllipseFit() {
        int numPoints = 0;
        for (Stroke s : super.getStrokes()) {
            numPoints += s.getNumberOfPoints();
        }
        double[] x = new double[numPoints];
        double[] y = new double[numPoints];

        int idx = 0;
        for (Stroke s : super.getStrokes()) {
            // The points of all strokes are collected in stroke order and then timestamp order
            // into one array for a single fit.
            for (Point p : s.getPointsByTimeStamp()) {
                x[idx] = p.getX();
                y[idx] = p.getY();
                idx++;
            }
        }
        // The fit result is kept as-is in ellipseParameters and used by every fitted-axis getter.
        return EllipseFit.getEllipseFit(x, y);
    }

    private double[] getAvgPenSpeed() {
        //start by ordering our points by timestamp and putting them
        //in a single ArrayList
        ArrayList<Point> pts = new ArrayList<Point>();
        for(Stroke s: super.getStrokes()){
            for(Point p: s.getPointsByTimeStamp())
                pts.add(p);
        }

        double[] bins = {0.0,0.0,0.0,0.0};
        //put each quarter in its own bin
        for(int a = 0; a < 4; a++){
            // Quarter a covers pair indices from a*(n/4) up to (a+1)*n/4, and the fourth quarter
            // uses n-1 in place of n. For n = 10 the pairs start at 0..1, 2..4, 4..6 and 6..8. The
            // last pair is (8, 9), so pts.get(i+1) never runs past the end of the list.
            int i2 = a + 1; int count = 0;
            double sum = 0;
            double sum2 = 0;
            //if it's the 4th quarter, you don't want the last point
            for(int i = a*(pts.size()/4); i < i2*(pts.size()-((a==3)?1:0))/4; i++){
                //figure out speed between each sequential point (current point and next point)
                Point p1 = pts.get(i);
                Point p2 = pts.get(i+1);
                double dist = p1.getDistance(p2);
                double deltaT = p2.getUNIXTimeStamp() - p1.getUNIXTimeStamp();
                // Pairs with no movement are left out of both the sum and the count, so pauses do
                // not pull the average speed down.
                if(dist > 0){
                    bins[a] += dist/deltaT;
                    count++;
                }
            }
            System.out.println("Sum: " + bins[a] + " " + count);
            // Each bin holds the mean of the segment speeds in that quarter, not total distance
            // over total time.
            bins[a] = (bins[a]/count)*1000; //average velocity, scaled by 1000
        }
        System.out.println("Bins: " + bins[0] + " " + bins[1] + " " + bins[2] + " " + bins[3]);
        return bins;
    }

    public double getEllipseAngle() {
        if (ellipseParameters != null) {
            return ellipseParameters[4];
        }
        // -1 marks that no fit is present, unlike getFittedAngle, which returns 0.
        return -1;
    }

    /**
    * getClosedCurve Figure out the closedness of the curve, based on the
    *  first and the last quarter of its points.
    * @return two points, one for either end of the curve, that describe how
    *  far apart the ends are.
    */
    protected Point[] getClosedCurve () {
        ArrayList<Point> allPoints;
        TreeSet<Stroke> strokes = getStrokes();

        // Collect all the points
        allPoints = new ArrayList<>();
        for (Stroke stroke : strokes) {
            allPoints.addAll(stroke.getPointsByTimeStamp());
        }

        // The quarter size comes from getNumOfPoints(). The end sample begins at 3*numPointSamples
        // and runs to the end of allPoints, so any remainder goes to the end sample. For 10
        // points, the begin sample is 0..1 and the end sample is 6..9.
        int numPoints = this.getNumOfPoints();
        int numPointSamples = Math.max(1, numPoints/4);
        ArrayList<Point> beginPoints = new ArrayList<Point>();
        ArrayList<Point> endPoints = new ArrayList<Point>();
        for (int i = 0; i < numPointSamples && i < allPoints.size(); i++) {
            beginPoints.add(allPoints.get(i));
        }
        for (int i = Math.max(0, Math.min(numPointSamples*3, allPoints.size()-1)); i < allPoints.size(); i++) {
            endPoints.add(allPoints.get(i));
        }
        // Find closest points between beginning and ending points.
        Point[] points = getClosednessBetweenStrokes (beginPoints, endPoints);
        if (points[0] == null) {
            return points;
        }

        // Use the given points to find the curve width
        double distance = points[0].getDistance(points[1]);

        // If clock face was fitted, use that to find a percentage. Otherwise
        // just return the points.
        if (ellipseParameters != null) {
            // NOTE: For now we are simplifying the problem and just using the
            // smaller axis of the fitted ellipse to get a percentage.
            double wid = (ellipseParameters[2] < ellipseParameters[3]) ?
                    ellipseParameters[2] : ellipseParameters[3];
            double closed = distance / wid;
            System.out.println ("distance: " + distance);
        }
        return points;
    }

    private Point[] getClosednessBetweenStrokes (List<Point> beginPoints,
            List<Point> endPoints) {
        // Find the closest points between the beginning and ending points
        Point closestPointA = null, closestPointB = null;
        // Starting at MAX_VALUE lets the first pair win. The strict < keeps the earliest pair when
        // distances tie.
        double distance = Double.MAX_VALUE;
        for (int i = 0; i < beginPoints.size(); i++) {
            Point beginPoint = beginPoints.get(i);
            for (int j = 0; j < endPoints.size(); j++) {
                Point endPoint = endPoints.get(j);
                double thisDistance = beginPoint.getDistance(endPoint);
                if (thisDistance < distance) {
                    closestPointA = beginPoints.get(i);
                    closestPointB = endPoints.get(j);
                    distance =  thisDistance;
                }
            }
        }
        return new Point[]{closestPointA, closestPointB};
    }

    public double getAngularOverlap () {
        if (ellipseParameters != null) {
            double xCenter = ellipseParameters[0];
            double yCenter = ellipseParameters[1];

            TreeSet<Stroke> strokes = getStrokes();
            Stroke strokeA = strokes.first();
            Stroke strokeB = strokes.last();
            Point pointA = strokeA.getFirstPoint();
            Point pointB = strokeB.getLastPoint();

            double ax = pointA.getX() - xCenter;
            double ay = pointA.getY() - yCenter;
            double bx = pointB.getX() - xCenter;
            double by = pointB.getY() - yCenter;

            double thetaA = Math.atan2(ay, ax);
            double thetaB = Math.atan2(by, bx);
            // The difference of the two atan2 values lies in (-2π, 2π) and is not wrapped. It
            // compares the first point of the first stroke with the last point of the last stroke.
            double thetaDiff = thetaB - thetaA;
            System.out.println ("Overlap: " + Math.toDegrees(thetaDiff));
            return thetaDiff;
        }
        return 0;
    }

    public double getClosedCurvePercent () {
        if (ellipseParameters != null) {
            // The gap between the two closest end points is divided by the total stroke length,
            // not by an ellipse axis.
            return startClosePoint.getDistance(endClosePoint) / getLength();
        }
        return 0;
    }

    public double[] getAvgSymmetry (boolean useEllipseAxis) {
        if (ellipseParameters != null) {
            double xCenter = ellipseParameters[0];
            double yCenter = ellipseParameters[1];

            TreeSet<Stroke> strokes = getStrokes();

            // Collect all the points
            ArrayList<Point> allPoints = new ArrayList<>();
            for (Stroke stroke : strokes) {
                allPoints.addAll(stroke.getPointsByTimeStamp());
            }

            // Sort points according to the type of axis we will test.
            ArrayList<Point> upperLeft = new ArrayList<>();
            ArrayList<Point> upperRight = new ArrayList<>();
            ArrayList<Point> lowerLeft = new ArrayList<>();
            ArrayList<Point> lowerRight = new ArrayList<>();
            if (!useEllipseAxis) {
                for (Point p : allPoints) {
                    double x = p.getX();
                    double y = p.getY();

                    if (x > xCenter) {
                        if (y > yCenter) {
                            upperRight.add(p);
                        } else {
                            lowerRight.add(p);
                        }
                    } else {
                        if (y > yCenter) {
                            upperLeft.add(p);
                        } else {
                            lowerLeft.add(p);
                        }
                    }
                }
                // TODO: Repair this.
            }
        }
        // This method returns null on every path.
        return null;
    }

    @Override
    public Symbols getSymbolType () {
        return Symbols.CLOCKFACE;
    }
    @Override
    public void setSymbolType (Symbols type) {
        // The type is fixed to the clock face; assignments are ignored.
    }


    ///////////////////////////////////////////////////////////////////////////
    // Things related to finding symmetry. /////////////////////////////
    public double getRegularHorizontalSymmetry () {
        // TODO: factor in further tilt to axis. -/ for instance might consider
        // as symmetric though should not.
        return getSymmetry (0);
    }

    public double getAngledHorizontalSymmetry () {
        if (ellipseParameters != null) {
            // This measures symmetry about the fitted major-axis angle instead of the screen
            // horizontal.
            return getSymmetry (ellipseParameters[4]);
        } else {
            return 0;
        }
    }

    public double getRegularVerticalSymmetry () {
        return getSymmetry (Math.PI / 2);
    }

    public double getAngledVerticalSymmetry () {
        if (ellipseParameters != null) {
            // Adding π/2 gives the fitted axis perpendicular to the one used for angled horizontal
            // symmetry.
            return getSymmetry (ellipseParameters[4] + Math.PI / 2);
        } else {
            return 0;
        }
    }

    /**
     * Takes in an angle and returns the symmetry about the line that has that angle
     * through the center of the fitted ellipse.
     * @param theta_a
     * @return flipped symmetry cost (average distance from other side).
     */
    private double getSymmetry (double theta_a) {
        if (ellipseParameters == null) {
            return 0;
        }

        Point2D cp = new Point2D.Double(ellipseParameters[0], ellipseParameters[1]);

        // Compute second test axis.
        theta_a = truncateTheta (theta_a);
        // theta_b points the opposite way along the same axis. After the swap, 0 <= theta_a <
        // theta_b < 2π. For example, 3π/2 gives theta_b = π/2, and the swap leaves theta_a = π/2
        // and theta_b = 3π/2.
        double theta_b = truncateTheta (theta_a + Math.PI);
        if (theta_a > theta_b) {
            // Switch values.
            double temp = theta_a;
            theta_a = theta_b;
            theta_b = temp;
        }

        // Sort the points into two sides of the chosen theta axis.
        Comparator comp = new PointComparator (cp, theta_a);
        // Both sets are ordered by polar angle relative to theta_a. The comparator returns 0 only
        // for the same object, so separate points at equal angles are all kept.
        TreeSet<Point> pointsA = new TreeSet<Point>(comp);
        TreeSet<Point> pointsB = new TreeSet<Point>(comp);
        for (Stroke s : getStrokes()) {
            for (Point p : s.getPointsByTimeStamp()) {
                double theta = p.getPolarCoordinate(cp)[0];
                if (theta < 0) {
                    theta += Math.PI * 2;
                }
                // pointsA gets the half outside [theta_a, theta_b] and pointsB gets the half
                // inside it, so the two halves lie on opposite sides of the axis.
                if (theta < theta_a || theta > theta_b) {
                    pointsA.add(p);
                } else {
                    pointsB.add(p);
                }
            }
        }
        ArrayList<Point> tempPointList = new ArrayList<Point>(pointsB);
        ArrayList<Point> pointListB = new ArrayList<Point>();

        // pointsB is reversed so that, walking outward from the axis, the i-th point of A is
        // paired with the i-th point of B on the other side.
        for(int a = tempPointList.size()-1; a >= 0; a--)
            pointListB.add(tempPointList.get(a));

        if(pointListB.size() == 0 || pointsA.size() == 0)
            return 0;
        //if one has more points than the other, then remove some
        //I could delete a bunch of random points, but i don't really want to bias
        //that way; instead, delete some equally spaced points until they're the same size
        if(pointListB.size() != pointsA.size()){
            int sizeA = pointsA.size();
            int sizeB = pointListB.size();
            int bigOne = (sizeA > sizeB)?sizeA:sizeB;
            int i;
            int interval;
            //delete some points from the larger list
            int counter = 1;
            ArrayList<Point> newList = null;
            //need to convert to array list for consistent iterator so I can delete from it
            if(sizeA > sizeB){
                // Evenly spaced elements of the larger list are removed, spreading the removals
                // instead of trimming one end.
                interval = (int)Math.ceil(sizeA/sizeB);
                newList = new ArrayList<Point>(pointsA);
            }
            else{
                interval = (int)Math.ceil(sizeB/sizeA);
                newList = new ArrayList<Point>(pointListB);
            }
            int excess = bigOne - ((sizeA > sizeB) ? sizeB : sizeA);
            for(i = excess - 1; i >= 0; i--){
                newList.remove((int)((long)i * bigOne / excess));
            }
            if(sizeA > sizeB) {
                pointsA = new TreeSet<Point>(comp);
                pointsA.addAll(newList);
            }
            else
                pointListB = new ArrayList(newList);
        }

        ArrayList<Point> listA = new ArrayList(pointsA);
        ArrayList<Point> listB = new ArrayList(pointListB);

        //so now they're both the same size. one is decreasing and the other is increasing.

        int numPoints = (listA.size() < listB.size())?listA.size():listB.size();

        double symmetrySummation = 0;

        boolean horThatG = false;
        boolean vertThatG = false;
        double m = 0; double n = 0; double b=0;
        // Exact axis-aligned angles take the simple reflection, where the slope formula below
        // would divide by zero or give an infinite perpendicular.
        if(theta_a == 0 || theta_a == Math.PI || theta_a == (Math.PI*2))
            horThatG = true;
        else if(theta_a == (Math.PI/2) || theta_a == (Math.PI*3)/2){
            vertThatG = true;
        }
        else{
            double aX = Math.cos(theta_a);
            double bX = Math.cos(theta_b);
            double aY = Math.sin(theta_a);
            double bY = Math.sin(theta_b);
            // m is the slope of the line through the unit-circle points at theta_a and theta_b,
            // which is the test axis through the ellipse center. n is the slope perpendicular to
            // it, and b is the axis intercept in center-relative coordinates.
            m= (bY-aY)/(bX-aX);
            n= -(1/m);
            b = -(aX*m) + aY;
        }

        //now find symmetry

        for(int a = 0; a < numPoints; a++){
            //find symmetry cost
            Point pA = listA.get(a);
            Point pB = listB.get(a);
            double xB = pB.getX() - ellipseParameters[0];
            double yB = pB.getY() - ellipseParameters[1];
            double xA = pA.getX() - ellipseParameters[0];
            double yA = pA.getY() - ellipseParameters[1];
            //reflect pointB across the given axis, relative to the ellipse center
            double xBP = 0;
            double yBP = 0;
            if(horThatG){
                //dist Y prime is negative dist Y
                xBP = xB;
                yBP = -yB;
            }
            else if(vertThatG){
                xBP = -xB;
                yBP = yB;
            }
            else{
                //intersect the perpendicular through pointB with the axis
                double b2 = -(xB*n) + yB;
                // Setting b + m*x equal to b2 + n*x gives x = (b2 - b)/(m - n), the foot of the
                // perpendicular from point B to the axis.
                double interX = -(b-b2)/(m-n);
                double interY = b + m*interX;
                //mirror pointB over the intersection point
                xBP = (2*interX) - xB;
                yBP = (2*interY) - yB;
            }
            Point2D pBX = new Point2D.Double(xBP,yBP);
            //distance between the reflected pointB and pointA
            xB = xBP - xA;
            yB = yBP - yA;
            double dist = Math.hypot(xB,yB);

            symmetrySummation += dist;
        }
        // This returns the mean distance between each A point and its mirrored partner, in drawing
        // units. 0 means perfect mirror symmetry, and larger values mean less symmetry.
        return symmetrySummation/numPoints;
    }


    private class PointComparator implements Comparator {
        private Point2D centerPoint;
        private double thetaOffset;

        public PointComparator(Point2D cp, double thetaOffsetArg) {
            centerPoint = cp;
            thetaOffset = thetaOffsetArg;
        }

        public int compare(Object first, Object second) {
            if (first == second) {
                return 0;
            } else if (first instanceof Point && second instanceof Point) {
                Point p1 = (Point)first, p2 = (Point)second;
                double p1Theta = p1.getPolarCoordinate(centerPoint)[0] - thetaOffset;
                double p2Theta = p2.getPolarCoordinate(centerPoint)[0] - thetaOffset;
                // Distinct points never compare as equal, even at the same angle, which is what
                // keeps the TreeSets from dropping them.
                if(p1Theta > p2Theta){
                    return 1;
                }
                else
                    return -1;
            }
            // Shouldn't occur.
            return 0;
        }
    }

    protected static double truncateTheta (double theta) {
        // This maps any angle into [0, 2π). For example, -π/2 gives floor(-0.25) = -1, which
        // yields 3π/2, and 5π/2 yields π/2.
        int count = (int)(Math.floor(theta / (2 * Math.PI)));
        return theta - (count * 2 * Math.PI);
    }

    public double getHorizontalDiameter() {
        // The horizontal and vertical diameters come from the bounding box of the raw points,
        // independent of the ellipse fit.
        return this.getMaxXCoordinate() - this.getMinXCoordinate();
    }

    public double getVerticalDiameter() {
        return this.getMaxYCoordinate() - this.getMinYCoordinate();
    }

    public double getFittedYAxis() {
        if (ellipseParameters != null)
            return ellipseParameters[3];
        else{
            return 0;
        }
    }

    public double getFittedXAxis() {
        if (ellipseParameters != null)
            return ellipseParameters[2];
        else{
            return 0;
        }
    }

    public double getFittedAngle() {
        if (ellipseParameters != null)
            return ellipseParameters[4];
        else{
            return 0;
        }
    }

    public double getAvgPenSpeedFirstQuarter() {
        return getAvgPenSpeed(0);
    }

    public double getAvgPenSpeedSecondQuarter() {
        return getAvgPenSpeed(1);
    }

    public double getAvgPenSpeedThirdQuarter() {
        return getAvgPenSpeed(2);
    }

    public double getAvgPenSpeedFourthQuarter() {
        return getAvgPenSpeed(3);
    }

    private double getAvgPenSpeed(int quarter) {
        // The speeds are computed lazily if no fit has run yet, for example after the strokes-free
        // constructor.
        if (avgPenSpeed == null) {
            avgPenSpeed = getAvgPenSpeed();
        }
        // quarter must be 0 to 3.
        return avgPenSpeed[quarter];
    }

}
