package edu.mit.sketch.system.bayesnet;

import edu.mit.sketch.system.Logging;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * A node in the Bayes net. Primitive fragments are leaves with no components; composite fragments
 * hold named components, with one CPD stored under each component name. Iteration follows m_names,
 * not map order.
 */
public class Fragment {
    /**
     * Values are indices into the possible-values list: true is index 0, false is index 1.
     */
    public final static Integer TRUE_VALUE = new Integer(0);
    public final static Integer FALSE_VALUE = new Integer(1);

    private static Logger LOG = Logging.BN;

    // fields
    private boolean m_isContinuous;
    private boolean m_isPrimitive;
    private boolean m_isVirtual;
    private Collection m_nodeGroup;
    private int m_decay;

    // Name --> BNFragment
    private HashMap m_components = new HashMap();
    /**
     * -1 means no value is known yet (see getValue).
     */
    private int m_value;
    private List m_possibleValues;

    // Name --> CPDistribution
    // Note: nodeCPDs should have almost exactly the same keys as components
    private HashMap m_cpds = new HashMap();
    private String m_type;

    /**
     * Types of the parents that have been removed from this fragment
     */
    private HashSet m_eliminatedParents;

    /**
     * All of the current parents of this fragment
     */
    private HashSet m_parents;

    /**
     * If the fragment belongs to a sketch item, we need to store the id of that sketch item
     * so that we can associate this fragment with the Scene graph item
     */
    private BayesNetId m_id;

    /**
     * We need to store the names of our components so we can iterate over them in a predictable
     * order
     */
    private List m_names;

    /**
     * Leaf constructor: it has no components and m_names is empty, so copy and makeVirtualCopy
     * have nothing to recurse into. The values list is copied, not shared.
     */
    public Fragment(String type, boolean primitive, boolean virtual,
                    boolean continuous, List values) {
        // initialize trivial fields
        m_type = type;
        m_isVirtual = virtual;
        m_isPrimitive = primitive;
        m_isContinuous = continuous;
        m_eliminatedParents = new HashSet();
        m_parents = new HashSet();
        m_value = -1;
        m_possibleValues = new LinkedList(values);
        m_names = new LinkedList();
        m_decay = 0;
        m_nodeGroup = new HashSet();
    }

    /**
     * The three lists are walked in step, driven by names. components and cpds must be at least as
     * long as names or next() throws; extra entries are ignored. A repeated name keeps only its
     * last component and CPD in the maps, but it appears twice in m_names.
     */
    public Fragment(List components, List names, List cpds, boolean virtual,
                    String type, boolean continuous, List values) {
        m_names = new LinkedList(names);

        Iterator name_it = names.iterator();
        Iterator cpd_it = cpds.iterator();
        Iterator comp_it = components.iterator();

        while (name_it.hasNext() == true) {
            String name = (String)name_it.next();
            CPDistribution cpd = (CPDistribution)cpd_it.next();
            Fragment comp = (Fragment)comp_it.next();
            m_components.put(name, comp);
            m_cpds.put(name, cpd);
        }

        m_isPrimitive = false;
        m_isContinuous = continuous;
        m_isVirtual = virtual;

        // initialize trivial fields
        m_type = type;
        m_eliminatedParents = new HashSet();
        m_value = -1;
        m_possibleValues = new LinkedList(values);
        m_parents = new HashSet();
        m_decay = 0;
        m_nodeGroup = new HashSet();
    }

    /**
     * Adds all components to our component list, replacing any component of the same name.
     * If any added component is real, this fragment becomes real as well.
     */
    public void addComponents(List names, List comps, List cpds) {
        // m_names is replaced, not extended. Components added earlier under other names stay in
        // the maps but are skipped by unbind, makeVirtualCopy and copy.
        m_names = new LinkedList(names);

        Iterator name_it = names.iterator();
        Iterator cpd_it = cpds.iterator();
        Iterator comp_it = comps.iterator();

        // A size mismatch is only logged. If cpds is shorter, cpd_it.next() below throws. The
        // length of comps is not checked.
        if (names.size() != cpds.size()) {
            LOG.error("Names size and cpds size are not the same!");
            LOG.error("Names: " + names.size());
            LOG.error("CPDs: " + cpds.size());
        }

        while (name_it.hasNext() == true) {
            String name = (String)name_it.next();
            CPDistribution cpd = (CPDistribution)cpd_it.next();
            Fragment comp = (Fragment)comp_it.next();
            m_components.put(name, comp);
            m_cpds.put(name, cpd);

            // if the component is real, set this to be real
            if (comp.isVirtual() == false) {
                setToReal();
            }
        }
    }

    /**
     * Decay merely keeps track of how many time units have passed since we've
     * heard about a binding for the fragment.  Note that decay does not actually
     * delete the fragment, but rather merely avoids unbinding it.
     */
    public void decay() {
        // bind resets this counter to 0.
        m_decay++;
    }

    /**
     * Decay merely keeps track of how many time units have passed since we've
     * heard about a binding for the fragment
     *
     * @return decay
     */
    public int getDecay() {
        return m_decay;
    }

    /**
     * getId returns the bayes net id.
     *
     * @return id
     */
    public BayesNetId getId() {
        return m_id;
    }

    /**
     * Sets the bayes net id.
     *
     * @param id
     *            BayesNetId.
     */
    public void setId(BayesNetId id) {
        m_id = id;
    }

    /**
     * isContinuous returns whether this should have a continuous value.
     *
     * @return true if continuous, false otherwise.
     */
    public boolean isContinuous() {
        return m_isContinuous;
    }

    public List getPossibleValues() {
        return m_possibleValues;
    }

    /**
     * Sets m_isVirtual to false.
     */
    public void setToReal() {
        m_isVirtual = false;
    }

    /**
     * Sets m_isVirtual to true.
     */
    public void setToVirtual() {
        m_isVirtual = true;
    }

    /**
     * getComponent returns the internal component of a specific type.
     *
     * @param name
     *            Name of the component.
     * @return The Fragment of that component type.
     */
    public Fragment getComponent(String name) {
        return (Fragment)m_components.get(name);
    }

    public HashSet getEliminatedParents() {
        // A copy, so callers cannot change the internal set.
        return new HashSet(m_eliminatedParents);
    }

    /**
     * bind binds a Fragment of the specified type to the correct hole.  If the bound Fragment is real, it sets
     * m_isVirtual to false.
     *
     * @param slotname
     *            Name of unfilled component.
     * @param frag
     *            The Fragment filling the component.
     */
    public void bind(String slotname, Fragment frag) {
        // Hearing of a binding restarts the decay count.
        m_decay = 0;

        Fragment o = (Fragment)m_components.get(slotname);

        m_components.put(slotname, frag);
        frag.addParent(this);

        // if the bound fragment is real, set this to be real
        if (frag.isVirtual() == false) {
            m_isVirtual = false;
        }
    }

    /**
     * Unbind replaces all instances of frag with a new virtual copy of itself
     */
    public void unbind(Fragment frag) {
        Logging.getSubLogger(Logging.BN, "Fragment");

        // Stays true only if no component other than frag is real. Every name in m_names must map
        // to a component, or f.equals throws.
        boolean was_real = true;
        Iterator it = m_names.iterator();

        while (it.hasNext() == true) {
            String name = (String)it.next();
            Fragment f = (Fragment)m_components.get(name);

            // Fragment does not override equals, so this is an identity test. Every slot holding
            // frag is replaced, not just the first.
            if (f.equals(frag) == true) {
                Fragment c = f.makeVirtualCopy();
                m_components.put(name, c);
            } else if (f.isVirtual() == false) {
                was_real = false;
            }
        }

        // if no real component remains, turn myself virtual
        if (was_real == true) {
            m_isVirtual = true;
        }

        // and remove myself from frag's parents list
        frag.removeParent(this);
    }

    /**
     * MakeVirtualCopy returns a new virtual copy of itself whose components are virtual copies as well.  We do not need to
     * modify its parents because virtual fragments do not need their parents to be connected.
     */
    private Fragment makeVirtualCopy() {
        // The leaf copy starts with no parents, no id, value -1 and decay 0.
        if (isPrimitive() == true) {
            return new Fragment(m_type, true, true, m_isContinuous,
                                m_possibleValues);
        } else {
            List children = new LinkedList();
            List cpds = new LinkedList();

            Iterator it = m_names.iterator();

            while (it.hasNext() == true) {
                String name = (String)it.next();
                Fragment child = (Fragment)m_components.get(name);
                children.add(child.makeVirtualCopy());
                // CPDs are shared with this fragment, not copied; changes to one affect both.
                cpds.add(m_cpds.get(name));
            }

            Fragment frag = new Fragment(children, m_names, cpds, true, m_type,
                                         m_isContinuous, m_possibleValues);

            return frag;
        }
    }

    /**
     * individual parents of Bayes Net nodes can be added through calling this method
     *
     * @param par
     *            The parent fragment.
     */
    private void addParent(Fragment par) {
        m_parents.add(par);
    }

    /**
     * individual parents of Bayes Net nodes can be removed through calling this method
     *
     * @param par
     *            The parent.
     */
    private void removeParent(Fragment par) {
        m_parents.remove(par);
        // Only the parent's type is recorded, so removing a second parent of the same type adds
        // nothing new.
        m_eliminatedParents.add(par.getType());
    }

    /**
     * Returns all of the parents that this fragment has.
     *
     * @return The parents.
     */
    public Collection getParents() {
        return new HashSet(m_parents);
    }

    /**
     * setValue sets the value that we know for this fragment, if we have one.
     *
     * @param value
     *            The int value.
     */
    public void setValue(int value) {
        m_value = value;
    }

    /**
     * getValue returns the value it calculated, if it exists.
     *
     * @return value, if it exists.  Else, -1.
     */
    public int getValue() {
        return m_value;
    }

    /**
     * addNegativeCPDs adds to the negative case of all discrete variables
     *
     * @param names
     *            The names of the children.
     * @param distributions
     *            The distributions of the children.
     */
    public void addNegativeCPDs(List names, List distributions) {
        // names must have at least as many entries as distributions, and each name must already
        // have a CPD, or this throws.
        Iterator it = distributions.iterator();
        Iterator name_it = names.iterator();

        while (it.hasNext() == true) {
            String name = (String)name_it.next();
            CPDistribution cpd = (CPDistribution)m_cpds.get(name);
            List l = (List)it.next();

            cpd.addDiscreteDistribution(FALSE_VALUE, l);
        }
    }

    public HashSet getComponentTypes() {
        // A set, so a type shared by several components appears once.
        HashSet ret = new HashSet();
        Iterator it = m_components.values().iterator();

        while (it.hasNext() == true) {
            Fragment f = (Fragment)it.next();
            ret.add(f.getType());
        }

        return ret;
    }

    /**
     * Copies this fragment.  The parents are not copied; the components and their CPDs are copied recursively.
     */
    public Fragment copy() {
        // Parents, id, decay and eliminated parents are not carried over. Components are copied
        // recursively and CPDs through the CPDistribution copy constructor.
        List newcomps = new LinkedList();
        List newcpds = new LinkedList();
        List names = new LinkedList(m_names);

        Iterator it = names.iterator();

        while (it.hasNext() == true) {
            Object key = it.next();
            Fragment val = (Fragment)m_components.get(key);
            Fragment newval = val.copy();

            CPDistribution cpd = (CPDistribution)m_cpds.get(key);
            CPDistribution cpd2 = new CPDistribution(cpd);

            newcomps.add(newval);
            newcpds.add(cpd2);
        }

        Fragment ret = new Fragment(newcomps, names, newcpds, m_isVirtual,
                                    m_type, m_isContinuous, m_possibleValues);
        // Needed because the composite constructor always sets m_isPrimitive to false and m_value
        // to -1.
        ret.m_isPrimitive = m_isPrimitive;
        ret.m_value = m_value;

        return ret;
    }

    /**
     * isPrimitive returns whether this is a leaf-node in the Bayes Net.
     *
     * @return true if primitive, false otherwise.
     */
    public boolean isPrimitive() {
        return m_isPrimitive;
    }

    /**
     * isVirtual returns whether this fragment is virtual, i.e. not bound to any real component.
     *
     * @return true if virtual, false otherwise.
     */
    public boolean isVirtual() {
        return m_isVirtual;
    }

    /**
     * getType returns the String representation of the type.
     *
     * @return The type.
     */
    public String getType() {
        return m_type;
    }

    /**
     * toString overrides Object's toString.
     *
     * @return A String representation of the Fragment.
     */
    @Override
    public String toString() {
        String ret = "[BNFragment: id= " + m_id + " type=" + getType() + "]";

        return ret;
    }

    public HashMap getComponents() {
        return new HashMap(m_components);
    }

    public HashMap getCPDs() {
        return new HashMap(m_cpds);
    }

    public int numComponentsOfType(String type) {
        int num = 0;
        Iterator it = m_components.values().iterator();

        while (it.hasNext() == true) {
            Fragment frag = (Fragment)it.next();

            // type must not be null.
            if (type.equals(frag.getType())) {
                num++;
            }
        }

        return num;
    }

    public CPDistribution getDistribution(String child_name) {
        return (CPDistribution)m_cpds.get(child_name);
    }
}
