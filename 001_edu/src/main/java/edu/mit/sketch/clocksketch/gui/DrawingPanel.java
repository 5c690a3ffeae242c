package edu.mit.sketch.clocksketch.gui;

import edu.mit.sketch.clocksketch.model.PenDrawing;
import edu.mit.sketch.clocksketch.model.Point;
import edu.mit.sketch.clocksketch.model.Stroke;
import edu.mit.sketch.clocksketch.model.Symbol;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Class used to display and animate drawings.  The class has several Swing-related functions 
 * (e.g. painting, printing).  The class can also animate drawings using a Timer. 
 */
public class DrawingPanel extends JPanel implements Printable{
    //ArrayList to keep track of who is listening for action events
    private ArrayList actionListeners = new ArrayList();

	private static final long serialVersionUID = 3762257430745986868L;
	
    //TreeSet to keep track of the drawings in this DrawingPanel
    private TreeSet<PenDrawing> drawings = new TreeSet<PenDrawing>();
    
    //Magnification of the Image in the X direction
    private double imagescalingX = 1.0;
    
    //Magnification of the Image in the Y direction
    private double imagescalingY = 1.0; 

    //A const value for how long in pixels the "x" should be that is used to illustrate a point 
    //in the drawing panel
    private int crossPixelLength = 3;
    
    private int heightPadding = 0; //how much space should the displayed image be from the 
    // top and bottom of the visible screen
    private int widthPadding = 0;  //...left and right sides of the visible screen
    
    private boolean displayDrawing = false;
    
    private boolean backgroundInvalidated = false;
    //whether to draw a cross over every point of the strokes
    private boolean showPointLocations = false; 
    private boolean dontShowInitPointX = false; //whether to NOT show initial point
    private float howBold = 4;
    private boolean drawAncillaryInfo = true; //draw the labels for strokes. 

    private TimerTask drawingTask = null;
    private Timer drawingTimer = null;
    
    private Graphics2D drawingPanelg2d = null;
    
    //used to determine if the animation is running or not
    private boolean animationRunning = false;
    private boolean animationPaused = false;
    
    //String representation of the time of the animation
    private String currentTime = "";
    
    //Are we showing Time in the drawing panel?
    private boolean showTime = true;
    
    //Just a boolean used to turn off time.
    private boolean clearTimeStamp = false;
    
    //how many milliseconds between one frame and the next 
    //(ex: 24 fps movie is 1000/24 or 41 milliseconds/frame)
    private int frameLength = 41;
    
    //where we want to draw the frames of the animation
    private BufferedImage animationImage; 
    
    private TreeMap<Long, Frame> frameMap = new TreeMap<Long, Frame>(); 
    
    //where the current frame number is kept
    private long currentFrameNumber = 0;
    
    //used to scale down the speed, 1.0 is 100%, .5 is 50% .1 is 10%, 2.0 is 200% 
    private double timescaling = 1.0;
    
    //Color to make the cross over the points.
    private Color crossColor = new Color(255, 0, 0, 200); //semi-transparent red
    // encodes alpha value 0-100% opaque
    
    //first point color (default blue)
    private Color firstpointColor = Color.BLUE;
    private Color extrapolatedColor = Color.ORANGE; 
    private boolean showExtrapolatedColor = false;
    //these are the strings to represent what the DrawingPanel is currently doing.
    //when the animation has finished
    public static String ANIMATION_FINISHED = "Animation finished";
    //when the animation is started by doAnimation();
    public static String ANIMATION_STARTED = "Animation started";
    //used to signal to other listeners that the time has changed so it can be displayed.
    public static String UPDATE_TIME = "UpdateTime";
    
    private boolean printed = false;
    private BufferedImage printerImage;
    
    //A selected stroke used for graphical feedback
    private Stroke selectedStroke; 
    
    //A selected point used for graphical feedback
    private Point selectedPoint;
    
    /**
     * New DrawingPanel using the specified PenDrawings and a double for the initial width.
     * @param drawingIn
     * @param initialWidth
     */
    public DrawingPanel(Collection<PenDrawing> drawingIn, double initialWidth){
    	this.drawings.addAll(drawingIn);
        this.setDoubleBuffered(true);
        Dimension dim = getTotalWidthAndHeight();
        double drawingWidth = dim.getWidth();
        double drawingHeight = dim.getHeight();
        double widthRatio = initialWidth/drawingWidth;
        double panelHeight = widthRatio*drawingHeight+heightPadding;
        double panelWidth = initialWidth+widthPadding;
        this.setPreferredSize(new Dimension((int)panelWidth, (int)panelHeight));
        this.setVisible(true);
    }
    
    /**
     * Constructs a DrawingPanel from the Collection of PenDrawings passed in.
     * @param drawingsIn
     */
    public DrawingPanel(Collection<PenDrawing> drawingsIn) {
        this.drawings.addAll(drawingsIn);
        this.setDoubleBuffered(true);
        Dimension dim = getTotalWidthAndHeight();
        double width = dim.getWidth();
        double height = dim.getHeight();
        Dimension drawingDimensions = new Dimension((int)width+widthPadding,(int) height+heightPadding);
        this.setVisible(true);
        this.setPreferredSize(drawingDimensions);
        this.setSize(drawingDimensions);
    }
    
    /**
     * Sets whether paintComponent should display the drawing.
     * @param drawing if true, the drawing will be displayed.
     */
    public void setDisplayDrawing(boolean drawing){
        this.displayDrawing = drawing;
    }

    /**
     * Does the normal displaying of the strokes (used mainly for initial displaying for some tests).
     */
    public void displayDrawing(){
        displayDrawing(imagescalingX,imagescalingY,(Graphics2D) this.getGraphics());
        this.displayDrawing = true;
    }
    
    /**
     * Display the points (use only for testing arcane points (like first point, highlighted, ...)
     * @param set
     */
    public void showPoints(boolean set){
        this.showPointLocations = set;
    }
    
    //if true, the cross over the first point of each stroke is not drawn
    public void NoShowInitPointX(boolean set){
        this.dontShowInitPointX = set;
    }
    
    //For feedback to the user, turns somehwat thicker lines when turned true
    public void BoldHighlight(boolean set){
        if (set) this.howBold = 8;
        else this.howBold = 4;
    }
    
    //Stop the writing of ancillary information (times, strings, etc.) 
    public void NoClassifDisp(boolean set){
        this.drawAncillaryInfo = !set;
    }
    
    //toggles the display of extrapolated points
    public void showExtrapolatedPoints(boolean b){
    	this.showExtrapolatedColor = b;
    }
    
    //A java.swing method that we implement here to draw the components loaded into our DrawingPanel
    // onto the screen
    @Override
    protected void paintComponent(Graphics g) {
        if(displayDrawing){
        	//if not currently animating
        	if (!this.animationRunning){
        		super.paintComponent(g); //ensure clean graphics before drawing the drawing. (implementation details)
        		
        		Dimension dim = getTotalWidthAndHeight();
        		double newXscale = (this.getWidth() - widthPadding)/dim.getWidth();
        		double newYscale = (this.getHeight() - heightPadding)/dim.getHeight();
        		
        		this.displayDrawing(imagescalingX, imagescalingY, (Graphics2D)g);
        	}
        	else{
        		if(backgroundInvalidated){
 				   cleanAndFillBackground(this.getBounds(),(Graphics2D)g);
 				   if (animationImage.getWidth()<this.getWidth() && animationImage.getHeight() < this.getHeight())
 				   //if the animationImage size is smaller than the window then center the image
 				   {
 				   double centerX = this.getBounds().getCenterX();
 				   double centerY = this.getBounds().getCenterY();
 				   g.translate((int)(-(animationImage.getWidth()/2)+centerX),(int)(-(animationImage.getHeight()/2)+centerY));
 				   }
 				 }
 				 g.drawImage(animationImage, 0, 0, null);
            	  
        	}
        }
    }
    
    //Creates the task to run multiple times by Timer. (Draws the Frames of the animation) 
    private void makeDrawingTask(){
        drawingTask = new TimerTask() {
            DateFormat dateFormat = DateFormat.getTimeInstance(DateFormat.MEDIUM);
            String lastTime = "";
            int framecounter = 0;
            FontRenderContext frc = drawingPanelg2d.getFontRenderContext();
            Font drawingFont = drawingPanelg2d.getFont();
            @Override
            public void run() {
                //Display the lines etc. in the appropriate image frame bucket:
                long lastFrameNumber = frameMap.lastKey();
                //Stop once every frame has been drawn
                if(currentFrameNumber > lastFrameNumber){
                	// Once the frame counter passes the last key the timer is cancelled, the
                	// animation released, and the rest of this run is skipped.
                	drawingTimer.cancel();
                    framecounter = 0;
                    releaseAnimation();
                    return;
                }
                // Frame keys are frame start times spaced by frameLength from the first stroke's
                // start, and currentFrameNumber starts at the first key and steps by frameLength,
                // so it lands exactly on stored keys; times with no points were never stored and
                // are skipped here.
                if(frameMap.containsKey(new Long(currentFrameNumber))) {
                    
                    framecounter++;
                    //Draw the frame
                    Frame frameToDraw = frameMap.get(new Long(currentFrameNumber));
                    if(!frameToDraw.isEmpty()){
                        ArrayList<int[]> lines = frameToDraw.getLines();
                        // Lines are stored as x array then y array, so the list is walked two
                        // entries at a time; an odd-sized list would make lines.get(i+1) fail on
                        // the last element.
                        for(int i = 0; i<lines.size(); i+=2){
                            //ArrayList of PolyLines (poly lines are always even)
                            // a visual representation of a polyline is a line
                            
                            //the Xs are at i, the Y's are at i+1
                            int[] xPoints = lines.get(i); //the Xs
                            int[] yPoints = lines.get(i+1); //the Ys
                            
                            //Array Dimensions are the same, it is just a list of points
                            int size = xPoints.length;
                            drawingPanelg2d.setColor(Color.BLACK);
                            drawingPanelg2d.drawPolyline(xPoints, yPoints, size);
                            
                            if(showPointLocations){
                                drawingPanelg2d.setColor(crossColor); 
                                for(int j = 0; j < xPoints.length && j < yPoints.length; j++){
                                    
                                    int pointX = xPoints[j];
                                    int pointY = yPoints[j];
                                    
                                    drawingPanelg2d.drawLine(pointX-crossPixelLength,pointY-crossPixelLength,
                                            pointX+crossPixelLength,pointY+crossPixelLength);
                                    drawingPanelg2d.drawLine(pointX-crossPixelLength,pointY+crossPixelLength,
                                            pointX+crossPixelLength, pointY-crossPixelLength);
                                }
                                //after we do the cross over, return the color back to black for next run
                                drawingPanelg2d.setColor(Color.BLACK);
                            }
                            
                        }
                    }
                    else{System.out.println(currentFrameNumber+" Frame is Empty?...");}
                }
                
                /*Update the time stamp of the animation and notify the listeners:*/ 
                if(showTime) {
                    // The frame key is a millisecond time stamp taken from the points, so it can
                    // be formatted directly as a Date to give the wall-clock time shown to the
                    // user.
                    Date thisTime  = new Date(currentFrameNumber);
                    String timeString = dateFormat.format(thisTime);
                    currentTime = " "+timeString;
                    fireActionEvent(UPDATE_TIME); //rebroadcast the time
                }
                
                // Advances by frameLength, which already includes the time scaling, while the
                // timer fires every 1000/24 ms in real time; with timescaling 0.5 each tick
                // advances about 20 ms of drawing time, so playback runs at half speed.
                currentFrameNumber+=frameLength;
                repaint();
                
            }
        };
    }
    
    /**
     * Extracts and converts drawings to a TreeMap of Frames for animation purposes.
     * 
     * 
     * @param FPS
     * @param animationScaling
     * @param drawingsToUse 
     * @return TreeMap of Frames keyed by the start time of each frame
     */
    private TreeMap<Long,Frame> makeFrames(int FPS, double animationScaling, TreeSet<PenDrawing> drawingsToUse) {
    	TreeMap<Long,Frame> frameMap= new TreeMap<Long,Frame>();
        // Integer division happens before scaling: with FPS 24, 1000/24 is 41, and a scaling of
        // 0.5 gives (int)20.5 = 20 ms per frame. The length is kept at least 1 ms so the frame
        // window always moves forward.
        this.frameLength = Math.max(1, (int)((1000/FPS)*animationScaling));
        //Only place where it is helpful to get temporally ordered points
        TreeSet<Stroke> drawingStrokes = new TreeSet<Stroke>(); //Strokes in the set force temporal order. 
        for(PenDrawing drawing : drawingsToUse){
            Iterator symbolSetIterator = drawing.getSymbols().iterator();
            while(symbolSetIterator.hasNext()){
                Symbol nextSymbol = (Symbol)symbolSetIterator.next(); //Conditionally cast object
                if (!nextSymbol.isHidden()){
                	Collection<Stroke> nextSymbolStrokeSet = nextSymbol.getStrokes();
                	drawingStrokes.addAll(nextSymbolStrokeSet);
                }
            }
        }
        //Now that we have all the drawings strokes in temporal order, we can create the loop
        // through them to do the translation into frames...
        Stroke firstStroke = drawingStrokes.first();
        long timeStart = firstStroke.getStartOfStroke(); //note assumes points are in order
        //Our Rolling window of collected data:
        long currentFrameStart = timeStart;
        long currentFrameEnd = timeStart + frameLength;
            
            // Double.MIN_VALUE, the smallest positive double, is used here as a "no previous
            // point" marker; a real coordinate equal to it would be treated as absent.
            double pointBeforeOverflowX = Double.MIN_VALUE;
            double pointBeforeOverflowY = Double.MIN_VALUE;
            boolean lineOverflow = false; //initially
            Frame currentFrame = new Frame(); //Frame contains lines
            Iterator<Stroke> strokeIterator = drawingStrokes.iterator();
            while(strokeIterator.hasNext()){
                Stroke nextStroke = strokeIterator.next();
                LinkedList<Point> points = nextStroke.getPointsByTimeStamp();
                ArrayList<Integer> xPoints = new ArrayList<Integer>();
                ArrayList<Integer> yPoints = new ArrayList<Integer>(); 
                //Check the timestamp for in/out of current frame (otherwise create new frame...)
                int pointCounter = 0;
                int overflowCounter = 0;
                // Each pass either removes a point that falls in the current window or moves the
                // window forward by frameLength without removing it, so the loop ends only as the
                // window catches up with every point's time stamp.
                while(!points.isEmpty()){
                    Point nextPoint = points.getFirst();
                    long nextPointTimeStamp = nextPoint.getUNIXTimeStamp(); //unix time in millisecs
                    // The window is half-open, [start, end), so a point exactly on a boundary
                    // belongs to the later frame and is never counted twice.
                    if(withinFrame(nextPointTimeStamp,currentFrameStart,currentFrameEnd)){
                       //Remove the point
                        points.removeFirst();
                        //We are within this frame, so we must determine if there was
                        //an overload, and create a corner if need be...
                        if(lineOverflow && pointBeforeOverflowX != Double.MIN_VALUE && pointBeforeOverflowY != Double.MIN_VALUE){
                        //We must add the last point that was in the previous frame
                        //in order to keep the line continuity between the two frames.
                        double scaledOverflowX = pointBeforeOverflowX*imagescalingX;
                        double scaledOverflowY = pointBeforeOverflowY*imagescalingY;
                        xPoints.add((int)scaledOverflowX);
                        yPoints.add((int)scaledOverflowY);
                        pointBeforeOverflowX = Double.MIN_VALUE;
                        pointBeforeOverflowY = Double.MIN_VALUE;
                        
                        lineOverflow = false;
                        }
                        double nextPointX = nextPoint.getX()*imagescalingX;
                        double nextPointY = nextPoint.getY()*imagescalingY;
                        xPoints.add((int)nextPointX);
                        yPoints.add((int)nextPointY);
                        // The unscaled coordinates are kept; they are scaled only when re-added as
                        // the first point of the next frame.
                        pointBeforeOverflowX = nextPoint.getX();
                        pointBeforeOverflowY = nextPoint.getY(); 
                        
                    }
                    else/*This point is not within the time range of this frame */
                    {    //We add our whole seg and cut loose our previous frame.
                        
                        //Flag the line as overflowing (we will need to add the last point
                        // to our next frame in order to maintain proper line segments)
                        //Note, we don't take out the point at this point,
                        //as it will be checked again against the next frame
                        lineOverflow = true;
                        overflowCounter++;
                        
                        // A single leftover point is not flushed here because one point makes no
                        // visible line segment; it is carried over and the overflow point repeats
                        // it in the next frame instead.
                        if(xPoints.size()>1 && yPoints.size()>1){
                            addPointsToFrame(xPoints, yPoints, currentFrame);
                            //now reset our lists for copying points
                            xPoints = new ArrayList<Integer>();
                            yPoints = new ArrayList<Integer>();
                        }
                        // Empty frames are never stored, so the frame map only holds times that
                        // have something to draw.
                        if(!currentFrame.isEmpty()){
                            frameMap.put(currentFrameStart, currentFrame);
                            currentFrame = new Frame(); //reset current frame
                        }
                        // The window moves by one frame per out-of-range point, so a long pause
                        // between points yields many iterations but no stored frames.
                        currentFrameStart += frameLength; //we have re adjusted our
                        currentFrameEnd += frameLength;  //rolling timestamp window
                    }
                    
                }
                //Taking care of the remaining points outside while loop
                if(xPoints.size()>0 && yPoints.size()>0){
                	addPointsToFrame(xPoints, yPoints, currentFrame);
                }
                
                //both values and lists reset before the next stroke.
                pointBeforeOverflowX = Double.MIN_VALUE;
                pointBeforeOverflowY = Double.MIN_VALUE;
                lineOverflow = false;
                xPoints = new ArrayList<Integer>();
                yPoints = new ArrayList<Integer>();
            }
        // The last frame is stored unconditionally, even if empty, so lastKey always covers the
        // end of the final stroke.
        frameMap.put(currentFrameStart, currentFrame);
        
        return frameMap;
    }
    /**
     * Adds points to the current Frame as one polyline. 
     * @param xPoints
     * @param yPoints
     * @param currentFrame
     */
    private void addPointsToFrame(ArrayList<Integer> xPoints, ArrayList<Integer> yPoints, Frame currentFrame){
    	int[] xArray = new int[xPoints.size()];
        int[] yArray = new int[yPoints.size()];
        for(int i = 0; i<xPoints.size();i++){
            //Copy the lists into int arrays
            xArray[i] = xPoints.get(i).intValue();
            yArray[i] = yPoints.get(i).intValue();
        }
        currentFrame.addLines(xArray,yArray);
    }
    
    //used in while loop to determine if the point's timestamp is inside the frame's time, or outside
    // returns true if inside
    private boolean withinFrame(long time, long frameStart, long frameEnd){
        // Start is inclusive and end exclusive; with start 1000 and end 1041, 1041 belongs to the
        // next frame.
        if(time >= frameStart && time < frameEnd){
            return true;
        }
        else{
            return false;
        }
    }
    
    /**
     * Starts a new timer with a drawing task and starts the animation.
     * @param drawingsToAnimate - The drawings to be animated.
     */
    public void doAnimation(TreeSet<PenDrawing> drawingsToAnimate){
	// Used both for building frame lengths and for the timer period, so changing it alters
	// playback speed and frame size together.
	int framerate = 24;
       
        //Only start a new animation if one isn't currently running...
       if(!this.animationRunning){
           lockAnimation();
           
           //initialize our Graphics2D object and animationImage object. Do this before
           //calling the next functions so it can passed the graphics context and draw on 
           //the image, not the DrawingPanel itself.
           animationImage = new BufferedImage(this.getWidth(),this.getHeight(),BufferedImage.TYPE_INT_ARGB);
           drawingPanelg2d = animationImage.createGraphics();
           
           //clear out the image background
           Dimension drawingPanelSize = this.getSize();
           double drawingPanelHeight = drawingPanelSize.getHeight();
           double drawingPanelWidth = drawingPanelSize.getWidth();
           Rectangle2D bounds = new Rectangle2D.Double(0,0,drawingPanelWidth,drawingPanelHeight);
           cleanAndFillBackground(bounds,drawingPanelg2d);
           
           // The translation is applied to the image's graphics once, so every frame and the
           // static drawings share the same offset.
           centerAndTranslateGraphics(drawingPanelg2d,imagescalingX,imagescalingY,bounds);
           
           drawingPanelg2d.setFont(new Font("Serif",Font.BOLD,20)); //sets
           frameMap = this.makeFrames(framerate, this.timescaling, drawingsToAnimate);
           
           //First pass of rendering, used to draw all the static PenDrawings
           TreeSet<PenDrawing> staticDrawings = new TreeSet<PenDrawing>();
           // Drawings that are not being animated are painted immediately in full as the
           // background of the animation image.
           for(PenDrawing drawing : this.drawings){
        	   if(!drawingsToAnimate.contains(drawing)){
        		   staticDrawings.add(drawing);
        	   }
           }
           
           this.draw(this.imagescalingX,this.imagescalingY,this.showPointLocations
           		   ,this.dontShowInitPointX,this.drawingPanelg2d,staticDrawings);
           
           //For control flow needs we start this here
           currentFrameNumber = frameMap.firstKey(); //returns the first key in frameMap.
       }
       
       //Run the drawing task once per frame
       makeDrawingTask();
       drawingTimer = new Timer();
       // java.util.Timer runs the task on its own thread, not on the Swing thread; repaint in the
       // task is what hands the image over to paintComponent.
       drawingTimer.scheduleAtFixedRate(drawingTask,0,1000/framerate);
       animationPaused = false;
    }
    
    public void pauseAnimation(){
        // A cancelled Timer cannot be reused, so resuming always creates a new Timer in
        // doAnimation.
        drawingTimer.cancel();
        drawingTimer.purge();
        this.animationPaused = true;
    }
    
    public boolean isAnimationPaused(){
        return animationPaused;
    }
    
    //Releases the animation, then cancels and purges the timer.
    public void cancelAnimation(){
        releaseAnimation();
        drawingTimer.cancel();
        drawingTimer.purge();
        this.repaint(); //clear off the timestamp
    }
    public void setDrawAncillaryInfo(boolean b){
        this.drawAncillaryInfo = b; 
    }
    
    private void lockAnimation(){    
        //set our animation flag
        animationRunning = true;
        fireActionEvent(ANIMATION_STARTED);
    }
    private void releaseAnimation(){
        animationRunning = false;
        animationPaused = false;
        // A single space is set rather than an empty string, and UPDATE_TIME is fired so listeners
        // overwrite the last shown time.
        currentTime = " ";
        fireActionEvent(UPDATE_TIME);
        fireActionEvent(ANIMATION_FINISHED); 
        // Reset so the next animation begins from its own first frame key.
        currentFrameNumber = 0;
    }
    public boolean isAnimationRunning(){
        return this.animationRunning;
    }
    public String getAnimationTime(){
        return currentTime;
    }
    //sets whether the background is cleared before the animation image is painted
    public void invalidateBackground(boolean b){
        this.backgroundInvalidated = b;
        
    }
    
    private class Frame{
        private ArrayList<int[]> lines;//This is supposed to store an even
        // number of Arrays (because two arrays are x and y for one type of 
        //a PolyLine (could just as easily be line, line segment, etc.)
        
        //a frame should be a logical group of x,y points associated with a polyline 
        
        //used incase user is accessing an "empty" Frame (this generally happens when 
        //The animation is running, and does not point data for that frame)
        private boolean emptyFrame = true;
        public Frame(){
            this.lines = new ArrayList<int[]>();
        }
        //lineList contains already made polylines (x, y) that you want to associate 
        // with this Frame.
        public Frame(ArrayList<int[]> lineList) throws Exception{
            //Should be a non-zero even length
            if(lineList.size() > 0 && lineList.size()%2 == 0){
                lines = lineList;
                emptyFrame = false;
            }
        }
        public void addLines(int[] xArray, int[] yArray){
            // Arrays of different lengths or length 0 are rejected with a message and leave the
            // frame unchanged.
            if(xArray.length>0 && xArray.length == yArray.length){
                lines.add(xArray);
                lines.add(yArray);
                emptyFrame = false;
                if(xArray.length==1){
                    System.err.println("Only 1 point in Frame!");
                }
            }else{
                System.err.println("Frames.AddLines() Array Mismatch or 0 length");
            }
        }
        public boolean isEmpty(){
            return this.emptyFrame;
        }
        
        //Even indices hold the x arrays of the polylines, odd indices the matching y arrays
        public ArrayList<int[]> getLines(){
            return this.lines;
        }
        
    }
    
    /**
     * Sets the image scale for the PenDrawings in the DrawingPanel.  The user must repaint the 
     * DrawingPanel to see the changes made.
     * @param newScale
     */
	public void setImageScale(double newScale){
        //scale it!
        this.imagescalingX = newScale;
        this.imagescalingY = newScale;
    }
    
    public double getImageScaleX(){
        return imagescalingX;
    }
    
    public double getImageScaleY(){
        return imagescalingY;
    }
    public Stroke getSelectedStroke(){
    	return this.selectedStroke;
    }
    public Point getSelectedPoint(){
    	return this.selectedPoint;
    }
    public void setSelectedStroke(Stroke s){
    	this.selectedStroke = s;
    }
    public void setSelectedPoint(Point p){
    	this.selectedPoint = p;
    }
    
    public void setImageScale(double newXScale, double newYScale){
        //scale it! (both axes use the smaller scale)
        this.imagescalingX = newXScale < newYScale?newXScale:newYScale;
        this.imagescalingY = newXScale < newYScale?newXScale:newYScale;
    }
    /**
     * Changes the relative zoom of the drawing panel.  1.0 is 100%, 2.0 is 200%, 
     * and .5 is 50%, etc. Relative meaning how much zoom to add to the current
     * zoom.
     * @param valueOfZoom relative percent of zoom to add to current zoom.
     * @return A string representation for the percent of the zoom
     */
    public String setRelativeZoom(double valueOfZoom){
    	//Change the image scaling
    	imagescalingX *= valueOfZoom;
    	// Only the X scale is multiplied; Y is copied from it so the two stay equal.
    	imagescalingY = imagescalingX; //don't change the aspect ratio.
    	
        //Get the current height and re resize.
        Dimension dim = getTotalWidthAndHeight();

        // The new size is the scaled drawing plus 10% of the current preferred size, so repeated
        // zooms keep adding margin based on the previous size.
        double newXsize = widthPadding + (this.getPreferredSize().getWidth())*0.10 + (dim.getWidth()*imagescalingX);
        double newYsize = heightPadding + (this.getPreferredSize().getHeight())*0.10 + (dim.getHeight()*imagescalingY);
        this.setPreferredSize(new Dimension((int)newXsize,(int)newYsize));
        this.setSize(new Dimension((int)newXsize,(int)newYsize));
        revalidate();
        
        //String representation of the zoom, used to display zoom percent to the user.
        return (String.valueOf((int)(imagescalingX*100))+"%");
    }
    
    //Called to reset the size of the image for use in Swing methods iff the image size
    //or scale is changed outside the use of the GUI interface.
    public void resetSize(){
    //Make sure that the drawings are all up to date with the changes that were made in the
    //Swing interface, so that any recaching done will reflect these changes.
    for(PenDrawing drawing : this.drawings){
    	// Coordinate caches are refreshed before the sizes are read, since getTotalWidthAndHeight
    	// uses each drawing's min and max.
    	drawing.refreshCoordinateCache();
    }
        //Get the current height and re resize.
        Dimension dim = getTotalWidthAndHeight();
        
        double newXsize = widthPadding + (this.getPreferredSize().getWidth())*0.10 + (dim.getWidth()*imagescalingX);
        double newYsize = heightPadding + (this.getPreferredSize().getHeight())*0.10 + (dim.getHeight()*imagescalingY);
        this.setPreferredSize(new Dimension((int)newXsize,(int)newYsize));
        this.setSize(new Dimension((int)newXsize,(int)newYsize));
        revalidate();
        
        
    }

    //used to change the time scaling for animation purposes)
    public void setTimeScale(double timeScaling){
        this.timescaling = timeScaling;
    }
    
    //Centers the image to this nifty panel, then  to move the Graphics object
    //  to start drawing the image according to the translated (-min)*ImageScaling
    private void centerAndTranslateGraphics(Graphics2D g2d, double imageScalingX, double imageScalingY, Rectangle2D bounds){
        
        double centerX = bounds.getCenterX();
        double centerY = bounds.getCenterY();
        
        //What we want to translate the image so that it is aligned in a nice manner.
        Dimension minDim = getOrigin();
        double minX = minDim.getWidth();
        double minY = minDim.getHeight();
        
        Dimension dim = getTotalWidthAndHeight();

        // Moves the drawing's scaled centre onto the centre of the bounds; e.g. a 200-wide drawing
        // at scale 2 in a 500-wide area shifts by -200+250 = 50.
        g2d.translate(-((dim.getWidth()/2.0)*imageScalingX)+centerX,-((dim.getHeight()/2.0)*imageScalingY) + centerY);
        
        //shift by the scaled origin of the drawings
        g2d.translate(-imageScalingX*minX,-imageScalingY*minY);
        //Turn on antialiasing
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
    }
    
    //Clears the underlying rectangle and fills it white, so we don't get the 
    //image superimposed onto the image. 
    private void cleanAndFillBackground(Rectangle2D bounds, Graphics2D g2d){
        
                  
        int minX = (int)bounds.getMinX();
        int minY = (int)bounds.getMinY();
        int width = (int)bounds.getWidth();
        int height = (int)bounds.getHeight();
        
        
        Color oldColor = g2d.getColor();
        // clearRect fills with the background colour, so the white fill afterwards makes the
        // result white whatever that colour is; the previous drawing colour is restored.
        g2d.clearRect(minX,minY, width, height);
        g2d.setColor(Color.WHITE);
        g2d.fillRect(minX,minY, width, height);
        g2d.setColor(oldColor);
    }
    
    //returns the total Width and Height of all the drawings.
    //We need this (as well as the origin) to appropriately scale images
    private Dimension getTotalWidthAndHeight(){
        double minX = Double.MAX_VALUE;
        double minY = Double.MAX_VALUE;
        // With no drawings the result is not meaningful.
        double maxX = -Double.MAX_VALUE;
        double maxY = -Double.MAX_VALUE;
        
        //For loop to get the min and max values for the height and width
        for(PenDrawing drawing : this.drawings){
            double drawingMinX = drawing.getMinX();
            double drawingMinY = drawing.getMinY();
            double drawingMaxX = drawing.getMaxX();
            double drawingMaxY = drawing.getMaxY();
            
            if(drawingMinX < minX) minX = drawingMinX;
            if(drawingMaxX > maxX) maxX = drawingMaxX;
            if(drawingMinY < minY) minY = drawingMinY;
            if(drawingMaxY > maxY) maxY = drawingMaxY;
        }
        // Values are truncated to int, so fractional extents are lost; a zero width or height
        // would make the scale ratios in the callers divide by zero.
        return new Dimension((int)(maxX-minX),(int)(maxY-minY));
    }
    //Used to get the minimum x,y values for all the strokes in order to properly scale
    //and maintain the drawing on the Panel
    private Dimension getOrigin(){
        double minX = Double.MAX_VALUE;
        double minY = Double.MAX_VALUE;
        //For loop to get the min values for x and y
         for(PenDrawing drawing : this.drawings){
            double drawingMinX = drawing.getMinX();
            double drawingMinY = drawing.getMinY();
            
            
            if(drawingMinX < minX) minX = drawingMinX;
            if(drawingMinY < minY) minY = drawingMinY;
            
        }
        // The origin is stored in a Dimension, width meaning min X and height min Y, and is
        // truncated to int.
        return new Dimension((int)minX,(int)minY) ; //absolute x,y origin
    }
    
     /**
     * 
     * Returns a TreeSet clone of the PenDrawings in this DrawingPanel
     * 
     * @return TreeSet of all PenDrawings in this DrawingPanel.
     */
    public Collection<PenDrawing> getPenDrawings(){
        // Returns a shallow clone, so the set can be changed freely but the PenDrawings are shared
        // with this panel.
        return (TreeSet<PenDrawing>)this.drawings.clone();
    }
    /**
     * Displays a drawing in this DrawingPanel given the x and y scaling component.
     * 
     * @param scalingX How much to scale the drawing in the X direction.
     * @param scalingY How much to scale the drawing in the Y direction.
     * @param g2d The Graphics to render the components to (typically the DrawingPanel (this), 
     * but could also be an image or printer context. 
     */
    public void displayDrawing(double scalingX, double scalingY, Graphics2D g2d){
    	Dimension drawingPanelSize = this.getSize();
        double drawingPanelHeight = drawingPanelSize.getHeight();
        double drawingPanelWidth = drawingPanelSize.getWidth();
        Rectangle2D bounds = new Rectangle2D.Double(0,0,drawingPanelWidth,drawingPanelHeight);
        cleanAndFillBackground(bounds,g2d);
        centerAndTranslateGraphics(g2d,scalingX,scalingY,bounds);
        draw(scalingX, scalingY, this.showPointLocations, this.dontShowInitPointX, g2d,this.drawings);
        
        
    }
    
    //returns if the DrawingPanel is configured to display the animation time (UNIX time
    //within the Panel.
    public boolean showAnimationTime(){
        
        return this.showTime;
        
    }
    
    //sets if the DrawingPanel is configured to display the animation time (UNIX time)
    //within the Panel.
    public void setShowAnimationTime(boolean newShowTime){
        this.showTime = newShowTime;
        if(this.isAnimationRunning() && !this.showTime) this.clearTimeStamp = true; //clear this out
    }
    /**
     * 
     * Draws the drawings provided in the current vector onto the drawingFrame/image provided
     * with contextual, spatial, and cosmetic help provided by the remaining parameters:
     * 
     * 
     * @param scalingX How much to scale the drawing in the X direction.
     * @param scalingY How much to scale the drawing in the Y direction.
     * @param showPoints Show the points in the drawing (an X).
     * @param NoShowInitX If true, the initial dot won't be shown. 
     * @param g2d Graphics context to draw to (typically the DrawingPanel).
     * @param drawingsToUse Collection of PenDrawings to draw.
     * 
     */
    public void draw(double scalingX, double scalingY, boolean showPoints, boolean NoShowInitX, Graphics2D g2d,TreeSet<PenDrawing> drawingsToUse){
        //Convert drawing into strokes:
        //temporary TreeSet of the strokes to draw
        TreeSet<Stroke> drawingStrokes = new TreeSet<Stroke>(); 
        for(PenDrawing drawing : drawingsToUse){
            Iterator symbolSetIterator = drawing.getSymbols().iterator();
            while(symbolSetIterator.hasNext()){
                Symbol nextSymbol = (Symbol)symbolSetIterator.next();//type assertion
                if (!nextSymbol.isHidden()){
                	Collection<Stroke> nextSymbolStrokeSet = nextSymbol.getStrokes();
                	drawingStrokes.addAll(nextSymbolStrokeSet);
                }
            }
        }
        //set our stroke to be whatever it was before
        java.awt.Stroke originalStroke = g2d.getStroke();
        //Runs the first pass, which draws all the strokes.
        Iterator<Stroke> strokeIterator = drawingStrokes.iterator(); //use iterator because strokes not ranged
        while(strokeIterator.hasNext()){
        	//set the stroke 
        	g2d.setStroke(originalStroke);
            Stroke nextStroke = strokeIterator.next();
            LinkedList<Point> points = nextStroke.getPointsByTimeStamp();
			// getFirst throws on a stroke with no points, so every visible stroke must contain at
			// least one.
			Point lastPoint = points.getFirst();
			double lastPointX = scalingX*lastPoint.getX();
			double lastPointY = scalingY*lastPoint.getY();
			//we should draw the first point the same color as the
			//ignorable initial point so they will look the same (and also
			//because it is the initial point, so we can see why we need to 
			//ignore it later.
			if(!NoShowInitX){
	            g2d.setColor(this.firstpointColor);
	            g2d.setStroke(new BasicStroke(1.0f));
	            
	            g2d.drawLine((int)lastPointX-crossPixelLength,(int)lastPointY-crossPixelLength,
	                    (int)lastPointX+crossPixelLength,(int)lastPointY+crossPixelLength);
	            g2d.drawLine((int)lastPointX-crossPixelLength,(int)lastPointY+crossPixelLength,
	                    (int)lastPointX+crossPixelLength, (int)lastPointY-crossPixelLength);
	            g2d.setStroke(new BasicStroke());
			}
			// The list returned by getPointsByTimeStamp is consumed by removeFirst here; callers
			// rely on it being a list the stroke can give up.
			points.removeFirst(); //Remove the first point - keep the below distinctions

			//logically group color and stroke settings together
			
    		//If the original stroke is highlighted,. make it blue and bigger
			// this is to provide a cursory visual clue that reflects program response
			// to user action.
            Color strokeColor = Color.BLACK; //default
			if(nextStroke.isHighlighted()){
				strokeColor = new Color(50,50,255);//blue
				g2d.setStroke(new BasicStroke(this.howBold));
			}
			//Makes any selected strokes green and large.
			if(nextStroke.equals(this.selectedStroke)){
				strokeColor = Color.GREEN;
				g2d.setStroke(new BasicStroke(this.howBold));
			}
			g2d.setColor(strokeColor);
			
        	while(true){
                if(points.isEmpty()) {
                    //stroke is empty, draw the last point, then break out of the while loop.
                    if(showPoints){
                        // The cross for the last point is drawn with the stroke as it was on entry
                        // so it does not take the bold width.
                        g2d.setStroke(originalStroke);
                        g2d.setColor(crossColor);
                        g2d.drawLine((int)lastPointX-crossPixelLength,(int)lastPointY-crossPixelLength,
                                (int)lastPointX+crossPixelLength,(int)lastPointY+crossPixelLength);
                        g2d.drawLine((int)lastPointX-crossPixelLength,(int)lastPointY+crossPixelLength,
                                (int)lastPointX+crossPixelLength, (int)lastPointY-crossPixelLength);
                        
                        g2d.setColor(Color.BLACK);
                    }
                    break;
                }
                //if the stroke is still not yet finished, continue grabbing points
                Point nextPoint = points.getFirst();
                points.removeFirst();
                
                //Draw the stroke relative to the current size of the image according to the
                //scalingX and scalingY parameters.
                double nextPointX = nextPoint.getX()*scalingX;
				double nextPointY = nextPoint.getY()*scalingY;
				
                g2d.drawLine((int)lastPointX, (int)lastPointY, (int)nextPointX, (int)nextPointY);
                if(showPoints){
                    // The current stroke is saved because a highlighted or selected line must
                    // return to its bold width after each cross.
                    java.awt.Stroke oldStroke = g2d.getStroke(); //preserve our current stroke
                    g2d.setStroke(originalStroke);
                    g2d.setColor(crossColor);
                    g2d.drawLine((int)lastPointX-crossPixelLength,(int)lastPointY-crossPixelLength,
                            (int)lastPointX+crossPixelLength,(int)lastPointY+crossPixelLength);
                    g2d.drawLine((int)lastPointX-crossPixelLength,(int)lastPointY+crossPixelLength,
                            (int)lastPointX+crossPixelLength, (int)lastPointY-crossPixelLength);
                    g2d.setStroke(oldStroke);
                    g2d.setColor(strokeColor);
                }
                
                lastPointX = nextPointX;
                lastPointY = nextPointY;
            }
        }

        //Runs the second pass, which draws all the Ancillary information
        if(drawAncillaryInfo){
            
            // Ancillary info is drawn for all drawings of the panel, not only those passed in, so
            // it also appears over an animation of a subset.
            for(PenDrawing drawing : this.drawings){
                Iterator symbolSetIterator = drawing.getSymbols().iterator();
                while(symbolSetIterator.hasNext()){
                    Symbol nextSymbol = (Symbol)symbolSetIterator.next();//type assertion
                    nextSymbol.drawAncilliaryInfo(g2d,scalingX,scalingY);
                }
            }
        }
        
        //Draw the cached selected point (if non-null)
        if (this.selectedPoint != null){
        	double centerX = this.selectedPoint.getX();
        	double centerY = this.selectedPoint.getY();
        	// The selected point uses the panel's own scale, not the scalingX and scalingY
        	// parameters, so its position differs when drawing at another scale, as in print.
        	centerX *= imagescalingX;
        	centerY *= imagescalingY;
        	int radius = 8;
        	
        	g2d.setColor(Color.RED);
        	g2d.fillOval((int)(centerX-radius/2.0)
        			, (int)(centerY-radius/2.0), radius, radius);
        }
    }
    /**
     * Creates the action event to all action listeners when something takes place on a stroke
     * in the stroke canvas
     */
    protected void fireActionEvent(String str){
        // Listeners are called on the caller's thread; during animation that is the Timer thread.
        ActionEvent e = new ActionEvent(this,0,str);
        //pass the action event to all of the action listeners
        Iterator actionListenersIterator = actionListeners.iterator();
        while(actionListenersIterator.hasNext()){
            ActionListener next = (ActionListener)actionListenersIterator.next();
            next.actionPerformed(e);
        }
    }
    
    /**
     * Adds an entity to be concerned with changes to the stroke canvas
     * @param a object listening to events
     */
    public void addActionListener(ActionListener a){
        //if it isnt already here, add it
        if(!actionListeners.contains(a)){
            actionListeners.add(a);
        }
    }
    /**
     * Removes an entity to be concerned with changes to the stroke canvas
     * @param a object listening to events
     */
    public void removeActionListener(ActionListener a){
        //if the a object is in the list, remove it
        actionListeners.remove(a);
    }
        
    /**
    * Returns the DrawingPanel's Graphics2D, centered and translated for drawing.
    * @return the DrawingPanels new current context, so it can be drawn on.
    */
   public Graphics2D getDrawingGraphics(){
       // getGraphics returns null when the panel is not displayable, and any translation applied
       // here is lost on the next repaint.
       Graphics2D g2d = (Graphics2D)this.getGraphics();
       Rectangle2D bounds = new Rectangle2D.Double(0,0,this.getWidth(),this.getHeight());
       centerAndTranslateGraphics(g2d, imagescalingX, imagescalingY, bounds);
       return g2d;
   }

   /**
    * This method will be called to provide a print job with the information 
    * it needs to print a page. It should draw the page into the graphics 
    * context g, in the format described by the PageFormat object 
    * pageFormat, zero based index pageIndex. This is implementing an 
    * Interface method. 
    */
	public int print(Graphics arg0, PageFormat pageF, int pageIndex)
			throws PrinterException {
		// Only one page exists; any other index ends the print job.
		if(pageIndex!=0){ printed = false; return Printable.NO_SUCH_PAGE;  }
		else{
			
			Graphics2D printerG2D = (Graphics2D)arg0;
            double scale = .24;
            printerG2D.scale(scale,scale); //printer images are bloody tiny unless you do this. 
            double minX = pageF.getImageableX();
            double minY = pageF.getImageableY();
            double width = pageF.getImageableWidth();
            double height = pageF.getImageableHeight();

            //Have the rectangle ignore scale for now, we will let the 
            //  imageable size handle that.
            Rectangle2D bounds = new Rectangle2D.Double(minX/scale,minY/scale,width/scale,height/scale);
            
            //Turn off double buffering while printing
            boolean wasBuffered = this.isDoubleBuffered();
            this.setDoubleBuffered(false);

            // With scale 0.24 each drawing unit becomes 12.5 printer units, which the 0.24
            // graphics scale brings back to 3 units on the page.
            double scalingX = 3.0/scale;
            double scalingY = 3.0/scale;
            //Centers the panel in the image. Careful not to call it twice...
            this.centerAndTranslateGraphics(printerG2D,scalingX,scalingY,bounds);
            
            // Rotates a quarter turn about the centre of the imageable area, turning the drawing
            // sideways on the page.
            printerG2D.rotate(Math.PI/2.0, width/2.0,height/2.0);
            
            //Draw the drawings in 
            this.draw(scalingX,scalingY,showPointLocations,dontShowInitPointX,printerG2D,this.drawings);
            
	        // On later calls for the same page the image built on the first call is drawn again.
	        if(printed){
	            		//**************work around****************
	            		//Skip drawing the component again when reprinting and draw the image
						// that was constructed the first time print was called.
	        		printerG2D.drawImage(printerImage, 0, 0, null);
	            
	            System.out.println("Reprint!");
	        }
	        else{
	            System.out.println("Initial Print");
	            printerImage = new BufferedImage((int)width,(int)height,BufferedImage.TYPE_INT_ARGB);
	            Graphics2D imageG2D = printerImage.createGraphics();
	            imageG2D.setColor(Color.RED);
	            this.centerAndTranslateGraphics(imageG2D,scalingX,scalingY,bounds);
	            
	    		// Note, the image's drawing is not rotated.
	            this.draw(scalingX,scalingY,showPointLocations,dontShowInitPointX,imageG2D,this.drawings);
	            
	            printerG2D.drawImage(printerImage, 0, 0, null);
	    		
	    		//Show the printed image in a separate window
	            JLabel tempL = new JLabel();
	    		tempL.setIcon(new ImageIcon(printerImage));
	    		JPanel imageP = new JPanel();
	    		imageP.add(tempL);
	    		JFrame tempFrame = new JFrame();
	    		tempFrame.getContentPane().add(imageP);
	    		tempFrame.pack();
	    		tempFrame.setVisible(true);
	    		
	        }
            
            // Set after the first call, so later calls in the same print job reuse
            // printerImage.
            printed = true;
            // Double buffering is restored to what it was before printing.
            this.setDoubleBuffered(wasBuffered);
            
            
            
            return Printable.PAGE_EXISTS;
            
        }
	}

}
