package com.milador.patterncore;

/**
 * Represents a segment area on an Milador pattern. A "segment" is defined as a set of areas each
 * representing a set of pages, typically a book. The segment has uniform page width and 
 * height throughout the segment, but may be laid out differently in terms of books per shelf, pages
 * per book, and shelves per segment. A segment also has a segment number, which determines
 * its position on the pattern.
 *
 */
public class Segment extends PatternContainer {
	/**
	 * Segments are laid out 48 per row: segment 50 is column 2, row 1.
	 */
	public final static int SEGMENT_X = 48;
	public final static int SEGMENT_Y = 48;
	/**
	 * Each segment is 2^23 dots square; x and y are int, so segment ids up to 48 columns keep x
	 * within int range.
	 */
	public final static int SEGMENT_WIDTH = 8388608;
	public final static int SEGMENT_HEIGHT = 8388608;
	private int pagesPerBook;
	private int booksPerShelf;
	private int shelvesPerSegment;
	private PageTemplate template;
	private int address;
	private String name;

	protected Segment() {
	}

	/**
	 * @param template  Template that shall be used for all pages in this segment.
	 * @param pagesPerBook Number of pages per book (background).
	 * @param booksPerShelf Number of books on x axis (background).
	 * @param shelvesPerSegment Number of shelves (books on y axis) (background).
	 * @param address The address of the segment.
	 * @param name The segments name or hint. Could be an ISBN or similar.
	 */
	public Segment(PageTemplate template, int pagesPerBook, int booksPerShelf, int shelvesPerSegment, int address, String name) {
		super(getSegmentBounds(address));
		this.pagesPerBook = pagesPerBook;
		this.booksPerShelf = booksPerShelf;
		this.shelvesPerSegment = shelvesPerSegment;
		this.template = template;
		this.address = address;
		this.name = name;
	}

	public PageTemplate getPageTemplate() {
		return template;
	}

	public int getBooksPerShelf() {
		return booksPerShelf;
	}

	public int getPagesPerBook() {
		return pagesPerBook;
	}

	public int getShelvesPerSegment() {
		return shelvesPerSegment;
	}

	public int getAddress() {
		return address;
	}

	public long getPageWidth() {
		return template.getWidth();
	}

	public long getPageHeight() {
		return template.getHeight();
	}

	/**
	 * Returns a hint or a name for the book (ISBN or similar).
	 */
	public String getName() {
		return name;
	}

	/**
	 * Retrieves a Page at coordinate.
	 */
	public PatternComponent getComponent(PatternCoordinate coordinate) {
		PatternCoordinate delta = bounds.upperLeft;
		// Subtracts the segment origin to get an offset within the segment.
		PatternCoordinate relative = coordinate.relativeCoordinate(delta, false);
		return getRelativeComponent(relative);
	}

	/* (non-Javadoc)
	 * @see com.milador.patterncore.PatternContainer#getRelativeComponent(com.milador.patterncore.PatternCoordinate)
	 */
	public PatternComponent getRelativeComponent(PatternCoordinate coordinate) {
		// Shelf comes from the vertical offset and the page count from the horizontal one, e.g.
		// page width 100 and 10 pages per book: horz 1250 gives page 2 of book 1.
		int shelf = (int) (coordinate.vert / getPageHeight());
		int pageCount = (int) (coordinate.horz / getPageWidth());
		// pagesPerBook and the page width and height must be nonzero or this divides by zero.
		int page = pageCount % pagesPerBook;
		int book = pageCount / pagesPerBook;

		PageAddress address = new PageAddress(this.address, shelf, book, page);
		
		long y = address.getShelf() * getPageHeight();
		long bookWidth = getPagesPerBook() * getPageWidth();
		long x = book * bookWidth + page * getPageWidth();

		PatternCoordinate upperLeft = new PatternCoordinate(x, y);
		PatternCoordinate lowerRight = new PatternCoordinate(x + getPageWidth() - 1, y + getPageHeight() - 1);
		// Page bounds are built relative to the segment and converted to global coordinates; each
		// call returns a new Page, not a stored component.
		PatternArea pageBounds = getBounds().relativeBounds(new PatternArea(upperLeft, lowerRight));
		
		PageTemplate template = this.template;
		return new Page(pageBounds, address, template);
	}

	public static PatternArea getSegmentBounds(int segmentId) {
		int x = SEGMENT_WIDTH * (segmentId % SEGMENT_X);
		// Divides by SEGMENT_Y but the row width is SEGMENT_X; both are 48 so the layout stays a
		// 48-wide grid.
		int y =  SEGMENT_HEIGHT * (segmentId / SEGMENT_Y);
		return new PatternArea(x, y, x + SEGMENT_WIDTH - 1, y + SEGMENT_HEIGHT - 1);
	}

	public String toString() {
		return "Bounds for segment at address " + address + ": " + super.toString()
			+ ", Pages per book: " + pagesPerBook
			+ ", Books per shelf: " + booksPerShelf
			+ ", ShelvesPerSegment: " + shelvesPerSegment
			+ ", Template: " + template + ".";
	}
}
