package edu.mit.sketch.language.nearmiss;

import edu.mit.sketch.language.nearmiss.buckets.AngleBucket;
import edu.mit.sketch.language.nearmiss.buckets.AngleMeetBucket;
import edu.mit.sketch.language.nearmiss.buckets.CoincidentBucket;
import edu.mit.sketch.language.nearmiss.buckets.CollinearBucket;
import edu.mit.sketch.language.nearmiss.buckets.ConstraintBucket;
import edu.mit.sketch.language.nearmiss.buckets.IntersectsBucket;
import edu.mit.sketch.language.nearmiss.buckets.InvalidVersionSpace;
import edu.mit.sketch.language.nearmiss.buckets.SizeBucket;
import edu.mit.sketch.language.nearmiss.buckets.TopologyBucket;
import edu.mit.sketch.language.nearmiss.buckets.UnaryAngleBucket;
import edu.mit.sketch.language.nearmiss.buckets.XBucket;
import edu.mit.sketch.language.nearmiss.buckets.YBucket;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Holds one constraint bucket per learned relation; clones are deep per bucket so split options
 * never share bucket state.
 */
public class VersionSpace implements Cloneable{

	private List<ConstraintBucket> m_buckets = new Vector<ConstraintBucket>();

	@Override
	public boolean equals(Object o) {
		// Only checks that every bucket here is also in o, so equality is one-sided: a space with
		// extra buckets still equals this one.
		if (!VersionSpace.class.isInstance(o))
			return false;
		VersionSpace vs = (VersionSpace) o;
		for (ConstraintBucket cb : m_buckets)
			if (!vs.m_buckets.contains(cb))
				return false;
		return true;
	}

	public List<ConstraintBucket> getBuckets() {
		return m_buckets;
	}

	public void setBuckets(List<ConstraintBucket> buckets) {
		this.m_buckets = buckets;
	}

	/**
	 * for training positive example
	 * @param positive the positive example
	 * @param X true if the buckets may take on the example's arguments
	 * @return True if the buckets accept the example.
	 */
	public boolean positive(String positive, boolean X) throws InvalidVersionSpace{
		// Stops at the first bucket that accepts, so an example only ever marks one bucket.
		for( ConstraintBucket bucket : m_buckets)
			if( bucket.positive(positive, X) )
				return true;
		return false;
	}

	/**
	 * for training negative example
	 * @param negative the negative example
	 * @return True if the buckets accept the example.
	 */
	public boolean negative(String negative) throws InvalidVersionSpace{
		// Stops at the first accepting bucket; an InvalidVersionSpace from that bucket propagates
		// to the caller.
		for (ConstraintBucket b : m_buckets )
			if (b.negative(negative) )
				return true;
		return false;
	}

	/**
	 * for creating new bucket for training unknown example
	 * @param positive the new example
	 * @return True if a bucket was added
	 */
	public boolean createNew(String positive){
		// Order matters: the first bucket whose keys prefix the example wins, so UnaryAngleBucket
		// and SizeBucket are tried before the broader ones.
		ConstraintBucket b = new UnaryAngleBucket();
		if( b.isRightType2(positive) )
			return m_buckets.add(b);

		b = new SizeBucket();
		if( b.isRightType2(positive) )
			return m_buckets.add(b);

		b = new YBucket();
		if( b.isRightType2(positive) )
			return m_buckets.add(b);

		b = new XBucket();
		if( b.isRightType2(positive) )
			return m_buckets.add(b);

		b = new AngleBucket();
		if( b.isRightType2(positive) )
			return m_buckets.add(b);

		b = new AngleMeetBucket();
		if( b.isRightType2(positive) )
			return m_buckets.add(b);

		b = new CoincidentBucket();
		if( b.isRightType2(positive) )
			return m_buckets.add(b);

		b = new CollinearBucket();
		if( b.isRightType2(positive) )
			return m_buckets.add(b);

		b = new TopologyBucket();
		if( b.isRightType2(positive) )
			return m_buckets.add(b);

		b = new IntersectsBucket();
		if( b.isRightType2(positive) )
			return m_buckets.add(b);

		// Nothing matched any bucket type; the example is reported and no bucket is added.
		b = new SizeBucket();
		System.out.println("not processing " + positive);
		return false;
	}

	/**
	 * for training examples
	 * @param examples
	 * @param X true if new buckets may be created for the examples
	 */
	public void positive(List<String> examples, boolean X) throws InvalidVersionSpace{
		for( String s : examples ){
			if( X){
				// createNew runs first so the fresh bucket can record the arguments before
				// positive marks the key "p".
				createNew(s);
				positive(s, true);
			}
			else
				positive(s, false);
		}

		return ;
	}

	@Override
	public VersionSpace clone(){
		VersionSpace vs = new VersionSpace();
		vs.m_buckets = new Vector<ConstraintBucket>();
		for( ConstraintBucket cb: m_buckets)
			vs.m_buckets.add(cb.clone());
		return vs;
	}

	/**
	 * split a version space through the given negative examples;
	 * options that become invalid are dropped
	 * @param negatives
	 * @return new version spaces that split this through the negatives
	 */
	public List<VersionSpace> negative(List<String> negatives){
		// One option per negative example, each a deep clone with that single negative applied;
		// the result may be empty when every option is invalid.
		List<VersionSpace> options = new Vector<VersionSpace>();
		for( String s : negatives){
			try{
				VersionSpace option = clone();
				option.negative(s);
				options.add(option);
			}catch(InvalidVersionSpace ivs){
				// do nothing
			}
		}
		return options;
	}

	/**
	 * test whether each bucket of general is more general than the matching bucket of this
	 * @param general
	 * @return true if every bucket passes the test
	 */
	public boolean isGeneral(VersionSpace general){
		// Pairs buckets by index, so both spaces must list buckets in the same order and general
		// must have at least as many buckets.
		for( int i=m_buckets.size()-1; i>=0; i=i-1){
			ConstraintBucket thisBucket = m_buckets.get(i);
			ConstraintBucket generalBucket = general.getBucket(i);
			if(!thisBucket.isGeneral(generalBucket))
				return false;
		}
		return true;
	}

	public ConstraintBucket getBucket(int i){
		return m_buckets.get(i);
	}

	public void printDebug(){
		System.out.println("***VERSION SPACE***");
		for( ConstraintBucket b: m_buckets )
			b.printDebug();
	}
	public void print(){
		System.out.println("*****CONDENSED*****");
		for( String s : getConstraints() )
			System.out.println(s);
	}
	public List<String> getConstraints(){
		List<String> strings = new Vector<String>();
		for( ConstraintBucket b: m_buckets )
			if (b.toString() != null)
				strings.add(b.toString());
		return strings;
	}
	public void setUp(String positiveExamples) {
		for( ConstraintBucket b : m_buckets){
			// isExample with create true may record this example's arguments on the first bucket
			// of the right type that has none yet.
			if( b.isExample(positiveExamples, true))
				return;
		}
		// none of the buckets took it so lets try to make a new one
		createNew(positiveExamples);
	}

	public void condense(){
		for( ConstraintBucket cb : getBuckets())
			cb.condense();
		return;
	}

	public List<String> getN(){
		List<String> ns = new ArrayList<String>();
		for( ConstraintBucket b : getBuckets())
			ns.addAll(b.getN());
		return ns;
	}

	public List<String> getUnknown(){
		List<String> ns = new ArrayList<String>();
		for( ConstraintBucket b : getBuckets())
			ns.addAll(b.getUnknown());
		return ns;
	}

	public List<String> getP(){
		List<String> ns = new ArrayList<String>();
		for( ConstraintBucket b : getBuckets())
			ns.addAll(b.getP());
		return ns;
	}
}
