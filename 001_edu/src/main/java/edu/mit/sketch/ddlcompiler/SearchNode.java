/*
 * Links a search state to its predecessor along with a double cost.
 */
package edu.mit.sketch.ddlcompiler;

public class SearchNode {
	// constructor
	public SearchNode(SearchNode ancestor, double cost) {
		this.ancestor = ancestor;
		this.cost = cost;
	}
	
	SearchNode ancestor;
	double cost;
}
