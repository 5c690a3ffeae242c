/*
 * Wraps one pen page. The page is built from protocol page data and a parsed pad description. The
 * pad's areas are sorted into pidget areas, pidget groups, drawing areas and user areas when the
 * page is initiated. The raw strokes are decoded only on first need, mapped into layout
 * coordinates and handed to the areas that contain them. One of the initiate methods must run
 * before anything else, and getPenStrokes and hasPenStrokes trigger the one-time decoding through
 * initiatePage. Lookups of ICR text, values and checked state read the protocol page or the area
 * lists, and rendering goes through the inner Layout class, which gathers strokes from the areas
 * it includes.
 */
package com.milador.api.core;

import com.milador.api.rendering.StrokeRenderer;
import com.milador.infra.core.protocol.ProtocolPage;
import com.milador.infra.core.protocol.Value;
import com.milador.infra.core.protocol.ValueNotFoundException;
import com.milador.patterncore.PageAddress;
import com.milador.patterncore.Pidget;
import com.milador.patterncore.pad.PadAbstractArea;
import com.milador.patterncore.pad.PadDrawingArea;
import com.milador.patterncore.pad.PadLayout;
import com.milador.patterncore.pad.PadPage;
import com.milador.patterncore.pad.PadPageTemplate;
import com.milador.patterncore.pad.PadParser;
import com.milador.patterncore.pad.PadPidgetGroup;
import com.milador.patterncore.pad.PadPosition;
import com.milador.patterncore.pad.PadSegment;
import com.milador.patterncore.pad.PadSpaceDefinition;
import com.milador.patterncore.pad.PadUserArea;
import com.milador.util.Log;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * An instance is unusable until an initiate method has stored its sources and built its area
 * lists; createLogicalPage goes through the same path for pages cut out of this one.
 */
class PageImpl implements Page {

    /**
     * Pidget id that getDrawingAreasPlusDrawingAreaPidget and getPidgetAreasMinusDrawingAreaPidget
     * match by id, while hasDrawingAreaPidget is set by pidget type, so both conditions decide
     * whether a pidget moves between the two area kinds.
     */
    public final int DRAWING_AREA_PIDGET_ID = 0x0001;

    //--------------------------
    // Constants

    static final int BMP = 1;
    /**
     * Format codes for Layout.render(Image, int): BMP selects a byte-indexed image and PNG an int
     * RGB image; render() uses BMP and render(Image) uses PNG.
     */
    static final int PNG = 2;

    //--------------------------
    // Private members

    private ArrayList areas;
    /**
     * pidgetAreas holds PidgetAreaImpl objects and the other three lists hold PageAreaImpl
     * objects; areas concatenates all four in the order pidgets, groups, drawing areas, user
     * areas, and that order decides which area a name lookup returns when names repeat.
     */
    private ArrayList pidgetAreas;
    private ArrayList pidgetGroups;
    private ArrayList userAreas;
    private ArrayList drawingAreas;

    /**
     * These four sources are set once by initiate and passed unchanged to every logical page made
     * by createLogicalPage.
     */
    private PadPage padPage;
    private ProtocolPage protocolPage;
    private PadParserPage padParserPage;
    private PadParser padParser;
    /**
     * Read from the protocol page in initiate; used for getPageAddress, getPageNumber and the text
     * of exceptions.
     */
    private PageAddress pageAddress = null;
    /**
     * Stays null until initiatePage, and also stays null afterwards when decoding yields no
     * strokes or every sample falls outside the parser areas.
     */
    private PenStrokes penStrokes = null;
    /**
     * True as soon as one pidget has type Pidget.DRAWING_AREA; it changes what getPageAreas
     * returns for the drawing-area and pidget-area type codes.
     */
    private boolean hasDrawingAreaPidget = false;
    /**
     * Guards initiatePage so decoding, mapping and area assignment run at most once after a
     * successful pass.
     */
    private boolean pageInitiated = false;
    private boolean areasInitiated = false;
    private Pen pen;
    private PenStrokes styleStrokes;
    private PadLayout padLayout = null;
    /**
     * Set in initiatePage from the stroke format version; log() takes its encoder, so log() needs
     * initiatePage to have got past this point.
     */
    private StrokeFormatFactory strokeFormatFactory = null;
    /**
     * Non-null only for logical pages; initiatePage then uses these strokes as the page strokes
     * and skips raw logging, styling and coordinate mapping.
     */
    private PenStrokes logicalStrokes = null;
    /**
     * Cached result of getPushDataPageAddress; the flag below lets the pen be asked only once,
     * even when the answer is null or the call fails.
     */
    private PageAddress pushDataPageAddress;
    private boolean hasCheckedPushDataPageAddress = false;
    /**
     * Stamped onto freshly decoded strokes in initiatePage and passed on to logical pages.
     */
    private long strokeTransactionId;
    private long strokePenId;
    /**
     * Static, so one instance slot is shared by all pages; log() replaces it with a newly loaded
     * instance on every call.
     */
    private static ICRLog ICRLog;

    //--------------------------
    // Constructors


    public Page createLogicalPage(PenStrokes penStrokes) throws IllegalValueException, PageException {
        // The new page reuses this page's pen, protocol page and pad sources but carries the given
        // strokes, so its initiatePage takes them as they are; its area lists are built fresh and
        // are not shared with this page.
        Page logicalPage = new PageImpl();
        ((PageImpl)logicalPage).initiate(pen,
                                         protocolPage,
                                         padPage,
                                         padParserPage,
                                         padParser,
                                         penStrokes,
                                         strokeTransactionId,
                                         strokePenId);
        return logicalPage;
    }


    /**
     * Initiates the page. When penStrokes is not null, these strokes are used
     * as the strokes of the page instead of decoding the strokes data.
     */
    private void initiate(Pen pen,
                          ProtocolPage protocolPage,
                          PadPage padPage,
                          PadParserPage padParserPage,
                          PadParser padParser,
                          PenStrokes penStrokes,
                          long strokeTransactionId,
                          long strokePenId) throws IllegalValueException, PageException {

        Log.trace(this, "Entering initiate");

        // All four sources are checked before any field is assigned, so a failed call leaves the
        // page as it was; the pen is stored without a check.
        if(protocolPage == null) {
            throw new IllegalValueException("PageImpl.<init>: protocolPage == null");
        }
        if(padPage == null) {
            throw new IllegalValueException("PageImpl.<init>: padPage == null");
        }
        if(padParserPage == null) {
            throw new IllegalValueException("PageImpl.<init>: padParserPage == null");
        }
        if(padParser == null) {
            throw new IllegalValueException("PageImpl.<init>: padParser == null");
        }

        // Null marks a physical page whose strokes are decoded later; a non-null value makes this
        // a logical page.
        this.logicalStrokes = penStrokes;

        this.pen = pen;
        this.protocolPage = protocolPage;
        // The address comes from the protocol page, not from the pad, and is fixed for the life of
        // the page.
        pageAddress = protocolPage.getPageAddress();

        this.padPage = padPage;
        this.padParserPage = padParserPage;
        this.padParser = padParser;

        // Cached so that render, getBounds and the layout size getters do not go back to the pad
        // page.
        padLayout = padPage.getLayout();

        this.strokeTransactionId = strokeTransactionId;
        this.strokePenId = strokePenId;

        // Must come after padParserPage is assigned, since area building reads it; areas exist
        // right away, while strokes wait for initiatePage.
        initiateAreas();

        Log.trace(this, "Leaving constructor");
    }

    /**
     * Initiates the page without logical strokes.
     * Here the conversion of strokes data into PenStroke objects is deferred until the function
     * initiatePage() is called.
     */
    void initiate(Pen pen,
                  ProtocolPage protocolPage,
                  PadPage padPage,
                  PadParserPage padParserPage,
                  PadParser padParser,
                  long strokeTransactionId,
                  long strokePenId) throws IllegalValueException, PageException {

        // Passing null strokes makes this a physical page, so initiatePage decodes the strokes
        // data.
        initiate(pen, protocolPage, padPage, padParserPage, padParser, null, strokeTransactionId, strokePenId);
    }


    /**
     * Rebuilds every list from scratch, so a second call drops the objects and any strokes
     * assigned by an earlier call.
     */
    private void initiateAreas() {

        Log.trace(this, "Entering initiateAreas");

        areas = new ArrayList();
        pidgetAreas = new ArrayList();
        pidgetGroups = new ArrayList();
        drawingAreas = new ArrayList();
        userAreas = new ArrayList();

        // Each parser pidget becomes a PidgetAreaImpl that keeps a back reference to this page.
        Iterator iterator = padParserPage.getPidgets();
        while(iterator.hasNext()) {

            PadParserArea padParserArea = (PadParserArea)iterator.next();
            PidgetAreaImpl pidgetAreaImpl = new PidgetAreaImpl(this, padParserArea);
            // type 0 is a drawing area
            if (pidgetAreaImpl.getType() == Pidget.DRAWING_AREA) {
                // Set for any pidget with the drawing-area type; the flag is never cleared.
                hasDrawingAreaPidget = true;
            }
            pidgetAreas.add(pidgetAreaImpl);
        }

        iterator = padParserPage.getPidgetGroups();
        while(iterator.hasNext()) {
            PadParserArea padParserArea = (PadParserArea)iterator.next();
            // The third argument is the area type code that getPageAreas uses: 512 for pidget
            // groups, 0 for drawing areas and 256 for user areas.
            pidgetGroups.add(new PageAreaImpl(this, padParserArea, 512));
        }

        iterator = padParserPage.getDrawingAreas();
        while(iterator.hasNext()) {
            PadParserArea padParserArea = (PadParserArea)iterator.next();
            drawingAreas.add(new PageAreaImpl(this, padParserArea, 0));
        }

        iterator = padParserPage.getUserAreas();
        while(iterator.hasNext()) {

            PadParserArea padParserArea = (PadParserArea)iterator.next();
            userAreas.add(new PageAreaImpl(this, padParserArea, 256));
        }

        // Concatenation order gives pidgets precedence over groups, groups over drawing areas and
        // drawing areas over user areas in hasPageArea and getPageArea.
        areas.addAll(pidgetAreas);
        areas.addAll(pidgetGroups);
        areas.addAll(drawingAreas);
        areas.addAll(userAreas);
    }

    /**
     * Every public stroke accessor calls this first; after one successful pass it only writes a
     * trace line, and after a failed pass the next call starts over.
     */
    void initiatePage() throws PageException {
        try {
            if(!pageInitiated) {
                // One stream object is passed to the strokes log, the version reader and the
                // decoder in that order.
                ByteArrayInputStream byteArrayInputStream =
                    new ByteArrayInputStream(protocolPage.getStrokesData());
                // Only physical pages write the raw data to the strokes log; logical pages come
                // from strokes their parent page already decoded.
                if (logicalStrokes == null) {
                    logPenStrokes(byteArrayInputStream);
                }
                // The version is read even for logical pages, because the factory chosen here is
                // needed later by log() for its encoder.
                StrokeFormatVersion strokeFormatVersion = new StrokeFormatVersion(byteArrayInputStream);
                StrokeFormatFactory strokeFormatFactory =
                    StrokeFormatFactoryFinder.findStrokeFormatFactory(strokeFormatVersion);
                // A null factory raises IllegalValueException, which the outer catch turns into
                // PageException; pageInitiated stays false, so the next call tries again.
                if(strokeFormatFactory == null) {
                    throw new IllegalValueException("PageImpl.initiatePage(): StrokeFormatFactory == null");
                }
                this.strokeFormatFactory = strokeFormatFactory;

                // Logical strokes are taken as they are, with no style applied and no coordinate
                // mapping.
                if (logicalStrokes != null) {
                    penStrokes = logicalStrokes;
                } else {
                    PenStrokes scaledStrokes = strokeFormatFactory.getStrokeFormatDecoder().decode(byteArrayInputStream);
                    // With no decoded strokes, only a warning is logged; penStrokes stays null,
                    // the page still counts as initiated, and hasPenStrokes returns false.
                    if (scaledStrokes == null) {
                        Log.logWarning("PageImpl.initiatePage(): no strokes in page");
                    } else {
                    // The ids are stamped before mapping because mapPenStrokes copies them from
                    // the scaled strokes onto the filtered set.
                    scaledStrokes.setStrokeTransactionId(strokeTransactionId);
                    scaledStrokes.setStrokePenId(strokePenId);

                    // The pen's own style map wins when present, and otherwise the default style
                    // is applied; styling happens before mapping, which copies each stroke's
                    // colour and line width.
                    if (((PenImpl)pen).hasStyleMap()) {
                        ((PenImpl)pen).getStyleMap().applyStylesToStrokes(scaledStrokes);
                    } else {
                        StyleMap.applyDefaultStyle(scaledStrokes);
                    }
                    // Can still be null when every sample of every stroke fell in a dead zone or
                    // outside all parser areas.
                    penStrokes = mapPenStrokes(scaledStrokes);
                    }
                }
                // Runs before the flag is set, so if assignment throws, the next initiatePage call
                // decodes and assigns again.
                assignPenStrokesToAreas();

                // The flag is set before ICR logging, so a logging failure is only reported and
                // does not undo the initiation.
                pageInitiated = true;

                try {
                    log();
                }
                catch(Exception e) {
                    Log.logError("PageImpl.InitiatePage could not log ICR data. Exception \"" +
                                 e.toString() + "\" caught.");
                }
            }

            Log.trace(this, "Exiting ");
        }
        catch(Exception e) {
            // Any failure, including IllegalValueException from the factory lookup and
            // PageAreaException from assignment, reaches callers as PageException with the cause
            // attached.
            throw new PageException("Could not initiate page", e);
        }
    }

    /**
     * Builds a new set that keeps, for each stroke, only the samples outside dead zones and inside
     * some parser area, moved into layout coordinates. Strokes with no kept sample are dropped,
     * and null rather than an empty set is returned when no stroke survives. Colour, width, cap
     * counter and ids are copied from the source strokes.
     */
    private PenStrokes mapPenStrokes(PenStrokes scaledStrokes) {

        Log.trace(this, "PageImpl.mapPenStrokes(): entering");

        Iterator strokeIterator = scaledStrokes.getIterator();

        PenStrokes filteredPenStrokes = PenStrokesFactory.create();
        filteredPenStrokes.setNonDefaultColor(scaledStrokes.isNonDefaultColor());
        filteredPenStrokes.setMultiWidth(scaledStrokes.isMultiWidth());
        filteredPenStrokes.setStrokeTransactionId(scaledStrokes.getStrokeTransactionId());
        filteredPenStrokes.setStrokePenId(scaledStrokes.getStrokePenId());

        // padParserAreaFound outlives each stroke, so a run of samples in the same area, even
        // across strokes, is tested against that area alone before any full scan.
        boolean allStrokesMissed = true;
        PadParserArea padParserAreaFound = null;

        // for each scaledStroke, map the samples that lie inside a pad parser area to layout coordinates
        PENSTROKES:
        while(strokeIterator.hasNext()) {

            PenStroke scaledStroke = (PenStroke) strokeIterator.next();
            PenStroke filteredStroke = PenStrokeFactory.create();
            boolean strokeMissed = true;

            filteredStroke.setCapCounter(scaledStroke.getCapCounter());
            filteredStroke.setColor(scaledStroke.getColor());
            filteredStroke.setLineWidth(scaledStroke.getLineWidth());
            filteredStroke.setTransactionId(scaledStroke.getTransactionId());
            filteredStroke.setPenId(scaledStroke.getPenId());

            SampleIterator sampleIterator = scaledStroke.getSampleIterator();

            SAMPLES:
            while (sampleIterator.hasNext()) {
                sampleIterator.next();
                int x = sampleIterator.getXInt();
                int y = sampleIterator.getYInt();

                // A dead-zone sample is dropped even if it also lies inside a parser area, and the
                // cached area is left unchanged.
                if (sampleInDeadZone(x, y)) {
                    continue SAMPLES;
                }

                // test the sample against the area found last
                if (padParserAreaFound != null && padParserAreaFound.getBounds().contains(x, y)) {
                    // Worked example of the mapping below: x 120 in an area whose offset left is
                    // 100, with position left 40 and x offset 5, gives 120 - 100 + 40 - 5 = 55; y
                    // 80 with offset top 50 and position top 10 gives 80 - 50 + 10 = 40;
                    // fractions, force and timestamp pass through unchanged.
                    PadPosition padPosition = padParserAreaFound.getPadPosition();
                    PadAbstractArea offsetArea = padParserAreaFound.getOffsetArea();
                    byte xFraction = sampleIterator.getXFraction();
                    byte yFraction = sampleIterator.getYFraction();
                    byte force = sampleIterator.getForce();
                    long timestamp = sampleIterator.getTimestamp();
                    filteredStroke.addSample(
                            x - offsetArea.getLeft() + padPosition.getLeft() - padPosition.getXOffset(),
                            xFraction,
                            y - offsetArea.getTop() + padPosition.getTop(),
                            yFraction,
                            force,
                            timestamp);
                    strokeMissed = false;
                }
                else {
                    // if not, test the sample against all areas
                    Iterator padIter = padParserPage.getPadParserAreas();
                    AREAS:
                    while(padIter.hasNext()) {

                        PadParserArea padParserArea = (PadParserArea)padIter.next();

                        if(padParserArea.getBounds().contains(x, y)) {

                            PadPosition padPosition = padParserArea.getPadPosition();
                            PadAbstractArea offsetArea = padParserArea.getOffsetArea();
                            byte xFraction = sampleIterator.getXFraction();
                            byte yFraction = sampleIterator.getYFraction();
                            byte force = sampleIterator.getForce();
                            long timestamp = sampleIterator.getTimestamp();
                            filteredStroke.addSample(
                                    x - offsetArea.getLeft() + padPosition.getLeft() - padPosition.getXOffset(),
                                    xFraction,
                                    y - offsetArea.getTop() + padPosition.getTop(),
                                    yFraction,
                                    force,
                                    timestamp);

                            strokeMissed = false;

                            // when found, store this padpage area for speed optimization
                            padParserAreaFound = padParserArea;
                            break AREAS;
                        }
                    } // AREAS
                } // else
            } // SAMPLES

            // Empty strokes never reach the result, and allStrokesMissed is cleared by the first
            // stroke that keeps a sample.
            if (!strokeMissed) {
                filteredPenStrokes.addPenStroke(filteredStroke);
                allStrokesMissed = false;
            }
        } // PENSTROKES

        Log.trace(this, "PageImpl.mapPenStrokes(): exiting");

        // The null return is how initiatePage learns that the page has no usable strokes;
        // penStrokes then stays null.
        if (allStrokesMissed) {
            return null;
        }
        else {
            return filteredPenStrokes;
        }
    }

    /**
     * Scans the parser page's dead zones in order and stops at the first frame that contains the
     * point; with no dead zones the answer is false.
     */
    boolean sampleInDeadZone(int x, int y) {

        Iterator iterator = padParserPage.getDeadZones();

        while(iterator.hasNext()) {
            AreaFrame areaFrame = (AreaFrame)iterator.next();

            if(areaFrame.contains(x, y)) {
                return true;
            }
        }
        return false;
    }

    /**
     * With no strokes this returns before marking any area, so areas keep their previous
     * strokesSet state.
     */
    public void assignPenStrokesToAreas() throws PageAreaException {
        if(penStrokes == null) {
            return;
        }

        Iterator iterator = penStrokes.getIterator();
        while(iterator.hasNext()) {
            PenStroke penStroke = (PenStroke)iterator.next();

            assignPenStrokeToAreas(penStroke);
        }

        // After distribution, every area in the combined list, including those that received
        // nothing, is marked as having its strokes set.
        iterator = getPageAreas();
        while(iterator.hasNext()) {
            PageAreaImpl pageAreaImpl = (PageAreaImpl)iterator.next();
            pageAreaImpl.strokesSet(true);
        }
    }

    /**
     * Assigns by priority: the first pidget containing the stroke takes it alone; otherwise every
     * pidget group containing it gets it; only when no group does, every user area and every
     * drawing area containing it get it.
     */
    public void assignPenStrokeToAreas(PenStroke penStroke) throws PageAreaException {
        boolean assigned = false;
        Iterator iterator = getPidgetAreas();
        while(iterator.hasNext()) {
            PidgetAreaImpl pidget = (PidgetAreaImpl)iterator.next();

            if(pidget.penStrokeInArea(penStroke)) {
                assigned = true;
                pidget.addPenStroke(penStroke);

                // Stops at the first matching pidget, so overlapping pidgets never share a stroke
                // and list order picks the winner.
                break;
            }
        }

        if(assigned) {

            return;
        }

        // Groups are not exclusive among themselves; a stroke inside two groups is added to both.
        iterator = getPidgetGroups();
        while(iterator.hasNext()) {
            PageAreaImpl pidgetGroup = (PageAreaImpl)iterator.next();

            if(pidgetGroup.penStrokeInArea(penStroke)) {
                assigned = true;
                pidgetGroup.addPenStroke(penStroke);
            }
        }

        if(assigned) {

            return;
        }

        // User areas and drawing areas are both tried, so one stroke can be added to a user area
        // and to the drawing area around it.
        iterator = getUserAreas();
        while(iterator.hasNext()) {
            PageAreaImpl userArea = (PageAreaImpl)iterator.next();

            if(userArea.penStrokeInArea(penStroke)) {
                userArea.addPenStroke(penStroke);
            }
        }

        // Reached only when neither a pidget nor a group took the stroke.
        iterator = getDrawingAreas();
        while(iterator.hasNext()) {
            PageAreaImpl drawingArea = (PageAreaImpl)iterator.next();

            if(drawingArea.penStrokeInArea(penStroke)) {
                drawingArea.addPenStroke(penStroke);
            }
        }
    }

    /**
     * Reports only whether initiatePage has completed; area lists exist from initiate regardless.
     */
    boolean isInitiated() {
        return pageInitiated;
    }

    //----------------------------
    // Methods required by Page

    public PenStrokes getPenStrokes() throws PageException {
        // Decodes on first use; the result may be null when the page has no usable strokes.
        initiatePage();
        return penStrokes;
    }

    public boolean hasPenStrokes() throws PageException {
        // Decodes on first use, so this can throw PageException just like getPenStrokes.
        initiatePage();
        return penStrokes != null;
    }

    /**
     * Uses the address from the protocol page.
     */
    public String getPageAddress() {
        return pageAddress.toString();
    }

    /**
     * Keeps the pen's push-data address only when its section, segment, shelf and book equal this
     * page's; an APIException leaves it null, and the flag is set either way so the pen is asked
     * only once.
     */
    private PageAddress getPushDataPageAddress() {
        if (!hasCheckedPushDataPageAddress) {
            try {
                PageAddress temporaryPageAddress = ((PenImpl)pen).getPushDataPageAddress();
                if (temporaryPageAddress.getSection() == pageAddress.getSection() &&
                    temporaryPageAddress.getSegment() == pageAddress.getSegment() &&
                    temporaryPageAddress.getShelf() == pageAddress.getShelf() &&
                    temporaryPageAddress.getBook() == pageAddress.getBook()) {
                    pushDataPageAddress = temporaryPageAddress;
                }
            } catch (APIException ae) {}
            hasCheckedPushDataPageAddress = true;
        }
        return pushDataPageAddress;
    }

    /**
     * Gives a page number relative to the push-data address when one applies, otherwise the
     * absolute page number.
     */
    public int getPageNumber() {
        PageAddress temporaryPageAddress= getPushDataPageAddress();
        if (temporaryPageAddress != null) {
            // Example: page 12 with a matching push-data address on page 10 gives 2.
            return pageAddress.getPage() - temporaryPageAddress.getPage();
        }
        return pageAddress.getPage();
    }

    /**
     * Searches through getPageAreas(768), so when a drawing-area pidget exists, that pidget is not
     * returned here; returns null when no id matches.
     */
    private PidgetArea getPidget(short pidgetId) {
        try {
            // 768 is the pidget area type
            Iterator iterator = getPageAreas(768);

            while(iterator.hasNext()) {
                PidgetArea pidgetArea = (PidgetArea)iterator.next();

                if(pidgetArea.getId() == pidgetId)  {
                    return pidgetArea;
                }
            }

        }
        catch(IllegalValueException e) {

            // it should not be possible to cause IllegalValueException from the
            // constant pidget area type.
            throw new RuntimeException(e);
        }

        return null;
    }

    /**
     * Type 3 is checked before the protocol page is consulted, so an id of any other type fails
     * with WrongTypeException, whether or not the id exists.
     */
    public String getICRText(short nICRPidgetId) throws NoSuchPidgetException, WrongTypeException {
        // type 3 is an icr pidget
        if (Pidget.getType(nICRPidgetId) != 3) {
            throw new WrongTypeException("#" + Integer.toHexString(nICRPidgetId) + " is not an icr pidget");
        }
        String str = null;
        Value value = null;
        try {
            // A pidget missing from the protocol page yields an empty string if the pad defines it
            // and NoSuchPidgetException if it does not.
            value = protocolPage.getPidget(nICRPidgetId);
        } catch (ValueNotFoundException vnfe) {
            // If the pidget is not on the protocol page, look for a PidgetArea on the original pad
            if (getPidget(nICRPidgetId) == null) {
                throw new NoSuchPidgetException("#"+Integer.toHexString(nICRPidgetId));
            }
            else {
                // The pidget exists on the pad but has no value
                return "";
            }
        }
        try {
            // The protocol layer's WrongTypeException is turned into this package's
            // WrongTypeException for callers.
            str = value.unicodeValue();
        } catch (com.milador.infra.core.protocol.WrongTypeException wte) {
            throw new WrongTypeException("pidget "+nICRPidgetId + " on " + pageAddress +" not an icr");
        }
        return str;
    }

    /**
     * The id must lie in 8704 to 8959 inclusive (0x2200 to 0x22FF) and be of type 3; failing
     * either check gives WrongTypeException before any lookup.
     */
    public String getValue(short valuePidgetId) throws NoSuchPidgetException, WrongTypeException {
        if ( (valuePidgetId < 8704) || (valuePidgetId > 8959) || (Pidget.getType(valuePidgetId) != 3) ) {
            throw new WrongTypeException("#"+Integer.toHexString(valuePidgetId) + " is not a value-bearing pidget");
        }
        Value value = null;

        try {
            value = protocolPage.getPidget(valuePidgetId);
        } catch (ValueNotFoundException vnfe) {
            // If the pidget is not on the protocol page, look for a PidgetArea on the original pad
            if (getPidget(valuePidgetId) == null) {
                throw new NoSuchPidgetException("#"+Integer.toHexString(valuePidgetId));
            }
            // The pidget exists on the pad but has no value
            return "";
        }
        // Unlike getICRText, the value is returned through toString rather than unicodeValue.
        return value.toString();
    }

    /**
     * Linear scan over the combined list in its fixed order; true on the first equal name.
     */
    public boolean hasPageArea(String name) {

        Log.trace(this, "Entering hasPageArea");

        Iterator iterator = areas.iterator();
        while(iterator.hasNext()) {
            PageArea pageArea = (PageArea)iterator.next();
            if(pageArea.getName().equals(name)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the first area with an equal name in pidget, group, drawing, user order; no match
     * gives NoSuchAreaException.
     */
    public PageArea getPageArea(String name) throws NoSuchAreaException {

        Log.trace(this, "Entering getPageArea");

        Iterator iterator = areas.iterator();
        while(iterator.hasNext()) {
            PageArea pageArea = (PageArea)iterator.next();
            if(pageArea.getName().equals(name)) {
                return pageArea;
            }
        }

        throw new NoSuchAreaException("PageImpl.getPageArea(): area " + name+ " not found");
    }

    /**
     * These iterators come straight from the internal lists, so calling remove on them changes the
     * page's own lists.
     */
    public Iterator getPidgetAreas() {
        return pidgetAreas.iterator();
    }

    public Iterator getPidgetGroups() {
        return pidgetGroups.iterator();
    }

    public Iterator getUserAreas() {
        return userAreas.iterator();
    }

    public Iterator getDrawingAreas() {
        return drawingAreas.iterator();
    }

    public Iterator getPageAreas() {
        return areas.iterator();
    }

    /**
     * Maps a type code to an iterator: 0 drawing areas, 256 user areas, 768 pidget areas, 512
     * pidget groups; codes 0 and 768 move the drawing-area pidget when hasDrawingAreaPidget is
     * set.
     */
    public Iterator getPageAreas(int pageAreaType) throws IllegalValueException {
        switch(pageAreaType) {
            case 0 : // drawing areas
                if (!hasDrawingAreaPidget){
                    return getDrawingAreas();
                }
                else {
                    return getDrawingAreasPlusDrawingAreaPidget();
                }
            case 256 : // user areas
                return getUserAreas();
            // With a drawing-area pidget, this list drops it, while code 0 adds it to the drawing
            // areas.
            case 768 : // pidget areas
                if (!hasDrawingAreaPidget){
                    return getPidgetAreas();
                }
                else {
                    return getPidgetAreasMinusDrawingAreaPidget();
                }
            case 512 : // pidget groups
                return getPidgetGroups();
            // Each listed pidget type is filtered from the full pidget list, drawing-area pidget
            // included, into a fresh list; any code not listed raises IllegalValueException.
            case 1 :
            case 2 :
            case 3 :
            case 5 :
            case 7 :
            case 8 :
            case 10 :
            case 11 :
            case 12 :
            case 13 :

                ArrayList specificAreas = new ArrayList();
                Iterator iterator = getPidgetAreas();
                while(iterator.hasNext()) {
                    PidgetArea pidgetArea = (PidgetArea)iterator.next();
                    if(pidgetArea.getType() == pageAreaType) {
                        specificAreas.add(pidgetArea);
                    }
                }
                return specificAreas.iterator();

            default :
                throw new IllegalValueException("PageImpl.getPageAreas: Illegal PageAreaType: " + pageAreaType);
        }
    }

    /**
     * Works on a copy of drawingAreas and appends only the first pidget with
     * DRAWING_AREA_PIDGET_ID, so the stored list never changes.
     */
    private Iterator getDrawingAreasPlusDrawingAreaPidget() {

        ArrayList areas = new ArrayList(drawingAreas);

        Iterator iterator = getPidgetAreas();
        while(iterator.hasNext()) {
            PidgetArea pidgetArea = (PidgetArea)iterator.next();
            if(pidgetArea.getId() == DRAWING_AREA_PIDGET_ID) {
                areas.add(pidgetArea);
                break;
            }
        }
        return areas.iterator();
    }

    /**
     * Finds the position of the first pidget with DRAWING_AREA_PIDGET_ID and removes that position
     * from a copy; when none matches, the copy is returned whole.
     */
    private Iterator getPidgetAreasMinusDrawingAreaPidget() {

        ArrayList areas = new ArrayList(pidgetAreas);

        int index = 0;
        boolean drawingAreaFound = false;
        Iterator iterator = getPidgetAreas();
        while(iterator.hasNext()) {
            PidgetArea pidgetArea = (PidgetArea)iterator.next();
            if(pidgetArea.getId() == DRAWING_AREA_PIDGET_ID) {
                drawingAreaFound = true;
                break;
            }
            index++;
        }
        if (drawingAreaFound) {
            areas.remove(index);
        }
        return areas.iterator();
    }


    /**
     * Each call builds a new Layout, so exclusions made for one render do not carry over to the
     * next.
     */
    Layout getLayout() {
        return new Layout(this);
    }

    public PadLayout getPadLayout() {
        return padLayout;
    }

    /**
     * Lists each pad drawing area followed by that drawing area's user areas, in pad order.
     */
    private Iterator getPadAreas() {

        Log.trace(this, "Entering getPadAreas");

        ArrayList padAreas = new ArrayList();
        Iterator iterator = padPage.getDrawingAreas();


        while(iterator.hasNext()) {
            PadDrawingArea padDrawingArea = (PadDrawingArea)iterator.next();
            padAreas.add(padDrawingArea);
            Log.trace(this, "PageImpl.getPadAreas: adding drawing area with name " + padDrawingArea.getName());

            Iterator iterator2 = padDrawingArea.getUserAreas();
            while(iterator2.hasNext()) {
                PadUserArea padUserArea = (PadUserArea)iterator2.next();
                padAreas.add(padUserArea);
                Log.trace(this, "PageImpl.getPadAreas: adding user area with name " + padUserArea.getName());
            }
        }
        Log.trace(this, "Leaving getPadAreas");
        return padAreas.iterator();
    }

    /**
     * Attribute lookups go straight to the parser page; nothing is cached here.
     */
    public String getAttribute(String name) {
        return padParserPage.getAttribute(name);
    }

    public Map getAttributes() {
        return padParserPage.getPageAttributes();
    }

    public Map getPagesAttributes() {
        return padParserPage.getPagesAttributes();
    }

    /**
     * Returns the first drawing area of the given pad page, not necessarily the field, whose
     * bounds contain the point; null when none does.
     */
    PadDrawingArea findPadDrawingArea(float x, float y, PadPage padPage) {

        Iterator iterator = padPage.getDrawingAreas();

        while(iterator.hasNext()) {
            PadDrawingArea padDrawingArea = (PadDrawingArea)iterator.next();

            Bounds bounds = BoundsFactory.create(
                    padDrawingArea.getLeft(),
                    padDrawingArea.getTop(),
                    padDrawingArea.getLeft()+padDrawingArea.getWidth(),
                    padDrawingArea.getTop()+padDrawingArea.getHeight());

            if(bounds.contains(x, y)) {
                return padDrawingArea;
            }
        }
        return null;
    }

    /**
     * Looks first for a layout position with the area's exact name. Failing that, it takes the
     * first drawing area whose bounds contain or intersect the area and looks up that drawing area
     * by name instead. It returns null when neither search succeeds.
     */
    PadPosition findPadPosition(PadAbstractArea padAbstractArea) {

        Iterator iterator = padLayout.getPositions();
        String areaName = padAbstractArea.getName();

        while(iterator.hasNext()) {
            PadPosition padPosition = (PadPosition)iterator.next();
            if(padPosition.getName().equals(areaName)) {

                return padPosition;
            }
        }
        // This branch treats the given area as a pidget group for its bounds.
        iterator = padPage.getDrawingAreas();
        while(iterator.hasNext()) {
            PadDrawingArea padDrawingArea = (PadDrawingArea)iterator.next();


            Bounds bounds1 = BoundsFactory.create(
                padDrawingArea.getLeft(),
                padDrawingArea.getTop(),
                padDrawingArea.getWidth(),
                padDrawingArea.getHeight());

            PadPidgetGroup padPidgetGroup = (PadPidgetGroup)padAbstractArea;

            Bounds bounds2 = BoundsFactory.create(
                padPidgetGroup.getLeft(),
                padPidgetGroup.getTop(),
                padPidgetGroup.getWidth(),
                padPidgetGroup.getHeight());

            // check if bounds2 is inside bounds1
            if(bounds1.contains(bounds2)) {
                return findPadPosition(padDrawingArea);
            }
            else {
                // check if bounds2 intersects bounds1
                if(bounds1.intersects(bounds2)) {

                    return findPadPosition(padDrawingArea);
                }
            }
        }

        return null;
    }

    /**
     * Returns null when the page has no strokes; otherwise it draws all page strokes on a white
     * image.
     */
    public Image render() throws Exception {
        PenStrokes pageStrokes = getPenStrokes();
        Image image = null;
        if (pageStrokes == null) {
            return null;
        }
        // The size comes from the pad layout when one exists, and otherwise from the width and
        // height of the stroke bounds.
        int width = padLayout != null ? getLayoutWidth() : (int)getPenStrokes().getBounds().getWidth();
        int height = padLayout != null ? getLayoutHeight() : (int)getPenStrokes().getBounds().getHeight();

        PenStrokes strokes = getPenStrokes();
        StrokeRenderer r = StrokeRenderer.createStrokeRenderer(
                    width,
                    height,
                    Color.white,
                    strokes.isNonDefaultColor());
        r.drawStrokes(getPenStrokes());
        image = r.getImage();

        return image;
    }

    /**
     * The (Image) cast makes the compiler pick the Image overload, which renders with the PNG
     * format.
     */
    public Image renderAsLayout() throws IllegalValueException {

        // Null exclude list and null background: all layout areas are drawn on a fresh white
        // image.
        return renderAsLayout(null, (Image)null);
    }

    public Image renderAsLayout(Image background) throws IllegalValueException {

        return renderAsLayout(null, background);
    }

    public Image renderAsLayout(BufferedImage background) throws IllegalValueException {

        return renderAsLayout(null, background);
    }

    public Image renderAsLayout(String[] excludeList) throws IllegalValueException {

        return renderAsLayout(excludeList, (Image)null);
    }


    /**
     * Each non-null, non-empty name is excluded from a fresh layout; a name that is unknown or
     * listed twice makes excludeLayoutObject throw IllegalValueException, so nothing is rendered.
     */
    public Image renderAsLayout(String[] excludeList, Image background) throws IllegalValueException {

        Layout layout = getLayout();

        int length = 0;
        // A null list behaves like an empty one.
        if(excludeList != null) {
            length = excludeList.length;
        }
        for(int i = 0; i < length; i++) {
            String name = excludeList[i];
            if(name != null && !name.equals("")) {

                layout.excludeLayoutObject(name);
            }
        }
        // Layout.render(Image) creates an RGB image of layout size and draws the background at the
        // origin before the strokes.
        Image image = layout.render(background);

        return image;
    }

    /**
     * Same exclusion handling, but the BufferedImage background itself becomes the drawing surface
     * when it is not null.
     */
    public Image renderAsLayout(String[] excludeList, BufferedImage background) throws IllegalValueException {

        Layout layout = getLayout();

        int length = 0;
        if(excludeList != null) {
            length = excludeList.length;
        }
        for(int i = 0; i < length; i++) {
            String name = excludeList[i];
            if(name != null && !name.equals("")) {

                layout.excludeLayoutObject(name);
            }
        }
        // The returned image is the passed background when one was given, now with the strokes
        // drawn onto it.
        Image image = layout.render(background);

        return image;
    }

    /**
     * format must be BMP or PNG to pick the image type used by Layout.render(Image, int).
     */
    public Image renderAsLayout(String[] excludeList, Image background, int format) throws IllegalValueException {

        Layout layout = getLayout();

        int length = 0;
        if(excludeList != null) {
            length = excludeList.length;
        }
        for(int i = 0; i < length; i++) {
            String name = excludeList[i];
            if(name != null && !name.equals("")) {

                layout.excludeLayoutObject(name);
            }
        }

        // The background is drawn unscaled at the origin, and the strokes are drawn over it.
        Image image = layout.render(background, format);

        return image;
    }

    /**
     * Collects strokes from pidgets, pidget groups and drawing areas; user areas are not part of
     * Layout, so their strokes appear only where a drawing area also holds them.
     */
    public PenStrokes getPenStrokesAsLayout() {

        Layout layout = getLayout();
        PenStrokes penStrokes = layout.getPenStrokes();

        return penStrokes;
    }
    
    /**
     * Excluded names drop their area's strokes from the result; a bad name raises
     * IllegalValueException as in renderAsLayout.
     */
    public PenStrokes getPenStrokesAsLayout(String[] excludeList) throws IllegalValueException {

        Layout layout = getLayout();

        int length = 0;
        if(excludeList != null) {
            length = excludeList.length;
        }
        for(int i = 0; i < length; i++) {
            String name = excludeList[i];
            if(name != null && !name.equals("")) {

                layout.excludeLayoutObject(name);
            }
        }

        PenStrokes penStrokes = layout.getPenStrokes();

        return penStrokes;
    }

    /**
     * Returns the bounds metrics object (position and dimensions) of this page.
     *
     * @return a bounds metrics object that identifies the rectangular position
     * and dimensions of this page.
     */
    public Bounds getBounds() {

        // The page bounds always start at the origin and take the pad layout's width and height.
        Bounds bounds = new BoundsImpl(0, 0, getLayoutWidth(), getLayoutHeight());
        return bounds;
    }

    /**
     * Returns the image name of the pad layout through a new Layout object.
     */
    public String getImage() {

        Layout layout = getLayout();
        String imageName = layout.getImage();

        return imageName;
    }

    /**
     * All pidgets with the id are checked and the first one with strokes gives true;
     * NoSuchPidgetException comes only when no pidget has the id.
     */
    public boolean isChecked(short pidgetId) throws NoSuchPidgetException {

        boolean found = false;

        Iterator iterator = pidgetAreas.iterator();
        while(iterator.hasNext()) {
            PidgetArea pidgetArea = (PidgetArea)iterator.next();
            if(pidgetArea.getId() == pidgetId) {
                found = true;
                if(pidgetArea.hasPenStrokes()) {
                    return true;
                }
            }
        }
        if(!found) {
            throw new NoSuchPidgetException("pidget "+pidgetId+" not present on " + pageAddress);
        }
        return false;
    }

    /**
     * Only the first pidget with an equal name decides the answer, even if later pidgets share
     * that name.
     */
    public boolean isChecked(String pidgetName) throws NoSuchPidgetException {

        Iterator iterator = pidgetAreas.iterator();
        while(iterator.hasNext()) {
            PidgetArea pidgetArea = (PidgetArea)iterator.next();
            if(pidgetArea.getName().equals(pidgetName)) {
                return pidgetArea.hasPenStrokes();
            }
        }
        throw new NoSuchPidgetException("pidget "+pidgetName+" not present on " + pageAddress);
    }

    /**
     * Walks from the page address to a segment, then to that segment's template, and returns true
     * only when the template's canPersistOnCommit is "yes".
     */
    public boolean mayBePersistedOnCommit() {
        try {
            // Element 1 of the address is taken as the segment; a value of 0 gives false at once.
            int segment = pageAddress.getElementValue(1);
            if (segment == 0) {
                return false;
            }

            // If a matching segment names a template that is not found, the search moves on to
            // later segments; any exception is swallowed and gives false.
            PadSpaceDefinition spaceDef = padParser.getPadSpaceDefinition();
            Iterator segments = spaceDef.getSegments();
            while (segments.hasNext()) {
                PadSegment seg = (PadSegment) segments.next();
                if (seg.getAddress() == segment) {
                    String template = seg.getTemplate();
                    Iterator templates = spaceDef.getPageTemplates();
                    while (templates.hasNext()) {
                        PadPageTemplate ptemp = (PadPageTemplate) templates.next();
                        if (ptemp.getName().equals(template)) {
                            // Matching is by exact string equality, so other spellings give false.
                            return (ptemp.getCanPersistOnCommit().equals("yes"));
                        }
                    }
                }
            }
        }
        catch (Exception e) {
        }
        return false;
    }

    /**
     * These getters read the cached pad layout through getPadLayout.
     */
    public int getLayoutWidth() {
        return getPadLayout().getWidth();
    }

    public int getLayoutHeight() {
        return getPadLayout().getHeight();
    }

    public String getLayoutImage() {
        return getPadLayout().getImage();
    }

    /**
     * Example: 0x0312 masked with 0xff00 gives 0x0300, so true; 0x0412 gives 0x0400, so false.
     */
    private static boolean isICRPidget(int pidgetId) {
        if ((pidgetId & 0x0000ff00) == 0x00000300) {
            return true;
        }
        return false;
    }

    /*

    should only be called after initiate

    */
    public void log() throws FileNotFoundException, NoSuchPidgetException, IOException, WrongTypeException, IllegalValueException {

        // Stays 0 when the pen or its data cannot be read; the exception is dropped.
        long penId = 0;
        try {
            penId = pen.getPenData().getPenId();
        }
        catch (Exception nti) {
        }
        
        Log.trace(this, "PageImpl.log() entered");
        try {
            // ICRLog is loaded by name through the system class loader on each call; a missing
            // class only writes a trace line, and any other failure is logged, and log() then
            // returns without writing.
            ICRLog = (ICRLog)ClassLoader.getSystemClassLoader().loadClass("com.milador.api.core.ICRLog").newInstance();
        } catch (java.lang.IllegalAccessException iae) {
            Log.logError("PageImpl.log: could not access ICRLog. Info: " + iae.toString());
            return;
        } catch (java.lang.InstantiationException ie) {
            Log.logError("PageImpl.log: could not instantiate ICRLog. Info: " + ie.toString());
            return;
        } catch (java.lang.ClassNotFoundException cne) {
            Log.trace(this, "PageImpl.log(): com.milador.api.core.ICRLog not available");
            return;
        } catch (Exception e) {
            Log.logError("PageImpl.log(): could not create ICRLog instance. Info: " + e.toString());
            return;
        }

        // Check if log is enabled
        if (ICRLog.enabled()) {

            // strokeFormatFactory is set by initiatePage, which is why log() must follow it.
            StrokeFormatEncoder strokeEncoder = strokeFormatFactory.getStrokeFormatEncoder();

            if (pidgetAreas != null) {

                Log.trace(this, "pidgetAreas != null");

                Iterator pidgetAreaIterator = pidgetAreas.iterator();

                PIDGETS:
                while(pidgetAreaIterator.hasNext()) {

                    Log.trace(this, "pidgetAreaIterator.hasNext()");

                    PidgetArea pidgetArea = (PidgetArea)pidgetAreaIterator.next();
                    if (pidgetArea == null) {
                        continue PIDGETS;
                    }

                    Log.trace(this, "pidgetArea != null");

                    short id = pidgetArea.getId();

                    // ICR pidgets have 0x03 in the high byte of the id
                    if (!isICRPidget(id)) {
                        continue PIDGETS;
                    }

                    // Pidgets without strokes produce no log entry.
                    if (!pidgetArea.hasPenStrokes()) {
                        continue PIDGETS;
                    }

                    Log.trace(this, "pidgetArea.hasPenStrokes()");

                    PenStrokes pidgetPenStrokes = null;
                    try {
                        // A failure here leaves the strokes null, but the entry is still written
                        // with the recognised text.
                        pidgetPenStrokes = pidgetArea.getPenStrokes(false);
                    } catch (Exception e) {
                        // No need to be handled.
                    }

                    // getICRText can throw NoSuchPidgetException or WrongTypeException, which
                    // leave log() at once; initiatePage catches and reports them.
                    ICRLog.log(pageAddress.toString(), penId, id, getICRText(id), pidgetPenStrokes, strokeEncoder);
                }
            }
        }

        Log.trace(this, "closing icrLog");

        // Reached whenever loading succeeded, whether or not logging was enabled.
        if (ICRLog == null) {
            Log.trace(this, "ICRLog == null");
        } else {
            ICRLog.close();
        }

        Log.trace(this, "PageImpl.log() exiting");
    }

    /**
     * Writes the raw strokes data to the strokes log of the pen, if the strokes log is available.
     * @param strm the raw strokes data
     */
    private void logPenStrokes(ByteArrayInputStream strm) {

        // Raw data is logged only when the StrokesLogMap class can be loaded; failures never leave
        // this method, so decoding goes on.
        Log.trace(this, "logPenStrokes() entered");

        try {
            // The class lookup by name comes first, so a missing class gives
            // ClassNotFoundException and only a trace line.
            ClassLoader.getSystemClassLoader().loadClass("com.milador.api.core.StrokesLogMap");
            StrokesLogMap.find(pen.getPenData().getPenId()).writeInputStreamToFile(strm);

        } catch(java.lang.ClassNotFoundException cne) {
            Log.trace(this, "PageImpl.log(): com.milador.api.core.StrokesLogMap not available");
        } catch (Exception e) {
            // Any other failure, such as no log for this pen id, is reported as an error and then
            // ignored.
            Log.logError(" PageImpl.logPenStrokes caught exception " + e.toString());
        }
    }

    /**
     * Builds a red four-corner marker stroke around the bounds, grown by a tenth of the width and
     * height on every side, and renders it.
     */
    public BufferedImage generateBackgroundImage(Bounds bounds) {
        // Create bounds that are 10% larger in each direction
        int x = (int)bounds.getX();
        // Coordinates are truncated to int before the margins are computed.
        int y = (int)bounds.getY();
        int w = (int)bounds.getWidth();
        int h = (int)bounds.getHeight();

        // Integer division: for x 0, y 0, w 200, h 55, dw is 20 and dh is 5, so the corners are
        // (-20,-5), (220,-5), (220,60) and (-20,60).
        int dw = w/10;
        int dh = h/10;

        PenStrokes backgroundMarkerStrokes = PenStrokesFactory.create();
        PenStroke backgroundMarkerStroke = PenStrokeFactory.create();

        backgroundMarkerStroke.addSample(x - dw, y - dh);
        backgroundMarkerStroke.addSample(x + w + dw, y - dh);
        backgroundMarkerStroke.addSample(x + w + dw, y + h + dh);
        backgroundMarkerStroke.addSample(x - dw, y + h + dh);

        backgroundMarkerStroke.setColor(Color.red);

        backgroundMarkerStrokes.addPenStroke(backgroundMarkerStroke);

        // The rendered result is cast to BufferedImage before it is returned.
        BufferedImage bufferedImage = (BufferedImage)backgroundMarkerStrokes.render();
        
        return bufferedImage;
    }


    /**
     * Get an iterator of Page objects. Split this page by default style divider.
     *
     * @return iterator of Page objects, null if there are no dividers.
     * @throws com.milador.api.core.PageException
     * @throws com.milador.api.core.PageAreaException
     */

    public Iterator getLogicalPages() throws PageException, PageAreaException, IllegalValueException {
        // Uses the single divider stroke type 1288 through the int-array overload.
        return getLogicalPages(new int[]{1288});
    }

    /**
     * Builds the divider set from one stroke type; the other overloads use a type list or an area
     * name instead.
     */
    public Iterator getLogicalPages(int dividerStrokeType) throws PageException, PageAreaException, IllegalValueException {
        return getLogicalPages(new DelimiterSet().add(this, dividerStrokeType));
    }

    public Iterator getLogicalPages(String areaName) throws PageException, PageAreaException, NoSuchAreaException {
        return getLogicalPages(new DelimiterSet().add(this, areaName));
    }

    public Iterator getLogicalPages(int[] dividerStrokeTypes) throws PageException, PageAreaException {
        return getLogicalPages(new DelimiterSet().add(this, dividerStrokeTypes));
    }

    /**
     * An empty divider set gives null rather than an empty iterator.
     */
    private Iterator getLogicalPages(DelimiterSet dividerSet) throws PageException {
        if(dividerSet.size() == 0) {
            return null;
        }

        // getPenStrokes may trigger decoding here; each resulting piece becomes a page whose
        // parent is this page, and the iterator is wrapped in EmptyPageFilteringIterator.
        PenStrokes[] subPages = dividerSet.split(getPenStrokes());

        AbstractPageIterator pageIterator = new AbstractPageIterator(subPages) {
            public Page getParent(int pageNumber) {
                return PageImpl.this;
            }
        };
        return new EmptyPageFilteringIterator(pageIterator);
    }

    /**
     * For logical page splitting to know that it is a real page
     *
     * @return false
     */
    public boolean isEmpty() {
        // A page made from real data reports false here.
        return false;
    }

    /**
     * Name-keyed view of the page's pidgets, pidget groups and drawing areas that callers can
     * narrow by excluding names before they collect strokes or render; user areas are not part of
     * it.
     */
    private class Layout {

        /**
         * Each name is in at most one map; moving a name between them keeps the same area object.
         */
        private HashMap includedAreas = new HashMap();
        private HashMap excludedAreas = new HashMap();
        private PageImpl page;
        private PadLayout padLayout;
        private PenStrokes originalPenStrokes;

        /**
         * Areas are put by name in the order pidgets, groups, drawing areas, so a later area with
         * a repeated name replaces the earlier entry.
         */
        public Layout(PageImpl page) {

            Log.trace(this, "LayoutImpl.<init>: entering");

            this.page = page;
            padLayout = this.page.getPadLayout();

            Iterator iterator = page.getPidgetAreas();
            while(iterator.hasNext()) {
                PidgetAreaImpl pidgetAreaImpl = (PidgetAreaImpl)iterator.next();
                includedAreas.put(pidgetAreaImpl.getName(), pidgetAreaImpl);
            }

            iterator = page.getPidgetGroups();
            while(iterator.hasNext()) {
                PageAreaImpl pidgetGroupImpl = (PageAreaImpl)iterator.next();
                includedAreas.put(pidgetGroupImpl.getName(), pidgetGroupImpl);
            }

            iterator = page.getDrawingAreas();
            while(iterator.hasNext()) {
                PageAreaImpl drawingAreaImpl = (PageAreaImpl)iterator.next();
                includedAreas.put(drawingAreaImpl.getName(), drawingAreaImpl);
            }

            Log.trace(this, "LayoutImpl.<init>: exiting");
        }

        /**
         * Only a name that is currently excluded can come back; any other name gives
         * IllegalValueException.
         */
        public void includeLayoutObject(String name) throws IllegalValueException {
            if(excludedAreas.containsKey(name) && !includedAreas.containsKey(name)) {

                Log.trace(this, "Object named " + name + " included in layout");

                Object areaObject = excludedAreas.remove(name);
                includedAreas.put(name, areaObject);
            }
            else {
                throw new IllegalValueException("element named \"" + name + "\" can not be added");
            }
        }

        /**
         * Only a name that is currently included can be excluded; a second exclusion of the same
         * name or an unknown name gives IllegalValueException.
         */
        public void excludeLayoutObject(String name) throws IllegalValueException {
            if(includedAreas.containsKey(name) && !excludedAreas.containsKey(name)) {

                Log.trace(this, "Object named " + name + " removed from layout");

                Object areaObject = includedAreas.remove(name);
                excludedAreas.put(name, areaObject);
            }
            else {
                throw new IllegalValueException("LayoutImpl.removeLayoutObject: element named \"" + name + "\" can not be removed");
            }
        }

        /**
         * Merges the strokes of the included areas in HashMap iteration order; areas that return
         * null strokes are skipped.
         */
        public PenStrokes getPenStrokes() {

            try {
                PenStrokes penStrokes = PenStrokesFactory.create();

                int num = 0;
                Iterator iterator2 = includedAreas.values().iterator();

                while(iterator2.hasNext()) {
                    AreaImpl areaImpl = (AreaImpl)iterator2.next();
                    PenStrokes strokes = areaImpl.getPenStrokes(false);
                    if(strokes != null) {
                        penStrokes.addPenStrokes(strokes);
                        num++;
                    }
                }
                return penStrokes;
            }
            catch(Exception e) {
                // Any exception while gathering is logged and printed, and an empty set is
                // returned instead of null.
                Log.logError("LayoutImpl.getPenStrokes(): Exception \"" + e.toString() + "\" caught");
                e.printStackTrace();
            }

            // on failure, return an empty PenStrokes object.
            return PenStrokesFactory.create();
        }

        public String getImage() {
            return padLayout.getImage();
        }

        /**
         * Render layout with default options:
         * - width and height of image according to layout dimensions
         * - white background
         * @return image with rendered penstrokes
         */
        public Image render() {
            // Defaults to no background and the BMP format, which gives a byte-indexed image.
            return render(null, BMP);
        }

        /**
         * A background given as Image always renders in the PNG format.
         */
        public Image render(Image background) {
            return render(background, PNG);
        }

        /**
         * The image type comes from the format, the image is cleared to white with antialiasing
         * on, the background goes at the origin, and the included strokes are drawn last.
         */
        public Image render(Image background, int format) {

            BufferedImage bufferedImage = null;

            switch(format) {

                case BMP :
                    bufferedImage = new BufferedImage(padLayout.getWidth(), padLayout.getHeight(), BufferedImage.TYPE_BYTE_INDEXED);
                    break;
                case PNG :
                    bufferedImage = new BufferedImage(padLayout.getWidth(), padLayout.getHeight(), BufferedImage.TYPE_INT_RGB);
                    break;
                default :
                    break;
            }

            // Relies on the format having matched BMP or PNG, since only those cases create the
            // image.
            Graphics2D g2d = bufferedImage.createGraphics();
            g2d.setBackground(Color.white);
            g2d.clearRect(0, 0, bufferedImage.getWidth(), bufferedImage.getHeight());

            RenderingHints hints = new RenderingHints(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2d.setRenderingHints(hints);

            // The background is drawn at its own size, with no scaling to the layout dimensions.
            if(background != null) {
                g2d.drawImage(background, 0, 0, null);
            }
            PenStrokes strokes = getPenStrokes();
            drawStrokes(g2d, strokes);

            return bufferedImage;
        }

        /**
         * Draws straight onto the passed image and returns it; only when it is null is a new RGB
         * image of layout size created.
         */
        public Image render(BufferedImage background) {

            BufferedImage bufferedImage = background;
            if(bufferedImage == null) {
                bufferedImage = new BufferedImage(padLayout.getWidth(), padLayout.getHeight(), BufferedImage.TYPE_INT_RGB);
            }
            // No clear follows setBackground, so the existing pixels of a passed image stay under
            // the strokes.
            Graphics2D g2d = bufferedImage.createGraphics();
            g2d.setBackground(Color.white);

            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            PenStrokes strokes = getPenStrokes();
            drawStrokes(g2d, strokes);

            return bufferedImage;
        }

        /**
         * Null strokes draw nothing; each stroke is drawn with its own colour, round caps and
         * round joins.
         */
        private void drawStrokes(Graphics2D g2d, PenStrokes penStrokes) {

            if(penStrokes == null) {
                return;
            }
            Iterator penStrokeIterator = penStrokes.getIterator();
            while(penStrokeIterator.hasNext()) {
                PenStroke penStroke = (PenStroke)penStrokeIterator.next();
                g2d.setColor(penStroke.getColor());
                float lineWidth = penStroke.getLineWidth();
                StrokeShape strokeShape = penStroke.asStrokeShape();
                // The stroke width is the line width times the shape weight, so a line width of 2
                // with weight 1.5 draws 3.0 wide.
                BasicStroke basicStroke = new BasicStroke(lineWidth * strokeShape.getWeight(),
                        BasicStroke.CAP_ROUND,
                        BasicStroke.JOIN_ROUND);
                g2d.setStroke(basicStroke);
                g2d.draw(strokeShape);
            }
        }

        /**
         * These queries only read the two maps and never throw, despite their declared exception.
         */
        public boolean isIncludedLayoutObject(String name) throws IllegalValueException {
            return includedAreas.containsKey(name);
        }

        public boolean isExcludedLayoutObject(String name) throws IllegalValueException {

            return excludedAreas.containsKey(name);
        }

        /**
         * True when the name is known to this layout at all, whether it is currently included or
         * excluded.
         */
        public boolean isAvailableLayoutObject(String name) throws IllegalValueException {

            return includedAreas.containsKey(name) || excludedAreas.containsKey(name);
        }
    }
}
