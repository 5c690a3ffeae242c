/*
 * Maps points of one fixed square pattern space to the segments placed in it and to the pages
 * inside those segments. Each added segment is stored twice: in a map keyed by its integer address
 * for address lookups, and in a PatternContainer spanning SPACE_BOUNDS for coordinate lookups. A
 * page found by address gets its rectangle computed from the segment's shelf, book and page
 * geometry, while a page found by coordinate is fetched from the container and then from the
 * segment. Template lookups by id or name scan the segments' templates.
 */
package com.milador.patterncore;

import java.util.HashMap;

/**
 * A <code>SpaceDefinition</code> is a mapping between coordinates in a total pattern space 
 * and the structure of that space as defined by segments, shelves, books and pages. 
 */
public class SpaceDefinition {

	/**
	 * The container built over these bounds is the one every segment is added to and checked
	 * against for overlap.
	 */
	public static final PatternArea SPACE_BOUNDS = new PatternArea(0, 0, 0x18000000, 0x18000000);	
	public static final long MARGIN = 32;
	
	private String version = null;
	private PatternContainer space = new PatternContainer(SPACE_BOUNDS);
	private HashMap segments = new HashMap();

    public SpaceDefinition() { }
    public SpaceDefinition(String s) { this.version = s; }

	/**
	 * Both static accessors throw unconditionally, so a SpaceDefinition can only be obtained
	 * through a constructor.
	 */
	public static SpaceDefinition getSpaceDefiniton() {
		throw new RuntimeException("Deprecated method.");
	}
	
	public static SpaceDefinition getSpaceDefinition() {
		throw new RuntimeException("Deprecated method.");
	}

	/**
	 * The overlap check runs before the address check, and either failure throws before anything
	 * is stored, so a rejected segment is never added to the map or the container.
	 */
	void setSegment(int id, Segment segment) {
		PatternComponent[] components = space.getComponents(segment.getBounds());
		if(components.length > 0) {
    		throw new RuntimeException("Segments must not overlap.");
		}
		
		Segment oldSegment = getSegment(id);
		if(oldSegment != null) {
		    throw new RuntimeException("Duplicate address definition; no two segments can have the same address.");
		}

		segments.put(new Integer(id), segment);
		this.space.add(segment);
	}
	
	public void addSegment(Segment segment) {
		setSegment(segment.getAddress(), segment);
	}
	
	public void removeSegment(int id) {
		segments.remove(new Integer(id));
	}
	
	/**
	 * The cast holds because setSegment is the only place that adds to the container, and it adds
	 * only segments.
	 */
	public Segment getSegment(PatternCoordinate coordinate) {
		return (Segment)space.getComponent(coordinate);
	}

	public Segment getSegment(PageAddress address) {
		return getSegment(address.getSegment());
	}
	
    private Segment getSegment(int segmentId) {
        return (Segment)segments.get(new Integer(segmentId));
    }
	
	public Segment[] getSegments() {
		return (Segment[])segments.values().toArray(new Segment[0]);
	}
	
	/**
	 * The same coordinate is passed on to the segment, which returns the component holding it.
	 */
	public Page getPage(PatternCoordinate coordinate) {
		Segment segment = getSegment(coordinate);
		return (Page)segment.getComponent(coordinate);
	}

	public Page getPage(PageAddress address) throws InvalidPageAddressException {
		Segment segment = getSegment(address.getSegment());
		if (segment == null) {
			throw new InvalidPageAddressException("Segment " + address.getSegment() + " is undefined.");
		}
		int shelf = address.getShelf();
		int book = address.getBook();
		int page = address.getPage();
		// Each index must be below the matching count of the segment, or the address is refused
		// before any geometry is computed.
		if(page >= segment.getPagesPerBook() || book >= segment.getBooksPerShelf() || shelf >= segment.getShelvesPerSegment()) {
		    throw new InvalidPageAddressException("Address overflow");
		}
		// Pages are laid out with one row per shelf and each book as a run of pagesPerBook pages;
		// e.g. page width 100, height 200, 4 pages per book, shelf 2, book 1, page 3 gives y =
		// 400, x = 1*400 + 3*100 = 700, and the inclusive rectangle is (700,400)-(799,599).
		long h = segment.getPageHeight();
		long y = address.getShelf() * h;
		long w = segment.getPageWidth();
		long w2 = segment.getPagesPerBook() * w;
		long x = book * w2 + page * w;
		PatternCoordinate ul = new PatternCoordinate(x, y);
		PatternCoordinate lr = new PatternCoordinate(x + w - 1, y + h - 1);
		PatternArea bounds = new PatternArea(ul, lr);
		// The x and y above start at zero for the segment's first page and leave out the segment's
		// own position; the rectangle goes through relativeBounds of the segment bounds before the
		// Page is built.
		bounds = segment.getBounds().relativeBounds(bounds);
		PageTemplate tp = segment.getPageTemplate();
		return new Page(bounds, address, tp);
	}
	
	public PageAddress getPageAddress(PatternCoordinate coordinate) {
		Page p = getPage(coordinate);
		return p.getPageAddress();
	}
	
	public PageTemplate getPageTemplate(PatternCoordinate coordinate) {
		Page p = getPage(coordinate);
		return p.getPageTemplate(); 
	}
	
	public PageTemplate getPageTemplate(PageAddress address) throws InvalidPageAddressException {
		Page p = getPage(address);
		return p.getPageTemplate();
	}
	
	/**
	 * This returns the first match in HashMap iteration order, which is unspecified, and returns
	 * null when no segment's template has the id.
	 */
	public PageTemplate getPageTemplate(int id) {
		Segment[] segs  = this.getSegments();
		for(int i=0; i<segs.length; i++) {
			PageTemplate pt = segs[i].getPageTemplate();
			if(pt.getId() == id) 
				return pt;		
		}
		return null;
	}

	/**
	 * Matching is by name through equals on the argument, returning the first match in HashMap
	 * order or null.
	 */
	public PageTemplate getPageTemplate(String name) {
		Segment[] segs  = this.getSegments();
		for(int i=0; i<segs.length; i++) {
			PageTemplate pt = segs[i].getPageTemplate();
			if(name.equals(pt.getName())) 
				return pt;		
		}
		return null;
	}

	public String getVersion() {
	    return this.version;	
	}
	
	public void setVersion(String s) {
	    this.version = s;	
	}
	
	/**
	 * The segments are appended one after another with no separator, and null map values are
	 * skipped.
	 */
	public String toString() {
	    StringBuffer s = new StringBuffer();
        s.append("Space definition version: " + this.version);
	    Segment[] segs = (Segment[])this.segments.values().toArray(new Segment[0]);
	    for(int i=0; i<segs.length; i++) {
            if(segs[i] != null) {
                s.append(segs[i]);
            }
        }
    	return s.toString();		    
	}
	
}
