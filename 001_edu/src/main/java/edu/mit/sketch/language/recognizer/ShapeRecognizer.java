package edu.mit.sketch.language.recognizer;

import edu.jalvadex.bpaulson.newrecognizer.BStroke;
import edu.jalvadex.hammond.sketch.shapes.TLine;
import edu.jalvadex.hammond.sketch.shapes.TPoint;
import edu.jalvadex.hammond.sketch.shapes.TStroke;
import edu.mit.sketch.geom.Line;
import edu.mit.sketch.geom.Point;
import edu.mit.sketch.language.Settings;
import edu.mit.sketch.language.ShapeCollection;
import edu.mit.sketch.language.constraints.JFConstraint;
import edu.mit.sketch.language.constraints.JFFunction;
import edu.mit.sketch.language.parser.AliasDef;
import edu.mit.sketch.language.parser.ComponentDef;
import edu.mit.sketch.language.parser.ConstraintDef;
import edu.mit.sketch.language.parser.DomainList;
import edu.mit.sketch.language.parser.ShapeDef;
import edu.mit.sketch.language.shapes.DrawnShape;
import edu.mit.sketch.language.shapes.MultimodalAction;
import edu.mit.sketch.language.shapes.Stroke;
import edu.mit.sketch.toolkit.SimpleClassifier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Recognises the shapes of a domain in what is drawn. Each stroke is first broken into primitives
 * by the processor's low-level recogniser; the primitives (and every shape found later) are
 * indexed in the filters. A shape of the domain is found by choosing, for each of its components,
 * a top-level shape of the right type that the filters allow, and keeping the choice while each
 * constraint whose arguments are all chosen holds (the constraint's solve()). A found shape is
 * added like a primitive (addRecognizedShape): its non-context components leave the top level, and
 * recognition goes on until nothing more is found.
 */
public class ShapeRecognizer {
	/** The low-level recognisers the processor can use for strokes. */
	public static final int SEZGIN = 0;
	public static final int BRANDON = 1;
	public static final int RUBINE = 2;

	private DomainList m_domainList;
	private ShapeCollection m_shapes;
	private ShapeIDList m_ids = new ShapeIDList();
	private List<Stroke> m_strokes = new ArrayList<Stroke>();
	private List<MultimodalAction> m_edits = new ArrayList<MultimodalAction>();
	/**
	 * Volatile so that isPerformingAdd, which takes no lock, sees the flag while addShape runs.
	 */
	private volatile boolean m_performingAdd = false;
	private Processor m_processor = new Processor();
	private int m_number;

	private NameFilter m_nameFilter;
	private AngleFilter m_angleFilter;
	private ConstraintArray m_shapeFilter = new ConstraintArray();
	private DoublePropertyFilter m_xFilter, m_yFilter, m_minXFilter, m_minYFilter, m_maxXFilter,
			m_maxYFilter, m_areaFilter, m_widthFilter, m_heightFilter;
	private LACDoublePropertyFilter m_lengthFilter;
	private List<AbstractFilter<?>> m_filters = new ArrayList<AbstractFilter<?>>();

	/**
	 * Built on the first call of constraint() and shared by all recognisers.
	 */
	private static Map<String, Class<? extends JFConstraint>> s_constraints;

	/**
	 * A recogniser of the domain's shapes; recognised shapes are put in shapes (the shapes on
	 * view). It is registered in Settings under a number and made the one the Jess functions ask.
	 */
	public ShapeRecognizer(DomainList domainList, ShapeCollection shapes) {
		m_shapes = shapes;
		setDomainList(domainList);
		// Registration comes after the filters are built, so a recogniser reached through Settings
		// already has them.
		m_number = Settings.addRecognizer(this);
	}

	public ShapeRecognizer(DomainList domainList) {
		this(domainList, new ShapeCollection());
	}

	public synchronized void setDomainList(DomainList domainList) {
		m_domainList = domainList;
		// A fresh list restarts IDs at 0, and the Jess functions are handed this list to resolve
		// IDs against.
		m_ids = new ShapeIDList();
		JFFunction.setShapeIDList(m_ids);
		m_nameFilter = new NameFilter(domainList);
		m_angleFilter = new AngleFilter(domainList);
		m_xFilter = new DoublePropertyFilter(domainList, "x");
		m_yFilter = new DoublePropertyFilter(domainList, "y");
		m_minXFilter = new DoublePropertyFilter(domainList, "minX");
		m_minYFilter = new DoublePropertyFilter(domainList, "minY");
		m_maxXFilter = new DoublePropertyFilter(domainList, "maxX");
		m_maxYFilter = new DoublePropertyFilter(domainList, "maxY");
		m_areaFilter = new DoublePropertyFilter(domainList, "area");
		m_widthFilter = new DoublePropertyFilter(domainList, "width");
		m_heightFilter = new DoublePropertyFilter(domainList, "height");
		m_lengthFilter = new LACDoublePropertyFilter(domainList, "length");
		// The list is cleared and refilled, so filters of the previous domain list stop being
		// used.
		m_filters.clear();
		Collections.addAll(m_filters, m_nameFilter, m_angleFilter, m_xFilter, m_yFilter, m_minXFilter,
				m_minYFilter, m_maxXFilter, m_maxYFilter, m_areaFilter, m_widthFilter, m_heightFilter,
				m_lengthFilter);
		m_shapeFilter = new ConstraintArray();
	}

	public DomainList getDomainList() {
		return m_domainList;
	}

	/** The number this recogniser has in Settings. */
	public int getNumber() {
		return m_number;
	}

	public Processor getProcessor() {
		return m_processor;
	}

	public ShapeCollection getShapes() {
		return m_shapes;
	}

	public boolean isPerformingAdd() {
		return m_performingAdd;
	}

	/**
	 * Adds a drawn shape: a stroke is broken into primitives first. Then the domain's shapes are
	 * looked for. Returns the shapes recognised from it (empty if none).
	 */
	public synchronized List<DrawnShape> addShape(DrawnShape shape) {
		// The flag covers the whole add, recognition included, and finally clears it even if
		// something throws.
		m_performingAdd = true;
		try {
			if (shape instanceof Stroke) {
				// Strokes are kept so that rerecognize can add them again.
				m_strokes.add((Stroke) shape);
				for (DrawnShape p : m_processor.process((Stroke) shape))
					addPrimitive(p);
			} else {
				addPrimitive(shape);
			}
			// Recognition runs once all primitives of the stroke are in, so one shape may use
			// several edges of the same stroke.
			return recognize();
		} finally {
			m_performingAdd = false;
		}
	}

	/** An edit (delete, move...) done on the shapes: its shapes are taken out of recognition. */
	public synchronized void addEdit(MultimodalAction edit) {
		m_edits.add(edit);
		// Only edit gestures take shapes out; other actions are only recorded.
		if (edit instanceof edu.mit.sketch.language.edits.EditGesture)
			for (DrawnShape s : ((edu.mit.sketch.language.edits.EditGesture) edit).getShapes())
				removeShape(s);
	}

	/** Takes a shape out of the filters and off the top level. */
	public synchronized void removeShape(DrawnShape shape) {
		// The lower-cased recog type is the key each filter is told to remove the shape under.
		String name = shape.getRecogType().toLowerCase();
		for (AbstractFilter<?> f : m_filters)
			f.remove(shape, name);
		m_shapes.removeShape(shape);
	}

	/**
	 * Adds a recognised shape: it gets an ID, its non-context components leave the top level, and
	 * it is indexed in the filters. Returns its ID.
	 */
	public synchronized int addRecognizedShape(DrawnShape shape) {
		// The ID is taken before anything else, so IDs follow the order in which shapes are added.
		int id = m_ids.add(shape);
		// A shape at the top level is named as the name filter indexes it: its type in lower case.
		if (shape.getName() == null)
			shape.setName(shape.getRecogType().toLowerCase());
		ShapeDef def = shape.getShapeDef();
		if (def != null)
			for (ComponentDef cd : def.getComponents())
				if (!cd.isContext() && shape.get(cd.getName()) != null)
					m_shapes.removeShape(shape.get(cd.getName()));
		for (AbstractFilter<?> f : m_filters)
			f.add(shape);
		m_shapeFilter.addShape(shape);
		m_shapes.add(shape);
		return id;
	}

	private void addPrimitive(DrawnShape shape) {
		// A shape that already has a definition keeps it. Otherwise it gets its recog type's
		// definition, or Shape's when there is none.
		if (shape.getShapeDef() == null) {
			ShapeDef def = m_domainList.getRecogShapeDef(shape.getRecogType());
			if (def == null)
				def = m_domainList.getRecogShapeDef("Shape");
			shape.setShapeDef(def);
		}
		addRecognizedShape(shape);
	}

	/**
	 * Looks for the domain's shapes among the top-level shapes until no more are found; returns
	 * the shapes found.
	 */
	public synchronized List<DrawnShape> recognize() {
		List<DrawnShape> found = new ArrayList<DrawnShape>();
		boolean again = true;
		// Each found shape changes the top level, so all definitions are tried again until one
		// whole pass finds nothing.
		while (again) {
			again = false;
			// The loop walks a copy of the definitions, so the loop is unaffected if the domain
			// list changes meanwhile.
			for (ShapeDef def : new ArrayList<ShapeDef>(m_domainList.getRecogShapeDefs())) {
				// Definitions without components, and primitives, are never built out of other
				// shapes.
				if (def.sizeComponents() == 0 || m_domainList.isPrimitive(def.getName()))
					continue;
				DrawnShape s = find(def);
				if (s != null) {
					addRecognizedShape(s);
					found.add(s);
					again = true;
				}
			}
		}
		return found;
	}

	/** A shape of this definition made of top-level shapes, or null. */
	public DrawnShape find(ShapeDef def) {
		List<ComponentDef> comps = def.getComponents();
		List<List<DrawnShape>> candidates = new ArrayList<List<DrawnShape>>();
		for (ComponentDef cd : comps) {
			List<DrawnShape> c = candidates(def, cd);
			// A required component with no candidate rules the definition out before any search.
			if (c.isEmpty() && !cd.isOptional())
				return null;
			candidates.add(c);
		}
		// each constraint is tested once all the components it names are chosen
		List<List<ConstraintDef>> due = new ArrayList<List<ConstraintDef>>();
		for (int i = 0; i < comps.size(); i++)
			due.add(new ArrayList<ConstraintDef>());
		// Each constraint is tied to the position of its latest-named component. With components
		// shaft, head1, head2, (coincident shaft.p1 head2.p1) is tested when head2, at index 2, is
		// chosen. Constraints naming no component go with the first.
		for (ConstraintDef c : def.getConstraints()) {
			int last = -1;
			for (String arg : c.getArgs())
				last = Math.max(last, indexOf(comps, root(arg)));
			due.get(Math.max(last, 0)).add(c);
		}
		Map<String, DrawnShape> chosen = new HashMap<String, DrawnShape>();
		if (!choose(def, comps, candidates, due, 0, chosen))
			return null;
		return build(def, chosen);
	}

	/**
	 * Depth-first choice from the i-th component on. On success, chosen holds the whole match; on
	 * failure it is as it was on entry.
	 */
	private boolean choose(ShapeDef def, List<ComponentDef> comps, List<List<DrawnShape>> candidates,
			List<List<ConstraintDef>> due, int i, Map<String, DrawnShape> chosen) {
		if (i == comps.size())
			return true;
		String name = comps.get(i).getName();
		for (DrawnShape s : candidates.get(i)) {
			// A shape may stand for only one component; the check uses equals.
			if (chosen.containsValue(s))
				continue;
			chosen.put(name, s);
			// a line is the same line whichever end came first: it is tried both ways (flipped in place)
			for (int way = s instanceof TLine ? 2 : 1; way > 0; way--) {
				if (holds(due.get(i), chosen) && choose(def, comps, candidates, due, i + 1, chosen))
					return true;
				if (s instanceof TLine)
					((TLine) s).flip();
			}
			// The component's entry is removed before the next candidate is tried.
			chosen.remove(name);
		}
		// an optional component may be left out
		if (comps.get(i).isOptional())
			return holds(due.get(i), chosen) && choose(def, comps, candidates, due, i + 1, chosen);
		return false;
	}

	/** The top-level shapes that may stand for the component: by type, then by unary angles. */
	private List<DrawnShape> candidates(ShapeDef def, ComponentDef cd) {
		String type = cd.getType();
		// Keeps first-added order and drops shapes found twice; the order decides which match is
		// tried first.
		Set<DrawnShape> c = new LinkedHashSet<DrawnShape>();
		if (type.equals("Shape") || type.equals("DrawnShape")) {
			for (DrawnShape s : m_shapes)
				c.add(s);
		} else {
			// Every definition for which isOfType(type) holds adds its shapes, indexed under its
			// lower-cased name.
			for (ShapeDef sd : m_domainList.getRecogShapeDefs())
				if (sd.isOfType(type))
					c.addAll(m_nameFilter.getShapes(sd.getName().toLowerCase()));
			c.addAll(m_nameFilter.getShapes(type.toLowerCase()));
		}
		for (ConstraintDef con : def.getConstraints()) {
			String n = con.getName();
			// Only positive one-argument constraints on the component itself narrow the set. For
			// example, (horizontal shaft) keeps only the shapes the angle filter gives for shaft
			// and horizontal.
			if (con.isNot() || con.sizeArgs() != 1 || !con.getArg(0).equals(cd.getName()))
				continue;
			if (n.equals("horizontal") || n.equals("vertical") || n.equals("posSlope") || n.equals("negSlope"))
				c.retainAll(m_angleFilter.getShapes(cd.getName(), n));
		}
		// Filters still hold components that earlier shapes took off the top level, so only shapes
		// still on it are kept.
		c.retainAll(m_shapes.getShapes());
		return new ArrayList<DrawnShape>(c);
	}

	/** True when every constraint holds on the chosen shapes (solve(), negated for a not). */
	private boolean holds(List<ConstraintDef> constraints, Map<String, DrawnShape> chosen) {
		next: for (ConstraintDef c : constraints) {
			JFConstraint jfc = constraint(c.getName());
			// An unknown constraint name fails the test, so a definition using it never matches.
			if (jfc == null) {
				System.err.println("no constraint " + c.getName());
				return false;
			}
			List<Object> args = new ArrayList<Object>();
			String[] types = jfc.getArgTypes();
			for (int i = 0; i < types.length; i++) {
				// Slots beyond the written arguments get 0, which is the orientation argument.
				if (i >= c.sizeArgs()) {
					args.add(Integer.valueOf(0)); // orientation
					continue;
				}
				String arg = c.getArg(i);
				if (types[i].equals("Integer")) {
					// A written integer that is not a number throws NumberFormatException.
					args.add(Integer.valueOf(arg));
					continue;
				}
				DrawnShape s = resolve(arg, chosen);
				// A missing subshape, or one of the wrong type, fails a positive constraint. A not
				// with such an argument is skipped entirely.
				if (s == null || !s.isOfType(types[i])) {
					if (c.isNot())
						continue next; // a not holds where its argument is absent; the rest are still checked
					return false;
				}
				args.add(s);
			}
			jfc.setArguments(args);
			// solve() must be false for a not, and true otherwise.
			if (jfc.solve() == c.isNot())
				return false;
		}
		return true;
	}

	private static DrawnShape resolve(String arg, Map<String, DrawnShape> chosen) {
		// "shaft.p1" gives the shape chosen for shaft, then its subshape p1. A plain name gives
		// the chosen shape itself, and an unchosen name gives null.
		DrawnShape s = chosen.get(root(arg));
		if (s == null || arg.indexOf('.') < 0)
			return s;
		return s.get(arg.substring(arg.indexOf('.') + 1));
	}

	private static String root(String arg) {
		int dot = arg.indexOf('.');
		return dot < 0 ? arg : arg.substring(0, dot);
	}

	private static int indexOf(List<ComponentDef> comps, String name) {
		for (int i = 0; i < comps.size(); i++)
			if (comps.get(i).getName().equals(name))
				return i;
		return -1;
	}

	/** The recognised shape, as the Jess addshape function makes it. */
	private DrawnShape build(ShapeDef def, Map<String, DrawnShape> chosen) {
		// The new shape takes the latest time among its parts, or 0 when none was chosen.
		long time = 0;
		for (DrawnShape s : chosen.values())
			time = Math.max(time, s.getTime());
		DrawnShape shape = new DrawnShape(def.getName(), time);
		shape.setRecogType(def.getName());
		for (ComponentDef cd : def.getComponents())
			if (chosen.get(cd.getName()) != null)
				shape.addComponent(cd.getName(), chosen.get(cd.getName()));
		// Aliases come after the components because they name subshapes of them. An alias whose
		// old name is missing is skipped.
		for (AliasDef ad : def.getAliases()) {
			DrawnShape a = shape.get(ad.getOldName());
			if (a != null)
				shape.setSubShape(ad.getName(), a);
		}
		def.setDisplay(shape);
		shape.setShapeDef(def);
		return shape;
	}

	/** A new instance of the constraint of this name (its Jess function name), or null. */
	public static JFConstraint constraint(String name) {
		synchronized (ShapeRecognizer.class) {
			if (s_constraints == null) {
				s_constraints = new HashMap<String, Class<? extends JFConstraint>>();
				for (JFConstraint c : JFConstraint.makeConstraintArray()) {
					// A variant such as JFConnected_11 keeps its parent's name ("connected"); it is
					// called by its own ("connected_11"), so it does not stand in for the parent.
					String own = c.getClass().getSimpleName().substring(2);
					// A later class with the same key replaces the earlier one.
					s_constraints.put(own.indexOf('_') > 0 ? own.substring(0, 1).toLowerCase() + own.substring(1) : c.getName(), c.getClass());
				}
			}
		}
		Class<? extends JFConstraint> c = s_constraints.get(name);
		try {
			// Each call gives a new instance, so arguments set on one instance do not reach
			// another. Any reflection failure gives null, as an unknown name does.
			return c == null ? null : c.getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			return null;
		}
	}

	/** The strokes drawn, in order. */
	public synchronized List<Stroke> getStrokes() {
		return new ArrayList<Stroke>(m_strokes);
	}

	/** Takes a stroke back: the other strokes are recognised again. */
	public synchronized void removeStroke(Stroke stroke) {
		// Recognition reruns only if the stroke was actually held.
		if (m_strokes.remove(stroke))
			rerecognize();
	}

	/** Empties the recogniser: the strokes drawn so far are recognised again. */
	public synchronized void rerecognize() {
		// Strokes are copied and the list cleared first, because addShape adds each one back.
		List<Stroke> strokes = new ArrayList<Stroke>(m_strokes);
		m_strokes.clear();
		// The loop walks a copy so removing shapes does not disturb it.
		for (DrawnShape s : new ArrayList<DrawnShape>(m_shapes.getShapes()))
			m_shapes.removeShape(s);
		// Filters and IDs start afresh; IDs handed out before no longer apply.
		setDomainList(m_domainList);
		// Earlier edits are not applied again.
		for (Stroke s : strokes)
			addShape(s);
	}

	public void printAllFilters() {
		printShapeFilter();
		for (AbstractFilter<?> f : m_filters)
			f.print();
	}

	public void printShapeFilter() {
		m_shapes.print();
	}

	public void printNameFilter() { m_nameFilter.print(); }
	public void printAngleFilter() { m_angleFilter.print(); }
	public void printXFilter() { m_xFilter.print(); }
	public void printYFilter() { m_yFilter.print(); }
	public void printMinXFilter() { m_minXFilter.print(); }
	public void printMinYFilter() { m_minYFilter.print(); }
	public void printMaxXFilter() { m_maxXFilter.print(); }
	public void printMaxYFilter() { m_maxYFilter.print(); }
	public void printAreaFilter() { m_areaFilter.print(); }
	public void printWidthFilter() { m_widthFilter.print(); }
	public void printHeightFilter() { m_heightFilter.print(); }
	public void printLengthFilter() { m_lengthFilter.print(); }

	/**
	 * Breaks strokes into primitives with the chosen low-level recogniser: Sezgin's (the toolkit's
	 * SimpleClassifier: a line, or the polygon's edges; other strokes stay strokes) or Brandon's
	 * (bpaulson's primitive recogniser: a stroke whose best fit is a Line becomes the line between
	 * its ends, a Polyline is broken as Sezgin's does, others stay strokes). Rubine's classifies
	 * whole shapes, not primitives, so strokes are broken with Sezgin's for it.
	 */
	public class Processor {
		/**
		 * Sezgin's is the default. A change applies to strokes added after it, or to all strokes
		 * after rerecognize.
		 */
		private int m_recognizer = SEZGIN;

		public int getRecognizer() {
			return m_recognizer;
		}

		public void setRecognizer(int recognizer) {
			m_recognizer = recognizer;
		}

		public void rerecognize() {
			ShapeRecognizer.this.rerecognize();
		}

		public List<DrawnShape> process(Stroke stroke) {
			List<DrawnShape> result = new ArrayList<DrawnShape>();
			// A stroke of fewer than two points cannot be fitted, so it stays as it is.
			if (stroke.numPoints() < 2) {
				result.add(stroke);
				return result;
			}
			if (m_recognizer == BRANDON) {
				TStroke t = new TStroke();
				for (TPoint p : stroke.getPoints())
					t.addPoint(p);
				// Only the first interpretation returned is looked at.
				String best = new BStroke(t).recognize(true).get(0).getName();
				if (best.equals("Line")) {
					TPoint a = stroke.getFirstPoint(), b = stroke.getLastPoint();
					// The line joins the stroke's actual first and last points, with their times.
					result.add(line(stroke, a.getX(), a.getY(), a.getTime(), b.getX(), b.getY(), b.getTime()));
					return result;
				} else if (!best.equals("Polyline")) {
					result.add(stroke);
					return result;
				}
			}
			SimpleClassifier sc = new SimpleClassifier(stroke.getStrokeData());
			int kind = sc.classify();
			if (kind == SimpleClassifier.LINE) {
				Line l = sc.getLineApproximation();
				// The fitted line's ends take the times of the stroke's first and last points.
				result.add(line(stroke, l.getX1(), l.getY1(), stroke.getFirstPoint().getTime(), l.getX2(), l.getY2(),
						stroke.getLastPoint().getTime()));
			} else if (kind == SimpleClassifier.POLYGON && sc.final_fit != null && sc.final_fit.length > 1) {
				// n fit points give n-1 edges; 5 points give 4 lines.
				for (int i = 0; i + 1 < sc.final_fit.length; i++) {
					Point a = sc.final_fit[i];
					Point b = sc.final_fit[i + 1];
					result.add(line(stroke, a.getX(), a.getY(), a.getTimeStamp(), b.getX(), b.getY(), b.getTimeStamp()));
				}
			} else {
				// Other kinds, and a polygon fit of fewer than two points, stay one stroke.
				result.add(stroke);
			}
			return result;
		}

		private TLine line(Stroke stroke, double x1, double y1, long t1, double x2, double y2, long t2) {
			TLine l = new TLine(new TPoint(x1, y1, t1), new TPoint(x2, y2, t2));
			// Each line keeps its source stroke as the component "stroke".
			l.addComponent("stroke", stroke);
			return l;
		}
	}
}
