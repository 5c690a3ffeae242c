/*
 * Keeps slot-to-item bindings layered over an optional parent sandbox and scores constraints
 * against the combined bindings. Adding or removing a binding marks this sandbox and every
 * descendant stale. updateAllBindings then lazily rebuilds a cached list of local-then-ancestor
 * slots and objects. updateRelevantConstraints collects template constraints that fit those cached
 * bindings, and localConstraintScore sums the evaluator's values for them.
 */
package edu.mit.sketch.system;

import edu.mit.sketch.system.constraints.Constraint;
import edu.mit.sketch.system.constraints.ConstraintEvaluator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class Sandbox {
    private static Logger LOG = Logging.getSubLogger(Logging.KS, "BindingMap");
    
    /**
     * Parallel to m_slots: the object at index i is bound to the slot at index i, so both lists
     * must always be changed together.
     */
    private List m_objects;
    private List m_slots;
    
    private Sandbox m_parent;
    private Collection m_children;
    
    /**
     * Cached local slots followed by all ancestors' slots; only valid while m_needUpdate is false.
     */
    private List m_allSlots;
    private List m_allObjects;
    
    private boolean m_needUpdate;
    private Set m_constraints;
    private double m_score;
    private ConstraintEvaluator m_constraintEvaluator;
    
    public Sandbox() {
        this(null);
    }
    
    public Sandbox(Sandbox parent) {
        m_objects = new ArrayList();
        m_slots = new ArrayList();
        m_constraints = new HashSet(); //should we be using this?
        m_parent = parent;
        if(parent != null)
            parent.addChild(this);
        m_needUpdate = true;
        m_children = new HashSet();
        m_constraintEvaluator = ConstraintEvaluator.getDefaultCE();
    }
    
    public void addChild(Sandbox s) {
        m_children.add(s);
    }
    
    public void markForUpdate() { m_needUpdate = true; }

    /**
     * The parent's map is copied first, so a local binding overrides an ancestor's for the same
     * slot: parent A->x and local A->y give A->y.
     */
    public HashMap getAllBindings(){
        HashMap ret = new HashMap();
        if(m_parent != null)
            ret.putAll(m_parent.getAllBindings());
        for(int i = 0; i < m_slots.size(); i++)
            ret.put(m_slots.get(i), m_objects.get(i));
        return ret;
    }
    /**
     * Returns the live local list only, not the slots inherited from ancestors.
     */
    public List getAllSlots() {
        return m_slots;
    }

    public void addBinding(Slot s, BBItem bbi) {
        m_slots.add(s);
        m_objects.add(bbi);
        markForUpdate();
        markChildrenForUpdate();
    }

    /**
     * Recurses through every descendant, because each child's cache includes this sandbox's
     * bindings.
     */
    public void markChildrenForUpdate() {
        Iterator it = m_children.iterator();
        while(it.hasNext()) {
            Sandbox sb = (Sandbox) it.next();
            sb.markForUpdate();
            sb.markChildrenForUpdate();
        }
    }
    public double evaluateConstraint(Constraint c) {
        LOG.fatal("EvaluateConstraint not implemented yet");
        return 0;
    }
    
    /**
     * Marks caches stale even when nothing is found; an unknown slot is passed up, so only the
     * nearest sandbox holding it loses the binding.
     */
    public boolean removeBinding(Slot s) {
        markForUpdate();
        markChildrenForUpdate();

        int index = m_slots.indexOf(s);
        if(index < 0) {
            if(m_parent != null)
                return m_parent.removeBinding(s);
            return false;
        } else {
            m_slots.remove(s);
            m_objects.remove(index);
            return true;
        }
            
    }
    public double getValueForConstraints(Collection constraints) {
        LOG.fatal("getValueForConstraints not yet implemented");
        
        return 0;
    }
    public void updateRelevantConstraints(Template t) {
        if(m_needUpdate) updateAllBindings();
        List constraints = t.getConstraints();
        Iterator slot_it = m_slots.iterator();
        while(slot_it.hasNext()){
            Slot s = (Slot) slot_it.next();
            Iterator it = constraints.iterator();
            while(it.hasNext()) {
                Constraint c = (Constraint) it.next();
                // Only local slots are checked with pertainsTo, but fullness is tested against the
                // cached slots including ancestors; the set keeps each constraint once.
                if(c.pertainsTo(s) && c.isFilledWith(m_allSlots))
                    m_constraints.add(c);
            }
        }
    }
    /**
     * Returns a two-element list, slots at index 0 and objects at index 1, with the parent's
     * entries appended after the local ones.
     */
    public List updateAllBindings() {
        if(m_needUpdate) {
            m_allSlots = new LinkedList(m_slots);
            m_allObjects = new LinkedList(m_objects);
            if(m_parent != null) {
                List parBindings = m_parent.updateAllBindings();
                m_allSlots.addAll((List)parBindings.get(0));
                m_allObjects.addAll((List) parBindings.get(1));
            }
            m_needUpdate = false;
        }

        LinkedList ret = new LinkedList();
        ret.add(m_allSlots);
        ret.add(m_allObjects);
        return ret;
    }

    public double localConstraintScore() {
        if(m_needUpdate) updateAllBindings();

        //double number of constraints used just for printout that doesnt matter

        Iterator it = m_constraints.iterator();
        double total = 0;
        double num = 0;
        while(it.hasNext()) {
            Constraint c = (Constraint) it.next();
            Integer i = 
                m_constraintEvaluator.calculateValue(c, m_allSlots, m_allObjects);
            // Constraints the evaluator returns null for add nothing: values 3, null and 2 give a
            // total of 5.
            if(i!=null) {
                total += i.doubleValue();
                num++;
            }
        }
        return total;
    }
    
    public String toString() {
        // Printing may rebuild the cached bindings as a side effect.
        if(m_needUpdate) updateAllBindings();
        return "[Sandbox: Slots-"+m_allSlots+"; Objects-"+m_allObjects+"]";
    }

}
