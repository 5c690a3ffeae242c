/*
 * Stores a stroke's samples in six parallel arrays that start with 16 slots and double when full,
 * with size counting the slots in use. Each coordinate keeps its whole part and its eighths apart,
 * and the two are combined into a float only through Sample.convertToFloat. Bounds are computed on
 * demand and cached, and every change to the coordinates clears the cache so the next getBounds
 * recomputes it. The inner Samples iterator reads the live arrays and size, so it also sees
 * samples added after it was created.
 */
package com.milador.api.core;

import com.milador.patterncore.Styles;

import java.awt.Color;
import java.awt.Shape;
import java.io.Serializable;
import java.util.Arrays;

/**
 * A pen stroke held as arrays of samples: x and y in whole units plus eighths (0 to 7),
 * force and time in milliseconds. Strokes order by start time.
 */
class PenStrokeImpl implements PenStroke, Comparable, Serializable {

    /** Grid size of the samples: one unit of the pattern. */
    static final short DEFAULT_GRID_SIZE = 1;

    /**
     * Number of samples in use. Slots at index size and beyond are spare capacity and hold no
     * sample.
     */
    private int size;
    /**
     * Entry i of each of the six arrays describes the same sample, so they must always grow
     * together.
     */
    private int[] xInt = new int[16];
    private byte[] xFraction = new byte[16];
    private int[] yInt = new int[16];
    private byte[] yFraction = new byte[16];
    private byte[] force = new byte[16];
    private long[] timestamp = new long[16];

    private Color color = Styles.DEFAULT_PENSTROKE_COLOR;
    private float lineWidth = 1.0f;
    private int capCounter;
    private short gridSize = DEFAULT_GRID_SIZE;
    private long transactionId;
    private long penId;
    /**
     * Null when the stroke is empty or after any change. Being transient, it is also null after
     * deserialization, and getBounds rebuilds it.
     */
    private transient Bounds bounds;

    PenStrokeImpl() {
    }

    /**
     * Copies by replaying each sample through addSample, so the new stroke gets its own arrays.
     * The bounds are left to be computed on demand.
     */
    PenStrokeImpl(PenStroke toCopy) {
        for (SampleIterator it = toCopy.getSampleIterator(); it.hasNext();) {
            // The iterator starts before the first sample, so next must run before the getters.
            it.next();
            addSample(it.getXInt(), it.getXFraction(), it.getYInt(), it.getYFraction(), it.getForce(), it.getTimestamp());
        }
        color = toCopy.getColor();
        lineWidth = toCopy.getLineWidth();
        capCounter = toCopy.getCapCounter();
        transactionId = toCopy.getTransactionId();
        penId = toCopy.getPenId();
        gridSize = toCopy.getGridSize();
    }

    public void addSample(int x, byte xFract, int y, byte yFract, byte f, long t) {
        // Doubling keeps appends cheap on average. For example, adding the 17th sample grows all
        // six arrays from 16 to 32 slots.
        if (size == xInt.length) {
            int n = size * 2;
            xInt = Arrays.copyOf(xInt, n);
            xFraction = Arrays.copyOf(xFraction, n);
            yInt = Arrays.copyOf(yInt, n);
            yFraction = Arrays.copyOf(yFraction, n);
            force = Arrays.copyOf(force, n);
            timestamp = Arrays.copyOf(timestamp, n);
        }
        xInt[size] = x;
        xFraction[size] = xFract;
        yInt[size] = y;
        yFraction[size] = yFract;
        force[size] = f;
        timestamp[size] = t;
        size++;
        // A new sample can widen the bounds, so the cached value is dropped.
        bounds = null;
    }

    /**
     * Splits each float into its floor plus the remainder rounded to the nearest eighth. For
     * example, x = 2.95 gives xi 2 and 0.95 × 8 = 7.6, which rounds to 8 and carries to xi 3, xf
     * 0. Negative values floor downward, so -0.5 becomes -1 plus 4 eighths.
     */
    public void addSample(float x, float y, byte f, long t) {
        int xi = (int) Math.floor(x);
        int xf = Math.round((x - xi) * 8);
        if (xf == 8) { xi++; xf = 0; }
        int yi = (int) Math.floor(y);
        int yf = Math.round((y - yi) * 8);
        if (yf == 8) { yi++; yf = 0; }
        addSample(xi, (byte) xf, yi, (byte) yf, f, t);
    }

    public void addSample(int x, int y) {
        addSample(x, (byte) 0, y, (byte) 0, (byte) 0, 0L);
    }

    public int getNumberOfSamples() {
        return size;
    }

    private float x(int i) {
        return Sample.convertToFloat(xInt[i], xFraction[i]);
    }

    private float y(int i) {
        return Sample.convertToFloat(yInt[i], yFraction[i]);
    }

    /**
     * Recomputes only when nothing is cached and at least one sample exists. An empty stroke
     * returns null.
     */
    public Bounds getBounds() {
        if (bounds == null && size > 0) {
            setBounds();
        }
        return bounds;
    }

    public void setBounds() {
        if (size == 0) {
            bounds = null;
            return;
        }
        // Uses the full float coordinates, eighths included, seeded from the first sample.
        float minX = x(0), maxX = minX, minY = y(0), maxY = minY;
        for (int i = 1; i < size; i++) {
            minX = Math.min(minX, x(i));
            maxX = Math.max(maxX, x(i));
            minY = Math.min(minY, y(i));
            maxY = Math.max(maxY, y(i));
        }
        // Width and height are max minus min, so a single-sample stroke gets bounds of zero size
        // at that point.
        bounds = BoundsFactory.create(minX, minY, maxX - minX, maxY - minY);
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float width) {
        this.lineWidth = width;
    }

    /**
     * Start and end are the first and last stored timestamps in insertion order, not the smallest
     * and largest. An empty stroke reports 0 for both.
     */
    public long getStartTime() {
        return size == 0 ? 0 : timestamp[0];
    }

    public long getEndTime() {
        return size == 0 ? 0 : timestamp[size - 1];
    }

    public int getCapCounter() {
        return capCounter;
    }

    public void setCapCounter(int capCounter) {
        this.capCounter = capCounter;
    }

    public short getGridSize() {
        return gridSize;
    }

    public void setGridSize(short gridSize) {
        this.gridSize = gridSize;
    }

    /**
     * Shifts only the whole-unit parts, leaving the eighths unchanged, then drops the cached
     * bounds.
     */
    public void move(int dX, int dY) {
        for (int i = 0; i < size; i++) {
            xInt[i] += dX;
            yInt[i] += dY;
        }
        bounds = null;
    }

    public Shape asShape() {
        return asStrokeShape();
    }

    public StrokeShape asStrokeShape() {
        // Passes copies of only the whole-unit coordinates, trimmed to size. The eighths are
        // dropped, and later changes to this stroke do not reach the shape.
        return new StrokeShape(Arrays.copyOf(xInt, size), Arrays.copyOf(yInt, size), gridSize);
    }

    public long getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(long transactionId) {
        this.transactionId = transactionId;
    }

    public long getPenId() {
        return penId;
    }

    public void setPenId(long penId) {
        this.penId = penId;
    }

    public SampleIterator getSampleIterator() {
        return new Samples();
    }

    /**
     * Orders by start time alone and throws ClassCastException for anything that is not a
     * PenStroke. Two strokes starting at the same time compare as 0 even when equals finds them
     * different.
     */
    public int compareTo(Object o) {
        PenStroke other = (PenStroke) o;
        return Long.compare(getStartTime(), other.getStartTime());
    }

    /** Two strokes are equal when they hold the same samples. */
    public boolean equals(Object o) {
        if (!(o instanceof PenStrokeImpl)) {
            return false;
        }
        PenStrokeImpl p = (PenStrokeImpl) o;
        if (p.size != size) {
            return false;
        }
        for (int i = 0; i < size; i++) {
            // Only the samples are compared. Colour, width, grid size, cap counter and ids play no
            // part.
            if (xInt[i] != p.xInt[i] || yInt[i] != p.yInt[i] || xFraction[i] != p.xFraction[i]
                    || yFraction[i] != p.yFraction[i] || force[i] != p.force[i] || timestamp[i] != p.timestamp[i]) {
                return false;
            }
        }
        return true;
    }

    public int hashCode() {
        // Start time and sample count both follow from the samples, so strokes that are equal
        // under equals always get the same hash.
        return (int) getStartTime() ^ size;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer("PenStroke: " + size + " samples, time " + getStartTime() + "-" + getEndTime()
                + ", bounds " + getBounds());
        for (int i = 0; i < size; i++) {
            sb.append("\n  (" + x(i) + "," + y(i) + ") f=" + force[i] + " t=" + timestamp[i]);
        }
        return sb.toString();
    }

    /** Iterates the samples; it starts before the first one. */
    private class Samples implements SampleIterator, Serializable {
        /**
         * A value of -1 means before the first sample. The current-sample getters read index cur,
         * so next or first must run before them.
         */
        private int cur = -1;

        /**
         * Reads size live, so samples added during iteration are still reached.
         */
        public boolean hasNext() { return cur + 1 < size; }
        public void next() { cur++; }
        /**
         * True from the second sample on, which is when the prev getters, reading cur - 1, are
         * valid.
         */
        public boolean hasPrevious() { return cur > 0; }
        public void previous() { cur--; }
        public void first() { cur = 0; }
        public void last() { cur = size - 1; }

        public int getXInt() { return xInt[cur]; }
        public byte getXFraction() { return xFraction[cur]; }
        public float getX() { return x(cur); }
        public int getYInt() { return yInt[cur]; }
        public byte getYFraction() { return yFraction[cur]; }
        public float getY() { return y(cur); }
        public byte getForce() { return force[cur]; }
        public long getTimestamp() { return timestamp[cur]; }

        /**
         * The peek getters read the following sample without moving, so they are valid only while
         * hasNext is true.
         */
        public int peekXInt() { return xInt[cur + 1]; }
        public byte peekXFraction() { return xFraction[cur + 1]; }
        public float peekX() { return x(cur + 1); }
        public int peekYInt() { return yInt[cur + 1]; }
        public byte peekYFraction() { return yFraction[cur + 1]; }
        public float peekY() { return y(cur + 1); }
        public byte peekForce() { return force[cur + 1]; }
        public long peekTimestamp() { return timestamp[cur + 1]; }

        /**
         * The prev getters read the earlier sample without moving, so they are valid only while
         * hasPrevious is true.
         */
        public int prevXInt() { return xInt[cur - 1]; }
        public byte prevXFraction() { return xFraction[cur - 1]; }
        public float prevX() { return x(cur - 1); }
        public int prevYInt() { return yInt[cur - 1]; }
        public byte prevYFraction() { return yFraction[cur - 1]; }
        public float prevY() { return y(cur - 1); }
        public byte prevForce() { return force[cur - 1]; }
        public long prevTimestamp() { return timestamp[cur - 1]; }
    }
}
