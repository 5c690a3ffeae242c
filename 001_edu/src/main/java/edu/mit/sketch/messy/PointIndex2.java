/*
 * Indexes points with attached items so an exact point can be found by binary search and removed.
 * Each point gets a row in a Colt matrix holding x, y and its insertion index, plus matching
 * entries in two parallel lists, so matrix row i, point i and item i describe the same point. A
 * sorted view of the live rows, ordered by x then y, is built lazily and dropped after any add,
 * remove or growth. indexOf returns positions in that sorted view, and remove(Point2D) maps them
 * back through the stored index column.
 */
package edu.mit.sketch.messy;

import cern.colt.Sorting;
import cern.colt.function.IntComparator;
import cern.colt.matrix.DoubleFactory2D;
import cern.colt.matrix.DoubleMatrix1D;
import cern.colt.matrix.DoubleMatrix2D;
import cern.colt.matrix.doublealgo.DoubleMatrix1DComparator;
import cern.colt.matrix.impl.DenseDoubleMatrix1D;

import java.awt.geom.Point2D;
import java.util.ArrayList;

public class PointIndex2<T>
{
    /**
     * The third column keeps each row's storage index so a row can be traced back after sorting.
     */
    private static final int NCOLS = 3;

    // size of the list
    private int size = 0;

    // Original data, in insertion order.
    private ArrayList<Point2D> m_pointObjs;
    /**
     * Only the first size rows are live; later rows are spare capacity that sorting and searching
     * never read.
     */
    private DoubleMatrix2D     m_points;
    private ArrayList<T>       m_items;

    // Matrix of distances between points
    private DoubleMatrix2D m_dists;

    // Points sorted by x,y
    private DoubleMatrix2D m_sortedPoints;
    
    public PointIndex2 (int initialCapacity)
    {
        m_points = DoubleFactory2D.dense.make(initialCapacity, NCOLS, Double.NaN);
        m_pointObjs = new ArrayList<Point2D>(initialCapacity);
        m_items = new ArrayList<T>(initialCapacity);
    }

    public void addPoint (Point2D pt, T item)
    { addPoint(pt.getX(), pt.getY(), item); }

    public ArrayList<Point2D> getPoints ()
    { return m_pointObjs; }

    public ArrayList<T> getItems ()
    { return m_items; }

    public boolean remove (Point2D point)
    {
        int index = indexOf(point.getX(), point.getY());
        if (index < 0)
            return false;

        // index is a sorted position; column 2 of that sorted row gives the storage row to delete.
        remove((int) m_sortedPoints.get(index, 2));

        return true;
    }

    public void remove (int i)
    {
        m_items   .remove(i);
        m_pointObjs.remove(i);

        DoubleMatrix2D newPart;

        // Shifts later rows up one place and renumbers column 2; removing row 1 of 4 moves rows 2
        // and 3 to 1 and 2 and relabels them 1 and 2.
        newPart = m_points.viewPart(i+1, 0, size - i - 1, NCOLS);
        m_points.viewPart(i, 0, size - i - 1, NCOLS).assign(newPart);
        for (int j = i; j < size - 1; j++)
            m_points.set(j, 2, j);

        if (m_dists != null) {
            newPart = m_dists.viewPart(i+1, i+1, size - i - 1, size - i - 1);
            m_dists.viewPart(i, i, size - i - 1, size - i - 1).assign(newPart);
        }

        size--;

        // The sorted view holds the old row order, so it must be rebuilt.
        invalidateSort();
    }

    public int indexOf (double x, double y)
    {
        makeSortedViews();
        // Searches sorted positions 0 to size-1 inclusive; a missing point yields a negative
        // result, which remove(Point2D) treats as absent.
        return Sorting.binarySearchFromTo(0, size - 1, new SearchComparitor(x,y));
    }

    public DoubleMatrix2D getSortedOnXY ()
    {
        if (m_sortedPoints == null)
            makeSortedViews();
        return m_sortedPoints;
    }

    public void addPoint (double x, double y, T item)
    {
        // Grows before writing row size; a capacity of 0 becomes 1 and 10 becomes 16.
        m_points = ensureCapacity(m_points, size + 1, NCOLS);

        // columns: x, y, insertion index
        m_points.set(size, 0, x);
        m_points.set(size, 1, y);
        m_points.set(size, 2, size);

        m_pointObjs.add(new Point2D.Double(x, y));
        m_items.add(item);

        if (m_dists != null) {
            m_dists = ensureCapacity(m_dists, size + 1, size + 1);

            for (int i = 0; i < size; i++) {
                double x1 = m_points.get(i,0);
                double y1 = m_points.get(i,1);
                double dist = Math.sqrt((x1-x)*(x1-x) + (y1-y)*(y1-y));
                m_dists.set(size, i, dist);
                m_dists.set(i, size, dist);
            }
        }
        
        size++;

        invalidateSort();
    }

    public T getItem (int n)
    { return m_items.get(n); }
        
    private void invalidateSort ()
    {
        m_sortedPoints = null;
    }
        
    private class SearchComparitor implements IntComparator {
        DoubleMatrix1D m_pt;
        public SearchComparitor (double x, double y) {
            m_pt = new DenseDoubleMatrix1D(new double[]{x, y});
        }
    
        /**
         * Only i2 is used; a negative result means the probe row sorts before the target.
         */
        public int compare (int i1, int i2) {
            // Compares the sorted row at i2, which is the probe index used by
            // binarySearchFromTo, with the target.
            return pointComparitor.compare(m_sortedPoints.viewRow(i2), m_pt);
        }
    }

    /**
     * Orders by x, then by y, returning 0 only when both coordinates are equal, which is what lets
     * indexOf find exact matches.
     */
    public static DoubleMatrix1DComparator pointComparitor = new DoubleMatrix1DComparator() {
        public int compare (DoubleMatrix1D m1, DoubleMatrix1D m2) {
            double x1 = m1.get(0);
            double x2 = m2.get(0);
            if (x1 < x2) return -1;
            else if (x1 == x2) {
                double y1 = m1.get(1);
                double y2 = m2.get(1);
                return y1 < y2 ? -1 : (y1 == y2 ? 0 : 1);
            }
            return 1;
        }
    };

    private void makeSortedViews ()
    {
        if (m_sortedPoints == null) {
            DoubleMatrix2D temp = m_points.viewPart(0, 0, size, NCOLS);
            // The returned view is backed by m_points, so a replaced or shifted m_points makes it
            // stale.
            m_sortedPoints = cern.colt.matrix.doublealgo.Sorting.mergeSort.sort(temp, pointComparitor);
        }
    }
                
    public boolean ensureCapacity (int min)
    {
        int origSize = m_points.rows();
        m_points = ensureCapacity(m_points, min, NCOLS);
        // Growth shows as a changed row count, because ensureCapacity returns the same matrix when
        // nothing grows.
        boolean grown = (m_points.rows() != origSize);

        if (grown) {
            if (m_dists != null) {
                m_dists = ensureCapacity(m_dists, min, min);
            }
            invalidateSort();
        }

        return grown;
    }

    /**
     * Returns the number of values to grow to, given the minimum and found
     * values.
     */
    private static int ensureHowMany (int min, int old)
    {
        int n = old;
        if (min > old) {
            // Grows by about half plus one, or to min if that is larger; old 10 with min 11 gives
            // 16, with min 30 gives 30.
            n = (old*3)/2 + 1;
            if (n < min)
                n = min;
        }
        return n;
    }

    private static DoubleMatrix2D ensureCapacity(DoubleMatrix2D matrix,
            int minRows, int minCols)
    {
        int oldRows = matrix.rows();
        int oldCols = matrix.columns();

        int nRows = ensureHowMany(minRows, oldRows);
        int nCols = ensureHowMany(minCols, oldCols);

        if (nRows == oldRows && nCols == oldCols)
            return matrix;

        // like() gives a matrix of the same kind; old contents go into its top-left corner.
        DoubleMatrix2D newMatrix = matrix.like(nRows, nCols);
        newMatrix.viewPart(0, 0, oldRows, oldCols).assign(matrix);

        return newMatrix;
    }
    
}
