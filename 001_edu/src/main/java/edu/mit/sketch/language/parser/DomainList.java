package edu.mit.sketch.language.parser;

import edu.mit.sketch.language.debugger.rubine.PrimitiveTrainThread;
import edu.mit.sketch.language.io.LSDHandler;
import edu.jalvadex.bpaulson.linclassifier.DataSet;
import edu.jalvadex.bpaulson.linclassifier.LinearClassifier;
import edu.jalvadex.bpaulson.linclassifier.TrainThread;
import edu.jalvadex.bpaulson.linclassifier.Trainable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Holds a domain's shape definitions, keyed by name, plus the built-in primitive definitions. It
 * caches an expanded recognition list that fireChanged discards.
 */
public class DomainList implements Trainable {
	private List<ChangeListener> m_listeners = new Vector<ChangeListener>();

	private static final long serialVersionUID = 3690192135899066673L;

	private String m_name = "";

	private String m_desc = "";

	private Map<String, ShapeDef> m_shapes = new TreeMap<String, ShapeDef>();

	private Collection<ShapeDef> m_recognitionShapeDefs = null;

	// Used when saving and loading LSDs
	private HashSet<String> m_usedPrimitives = new HashSet<String>();

	/**
	 * Used to store info on the built-in primitive types
	 */
	private HashMap<String, ShapeDef> m_allPrimitiveDefs = new HashMap<String, ShapeDef>();

	/**
	 * Contains all of the types of the built-in primitive types
	 */
	private HashSet<String> m_allPrimitives = new HashSet<String>();

	private LinearClassifier m_linClassifier = null;

	private ArrayList<ShapeDef> m_rubineShapeDefs = null;

	private DataSet m_primTrainSet = new DataSet();

	private PrimitiveTrainThread m_ptt;

	/**
	 * Primitive definitions are loaded from "sketch.primitives." plus the name, and they feed the
	 * primitive training thread.
	 */
	public DomainList(String name) {
		m_name = name;

		// Fill out m_allPrimitiveDefs and (then) Prepare for training
		String[] primitives = { "Shape", "Point", "Line", "Ellipse", "Text",
				"Curve", "Arc", "Stroke", "Helix", "Spiral", "Scribble" };
		m_allPrimitives.addAll(Arrays.asList(primitives));

		// Hand load in primitives
		for (String primname : primitives) {
			if (!m_shapes.containsKey(primname)) {
				m_allPrimitiveDefs.put(primname, loadPrimitive(primname));
			}
		}

		// Prepare for training
		m_ptt = new PrimitiveTrainThread(m_primTrainSet, m_allPrimitiveDefs
				.values());
	}

	public void reset(String name) {
		m_name = name;
		m_shapes = new HashMap<String, ShapeDef>();
	}

	public void setName(String name) {
		m_name = name;
		fireChanged();
	}

	public String getName() {
		return m_name;
	}

	public void setDescription(String desc) {
		m_desc = desc;
	}

	public String getDescription() {
		return m_desc;
	}

	public int getSize() {
		return m_shapes.size();
	}

	/**
	 * The definition is stored under both its name and its long name. Listeners are notified only
	 * when an insertion reports a change.
	 */
	public void addShapeDef(ShapeDef shapedef) {
		if (addShapeDef(shapedef.getName(), shapedef)
				|| addShapeDef(shapedef.getLongName(), shapedef)) {
			fireChanged();
		}
	}

	/**
	 * Reports a change only for a key that was not present before and is not a built-in primitive.
	 * An existing entry under the same key is still replaced.
	 */
	private boolean addShapeDef(String name, ShapeDef shapedef) {
		boolean changed = false;

		if (!m_shapes.containsKey(name))
			changed = true;

		m_shapes.put(name, shapedef);

		// The shape did not end up in the domain list
		if (!m_shapes.containsKey(name)) {
			changed = false;
		} else if (isPrimitive(name)) {
			// No real error here, but no changes to list means no changed flag
			changed = false;
		}

		return changed;
	}

	/**
	 * Only the fixed built-in names count, and the match is exact and case-sensitive.
	 */
	public boolean isPrimitive(String name) {
		if (m_allPrimitives.contains(name)) {
			return true;
		}
		return false;
	}

	public ShapeDef getShapeDef(String name)
			throws ArrayIndexOutOfBoundsException {
		return getRecogShapeDef(name);
	}

	/**
	 * PURPOSE: Returns the recognition shapedef associated with that name.
	 */
	public ShapeDef getRecogShapeDef(String name)
			throws ArrayIndexOutOfBoundsException {
		// Primitives bypass the recognition list. Any other name forces the list to be built if it
		// is not cached.
		if (isPrimitive(name)) {
			return m_allPrimitiveDefs.get(name);
		}
		// Only the text after the last "." is compared, so "a.b.Arrow_0" is looked up as
		// "Arrow_0". A plain shape name falls through to the m_shapes lookup.
		String shortname = name.substring(name.lastIndexOf(".") + 1);
		for (ShapeDef sd : getRecogShapeDefs()) {
			if (sd.getRecogName().equals(shortname)) {
				return sd;
			}
		}
		return m_shapes.get(shortname);
	}

	public Collection<ShapeDef> getShapeDefs() {
		return m_shapes.values();
	}

	/**
	 * PURPOSE: Returns a listing of all of the recognition shapedefs (without
	 * ORs, which are simply expanded). NOTE: Does not handle sub-ORs (i.e. ORs
	 * within ORs)
	 */
	public Collection<ShapeDef> getRecogShapeDefs() {
		// An empty cached list counts as absent, so a domain with no recognizable shapes rebuilds
		// the list on every call.
		if (m_recognitionShapeDefs != null && m_recognitionShapeDefs.size() > 0) {
			return m_recognitionShapeDefs;
		}

		// Handle ORs
		Collection<ShapeDef> total = new ArrayList<ShapeDef>();
		for (ShapeDef sd : m_shapes.values()) {
			if (sd.getName().equals("") || sd.isCommented()) {
				continue;
			}

			// Each non-OR constraint opens a new group and each OR constraint joins the group
			// before it. Constraints A, B, (or)C give groups [A] and [B, C].
			List<ArrayList<ConstraintDef>> llcd = new ArrayList<ArrayList<ConstraintDef>>();
			for (int i = 0; i < sd.sizeConstraints(); i++) {
				ConstraintDef con = sd.getConstraint(i);
				if (!con.isOr()) {
					llcd.add(new ArrayList<ConstraintDef>());
				}
				llcd.get(llcd.size() - 1).add(con);
			}

			Collection<ShapeDef> options = new ArrayList<ShapeDef>();
			ShapeDef emptyCons = sd.clone();
			emptyCons.setConstraints(new ArrayList<ConstraintDef>());
			options.add(emptyCons);

			// This builds the cross product of the groups. [A] and [B, C] give two definitions,
			// {A, B} and {A, C}. Each group with k choices multiplies the count by k.
			for (ArrayList<ConstraintDef> cons : llcd) {
				Collection<ShapeDef> beforeCons = new ArrayList<ShapeDef>(
						options);
				options = new ArrayList<ShapeDef>();
				for (ConstraintDef choice : cons) {
					for (ShapeDef oldsd : beforeCons) {
						ShapeDef cloned = oldsd.clone();
						cloned.addConstraint(choice);
						options.add(cloned);
					}
				}
			}

			total.addAll(options);
		}

		// Vector expansion
		m_recognitionShapeDefs = total;
		total = new ArrayList<ShapeDef>();
		for (ShapeDef shapedef : m_recognitionShapeDefs) {
			boolean hasVector = false;
			for (ComponentDef cd : shapedef.getComponents()) {
				if (cd.isVector()) {
					if (hasVector)// TWO VECTORS
					{
						System.out.println("ERROR: TWO VECTORS");
					}
					hasVector = true;

					// Makes one clone per vector length from start to end inclusive. A range of
					// 2..4 yields three definitions.
					for (int numvec = cd.getStartVector(); numvec <= cd
							.getEndVector(); numvec++) {
						ShapeDef sd = shapedef.clone();
						sd.setComponents(new ArrayList<ComponentDef>());
						sd.setConstraints(new ArrayList<ConstraintDef>());

						for (ComponentDef comp : shapedef.getComponents()) {
							if (!comp.isVector()) {
								sd.addComponent(comp);
								continue;
							}
							// A vector component named "line" with numvec 3 becomes components
							// line0, line1 and line2.
							for (int num = 0; num < numvec; num++) {
								ComponentDef newcomp = new ComponentDef(comp
										.getType(), comp.getName() + num);
								sd.addComponent(newcomp);
							}
						}

						for (ConstraintDef con : shapedef.getConstraints()) {
							String constraint = con.toString();
							// Parentheses are stripped first so "line[0]" can become "line0" and
							// "line[n]" can become "line" plus (numvec - 1). All rewritten
							// constraints, including unindexed ones, are rebuilt from this
							// stripped text.
							constraint = constraint.replaceAll("\\(", "");
							constraint = constraint.replaceAll("\\)", "");
							constraint = constraint.replaceAll("\\[0\\]", "0");
							constraint = constraint.replaceAll("\\[n\\]",
									numvec - 1 + "");
							con = new ConstraintDef(constraint);
							if (constraint.contains("[i+1]")) {
								// Constraints using [i+1] link neighbours, giving numvec - 1
								// copies. With numvec 3 these are (0,1) and (1,2).
								for (int num = 0; num < numvec - 1; num++) {
									String newconstraint = constraint
											.replaceAll("\\[i\\]", num + "");
									newconstraint = newconstraint.replaceAll(
											"\\[i\\+1\\]", (num + 1) + "");
									sd.addConstraint(new ConstraintDef(
											newconstraint));
								}
							} else if (constraint.contains("[i]")) {
								// Constraints using only [i] give one copy per element, from 0 to
								// numvec - 1.
								for (int num = 0; num < numvec; num++) {
									String newconstraint = constraint
											.replaceAll("\\[i\\]", num + "");
									sd.addConstraint(new ConstraintDef(
											newconstraint));
								}
							} else {
								sd.addConstraint(con);
							}
						}
						total.add(sd);
					}
				}
			}
			if (!hasVector) {
				total.add(shapedef.clone());
			}
		}
		m_recognitionShapeDefs = total;

		// Add unique naming
		int count = 0;
		for (ShapeDef shapedef : total) {
			shapedef.setRecogName(shapedef.getName() + "_" + (count++));
		}

		return total;
	}

	/**
	 * Returns the primitives used by shapes in the domain
	 */
	public List<String> getPrimitives() {
		List<String> l = new ArrayList<String>();
		l.addAll(m_usedPrimitives);
		return l;
	}

	/**
	 * Determine which primitives are used in the shapes and save them to the
	 * set of used primitives
	 */
	private void updateUsedPrimitives() {
		// Shape, Point, Line and Stroke are always reported, even when no shape uses them.
		m_usedPrimitives.clear();

		// Add fundamental primitives
		addPrimitive("Shape");
		addPrimitive("Point");
		addPrimitive("Line");
		addPrimitive("Stroke");

		for (ShapeDef s : getShapeDefs()) {
			// Only check non-commented and user-defined shapes
			if (s.isCommented() || isPrimitive(s.getName()))
				continue;

			// Add only the primitives used in its components
			for (ComponentDef cd : s.getComponents()) {
				addPrimitive(cd.getType());
			}
		}
	}

	/**
	 * Adds the type to the set of used primitives if it is a primitive
	 * 
	 * @param name
	 *            The type to add
	 */
	private void addPrimitive(String name) {
		if (m_usedPrimitives.contains(name))
			return;
		if (isPrimitive(name))
			m_usedPrimitives.add(name);
	}

	/**
	 * Loads in shape definition files for primitives.
	 * 
	 * @param name
	 *            The name of the primitive
	 * @return The loaded shape definition
	 */
	public ShapeDef loadPrimitive(String name) {
		LSDHandler lsdhandler = new LSDHandler();

		return lsdhandler.load(this, "sketch.primitives." + name);
	}

	/**
	 * PURPOSE: Notifies the listeners that some aspect of the domain list is
	 * now changed. PRE: None.
	 */
	public synchronized void fireChanged() {
		// Used primitives are recomputed and the recognition cache is cleared before listeners
		// run, so listeners read current state.
		updateUsedPrimitives();
		m_recognitionShapeDefs = null;

		for (ChangeListener listener : m_listeners) {
			listener.stateChanged(new ChangeEvent(this));
		}
	}

	public synchronized void addChangeListener(ChangeListener listener) {
		m_listeners.add(listener);
	}

	public synchronized void removeChangeListener(ChangeListener listener) {
		m_listeners.remove(listener);
	}

	public synchronized void clearChangeListeners() {
		m_listeners.clear();
	}

	/**
	 * Gets subshapes of a shape with a given type (anywhere in it's hierarchy)
	 * 
	 * @param shape
	 *            The shape to check
	 * @param type
	 *            The type in the hierarchy
	 * @param header
	 *            The header to prepend to all items (used in recursion)
	 * @return A list of ComponentDefs that specify the items of type "type"
	 */
	public List<ComponentDef> getSubshapes(String shape, String type,
			String header) {
		// Get shape definition and create list for accessible shapes
		ShapeDef sd = getShapeDef(shape);
		List<ComponentDef> accessibleShapes = new Vector<ComponentDef>();

		if (type == null)
			return accessibleShapes;
		// An unknown shape or a null type yields an empty list rather than an error.
		if (sd == null) {
			return accessibleShapes;
		}

		// COMPONENTS
		for (ComponentDef cd : sd.getComponents()) {
			addAccessibleShape(cd.getType(), header + cd.getName(), type,
					header, accessibleShapes);
		}

		// ALIASES
		for (AliasDef ad : sd.getAliases()) {
			addAccessibleShape(ad.getType(), header + ad.getName(), type,
					header, accessibleShapes);
		}

		// PROPERTIES
		for (ComponentDef cd : sd.getProperties()) {
			addAccessibleShape(cd.getType(), header + cd.getName(), type,
					header, accessibleShapes);
		}

		// Shape properties
		sd = getShapeDef("Shape");
		// PROPERTIES
		for (ComponentDef cd : sd.getProperties()) {
			addAccessibleShape(cd.getType(), header + cd.getName(), type,
					header, accessibleShapes);
		}

		return accessibleShapes;
	}

	public void addAccessibleShape(String curType, String curName,
			String searchType, String header,
			List<ComponentDef> accessibleShapes) {
		// If subproperty, add it
		if (curType.equals("double")) {
			// Numeric properties of type Integer are also added
			if (searchType.equals("Integer")) {
				ComponentDef cd = new ComponentDef(curType, curName);
				accessibleShapes.add(cd);
			}
			return;
		}

		// Do not add strokes
		if (curType.equals("Stroke"))
			return;

		// If the subshape is of the correct type (due to inheritance), add it
		// and recurse
		if (getShapeDef(curType).isOfType(searchType)) {
			ComponentDef cd = new ComponentDef(curType, curName);
			// Note that even after filtering, aliasing two levels of equivalent
			// shapes
			// could cause some problems. For instance center.center where
			// center is a Centered along
			// with center.name.center.center. May need to fix this later.
			if (!accessibleShapes.contains(cd)
					&& !cd.getName().equals("center.center")) {
				accessibleShapes.add(cd);
			}
		}

		// Recurse on the subshapes (if allowed)
		if (header.equals(""))
			accessibleShapes.addAll(getSubshapes(curType, searchType, curName
					+ "."));
	}

	public void trainClassifier() {
		// Exit if primitive shapedefs haven't been trained yet
		if (!m_ptt.isDone())
			return;

		DataSet trainSet = new DataSet();

		// Add primitives
		m_rubineShapeDefs = new ArrayList<ShapeDef>();
		int primsAdded = 0;
		for (Iterator iter = m_allPrimitiveDefs.values().iterator(); iter
				.hasNext();) {
			ShapeDef sd = (ShapeDef) iter.next();
			if (sd.getTrainSet() != null && sd.getTrainSet().size() > 0) {
				m_rubineShapeDefs.add(sd);
				trainSet.add(sd.getTrainSet());
				primsAdded++;
			}
		}

		// Training for Rubine shapes
		for (ShapeDef sd : getShapeDefs()) {
			if (sd.isRubine() && sd.getTrainSet() != null) {
				m_rubineShapeDefs.add(sd);
				trainSet.add(sd.getTrainSet());
			}
		}

		// Need at least one shapedef or prims
		if (trainSet.size() > primsAdded) {
			launchThread(trainSet);
		}
	}

	private void launchThread(DataSet trainSet) {
		// Training runs on its own thread. This domain list is passed as the Trainable.
		TrainThread tt = new TrainThread(m_linClassifier, trainSet, this);
		tt.showWait(true);
		tt.start();
	}

	public LinearClassifier getLinClassifier() {
		return m_linClassifier;
	}

	public ArrayList<ShapeDef> getRubineShapeDefs() {
		return m_rubineShapeDefs;
	}

	public void setLinClassifier(LinearClassifier c) {
		m_linClassifier = c;
	}

}
