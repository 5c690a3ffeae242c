package jess;

/**
 * Stand-in for Jess (a licensed rule engine that is not served): a group of user functions.
 */
public interface Userpackage {
    void add(Rete engine);
}
