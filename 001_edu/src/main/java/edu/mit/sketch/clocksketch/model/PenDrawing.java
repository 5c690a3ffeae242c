package edu.mit.sketch.clocksketch.model;

import edu.mit.sketch.clocksketch.analysis.ClockSymbols.Drawings;
import edu.mit.sketch.clocksketch.analysis.ClockSymbols.Symbols;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.TreeSet;

/** 
 * A drawing represents a set of symbols
 */
public class PenDrawing extends Drawing implements Comparable {

	private TreeSet<Symbol> symbolSet;
	
	// Symbol representing all unclassified or unrecognized strokes
	private Symbol unclassifiedSymbol;
	
	// variables for storing bounds of drawing
	private double minX;
	private double minY;
	private double maxX;
	private double maxY;
	
	private Drawings type;
	
	private String actualData;
	
	/**
	 * Constructs an empty drawing with no symbols.
	 */
	protected PenDrawing() {
		symbolSet = new TreeSet<Symbol>();
		
		// Initialize unclassified symbol
		unclassifiedSymbol = new PenSymbol(Symbols.UNCLASSIFIED);
		// The unclassified symbol is in the set from construction. All UNCLASSIFIED strokes merge
		// into it instead of being stored as separate symbols.
		symbolSet.add(unclassifiedSymbol);

		minX = Double.MAX_VALUE;
		minY = Double.MAX_VALUE;
		maxX = -Double.MAX_VALUE;
		maxY = -Double.MAX_VALUE;
		
		type = Drawings.UNKNOWN;
	}
	
	/**
	 * Constructs a drawing with a single symbol.
	 * @param symbol
	 */
	public PenDrawing(Symbol symbol) {
		this();
		
		// Add strokes from unclassified symbol directly to unclassified symbol
		if ( symbol.getSymbolType() == Symbols.UNCLASSIFIED ) {
			unclassifiedSymbol.addStrokes(symbol.getStrokes());
		}
		else {
			symbolSet.add(symbol);
		}
		
		this.refreshCoordinateCache();
	}
	
	
	/**
	 * Constructs a drawing with a symbol and the type of the drawing.
	 * @param symbol
	 * @param typeArg
	 */
	public PenDrawing(Symbol symbol, Drawings typeArg) {
		this(symbol);
		setDrawingType(typeArg);
	}
	
	/**
	 * Constructs a drawing based on a collection of symbols.
	 * @param symbols
	 */
	public PenDrawing(Collection<Symbol> symbols) {
		this();
		ArrayList<Symbol> symbolsToRemove = new ArrayList<Symbol>();
		for ( Symbol symbol : symbols ) {	
			// Add strokes from unclassified symbol directly to unclassified symbol
			if ( symbol.getSymbolType() == Symbols.UNCLASSIFIED ) {
				unclassifiedSymbol.addStrokes(symbol.getStrokes());
				// Unclassified symbols are removed from the caller's collection itself, so the
				// argument must be modifiable and is changed by this constructor.
				symbolsToRemove.add(symbol);
			}
		}
		
		// Remove all unclassified symbols
		for ( Symbol symbol : symbolsToRemove ) {
			symbols.remove(symbol);
		}
		
		symbolSet.addAll(symbols);
		this.refreshCoordinateCache();
	}

	/**
	 * Constructs a drawing based on a collection of symbols and a drawing type.
	 * @param symbols
	 * @param typeArg
	 */
	public PenDrawing(Collection<Symbol> symbols, Drawings typeArg) {
		this(symbols);
		setDrawingType(typeArg);
	}
	

	/**
	 * Adds a new symbol to the drawing, if it is not already present.
	 * 
	 * @param newSymbol
	 * @return true if the symbol was successfully added, false otherwise.
	 */
	public boolean addSymbol(Symbol newSymbol) {
		// Add strokes from unclassified symbol directly to unclassified symbol
		if ( newSymbol.getSymbolType() == Symbols.UNCLASSIFIED ) {
			boolean added = addUnclassifiedSymbol(newSymbol);
			this.refreshCoordinateCache();
			return added;
		}
		
		// TreeSet decides duplicates with Symbol's ordering, so a symbol that compares equal to
		// one already present is rejected and the bounds stay unchanged.
		boolean returnValue = symbolSet.add(newSymbol);
		if ( returnValue == true ) {
			this.compareAndUpdateMinMax(newSymbol);
		}

		return returnValue;
	}
	
	public boolean addSymbols(Collection<Symbol> newSymbols) {
		// Like the constructor, this removes UNCLASSIFIED symbols from the caller's collection
		// after merging their strokes.
		ArrayList<Symbol> symbolsToRemove = new ArrayList<Symbol>();
		Iterator<Symbol> symIter = newSymbols.iterator();
		while ( symIter.hasNext() ) {
			Symbol symbol = symIter.next();
				
			// Add strokes from unclassified symbol directly to unclassified symbol
			if ( symbol.getSymbolType() == Symbols.UNCLASSIFIED ) {
				addUnclassifiedSymbol(symbol);
				symbolsToRemove.add(symbol);
			}
		}
		
		// Remove all unclassified symbols
		for ( int i = 0; i < symbolsToRemove.size(); i++ ) {
			newSymbols.remove(symbolsToRemove.get(i));
		}
		
		boolean returnValue = symbolSet.addAll(newSymbols);

		if ( returnValue == true || !symbolsToRemove.isEmpty() ) {
			this.refreshCoordinateCache();		
		}
		return returnValue;
	}
	
	public boolean addUnclassifiedSymbol(Symbol newSymbol) {
		// clearSymbols sets this to null, so the unclassified symbol is recreated here on the
		// first unclassified add afterwards.
		if ( unclassifiedSymbol == null ) {
			System.out.println("adding unclassified symbol");
			unclassifiedSymbol = new PenSymbol(Symbols.UNCLASSIFIED);
			symbolSet.add(unclassifiedSymbol);
		}
		
		// Retrieve strokes from symbol
		Collection<Stroke> strokes = newSymbol.getStrokes();
		
		// Add strokes to unclassified symbol
		return unclassifiedSymbol.addStrokes(strokes);
	}
	
	public void forceResorting() {
		// Symbols are cloned out, cleared and reinserted because a TreeSet places each element
		// only when it is added. After a symbol's ordering key changes, this is how to make
		// iteration, first() and last() match the new order.
		TreeSet<Symbol> tmp = (TreeSet<Symbol>) symbolSet.clone();
		Iterator<Symbol> iterator = tmp.iterator();
		
		symbolSet.clear();
		
		while ( iterator.hasNext() ) {
			symbolSet.add(iterator.next());
		}
	}
	
	/**
	 * Removes a symbol from the drawing.
	 * 
	 * @param symbolIn
	 * @return true if the symbol was removed successfully, false otherwise.
	 */
	public boolean removeSymbol(Symbol symbolIn) {
		// The unclassified symbol may be removed only while it holds no strokes.
		if ( (symbolIn == this.unclassifiedSymbol) && (this.unclassifiedSymbol.getStrokes().size() != 0) ) {
			System.err.println("Cannot remove unclassified symbol");
			return false;
		}

		boolean returnValue = symbolSet.remove(symbolIn);
		if ( returnValue == true && symbolIn == this.unclassifiedSymbol ) {
			this.unclassifiedSymbol = null;
		}
	
		if ( returnValue == true ) {
			// Reset min/max values
			this.refreshCoordinateCache();
		}

		return returnValue;
	}
	
	/**
	 * Empties out the entirety of the symbols list.
	 */
	public void clearSymbols() {
		symbolSet.clear();
		// After this, getStartOfDrawing and getEndOfDrawing return 0 until something is added.
		unclassifiedSymbol = null;
		this.resetMinMaxValues();
	}

	/**
	 * Returns the TreeSet of symbols in the drawing
	 * 
	 * @return The symbol TreeSet
	 */
	public TreeSet<Symbol> getSymbols() {
		return symbolSet;
	}
	
	public void refreshCoordinateCache() {
		this.resetMinMaxValues();
		
        Iterator symbolSetIterator = symbolSet.iterator();
        while ( symbolSetIterator.hasNext() ) {
            Symbol nextSymbol = (Symbol) symbolSetIterator.next();
            this.compareAndUpdateMinMax(nextSymbol);
        }	
	}
	
	public double getWidth() {
		return maxX - minX;
	}
	
	public double getHeight() {
		return maxY - minY;
	}
	
	public TreeSet<Stroke> getStrokes() {
		// Strokes from all symbols, hidden ones included, are merged. Any that compare equal under
		// Stroke's ordering appear once.
		TreeSet<Stroke> drawingStrokes = new TreeSet<Stroke>();
        Iterator symbolSetIterator = this.getSymbols().iterator();
        while ( symbolSetIterator.hasNext() ) {
            Symbol nextSymbol = (Symbol) symbolSetIterator.next();
            Collection<Stroke> nextSymbolStrokeSet = nextSymbol.getStrokes();
            drawingStrokes.addAll(nextSymbolStrokeSet);
        }
 		return drawingStrokes;
	}
	
	public void extrapolateMissingValues() {
		TreeSet<Stroke> strokes = new TreeSet<Stroke>();
        Iterator symbolSetIterator = this.getSymbols().iterator();
        while ( symbolSetIterator.hasNext() ) {
            Symbol nextSymbol = (Symbol) symbolSetIterator.next();
            Collection<Stroke> nextSymbolStrokeSet = nextSymbol.getStrokes();
            strokes.addAll(nextSymbolStrokeSet);
        }
        
        // Iterate over strokes extrapolating missing values
        Iterator<Stroke> strokeSetIterator = strokes.iterator();
        while ( strokeSetIterator.hasNext() ) {
        	Stroke nextStroke = strokeSetIterator.next();
        	nextStroke.extrapolateMissingValues();
        }
	}
	
	public String getActualData() {
		return actualData;
	}
	
	public void setActualData(String actualDataArg) {
		actualData = actualDataArg;
	}


	private void compareAndUpdateMinMax(Symbol symbol) {
		// Hidden symbols never widen the cached bounds.
		if ( symbol.isHidden() == true ) {
			return;
		}
		
		double symbolMaxX = symbol.getMaxXCoordinate();
		double symbolMaxY = symbol.getMaxYCoordinate();
		double symbolMinX = symbol.getMinXCoordinate();
		double symbolMinY = symbol.getMinYCoordinate();

		if (symbolMinX < minX) {
			minX = symbolMinX;
		}
		
		if (symbolMinY < minY) {
			minY = symbolMinY;
		}
		
		if (symbolMaxX > maxX) {
			maxX = symbolMaxX;
		}
		
		if (symbolMaxY > maxY) {
			maxY = symbolMaxY;
		}
		
	}
	
	private void resetMinMaxValues() {
		minX = Double.MAX_VALUE;
		minY = Double.MAX_VALUE;
		maxX = -Double.MAX_VALUE;
		maxY = -Double.MAX_VALUE;
	}
	
	public double getMinX() {
		return minX;
	}
	
	public double getMinY() {
		return minY;
	}
	
	public double getMaxX() {
		return maxX;
	}
	
	public double getMaxY() {
		return maxY;
	}
	
	public Drawings getDrawingType() {
		return type;
	}
	
	public void setDrawingType(Drawings typeArg) {
		type = typeArg;
	}
	
	public long getStartOfDrawing() {
		// Start comes from the first symbol in set order. An empty set gives 0.
		if(symbolSet.isEmpty()) {
			return 0;
		} else {
			return symbolSet.first().getStartOfSymbol();
		}
	}
	
	public long getEndOfDrawing() {
		// End is the latest end of any symbol, as a symbol with no strokes sorts last and ends at -1.
		// An empty set gives 0.
		long end = 0;
		for(Symbol symbol : symbolSet) {
			end = Math.max(end, symbol.getEndOfSymbol());
		}
		return end;
	}
	
   public BufferedImage createBufferedImageDrawing() {
        // Bounds are rebuilt here from visible symbols only. They stay that way after the image is
        // returned.
        resetMinMaxValues();

        TreeSet<Stroke> drawingStrokes = new TreeSet<Stroke>();
        Iterator symbolSetIterator = symbolSet.iterator();
        while ( symbolSetIterator.hasNext() ) {
            Symbol nextSymbol = (Symbol) symbolSetIterator.next();

            // Don't add symbols to the clock drawing if they're hidden
            if ( nextSymbol.isHidden() == true ) {
                continue;
            }

            Collection<Stroke> nextSymbolStrokeSet = nextSymbol.getStrokes();
            drawingStrokes.addAll(nextSymbolStrokeSet);

            // Update the bounds of the drawing with this symbol
            this.compareAndUpdateMinMax(nextSymbol);
        }

        // Determine the width/height of the drawing
        double imageWidth = maxX - minX;
	    double imageHeight = maxY - minY;

	    // Create drawing Buffered image, translate and draw item
        BufferedImage drawing = new BufferedImage(Math.max(1, (int) imageWidth), Math.max(1, (int) imageHeight), BufferedImage.TYPE_INT_ARGB);
	    Graphics2D g2d = (Graphics2D) drawing.getGraphics();
	    // Shifting by -minX, -minY puts the top-left of the bounds at pixel (0,0), so stroke
	    // coordinates can be drawn as they are.
	    g2d.translate(-minX, -minY);
	    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        // Iterate over strokes and add them to the drawing
        Iterator<Stroke> strokeIterator = drawingStrokes.iterator();
        while ( strokeIterator.hasNext() ) {
            Stroke nextStroke = strokeIterator.next();

            LinkedList<Point> points = nextStroke.getPointsByTimeStamp();

            // Grab the first point and remove it from the linked list, set it as the last point
            Point lastPoint = points.getFirst();
            double lastPointX = lastPoint.getX();
            double lastPointY = lastPoint.getY();
            points.removeFirst();

            // Iterate over remaining points and draw them
            while ( !points.isEmpty() ) {
                Point nextPoint = points.getFirst();
                points.removeFirst();

                double nextPointX = nextPoint.getX();
                double nextPointY = nextPoint.getY();

                // Point coordinates are truncated to int for each segment, so a one-point stroke
                // draws nothing.
                g2d.drawLine((int) lastPointX, (int) lastPointY, (int) nextPointX, (int) nextPointY);

                lastPointX = nextPointX;
                lastPointY = nextPointY;
            }
        }

	    return drawing;
	}


	public void rotateDrawing(){
		
		// centerY is the drawing's height (maxY - minY), taken from the cached bounds before any
		// point moves.
		double centerY = this.getMaxY()-this.getMinY();
		
		// Iterate through all symbols
		for(Symbol symbol : symbolSet){
			// Iterate through all strokes
			Collection<Stroke> strokes = symbol.getStrokes();
			for(Stroke stroke : strokes){
				LinkedList<Point> points = stroke.getPointsByTimeStamp();
				for(Point point: points){
					double x = point.getX();
					double y = point.getY();
					// Reflects y about centerY, then swaps the axes. Both branches give 2*centerY
					// - y, and y == centerY is left unchanged. For example, with centerY 100, y
					// 130 becomes 70 and y 40 becomes 160; the new x is that value and the new y
					// is the old x.
					if (y>centerY){
						y = centerY - (y-centerY);
					}
					else if (y<centerY){
						y = centerY * 2.0 - y;
					}
					point.setX(y);
					point.setY(x);
				}
				((PenStroke)stroke).refreshCoordinateCache();
			}
			((PenSymbol)symbol).refreshCoordinateCache();
		}
		// Strokes and symbols refresh their own caches above, so the drawing bounds are recomputed
		// last from their new coordinates.
		this.refreshCoordinateCache();
		
		
		
	}
	
	public ClockFaceSymbol getClockFaceSymbol() {
		ClockFaceSymbol clockface = null;
		// Returns the first ClockFaceSymbol in set order, or null if there is none.
		for(Symbol symbol : symbolSet) {
			if(symbol instanceof ClockFaceSymbol) {
				clockface = (ClockFaceSymbol) symbol;
				return clockface;
			}
		}
		
		return null;
	}
	
	public int compareTo(Object other) {
		if(other == this) return 0;
		// Drawings are ordered by start time. Anything that is not a PenDrawing compares as equal.
		if(other instanceof PenDrawing) {
			PenDrawing drawingO = (PenDrawing) other;
			long thisTimeStamp = this.getStartOfDrawing();
			long oTimeStamp = drawingO.getStartOfDrawing();
			
			if(oTimeStamp > thisTimeStamp) return -1;
			if(oTimeStamp < thisTimeStamp) return 1;
			else return 0;
			
		}
		return 0;
	}
	
	public String toString() {
		return "Type: " + type + " Size: " + symbolSet.size();
	}
 
 
}
