/*
 * A Page with no content. It keeps only its page number and answers every other query with an
 * empty value: empty strings, maps or iterators, zero sizes, false, or null. Because hasPenStrokes
 * is false, EmptyPageFilteringIterator skips such pages. It reports itself empty and not to be
 * persisted on commit.
 */
package com.milador.api.core;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

public class EmptyPageImpl implements Page {

  private int pageNumber = 0;
  private String pageAddress = null;
  
  public EmptyPageImpl(int pageNumber) {
    super();
    this.pageNumber = pageNumber;
  }

  /**
   * Returns null instead of a logical page, and AbstractPageIterator.next would return that null
   * unchanged.
   */
  public Page createLogicalPage(PenStrokes logicalStrokesToRemove) throws PageException,
      IllegalValueException {
    return null;
  }

  /**
   * Returns an empty string for any name.
   */
  public String getAttribute(String name) {
    return "";
  }

  public Map getAttributes() {
    return Collections.EMPTY_MAP;
  }

  /**
   * Returns null rather than an empty rectangle, so callers that read the bounds must check for
   * null.
   */
  public Bounds getBounds() {
    return null;
  }

  public String getICRText(short pidgetFid) throws NoSuchPidgetException, WrongTypeException {
    return "";
  }

  public String getImage() {
    return "";
  }

  public int getLayoutHeight() {
    return 0;
  }

  public int getLayoutWidth() {
    return 0;
  }

  /**
   * All four getLogicalPages overloads return an empty iterator, whatever filter they are given.
   */
  public Iterator getLogicalPages() throws PageException, PageAreaException, IllegalValueException {
    return Collections.EMPTY_LIST.iterator();
  }

  public Iterator getLogicalPages(int type) throws PageException, PageAreaException,
      IllegalValueException {
    return Collections.EMPTY_LIST.iterator();
  }

  public Iterator getLogicalPages(String logicalPageName) throws PageException,
      PageAreaException, NoSuchAreaException {
    return Collections.EMPTY_LIST.iterator();
  }

  public Iterator getLogicalPages(int[] logicalPageIds) throws PageException, PageAreaException,
      NoSuchAreaException {
    return Collections.EMPTY_LIST.iterator();
  }

  public String getPageAddress() {
    return "";
  }

  /**
   * Returns null instead of throwing NoSuchAreaException, even though hasPageArea reports false
   * for every name.
   */
  public PageArea getPageArea(String name) throws NoSuchAreaException {
    return null;
  }

  public Iterator getPageAreas() {
    return Collections.EMPTY_LIST.iterator();
  }

  public Iterator getPageAreas(int type) throws IllegalValueException {
    return Collections.EMPTY_LIST.iterator();
  }

  public int getPageNumber() {
    return pageNumber;
  }

  public Map getPagesAttributes() {
    return Collections.EMPTY_MAP;
  }

  /**
   * Returns null, not an empty collection. hasPenStrokes returning false lets callers avoid
   * reading it.
   */
  public PenStrokes getPenStrokes() throws PageException {
    return null;
  }

  public PenStrokes getPenStrokesAsLayout() {
    return null;
  }

  public PenStrokes getPenStrokesAsLayout(String[] layoutNames) throws IllegalValueException {
    return null;
  }

  /**
   * Returns null, unlike getPageAreas, which returns an empty iterator. DelimiterSet.add(Page,
   * int[]) checks for null before iterating.
   */
  public Iterator getPidgetAreas() {
    return null;
  }

  /**
   * Value and ICR text are empty strings for any pidget, and isChecked is false.
   */
  public String getValue(short pidgetFid) throws NoSuchPidgetException, WrongTypeException {
    return "";
  }

  public boolean hasPageArea(String name) {
    return false;
  }

  public boolean hasPenStrokes() throws PageException {
    return false;
  }

  public boolean isChecked(short pidgetFid) throws NoSuchPidgetException {
    return false;
  }

  public boolean isEmpty() {
    return true;
  }

  public boolean mayBePersistedOnCommit() {
    return false;
  }

  /**
   * Returns null, so there is no image to draw.
   */
  public Image render() throws Exception {
    return null;
  }

  /**
   * Every renderAsLayout overload returns null, whatever background or layout names it receives.
   */
  public Image renderAsLayout() throws IllegalValueException {
    return null;
  }

  public Image renderAsLayout(Image personalBackground) throws IllegalValueException {
    return null;
  }

  public Image renderAsLayout(String[] layoutNames) throws IllegalValueException {
    return null;
  }

  public Image renderAsLayout(BufferedImage personalBackground) throws IllegalValueException {
    return null;
  }

  public Image renderAsLayout(String[] layoutNames, Image personalBackground)
      throws IllegalValueException {
    return null;
  }

  public Image renderAsLayout(String[] layoutNames, BufferedImage personalBackground)
      throws IllegalValueException {
    return null;
  }

}
