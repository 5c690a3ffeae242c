/*
 * Holds the strokes of one page area, loading them lazily from the owning page through the
 * subclass's membership test. Three derived views are cached on top of them: strokes shifted so
 * the area's origin is 0,0, strokes cropped to the area bounds, and cropped strokes shifted the
 * same way. Each cache has its own "set" flag. The add methods clear the flags of the derived
 * caches so the next read rebuilds them. Bounds are computed once, in the constructor, from the
 * pad area and pad position.
 */
package com.milador.api.core;

import com.milador.api.rendering.StrokeRenderer;
import com.milador.patterncore.pad.PadAbstractArea;
import com.milador.patterncore.pad.PadPosition;
import com.milador.util.Log;

import java.awt.Color;
import java.awt.Image;
import java.util.Iterator;

public abstract class AreaImpl {
  protected PenStrokes penStrokes = null;
  /**
   * Filled by getPenStrokes(true) and valid only while translatedPenStrokesSet is true.
   */
  protected PenStrokes translatedPenStrokes = null;
  /**
   * Filled by setCroppedPenStrokes and valid only while croppedPenStrokesSet is true.
   */
  private PenStrokes croppedPenStrokes = null;
  private PenStrokes translatedCroppedPenStrokes = null;

  /**
   * Decides, stroke by stroke, whether setPenStrokes keeps a page stroke for this area.
   */
  abstract boolean penStrokeInArea(PenStroke ps);

  /**
   * Runs its body at most once while penStrokesSet stays false. Strokes that pass the filter are
   * merged into any strokes added earlier through addPenStroke rather than replacing them.
   */
  void setPenStrokes(PenStrokes strokes) throws PageAreaException {

    if (penStrokesSet) {
      return; // if penStrokes were already set -> nop
    }
    try {
      //Collect each stroke that is inside the area
      PenStrokes inArea = PenStrokesFactory.create();
      for (Iterator pss = strokes.getIterator(); pss.hasNext();) {
        PenStroke ps = (PenStroke) pss.next();
        if (penStrokeInArea(ps)) {
          inArea.addPenStroke(ps);
        }
      }
      // Even an empty filter result is stored here, so after a successful load penStrokes is never
      // null, even when no stroke falls in the area.
      if (penStrokes == null) {
        penStrokes = inArea;
      } else {
        penStrokes.addPenStrokes(inArea);
      }
      penStrokesSet = true;
      Log.trace(this, "Leaving setPenStrokes");
    } catch (Exception e) {
      // Any failure, including a null stroke collection from the page, leaves penStrokesSet false,
      // so the next read tries the load again.
      throw new PageAreaException("setPenStrokes: exception " + e.toString() + " caught", e);
    }
  }

  /**
   * Each flag marks its matching cache as valid.
   */
  protected boolean penStrokesSet = false;
  protected boolean translatedPenStrokesSet = false;
  private boolean croppedPenStrokesSet = false;
  private boolean translatedCroppedPenStrokesSet = false;

  protected PageImpl page;
  protected PadAbstractArea padArea;
  private PadPosition padPosition;
  /**
   * Placed relative to the left/top of the offset area and fixed at construction. It drives
   * cropping, translation and rendering.
   */
  protected Bounds bounds;

  private String name;
  private int type;

  protected AreaImpl(
    PageImpl p,
    PadAbstractArea pa,
    PadPosition offset,
    int type) {
      // Passing the area as its own offset reference makes the pad area's left/top cancel out, so
      // the bounds start at the pad position's left/top.
      this(p,pa,pa,offset,type);
  }

  /**
   * Bounds are placed relative to the left/top of offsetArea.
   */
  protected AreaImpl(PageImpl p, PadAbstractArea pa, PadAbstractArea offsetArea, PadPosition offset,
      int type) {
    this.page = p;
    this.padArea = pa;
    padPosition = offset;
    this.type = type;

    name = padArea.getName();

    int x = padPosition.getXOffset();
    // Width subtracts the position's x offset and adds one, and height also adds one. For example,
    // width 100 with x offset 10 gives 91, and height 40 gives 41.
    int w = padArea.getWidth() - x + 1;
    int h = padArea.getHeight() + 1;

    // Shifts the position by the pad area's distance from the offset area. For example, position
    // left 5, area left 30 and offset-area left 20 give x_ = 15.
    int x_ = padPosition.getLeft() + padArea.getLeft() - offsetArea.getLeft();
    int y = padPosition.getTop() + padArea.getTop() - offsetArea.getTop();

    Log.trace(this, "AreaImpl.<init> with offsetArea named ", offsetArea.getName());
    Log.trace(this, "AreaImpl.<init> with PadArea named ", name);

    bounds = BoundsFactory.create(x_, y, w, h);

    Log.trace("AreaImpl.<init>: bounds == ", bounds.toString());
    Log.trace(this, "Leaving constructor");
  }

  /**
   * Returns true once the collection exists, even if no page stroke fell in the area. Returns
   * false when loading fails.
   */
  public boolean hasPenStrokes() {
    try {
      if (!penStrokesSet) {
        setPenStrokes(page.getPenStrokes());
      }
      return ((penStrokes == null) ? false : true);
    } catch (Exception ex) {
      return false;
    }
  }

  /**
   * Builds the cropped view from the untranslated strokes, because the area bounds are in those
   * same coordinates. When there are no strokes nothing is built, yet the view is still marked
   * set, so it is not retried.
   */
  void setCroppedPenStrokes() throws PageAreaException {
    try {
      if (croppedPenStrokesSet) {
        return;
      }

      PenStrokes ps = getPenStrokes(false);
      if (ps != null) {
        Iterator psi = ps.getIterator(getBounds());
        Log.trace(this, "setCroppedPenStrokes: area bounds == " + getBounds());
        croppedPenStrokes = PenStrokesFactory.create();
        while (psi.hasNext()) {
          PenStroke pst = (PenStroke) psi.next();
          croppedPenStrokes.addPenStroke(pst);
        }
      }
      croppedPenStrokesSet = true;
    } catch (Exception e) {
      throw new PageAreaException("setCroppedPenStrokes: exception " + e.toString() + " caught",
          e);
    }
    Log.trace(this, "Leaving setCroppedPenStrokes");
  }

  /**
   * Returns the strokes of this area translated so that the area's origin is at 0,0
   * @return PenStrokes
   * @throws PageAreaException
   */
  public PenStrokes getPenStrokes() throws PageAreaException {
    return getPenStrokes(true);
  }

  /**
   * Returns the strokes of this area
   * @param translate boolean ..if true, translate the coordinates to origin
   * @return PenStrokes
   * @throws PageAreaException
   */
  public PenStrokes getPenStrokes(boolean translate) throws PageAreaException {
    // On first use this loads the area's strokes from the page. The translated variant is built
    // once and then reused until an add method clears its flag.
    try {
      if (!penStrokesSet) {
        setPenStrokes(page.getPenStrokes());
      }
      if (penStrokes == null) {
        return null;
      } else if (!translate) {
        return penStrokes;
      } else {
        if (translatedPenStrokesSet) {
          return translatedPenStrokes;
        } //ok, already translated
        // The bounds origin is truncated to int. For example, bounds at 12.0,30.0 move every
        // stroke by -12,-30, which puts the area's left/top at 0,0.
        int dx = (int) -bounds.getX();
        int dy = (int) -bounds.getY();
        translatedPenStrokes = PenStrokesFactory.copy(penStrokes);
        translatedPenStrokes.move(dx, dy);
        translatedPenStrokesSet = true;
        return translatedPenStrokes;
      }

    } catch (Exception ex) {
      // Load and move failures are rethrown as PageAreaException.
      throw new PageAreaException("AreaImpl.getPenStrokes()", ex);
    }
  }

  /**
   * Returns the strokes lying within the area bounds, translated to origin.
   * @return PenStrokes
   * @throws PageAreaException
   */
   public PenStrokes getCroppedPenStrokes() throws PageAreaException {
    return getCroppedPenStrokes(true);
  }

  /**
   * Returns the strokes lying within the area bounds. If translate is true, coordinates are set to origin.
   * @param translate boolean  ..if true, translate the coordinates to origin
   * @return PenStrokes
   * @throws PageAreaException
   */
  public PenStrokes getCroppedPenStrokes(boolean translate) throws PageAreaException {
    // Same caching scheme as getPenStrokes, but built from the cropped view instead of the full
    // stroke set.
    if (!croppedPenStrokesSet) {
      setCroppedPenStrokes();
    }

    if (croppedPenStrokes == null) {
      return null;
    } else if (!translate) {
      return croppedPenStrokes;
    } else {
      if (translatedCroppedPenStrokesSet) {
        return translatedCroppedPenStrokes;
      } //ok, already translated
      int dx = (int) -bounds.getX();
      int dy = (int) -bounds.getY();
      translatedCroppedPenStrokes = PenStrokesFactory.copy(croppedPenStrokes);
      translatedCroppedPenStrokes.move(dx, dy);
      translatedCroppedPenStrokesSet = true;
      return translatedCroppedPenStrokes;
    }
  }

  public PadAbstractArea getPadArea() {
    return this.padArea;
  }

  public String getName() {
    return name;
  }

  public int getType() {
    return type;
  }

  public short getId() {
    // Returns -1 for every area, whatever its type.
    return -1;
  }

  public Bounds getBounds() {
    return bounds;
  }

  /**
   * Checks if the bounds of the PenStrokes are fully contained in this area
   * @param ps
   * @return boolean
   */
  public boolean contains(PenStrokes ps) {
    Log.trace(this, "Entering contains");
    // A null collection, or one without bounds, is never treated as contained.
    if (ps == null) {
      return false;
    }
    Bounds aBounds = getBounds();
    Bounds psBounds = ps.getBounds();
    if (psBounds == null) {
      // strokes without bounds are never contained
      return false;
    }
    // Compares bounding rectangles only, so the whole bounding box of the strokes must lie inside
    // the area.
    return (aBounds.contains(psBounds));
  }

  /**
   * Bounding-box test only: the rectangles can overlap even when no stroke crosses the area.
   */
  public boolean intersects(PenStrokes ps) {
    Log.trace(this, "Entering intersects");
    if (ps == null) {
      return false;
    }
    Bounds aBounds = getBounds();
    Bounds psBounds = ps.getBounds();
    if (psBounds == null) {
      // strokes without bounds never intersect
      return false;
    }
    return (aBounds.intersects(psBounds));
  }

  /**
   * Loads the page strokes first, so the collection holds both page strokes and the added ones.
   * Clearing the three derived flags makes the next read rebuild each view.
   */
  public void addPenStrokes(PenStrokes ps) throws PageAreaException {
    try {
      Log.trace(this, "Entering addPenStrokes");
      if (!penStrokesSet) {
        setPenStrokes(page.getPenStrokes());
      }
      if (penStrokes == null) {
        penStrokes = ps;
      } else {
        penStrokes.addPenStrokes(ps);
      }
      translatedPenStrokesSet = false;
      croppedPenStrokesSet = false;
      translatedCroppedPenStrokesSet = false;
    } catch (Exception ex) {
      throw new PageAreaException("AreaImpl.addPenStrokes: exception " + ex.toString() + " caught",
          ex);
    }
  }

  /**
   * Unlike addPenStrokes, this does not load page strokes. penStrokesSet is left as it is, so a
   * later load merges the page strokes into these.
   */
  public void addPenStroke(PenStroke penStroke) throws PageAreaException {
    try {
      Log.trace(this, "Entering addPenStroke");
      if (penStrokes == null) {
        penStrokes = PenStrokesFactory.create();
      }
      penStrokes.addPenStroke(penStroke);
      translatedPenStrokesSet = false;
      croppedPenStrokesSet = false;
      translatedCroppedPenStrokesSet = false;
    } catch (Exception ex) {
      throw new PageAreaException("AreaImpl.addPenStrokes: exception " + ex.toString() + " caught",
          ex);
    }
  }

  /**
   * Setting true stops page strokes from being loaded, leaving only strokes added directly.
   * Setting false lets the next read load page strokes and merge them into the current collection.
   * The derived caches are not reset either way.
   */
  public void strokesSet(boolean ovveride) {
    penStrokesSet = ovveride;
  }
  

  PadPosition getPadPosition() {
    return padPosition;
  }

  void setPadPosition(PadPosition offset) {
    padPosition = offset;
  }

  /**
   * Draws the untranslated strokes on a white canvas the size of the bounds. Shifting the renderer
   * by minus the bounds origin maps area coordinates to image pixels. Returns null when no strokes
   * are available.
   */
  public Image render() {
    PenStrokes ps = null;
    try {
      ps = getPenStrokes(false);
    } catch (PageAreaException ex) {
      // ignored; nothing is rendered
    }
    if (ps == null) {
      return null;
    }
    Log.trace(this, " area    bounds == " + getBounds());
    Log.trace(this, " strokes bounds == " + ps.getBounds());
    ps.getBounds();
    Bounds bounds = getBounds();

    StrokeRenderer strokeRenderer = StrokeRenderer.createStrokeRenderer(
      (int) bounds.getWidth(),
      (int) bounds.getHeight(),
      Color.white,
      ps.isNonDefaultColor());
    strokeRenderer.translate((int) -bounds.getX(), (int) -bounds.getY());
    strokeRenderer.drawStrokes(ps);
    return strokeRenderer.getImage();
  }

  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append(" bounds: ").append(bounds.toString());
    sb.append(" pad area: ").append(padArea.toString());
    sb.append(" pad position: ").append(padPosition.toString());
    sb.append(" name: ").append(name);
    sb.append(" type: ").append(type);
    return sb.toString();
  }
}
