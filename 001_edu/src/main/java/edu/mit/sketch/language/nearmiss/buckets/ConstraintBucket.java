package edu.mit.sketch.language.nearmiss.buckets;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.Vector;

/**
 * Each key in m_val is a relation with value "?" (unknown), "p" (positive) or "N" (negative);
 * m_args holds the example's arguments in order.
 */
public abstract class ConstraintBucket implements Cloneable {
	public Properties m_val = new Properties();
	protected String m_group = "";
	protected Vector<String> m_args = new Vector<String>();
	public List<List<String>> m_rules = new ArrayList<List<String>>();

	private Random m_random = new Random();

	public String getRandomTrue(){
		// Throws if there are no "p" or "?" keys, since nextInt needs a positive bound. Example: 2
		// p and 3 unknown give num in 0..4; 3 maps to unknown index 1.
		int num = m_random.nextInt( getP().size() + getUnknown().size() );

		if (num < getP().size() )
			return getP().get(num);
		num = num - getP().size();
		return getUnknown().get(num);
	}

	/**
	 * Each argument gets a leading space, so the result can be appended straight to a name.
	 */
	public String args(){
		String ret = "";
		for( String arg : m_args)
			ret = ret + " " + arg;
		return ret;
	}

	public void addRules(String[][] rules){
		for( String[] rule : rules)
			addRule(rule);
	}

	public void addRule(String[] rule){
		// The first entry of each rule is its display name; the rest are the keys that must be
		// "p".
		m_rules.add(Arrays.asList(rule));
	}
	/**
	 * this is to set the value of the bucket with the given key and return the old value. If the bucket has no such key, just return null. If the bucket's value of key is ?, just set.
	 * If the bucket's value of key equals to value, just set and return old value. if the bucket's value of key is not ? and value is not equal, throw exception
	 * @param key
	 * @param value
	 * @return old value
	 */
	protected String set(String key, String value) throws InvalidVersionSpace{
		// if the key is unknown, do nothing
		if (!m_val.containsKey(key)){
			System.out.println("not processing: " + key);
			return null;
		}

		// if key has not been set, set.
		if (m_val.get(key).equals("?"))
			return (String) m_val.setProperty(key, value);
		// otherwise, if the old value not equal to new value, throw exception
		if (! m_val.get(key).equals(value) )
			throw new InvalidVersionSpace(getDebug());
		// otherwise (except two cases above), just set.
		return (String) m_val.setProperty(key, value);
	}

	/**
	 * training one positive example
	 * @param constraint
	 * @param create if creation is allowed (the bucket may not contain all the arguments)
	 * @return True if it the bucket accept the example
	 */
	public boolean positive(String constraint, boolean create) throws InvalidVersionSpace {
		if( !isExample(constraint, create) )
			return false;
		// The name is everything before the first space, so a constraint with no arguments throws
		// StringIndexOutOfBoundsException.
		if( constraint.startsWith("not ") )
			constraint = constraint.substring(4);
		String name = constraint.substring(0, constraint.indexOf(" ") );
		set(name, "p");
		return true;
	}

	/**
	 * training one negative example
	 * @param constraint
	 * @return True if it the bucket accept the example
	 */
	public boolean negative(String constraint) throws InvalidVersionSpace{
		if( !isExample(constraint, false))
			return false;
		if( constraint.startsWith("not ") )
			constraint = constraint.substring(4);
		String name = constraint.substring(0, constraint.indexOf(" ") );
		set(name, "N");
		return true;
	}



	@Override
	public boolean equals(Object o){
		if (! ConstraintBucket.class.isInstance(o) )
			return false;


		ConstraintBucket bucket = (ConstraintBucket) o;
		// Compares key values only; arguments and group are ignored.
		if( m_val.equals(bucket.m_val) )
			return true;
		return false;
	}

	/**
	 * @param general the bucket to compare against
	 * @return true if each value of general is either ? or equal to this bucket's value
	 */
	public boolean isGeneral(ConstraintBucket general){
		for( Map.Entry<Object, Object> entry : m_val.entrySet() ){
			String key = (String) entry.getKey();
			// general must hold every key of this bucket, else getProperty gives null and equals
			// throws.
			String gval = general.m_val.getProperty(key);
			if (gval.equals("?"))
				continue;
			if (!gval.equals(entry.getValue()))
				return false;
		}
		return true;
	}
	/**
	 * Return true if constraint is an example of the bucket enforcing that the arguments to the constraint are those that this bucket was dealing with
	 * @param constraint
	 * @return true if the constraint is an example
	 */
	public boolean isExample(String constraint, boolean create){
		String originalconstraint = constraint;
		// A leading "not " is stripped only for the type check and argument match.
		if( constraint.startsWith("not ") )
			constraint = constraint.substring(4);

		if (!isRightType2(constraint)) {
			return false;
		}

		int space = constraint.indexOf(" ");

		// Arguments follow the first space; each space-separated token must match m_args by
		// position.
		constraint = constraint.substring(space+1);

		int count = 0;
		while(space >= 0){
			space = constraint.indexOf(" ");
			String arg;
			if (space > -1)
				arg = constraint.substring(0, space).trim();
			else
				arg = constraint;

			// With create, unseen positions are filled from this example; without it, extra
			// arguments cause IndexOutOfBounds from m_args.get.
			if ( create  && count >= m_args.size())
				m_args.add(count, arg);

			if( !arg.equals(m_args.get(count)) )
				return false;

			constraint = constraint.substring(space+1);
			count ++;
		}

		return true;
	}

	public boolean isFinished(){
		for( Map.Entry<Object, Object> entry: m_val.entrySet())
			if( entry.getValue().equals("?") )
				return false;
		return true;
	}

	@Override
	public ConstraintBucket clone(){
		try {
			// Properties and the argument Vector are copied so clones can be trained apart; rules
			// are shared.
			ConstraintBucket bucket = (ConstraintBucket) super.clone();
			bucket.m_val = (Properties) m_val.clone();
			bucket.m_args = (Vector<String>) m_args.clone();
			bucket.m_group = m_group;
			return bucket;
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return null;
	}

	public void printDebug(){
		System.out.println(getDebug());
	}

	public boolean isRightType2(String constraint) {
		for (Map.Entry<Object,Object> val : m_val.entrySet())
			if (constraint.startsWith(  (String) val.getKey() ) )
				return true;
		return false;
	}

	public String getDebug() {
		String val = m_group + args() + ":";
		if (isFinished() ){
			if (this.toString() != null)
				return val + " " + this.toString();
			else
				return val + " FREE";
		}
		for( Map.Entry<Object, Object> entry : m_val.entrySet() )
			val = val + " " + entry.getKey() + "=" + entry.getValue();
		return val;
	}

	// Returns the first rule that lists every positive key's base name and no other key, followed by the arguments.
	@Override
	public String toString(){
		for( List<String> rule : m_rules){
			boolean possible = true;
			for (Map.Entry<Object,Object> val : m_val.entrySet()){
				String key = (String) val.getKey();
				// A suffixed key such as connected_11 is matched by its base name, connected.
				if( key.indexOf("_") > -1 )
					key = key.substring(0,key.indexOf("_") );

				// A rule fits when it holds the base name of each "p" key and none of the other keys.
				// Example: with only larger "p", {"larger"} fits and yields "larger" plus the
				// arguments.
				if (val.getValue().equals("p") ){
					if (!rule.contains(key) )
						possible = false;
				}
				else{
					if (rule.contains(val.getKey()) )
						possible = false;
				}
			}
			if(possible)
				return rule.get(0)+args();
		}

		return null;
	}

	public void condense(){
		for( Map.Entry<Object, Object> entry : m_val.entrySet() ){
			// Any still unknown key becomes "N", so isFinished is true afterwards.
			if (entry.getValue().equals("?"))
				m_val.setProperty((String)entry.getKey(), "N");
		}
	}

	public List<String> getP(){
		return get("p");
	}

	public List<String> getN(){
		return get("N");
	}

	public List<String> get(String value){
		List<String> ps = new Vector<String>();
		for( Map.Entry<Object, Object> entry : m_val.entrySet() ){
			if (entry.getValue().equals(value)){
				String p = (String) entry.getKey();
				ps.add(p + args());
			}
		}
		return ps;
	}

	public List<String> getUnknown(){
		return get("?");
	}

	public String getGroup() {
		return m_group;
	}

	public void setGroup(String group) {
		m_group = group;
	}
}
