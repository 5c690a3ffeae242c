package edu.ksu.cis.bnj.bbn;

/**
 * Stand-in for the graph class of BNJ (the Bayesian Network tools in Java of Kansas State
 * University), which is not served. The sketch system only creates one; its own junction tree
 * does the inference.
 */
public class BBNGraph
{
    public BBNGraph()
    {
    }
}
