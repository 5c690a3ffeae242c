/*
 * Collects delimiter strokes from page areas, ordered by start time, and splits another stroke
 * collection into groups between them. Strokes can be added by area type, name, pidget ids or a
 * single area, and each area contributes its strokes if it has any. A sorted list copy of the set
 * is built lazily for binary search and dropped whenever a stroke is added. split places each
 * stroke in one of size()+1 groups.
 */
package com.milador.api.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

public class DelimiterSet {

  /**
   * Reduces the long difference to its sign so it is never truncated to int. Strokes with equal
   * start times compare equal, so the TreeSet keeps only the first of them.
   */
  private static final Comparator gPenStrokeTimeStampComparator = new Comparator() {

      public int compare(Object a, Object b) {
        PenStroke psA = (PenStroke) a;
        PenStroke psB = (PenStroke) b;
        long comparison = psA.getStartTime() - psB.getStartTime();
        if (comparison < 0) {
          return -1;
        }
        else if (comparison > 0) {
          return 1;
        } else {
          return 0;
        }
      }
    };

  private SortedSet delimiterSet = new TreeSet(gPenStrokeTimeStampComparator);

  /**
   * List copy of delimiterSet used for Collections.binarySearch. Null means it must be rebuilt.
   */
  private List delimiterList = null;

  public DelimiterSet() {
  }

  public DelimiterSet add(Page page, int type) throws PageAreaException, IllegalValueException {
    Iterator pa = page.getPageAreas(type);
    while (pa.hasNext()) {
      add((PageArea)pa.next());
    }
    return this;
  }

  public DelimiterSet add(Page page, String name) throws PageAreaException, NoSuchAreaException {
    return add(page.getPageArea(name));
  }

  /**
   * Adds only pidget areas whose id appears in ids. Sorting a copy leaves the caller's array
   * untouched. A null pidget iterator adds nothing.
   */
  public DelimiterSet add(Page page, int[] ids) throws PageAreaException {
    // Sort a copy of the array
    int[] sorted_ids = new int[ids.length];
    System.arraycopy(ids, 0, sorted_ids, 0, ids.length);
    Arrays.sort(sorted_ids);
    // Add relevant pidgets
    Iterator pa_iter = page.getPidgetAreas();
    while (pa_iter != null && pa_iter.hasNext()) {
      PageArea pa = (PageArea)pa_iter.next();
      if (Arrays.binarySearch(sorted_ids, pa.getId()) >= 0) {
    	  add(pa);
      }
    }
    return this;
  }

  public DelimiterSet add(PageArea pa) throws PageAreaException {
    if (pa.hasPenStrokes()) {
      PenStrokes ps = pa.getPenStrokes();
      for (Iterator psIterator = ps.getIterator(); psIterator.hasNext();) {
        PenStroke delimiterCandidate = (PenStroke)psIterator.next();
        delimiterSet.add(delimiterCandidate);
        // Every added stroke drops the list so getDelimiterList rebuilds it.
        delimiterList = null;
      }
    }
    return this;
  }

  public int size() {
      return delimiterSet.size();
  }

  private List getDelimiterList() {
    if (delimiterList == null) {
      delimiterList = new ArrayList(delimiterSet);
    }
    return delimiterList;
  }

  /**
   * Collections.binarySearch here uses the strokes' natural ordering, not the start-time
   * comparator. A hit at index i maps to group i+1, and a miss maps to its insertion point. For
   * example, with two delimiters, a stroke that falls between them gets insertion point 1 and goes
   * to group 1, while one matching the second delimiter gets index 1 and goes to group 2.
   */
  private int getIndex(PenStroke ps) {
    int insPoint = Collections.binarySearch(getDelimiterList(),ps);
    if (insPoint < 0) {
      return -insPoint - 1;
    } else {
      return (insPoint+1);
    }

  }

/** Splits the PenStrokes into groups separated by the delimiter strokes
 *  @param penStrokes the PenStrokes structure to be split
 *
 * @throws PageException if the splitting fails
 * @return the split PenStrokes array, or null if there are no delimiters
 */
  public PenStrokes[] split(PenStrokes penStrokes) throws PageException {
    // With no delimiters the result is null rather than a single group.
    if (delimiterSet.isEmpty()) { return null; }
		// n delimiters give n+1 groups, all created up front, so a group with no strokes is empty
		// rather than null.
		PenStrokes[] split = new PenStrokes[delimiterSet.size()+1];
		for (int i = 0; i < split.length; i++) {
			split[i] = PenStrokesFactory.create();
		}
    for (Iterator psi = penStrokes.getIterator(); psi.hasNext();) {
      PenStroke ps = (PenStroke)psi.next();
      split[getIndex(ps)].addPenStroke(ps);
    }
    return split;
  }

}
