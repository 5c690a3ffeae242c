/*
 * Maps a constraint name plus an ordered list of shape arguments to a configured JFConstraint.
 * Callers add shapes with addArg and then call getConstraint. The name and the string forms of the
 * shapes make a key into a table that every instance shares, so a later request with the same key
 * gets the same object. A name with no matching class raises IllegalArgumentException and is never
 * cached.
 */
package edu.mit.sketch.language.constraints;

import edu.mit.sketch.language.shapes.DrawnShape;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Determines Solver for a given Jess Comparison and TLine/Object selection
 */

public class ConstraintDeterminer
{
	/**
	 * Arguments in call order; this same list object is handed to a newly created constraint
	 * through setArguments.
	 */
	private List<DrawnShape> m_arguments;

	/**
	 * Static, so the cache is shared by all determiners rather than held per instance.
	 */
	private static Hashtable<String,JFConstraint> m_hashtable = new Hashtable<String,JFConstraint>();

	public ConstraintDeterminer()
	{
		m_arguments=new Vector<DrawnShape>();
	}


	public void addArg(DrawnShape s)
	{
		m_arguments.add(s);
	}

	public JFConstraint getConstraint(String name)
	{
		// constraints are cached by name and arguments
		String hashkey=name;
		for(int i=0; i<m_arguments.size(); i++)
		{
			DrawnShape s=m_arguments.get(i);
			// Example: the name "near" with two shapes gives "near_" + first shape's string + "_"
			// + second shape's string, so argument order changes the key.
			hashkey+="_"+s;
		}
		JFConstraint constraint = m_hashtable.get(hashkey);
		// A hit returns the cached constraint as it is; its arguments are not reset from this
		// determiner's list.
		if(constraint != null)
			return constraint;

		if (name.equals("above")) constraint=new JFAbove ();
		if (name.equals("acute")) constraint=new JFAcute ();
		if (name.equals("coincident")) constraint=new JFCoincident ();
		if (name.equals("contains")) constraint=new JFContains ();
		if (name.equals("equal")) constraint=new JFEqual ();
		if (name.equals("equalLength")) constraint=new JFEqualLength ();
		if (name.equals("greaterthan")) constraint=new JFGreaterThan ();
		if (name.equals("horizontal")) constraint=new JFHorizontal ();
		if (name.equals("intersects")) constraint=new JFIntersects ();
		if (name.equals("larger")) constraint=new JFLarger ();
		if (name.equals("leftOf")) constraint=new JFLeftOf ();
		// The name "meets" is served by JFTouches.
		if (name.equals("meets")) constraint=new JFTouches ();
		if (name.equals("near")) constraint=new JFNear ();
		if (name.equals("negSlope")) constraint=new JFNegSlope ();
		if (name.equals("obtuse")) constraint=new JFObtuse ();
		if (name.equals("parallel")) constraint=new JFParallel ();
		if (name.equals("perpendicular")) constraint=new JFPerpendicular ();
		if (name.equals("pointsDown")) constraint=new JFPointsDown ();
		if (name.equals("pointsLeft")) constraint=new JFPointsLeft ();
		if (name.equals("pointsRight")) constraint=new JFPointsRight ();
		if (name.equals("pointsUp")) constraint=new JFPointsUp ();
		if (name.equals("posSlope")) constraint=new JFPosSlope ();
		if (name.equals("sameX")) constraint=new JFSameX ();
		if (name.equals("sameY")) constraint=new JFSameY ();
		if (name.equals("vertical")) constraint=new JFVertical ();
		if (constraint == null)
			throw new IllegalArgumentException("Unknown constraint: " + name);

		constraint.setArguments(m_arguments);
		m_hashtable.put(hashkey,constraint);
		return constraint;
	}

}
