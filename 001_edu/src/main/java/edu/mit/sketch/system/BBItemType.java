package edu.mit.sketch.system;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The type of a blackboard item (a shape, primitive or constraint). Types form a registry by
 * name; a type may have several parents, and isa follows all of them.
 */
public class BBItemType
{
    /**
     * One registry shared by the whole process.
     */
    private static final Map<String, BBItemType> s_types = new HashMap<String, BBItemType>();

    private final String m_name;
    private final BBItemType[] m_parents;

    private BBItemType(String name, BBItemType[] parents)
    {
        m_name = name;
        m_parents = parents;
    }

    /**
     * The type with this name, made with no parents if it does not exist yet.
     */
    public static BBItemType newType(String name)
    {
        // An existing type is returned unchanged, so parents given later are ignored.
        return newType(name, new BBItemType[0]);
    }

    public static BBItemType newType(String name, BBItemType parent)
    {
        // A null parent means no parents.
        return newType(name, parent == null ? new BBItemType[0] : new BBItemType[] {parent});
    }

    /**
     * The type with this name under the parent named parentName (made if needed).
     */
    public static BBItemType newType(String name, String parentName)
    {
        // The parent type, if new, is made with no parents.
        return newType(name, newType(parentName));
    }

    /**
     * The type with this name, made with these parents if it does not exist yet; an existing
     * type is returned as it is.
     */
    public static synchronized BBItemType newType(String name, BBItemType[] parents)
    {
        BBItemType type = s_types.get(name);
        if (type == null) {
            // The array is copied, so later changes to the caller's array do not reach the type.
            type = new BBItemType(name, parents.clone());
            s_types.put(name, type);
        }
        return type;
    }

    /**
     * The registered type of this name, or null.
     */
    public static synchronized BBItemType getType(String name)
    {
        return s_types.get(name);
    }

    public static synchronized boolean typeExists(String name)
    {
        return s_types.containsKey(name);
    }

    public String getName()
    {
        return m_name;
    }

    public BBItemType[] getParents()
    {
        return m_parents;
    }

    /**
     * All types above this one, through every parent.
     */
    public Set getAllAncestors()
    {
        Set<BBItemType> ancestors = new HashSet<BBItemType>();
        for (BBItemType parent : m_parents) {
            // A parent listed twice is walked once. Parents always exist before a type is made, so
            // there are no cycles and the recursion ends.
            if (ancestors.add(parent))
                ancestors.addAll(parent.getAllAncestors());
        }
        return ancestors;
    }

    /**
     * True if this is the given type or one of its descendants.
     */
    public boolean isa(BBItemType type)
    {
        // Compared by identity; the registry gives one object per name. The ancestors are worked
        // out afresh on every call.
        return type == this || getAllAncestors().contains(type);
    }

    public String toString()
    {
        return m_name;
    }
}
