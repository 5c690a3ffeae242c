package edu.mit.sketch.system.constraints;

import edu.mit.sketch.system.BBItemId;
import edu.mit.sketch.system.BBItemType;
import edu.mit.sketch.system.Slot;
import edu.mit.sketch.system.SlotReference;
import edu.mit.sketch.system.TemplateItem;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Abstract superclass for all Constraints.  This class handles the
 * logic for representing slot references in specifying which
 * arguments this Constraint is bound to.  Classes using this class
 * must define pertainsTo(Slot slot) so that the Constraint
 * representation class recognizes when it is bound to slots in
 * templates.  To allow binding based on concrete slot values, the
 * replaceReferences method must also be defined, as well as
 * isFilled(), getEmptySlots(), isFilledWith(Slot slot), and
 * isFilledWith(Collection slots).
 *
 */
public abstract class Constraint
    extends TemplateItem {

    /**
     * The elements that this constraint is applied
     * to.  The object constraint specialization
     * uses slot references to objects.
     */
    protected List m_args = null;

    /**
     * A unique identifier (not shared or shareable 
     * outside the blackboard) for this constraint.
     */
    private BBItemId m_id = new BBItemId();

    /**
     * Creates a constraint of the given type, salience and name.
     */
    Constraint(BBItemType type, boolean isSalient, String name) {
        super(type,isSalient,name);
    }

    /**
     * Returns the Slots to which the arguments of this refer if the
     * constraint is filled, otherwise returns null. The slots are in
     * the same order as the slot references that this Constraint
     * applies to.
     */
    public List getArgs () {
        // Unfilled constraints give null rather than a partial list, so callers must check for it.
        if (!isFilled()) {
            return null;
        }
        LinkedList ret = new LinkedList();
        Iterator it = m_args.iterator();
        while (it.hasNext()) {
            SlotReference sr = (SlotReference)it.next();
            ret.add(sr.getSlot());
        }
        return ret;
    }
 
    /**
     * Returns a list of SlotReferences that this constraint uses.
     */
    public List getSlotReferences () {
        // A copy, so callers can change the returned list without affecting m_args.
        return new LinkedList(m_args);
    }

    /**
     * Return a unique identifier (not shared or shareable outside the
     * blackboard) for this constraint.
     */
    public BBItemId getId () {
        return m_id;
    }

    /**
     * Returns true if this Constraint has a relation to the
     * given slot, false otherwise.
     */
    public abstract boolean pertainsTo (Slot slot);

    /**
     * Replaces references to a the slots in the keys of map with the
     * slot indicated by the value:
     * 
     * <p> <b>Postcondition:</b> <i>for all k,v in map,</i> <br>
     * --> all references to <i>s</i> are now to <i>this</i>.
     */
    public abstract void replaceReferences (HashMap map);

    /**
     * Return true if this Constraint has all it's SlotReferences bound
     * to some Slot.
     */
    public abstract boolean isFilled ();

    /**
     * Returns a list of the Slots to which this Constraint refers.
     */
    public abstract List getEmptySlots ();

    /**
     * Returns true iff the Constraint is fill by binding the unbound
     * SlotReference, i.e. those references pointing to a null Slot,
     * to the given Slot
     */
    public abstract boolean isFilledWith (Slot slot);

    /**
     * Collection form of isFilledWith(Slot): true iff binding the unbound references to these
     * slots fills the constraint.
     */
    public abstract boolean isFilledWith (Collection slots);
}
