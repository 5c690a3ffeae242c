/*
 * Keeps a session's actions in a list sorted by their natural order, alongside a map from id to
 * action and the header data: sketchers, recorded media and each sketcher's device dpi. add and
 * addLoad insert an action only after recursively inserting the actions it is made of, so parts
 * always precede wholes; addLoad also hands each new action to the factory. loadFile reads the XML
 * element by element with sorting delayed until the end, resolving each arg by id against the
 * actions already read. write emits the header, then each action after its parts, so every arg
 * names an earlier element, as loading requires.
 */
package edu.mit.sketch.toolkit;

import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import edu.jalvadex.hammond.sketch.shapes.TArc;
import edu.jalvadex.hammond.sketch.shapes.TEllipse;
import edu.jalvadex.hammond.sketch.shapes.TLine;
import edu.jalvadex.hammond.sketch.shapes.TPoint;
import edu.jalvadex.hammond.sketch.shapes.TText;
import edu.mit.sketch.language.edits.EditGesture;
import edu.mit.sketch.language.shapes.DrawnShape;
import edu.mit.sketch.language.shapes.MultimodalAction;
import edu.mit.sketch.language.shapes.RArc;
import edu.mit.sketch.language.shapes.RLine;
import edu.mit.sketch.language.shapes.RRectangle;
import edu.mit.sketch.language.shapes.Stroke;
import edu.mit.sketch.language.speech.Phrase;
import edu.mit.sketch.language.speech.Silence;
import edu.mit.sketch.language.speech.Speech;
import edu.mit.sketch.language.speech.Word;

/**
 * The record of a sketching session: every action (points, strokes, shapes, speech, edits) in
 * time order, who sketched, the media recorded, and the study and domain. Its file form is XML:
 * <pre>
 * &lt;sketch id="..." study="..." domain="..."&gt;
 *   &lt;sketcher id="..." nickname="..." dpiX="..." dpiY="..."/&gt;
 *   &lt;media id="..." type="audio" start="..." filename="..."/&gt;
 *   &lt;point id="..." time="..." x="..." y="..."/&gt;
 *   &lt;shape id="..." type="Stroke" time="..." start="..."&gt;&lt;arg type="Point"&gt;point id&lt;/arg&gt;...&lt;/shape&gt;
 *   &lt;shape id="..." type="Line" time="..."&gt;&lt;arg type="Point" name="p1"&gt;id&lt;/arg&gt;...&lt;/shape&gt;
 *   &lt;speech id="..." kind="word" word="..." start="..." time="..."/&gt;
 *   &lt;edit id="..." type="Delete" time="..."&gt;&lt;arg name="trigger"&gt;id&lt;/arg&gt;&lt;arg&gt;id&lt;/arg&gt;&lt;/edit&gt;
 * &lt;/sketch&gt;
 * </pre>
 * An arg names an action given earlier in the file. Other attributes of an element are the
 * action's properties (e.g. author, source).
 */
public class MultimodalActionHistory
{
    /**
     * Attribute names that the reader and writer handle explicitly. They are never copied to or
     * from an action's free-form properties, so a property with one of these names is not written,
     * and such an attribute is not stored as a property.
     */
    private static final Set<String> RESERVED = new HashSet<String>(Arrays.asList(
        "id", "type", "types", "time", "start", "name", "x", "y", "origX", "origY", "width", "height",
        "extent", "text", "laysInk", "complete", "subStrokeOf", "kind", "word", "form", "acousticScore"));

    /**
     * A fresh random id per history; loadFile replaces it with the file's id when the root element
     * has one.
     */
    private UUID m_id = UUID.randomUUID();
    private String m_studyName;
    private String m_domainName;
    /**
     * Kept sorted by the actions' natural order except while sorting is delayed. m_byId holds the
     * same actions by id, and addInternal is the one place that updates both.
     */
    private List<MultimodalAction> m_actions = new ArrayList<MultimodalAction>();
    private Map<UUID, MultimodalAction> m_byId = new HashMap<UUID, MultimodalAction>();
    private SketcherIndex m_sketchers = new SketcherIndex();
    private MediaIndex m_media = new MediaIndex();
    /**
     * Maps a sketcher id to {dpiX, dpiY}.
     */
    private Map<String, float[]> m_dpi = new LinkedHashMap<String, float[]>();
    private MultimodalActionFactory m_factory;
    /**
     * While true, addInternal skips the sort after each add; loadFile sets it for the whole file.
     */
    private boolean m_sortDelayed = false;

    public MultimodalActionHistory()
    {
    }

    public MultimodalActionHistory(MultimodalActionFactory factory)
    {
        // No actions exist yet, so the factory receives none here; later addLoad calls reach it.
        setMultimodalActionFactory(factory);
    }

    public MultimodalActionHistory(String studyName, String domainName, Set<String> sketchers)
    {
        m_studyName = studyName;
        m_domainName = domainName;
        for (String s : sketchers)
            addSketcher(new SketcherInfo(s));
    }

    // ---------------------------------------------------------------- header

    public UUID getId()
    {
        return m_id;
    }

    /**
     * Gives the history a new id (e.g. for a changed copy of a session).
     */
    public void changeId()
    {
        // Only the id changes; the actions, header data and factory stay as they are.
        m_id = UUID.randomUUID();
    }

    public String getStudyName()
    {
        return m_studyName;
    }

    public void setStudyName(String studyName)
    {
        m_studyName = studyName;
    }

    public String getDomainName()
    {
        return m_domainName;
    }

    public void setDomainName(String domainName)
    {
        m_domainName = domainName;
    }

    public SketcherIndex getSketcherIndex()
    {
        return m_sketchers;
    }

    public void addSketcher(SketcherInfo sketcher)
    {
        m_sketchers.add(sketcher);
    }

    /**
     * The resolution of a sketcher's input device, dots per inch.
     */
    public void setDpi(String sketcherId, float x, float y)
    {
        // Replaces any earlier value for the same sketcher. write emits it as dpiX and dpiY, and
        // only on the elements of sketchers that are in the index.
        m_dpi.put(sketcherId, new float[] {x, y});
    }

    public float[] getDpi(String sketcherId)
    {
        // The stored array itself, or null when no dpi was set for that id.
        return m_dpi.get(sketcherId);
    }

    public MediaIndex getMediaIndex()
    {
        return m_media;
    }

    public void addMediaInfo(MediaInfo info)
    {
        m_media.add(info);
    }

    public boolean hasMediaInfo(String filename)
    {
        // True when some media record has exactly this filename.
        return m_media.getMediaInfoByFilename(filename) != null;
    }

    /**
     * A history with the same id, study, domain, sketchers and media, and no actions.
     */
    public MultimodalActionHistory createEmptyCopyWithHeaderInfo()
    {
        MultimodalActionHistory copy = new MultimodalActionHistory();
        // The copy keeps the same id, so it still names the same session.
        copy.m_id = m_id;
        copy.m_studyName = m_studyName;
        copy.m_domainName = m_domainName;
        // Sketchers are rebuilt from their id and nickname, while the MediaInfo objects and dpi
        // arrays are shared with this history. The factory is not copied.
        for (SketcherInfo s : m_sketchers.getSketchers())
            copy.addSketcher(new SketcherInfo(s.getId(), s.getNickName()));
        for (MediaInfo m : m_media.getMediaInfos())
            copy.addMediaInfo(m);
        copy.m_dpi.putAll(m_dpi);
        return copy;
    }

    // ---------------------------------------------------------------- actions

    public MultimodalActionFactory getMultimodalActionFactory()
    {
        return m_factory;
    }

    /**
     * Sets the factory that shows the actions, and hands it every action there is so far.
     */
    public void setMultimodalActionFactory(MultimodalActionFactory factory)
    {
        // A new factory receives every existing action in list order through addAction, so it
        // shows the whole session. Setting the same factory again hands it every action a second
        // time; null just detaches the factory.
        m_factory = factory;
        if (factory != null)
            for (MultimodalAction a : m_actions)
                factory.addAction(a);
    }

    /**
     * While true, added actions are not put into time order until it is set false again.
     */
    public void setIsSortHistoryDelayed(boolean delayed)
    {
        // Turning the delay off sorts at once, so actions added during the delay end up in order.
        m_sortDelayed = delayed;
        if (!delayed)
            Collections.sort(m_actions);
    }

    /**
     * Adds the action, after the actions it is made of (a stroke's points, a shape's
     * components) that are not in the history yet. Returns its id.
     */
    public UUID add(MultimodalAction action)
    {
        // Adding an object that is already registered does nothing, and the id returned is still
        // its own.
        addInternal(action, false);
        return action.getId();
    }

    /**
     * Adds the action as add does and hands it (and what it was made of) to the factory.
     */
    public void addLoad(MultimodalAction action)
    {
        // Without a factory this behaves exactly like add.
        addInternal(action, true);
    }

    private void addInternal(MultimodalAction action, boolean load)
    {
        // An identity check: the very same object already registered is skipped. This also stops
        // the recursion from adding twice a point shared by two shapes. A different object with an
        // equal id is still added and takes over that id in m_byId.
        if (m_byId.get(action.getId()) == action)
            return;
        // Parts go in first, recursively. Adding a line adds p1 and p2 and then the line; adding a
        // stroke adds each point before the stroke.
        for (MultimodalAction part : partsOf(action))
            addInternal(part, load);
        m_actions.add(action);
        m_byId.put(action.getId(), action);
        // A full sort runs after every single add. Bulk loads set m_sortDelayed so the list is
        // sorted once at the end.
        if (!m_sortDelayed)
            Collections.sort(m_actions);
        // Because parts were added first, the factory receives components before the shape that
        // replaces them on view.
        if (load && m_factory != null)
            m_factory.addAction(action);
    }

    /**
     * The actions an action refers to.
     */
    private static List<MultimodalAction> partsOf(MultimodalAction action)
    {
        // Stroke, RLine, TText and RArc are tested before the general DrawnShape case, so their
        // parts are their points rather than their components. A TPoint has no parts, and neither
        // has any speech other than a Phrase.
        List<MultimodalAction> parts = new ArrayList<MultimodalAction>();
        if (action instanceof Stroke) {
            parts.addAll(((Stroke)action).getPoints());
        } else if (action instanceof RLine) {
            parts.add(((RLine)action).getP1());
            parts.add(((RLine)action).getP2());
        } else if (action instanceof TText) {
            parts.add(((TText)action).getLocation());
        } else if (action instanceof RArc) {
            // Arc points are looked up by the names start, end and center, the same names write
            // gives their args.
            parts.add(((RArc)action).get("start"));
            parts.add(((RArc)action).get("end"));
            parts.add(((RArc)action).get("center"));
        } else if (action instanceof Phrase) {
            parts.addAll(((Phrase)action).getWords());
        } else if (action instanceof EditGesture) {
            EditGesture edit = (EditGesture)action;
            // A null trigger is skipped so that no null reaches addInternal.
            if (edit.getTrigger() != null)
                parts.add(edit.getTrigger());
            parts.addAll(edit.getShapes());
        } else if (action instanceof DrawnShape && !(action instanceof TPoint)) {
            parts.addAll(((DrawnShape)action).getComponents());
        }
        return parts;
    }

    public MultimodalAction get(UUID id)
    {
        return m_byId.get(id);
    }

    public List<MultimodalAction> getActions()
    {
        // The live list: changing it directly bypasses m_byId and the sort.
        return m_actions;
    }

    /**
     * The strokes of the session in time order; sub-strokes (parts of split strokes) only if
     * includeSubStrokes.
     */
    public List<Stroke> getStrokes(boolean includeSubStrokes)
    {
        List<Stroke> strokes = new ArrayList<Stroke>();
        for (MultimodalAction a : m_actions)
            if (a instanceof Stroke && (includeSubStrokes || !((Stroke)a).isSubStroke()))
                strokes.add((Stroke)a);
        return strokes;
    }

    public long getStartTime()
    {
        long start = Long.MAX_VALUE;
        for (MultimodalAction a : m_actions)
            start = Math.min(start, a.getStartTime());
        // With no actions the result is 0 rather than Long.MAX_VALUE.
        return m_actions.isEmpty() ? 0 : start;
    }

    public long getEndTime()
    {
        // Starts at 0, so an empty history gives 0, and so does one whose times are all negative.
        long end = 0;
        for (MultimodalAction a : m_actions)
            end = Math.max(end, a.getTime());
        return end;
    }

    /**
     * The bounds of everything drawn in the session.
     */
    public Rectangle getMaxSketchBounds()
    {
        Rectangle bounds = null;
        for (MultimodalAction a : m_actions) {
            if (a instanceof DrawnShape) {
                DrawnShape s = (DrawnShape)a;
                // Rounds the corner down and the size up. Example: minX 2.6 and width 3.2 give x 2
                // and width 4.
                Rectangle b = new Rectangle((int)Math.floor(s.getMinX()), (int)Math.floor(s.getMinY()),
                                            (int)Math.ceil(s.getWidth()), (int)Math.ceil(s.getHeight()));
                if (bounds == null)
                    bounds = b;
                else
                    bounds.add(b);
            }
        }
        // An empty Rectangle at the origin when the history holds nothing drawn.
        return bounds == null ? new Rectangle() : bounds;
    }

    /**
     * The authors of the speech and shapes recorded from the given media source.
     */
    public Set<String> getAuthorsForSource(String sourceId)
    {
        Set<String> authors = new HashSet<String>();
        for (MultimodalAction a : m_actions) {
            // Only speech and drawn shapes carry properties, and an action without a source
            // property never matches. sourceId must not be null.
            if (sourceId.equals(propertyOf(a, "source"))) {
                String author = propertyOf(a, "author");
                if (author != null)
                    authors.add(author);
            }
        }
        return authors;
    }

    /**
     * Puts a phrase whose words were changed back in order: words not in the history yet are
     * added, and the history is sorted again.
     */
    public void repairSpeechPhrase(Phrase phrase)
    {
        // Missing words are added first, then the phrase if it is missing. The final sort runs
        // even while sorting is delayed, so the phrase takes its place among the other actions.
        for (Word w : phrase.getWords())
            if (get(w.getId()) == null)
                add(w);
        if (get(phrase.getId()) == null)
            add(phrase);
        Collections.sort(m_actions);
    }

    private static String propertyOf(MultimodalAction a, String name)
    {
        if (a instanceof Speech)
            return ((Speech)a).getProperty(name);
        if (a instanceof DrawnShape)
            return ((DrawnShape)a).getProperty(name);
        return null;
    }

    // ---------------------------------------------------------------- XML file

    private static DocumentBuilder builder() throws IOException
    {
        // Entity references are not expanded, and the disallow-doctype-decl feature makes any file
        // with a DOCTYPE declaration fail to parse. A parser that cannot be set up this way
        // results in an IOException.
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setExpandEntityReferences(false);
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            return factory.newDocumentBuilder();
        } catch (Exception e) {
            throw new IOException("No XML parser: " + e.getMessage(), e);
        }
    }

    /**
     * Reads a sketch file and adds its header and actions to this history.
     */
    public void loadFile(File file) throws IOException
    {
        Document doc;
        try {
            // Malformed XML comes back as an IOException naming the file.
            doc = builder().parse(file);
        } catch (org.xml.sax.SAXException e) {
            throw new IOException(file + ": " + e.getMessage(), e);
        }
        Element root = doc.getDocumentElement();
        // Header attributes present in the file overwrite this history's id, study and domain;
        // absent ones leave them as they were.
        if (root.hasAttribute("id"))
            m_id = UUID.fromString(root.getAttribute("id"));
        if (root.hasAttribute("study"))
            m_studyName = root.getAttribute("study");
        if (root.hasAttribute("domain"))
            m_domainName = root.getAttribute("domain");
        // Sorting is delayed for the whole file, and the caller's setting is restored in finally.
        // Restoring false also sorts once, even if reading failed part way.
        boolean delayed = m_sortDelayed;
        m_sortDelayed = true;
        try {
            NodeList children = root.getChildNodes();
            // Only element children are read, so whitespace text is skipped. File order matters
            // because args may only name earlier actions.
            for (int i = 0; i < children.getLength(); i++)
                if (children.item(i) instanceof Element)
                    loadElement((Element)children.item(i));
        } catch (RuntimeException e) {
            // Runtime failures while reading, such as a bad number, an unknown arg id or a wrong
            // cast, become an IOException naming the file. Actions read before the failure remain
            // in the history.
            throw new IOException(file + ": " + e.getMessage(), e);
        } finally {
            setIsSortHistoryDelayed(delayed);
        }
    }

    /**
     * Reads one element of a sketch file (or message) and adds what it describes.
     */
    public void loadElement(Element e)
    {
        String tag = e.getTagName();
        if (tag.equals("sketcher")) {
            // A missing nickname gives null. dpiY is read whenever dpiX is present.
            SketcherInfo info = new SketcherInfo(e.getAttribute("id"), attribute(e, "nickname"));
            addSketcher(info);
            if (e.hasAttribute("dpiX"))
                setDpi(info.getId(), Float.parseFloat(e.getAttribute("dpiX")), Float.parseFloat(e.getAttribute("dpiY")));
        } else if (tag.equals("media")) {
            // start must parse as a long here; unlike longAttribute, there is no default.
            addMediaInfo(new MediaInfo(e.getAttribute("id"), e.getAttribute("type"),
                                       Long.parseLong(e.getAttribute("start")), e.getAttribute("filename")));
        } else if (tag.equals("point")) {
            // Points, shapes, speech and edits all go through addLoad so the factory shows them.
            // Unknown tags are ignored.
            addLoad(readPoint(e));
        } else if (tag.equals("shape")) {
            addLoad(readShape(e));
        } else if (tag.equals("speech")) {
            addLoad(readSpeech(e));
        } else if (tag.equals("edit")) {
            addLoad(readEdit(e));
        }
    }

    /**
     * Reads a point element and adds the point to the end of the stroke with the given id.
     */
    public void loadElement(Element e, String strokeId)
    {
        // The point is added to the history first, and appended to the stroke only when strokeId
        // names an action that is a Stroke. A null or empty strokeId just adds the point.
        TPoint p = readPoint(e);
        addLoad(p);
        MultimodalAction stroke = strokeId == null || strokeId.length() == 0 ? null : get(UUID.fromString(strokeId));
        if (stroke instanceof Stroke)
            ((Stroke)stroke).addPoint(p);
    }

    private static String attribute(Element e, String name)
    {
        // Tells an absent attribute (null) apart from one that is present but empty.
        return e.hasAttribute(name) ? e.getAttribute(name) : null;
    }

    private static long longAttribute(Element e, String name)
    {
        // Absent or empty gives 0; anything else must parse as a long.
        return e.hasAttribute(name) && e.getAttribute(name).length() > 0 ? Long.parseLong(e.getAttribute(name)) : 0;
    }

    private static double doubleAttribute(Element e, String name)
    {
        // No default here: a missing attribute makes parseDouble throw, and loadFile reports that
        // as an IOException.
        return Double.parseDouble(e.getAttribute(name));
    }

    private void readCommon(Element e, MultimodalAction a)
    {
        // Runs after construction, so the element's id, types, time and start override whatever
        // the constructor set.
        if (e.hasAttribute("id"))
            a.setId(UUID.fromString(e.getAttribute("id")));
        // Each entry of the comma-separated types list is applied, then type last. write emits
        // types only when there are two or more.
        if (e.hasAttribute("types"))
            for (String t : e.getAttribute("types").split(","))
                a.setType(t);
        if (e.hasAttribute("type"))
            a.setType(e.getAttribute("type"));
        // time is always set, to 0 when absent; start is set only when the attribute exists.
        a.setTime(longAttribute(e, "time"));
        if (e.hasAttribute("start"))
            a.setStartTime(longAttribute(e, "start"));
        NamedNodeMap attributes = e.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            Node n = attributes.item(i);
            // Every other attribute becomes a property for shapes and speech; edits keep no
            // properties.
            if (RESERVED.contains(n.getNodeName()))
                continue;
            if (a instanceof DrawnShape)
                ((DrawnShape)a).setProperty(n.getNodeName(), n.getNodeValue());
            else if (a instanceof Speech)
                ((Speech)a).setProperty(n.getNodeName(), n.getNodeValue());
        }
        if (a instanceof DrawnShape && e.hasAttribute("name"))
            ((DrawnShape)a).setName(e.getAttribute("name"));
    }

    private TPoint readPoint(Element e)
    {
        TPoint p = new TPoint(doubleAttribute(e, "x"), doubleAttribute(e, "y"), longAttribute(e, "time"));
        // Original coordinates are present only when write found them different from x and y;
        // origY is then read as well.
        if (e.hasAttribute("origX"))
            p.setOrigP(doubleAttribute(e, "origX"), doubleAttribute(e, "origY"));
        readCommon(e, p);
        return p;
    }

    /**
     * The args of an element: name (or null) to the action it names.
     */
    private List<Object[]> readArgs(Element e)
    {
        List<Object[]> args = new ArrayList<Object[]>();
        NodeList children = e.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            // Only arg children count, taken in document order.
            if (!(children.item(i) instanceof Element) || !((Element)children.item(i)).getTagName().equals("arg"))
                continue;
            Element arg = (Element)children.item(i);
            UUID id = UUID.fromString(arg.getTextContent().trim());
            MultimodalAction a = get(id);
            // An arg must name an action already in the history, which write ensures by emitting
            // parts first; otherwise reading stops here.
            if (a == null)
                throw new IllegalArgumentException("arg " + id + " of " + e.getAttribute("id") + " names no earlier action");
            // Each pair is {name or null, action}.
            args.add(new Object[] {attribute(arg, "name"), a});
        }
        return args;
    }

    private static MultimodalAction named(List<Object[]> args, String name)
    {
        // The first arg with this name, or null. Unnamed args never match.
        for (Object[] a : args)
            if (name.equals(a[0]))
                return (MultimodalAction)a[1];
        return null;
    }

    private DrawnShape readShape(Element e)
    {
        // The class is chosen by the first test that matches, in this order. A type ending in
        // Stroke comes first, then exactly two args named p1 and p2. Next is a location arg with
        // text, then a center arg with extent. No args with a width gives an Ellipse if the type
        // says so, else a rectangle. Anything else becomes a generic shape of components. Example:
        // type Line with args p1 and p2 gives a TLine, but a third arg sends it to the generic
        // case.
        String type = e.getAttribute("type");
        List<Object[]> args = readArgs(e);
        DrawnShape shape;
        if (type.endsWith("Stroke")) {
            Stroke s = new Stroke(longAttribute(e, "time"));
            // Every arg is taken as a point, in order; a non-point arg fails the cast.
            for (Object[] a : args)
                s.addPoint((TPoint)a[1]);
            if (e.hasAttribute("laysInk"))
                s.setLaysInk(Boolean.parseBoolean(e.getAttribute("laysInk")));
            // The parent stroke must already be loaded to be linked; otherwise get gives null and
            // no parent is set.
            if (e.hasAttribute("subStrokeOf"))
                s.setSubStrokeOf((Stroke)get(UUID.fromString(e.getAttribute("subStrokeOf"))));
            // Incomplete strokes are rebuilt by incomplete, which needs at least one point.
            if ("false".equals(e.getAttribute("complete")))
                s = incomplete(s);
            shape = s;
        } else if (named(args, "p1") instanceof TPoint && named(args, "p2") instanceof TPoint && args.size() == 2) {
            shape = new TLine((TPoint)named(args, "p1"), (TPoint)named(args, "p2"));
        } else if (named(args, "location") instanceof TPoint && e.hasAttribute("text")) {
            shape = new TText((TPoint)named(args, "location"), e.getAttribute("text"));
        } else if (named(args, "center") instanceof TPoint && e.hasAttribute("extent")) {
            shape = new TArc((TPoint)named(args, "start"), (TPoint)named(args, "end"), (TPoint)named(args, "center"),
                             doubleAttribute(e, "extent"));
        } else if (args.isEmpty() && e.hasAttribute("width") && type.equals("Ellipse")) {
            shape = new TEllipse(doubleAttribute(e, "x"), doubleAttribute(e, "y"), doubleAttribute(e, "width"), doubleAttribute(e, "height"));
        } else if (args.isEmpty() && e.hasAttribute("width")) {
            shape = new RRectangle(doubleAttribute(e, "x"), doubleAttribute(e, "y"), doubleAttribute(e, "width"), doubleAttribute(e, "height"));
        } else {
            shape = new DrawnShape(type, 0);
            for (Object[] a : args) {
                // Unnamed args become plain components, and named ones keep their names, as write
                // records them through getNameOf.
                if (a[0] == null)
                    shape.addComponent((DrawnShape)a[1]);
                else
                    shape.addComponent((String)a[0], (DrawnShape)a[1]);
            }
        }
        // The element's id, types, time and properties are applied to whichever shape was built.
        readCommon(e, shape);
        return shape;
    }

    private static Stroke incomplete(Stroke s)
    {
        // The copy starts from the first point through the one-point constructor and takes the
        // rest in order, carrying laysInk, parent and time. readShape's readCommon then gives it
        // the element's id.
        Stroke open = new Stroke(s.getPoint(0));
        for (int i = 1; i < s.numPoints(); i++)
            open.addPoint(s.getPoint(i));
        open.setLaysInk(s.laysInk());
        open.setSubStrokeOf(s.getSubStrokeOf());
        open.setTime(s.getTime());
        return open;
    }

    private Speech readSpeech(Element e)
    {
        String kind = e.getAttribute("kind");
        // start and time default to 0 when missing.
        long start = longAttribute(e, "start");
        long end = longAttribute(e, "time");
        Speech s;
        if (kind.equals("phrase")) {
            List<Word> words = new ArrayList<Word>();
            // A phrase's words come from its args, each of which must be a Word already read.
            for (Object[] a : readArgs(e))
                words.add((Word)a[1]);
            s = new Phrase(words);
        } else if (kind.equals("silence")) {
            s = new Silence(start, end, longAttribute(e, "acousticScore"));
        } else if (kind.equals("word")) {
            // form is read as a long and narrowed to int.
            Word w = new Word(start, end, e.getAttribute("word"), (int)longAttribute(e, "form"));
            if (e.hasAttribute("acousticScore"))
                w.setAcousticScore(longAttribute(e, "acousticScore"));
            s = w;
        } else {
            // Any other kind gives a plain Speech of the element's type.
            s = new Speech(e.getAttribute("type"));
        }
        readCommon(e, s);
        return s;
    }

    private EditGesture readEdit(Element e)
    {
        EditGesture edit = new EditGesture();
        for (Object[] a : readArgs(e)) {
            // The arg named trigger becomes the trigger; every other arg is added to the edit's
            // shapes.
            if ("trigger".equals(a[0]))
                edit.setTrigger((MultimodalAction)a[1]);
            else
                edit.addShape((DrawnShape)a[1]);
        }
        readCommon(e, edit);
        return edit;
    }

    /**
     * Writes the history as a sketch file.
     */
    public void write(File file) throws IOException
    {
        // Header elements come first, so loadFile sees sketchers and media before any action.
        Document doc = builder().newDocument();
        Element root = doc.createElement("sketch");
        doc.appendChild(root);
        root.setAttribute("id", m_id.toString());
        if (m_studyName != null)
            root.setAttribute("study", m_studyName);
        if (m_domainName != null)
            root.setAttribute("domain", m_domainName);
        for (SketcherInfo s : m_sketchers.getSketchers()) {
            Element e = doc.createElement("sketcher");
            e.setAttribute("id", s.getId());
            if (s.getNickName() != null)
                e.setAttribute("nickname", s.getNickName());
            // dpi is written only for sketchers in the index, and only if one was set.
            float[] dpi = m_dpi.get(s.getId());
            if (dpi != null) {
                e.setAttribute("dpiX", Float.toString(dpi[0]));
                e.setAttribute("dpiY", Float.toString(dpi[1]));
            }
            root.appendChild(e);
        }
        for (MediaInfo m : m_media.getMediaInfos()) {
            Element e = doc.createElement("media");
            e.setAttribute("id", m.getId());
            e.setAttribute("type", m.getType());
            e.setAttribute("start", Long.toString(m.getStartTimeInMillis()));
            e.setAttribute("filename", m.getFilename());
            root.appendChild(e);
        }
        // Ids already emitted, shared across the whole write, so each action appears once even
        // when several wholes share it.
        Set<UUID> written = new HashSet<UUID>();
        for (MultimodalAction a : m_actions)
            writeAction(doc, root, a, written);
        try {
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            t.transform(new DOMSource(doc), new StreamResult(file));
        } catch (Exception e) {
            throw new IOException("Cannot write " + file + ": " + e.getMessage(), e);
        }
    }

    private void writeAction(Document doc, Element root, MultimodalAction a, Set<UUID> written)
    {
        // Already written, so skip; this also ends recursion through shared parts.
        if (!written.add(a.getId()))
            return;
        // Parts are written first so every arg below names an earlier element, as readArgs
        // requires.
        for (MultimodalAction part : partsOf(a))
            writeAction(doc, root, part, written);
        Element e;
        if (a instanceof TPoint) {
            TPoint p = (TPoint)a;
            e = doc.createElement("point");
            e.setAttribute("x", Double.toString(p.getX()));
            e.setAttribute("y", Double.toString(p.getY()));
            // Original coordinates are written only when they differ, matching readPoint's
            // optional read.
            if (p.getOrigX() != p.getX() || p.getOrigY() != p.getY()) {
                e.setAttribute("origX", Double.toString(p.getOrigX()));
                e.setAttribute("origY", Double.toString(p.getOrigY()));
            }
            for (String name : p.getPropertyNames())
                if (!RESERVED.contains(name))
                    e.setAttribute(name, p.getProperty(name));
        } else if (a instanceof Speech) {
            e = doc.createElement("speech");
            if (a instanceof Phrase) {
                e.setAttribute("kind", "phrase");
                for (Word w : ((Phrase)a).getWords())
                    e.appendChild(arg(doc, w, null));
            } else if (a instanceof Silence) {
                e.setAttribute("kind", "silence");
            } else if (a instanceof Word) {
                e.setAttribute("kind", "word");
                e.setAttribute("word", ((Word)a).getWord());
                e.setAttribute("form", Integer.toString(((Word)a).getForm()));
            }
            // Written only when the action has a score. readSpeech reads it back for words and
            // silences.
            if (((Speech)a).hasAcousticScore())
                e.setAttribute("acousticScore", Long.toString(((Speech)a).getAcousticScore()));
            for (String name : ((Speech)a).getPropertyNames())
                if (!RESERVED.contains(name))
                    e.setAttribute(name, ((Speech)a).getProperty(name));
        } else if (a instanceof EditGesture) {
            EditGesture edit = (EditGesture)a;
            e = doc.createElement("edit");
            // The trigger comes first, named trigger, and the shapes follow unnamed, as readEdit
            // expects.
            if (edit.getTrigger() != null)
                e.appendChild(arg(doc, edit.getTrigger(), "trigger"));
            for (DrawnShape s : edit.getShapes())
                e.appendChild(arg(doc, s, null));
        } else {
            DrawnShape s = (DrawnShape)a;
            e = doc.createElement("shape");
            if (s instanceof Stroke) {
                Stroke stroke = (Stroke)s;
                for (TPoint p : stroke.getPoints())
                    e.appendChild(arg(doc, p, null));
                // laysInk and complete are written only when false. When either is absent,
                // readShape leaves the stroke as constructed.
                if (!stroke.laysInk())
                    e.setAttribute("laysInk", "false");
                if (!stroke.isComplete())
                    e.setAttribute("complete", "false");
                if (stroke.getSubStrokeOf() != null)
                    e.setAttribute("subStrokeOf", stroke.getSubStrokeOf().getId().toString());
            } else if (s instanceof RLine) {
                e.appendChild(arg(doc, ((RLine)s).getP1(), "p1"));
                e.appendChild(arg(doc, ((RLine)s).getP2(), "p2"));
            } else if (s instanceof TText) {
                e.appendChild(arg(doc, ((TText)s).getLocation(), "location"));
                e.setAttribute("text", ((TText)s).getText());
            } else if (s instanceof RArc) {
                // The args are named start, end and center so readShape can find them with named.
                for (String n : new String[] {"start", "end", "center"})
                    e.appendChild(arg(doc, s.get(n), n));
                e.setAttribute("extent", Double.toString(((RArc)s).getExtent()));
            } else if (s instanceof RRectangle || s instanceof TEllipse) {
                // Rectangles and ellipses are stored by bounding box with no args, the form
                // readShape's width test looks for. Only a type of Ellipse reads back as an
                // ellipse.
                e.setAttribute("x", Double.toString(s.getMinX()));
                e.setAttribute("y", Double.toString(s.getMinY()));
                e.setAttribute("width", Double.toString(s.getWidth()));
                e.setAttribute("height", Double.toString(s.getHeight()));
            } else {
                // Components keep their names; a null name gives an unnamed arg.
                for (DrawnShape c : s.getComponents())
                    e.appendChild(arg(doc, c, s.getNameOf(c)));
            }
            for (String name : s.getPropertyNames())
                if (!RESERVED.contains(name))
                    e.setAttribute(name, s.getProperty(name));
        }
        e.setAttribute("id", a.getId().toString());
        // types is written only when there are several; a single type is carried by type alone.
        if (a.getTypes().size() > 1)
            e.setAttribute("types", String.join(",", a.getTypes()));
        if (a.getType() != null)
            e.setAttribute("type", a.getType());
        // time is always written. start is written only when it differs from time, since
        // readCommon leaves start unset when it is absent.
        e.setAttribute("time", Long.toString(a.getTime()));
        if (a.getStartTime() != a.getTime())
            e.setAttribute("start", Long.toString(a.getStartTime()));
        if (a instanceof DrawnShape && ((DrawnShape)a).getName() != null)
            e.setAttribute("name", ((DrawnShape)a).getName());
        // Appended after its parts, keeping the file in dependency order.
        root.appendChild(e);
    }

    /**
     * readArgs does not read the type attribute; it resolves the action by the id text alone.
     */
    private static Element arg(Document doc, MultimodalAction a, String name)
    {
        Element arg = doc.createElement("arg");
        String type = a.getType();
        if (type != null)
            arg.setAttribute("type", type);
        if (name != null)
            arg.setAttribute("name", name);
        arg.setTextContent(a.getId().toString());
        return arg;
    }
}
