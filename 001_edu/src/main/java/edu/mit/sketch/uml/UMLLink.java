/*
 * Models a sketched UML association arrow between two diagram elements, holding both the shape as
 * the user drew it and a clean shape computed from the elements it joins. The drawn shape is five
 * points A to E kept in one stroke: A the tail, B the tip, C and D the barbs, and E the point
 * opposite the tip. recomputeDraw derives the clean shaft by taking each end element's center,
 * fitting a line through both centers, clipping each end to its element's outline and building a
 * hit-test polygon around the result. Accessors called with false, and paintClean, read that clean
 * geometry, so recomputeDraw must run after an end moves; paint does this itself. Ends without a
 * real element are test interfaces, which pin the shaft end at their own coordinates and move with
 * the link.
 */
package edu.mit.sketch.uml;

import edu.mit.sketch.geom.Line;
import edu.mit.sketch.geom.Point;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Polygon;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.List;
import java.util.Vector;

public	class			UMLLink		extends RecognizedShape
	{
	/**
	 * Element at the tail; m_endClass below is the element at the tip. recomputeDraw ends the
	 * program if either is null or of a kind it does not handle.
	 */
	private	UMLFile			m_startClass;
	private	UMLFile			m_endClass;
	/**
	 * Indices 0 to 4 hold A to E, and getA(true) through getE(true) read them back in that order.
	 */
	private	Stroke			m_drawnABCDE; // Five points comprising arrow.
	/**
	 * Starts at 0, which equals dependency, so a link is a dependency until a type is set.
	 */
	private	int			m_type = 0;
	/**
	 * These four coordinates are first set to the end elements' centers and then moved onto their
	 * outlines by recomputeDraw.
	 */
	private	int			m_startX;
	private	int			m_startY;
	private	int			m_endX;
	private	int			m_endY;
	/**
	 * Slope and intercept of the shaft line y = m_slope * x + m_b, fitted through the two centers
	 * before clipping.
	 */
	private	double			m_slope;
	private	double			m_b;
	/**
	 * Rebuilt by each recomputeDraw; until then it is an empty polygon that contains no point.
	 */
	private	Polygon			m_surroundingPolygon = new Polygon();
		// Link types.
	public	static final int	dependency = 0;
	public	static final int	inheritence = 1;
	public	static final int	aggregation = 2;
	


  /**
   * Drawn points that are all at the origin, as the two-argument constructor leaves them, are
   * seeded from the first stroke: A from its first point, and B through E from its last point.
   */
  public void			addStroke				(Stroke s) // Make deep copy.
		{
		if (getA(true).x == 0 && getA(true).y == 0 
			&& getB(true).x == 0 && getB(true).y == 0)
			setDrawnABCDE 
				((Point)s.getFirstPoint().clone(),
				(Point)s.getLastPoint().clone(),
				(Point)s.getLastPoint().clone(),
				(Point)s.getLastPoint().clone(),
				(Point)s.getLastPoint().clone());
		super.addStroke(s);
		}


  /**
   * Ends that were attached to the deleted class become test interfaces at the current shaft
   * coordinates, so the link keeps its position.
   */
  public void			delete					(UMLClass c)
		{
		if (m_startClass == c)
			setTestStart();
		if (m_endClass == c)
			setTestEnd();
		}
		


  /**
   * Writes one parenthesized block: time, type, the clean A to E coordinates truncated to int, the
   * drawn A to E coordinates, then one time entry per stroke. An unknown type writes an empty Type
   * field.
   */
  public void			write					(BufferedWriter out) throws IOException
		{
		try	{
			out.write("(New Association\n");
			out.write("(Time:" + getTime() + ")\n");
			out.write("(Type:");
			if (getLinkType() == dependency) out.write("dependency");
			if (getLinkType() == inheritence) out.write("inheritence");
			if (getLinkType() == aggregation) out.write("aggregation");
			out.write(")\n");
			out.write("(FinalAX:" + (int)getA(false).getX() + ")\n");
			out.write("(FinalAY:" + (int)getA(false).getY() + ")\n");
			out.write("(FinalBX:" + (int)getB(false).getX() + ")\n");
			out.write("(FinalBY:" + (int)getB(false).getY() + ")\n");
			out.write("(FinalCX:" + (int)getC(false).getX() + ")\n");
			out.write("(FinalCY:" + (int)getC(false).getY() + ")\n");
			out.write("(FinalDX:" + (int)getD(false).getX() + ")\n");
			out.write("(FinalDY:" + (int)getD(false).getY() + ")\n");
			out.write("(FinalEX:" + (int)getE(false).getX() + ")\n");
			out.write("(FinalEY:" + (int)getE(false).getY() + ")\n");
			// The drawn points are reset to their original values only for the Initial fields,
			// then the saved clone is put back so the link's live shape is unchanged.
			Stroke orig = (Stroke)m_drawnABCDE.clone();
			m_drawnABCDE.resetOriginalPoints();
			out.write("(InitialAX:" + getA(true).x + ")\n");
			out.write("(InitialAY:" + getA(true).y + ")\n");
			out.write("(InitialBX:" + getB(true).x + ")\n");
			out.write("(InitialBY:" + getB(true).y + ")\n");
			out.write("(InitialCX:" + getC(true).x + ")\n");
			out.write("(InitialCY:" + getC(true).y + ")\n");
			out.write("(InitialDX:" + getD(true).x + ")\n");
			out.write("(InitialDY:" + getD(true).y + ")\n");
			out.write("(InitialEX:" + getE(true).x + ")\n");
			out.write("(InitialEY:" + getE(true).y + ")\n");
			m_drawnABCDE = orig;
			// Only each stroke's time is saved, not its points.
			for (int i=0; i<numStrokes(); i++)
				{
				Stroke s = getStroke(i);
				out.write("(Stroke (Time:" + s.getTime() + "))\n");
				}
			out.write(")\n\n");
			}
		catch (IOException e) { e.printStackTrace(); System.out.println(e); throw e; }
		}
	
	


	// Used when loading a saved link.
  public				UMLLink				(
		long time, String type, List<Stroke> strokes, 
		int iax, int iay,
		int ibx, int iby,
		int icx, int icy,
		int idx, int idy,
		int iex, int iey,
		int fax, int fay,
		int fbx, int fby,
		int fcx, int fcy,
		int fdx, int fdy,
		int fex, int fey
		)
		{
		setShortDescription("UMLLink");
		setTime(time);
		// A type string that matches none of the three names leaves m_type at its default,
		// dependency.
		if (type.equals("dependency"))
			setLinkType(dependency);
		if (type.equals("inheritence"))
			setLinkType(inheritence);
		if (type.equals("aggregation"))
			setLinkType(aggregation);
		setStrokes(strokes);
		// Drawn points come from the Initial values in A to E order, matching setDrawnABCDE.
		m_drawnABCDE = new Stroke(new Point(iax,iay));
		m_drawnABCDE.addPoint(new Point(ibx,iby));
		m_drawnABCDE.addPoint(new Point(icx,icy));
		m_drawnABCDE.addPoint(new Point(idx,idy));
		m_drawnABCDE.addPoint(new Point(iex,iey));
		// Both ends become test interfaces placed at the final A and B coordinates. A test
		// interface skips clipping, so recomputeDraw reproduces the saved shaft ends.
		m_startClass = new UMLInterface("dud",fax,fay,0);
		((UMLInterface)m_startClass).setTest(true);		
		m_endClass = new UMLInterface("dud",fbx,fby,0);
		((UMLInterface)m_endClass).setTest(true);		
		if (getLinkType() == dependency)
			setLongDescription("Dependency Association");
		if (getLinkType() == inheritence)
			setLongDescription("Inheritance Association");
		if (getLinkType() == aggregation)
			setLongDescription("Aggregation Association");
		if (getLinkType() != 0)
			setCanBeRecognizedFurther(false);
		// Fills in the clean geometry and the surrounding polygon from the placeholder ends.
		recomputeDraw();
		}



  /**
   * True once both end elements are set; the loading constructor always gives both.
   */
  public boolean		isComplete				()
		{
		if (m_startClass!=null && m_endClass!=null) return true;
		return false;
		}


  public UMLFile		getStart				()
		{
		return m_startClass;
		}


  public UMLFile		getEnd					()
		{
		return m_endClass;
		}


  public void			setStart				(UMLFile s)
		{
		m_startClass = s;
		}


  public void			setEnd					(UMLFile s)
		{
		m_endClass = s;
		}



  /**
   * Leaves m_drawnABCDE unset and does not call recomputeDraw, so the drawn-point accessors and
   * addStroke need it set first, as the two-argument constructor does.
   */
  public			UMLLink					(UMLFile s, UMLFile e, int t)
		{
		setStart(s);
		setEnd(e);
		m_type = t;
		setShortDescription("UMLLink");
		if (m_type == dependency) 
			setLongDescription("Dependency Association");
		if (m_type == inheritence)
			setLongDescription("Inheritance Association");
		if (m_type == aggregation)
			setLongDescription("Aggregation Association");
		// Inheritance and aggregation links are marked so no further recognition is tried on them.
		if (m_type != 0) setCanBeRecognizedFurther(false);
		}
	


  public Line				getShaft			(boolean drawOrig)
		{
		return new Line(getA(drawOrig),getB(drawOrig));
		}


  /**
   * With drawOrig true, returns a copy of a drawn point; otherwise builds the point from the
   * clipped shaft start. getB through getE follow the same pattern.
   */
  public Point			getA				(boolean drawOrig)
		{
		if (drawOrig)
			return (Point)(m_drawnABCDE.getPointVector().get(0).clone());	
		return new Point(getStartX(),getStartY());
		}


  public Point			getB				(boolean drawOrig)
		{
		if (drawOrig)
			return (Point)(m_drawnABCDE.getPointVector().get(1).clone());
		return new Point(getEndX(),getEndY());
		}


  public Point			getC				(boolean drawOrig)
		{
		if (drawOrig)
			return (Point)(m_drawnABCDE.getPointVector().get(2).clone());
		return getArrowPoint1();
		}




  public Point			getD				(boolean drawOrig)
		{
		if (drawOrig)
			return (Point)(m_drawnABCDE.getPointVector().get(3).clone());
		return getArrowPoint2();
		}
	


  public Point			getE				(boolean drawOrig)
		{
		if (drawOrig)
			return (Point)(m_drawnABCDE.getPointVector().get(4).clone());
		// The clean E mirrors the tip through the point where the shaft meets the line through C
		// and D. For example, tip (100,0) and crossing (90,0) give E = (80,0).
		Point end = getB(false);
		Point middle = S_UMLLine.getIntersectingPoint
			(getA(false),getB(false),getC(false),getD(false));
		double newX = (2*middle.getX())-end.getX();
		double newY = (2*middle.getY())-end.getY();
		return new Point((int)newX,(int)newY);
		}


	// Changes head and tail of sketch to correspond to final choices.
  public void 			shiftEndsToInterpreted 	()
		{
		// Each sketch end is shifted by the gap between the clean point and the drawn point, so
		// the drawn strokes line up with the interpreted ends.
		shiftSketchStart((int)(getA(false).x-getA(true).x),	
			(int)(getA(false).y-getA(true).y));
		shiftSketchEnd((int)(getB(false).x-getB(true).x),
			(int)(getB(false).y-getB(true).y));
		}


  public void			shiftSketchStart		(int x, int y)
		{
		// A test-interface start is moved too, because recomputeDraw reads the start position back
		// from that interface and would otherwise undo the shift.
		if (m_startClass.getShortDescription().equals("UMLInterface"))
			if (((UMLInterface)m_startClass).isTest())
				{
				UMLInterface UMLInterfaceStart = (UMLInterface)m_startClass;
	    	        	UMLInterfaceStart.setX(UMLInterfaceStart.getX()+x);
				UMLInterfaceStart.setY(UMLInterfaceStart.getY()+y);
				}
		m_startX+=x; m_startY+=y;
		// Rotates, scales and translates the drawn points and strokes to fit the shifted shaft,
		// before the clean geometry is rebuilt.
		setEndPoints(new Point(m_startX,m_startY),new Point(m_endX,m_endY));
		recomputeDraw();
		}


  public void			shiftSketchEnd			(int x, int y)
		{
		// Mirrors shiftSketchStart for the tip end.
		if (m_endClass.getShortDescription().equals("UMLInterface"))
    	        if (((UMLInterface)m_endClass).isTest())
			{
	    	        UMLInterface UMLInterfaceEnd = (UMLInterface)m_endClass;
	    	        UMLInterfaceEnd.setX(UMLInterfaceEnd.getX()+x);
			UMLInterfaceEnd.setY(UMLInterfaceEnd.getY()+y);
			}
		m_endX+=x; m_endY+=y;
		setEndPoints(new Point(m_startX,m_startY),new Point(m_endX,m_endY));
		recomputeDraw();
		}


  public boolean		inHead				(int x, int y, boolean dorig)
		{
		// A hit counts if it is close to the tip, or inside triangle B, C, D. For aggregation the
		// shape is instead the outline B, C, E, D, which covers the diamond.
		if (S_UMLPoint.close(new Point(x,y),getB(dorig)))
			return true;
		Polygon poly = new Polygon();
		poly.addPoint((int)getB(dorig).x,(int)getB(dorig).y);
		poly.addPoint((int)getC(dorig).x,(int)getC(dorig).y);
		if (m_type == aggregation) // Only consider E if aggregation arrow.
			poly.addPoint((int)getE(dorig).x,(int)getE(dorig).y);
		poly.addPoint((int)getD(dorig).x,(int)getD(dorig).y);
		if (poly.contains(x,y))
			return true;
		return false;
		}



  public boolean		atTail				(Point p, boolean dorig)
		{
		// Tail hits rely only on S_UMLPoint.close against A; there is no area test at the tail.
		if (S_UMLPoint.close(p,getA(dorig)))
			return true;
		return false;
		}




  public void			translate			(int x, int y)
		{		
		// Moves both the strokes (in the superclass) and the drawn points. The end test is by
		// type, so any interface end moves, whether or not it is a test interface.
		super.translate(x,y);
		m_drawnABCDE.translate(x,y);
		// Only ends that are interfaces, as after loading or after deletion, move with the link.
		if (m_startClass instanceof UMLInterface)
			{
			UMLInterface UMLInterfaceStart = (UMLInterface)m_startClass;
			UMLInterfaceStart.setX(UMLInterfaceStart.getX()+x);
			UMLInterfaceStart.setY(UMLInterfaceStart.getY()+y);
			}
		if (m_endClass instanceof UMLInterface)
			{
			UMLInterface UMLInterfaceEnd = (UMLInterface)m_endClass;
			UMLInterfaceEnd.setX(UMLInterfaceEnd.getX()+x);
			UMLInterfaceEnd.setY(UMLInterfaceEnd.getY()+y);
			}
		}





  public void			setDrawnABCDE			(Point a, Point b, Point c,
					Point d, Point e)
		{
		// The points are stored as given, without copying.
		m_drawnABCDE = new Stroke(a);
		m_drawnABCDE.addPoint(b);
		m_drawnABCDE.addPoint(c);
		m_drawnABCDE.addPoint(d);
		m_drawnABCDE.addPoint(e);
		}



  public			UMLLink					(UMLFile s, UMLFile e)
		{
		// Drawn points all at the origin act as an unseeded marker that addStroke checks.
		this(s,e,dependency);
		setDrawnABCDE(new Point(0,0),new Point(0,0),new Point(0,0),
			new Point(0,0),new Point(0,0));
		recomputeDraw();
		}



  public void			recomputeDraw			()
		{
		// The order matters: the line is fitted through the two centers; start clipping then uses
		// the end's center, end clipping uses the already clipped start, and the polygon is built
		// around the clipped ends.
		computeStartCenterPoints();
		computeEndCenterPoints();
		computeLineEquation();
		computeStartClipPoints();
		computeEndClipPoints();
		m_surroundingPolygon = createSurroundingPolygon();
		}



  public void			setTestStart				()
		{
		// The placeholder sits at the current clipped start, so the visible shaft end does not
		// jump.
		UMLInterface i = new UMLInterface("Dud",m_startX,m_startY,0);
		i.setTest(true);
		setStart(i);
		}


  public void			setTestEnd				()
		{
		UMLInterface i = new UMLInterface("Dud",m_endX,m_endY,0);
		i.setTest(true);
		setEnd(i);
		}




  private void			computeStartCenterPoints () 
		{
		// Objects and agents use the center of their box; a non-test interface uses its x,y offset
		// by the radius; a speech grammar uses its horizontal middle at maxY.
		if ((m_startClass != null) && 
			(m_startClass.getShortDescription().equals("UMLObject")
				|| m_startClass.getShortDescription().equals("UMLAgent")))
			{
			UMLObject o = (UMLObject)m_startClass;
			m_startX = o.getX()+o.getWidth()/2;
			m_startY = o.getY()+o.getHeight()/2;
			}
		else if ((m_startClass != null) 
			&& (m_startClass.getShortDescription().equals("UMLInterface")))
			{
			// Compute center of circle.
			UMLInterface i = (UMLInterface)m_startClass;
			// A test interface's own coordinates are the end point, with no radius offset.
			if (i.isTest()) 
				{ m_startX = i.getX(); m_startY = i.getY(); return; }
			m_startX = i.getX()+i.getRadius();
			m_startY = i.getY()+i.getRadius();
			}
		else if ((m_startClass != null) 
			&& (m_startClass.getShortDescription().equals("UMLSpeechGrammar")))
			{
			UMLSpeechGrammar sg = (UMLSpeechGrammar)m_startClass;
			m_startX = (sg.getMinX()+sg.getMaxX())/2;
			m_startY = sg.getMaxY();
			}
		else
			{
			// A null start, or any other kind of element, prints this message and ends the
			// program.
			System.out.println("Link start is neither object nor interface");
			System.exit(0);
			}
		}


  /**
   * Same rules as computeStartCenterPoints, applied to the tip end.
   */
  private void			computeEndCenterPoints () 
		{
		if ((m_endClass != null) 
			&& (m_endClass.getShortDescription().equals("UMLObject")
				|| m_endClass.getShortDescription().equals("UMLAgent")))
			{
			UMLObject o = (UMLObject)m_endClass;
			m_endX = o.getX()+o.getWidth()/2;
			m_endY = o.getY()+o.getHeight()/2;
			}
		else if ((m_endClass != null) && 
			(m_endClass.getShortDescription().equals("UMLInterface")))
			{
			// Compute center of circle.
			UMLInterface i = (UMLInterface)m_endClass;
			if (i.isTest()) 
				{ m_endX = i.getX(); m_endY = i.getY(); return; }
			m_endX = i.getX()+i.getRadius();
			m_endY = i.getY()+i.getRadius();
			}
		else if ((m_endClass != null) 
			&& (m_endClass.getShortDescription().equals("UMLSpeechGrammar")))
			{
			UMLSpeechGrammar sg = (UMLSpeechGrammar)m_endClass;
			m_endX = (sg.getMinX()+sg.getMaxX())/2;
			m_endY = sg.getMaxY();
			}
		else
			{
			System.out.println("Link end is neither object nor interface");
			System.exit(0);
			}
		}


  private void			computeLineEquation	() 
		{
		// A horizontal shaft gets slope 0.01 so the later divisions by the slope stay finite. A
		// vertical shaft gets 300 in place of the infinite or NaN quotient.
		m_slope = (m_endY-m_startY)/(double)(m_endX-m_startX);
		if (m_slope == 0) { m_slope = 0.01; }	// Avoid divide by zero error.
		if (m_endX == m_startX) { m_slope = 300; } 
		m_b = m_startY - m_slope*m_startX;
		}


  private void			computeStartClipPoints () 
		{
		// Each side test can move the start, and later sides overwrite earlier ones. Example: box
		// (0,0) 100×50 with center (50,25), end at (250,75): slope 0.25, b 12.5. The bottom side
		// gives x = 150, which is outside the box, so it is skipped; the right side gives y = 37,
		// so the start becomes (100,37).
		if ((m_startClass != null) && 
			(m_startClass.getShortDescription().equals("UMLObject")
				|| m_startClass.getShortDescription().equals("UMLAgent")))
			{
			UMLObject o = (UMLObject)m_startClass;
			int top = o.getY();
			int leftside = o.getX();
			int bottom = top+o.getHeight();
			int rightside = leftside+o.getWidth();
			if (m_endY <= top) // Intersects top side.
				{
				int someX = (int)((top-m_b)/m_slope);
				if (someX>=leftside && someX<=rightside)
					{m_startX = someX; m_startY = top;}
				}
			if (m_endX <= leftside) // Intersects left side.
				{
				int someY = (int)((leftside*m_slope)+m_b);
				if (someY>=top && someY<=bottom)
					{m_startX = leftside; m_startY = someY;}
				}
			if (m_endY >= bottom) // Intersects bottom side.
				{
				int someX = (int)((bottom-m_b)/m_slope);
				if (someX>=leftside && someX<=rightside)
					{m_startX = someX; m_startY = bottom;}
				}
			if (m_endX >= rightside) // Intersects right side.
				{
				int someY = (int)((rightside*m_slope)+m_b);
				if (someY>=top && someY<=bottom)
					{m_startX = rightside; m_startY = someY;}
				}
			}
		else if ((m_startClass != null) 
			&& m_startClass.getShortDescription().equals("UMLInterface"))
			{
			UMLInterface i = (UMLInterface)m_startClass;
			// A test interface keeps its exact point, unclipped.
			if (i.isTest()) return;
			int radius = i.getRadius();
			// The start steps one radius along the line toward the end. When the slope is steep,
			// xchange truncates to 1 or less, so the step is taken in y instead and x is solved
			// from the line. Example: radius 10 and slope 300 give xchange 0, and ychange comes
			// out at about 9.
			int xchange = (int)Math.sqrt(radius*radius
				/(1+m_slope*m_slope));
			if (xchange > 1)	// use change in x formula.
				{
				if (m_startX < m_endX) m_startX+=xchange;
				else m_startX-=xchange;
				m_startY = (int)(m_slope*m_startX+m_b);
				}
			else // use change in y formula.
				{
				int ychange = (int)Math.sqrt(radius*radius
					/(1+(1/(m_slope*m_slope))));
				if (m_startY < m_endY) m_startY+=ychange;
				else m_startY-=ychange;
				m_startX = (int)((m_startY-m_b)/m_slope);
				}
			}
		else if ((m_startClass != null) && 
			m_startClass.getShortDescription().equals("UMLSpeechGrammar"))
			{
			UMLSpeechGrammar sg = (UMLSpeechGrammar)m_startClass;
			// An end more than 20 below the grammar's maxY puts the start on the shaft at y = maxY
			// + 20.
			if (m_endY > sg.getMaxY()+20) // end y is below sg
				{
				m_startX = (int)((sg.getMaxY()+20-m_b)/m_slope);
				m_startY = sg.getMaxY()+20;
				}
			else if (m_endX < (sg.getMinX()+sg.getMaxX())/2)
				{ // Attach to left bottom corner.
				// An end to the left of the middle is clipped to the edge from the bottom-left
				// corner (minX,maxY) to the top middle (mid,minY); the next branch uses the
				// matching right edge.
				Point p = S_UMLLine.getIntersectingPoint
					(new Point(m_startX,m_startY),new Point(m_endX,m_endY),
					new Point(sg.getMinX(),sg.getMaxY()), 
					new Point((sg.getMinX()+sg.getMaxX())/2,sg.getMinY()));	
				m_startX = (int)p.getX(); m_startY = (int)p.getY();
				}
			else if (m_endX > (sg.getMinX()+sg.getMaxX())/2)
				{ // Attach to right bottom corner.
				Point p = S_UMLLine.getIntersectingPoint
					(new Point(m_startX,m_startY),new Point(m_endX,m_endY),
					new Point(sg.getMaxX(),sg.getMaxY()), 
					new Point((sg.getMinX()+sg.getMaxX())/2,sg.getMinY()));	
				m_startX = (int)p.getX(); m_startY = (int)p.getY();
				}
			else // center directly below.
				{
				// Only reached when the end x equals the middle exactly.
				m_startX = (sg.getMinX()+sg.getMaxX())/2;
				m_startY = sg.getMinY();
				}
			}
		else 
			{System.out.println("Link start is neither object nor interface");
				System.exit(0);}
		}




  private void			computeEndClipPoints 	() 
		{
		// Mirror of computeStartClipPoints with the roles of start and end swapped. It reads the
		// clipped start, and the interface step moves the tip back toward the start.
		if ((m_endClass != null) && 
			(m_endClass.getShortDescription().equals("UMLObject")
				|| m_endClass.getShortDescription().equals("UMLAgent")))
			{
			UMLObject o = (UMLObject)m_endClass;
			int top = o.getY();
			int leftside = o.getX();
			int bottom = top+o.getHeight();
			int rightside = leftside+o.getWidth();
			if (m_startY <= top) // Intersects top side.
				{ 
				int someX = (int)((top-m_b)/m_slope);
				if (someX>=leftside && someX<=rightside)
					{m_endX = someX; m_endY = top;}
				}
			if (m_startX <= leftside) // Intersects left side.
				{
				int someY = (int)((leftside*m_slope)+m_b);
				if (someY>=top && someY<=bottom)
					{m_endX = leftside; m_endY = someY;}
				}
			if (m_startY >= bottom) // Intersects bottom side.
				{ 
				int someX = (int)((bottom-m_b)/m_slope);
				if (someX>=leftside && someX<=rightside)
					{m_endX = someX; m_endY = bottom;}
				}
			if (m_startX >= rightside) // Intersects right side.
				{
				int someY = (int)((rightside*m_slope)+m_b);
				if (someY>=top && someY<=bottom)
					{m_endX = rightside; m_endY = someY;}
				}
			}
		else if ((m_endClass != null) 
			&& (m_endClass.getShortDescription().equals("UMLInterface")))
			{
			UMLInterface i = (UMLInterface)m_endClass;
			if (i.isTest()) return;
			int radius = i.getRadius();
			int xchange = (int)Math.sqrt(radius*radius
				/(1+m_slope*m_slope));
			if (xchange > 1)	// use change in x formula.
				{
				if (m_endX < m_startX) m_endX+=xchange;
				else m_endX-=xchange;
				m_endY = (int)(m_slope*m_endX+m_b);
				}
			else // use change in y formula.
				{
				int ychange = (int)Math.sqrt(radius*radius
					/(1+(1/(m_slope*m_slope))));
				if (m_endY < m_startY) m_endY+=ychange;
				else m_endY-=ychange;
				m_endX = (int)((m_endY-m_b)/m_slope);
				}
			}
		else if ((m_endClass != null) 
			&& m_endClass.getShortDescription().equals("UMLSpeechGrammar"))
			{
			UMLSpeechGrammar sg = (UMLSpeechGrammar)m_endClass;
			if (m_startY > sg.getMaxY()+20) // start y is below sg
				{
				m_endX = (int)((sg.getMaxY()+20-m_b)/m_slope);
				m_endY = sg.getMaxY()+20;
				}
			else if (m_startX < (sg.getMinX()+sg.getMaxX())/2)
				{ // Attach to left bottom corner.
				Point p = S_UMLLine.getIntersectingPoint
					(new Point(m_startX,m_startY),new Point(m_endX,m_endY),
					new Point(sg.getMinX(),sg.getMaxY()), 
					new Point((sg.getMinX()+sg.getMaxX())/2,sg.getMinY()));	
				m_endX = (int)p.getX(); m_endY = (int)p.getY();
				}
			else if (m_startX > (sg.getMinX()+sg.getMaxX())/2)
				{ // Attach to right bottom corner.
				Point p = S_UMLLine.getIntersectingPoint
					(new Point(m_startX,m_startY),new Point(m_endX,m_endY),
					new Point(sg.getMaxX(),sg.getMaxY()), 
					new Point((sg.getMinX()+sg.getMaxX())/2,sg.getMinY()));	
				m_endX = (int)p.getX(); m_endY = (int)p.getY();
				}
			else // center directly below.
				{
				m_endX = (sg.getMinX()+sg.getMaxX())/2;
				m_endY = sg.getMinY();
				}
			}	
		else System.exit(0);
		}




  /**
   * First barb point, at distance 12 from the tip, on the line of slope slope1 through the tip.
   */
  public Point			getArrowPoint1			() 
		{
		return getArrowPoint(slope1());
		}



  private Point 	 	getArrowPoint 			(double s)
		{
		double newb = m_endY-(s*m_endX);		
		int a = 12;
		// Of the two points 12 away from the tip along slope s, the one nearer the start is kept,
		// so the barb points back along the shaft. Example: s = 1 gives xchange = (int)sqrt(144/2)
		// = 8, so the candidates are at tip x ± 8.
		int xchange = (int)Math.sqrt(a*a/(1+s*s));
		if (xchange > 1)	// use change in x formula.
			{
			int x1 = m_endX+xchange;
			int x2 = m_endX-xchange;
			int y1 = (int)(s*x1+newb);
			int y2 = (int)(s*x2+newb);
			return closestPoint(x1,y1,x2,y2);
			}
		else // use change in y formula.
			{
			// Used for steep s, where xchange truncates to 1 or less; here y is stepped and x is
			// solved from the barb line.
			int ychange = (int)Math.sqrt(a*a/(1+(1/(s*s))));
			int y1 = m_endY+ychange;
			int y2 = m_endY-ychange;
			int x1 = (int)((y1-newb)/s);
			int x2 = (int)((y2-newb)/s);
			return closestPoint(x1,y1,x2,y2);
			}
		}



  /**
   * On equal distances the second point wins.
   */
  private Point 	 	closestPoint (int x1, int y1, int x2, int y2)
		{
		double dist1 = S_UMLPoint.distance((double)x1,(double)y1,
			(double)m_startX,(double)m_startY);
		double dist2 = S_UMLPoint.distance((double)x2,(double)y2,
			(double)m_startX,(double)m_startY);
		if (dist1<dist2) return new Point(x1,y1);
		else return new Point(x2,y2);
		}


  private double 		slope1 				()
		{
		double tanv = 0.7853981633974483;
		// Combines the shaft slope with tanv in the tangent-sum form, giving the slope for one
		// barb; slope2 uses the difference form, so the two barbs fall on opposite sides of the
		// shaft.
		double s = (m_slope+tanv)/(1-m_slope*tanv);
		return s;
		}



  public Point			getArrowPoint2			() 
		{
		return getArrowPoint(slope2());
		}



  private double		slope2				()
		{
		double tanv = 0.7853981633974483;
		double s = (m_slope-tanv)/(1+m_slope*tanv);
		return s;
		}



  public int 			getStartX 				() 
		{
		return m_startX;
		}


  public int 			getStartY 				() 
		{
		return m_startY;
		}


  public int 			getEndX 				() 
		{
		return m_endX;
		}


  public int 			getEndY 				() 
		{
		return m_endY;
		}



  private Polygon		createSurroundingPolygon 	()
		{
		// Of the four points 10 pixels around the start, the one nearest the end is dropped, and
		// the other three are kept in cyclic order; the same is done at the end against the start.
		// Example: start (0,0) and end (100,0) give (0,10), (-10,0), (0,-10), (100,-10), (110,0),
		// (100,10).
		int x[] = new int[6]; int [] y = new int[6];
		// First three points.
		Point end = new Point(m_endX,m_endY);
		Point p1 = new Point(m_startX+10,m_startY);
		Point p2 = new Point(m_startX,m_startY+10);
		Point p3 = new Point(m_startX-10,m_startY);
		Point p4 = new Point(m_startX,m_startY-10);
		double p1Dist = S_UMLPoint.distance(p1,end);
		double p2Dist = S_UMLPoint.distance(p2,end);
		double p3Dist = S_UMLPoint.distance(p3,end);
		double p4Dist = S_UMLPoint.distance(p4,end);
		// On ties, such as a diagonal shaft, more than one test passes, and the later test's
		// assignment is the one kept.
		if (p1Dist <= p2Dist && p1Dist <= p3Dist && p1Dist <= p4Dist)
			{	// Throw out point1
			x[0] = (int)p2.getX(); y[0] = (int)p2.getY();
			x[1] = (int)p3.getX(); y[1] = (int)p3.getY();
			x[2] = (int)p4.getX(); y[2] = (int)p4.getY();
			}
		if (p2Dist <= p1Dist && p2Dist <= p3Dist && p2Dist <= p4Dist)
			{	// Throw out point2
			x[0] = (int)p3.getX(); y[0] = (int)p3.getY();
			x[1] = (int)p4.getX(); y[1] = (int)p4.getY();
			x[2] = (int)p1.getX(); y[2] = (int)p1.getY();
			}
		if (p3Dist <= p2Dist && p3Dist <= p1Dist && p3Dist <= p4Dist)
			{	// Throw out point3
			x[0] = (int)p4.getX(); y[0] = (int)p4.getY();
			x[1] = (int)p1.getX(); y[1] = (int)p1.getY();
			x[2] = (int)p2.getX(); y[2] = (int)p2.getY();
			}
		if (p4Dist <= p2Dist && p4Dist <= p3Dist && p4Dist <= p1Dist)
			{	// Throw out point4
			x[0] = (int)p1.getX(); y[0] = (int)p1.getY();
			x[1] = (int)p2.getX(); y[1] = (int)p2.getY();
			x[2] = (int)p3.getX(); y[2] = (int)p3.getY();
			}
		// Second three points.
		Point start = new Point(m_startX,m_startY);
		p1 = new Point(m_endX+10,m_endY);
		p2 = new Point(m_endX,m_endY+10);
		p3 = new Point(m_endX-10,m_endY);
		p4 = new Point(m_endX,m_endY-10);
		p1Dist = S_UMLPoint.distance(p1,start);
		p2Dist = S_UMLPoint.distance(p2,start);
		p3Dist = S_UMLPoint.distance(p3,start);
		p4Dist = S_UMLPoint.distance(p4,start);
		if (p1Dist <= p2Dist && p1Dist <= p3Dist && p1Dist <= p4Dist)
			{	// Throw out point1
			x[3] = (int)p2.getX(); y[3] = (int)p2.getY();
			x[4] = (int)p3.getX(); y[4] = (int)p3.getY();
			x[5] = (int)p4.getX(); y[5] = (int)p4.getY();
			}
		if (p2Dist <= p1Dist && p2Dist <= p3Dist && p2Dist <= p4Dist)
			{	// Throw out point2
			x[3] = (int)p3.getX(); y[3] = (int)p3.getY();
			x[4] = (int)p4.getX(); y[4] = (int)p4.getY();
			x[5] = (int)p1.getX(); y[5] = (int)p1.getY();
			}
		if (p3Dist <= p2Dist && p3Dist <= p1Dist && p3Dist <= p4Dist)
			{	// Throw out point3
			x[3] = (int)p4.getX(); y[3] = (int)p4.getY();
			x[4] = (int)p1.getX(); y[4] = (int)p1.getY();
			x[5] = (int)p2.getX(); y[5] = (int)p2.getY();
			}
		if (p4Dist <= p2Dist && p4Dist <= p3Dist && p4Dist <= p1Dist)
			{	// Throw out point4
			x[3] = (int)p1.getX(); y[3] = (int)p1.getY();
			x[4] = (int)p2.getX(); y[4] = (int)p2.getY();
			x[5] = (int)p3.getX(); y[5] = (int)p3.getY();
			}
		Polygon p = new Polygon(x,y,6);
		return p;
		}




  public Polygon 		getSurroundingPolygon 	() 
		{
		return m_surroundingPolygon;
		}



  public boolean		nearby 			(Point p, boolean drawOrig)
		{
		// The band polygon counts only for clean geometry; with drawn points, only the tail and
		// head tests apply.
		if (atTail(p,drawOrig)) return true;
		if (inHead((int)p.x,(int)p.y,drawOrig)) return true;
		if ((!drawOrig) && m_surroundingPolygon.contains(p)) return true;
		return false;
		}



  public void 	 		paintDrag			(Graphics g, boolean dorig) 
		{
		// Marks each point with a 4×4 square centered on it; E is marked only for aggregation.
		g.fillRect((int)getA(dorig).x-2,(int)getA(dorig).y-2,4,4);
		g.fillRect((int)getB(dorig).x-2,(int)getB(dorig).y-2,4,4);
		g.fillRect((int)getC(dorig).x-2,(int)getC(dorig).y-2,4,4);
		g.fillRect((int)getD(dorig).x-2,(int)getD(dorig).y-2,4,4);
		if (m_type == aggregation)
			g.fillRect((int)getE(dorig).x-2,(int)getE(dorig).y-2,4,4);
		}


  public int			getLinkType			()
		{
		return m_type;
		}
	

  public void			setLinkType			(int t)
		{
		m_type = t;
		}


  public Dimension		paint				(Graphics g, boolean drawOrig)
		{		
		// Recomputing here keeps the clean geometry in step with ends that may have moved since
		// the last paint.
		recomputeDraw();
		return super.paint(g, drawOrig);
		}


  public Dimension		paintClean			(Graphics g)
		{
		// The returned Dimension is the largest x and y of the points used for the lines drawn, so
		// callers can size the drawing area.
		int maxWidth = Math.max(getStartX(),getEndX());
		int maxHeight = Math.max(getStartY(),getEndY());
		g.drawLine(getStartX(),getStartY(),getEndX(),getEndY());
			// No arrow head when either end is a real interface.
		if ((m_startClass.getShortDescription().equals("UMLInterface") 
			&& (!((UMLInterface)m_startClass).isTest())) ||
		   	(m_endClass.getShortDescription().equals("UMLInterface") 
			&& (!((UMLInterface)m_endClass).isTest())))
			return new Dimension(maxWidth,maxHeight);
		// Every type draws the open V from C and D to the tip; inheritance then closes it into a
		// triangle, and aggregation adds C to E to D to form a diamond.
		Point c = getC(false);
		maxWidth = (int)Math.max(maxWidth,c.getX());
		maxHeight = (int)Math.max(maxHeight,c.getY());
		g.drawLine((int)c.x,(int)c.y,getEndX(),getEndY());
		Point d = getD(false);
		maxWidth = (int)Math.max(maxWidth,d.getX());
		maxHeight = (int)Math.max(maxHeight,d.getY());
		g.drawLine((int)d.x,(int)d.y,getEndX(),getEndY());
		if (getLinkType() == inheritence)
			g.drawLine((int)c.x,(int)c.y,(int)d.x,(int)d.y);
		if (getLinkType() == aggregation)
			{
			Point e = getE(false);
			g.drawLine((int)c.x,(int)c.y,(int)e.x,(int)e.y);
			g.drawLine((int)e.x,(int)e.y,(int)d.x,(int)d.y);
			}
		return new Dimension(maxWidth,maxHeight);
		}



  public Dimension		paintDelete			(Graphics g, boolean drawOrig)
		{
		// In clean mode, the hit-test band is outlined as well.
		Dimension d = super.paintDelete(g,drawOrig);
		if (drawOrig == false) g.drawPolygon(getSurroundingPolygon());
		return d;
		}




  public boolean 		strokesDeleteShape 		(List<Stroke> strokes, boolean drawOrig) 
		{
		// A delete needs more than dc crossings, so at least 4. In drawn mode the crossings are
		// counted against the link's strokes; otherwise against a single two-point stroke along
		// the clean shaft.
		int dc = 3; // Delete Constant.
		if (drawOrig)
			{
			if (S_UMLLine.countIntersectingStrokeVector(strokes,getStrokes())>dc)
				return true;
			}
		else
			{
			Stroke s = new Stroke(getStartX(),getStartY());
			s.addPoint(getEndX(),getEndY());
			Vector<Stroke> arrow = new Vector<Stroke>();
			arrow.add(s);
			if (S_UMLLine.countIntersectingStrokeVector(strokes,arrow)>dc)
				return true;
			}	
		return false;
		}







  /**
   * Fits the drawn points and strokes to a new start and end: first rotate by the change in angle
   * of A to B, then scale by the ratio of lengths, then translate so A lands on start.
   */
  public void setEndPoints(Point start, Point end)
    {
	// Reset drawnABC
    m_drawnABCDE.setEndPoints(start,end);
        // Rotate.
    double newangle = start.getAngle(end);
    // The old angle and length are read from the drawn points after m_drawnABCDE.setEndPoints has
    // run.
    double oldangle = getA(true).getAngle(getB(true));
    double diffangle = newangle - oldangle;
    m_drawnABCDE.rotate(diffangle);
        // Scale.
    double newlength = start.distance(end);
    double oldlength = getA(true).distance(getB(true));
    double difflength = newlength/oldlength;
    m_drawnABCDE.scale(difflength);
        // Translate.
    double xtranslate = start.getX()-getA(true).getX();
    double ytranslate = start.getY()-getA(true).getY();
    m_drawnABCDE.translate(xtranslate,ytranslate);
        // Previous strokes undergo the same transformations...
    for (int i=0; i<numStrokes(); i++)
    	{
	Stroke s = getStroke(i);
	// Each stroke is reset with resetOriginalPoints and then given the same rotation, scale and
	// translation as the drawn points.
	s.resetOriginalPoints();
	s.rotate(diffangle);
	s.scale(difflength);
	s.translate(xtranslate,ytranslate);
	}
    }  

	}
