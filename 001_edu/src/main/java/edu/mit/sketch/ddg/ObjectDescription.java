package edu.mit.sketch.ddg;

import edu.mit.sketch.geom.Ellipse;
import edu.mit.sketch.geom.GeometricObject;
import edu.mit.sketch.geom.Line;
import edu.mit.sketch.geom.Point;

import java.io.PrintStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * The description of one drawn symbol, generated from its strokes: the primitives (lines and
 * ellipses) the strokes were classified into, every constraint found between them with its
 * confidence and relevance, the domain objects found inside it (subobjects), the grouping of its
 * primitives, and the tension lines (points that line up horizontally or vertically). The
 * description proper is the set of constraints whose relevance reaches the threshold.
 */
public class ObjectDescription implements Serializable {

    /** Constraints below this relevance are left out of the description. */
    public static double DEFAULT_RELEVANCE_THRESHOLD = 0.5;

    /** Constraints below this confidence are taken not to hold. */
    private static final double CONFIDENCE_THRESHOLD = 0.5;

    private String m_name;
    private Vector m_strokes = new Vector();
    private PrimitiveList m_primitives = new PrimitiveList();
    private HashMap m_primToGeomParts = new HashMap();
    private ConstraintList m_allConstraints = new ConstraintList();
    /**
     * m_constraints is m_allConstraints cut by relevance. m_nonRedundant is that cut minus what
     * the subobjects account for.
     */
    private ConstraintList m_constraints = new ConstraintList();
    private ConstraintList m_nonRedundant = new ConstraintList();
    private Vector m_subobjects = new Vector();
    private GroupingTree m_grouping = null;
    private TensionLineList m_tensionLines = new TensionLineList();
    /**
     * Empty until generateDescription runs, so printObstruction prints nothing before then.
     */
    private double[][] m_obstruction = new double[0][0];

    public ObjectDescription() {
        this("");
    }

    public ObjectDescription(String name) {
        m_name = name;
    }

    public String name() { return m_name; }
    public void setName(String name) { m_name = name; }
    public Vector strokes() { return m_strokes; }
    public PrimitiveList primitives() { return m_primitives; }
    public HashMap primToGeomParts() { return m_primToGeomParts; }
    /** Every constraint that holds, whatever its relevance. */
    public ConstraintList allConstraints() { return m_allConstraints; }
    /** The description: the constraints that hold and are relevant. */
    public ConstraintList constraints() { return m_constraints; }
    public Vector subobjects() { return m_subobjects; }
    public GroupingTree grouping() { return m_grouping; }
    public TensionLineList tensionLines() { return m_tensionLines; }

    /**
     * Describes the strokes (StrokeInput) against the objects already known in the domain.
     */
    public void generateDescription(Vector strokes, DomainDescription domain) {
        // The caller's vector is kept as given. Primitives and their geometry map are rebuilt on
        // every call.
        m_strokes = strokes;
        m_primitives = new PrimitiveList();
        m_primToGeomParts = new HashMap();
        int index = 0;
        for (Iterator it = strokes.iterator(); it.hasNext();) {
            StrokeInput stroke = (StrokeInput) it.next();
            for (Iterator gp = stroke.geomParts().iterator(); gp.hasNext();) {
                GeometricObject part = ((GeometricObject) gp.next()).copy();
                // The index runs across all strokes, so each primitive gets a distinct number in
                // stroke order.
                Primitive p = Primitive.convertFrom(part, index++);
                m_primitives.addElement(p);
                m_primToGeomParts.put(p, part);
            }
        }
        // Built before the constraints, because the angle, size and position constraints take it.
        m_obstruction = obstructionMatrix();

        // constraints between primitives
        m_allConstraints = new ConstraintList();
        ConnectsConstraint connects = new ConnectsConstraint();
        // Connects is filled through initialize rather than addConstraints.
        connects.initialize(m_primToGeomParts);
        MeetsConstraint meets = new MeetsConstraint();
        meets.addConstraints(m_primToGeomParts);
        IntersectsConstraint intersects = new IntersectsConstraint();
        intersects.addConstraints(m_primToGeomParts);
        TouchesConstraint touches = new TouchesConstraint();
        touches.addConstraints(m_primToGeomParts);
        TangentConstraint tangent = new TangentConstraint();
        tangent.addConstraints(m_primToGeomParts);
        OverlapsConstraint overlaps = new OverlapsConstraint();
        overlaps.addConstraints(m_primToGeomParts);
        Constraint[] skeleton = { connects, meets, intersects, touches, tangent, overlaps };
        // Every constraint goes through keep, so edges below CONFIDENCE_THRESHOLD never reach
        // m_allConstraints.
        for (Constraint c : skeleton)
            keep(c);
        for (int i = 0; i < OrientationConstraint.NUM_CONSTRAINTS; i++) {
            OrientationConstraint c = new OrientationConstraint(i);
            c.addConstraints(m_primToGeomParts);
            keep(c);
        }
        for (int i = 0; i < AspectRatioConstraint.NUM_CONSTRAINTS; i++) {
            AspectRatioConstraint c = new AspectRatioConstraint(i);
            c.addConstraints(m_primToGeomParts);
            keep(c);
        }
        for (int i = 0; i < AngleConstraint.NUM_CONSTRAINTS; i++) {
            AngleConstraint c = new AngleConstraint(i);
            c.addConstraints(m_primToGeomParts, m_obstruction, m_primitives);
            keep(c);
        }
        // Size types run from 0 through MUCH_LARGER inclusive, unlike the other families, which
        // are counted by NUM_CONSTRAINTS.
        for (int i = 0; i <= SizeConstraint.MUCH_LARGER; i++) {
            SizeConstraint c = new SizeConstraint(i);
            c.addConstraints(m_primToGeomParts, m_obstruction, m_primitives);
            keep(c);
        }
        for (int i = 0; i < PositionConstraint.NUM_CONSTRAINTS; i++) {
            PositionConstraint c = new PositionConstraint(i);
            c.addConstraints(m_primToGeomParts, m_obstruction, m_primitives);
            keep(c);
        }

        // known objects inside this one, then the groups they and the connected parts form
        // (the constraints stay between primitives: group labels have no geometry to mark)
        m_subobjects = findSubobjects(domain);
        // Grouping sees every confident constraint, before the relevance cut.
        m_grouping = groupPrimitives(m_allConstraints);

        // The relevance cut comes after grouping and the subobject search, which both use the
        // uncut list.
        m_constraints = (ConstraintList) m_allConstraints.clone();
        for (Iterator it = m_constraints.iterator(); it.hasNext();)
            ((Constraint) it.next()).removeLowRelevance(DEFAULT_RELEVANCE_THRESHOLD);
        // Needs both m_constraints and m_subobjects, so it must come after them.
        m_nonRedundant = nonRedundant();
        m_tensionLines = findTensionLines();
        // Tension lines are checked against all confident constraints, not only the relevant ones.
        m_tensionLines.resolveContradictions(m_allConstraints, m_primToGeomParts);
    }

    /** Keeps the edges that hold and lists the constraint if any edge is left. */
    private void keep(Constraint c) {
        c.removeLowConfidence(CONFIDENCE_THRESHOLD);
        // A constraint with no edge left is dropped from the list entirely.
        if (!c.constraintGraph().isEmpty())
            m_allConstraints.addElement(c);
    }

    /**
     * For each pair of primitives, how many other primitives cross the segment between their
     * centers.
     */
    private double[][] obstructionMatrix() {
        // Both [i][j] and [j][i] are filled, and the diagonal stays 0. Example: with 3 primitives,
        // [0][1] is 1 when primitive 2 crosses the segment between the centers of 0 and 1, else 0.
        int n = m_primitives.size();
        double[][] obstruction = new double[n][n];
        for (int i = 0; i < n; i++) {
            for (int j = 0; j < n; j++) {
                if (i == j)
                    continue;
                Line between = new Line(center(i), center(j));
                for (int k = 0; k < n; k++) {
                    if (k == i || k == j)
                        continue;
                    GeometricObject o = part(k);
                    // An ellipse counts only when the segment crosses its outline. A segment
                    // ending inside it does not count.
                    if ((o instanceof Line && between.intersectsLine((Line) o)) ||
                        (o instanceof Ellipse && IntersectsConstraint.constraintConfidence(between, (Ellipse) o) > 0))
                        obstruction[i][j]++;
                }
            }
        }
        return obstruction;
    }

    private GeometricObject part(int i) {
        return (GeometricObject) m_primToGeomParts.get(m_primitives.elementAt(i));
    }

    private Point center(int i) {
        return part(i).getRectangularBounds().getCenter();
    }

    /**
     * Walks the domain's objects from the most composite down; an object is found here when its
     * primitives map one to one onto primitives of this drawing of the same types, so that every
     * constraint of its description holds between the images.
     */
    private Vector findSubobjects(DomainDescription domain) {
        Vector found = new Vector();
        // No domain, or an empty one, yields no subobjects.
        if (domain == null || domain.isEmpty())
            return found;
        DomainObjectGraph.MatchIterator it = domain.matchIterator();
        while (it.hasNext()) {
            ObjectDescription known = (ObjectDescription) it.next();
            // A known object with more primitives than this drawing cannot map one to one, so it
            // is skipped. So is one with no primitives.
            if (known.primitives().isEmpty() || known.primitives().size() > m_primitives.size())
                continue;
            PrimitiveMapping mapping = new PrimitiveMapping();
            // Mappings the iterator reports as already matched are not added again.
            if (!map(known, 0, mapping) || it.alreadyMatched(found, mapping))
                continue;
            // These are the images of the known primitives; others holds the rest of this drawing.
            PrimitiveList relabelled = new PrimitiveList(mapping.values());
            PrimitiveList others = new PrimitiveList();
            for (Iterator p = m_primitives.iterator(); p.hasNext();) {
                Object primitive = p.next();
                if (!relabelled.contains(primitive))
                    others.addElement(primitive);
            }
            found.addElement(new Subobject(known, mapping, relabelled, others));
            it.matched();
        }
        return found;
    }

    /** Extends the mapping from the k-th primitive of known on; backtracks on a broken constraint. */
    private boolean map(ObjectDescription known, int k, PrimitiveMapping mapping) {
        // Every primitive of known has an image, so the mapping is complete.
        if (k == known.primitives().size())
            return true;
        Primitive theirs = (Primitive) known.primitives().elementAt(k);
        for (Iterator it = m_primitives.iterator(); it.hasNext();) {
            Primitive ours = (Primitive) it.next();
            // Candidates must have the same type and an unused image, which keeps the mapping one
            // to one.
            if (ours.type() != theirs.type() || mapping.containsValue(ours))
                continue;
            mapping.put(theirs, ours);
            // Checking after each placement prunes a branch as soon as one edge breaks. Example: 2
            // known lines against 4 drawn lines try at most 4 × 3 = 12 full assignments.
            if (consistent(known, mapping) && map(known, k + 1, mapping))
                return true;
            // Undo before the next candidate, so a failed branch leaves the mapping as it was.
            mapping.remove(theirs);
        }
        return false;
    }

    /** Every constraint edge of known between mapped primitives holds between their images. */
    private boolean consistent(ObjectDescription known, PrimitiveMapping mapping) {
        // Uses known's relevant constraints but tests them against all of ours, so a relation only
        // has to hold with confidence here.
        for (Iterator cs = known.constraints().iterator(); cs.hasNext();) {
            Constraint c = (Constraint) cs.next();
            for (Iterator es = c.constraintGraph().edgeList().iterator(); es.hasNext();) {
                ConstraintGraphEdge e = (ConstraintGraphEdge) es.next();
                Primitive start = (Primitive) mapping.get(e.startPrimitive());
                Primitive end = (Primitive) mapping.get(e.endPrimitive());
                // Edges with an end not yet mapped are not checked yet.
                if (start != null && end != null && !holds(c.name(), start, end))
                    return false;
            }
        }
        return true;
    }

    private boolean holds(String name, Primitive a, Primitive b) {
        for (Iterator it = m_allConstraints.iterator(); it.hasNext();) {
            Constraint c = (Constraint) it.next();
            // Any constraint of this name that has the edge will do.
            if (c.name().equals(name) && c.constraintGraph().containsEdge(a, b))
                return true;
        }
        return false;
    }

    /** The primitives joined by connects, meets, intersects, touches, tangent or overlaps, one PrimitiveList per part. */
    public Vector findConnectedComponents(ConstraintList constraints) {
        return new ConnectedComponentFinder().find(m_primitives, constraints);
    }

    /**
     * The connected parts of the drawing and the subobjects, merged into one tree under a group
     * of all primitives; primitives in no group become an ungrouped group.
     */
    private GroupingTree groupPrimitives(ConstraintList constraints) {
        GroupingTreeList components = new GroupingTreeList();
        int n = 0;
        for (Iterator it = findConnectedComponents(constraints).iterator(); it.hasNext();) {
            PrimitiveList component = new PrimitiveList((java.util.Collection) it.next());
            // A lone primitive forms no connected group.
            if (component.size() > 1)
                components.addElement(new GroupingTreeConnectedComponent(component, new Primitive(Primitive.GROUP, "c" + n++)));
        }
        GroupingTreeList subobjects = new GroupingTreeList();
        for (int i = 0; i < m_subobjects.size(); i++)
            subobjects.addElement(new GroupingTreeSubobject((Subobject) m_subobjects.elementAt(i), new Primitive(Primitive.GROUP, "s" + i)));
        GroupingTreeList groups = GroupingTreeList.merge(components, subobjects);

        GroupingTree root;
        // When one group already holds every primitive, it becomes the root and no "all" group is
        // put above it.
        if (groups.size() == 1 && ((GroupingTree) groups.firstElement()).size() == m_primitives.size()) {
            root = (GroupingTree) groups.firstElement();
        } else {
            root = new GroupingTree(new PrimitiveList(m_primitives), new Primitive(Primitive.GROUP, "all"));
            root.subgroups().addAll(groups);
        }
        root.completeGroupHierarchy();
        // Labelling runs last, after the hierarchy is completed.
        root.labelGroups(0);
        return root;
    }

    /** The constraints of the description that no subobject already accounts for. */
    private ConstraintList nonRedundant() {
        ConstraintList list = (ConstraintList) m_constraints.clone();
        for (Iterator s = m_subobjects.iterator(); s.hasNext();) {
            ConstraintList explained = ((Subobject) s.next()).renamedConstraints();
            for (Iterator cs = list.iterator(); cs.hasNext();) {
                Constraint c = (Constraint) cs.next();
                // For each subobject, every edge of its renamed constraint with the same name is
                // taken out of c.
                Constraint known = explained.getConstraint(c.name());
                for (Iterator es = known.constraintGraph().edgeList().iterator(); es.hasNext();) {
                    ConstraintGraphEdge e = (ConstraintGraphEdge) es.next();
                    c.constraintGraph().removeEdge(e.startPrimitive(), e.endPrimitive());
                }
            }
        }
        // Constraints emptied this way are dropped, as keep does after the confidence cut.
        for (Iterator cs = list.iterator(); cs.hasNext();) {
            if (((Constraint) cs.next()).constraintGraph().isEmpty())
                cs.remove();
        }
        return list;
    }

    /**
     * Points of different primitives (line ends and centers, ellipse sides and centers) lying on
     * one horizontal or one vertical, within Util.MAX_OFFSET.
     */
    private TensionLineList findTensionLines() {
        List<TensionPoint> points = new ArrayList<TensionPoint>();
        for (Iterator it = m_primitives.iterator(); it.hasNext();) {
            Primitive p = (Primitive) it.next();
            // Lines give 3 points and ellipses 5. Any other type is skipped below.
            int[] types = p.type() == Primitive.LINE
                ? new int[] { TensionPoint.LINE_P1, TensionPoint.LINE_P2, TensionPoint.LINE_CENTER }
                : new int[] { TensionPoint.ELLIPSE_T, TensionPoint.ELLIPSE_B, TensionPoint.ELLIPSE_L,
                              TensionPoint.ELLIPSE_R, TensionPoint.ELLIPSE_CENTER };
            if (p.type() != Primitive.LINE && p.type() != Primitive.ELLIPSE)
                continue;
            for (int type : types)
                points.add(new TensionPoint(p, type));
        }
        TensionLineList lines = new TensionLineList();
        // Horizontal lines cluster on y and vertical ones on x.
        addAligned(lines, points, true);
        addAligned(lines, points, false);
        return lines;
    }

    private void addAligned(TensionLineList lines, List<TensionPoint> points, boolean horizontal) {
        List<TensionPoint> sorted = new ArrayList<TensionPoint>(points);
        Collections.sort(sorted, horizontal ? TensionPoint.verticalComparator(m_primToGeomParts)
                                            : TensionPoint.horizontalComparator(m_primToGeomParts));
        int start = 0;
        // Running i up to size() closes the final cluster.
        for (int i = 1; i <= sorted.size(); i++) {
            // A cluster spans at most MAX_OFFSET from its first point, not from its last, so it
            // cannot creep. Example: with an offset of 5, values 0, 4 and 8 form the clusters {0,
            // 4} and {8}.
            if (i < sorted.size() && coordinate(sorted.get(i), horizontal) - coordinate(sorted.get(start), horizontal) <= Util.MAX_OFFSET)
                continue;
            TensionPointList cluster = new TensionPointList();
            List<Primitive> owners = new ArrayList<Primitive>();
            for (TensionPoint tp : sorted.subList(start, i)) {
                cluster.addPoint(tp);
                if (!owners.contains(tp.primitive()))
                    owners.add(tp.primitive());
            }
            // Points of only one primitive lined up make no tension line.
            if (owners.size() > 1)
                lines.addElement(new TensionLine(cluster, horizontal ? TensionLine.HORIZONTAL : TensionLine.VERTICAL));
            start = i;
        }
    }

    private double coordinate(TensionPoint p, boolean horizontal) {
        Point c = p.coords(m_primToGeomParts);
        return horizontal ? c.y : c.x;
    }

    /**
     * Prints the description; each flag adds a part: the primitives' geometry, all constraints
     * as first found, those of high confidence, those of high relevance, the grouping, the
     * relevant ones no subobject accounts for, and the subobjects.
     */
    public void print(PrintStream out, boolean details, boolean initial, boolean highConfidence,
                      boolean highRelevance, boolean groups, boolean nonRedundant, boolean subobjects) {
        out.print("\nDESCRIPTION OF " + m_name + " (" + m_primitives.size() + " primitives)\n");
        if (details) {
            for (Iterator it = m_primitives.iterator(); it.hasNext();) {
                Primitive p = (Primitive) it.next();
                out.print(p + ": " + m_primToGeomParts.get(p) + "\n");
            }
        }
        if (initial) {
            out.print("\nALL CONSTRAINTS\n");
            m_allConstraints.print(out, true);
        }
        if (highConfidence) {
            out.print("\nHIGH CONFIDENCE CONSTRAINTS\n");
            m_allConstraints.print(out, false);
        }
        if (highRelevance) {
            out.print("\nRELEVANT CONSTRAINTS (relevance >= " + DEFAULT_RELEVANCE_THRESHOLD + ")\n");
            m_constraints.print(out, false);
        }
        if (groups && m_grouping != null) {
            out.print("\nGROUPS\n");
            m_grouping.print(out);
        }
        if (nonRedundant) {
            out.print("\nNON-REDUNDANT CONSTRAINTS\n");
            m_nonRedundant.print(out, false);
        }
        if (subobjects) {
            out.print("\nSUBOBJECTS\n");
            for (Iterator it = m_subobjects.iterator(); it.hasNext();)
                ((Subobject) it.next()).print(out);
        }
    }

    /** Name, counts and the thresholds the description was made with. */
    public void printObjectParameters(PrintStream out) {
        // Constraint counts are edges: relevant ones out of all confident ones.
        out.print("name " + m_name + "\nstrokes " + m_strokes.size() + "\nprimitives " + m_primitives.size()
                  + "\nconstraints " + m_constraints.numEdges() + " of " + m_allConstraints.numEdges()
                  + "\nsubobjects " + m_subobjects.size() + "\ntension lines " + m_tensionLines.size()
                  + "\nrelevance threshold " + DEFAULT_RELEVANCE_THRESHOLD + "\n");
    }

    /** The smallest distance between each pair of primitives. */
    public void printProximity(PrintStream out) {
        out.print("PROXIMITY\n");
        for (int i = 0; i < m_primitives.size(); i++) {
            for (int j = 0; j < m_primitives.size(); j++)
                out.print((i == j ? 0 : Util.roundToPrecision(Util.minDistance(part(i), part(j)), 2)) + "\t");
            out.print("\n");
        }
    }

    /** For each pair of primitives, how many others lie between them. */
    public void printObstruction(PrintStream out) {
        out.print("OBSTRUCTION\n");
        for (int i = 0; i < m_obstruction.length; i++) {
            for (int j = 0; j < m_obstruction[i].length; j++)
                out.print((int) m_obstruction[i][j] + "\t");
            out.print("\n");
        }
    }
}
