package edu.mit.sketch.system;

import edu.mit.sketch.geom.Line;
import edu.mit.sketch.system.bayesnet.BNManager;
import edu.mit.sketch.system.bayesnet.BayesNetItem;
import edu.mit.sketch.system.constraints.Constraint;
import edu.mit.sketch.system.constraints.ConstraintEvaluator;
import edu.mit.sketch.system.constraints.ConstraintHolder;
import edu.mit.sketch.system.constraints.ItemConstraint;
import edu.mit.sketch.system.tms.TruthMaintenanceSystem;
import edu.mit.sketch.toolkit.SimpleClassifier;
import edu.mit.sketch.toolkit.SimpleClassifier3;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Observable;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * The blackboard of the sketch recogniser: every item (strokes, geometric primitives, partial and
 * complete shapes) with the structures that relate them -- the truth maintenance system (which
 * interpretations rest on which), the interpretation index, the Bayes net scoring them, the
 * constraints found between primitives, the polylines strokes were split into, the partial items
 * waiting for components, and the domain's shape templates. Observers (the scheduler's monitor)
 * are told of every new item.
 */
public class Blackboard extends Observable
{
    private static final Logger LOG = Logging.BB;

    private SketchItemIndex m_items = new SketchItemIndex();
    private TemplateIndex m_shapes = new TemplateIndex();
    private PartialItemIndex m_partials = new PartialItemIndex();
    private Set m_partialItems = new HashSet();
    private TruthMaintenanceSystem m_tms = new TruthMaintenanceSystem();
    private InterpretationIndex m_interpretations = new InterpretationIndex();
    private BNManager m_bayesNet = new BNManager();
    private ConstraintEvaluator m_constraintEvaluator;
    private ConstraintHolder m_constraints = new ConstraintHolder();
    private List m_itemConstraints = new ArrayList();
    private PolyLineInfoManager m_polyLines = new PolyLineInfoManager();
    private HashMap m_classifyData = new HashMap();
    private Set m_domainShapes = new HashSet();
    private HashMap m_queryCache = new HashMap();
    private LinkedList m_undoStack = new LinkedList();

    public Blackboard()
    {
        super();
    }

    /**
     * Makes the constraint evaluator for this blackboard and readies the Bayes net; called once
     * the shapes are added.
     */
    public void initialize()
    {
        m_constraintEvaluator = ConstraintEvaluator.getDefaultCE(this);
        m_bayesNet.initialize(m_constraintEvaluator);
    }

    /**
     * Empties the board (the domain's shapes stay).
     */
    public synchronized void reset()
    {
        m_items.clear();
        m_partials.clear();
        m_partialItems.clear();
        m_tms.clear();
        m_interpretations.clear();
        m_bayesNet.clear();
        m_constraints.clear();
        m_itemConstraints.clear();
        m_polyLines.clear();
        m_classifyData.clear();
        m_queryCache.clear();
        m_undoStack.clear();
    }

    // ------------------------------------------------------------------ the domain

    /**
     * Adds the shape templates the board recognises; returns what the Bayes net made of them.
     */
    public Collection addShapes(List templates)
    {
        m_shapes.addAll(templates);
        m_shapes.initializeLevel();
        return m_bayesNet.addShapes(templates);
    }

    public TemplateIndex getShapes()
    {
        return m_shapes;
    }

    /**
     * The types that are shapes of the domain (as opposed to their parts).
     */
    public void addDomainShapes(Collection types)
    {
        m_domainShapes.addAll(types);
    }

    public Collection getDomainShapes()
    {
        return m_domainShapes;
    }

    public TruthMaintenanceSystem getTMS()
    {
        return m_tms;
    }

    public InterpretationIndex getInterpretationIndex()
    {
        return m_interpretations;
    }

    public BNManager getBayesNet()
    {
        return m_bayesNet;
    }

    public ConstraintEvaluator getConstraintEvaluator()
    {
        if (m_constraintEvaluator == null)
            m_constraintEvaluator = ConstraintEvaluator.getDefaultCE(this);
        return m_constraintEvaluator;
    }

    // ------------------------------------------------------------------ items

    public SketchItemIndex getAllItems()
    {
        return m_items;
    }

    /**
     * The items of the given type (or of a subtype).
     */
    public SketchItemIndex getItems(BBItemType type)
    {
        SketchItemIndex index = new SketchItemIndex();
        Iterator it = m_items.get(type).iterator();
        while (it.hasNext())
            index.addItem((BBItem) it.next());
        return index;
    }

    public boolean contains(BBItem item)
    {
        return m_items.contains(item);
    }

    private void announce(BBItem item)
    {
        invalidateQueryCache();
        setChanged();
        notifyObservers(item);
    }

    /**
     * A new stroke (or other input) from the user: a root of interpretation.
     */
    public synchronized void addUserInput(BBItem item)
    {
        m_items.addItem(item);
        m_tms.addRootInterpretation(item);
        m_bayesNet.addItem(item);
        LOG.debug("user input " + item);
        announce(item);
    }

    /**
     * A geometric primitive found in a stroke: it interprets the stroke, its fit is evidence in
     * the Bayes net, and its constraints with the primitives already there are worked out.
     */
    public synchronized void newPrimitive(BBGeometricPrimitive prim, BBStroke stroke)
    {
        m_items.addItem(prim);
        m_tms.addInterpretation(prim, Collections.singleton(stroke));
        m_interpretations.addInterpretation(prim, Collections.singleton(stroke));
        m_bayesNet.addItem(prim);
        m_bayesNet.fillPrimitive(prim, stroke);
        calculateNewConstraints(prim, new HashSet(m_items.get(PrimitiveTypes.GEOM_OBJ)));
        LOG.debug("new primitive " + prim + " from " + stroke);
        announce(prim);
    }

    /**
     * A polyline a stroke was split into: its lines interpret the stroke together.
     */
    public synchronized void newPolyPrimitive(PolyLineInfo info)
    {
        m_polyLines.addItem(info);
        List lines = new ArrayList(info.getItems());
        Iterator it = lines.iterator();
        while (it.hasNext())
        {
            BBItem line = (BBItem) it.next();
            if (!m_items.contains(line) && line instanceof BBGeometricPrimitive)
                newPrimitive((BBGeometricPrimitive) line, info.getStroke());
        }
        LOG.debug("new polyline " + info);
    }

    /**
     * A new shape to be filled from the template; it stays partial until its slots are bound.
     */
    public synchronized BBSketchItem newSketchItem(Template template)
    {
        BBSketchItem item = new BBSketchItem(template);
        m_items.addItem(item);
        m_partialItems.add(item);
        m_partials.add(template, item);
        m_tms.addInterpretation(item, null);
        m_bayesNet.addItem(item);
        LOG.debug("new item " + item);
        return item;
    }

    /**
     * Binds item into the slot of parent (a null slot only records that item supports parent).
     * The parent is then interpreted from all its components; once complete it leaves the
     * partial items and is announced.
     */
    public synchronized void bindSlot(BBSketchItem parent, Slot slot, BBSketchItem item)
    {
        bindSlot(parent, slot, item, null);
    }

    public synchronized void bindSlot(BBSketchItem parent, Slot slot, BBSketchItem item, HashMap refmap)
    {
        if (slot != null)
        {
            slot.bind(item);
            if (refmap != null)
                parent.getTemplate().replaceBindings(slot, refmap);
            m_bayesNet.fillItem(parent, slot);
        }
        Collection components = new HashSet(parent.getTemplate().getComponentItems());
        components.add(item);
        m_tms.addInterpretation(parent, components);
        Collection roots = new HashSet();
        Iterator it = components.iterator();
        while (it.hasNext())
            roots.addAll(m_tms.getRootsFor((BBItem) it.next()));
        m_interpretations.addInterpretation(parent, roots);
        if (parent.isComplete() && m_partialItems.remove(parent))
        {
            m_partials.removeItem(parent);
            LOG.debug("completed " + parent);
            announce(parent);
        }
        else
        {
            invalidateQueryCache();
        }
    }

    /**
     * Takes the item out of the slot of parent; a complete parent becomes partial again.
     */
    public synchronized void unbindSlot(BBSketchItem parent, Slot slot)
    {
        BBItem item = slot.getBBItem();
        if (item == null)
            return;
        slot.unbind();
        m_bayesNet.unbind(parent, item);
        m_tms.removeAntecedent(parent, item);
        if (!m_partialItems.contains(parent))
        {
            m_partialItems.add(parent);
            m_partials.add(parent.getTemplate(), parent);
        }
        invalidateQueryCache();
    }

    /**
     * True unless the item is a shape still waiting for components.
     */
    public boolean canBeBound(BBSketchItem item)
    {
        return !m_partialItems.contains(item) || item.isComplete();
    }

    /**
     * The pairs {parent, slot} whose slot holds item.
     */
    public Collection getItemSlotsFilledBy(BBSketchItem item)
    {
        Collection ret = new ArrayList();
        Iterator it = m_items.getAllItems().iterator();
        while (it.hasNext())
        {
            Object o = it.next();
            if (!(o instanceof BBSketchItem) || o == item)
                continue;
            BBSketchItem parent = (BBSketchItem) o;
            Iterator slots = parent.getTemplate().getAllComponents().iterator();
            while (slots.hasNext())
            {
                Slot s = (Slot) slots.next();
                if (s.getBBItem() == item)
                {
                    List pair = new ArrayList(2);
                    pair.add(parent);
                    pair.add(s);
                    ret.add(pair);
                }
            }
        }
        return ret;
    }

    /**
     * Takes the item and all that rests on it off the board.
     */
    public synchronized void removeItem(BBItem item)
    {
        if (!m_items.contains(item))
            return;
        Collection gone = new HashSet();
        gone.add(item);
        Collection consequences = m_tms.getAllItemConsequences(item);
        if (consequences != null)
            gone.addAll(consequences);
        Iterator it = gone.iterator();
        while (it.hasNext())
        {
            BBItem g = (BBItem) it.next();
            m_items.removeItem(g);
            if (m_partialItems.remove(g))
                m_partials.removeItem(g);
            m_interpretations.removeInterpretation(g);
            m_polyLines.removeItem(g);
            m_constraints.remove(g);
            m_classifyData.remove(g);
            m_bayesNet.remove(g);
            Iterator ics = m_itemConstraints.iterator();
            while (ics.hasNext())
            {
                ItemConstraint ic = (ItemConstraint) ics.next();
                if (ic.getItem1() == g || ic.getItem2() == g)
                    ics.remove();
            }
        }
        m_tms.removeInterpretation(item);
        invalidateQueryCache();
        LOG.debug("removed " + gone);
    }

    /**
     * The partial items waiting for a component of this type.
     */
    public Set getPartialItemsFor(BBItemType type)
    {
        Set ret = new HashSet(m_partials.get(type));
        ret.retainAll(m_partialItems);
        return ret;
    }

    /**
     * The partial items waiting for a component of the type of any of the items.
     */
    public Set getPartialItemsFor(List items)
    {
        Set ret = new HashSet();
        Iterator it = items.iterator();
        while (it.hasNext())
            ret.addAll(getPartialItemsFor(((BBItem) it.next()).getType()));
        return ret;
    }

    public Collection getAllPartialItems()
    {
        return new ArrayList(m_partialItems);
    }

    /**
     * True if the type's shapes are drawn in a single stroke (no template has slots of it, or
     * the item's roots are one stroke).
     */
    public boolean isOneStrokeType(BBItemType type)
    {
        return type.isa(PrimitiveTypes.PRIMITIVE) || type.isa(PrimitiveTypes.GEOM_OBJ);
    }

    public boolean isOneStrokeType(BBItem item)
    {
        if (isOneStrokeType(item.getType()))
            return true;
        return m_tms.getRootsFor(item).size() <= 1;
    }

    /**
     * True if the two items' interpretations rest on some of the same input.
     */
    public boolean overlaps(BBItem item1, BBItem item2)
    {
        if (item1 == null || item2 == null || item1 == item2)
            return false;
        if (!m_tms.doesNodeExist(item1) || !m_tms.doesNodeExist(item2))
            return false;
        return m_tms.overlaps(item1, item2);
    }

    public boolean overlaps(BBSketchItem item1, BBSketchItem item2)
    {
        return overlaps((BBItem) item1, (BBItem) item2);
    }

    /**
     * True if item overlaps any of the items.
     */
    public boolean overlaps(BBItem item, List items)
    {
        Iterator it = items.iterator();
        while (it.hasNext())
            if (overlaps(item, (BBItem) it.next()))
                return true;
        return false;
    }

    public boolean overlaps(BBSketchItem item, ArrayList items)
    {
        return overlaps((BBItem) item, (List) items);
    }

    public Collection getRootsFor(BBItem item)
    {
        return m_tms.getRootsFor(item);
    }

    // ------------------------------------------------------------------ polylines

    public boolean isPartOfPolyLine(BBItem item)
    {
        Collection sets = m_polyLines.getPolyLineSets(item);
        return sets != null && !sets.isEmpty();
    }

    public Collection getPolyLineSets(BBItem item)
    {
        Collection sets = m_polyLines.getPolyLineSets(item);
        return sets == null ? new HashSet() : sets;
    }

    /**
     * The stroke's polylines, each once.
     */
    public Collection getUniquePolyLines(BBStroke stroke)
    {
        List ret = new ArrayList();
        Iterator it = getPolyLineSets(stroke).iterator();
        while (it.hasNext())
        {
            Object info = it.next();
            if (!ret.contains(info))
                ret.add(info);
        }
        return ret;
    }

    /**
     * True if collapsed is a collapsed form of info: another polyline of the same stroke with
     * fewer lines, running between the same end points.
     */
    public boolean collapsedPolys(PolyLineInfo collapsed, PolyLineInfo info)
    {
        if (collapsed == info || collapsed.getStroke() != info.getStroke())
            return false;
        if (collapsed.getItems().size() >= info.getItems().size())
            return false;
        if (collapsed.getChains().isEmpty() || info.getChains().isEmpty())
            return false;
        return sameEnds((List) collapsed.getChains().get(0), (List) info.getChains().get(0));
    }

    private static boolean sameEnds(List a, List b)
    {
        if (a.isEmpty() || b.isEmpty())
            return false;
        Object fa = ((BBSketchItem) a.get(0)).getGeometry();
        Object la = ((BBSketchItem) a.get(a.size() - 1)).getGeometry();
        Object fb = ((BBSketchItem) b.get(0)).getGeometry();
        Object lb = ((BBSketchItem) b.get(b.size() - 1)).getGeometry();
        if (!(fa instanceof Line && la instanceof Line && fb instanceof Line && lb instanceof Line))
            return false;
        Line[] ends = {(Line) fa, (Line) la, (Line) fb, (Line) lb};
        double tolerance = 2.0;
        java.awt.geom.Point2D[] pa = {ends[0].getP1(), ends[0].getP2(), ends[1].getP1(), ends[1].getP2()};
        java.awt.geom.Point2D[] pb = {ends[2].getP1(), ends[2].getP2(), ends[3].getP1(), ends[3].getP2()};
        // the chains' outer end points: the end of the first line not shared with the chain
        return closeToAny(pb[0], pa, tolerance) || closeToAny(pb[1], pa, tolerance)
            ? (closeToAny(pb[2], pa, tolerance) || closeToAny(pb[3], pa, tolerance))
            : false;
    }

    private static boolean closeToAny(java.awt.geom.Point2D p, java.awt.geom.Point2D[] points, double tolerance)
    {
        for (int i = 0; i < points.length; i++)
            if (p.distance(points[i]) <= tolerance)
                return true;
        return false;
    }

    /**
     * The line primitive for the same line with its end points swapped (made, as another
     * interpretation of the same stroke, if there is none yet).
     */
    public synchronized BBGeometricPrimitive flipLine(BBGeometricPrimitive prim)
    {
        Line l = (Line) prim.getGeometry();
        Line flipped = new Line(l.getX2(), l.getY2(), l.getX1(), l.getY1());
        flipped.setOriginalVertices(l.getOriginalVertices());
        BBGeometricPrimitive existing = getItemForGeometry(flipped);
        if (existing != null)
            return existing;
        BBGeometricPrimitive flip = new BBGeometricPrimitive(prim.getType(), flipped);
        Iterator roots = m_tms.getRootsFor(prim).iterator();
        BBStroke stroke = null;
        while (roots.hasNext())
        {
            Object r = roots.next();
            if (r instanceof BBStroke)
                stroke = (BBStroke) r;
        }
        if (stroke != null)
            newPrimitive(flip, stroke);
        return flip;
    }

    /**
     * The primitive on the board whose line has the same end points, in the same order.
     */
    public BBGeometricPrimitive getItemForGeometry(Line l)
    {
        Iterator it = m_items.getAllItems().iterator();
        while (it.hasNext())
        {
            Object o = it.next();
            if (o instanceof BBGeometricPrimitive && ((BBGeometricPrimitive) o).getGeometry() instanceof Line)
            {
                Line other = (Line) ((BBGeometricPrimitive) o).getGeometry();
                if (other.getP1().distance(l.getP1()) < 1e-6 && other.getP2().distance(l.getP2()) < 1e-6)
                    return (BBGeometricPrimitive) o;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ classification

    public void addClassifyData(BBStroke stroke, SimpleClassifier3 classifier)
    {
        m_classifyData.put(stroke, classifier);
    }

    public SimpleClassifier getClassifyData(BBStroke stroke)
    {
        return (SimpleClassifier) m_classifyData.get(stroke);
    }

    // ------------------------------------------------------------------ constraints

    /**
     * The value (0 holds, 1 unsure, 2 not) of the constraint on the item's components.
     */
    public Integer evaluateConstraint(Constraint c, BBSketchItem item)
    {
        return getConstraintEvaluator().calculateValue(c, item);
    }

    public boolean verifyConstraint(ItemConstraint ic)
    {
        return getConstraintEvaluator().verifyConstraint(ic);
    }

    /**
     * Works out the constraints that hold between item and each of the others (and on item
     * alone), and keeps them.
     */
    public void calculateNewConstraints(BBGeometricPrimitive item, HashSet others)
    {
        calculateNewConstraints((BBSketchItem) item, others);
    }

    public void calculateNewConstraints(BBSketchItem item, HashSet others)
    {
        ConstraintEvaluator ce = getConstraintEvaluator();
        Collection found = new ArrayList(ce.getValidConstraints(item));
        Iterator it = others.iterator();
        while (it.hasNext())
        {
            BBItem other = (BBItem) it.next();
            if (other != item)
                found.addAll(ce.getValidConstraints(item, other));
        }
        it = found.iterator();
        while (it.hasNext())
        {
            ItemConstraint ic = (ItemConstraint) it.next();
            if (ic == null)
                continue;
            m_constraints.add(ic);
            m_itemConstraints.add(ic);
        }
    }

    /**
     * The kept constraints among the given items only.
     */
    public ConstraintHolder getAllCalculatedConstraints(HashSet items)
    {
        ConstraintHolder holder = new ConstraintHolder();
        Iterator it = m_itemConstraints.iterator();
        while (it.hasNext())
        {
            ItemConstraint ic = (ItemConstraint) it.next();
            if (items.contains(ic.getItem1()) && (ic.getItem2() == null || items.contains(ic.getItem2())))
                holder.add(ic);
        }
        return holder;
    }

    /**
     * The kept constraints on the item (of the given type, if one is given).
     */
    public Collection getConstraintsPertainingTo(BBSketchItem item)
    {
        return m_constraints.getConstraintsFor(item);
    }

    public Collection getConstraintsPertainingTo(BBSketchItem item, BBItemType type)
    {
        return m_constraints.getConstraintsFor(item, type);
    }

    // ------------------------------------------------------------------ Bayes net

    /**
     * The probability of each value of the item (true, false) from the Bayes net, cached until
     * the board changes.
     */
    public synchronized HashMap query(BayesNetItem item)
    {
        HashMap ret = (HashMap) m_queryCache.get(item);
        if (ret == null)
        {
            ret = m_bayesNet.query(item);
            if (ret != null)
                m_queryCache.put(item, ret);
        }
        return ret;
    }

    public synchronized HashMap query(BBSketchItem item)
    {
        return query((BayesNetItem) item);
    }

    public void invalidateQueryCache()
    {
        m_queryCache.clear();
    }

    public void resetQueryCache()
    {
        m_queryCache.clear();
    }

    /**
     * Items that may not all be true together.
     */
    public void addNandGroup(HashSet group)
    {
        m_bayesNet.addNandGroup(group);
        invalidateQueryCache();
    }

    // ------------------------------------------------------------------ undo

    /**
     * Remembers the items the last round of recognition added, so undo can take them off.
     */
    public synchronized void storeUndoInfo(BBItemStore items)
    {
        List added = new ArrayList();
        Iterator it = m_items.getAllItems().iterator();
        while (it.hasNext())
        {
            Object o = it.next();
            boolean old = false;
            Iterator prev = m_undoStack.iterator();
            while (prev.hasNext() && !old)
                old = ((List) prev.next()).contains(o);
            if (!old)
                added.add(o);
        }
        m_undoStack.addLast(added);
    }

    /**
     * Takes off the board what the last round of recognition added. False if there is nothing
     * to undo.
     */
    public synchronized boolean undo()
    {
        if (m_undoStack.isEmpty())
            return false;
        List added = (List) m_undoStack.removeLast();
        Iterator it = added.iterator();
        while (it.hasNext())
            removeItem((BBItem) it.next());
        return true;
    }

    // ------------------------------------------------------------------ printing

    public void printGeometries(BBItemType type)
    {
        Iterator it = m_items.get(type).iterator();
        while (it.hasNext())
        {
            BBItem item = (BBItem) it.next();
            if (item instanceof BBSketchItem)
                LOG.debug(item + ": " + ((BBSketchItem) item).getGeometry());
        }
    }

    /**
     * Logs the probability of every complete interpretation.
     */
    public void printInterpretationStrength()
    {
        Iterator it = m_items.getAllItems().iterator();
        while (it.hasNext())
        {
            Object o = it.next();
            if (o instanceof BBSketchItem && !m_partialItems.contains(o))
                LOG.info(o + ": " + query((BayesNetItem) o));
        }
    }
}
