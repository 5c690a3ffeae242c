package edu.mit.sketch.system.bayesnet;

import edu.mit.sketch.system.BBGeometricPrimitive;
import edu.mit.sketch.system.BBItem;
import edu.mit.sketch.system.BBItemId;
import edu.mit.sketch.system.BBSketchItem;
import edu.mit.sketch.system.BBStroke;
import edu.mit.sketch.system.Logging;
import edu.mit.sketch.system.PrimitiveTypes;
import edu.mit.sketch.system.Slot;
import edu.mit.sketch.system.Template;
import edu.mit.sketch.system.TemplateItem;
import edu.mit.sketch.system.constraints.Constraint;
import edu.mit.sketch.system.constraints.ConstraintEvaluator;
import edu.mit.sketch.system.constraints.ObjectConstraint;
import edu.mit.util.ResourceFinder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Keeps track of a real Bayesian network and translates BBItems into BayesNetIds
 * so that the details of the Bayes net (numeric ID's) doesn't have to be exposed
 * in the code.
 */
public class BNManager {
    /** Log4j Logger */
    private static Logger LOG = Logging.BN;

    /** The actual network representation */
    private BayesianNetwork m_network;

    /** Mapping from BBItem ID's to unique BN ID's */
    private HashMap m_idMap;

    /** A defined total amount of time spent in calls to query */
    private long m_queryTime = 0;

    /** The maximum number of fragments in the Bayes net */
    private int m_maxNetSize = 0;

    /** The fragment generator used to generate components for the network */
    private FragmentGenerator m_fragmentGenerator;

    /** Whether or not this BN manager has been initialized */
    private boolean m_initialized;

    /** Filename: URL for the BN description file */
    private URL m_fileURL;

    /** This is used to map the BBId of something to
     * the constraints whose values it depends on
     */
    private HashMap m_itemsToConstraints;

    /**
     * Construct a BNManager
     */
    public BNManager () {
        // The network exists from here on, but initialize must run before it is built from the
        // fragment generator.
        m_idMap = new HashMap();
        m_network = new BayesianNetwork2();
        m_fragmentGenerator = new FragmentGenerator();

        m_initialized = false;
        m_itemsToConstraints = new HashMap();
    }

    public void initialize(ConstraintEvaluator ce) {
        // The generator needs the evaluator before the network is initialized from that generator.
        m_fragmentGenerator.initialize(ce);
        m_network.initialize(m_fragmentGenerator);
        m_initialized = true;
    }

    /**
     * Is this BNManager initialized?
     */
    public boolean isInitialized() {
        return m_initialized;
    }

    /**
     * Sets the filename for the Bayesian network we're going to
     * read information about
     * @param probFile
     */
    public void setFilename(final String probFile) {
        // addShapes opens this URL, so it must be set before addShapes is called.
        m_fileURL = ResourceFinder.getResourceURL(probFile);
    }

    /**
     * Reads the .prob file describing the Bayesian network and builds fragment
     * models for the given shape templates.
     * <p>
     * The file contains "Shape" sections, each followed by lines holding a component
     * name and a probability, "DomainShape" lines naming shapes, and "Prior" lines
     * holding a shape type and its prior probability.  Empty lines and lines starting
     * with '#' inside a Shape section are skipped.
     *
     * @param shapes the templates to generate fragment models for
     * @return the names of all the domain shapes listed in the file
     */
    public Collection addShapes (final Collection shapes) {
        HashSet ret = new HashSet();

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(m_fileURL.openStream()));
        } catch (IOException ex) {
            LOG.error("Failed to open BN File: " + m_fileURL + " " + ex);
            // Failing to open or read the file is fatal, which means no partial shape set is ever
            // returned.
            throw new Error();
        }

        HashMap cpds = new HashMap();
        HashMap names = new HashMap();

        String line = null;
        try {
            line = reader.readLine();
        } catch (IOException ex) {
            LOG.error("Failed to read a line from the file " + m_fileURL);
            throw new Error();
        }

        while (line != null) {
            // Shape?
            if (line.startsWith("Shape")) {
                // Add it
                String type = line.substring(6).trim();
                // The type is the text after "Shape" and one separator, so "Shape Arrow" gives
                // "Arrow". A repeated type replaces the earlier lists.
                List l = new LinkedList();
                List l2 = new LinkedList();
                cpds.put(type, l);
                names.put(type, l2);
                try {
                    line = reader.readLine();
                } catch (IOException ex) {
                    LOG.error("Failed to read a line from the file " + m_fileURL);
                    throw new Error();
                }
                // The section ends at the next header line without consuming it, so the outer loop
                // then handles that line.
                while (line != null && !line.startsWith("Shape") && !line.startsWith("DomainShape") && !line.startsWith("Prior")) {
                    // Not an empty line?
                    if (line.trim().length() > 0 && !line.startsWith("#")) {
                        // Split and add.
                        StringCharacterIterator it = new StringCharacterIterator(line);
                        // The first space ends the name and any later spaces are dropped. For
                        // example, "Line 0.9" gives the name "Line" and the value "0.9".
                        boolean on_name = true;
                        StringBuffer name = new StringBuffer();
                        StringBuffer value = new StringBuffer();
                        char ch = it.first();
                        while (ch != CharacterIterator.DONE) {
                            if (ch == ' ') {
                                on_name = false;
                            } else if (on_name) {
                                name.append(ch);
                            } else {
                                value.append(ch);
                            }
                            ch = it.next();
                        }

                        // Translate probability to distribution
                        Double doub_val = Double.valueOf(value.toString());
                        // A value p becomes the pair [p, 1 - p] under TRUE_VALUE, so 0.9 gives
                        // [0.9, 0.1]. A value that is not a number throws NumberFormatException.
                        CPDistribution cpd = new CPDistribution();
                        List distrib = new LinkedList();
                        distrib.add(doub_val);
                        distrib.add(new Double(1 - doub_val.doubleValue()));
                        cpd.addDiscreteDistribution(Fragment.TRUE_VALUE, distrib);

                        // l and l2 grow together, so the CPD at each position belongs to the name
                        // at the same position.
                        l.add(cpd);
                        l2.add(name.toString());
                    }

                    try {
                        line = reader.readLine();
                    } catch (IOException ex) {
                        LOG.error("Failed to read a line from the file " + m_fileURL);
                        throw new Error();
                    }
                }
            }
            // Or is it a domain shape
            else if (line.startsWith("DomainShape")) {
                // "DomainShape" is 11 characters, so 12 skips it plus one separator. Only the
                // first word after it is kept.
                String rest = line.substring(12).trim();
                StringCharacterIterator it = new StringCharacterIterator(rest);
                StringBuffer type = new StringBuffer();
                char ch = it.first();
                while (ch != CharacterIterator.DONE && ch != ' ') {
                    type.append(ch);
                    ch = it.next();
                }
                ret.add(type.toString());
                // get the next line
                try {
                    line = reader.readLine();
                } catch (IOException ex) {
                    LOG.error("Failed to read a line from the file " + m_fileURL);
                    throw new Error();
                }

            } else if (line.startsWith("Prior")) {
                // "Prior" is followed by a type and a value, split the same way as the entries in
                // a Shape section.
                String rest = line.substring(6).trim();

                StringCharacterIterator it = new StringCharacterIterator(rest);
                StringBuffer type = new StringBuffer();
                StringBuffer val = new StringBuffer();
                char ch = it.first();
                boolean on_type = true;
                while (ch != CharacterIterator.DONE) {
                    if (ch == ' ') {
                        on_type = false;
                    } else if (on_type) {
                        type.append(ch);
                    } else {
                        val.append(ch);
                    }
                    ch = it.next();
                }

                // Priors go straight into the network and are not part of the returned set.
                m_network.addTopLevelShape(type.toString(), Double.valueOf(val.toString()));

                try {
                    line = reader.readLine();
                } catch (IOException ex) {
                    LOG.error("Failed to read a line from the file " + m_fileURL);
                    throw new Error();
                }
            } else {
                // Any line outside a section that does not start with a known header is skipped.
                try {
                    line = reader.readLine();
                } catch (IOException ex) {
                    LOG.error("Failed to read a line from the file " + m_fileURL);
                    throw new Error();
                }
            }
        }

        // now, we need to use the shape definitions we just loaded in
        // from the .prob file to generate fragment models.
        for (Iterator temp_it = shapes.iterator(); temp_it.hasNext();) {
            Template t = (Template) temp_it.next();
            String type = t.getType().toString();

            // Both lookups are keyed by the type string. A template whose type has no Shape
            // section gets null for both lists.
            List namelist = (List) names.get(type);
            List cpdlist = (List) cpds.get(type);

            // Components are ordered as slots first, then property constraints, then object
            // constraints.
            List components = new LinkedList();
            components.addAll(t.getAllComponents());
            components.addAll(t.getPropertyConstraints());
            components.addAll(t.getObjectConstraints());

            Iterator it = components.iterator();
            List frags = new LinkedList();
            while(it.hasNext()) {
                TemplateItem item = (TemplateItem)it.next();
                Fragment f = m_fragmentGenerator.getFragment(item.getType().toString());
                frags.add(f);
            }
            List twoVals = new LinkedList();
            twoVals.add(Fragment.TRUE_VALUE);
            twoVals.add(Fragment.FALSE_VALUE);
            Fragment newfrag = new Fragment(frags, namelist, cpdlist, true, type, false, twoVals);
            m_fragmentGenerator.addFragmentModel(newfrag);
        }

        return ret;
    }

    /**
     * Prints the strengths of all the connections in this network to standard out.
     * TODO: no longer supported with the more general network architecture.
     */
    public void printStrengths() {
        throw new Error("BNManager.printStrengths() no longer supported.");
    }

    /**
     * Returns the number of parents of the given BBItem in the Bayes net
     *
     * @param item
     * @return the number of parents of a BBItem in the bayes net.  If the item isn't in the Bayes net, this returns -1.
     */
    public int getNumParents(BBItem item) {
        // -1 marks an item that is not in the network, which keeps it apart from any real parent
        // count.
        BayesNetId id = (BayesNetId) m_idMap.get(item.getId());
        if (id == null) {
            return -1;
        } else {
            return m_network.getNumParents(id);
        }
    }

    /**
     * Adds a NAND group to the Bayes net.
     * Each of these nodes must already be in the Bayes net.
     *
     * @param group
     */
    public void addNandGroup(Collection group) {
        Iterator it = group.iterator();
        HashSet idGroup = new HashSet();
        while (it.hasNext()) {
            BBItem item = (BBItem) it.next();
            BayesNetId id = (BayesNetId) m_idMap.get(item.getId());
            // This is all or nothing: one unmapped member means no group is added.
            if (id == null) {
                LOG.error(item + " not in the Bayes net, can't compete addNANDGroup");
                return;
            }
            idGroup.add(id);
        }
        m_network.addNandGroup(idGroup);
    }

    /**
     * Adds a new item to this Bayes net.
     * <p>
     * If the item is a BBSketchItem, each slot of its template is
     * bound to it as well.
     *
     * @param item
     */
    public void addItem(BBItem item) {
        // Any earlier id for this item is replaced, and the item is mapped even when no fragment
        // exists for its type.
        BayesNetId id = new BayesNetId();
        m_idMap.put(item.getId(), id);

        // first, we get the fragment representing that item
        Fragment frag = m_fragmentGenerator.getFragment(item.getType().toString());

        if (frag != null) {
            m_network.addFragment(frag, id);
        }

        // if it's a BBSketchItem and has any slots, we add those
        if (item instanceof BBSketchItem) {
            // for all of the slots of the template, bind the filler to this item
            Collection components = ((BBSketchItem) item).getTemplate().getComponents();
            Iterator it = components.iterator();
            while (it.hasNext()) {
                Slot s = (Slot) it.next();
                // Each slot filler is bound here. A squiggle filler that is not yet in the network
                // gets added by fillItem.
                fillItem((BBSketchItem) item, s);
            }
        }
    }

    /**
     * Debugging method to print out Id's
     */
    public void printIds() {
        Iterator it = m_idMap.keySet().iterator();
        while (it.hasNext()) {
            BBItemId id = (BBItemId) it.next();

            System.out.println("BB id " + id + " has BN id " + m_idMap.get(id));
        }
        System.out.println("****************************************");
    }

    /**
     * Removes the special Constraint from the Bayes net
     * @param c
     */
    public void removeConstraint(Constraint c) {
        // Constraint ids share m_idMap with item ids.
        BayesNetId id = (BayesNetId) m_idMap.get(c.getId());
        if (id != null) {
            m_network.remove(id);
            m_idMap.remove(c.getId());
        }
    }

    /**
     * Unbinds a BBItem from a filled BBItem.
     *
     * @param filled
     * @param filler
     * @return true if unbinding was sucessful, false otherwise
     */
    public boolean unbind(BBItem filled, BBItem filler) {
        // get the ids of the item that'll do the filling.
        BayesNetId id1 = (BayesNetId) m_idMap.get(filled.getId());
        BayesNetId id2 = (BayesNetId) m_idMap.get(filler.getId());

        // if id1 is null or id2, we were probably out of sync
        if (id1 == null) {
            System.out.println("Cannot unbind " + filled + " from " + filler + " because " + filled + " is not in the bayes net");
            return false;
        }
        if (id2 == null) {
            System.out.println("Cannot unbind " + filled + " from " + filler + " because " + filler + " is not in the bayes net");
            return false;
        }

        m_network.unbind(id1, id2);
        return true;
    }

    /**
     * Binds the item filling the given slot to the filled item in the Bayes net.
     * A squiggle filler that is not in the network yet is added first.
     *
     * @param filled the item whose slot is filled
     * @param slot the slot holding the filler
     * @return false if the slot has no filler, true otherwise
     */
    public boolean fillItem(BBSketchItem filled, Slot slot) {
        BBItem filler = slot.getBBItem();

        if (filler == null) {
            return false;
        }

        // get the ids for the BN fragments corresponding to the items

        BayesNetId id_filled = (BayesNetId) m_idMap.get(filled.getId());
        BayesNetId id_filler = (BayesNetId) m_idMap.get(filler.getId());

        // if the filler's id is null, it probably wasn't actually
        // created and added to the Bayes net yet.
        if (id_filler == null) {
            // if it's a squiggle we should just create a new
            // BayesNetId for it and leave it.
            if (filler.isa(PrimitiveTypes.SQUIGGLE)) {
                // addItem in turn binds the squiggle's own slots, if it has any.
                addItem(filler);
                id_filler = (BayesNetId) m_idMap.get(filler.getId());
            } // any other type has to be in the network already
            else {
                LOG.error(filler + " is not in the network");
            }
        }

        // the filled item is expected to be in the network
        if (id_filled == null) {
            LOG.error("Item to be filled " + filled + " is not in the network");
        }

        String slotname = slot.getName();
        m_network.bind(id_filled, id_filler, slotname);
        return true;
    }

    /**
     * Fill "in" the given primitive's parameters with the values calculated by the ConstraintEvaluator
     * using the Stroke.
     *
     * @param prim
     * @param stroke
     */
    public void fillPrimitive(BBGeometricPrimitive prim, BBStroke stroke) {

        BayesNetId prim_id = (BayesNetId) m_idMap.get(prim.getId());

        List names = m_fragmentGenerator.getComponentNames(prim);
        List cpds = m_fragmentGenerator.getComponentCPDs(prim);
        List components = new LinkedList();

        List values = m_fragmentGenerator.getComponentValues(prim, stroke.getStrokeData());
        List possibleVals = m_fragmentGenerator.getPossibleValues(prim);

        if (names == null || cpds == null || values == null || possibleVals == null) {
            LOG.error("Cannot fill primitive " + prim);
            return;
        }
        // All three lists are walked in step, driven by names, so values and possibleVals must be
        // at least as long as names.
        Iterator it = names.iterator();
        Iterator it2 = values.iterator();
        Iterator it3 = possibleVals.iterator();
        while (it.hasNext()) {
            Integer value = (Integer) it2.next();
            String str = (String) it.next();
            List posval = (List) it3.next();
            // Each component gets its own fragment, which is observed at the value measured from
            // the stroke.
            Fragment f = new Fragment(str, false, false, false, posval);
            BayesNetId id = new BayesNetId();
            m_network.addFragment(f, id);
            m_network.observe(id, value);
            components.add(f);
        }
        m_network.addComponentsToFragment(prim_id, names, components, cpds);
    }

    /**
     * Adds a constraint to the Bayesian network and marks it as observed at the given value
     * @param filled
     * @param c
     * @param value
     */
    public void fillConstraint(BBSketchItem filled, Constraint c, int value) {
        System.out.println("Adding " + c + " the BN");
        System.out.println("idMap is " + m_idMap);

        // get the bayesID representing this item
        BayesNetId c_id = (BayesNetId) m_idMap.get(c.getId());
        boolean alreadyIn = false;

        // create a fragment for this guy if he doesn't exist yet
        if (c_id == null) {
            System.out.println(c + " was not in the network");
            c_id = new BayesNetId();
            m_idMap.put(c.getId(), c_id);

            // add a fragment for the new guy
            List twoVals = new LinkedList();
            twoVals.add(Fragment.TRUE_VALUE);
            twoVals.add(Fragment.FALSE_VALUE);
            // TODO: don't want this to be top level any more
            Fragment cfrag = new Fragment(c.getType().toString(), true, false, false, twoVals);

            // if he's an ObjectConstraint, we get all of the first level
            // objects and add this guy to the map of things that he's depending on
            if (c instanceof ObjectConstraint) {
                ObjectConstraint oc = (ObjectConstraint) c;
                Iterator itemit = oc.getFirstLevelItems().iterator();
                while (itemit.hasNext()) {
                    BBSketchItem depend = (BBSketchItem) itemit.next();
                    BayesNetId depend_id = (BayesNetId) m_idMap.get(depend.getId());
                    // This map is keyed by the BayesNetId of the dependency and holds the
                    // BBItemIds of constraints, so remove can drop the constraints along with the
                    // item.
                    HashSet cons = (HashSet) m_itemsToConstraints.get(depend_id);
                    if (cons == null) {
                        // there're no constraints here yet, so we've got to
                        // make an entry
                        cons = new HashSet();
                        // Without an id the new set is not stored, so no dependency on this item
                        // is recorded.
                        if (depend_id != null) {
                            m_itemsToConstraints.put(depend_id, cons);
                        }
                    }
                    cons.add(c.getId());
                }
            }
            m_network.addFragment(cfrag, c_id);

        } else // this guy has already been in the network before so we don't need to add a fragment for him
        {
            alreadyIn = true;
        }

        String name = c.getName();
        BayesNetId filled_id = (BayesNetId) m_idMap.get(filled.getId());

        // The constraint is bound to the filled item whether it was just created or was already
        // present.
        m_network.bind(filled_id, c_id, name);

        // now we have to add a suitably connected component
        // and observe it at the right value
        if (!alreadyIn) {
            // Only a constraint's first fill adds the measurement child with values 0, 1 and 2,
            // observed at value. Later calls do not change that observation.
            CPDistribution cpd = m_fragmentGenerator.getConstraintCPD(c);
            List cpds = Collections.singletonList(cpd);
            List names = Collections.singletonList("observation");
            LinkedList threeList = new LinkedList();
            threeList.add(new Integer(0));
            threeList.add(new Integer(1));
            threeList.add(new Integer(2));
            Fragment comp = new Fragment("measurement", false, false, false, threeList);
            BayesNetId id = new BayesNetId();
            m_network.addFragment(comp, id);
            List comps = Collections.singletonList(comp);

            // we need to observe this at the right value
            m_network.observe(id, new Integer(value));

            // add this component to the constraint fragment in the network
            m_network.addComponentsToFragment(c_id, names, comps, cpds);


        }
    }

    /**
     * Returns the size of the Bayesian network, in fragments.
     *
     * @return an int
     */
    public int size() {
        return m_network.size();
    }

    /**
     * Returns the total query time and the maximum network size.
     */
    public String getBNStats() {
        // The result has the form "<query milliseconds> <largest fragment count>".
        return m_queryTime + " " + m_maxNetSize;
    }

    /**
     * Reset information about the size of the Bayesian network.
     */
    public void resetBNStats() {
        m_queryTime = 0;
        m_maxNetSize = 0;
    }

    /**
     * Create a map from all of the BBItemIds in this network to the query
     * result of the network for each of them.
     * @return a Hashmap describing a set of CPDs for values in the network
     */
    public HashMap generateQueryMap() {
        // This adds to the query time only, because the largest network size is updated only in
        // query.
        long time1 = System.currentTimeMillis();
        HashMap ret = new HashMap();
        Iterator it = m_idMap.keySet().iterator();
        while (it.hasNext()) {
            BBItemId id = (BBItemId) it.next();

            if (id != null) {
                ret.put(id, m_network.query((BayesNetId) m_idMap.get(id)));
            }
        }
        long time2 = System.currentTimeMillis();
        m_queryTime += (time2 - time1);
        return ret;

    }

    /**
     * Queries the Bayes net for the given item and updates the query time and
     * maximum network size statistics.
     *
     * @param item - The BNRepresentation of the item that we want query
     * @return the query result of the network for this item, or null if the item isn't in the Bayes net
     */
    public HashMap query (BayesNetItem item) {
        long time1 = System.currentTimeMillis();
        BayesNetId id = (BayesNetId) m_idMap.get(item.getId());

        if (id == null) {
            LOG.error(item + " is not in the Bayes net");
            return null;
        }

        HashMap ret = m_network.query(id);
        long time2 = System.currentTimeMillis();
        m_queryTime += (time2 - time1);
        // The largest size is recorded only when query is called.
        if (m_maxNetSize < size()) {
            m_maxNetSize = size();
        }
        return ret;
    }

    /**
     * Removes a BBItem from the BN.  Warns the user but moves on in the case
     * that the BBItem is not in the BN.  Constraints depending on the item
     * are removed as well.
     * @param item
     */
    public void remove(BBItem item) {
        BayesNetId id = (BayesNetId) m_idMap.get(item.getId());

        if (id == null) {
            LOG.warn(item + " is not in the Bayes net and cannot be removed.");
            return;
        }

        // remove this id from the network and the map
        m_network.remove(id);
        m_idMap.remove(item.getId());

        // Constraints that depend on this item are removed together with it.
        HashSet cons = (HashSet) m_itemsToConstraints.get(id);

        if (cons != null) {
            // if we've got some constraints that depend on his values, we need to get rid of them
            Iterator it = cons.iterator();
            while (it.hasNext()) {
                BBItemId c_bid = (BBItemId) it.next();
                BayesNetId c_id = (BayesNetId) m_idMap.get(c_bid);
                if (c_id != null) {
                    m_network.remove(c_id);
                    m_idMap.remove(c_bid);
                }
            }
            // remove this node from m_itemsToConstraints
            m_itemsToConstraints.remove(id);
        }
    }

    /**
     * Removes everything from the map and clears the Bayes net.
     * The Bayes net is <b>not</b> reinitialized.  This resets the values for query time.
     */
    public void clear() {
        m_queryTime = 0;
        m_maxNetSize = 0;
        // Ids restart at 1, so ids handed out before clear must not be used with the new network.
        BayesNetId.reset();
        m_network.reset();
        m_idMap = new HashMap();
    }
    
    public String getID(BBItem item) {
        // There is no null check here, so the item must already be mapped.
        return m_idMap.get(item.getId()).toString();
    }
}
