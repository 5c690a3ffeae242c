package edu.mit.sketch.language.circuitTutor.reasoner.circuitRepresentation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Class representing an arbitrary Scheme expression, optionally
 * quoted (i.e. can be an arbitrary nested list, or a quoted symbol 
 */
public class SchemeExpr {
	
	/**
	 * Unchecked, so parse callers need not declare it.
	 */
	public static class ParenthesesException extends RuntimeException {
		private static final long serialVersionUID = -245074326015228986L;
	}
	
	private List<Object> m_sub = new ArrayList<Object>();
	private String m_prefix = "";
	/**
	 * True by default; a non-compound expression holds at most one sub, its atom.
	 */
	private boolean isCompound = true;
	
	/**
	 * Adds the specified subexpression to the end of the list of 
	 * subexpressions
	 * @param newSub the new subexpression to add to the scheme expression
	 */
	public void addSub(String newSub) {
		this.addSub(m_sub.size(), newSub);
	}
	
	/**
	 * Adds the specified subexpression to the end of the list of
	 * subexpressions
	 * @param newSub the new subexpression to add to the scheme expression
	 */
	public void addSub(SchemeExpr newSub) {
		this.addSub(m_sub.size(), newSub);
	}
	
	/**
	 * Adds the specified subexpression to the list of subexpressions at the
	 * specified location i (counting from 0). If the specified subexpression is not 
	 * a valid scheme subexpression. If the subexpression is an array (standard scheme expression), then
	 * it add the subexpression to the parsed version of the string subexpression. If the
	 * expression is a string specifying a non-compound symbol, then the function will add the object
	 * to the list of m_subexpressions
	 * @param i position of new subexpression
	 * @param newSub new subexpression
	 */
	public void addSub(int i, String newSub) {
		// Blank strings are dropped silently, which also keeps the charAt calls below in range.
		if(newSub==null || newSub.trim().equals("")){
			return;	// null operation--don't add empty expressions
		}
		if(this.isCompound()==false && m_sub.size()>0){
			System.out.println("not compound expression");
			return;	// not compound expression--can only add expressions to compound expressions
		}
		if(i> m_sub.size()){   // invalid parameter i
			System.out.println("index out of range");
			return;
		}
		// This is the case if the string is a standard scheme expression
		if( (newSub.indexOf("(") == 0 || newSub.indexOf("'(") ==0  ) && newSub.charAt(newSub.length()-1) == ')'){
			  addSub(i,SchemeExpr.parseString(newSub));
		}else if((newSub.indexOf("(") != -1 || newSub.indexOf(")") != -1) && (newSub.charAt(0) != '\'')){
				System.out.println("unparsable subexpression");
				return; 
		}else{   // can add non-compound expressions as strings, but not other unparsable stuff
			 m_sub.add(i, newSub);
		}
	}	
		
	/**
	 * Adds the specified subexpression to the list of subexpressions at the
	 * specified location i (counting from 0). If the specified subexpression is not 
	 * a valid scheme subexpression. If the subexpression is an array (standard scheme expression), then
	 * it add the subexpression to the parsed version of the string subexpression. If the
	 * expression is a string specifying a non-compound symbol, then the function will add the object
	 * to the list of m_subexpressions
	 * @param i position of new subexpression
	 * @param newSub new subexpression either string (if non-compound symbol), string representation of (possibly quoted) compound expr, or SchemeExpr
	 */
	public void addSub(int i, SchemeExpr newSub) {
		if(newSub==null || newSub.toString().trim().equals("")){
			return;	// null operation
		}
		if(i> m_sub.size()){   // invalid parameter i
			System.out.println("index out of range");
			return;
		}
		// Non-compound expressions still accept a sub while they hold fewer than two, unlike the
		// String overload.
		if(this.isCompound()==true || m_sub.size()<2){
			m_sub.add(i,newSub);
		}
	}
	
	/**
	 * Removes all of the scheme expressions from 'm_sub' that
	 * match to this scheme expression
	 * @param expr the expression to remove
	 */
	public void removeSub(SchemeExpr expr){
		// Matching is by string form, ignoring case.
		this.removeSub(expr.toString());
	}
	
	/**
	 * Removes all of the scheme expressions from 'm_sub' that
	 * match to the given string
	 * @param expr the expression to remove
	 */
	public void removeSub(String expr){
		// getSubs returns the live list, so this iterator removes from m_sub directly.
		Iterator subIt = getSubs().iterator();
		while(subIt.hasNext()){
			Object sub = subIt.next();
			if(sub.toString().equalsIgnoreCase(expr)){
				subIt.remove();
			}
		}
	}
	
	/**
	 * Returns the list of subexpressions which are direct children of
	 * this expression
	 */
	public List getSubs() {
		// Returns the internal list, not a copy; changes by callers affect this expression.
		return m_sub;
	}
	
	/**
	 * Returns the number of subexpressions 
	 * @return m_sub.size()
	 */
	public int numSubs() {
		return m_sub.size();
	}

	/**
	 * Returns the subexpression at the specified location, or null if 
	 * there exists no subexpression at the specified location
	 * @param i 
	 * @return the i'th subexpression of the SchemeExpr
	 */
	public Object getSub(int i) {
		if(i<this.numSubs()){
			 return m_sub.get(i);
		}
		return null;
	}
		
	/**
	 * returns the string representation of this SchemeExpr
	 */
	public String toString() {
		int length;
		String retStr = m_prefix;
		
		// if compound statement
		if(this.isCompound()==true){
			retStr+="(";
			for (int i = 0; i < m_sub.size(); i++) {
				String next=m_sub.get(i).toString();
				retStr+= next+ " ";
			}
			// Trim removes the final trailing space, e.g. subs a and b give "(a b)"; no subs give
			// "()".
			retStr = retStr.trim()+")";
		}else{
			if(m_sub.size()==0){
				// An empty atom prints as "" and drops any prefix.
				return "";
			}
			// Only the first sub is printed for a non-compound expression.
			retStr+= getSubs().get(0);
		}
		return retStr;
	}
	
	protected void setPrefix(String prefix) {
		m_prefix = prefix;
	}

	public boolean isCompound() {
		return isCompound;
	}

	protected void setCompound(boolean isCompound) {
		this.isCompound = isCompound;
	}
	
	protected void removePrefix() {
		m_prefix = "";
	}
	
	/**
	 * This function quotes the SchemeExpr. If the expression is non-compound,
	 * it sets the SchemeExpr's prefix to "'" and the non-compound expression
	 * to the first expression of the SchemeExpr m_sub. If the non-quoted
	 * expression is compound, then the compound list 
	 * contained by m_sub is converted to a string, a quote character
	 * is added to the front of the expression, and the expression is added to the 
	 * SchemeExpr's m_sub array
	 */	
	public void quote(){
		// Compound contents are flattened into one string atom, e.g. (a b) becomes the atom "(a
		// b)" printed as "'(a b)".
		this.setPrefix("'");
		if(this.isCompound()==true){
			String quoted="(";
			Iterator it = m_sub.iterator();
			while(it.hasNext()){
				quoted+=it.next().toString()+" ";
			}
			quoted= quoted.trim()+")";
			m_sub.clear();
			m_sub.add(quoted);
		}
		this.setCompound(false);
	}

	/**
	 * Unquotes the top-level expression of the SchemeExpr if the expression is already quoted
	 */
	public void unquote(){
		if(!(m_prefix.equals("'"))){
			System.out.println("not quoted");
			return;
		}
		this.removePrefix();
		if(m_sub.size()>0){
			// Reparses the stored text, so the structure after unquote comes from the string, not
			// from the original objects.
			SchemeExpr newStmt = SchemeExpr.parseString(m_sub.get(0).toString());
			this.setCompound(newStmt.isCompound());
			m_sub.clear();
			Iterator it = newStmt.getSubs().iterator();
			while(it.hasNext()){
				m_sub.add(it.next());
			}
		}
	}

	public boolean isQuoted(){
		return m_prefix.equalsIgnoreCase("'");
	}
	
	/**
	 * Parses through the string to see if the expression is correct. Recursively
	 * parses through the expression, so that other subexpressions
	 * within nested statements can be parsed out as subexpressions
	 * (e.g. "((LINE P1 P2) (LINE P3 P4))" is parsed such that "(LINE P1 P2)" and
	 * "(LINE P3 P4)" will the subexpressions of the general string expression
	 * @param expr the string representation of the scheme expression
	 * @return a parsed scheme expression
	 * @throws ParenthesesException if the parentheses don't match 
	 */
	public static SchemeExpr parseString(String expr) throws ParenthesesException  {
		SchemeExpr retExp = new SchemeExpr();
		// Quoted strings are stripped of the leading quote, parsed and re-quoted.
		if(isQuoted(expr)){
			retExp = SchemeExprFactory.quote(expr.substring(1));
		}else if (isNonCompound(expr)){ //if not compound statement, add as subexpression, additional handling if is a quoted expression
				retExp.addSub(expr);
				retExp.setCompound(false);
		}else{
			
			// Checks only that the depth never goes negative; unclosed "(" passes here and fails
			// later in getNextSubExpr.
			if(!checkParens(expr)){
			    	System.out.println("Parenthesis Not Correct");
			    	throw new ParenthesesException();
			      	
			      } // check for parentheses errors
			   retExp.setCompound(true);
	        String sub;
	        String left = expr.replaceAll(" {2,}", " ");
	        // Each found sub is cut from the working string so the next call finds the following
	        // one; indexOf takes the first textual match, which may be an earlier identical text.
	        while((sub = SchemeExpr.getNextSubExpr(left)) != null){
	           int index = left.indexOf(sub);
	           left = left.substring(0,index)+ left.substring(index+sub.length());
	           retExp.addSub(sub);
	        }
		}
	    return retExp;
	 }
	
	/**
	 * Returns true if the expression is quoted, false otherwise
	 * @param exp the string representation of the expression 
	 * @return true if quoted, false otherwise
	 */
	protected static boolean isQuoted(String exp){
		if(exp==null || exp.trim().equals("")){
    		return false;
    	}else if(exp.charAt(0)=='\''){
    		return true;
    	}
		return false;
	}
	
	
	/**
	 * Returns true if expression passed in is non compound
	 * @param expr the expression
	 * @return true if the expression is not a compound expression
	 */
	protected static boolean isNonCompound(String expr){
		 
	      if(expr == null || expr.trim().equals("")){
	    	  return true;
	      }else if(expr.charAt(0)== '(' && expr.charAt(expr.length()-1) == ')'){
	    	  if(isQuoted(expr)){
	    		  return true;
	    	  }
	    	  if(expr.equalsIgnoreCase("#t") || expr.equalsIgnoreCase("#f") || expr.equalsIgnoreCase("nil")){
	    		  return true;
	    	  }else{
	    		  return false;
	    	  }
	      }else{
	    	  return true;  // no parentheses, cannot have another subexpr
	      }
	}
	
    private static boolean checkParens(String expr){
    	boolean parensOK = true;
    	int count = 0;
    	for(char c: expr.toCharArray()){
    		if (c== '('){
    			count++;
    		}else if(c== ')'){
    			count--;
    		}
    		if(count < 0){
    			parensOK = false;
    			break;
    		}
    	}
    	return parensOK;
    }
	
	/**
	 * This function removes the outer bounds of the expression, parses through the 
	 * unmatched parentheses, and returns the next subExpression, with all its starting
	 * and ending parentheses intact.
	 *   E.g. 
	 *   if the string "((and (line P1 P2) (line P3 P4)) (line P5 P6)" is passed in, then
	 *      the function will return  "(and (line P1 P2) (line P3 P4))", and not include the
	 *      subtrailing subexpression "(line P5 P6)"
	 * @param the left string from which to get the next subexpression
	 * @return the string representation of the subexpression
	 * @throws IllegalArgumentException if the parentheses don't match 
	 */
	
	private static String getNextSubExpr(String left){
		int count = 0;
		String ret = "";
		// Splits on single spaces inside the outer parentheses, so sub-expressions are rebuilt
		// from tokens with single spaces.
		StringTokenizer tokens = new StringTokenizer(left.substring(1,left.length()-1)," ");
		if(!tokens.hasMoreTokens()){
			return null;
		}else if(left.indexOf("(") == -1){
			return left;  // if this is the final expression in the converted expression
		}
		
		while(tokens.hasMoreTokens()){
			String next = tokens.nextToken();
			for (char c: next.toCharArray()){
				if (c == '('){
					count ++;
				} else if (c==')'){
					count --;
				}
				if(count < 0){
					throw new IllegalArgumentException("parenthesis error");
				}
			}
			ret += next +" ";
			// A token closes a sub-expression when depth returns to zero; a plain atom does so at
			// once, e.g. "(a (b c))" yields "a" first.
			if (count == 0){
				return ret.trim();
			}
		}
		// Reached when tokens run out with depth still above zero.
		throw new IllegalArgumentException("expression not well formed");
			 
	}	

}
