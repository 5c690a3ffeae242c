package edu.mit.sketch.uml;

import edu.mit.sketch.geom.Line;
import edu.mit.sketch.geom.Point;
import edu.mit.sketch.geom.Polygon;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Date;
import java.util.List;
import java.util.Vector;

public class UMLArrowChecker extends UMLCreateUMLChecker
{
    private static final long serialVersionUID = 3977584688468538680L;
    // The detected arrow type
    private int arrow_type;  // -1 if not an arrow, otherwise 0 1 2 depending on detected arrow
    // These are the start and end points in the given sketch for this arrow
    private Point start_point, end_point;
    // These are the computed parts of the arrow
    private Point m_a, m_b, m_c, m_d, m_e;

    // Members that can be fetched to see computed elements of arrow
    public Point getA() {return m_a;}
    public Point getB() {return m_b;}
    public Point getC() {return m_c;}
    public Point getD() {return m_d;}
    public Point getE() {return m_e;}
    public Point getStartPoint() {return start_point;}
    public Point getEndPoint() {return end_point;}
    public int getType() {return arrow_type;}
    
    
    public UMLArrowChecker(List<Stroke > strokes) {
	setStrokes(strokes);
    }

    private boolean collectStrokes(){
	if(this.getNumStrokes() == 1){
	    Stroke s = getStroke(0);
	    if (s.isPoint() || s.isDash() || s.isLine() || s.isEllipse())
		return false;
	}
	return true;
    }

    /**
       Returns true if the strokes are an arrow, false if not.
    **/
    public boolean isArrow(Graphics g)
    {
	if(this.getNumStrokes() == 0)
	    return false;
	
	if(!collectStrokes())
	    {
		System.out.println("Collect Strokes Failed");
		return false;
	    }

	if(!strokesJoined())
	    {
		System.out.println("Strokes Not Joined Together");
		return false;
	    }
	
	List<Line> lines = new Vector<Line>();
	Vector<Point> points = new Vector<Point>();
	for(int i = 0; i < this.getNumStrokes(); i++)
            {
		Stroke s = this.getStroke(i);
		if(s.isPoint()){
		    Point p = s.getPointVector().get(0);
		    points.add(p);
		}
		else if(s.isDash()){
		    for(int dashcount =0; dashcount < s.getPointVector().size(); dashcount++){
			Point p = s.getPointVector().get(dashcount);
			points.add(p);
		    }
		    Line dashline = new Line(s.getPointVector().get(0), s.getPointVector().get(s.getPointVector().size()-1));
		    lines.add(dashline);
		}
		else if(!s.isLine()){
		    Polygon p = (s.getPolygon());
			
		    //All the points
		    for(int j = 0; j < p.npoints; j++){
			points.add(new Point(p.xpoints[j], p.ypoints[j]));
		    }
		    //Add all the lines
		    lines = addLines(lines, p);
		}
		else{
		    Line l = s.getLine();
		    lines.add(l);
		    points.add(new Point((int) l.getX1(), (int) l.getY1()));
		    points.add(new Point((int) l.getX2(), (int) l.getY2()));
		}
	    }

	//Find 2 furthest away points
        // these will be used to form the line and find it's base
	Point q = findFurthestPoints(points);
	// findFurthestPoints returns a Point used only as an index pair, x and y holding list indices
	// rather than coordinates.
	Point a = points.get((int)q.x);
	Point b = points.get((int)q.y);

        //find the pointHead of the line
	Point h = findFurthestOnEitherLineSide(points, new Line(a.x, a.y, b.x, b.y));
	// Like q, h carries the indices of the two points farthest from line ab on opposite sides,
	// taken as the head corners c and d.
	Point c = points.get((int)h.x);
	Point d = points.get((int)h.y);

        // We now have found the 4 points to this triangle
	
	// Don't let a be near a pointHead
	if(a.distance(c) + a.distance(d) < b.distance(c) + b.distance(d))
	    {
		Point temp = a;
		a = b;
		b = temp;
	    }

	// These thresholds are to guard against cases where two sides are roughly the same
	if(a.distance(b) < 2.5 * b.distance(c))
            return false;
	if(a.distance(b) < 2.5 * b.distance(d))
            return false;

	// This is a fifth point for 'inheritance' method arrows
	Point e = createFifthPointOnLine(new Line(a.x, a.y, b.x, b.y), c, d);
	m_a = a; m_b = b; m_c = c; m_d = d; m_e = e;

	int type = checkLines(lines, a, b, c, d, e, g);
	
	Date d6 = new Date();
	d6.setTime(d6.getTime() + 2000);
		
	// Angles are in degrees; adding 360 before the modulus keeps each difference in the range 0 to
	// 360 even when anglebc exceeds angleab.
	double angleab = new Line(b.x, b.y, a.x, a.y).getAngle() * 180 / Math.PI;

	double anglebc = (new Line(b.x, b.y, c.x, c.y)).getAngle() * 180 / Math.PI;
	double anglebd = (new Line(b.x, b.y, d.x, d.y)).getAngle() * 180 / Math.PI;
	
	double diffabbc = (angleab - anglebc + 360) % 360;
	double diffabbd = (angleab - anglebd + 360) % 360;

	// Each head side must lie 5 to 80 degrees from the shaft on one side, or 275 to 350 on the
	// other; anything else, including a side folded back onto the shaft, overrides the type found
	// by checkLines with -1.
	if((diffabbc < 5 || diffabbc > 80) && (diffabbc < 275 || diffabbc > 350))
	    type = -1;
	if((diffabbd < 5 || diffabbd > 80) && (diffabbd < 275 || diffabbd > 350))
	    type = -1;
	
	// arrow_type is stored before the early return so getType reports -1 for a rejected shape.
	arrow_type = type;

	if(type == -1)
	    return false;
	
	// Draw the lines of the arrow
	g.drawLine((int)a.x, (int)a.y, (int)b.x, (int)b.y);
	g.drawLine((int)b.x, (int)b.y, (int)c.x, (int)c.y);
	g.drawLine((int)b.x, (int)b.y, (int)d.x, (int)d.y);
	// Type 1 closes the head with cd; type 2 draws the diamond through e instead.
	if(type == 1)
	    g.drawLine((int)c.x, (int)c.y, (int)d.x, (int)d.y);
	if(type == 2) {
	    g.drawLine((int)c.x, (int)c.y, (int)e.x, (int)e.y);
	    g.drawLine((int)d.x, (int)d.y, (int)e.x, (int)e.y);
	}

	return true;
    }
    
    /**
       Finds and returns the two furthest points
     **/
    private Point findFurthestPoints(List<Point> p)
    {
	double distance = 0; //Initialize the distance to 0
	Point r = new Point(); //Will hold the 2 points
	for(int i = 0; i < p.size(); i++)
	    {
		Point a = p.get(i);
		for(int j = i + 1; j < p.size(); j++)
		    {
			Point b = p.get(j);
			// check if this distance is greater and
			// set the appropriate values if it is
			double newdistance = a.distance(b);
			if(newdistance > distance)
			    {
				distance = newdistance;
				r.x = i;
				r.y = j;
			    }
		    }
	    }
	return r;
    }
    
    /**
       Find the two points furthest following a perpendicular on
       either side of the line represented by l.
     **/
    private Point findFurthestOnEitherLineSide(List<Point> p, Line l)
    {
	double abovedistance = 0; //Initialize the distance to 0
	double leftdistance = 0; //Initialize the distance to 0
	double belowdistance = 0; //Initialize the distance to 0
	double rightdistance = 0; //Initialize the distance to 0
	int aboveIndex = 0, belowIndex = 0, leftOfIndex = 0, rightOfIndex = 0; // Index values
	for(int i = 0; i < p.size(); i++)
	    {
		Point o = p.get(i);
		double currentdistance = l.ptLineDist(o);
		if(S_UMLLine.aboveLine(l, o, 0) && currentdistance > abovedistance)
		    {
			aboveIndex = i;
			abovedistance = currentdistance;
		    }
		if(S_UMLLine.belowLine(l, o, 0) && currentdistance > belowdistance)
		    {
			belowIndex = i;
			belowdistance = currentdistance;
		    }
		if(S_UMLLine.leftOfLine(l, o, 0) && currentdistance > leftdistance)
		    {
			leftOfIndex = i;
			leftdistance = currentdistance;
		    }
		if(S_UMLLine.rightOfLine(l, o, 0) && currentdistance > rightdistance)
		    {
			rightOfIndex = i;
			rightdistance = currentdistance;
		    }
	    }
	// choose the two distances with the largest perpendicular distance away
	if(rightdistance + leftdistance > abovedistance + belowdistance)
	    {
		return new Point(leftOfIndex, rightOfIndex);
	    }
	else
	    {
		return new Point(aboveIndex, belowIndex);
	    }
    }
    
    /**
       Returns the fifth point of the arrow (on the base line)
     **/
    private Point createFifthPointOnLine(Line l, Point a, Point b)
    {
	Point l1 = new Point((int)l.getX1(), (int)l.getY1());
	Point l2 = new Point((int)l.getX2(), (int)l.getY2());
	Point p = S_UMLLine.getIntersectingPoint(l1, l2, a, b);
	// The reflection uses the shaft end nearer the crossing point; with l1 at 10 and the crossing
	// at 30 along the same axis, the result is 50.
	if(p.distance(l1) > p.distance(l2))
	    l1 = l2;
	return new Point(p.x - (l1.x - p.x), p.y - (l1.y - p.y));
    }
    
    /**
       Adds lines for a polygon.
     **/
    private List<Line> addLines(List<Line> lines, Polygon p)
    {
	// Consecutive vertices only; the polygon is not closed back to its first point.
	for(int i = 0; i < p.npoints - 1; i++)
	    lines.add(new Line(p.xpoints[i], p.ypoints[i], p.xpoints[i+1], p.ypoints[i+1]));
	return lines;
    }
    
    /**
       This method determines how many lines there are for each piece of the arrow.  It
       will be determined to be an arrow or not and the arrow type.
       <p>
       The lines are 'claimed' if they are reasonably close to the line and position
       we think a real line for an arrow would be there.
     **/
    private int checkLines(List<Line> lines, Point a, Point b, Point c, Point d, Point e, Graphics g)
    {
	//Make sure b is the end nearest the arrowhead
	if(a.distance(c) + a.distance(d) < b.distance(c) + b.distance(d))
	    {
		Point temp = a;
		a = b;
		b = temp;
	    }

	// Set up the counting variables
	int countAB = 0;
	int countBC = 0;
	int countBD = 0;
	int countCD = 0;
	int countCE = 0;
	int countDE = 0;
	int unclaimed = 0;

	// Set up the length accumulators
	double lengthAB = 0;
	double lengthBC = 0;
	double lengthBD = 0;
	double lengthCD = 0;
	double lengthCE = 0;
	double lengthDE = 0;
	double lengthUnclaimed=0;
	//Create six lines
	Line lineAB = new Line(a, b);
	Line lineBC = new Line(b, c);
	Line lineBD = new Line(b, d);
	Line lineCD = new Line(c, d);
	Line lineCE = new Line(c, e);
	Line lineDE = new Line(d, e);

	// Set up the vector of points
	Vector<Point> abcde = new Vector<Point>();
	abcde.add(a);
	abcde.add(b);
	abcde.add(c);
	abcde.add(d);
	abcde.add(e);
	
	
	System.out.println("Number of lines: " + lines.size());

	//Count how many lines are on each line of the arrow
	for(int i = 0; i < lines.size(); i++)
	    {
		Line l = lines.get(i);
		boolean taken = false;

		// Once we take a sketched line for one part of the arrow,
		// we don't consider what else it might be closest to

		if (lineSubset(lineBC, l, g) && !taken)
		    {
			countBC++; 
			lengthBC += l.getP1().distance(l.getP2()); 
			taken = true; 
		    }

		if (lineSubset(lineBD, l, g) && !taken)
		    {
			countBD++; 
			lengthBD += l.getP1().distance(l.getP2()); 
			taken = true; 
		    }

		if (lineSubset(lineCE, l, g) && !taken)
		    {
			countCE++; 
			lengthCE += l.getP1().distance(l.getP2()); 
			taken = true; 
		    }

		if (lineSubset(lineDE, l, g) && !taken)
		    {
			countDE++; 
			lengthDE += l.getP1().distance(l.getP2()); 
			taken = true; 
		    }

		if (lineSubset(lineCD, l, g) && !taken)
		    {
			countCD++; 
			lengthCD += l.getP1().distance(l.getP2()); 
			taken = true; 
		    }

		if (lineSubset(lineAB, l, g) && !taken)
		    {
			countAB++; 
			lengthAB += l.getP1().distance(l.getP2()); 
			taken = true; 
		    }
		
		// Fallback for lines that fit no part's bounding box: lineCloser can still assign one
		// whose start lies exactly on a vertex.
		if (!taken)
		    {
			// check if this line is close to any
			String s = lineCloser(abcde, l);
			if (s.equals("AB"))
			    {
				countAB++; 
				lengthAB += l.getP1().distance(l.getP2()); 
				taken = true; 
			    }
			
			if (s.equals("BC"))
			    {
				countBC++; 
				lengthBC += l.getP1().distance(l.getP2()); 
				taken = true; 
			    }
			
			if (s.equals("BD"))
			    {
				countBD++; 
				lengthBD += l.getP1().distance(l.getP2()); 
				taken = true; 
			    }
			
			if (s.equals("CD"))
			    {
				countCD++; 
				lengthCD += l.getP1().distance(l.getP2()); 
				taken = true; 
			    }
			
			
			if (s.equals("CE"))
			    {
				countCE++; 
				lengthCE += l.getP1().distance(l.getP2()); 
				taken = true; 
			    }
			
			if (s.equals("DE"))
			    {
				countDE++; 
				lengthDE += l.getP1().distance(l.getP2()); 
				taken = true; 
			    }
			
		    }
		
		if (!taken)
		    {
			unclaimed++;
			lengthUnclaimed += l.getP1().distance(l.getP2());
		    }		
	    }
	
	int type = -1;
	start_point = a;
	end_point = b;

	//Check conditions to determine whether it is an arrow
	// the critical element of these is the length of the overall unclaimed lines
	// the others, on design of the lines of the arrow head, 
	// could go up to three times as costly as each non shared line of body.
	
	if (lengthUnclaimed > 125)
	    return -1;

	
	// the main line has to be less than twice the distance from a to b
	if (lengthAB > 2 * a.distance(b))
	    return -1;

	// the main line has to be at least half the distance from a to b
	if (2 * lengthAB < a.distance(b))
	    return -1;
	
	// The head sides get a looser factor of 3 than the shaft's 2, because strokes drawn over them
	// twice are common.
	if (lengthBC > 3 * b.distance(c))
	    return -1;

	if (3 * lengthBC < b.distance(c))
	    return -1;

	if (lengthBD > 3 * b.distance(d))
	    return -1;

	if (3 * lengthBD < b.distance(d))
	    return -1;
	
	// Set type appropriately

	// BC and BD claimed there is definitely an arrowhead to consider
	type = 0;

	// A solid arrowhead has a claimed CD line of about the right length
	if (lengthCD > 2 * c.distance(d) || 2 * lengthCD < c.distance(d))
	    {
		// not a solid line
	    }
	else
	    {
		type = 1;
	    }

	// A line from C or D to E, unless the arrowhead is already solid
	if ((!(lengthCE > 2 * c.distance(e) || 2 * lengthCE < c.distance(e))
	     || !(lengthDE > 2 * e.distance(d) || 2 * lengthDE < e.distance(d)))
	    && type != 1)
	    {
		type = 2;
	    }

	// Lines from both C and D to E
	if (!(lengthCE > 2 * c.distance(e) || 2 * lengthCE < c.distance(e))
	    && !(lengthDE > 2 * e.distance(d) || 2 * lengthDE < e.distance(d)))
	    {
		type = 2;
	    }

        return type;
    }

    /**
     * Checks which two vertices the line is closer to
     * 
     * @param abcde
     *            vector of the 5 vertices
     * @param l
     *            line we want to check for the closest vertices
     * @return returns a string of the closest vertices
     */
    private String lineCloser(List<Point> abcde, Line l) {
	// initializing the points so the program don't throw up a warning
	Point start = new Point();
	Point end = new Point();
	
	// finds out which end of the line is the start and which is the end. a->b
	// also keeps track of which vertex is at the start
	int currentI = -1;
	for (int i = 0; i < abcde.size(); i++) {
	    // The match uses exact coordinate equality; if both ends sit on vertices, the later vertex
	    // in a-to-e order wins the start.
	    if (l.getX1() == abcde.get(i).getX()
		    && l.getY1() == abcde.get(i).getY()) {
		start = new Point((int) l.getX1(), (int) l.getY1());
		end = new Point((int) l.getX2(), (int) l.getY2());
		
		currentI = i;
	    } 
	    // sometimes we can draw the line in the other 
	    // direction from b to a
	    if (l.getX2() == abcde.get(i).getX()
		    && l.getY2() == abcde.get(i).getY()) {
		start = new Point((int) l.getX2(), (int) l.getY2());
		end = new Point((int) l.getX1(), (int) l.getY1());
		currentI = i;
	    }
	}
	
	// then we didn't find the start point on one of the vertices
	if (currentI == -1) {
	    return "none";
	}

	
	int currentJ = -1;
	// Endpoints 100 or more pixels from every other vertex give "none". A vertex also counts only
	// when the end is nearer to it than the start is.
	double distance = 100;
	// finds the closest vertex to the endpoint of the line
	for (int i = 0; i < abcde.size(); i++) {
	    if (i == currentI)
		continue;
	    Point p = abcde.get(i);
	    double currentDistance = end.distance(p); 
	    
	    if (currentDistance < distance) {
		if (currentDistance < p.distance(start)) {
		    distance = currentDistance;
		    currentJ = i;
		}
	    }
	}

	// then no vertex was close enough to the end of the line
	if (currentJ == -1) {
	    return "none";
	}

	// finds out which lines the vertices correspond to
	if ((currentI == 0 && currentJ == 1)
		|| (currentI == 1 && currentJ == 0)) // a, b
	    return "AB";
	if ((currentI == 1 && currentJ == 2)
		|| (currentI == 2 && currentJ == 1)) // b, c
	    return "BC";
	if ((currentI == 3 && currentJ == 1)
		|| (currentI == 1 && currentJ == 3)) // d, b
	    return "BD";
	if ((currentI == 2 && currentJ == 3)
		|| (currentI == 3 && currentJ == 2)) // c, d
	    return "CD";
	if ((currentI == 2 && currentJ == 4)
		|| (currentI == 4 && currentJ == 2)) // c, e
	    return "CE";
	if ((currentI == 4 && currentJ == 3)
		|| (currentI == 3 && currentJ == 4)) // e, d
	    return "DE";
	
	return "none";
    }

    
    // check the line l2 is a subset of l1
    // this can be a lot of fiddling with threashholds
    private boolean lineSubset(Line l1, Line l2, Graphics g){
	double l1_m = S_UMLLine.getSlope(l1);
	double l2_m = S_UMLLine.getSlope(l2);
	// getB receives the x and y of each line's first point.
	double l1_b = S_UMLLine.getB(l1.getX1(), l1.getY1(), l1_m);
	double l2_b = S_UMLLine.getB(l2.getX1(), l2.getY1(), l2_m);
			
	//Grow rectangle around the line
	Rectangle l1Bounds = l1.getBounds();
	//Make the bounds bigger to catch 'doubles'
	l1Bounds.translate(-5,-5);
	l1Bounds.grow(10,10);
	if(l1Bounds.contains(l2.getBounds())){
	    if(slopesSimilar(l1_m, l2_m) && yInterceptSimilar(l1_b, l2_b))
		return true;
	}
	return false;
    }	
    
    /**
     * Intercepts both above 300 or both below -300 count as similar however far apart they are, so
     * steep lines with large intercepts still match.
     */
    private boolean yInterceptSimilar(double b1, double b2){
	if(Math.abs(b1 - b2) < 100.0)
	    return true;
	else if(b1 > 300 && b2 > 300)
	    return true;
	else if(b1 < -300 && b2 < -300)
	    return true;
	return false;
    }
    
    private boolean slopesSimilar(double m1, double m2){

	// Slopes beyond 3 in the same direction are all treated as near vertical and match each other.
	if(m1 > 3.0 && m2 > 3.0)
	    return true;
	if(m1 < -3.0 && m2 < -3.0)
	    return true;
	// m1 of 0 makes this ratio infinite or NaN, so the test fails and only the absolute difference
	// check below can still match.
	if(m2/m1 < 2.0 && m2/m1 > .5)
	    return true;
	if(Math.abs(m1-m2) < 2)
	    return true;

	return false;
    }

    
}
