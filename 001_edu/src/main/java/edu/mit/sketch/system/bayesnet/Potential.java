package edu.mit.sketch.system.bayesnet;

import edu.mit.sketch.system.Logging;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 
 * @brief represents a potential.
 * 
 * A Potential is a table that whose entries are proportional to the probabilities over the 
 * variables in a BN.  Potentials are used in the Junction Tree algorithm for inference, but the
 * potential can be almost anything, and is particularly useful when a problem needs a CPD (conditional
 * Probability density, ie. math anyway) The implementation of this class is built around a list of 
 * variables and an array representing a table, one key feature is that in The potential there can
 * be any number of variables and, and if a Potential does not have a variable, univerial distribution is 
 * assumed, which is why for instance 
 * if a ij is a table and b k is a vector, ia * ib = abik. a list of 
 * variables indecates the order of the dimensions of
 * the table.
 * The multiply has another useful property.  If either variable list is empty,
 * it simply returns the other potential.  The enter evidence method does something very
 * similar if a variable isn't in the potential.
 */
public class Potential {
    private static Logger LOG = Logging.BN;

    /**
     * Nested ArrayLists of Double, one nesting level per entry of m_variableLevel, in the same
     * order; the innermost lists hold the Double values.
     */
    private ArrayList m_table;
    private List      m_variableLevel;
    /**
     * Nothing in this class reads or writes this map beyond creating it empty.
     */
    private          HashMap m_evidence;  //has the evidence been entered for a variable, and if so what is the value

    /**
     * basic empty constructor, variable list is empty and everything is 0
     */
    public Potential() {
        m_variableLevel=new ArrayList();
        m_evidence = new HashMap();
        m_table=new ArrayList();

    }

    /**
     * construct a Potential from a table and a varable list.
     * the evidence list will be empty
     * @param values is the numeric part of the contents of the table
     * @param variables order of variables in the table
     */
    public Potential(ArrayList values, List variables) {
        // The table is kept by reference, not copied, so a caller that later changes the list
        // changes this potential.
        m_table = values;
        m_variableLevel = new ArrayList(variables);
        m_evidence = new HashMap();

    }

    /**
     * multiplys two potentials.
     * the values corropsond to tha abild formula above.
     * it doesn't is safe to return a new potential because copyies of the appropriate elements 
     * are made via constructers.  newly create arraylists don't hurt either.
     * assume the evidence list is on both therefore identical
     * @param pot is the Potential to multiply by
     * @return the product of this and pot
     */
    public Potential multiply(Potential pot) {
        //if this one is empty, clone the other
        if (m_variableLevel.isEmpty())
            return new Potential(pot.getTable(),new ArrayList(pot.getVariables()));

        //if we are here this one has some variables, if the other one doesn't, return this
        if (pot.getVariables().isEmpty())
            return new Potential(m_table,m_variableLevel);

        // The result's variable order comes from multiplyHelper and need not match either
        // operand's order.
        return multiplyHelper(m_table,pot.getTable(),m_variableLevel,pot.getVariables());
    }   
    

    /**
     * like multiply, but with opposite result
     * @param pot is a Potential to be divided by
     * @return this divided by pot 
     */
    public Potential divideBy(Potential pot) {
        //if this one is empty, invert the other
        if (m_variableLevel.isEmpty())
            return new Potential(invertTable(pot.getTable()),pot.getVariables());

        //if we are here this one has some variables, if the other one doesn't, return this
        if (pot.getVariables().isEmpty())
            return this;

        //we will have to add any variables to both potentials in this and pot that 
        //one has and the other doesn't.
        //in order to do this we adjust the tables in both of them so that any variables one
        //has and the other doesn't are duplicated once for every value in the variable

        //list of variables in the other potential
        List other_vars=pot.getVariables();
       // Each missing list is a copy so removeAll below leaves the operands' variable lists
       // untouched.
       List missing1=new ArrayList(other_vars);   //list of variables to add to this
       List missing2=new ArrayList(m_variableLevel);  //list to add to other potentials, so the parameter of this method isn't changed

        //to find the missing variables we remove the variables in one from the other
        missing1.removeAll(m_variableLevel);
        missing2.removeAll(other_vars);

        if (!missing1.isEmpty() || !missing2.isEmpty())
        LOG.info("Adjusting the size of potentials to do division.");

        //we will adjust the tables and variable lists for both potentials
        //for every missing variable the table is expanded by one dimension
        ArrayList newTable1=m_table;
        // newTable2 and other_table both start as the other potential's own table; expansion
        // replaces newTable2 with a new list and never edits other_table.
        ArrayList newTable2=pot.getTable();
        ArrayList other_table=pot.getTable();
        ArrayList newVariables1=new ArrayList(m_variableLevel);
        ArrayList newVariables2=new ArrayList(pot.getVariables());

        //for each missing var in missing1 add the correct number to table 1
        Iterator it1=missing1.iterator();
        while (it1.hasNext())
            {
                BayesNetId id=(BayesNetId)it1.next();
                //get the length of the dimention in other table
                int index=other_vars.indexOf(id);
                //grap this... this first index is related to the level in other_table 
                ArrayList list=other_table;
                // The loop goes one level deeper through element 0 per step, so length is the
                // size of the level at index.
                while (index > 0)
                    {
                        list=(ArrayList)list.get(0);
                        index=index-1;
                    }                
                int length=list.size();

                //now expand it
                ArrayList tempTable=newTable1;
                // Each missing variable becomes a new outermost dimension. For example, a 2x2
                // table gaining a variable of length 3 becomes a 3x2x2 table of three copies.
                newTable1=new ArrayList(length);
                for (int i = 0; i < length; i++)
                    {
                        // Each slice is a deep copy so no two slices share inner lists.
                        newTable1.add(deepListCopy(tempTable));
                    }
                //now add the appropriate element to the list of variables for 1
                newVariables1.add(0,id);
            }
        //for each missing var in missing2 add the correct number to table 2
        Iterator it2=missing2.iterator();
        while (it2.hasNext())
            {
                BayesNetId id=(BayesNetId)it2.next();
                //get the length of the dimention in other table
                int index=m_variableLevel.indexOf(id);  //the var in this
                //grap this... this first index is related to the level in m_table 
                ArrayList list=m_table;
                while (index > 0)
                    {
                        list=(ArrayList)list.get(0);
                        index=index-1;
                    }                
                int length=list.size();

                //now expand it
                ArrayList tempTable=newTable2;
                newTable2=new ArrayList(length);
                for (int i = 0; i < length; i++)
                {
                    newTable2.add(deepListCopy(tempTable));
                }
                //now add the appropriate element to the list of variables for 2
                newVariables2.add(0,id);
            }
        // After expansion both sides hold the same variable set, though possibly in different
        // orders; divideHelper lines them up.
        Potential p=divideHelper(newTable1,newTable2,newVariables1,newVariables2);

        return p;
    }    

    /**
     * simple deep copy
     * @param l the list to be deep copied
     * @returns a copy
     */
    private ArrayList deepListCopy(List l) {
        ArrayList ret=new ArrayList();
        // Reads element 0 to tell nested tables from leaf lists, so an empty list throws here.
        Object obj=l.get(0);
        //if this is a list
        if (obj instanceof List) {
            Iterator it=l.iterator();
            while (it.hasNext()) {
                ret.add(deepListCopy((List)it.next()));
            }
            return ret;
        }
        //if this is a double
        Iterator it=l.iterator();
        while (it.hasNext()) {
            ret.add(it.next());
        }
        return ret;
    }
    
    private ArrayList invertTable(ArrayList l) {
        ArrayList ret=new ArrayList();
        Iterator it=l.iterator();
        while (it.hasNext()){
            Object o=it.next();
            if (o instanceof ArrayList){
                ArrayList nextl=(ArrayList) o;
                ret.add(invertTable(nextl));
            }else{
                Double d=(Double) o;
                // A zero entry inverts to Infinity rather than throwing.
                Double n=new Double(1/d.doubleValue());
                ret.add(n);
                if (d.doubleValue()!=1.0 && n.doubleValue() == 1.0)
                    LOG.warn("WARNING: precision lost due to rounding error");
            }
        }
        return ret;
        
    }
    
    private Potential divideHelper(ArrayList al1, ArrayList al2, List vars1, List vars2) {
        if (!vars1.containsAll(vars2) || !vars2.containsAll(vars1))
        {
            LOG.error("To divide all the same variables must be in both potentials");
            LOG.error(vars1.toString());
            LOG.error(vars2.toString());
            // Callers that recurse into this call getTable on the result with no null check.
            return null;
        }      

        //if there is only one left in both lists
        if (vars1.size() == 1)
        {
            ArrayList ret=new ArrayList(al1.size());
            Iterator it = al1.iterator();
            Iterator it2 = al2.iterator();

            while (it.hasNext()) { 
                Double d1=(Double)it.next();
                Double d2=(Double)it2.next();
                double dd1=d1;
                double dd2=d2;
                // 0/0 is defined here as 0, so entries that are zero in both tables stay zero; a
                // nonzero value over zero throws Error.
                if (dd2 == 0) { 
                    if (dd1 == 0) {
                        ret.add(new Double(0));
                    } else {
                        LOG.error("We can't divide a non zero number by 0.  dd1 = "+dd1+", dd2 = "+dd2);
                        throw new Error();
                    }                    
                }
                else {
                    double nd = (dd1/dd2);
                    // This warns when a nonzero quotient underflows to 0, or when unequal values
                    // give exactly 1.
                    if (nd == 0 && dd1 != 0)
                        LOG.warn("WARNING: precision lost due to rounding error");
                    if (nd == 1 && dd1 != dd2)
                        LOG.warn("WARNING: precision lost due to rounding error");
                    ret.add(new Double(nd));
                }
            }
            Potential ret_p=new Potential(ret,new ArrayList(vars1));
            return ret_p;
        }                            

        //if we are here we are doing it recursively, this is just like multiplication recursion but decreasing down

        //get the first id in vars1 and find the corropsonding id
        List nextVars1=new ArrayList(vars1);
        BayesNetId id1=(BayesNetId) nextVars1.remove(0);
        // If id1 is missing from vars2, index is -1 and remove(index) below throws; the
        // containsAll check above rules this out.
        int index=vars2.indexOf(id1);
        //similar, but recurse for each member of the list
        List nextVars2=new ArrayList(vars2);
        nextVars2.remove(index);
        //loop through every member of this, when it gets the corrisponding section for index and recurse on that
        //adding each resulting table to retTable
        Iterator it=al1.iterator();
        int valindex=0;
        Potential nextp=new Potential();
        ArrayList retTable=new ArrayList(al1.size());

        while (it.hasNext()){
            ArrayList nexta1=(ArrayList) it.next();
            // This takes the slice of al2 where id1 has value valindex, which lines al2 up with
            // al1's order.
            ArrayList nexta2=reduceMatrix(al2,index,valindex);
            nextp=divideHelper(nexta1,nexta2,nextVars1,nextVars2);
            retTable.add(nextp.getTable());
            valindex++;
        }

        List retVars=new ArrayList();
        retVars.add(id1);
        // The variable order is taken from the last recursive result; every slice is assumed to
        // give the same order.
        retVars.addAll(nextp.getVariables());
        
        Potential ret = new Potential(retTable,retVars);
        return ret;
        
    }

    /**
     * This keeps only the listed variables and sums out the rest. It calls removeAll on the
     * caller's list, so ids not in this potential are dropped from that list too.
     */
    public Potential marginalize(List variables) {
        ArrayList getrid = new ArrayList(m_variableLevel);

        //this is stored twice because things will be removed from varlist
        ArrayList varlist_copy = new ArrayList(m_variableLevel);
        ArrayList varlist_copy2 = new ArrayList(m_variableLevel);
        ArrayList extras=new ArrayList(variables);
        //if variables has extra variables which aren't in this potential take them out now.
        //i.e. we can't marginalize out something that isn't in this potential
        extras.removeAll(m_variableLevel);
        variables.removeAll(extras);

        //the list of variables to be removed
        getrid.removeAll(variables);

        //the list of remaining variables
        varlist_copy2.removeAll(getrid);

        //remember that every time sumOut is called it is out of the next variable in getrid

        //take off all elements of this that aren't used in the other potential.
        ArrayList newTable=m_table;
        Iterator it=getrid.iterator();
        while (it.hasNext()) {
            BayesNetId id = (BayesNetId)it.next();

            //find the value that you want to sum off
            int index=varlist_copy.indexOf(id);
            // This only logs an error; sumOut is still called with -1 on the next line.
            if (index < 0)
            {
                LOG.error(id+" is not in the potential to be summed out ");
                LOG.error("the valid IDs are "+m_variableLevel);
            }
            // Summing the dimension at index removes it. For example, summing dimension 0 of
            // [[0.2,0.8],[0.35,0.65]] gives [0.55,1.45].
            newTable=sumOut(newTable,index);
            varlist_copy.remove(index);
        }
        //the new var set is the one that was not gotten rid of
        return new Potential(newTable,varlist_copy2);
    }


    //returns an array list with 1 less depth that al, if al's depth is 1 then all the numbers it contains 
    //are added up into one number in a list;
    private ArrayList sumOut(ArrayList table, int depth){
        ArrayList ret=new ArrayList(table.size());
        if (depth == 0)
            return sumTables(table,0);
        
        Iterator it=table.iterator();
        while (it.hasNext()){
            ArrayList next = (ArrayList) it.next();
            ArrayList summed = sumOut(next,depth-1);
            // A slice that sums to a single value is flattened into ret so no one-element list is
            // left as a level.
            if (summed.size() == 1)
                ret.addAll(summed);
            else 
                ret.add(summed);
        }
        return ret;
    }

    private ArrayList sumTables(ArrayList tables, int index){
        // recurses through the tables from index to the end, summing them
        ArrayList ret=new ArrayList();
        double total=0;
        if (index< tables.size()){
            Object o=tables.get(index);
        
            //if this is not a list we want to add up every element in the list
            if (! (o instanceof ArrayList)) {
                Iterator it=tables.iterator();
                while (it.hasNext()){
                    Double d=(Double) it.next();
                    total += d.doubleValue();
                }
                ret.add(new Double(total));
                return ret;
            }
            else {
                // This adds the slices pairwise from index onward, so the dimension at this level
                // is collapsed.
                ret=sumTwoTables((ArrayList) o, sumTables(tables,index+1));
                return ret;
            }
        }
        return ret;
    }

    private ArrayList sumTwoTables(ArrayList first, ArrayList second){
        ArrayList ret=new ArrayList();

        // An empty second table is the end of the recursion, so the last slice is returned as it
        // is.
        if (second.size() == 0)
            return first;
        
        Iterator first_it=first.iterator(); 
        Iterator second_it=second.iterator();
        // This stops at the shorter list, so unequal slices are cut short rather than rejected.
        while (first_it.hasNext() && second_it.hasNext()){
            Object o1=first_it.next();
            Object o2=second_it.next();
            if (o1 instanceof ArrayList) {
                ret.add(sumTwoTables((ArrayList) o1,(ArrayList) o2));
            }
            else {
                Double d1=(Double) o1;
                Double d2=(Double) o2;
                ret.add(new Double(d1.doubleValue()+d2.doubleValue()));
            }
        }
        return ret;
    }

    private ArrayList zeroAll(ArrayList l) {
        ArrayList ret=new ArrayList();
        Iterator it= l.iterator();
        while (it.hasNext()){
            Object o=it.next();
            if (o instanceof ArrayList)
                ret.add(zeroAll((ArrayList)o));
            else ret.add(new Double(0));
                
        }
        return ret;
    }

    /**
     * enter evidence for any variable, the table is reduced to the entries for the given value
     * of that variable.  Evidence for Variables that are not in this potential are ignored.
     * @pre evidence is between 0 and the dimention of the variables arity
     * @param variable a member of the variable list
     * @param value the level for that variable
     * @return a reduced potential
     */
    public Potential enterEvidence(BayesNetId variable, int value) {
        // The position in the variable list is also the nesting depth of that variable in the
        // table.
        int level=m_variableLevel.indexOf(variable);
        //if this potential doesn't have this variable in it don't worry, just return this.
        if (level < 0)
            return this;
        //if it gets through the above then the level points to the location in variable list
        //take the element out of the variable list the number should be obvious at this point
        ArrayList levels=new ArrayList(m_variableLevel);
        levels.remove(level);
        Potential p=new Potential(reduceMatrix(m_table,level,value),levels);
        return p;
    }
    
    /**
     * the variable list
     * @return the list of object
     */
    public List getVariables() {
        return new ArrayList(m_variableLevel);
    }

    /**
     * the contents of the table
     * @return a array solution for the table
     */
    public ArrayList getTable() {
        // This returns the live table, not a copy, unlike getVariables.
        return m_table;
    }    

    /**
     * the real working method,  ths one does most of multiplication, and is called recursivly.
     * @param al1 the table of the first potential cast as a arraylist
     * @param al2 similarly
     * @param vars1 the var set for the first potential
     * @param vars2 and the second
     * @return the product potential
     */
    private Potential multiplyHelper(ArrayList al1, ArrayList al2, List vars1, List vars2) {
        ArrayList end,other;
        List endVars,otherVars;


        //for optimization, if one of the sets of variables is only one large we don't have to worry about a bunch of
        //recursion details.
        if (vars1.size() == 1 || vars2.size() == 1) {
            //remember that the end is still in the list, and the table that isn't is the other one
            if (vars1.size() == 1){
                end=al1;
                other=al2;
                endVars=vars1;
                otherVars=vars2;
            }
            else {
                end=al2;
                other=al1;
                endVars=vars2;
                otherVars=vars1;
            }

            // The one-variable side holds exactly one id.
            BayesNetId id=(BayesNetId) endVars.get(0);  //in either case 1 bag
            int index=otherVars.indexOf(id);

            //if this variable is in the otherTable just a scalar multiplication
            //need to scale a table for every number
            if (index >= 0) {
                //each number in end is multiplied by the matching slice of other
                ArrayList ret_list=new ArrayList();
                Iterator it=end.iterator();
                int v=0;
                while (it.hasNext())
                    {
                        Object o=it.next();
                        Double val=(Double)o;
                        // When both sides have only this variable, the entries are multiplied one
                        // by one. For example, [0.2,0.8] times [0.5,0.5] gives [0.1,0.4].
                        if (otherVars.size() == 1) {
                            Double d1=(Double) (other.get(v));
                            Double n=new Double(d1.doubleValue()*val.doubleValue());
                            if (n.doubleValue()==0 && d1.doubleValue() != 0 && val.doubleValue() != 0)
                                LOG.warn("WARNING: precision lost due to rounding error.");
                            ret_list.add(n);
                        }
                        else {
                            // This is the slice of other where the shared variable equals v,
                            // scaled by the matching entry of end.
                            ArrayList reduced=reduceMatrix(other,index,v);                      
                            ret_list.add(numTimesMatrix(val.doubleValue(),reduced));
                        }
                        v=v+1;
                    }
                
                //chang the var list to match the tables, because the var that was vanquished has to go to the front
                List ret_vars=new ArrayList(otherVars);
                Object o=ret_vars.remove(index);
                // The shared variable moves to the front, since ret_list is indexed by it at the
                // outer level.
                ret_vars.add(0,o);
                return new Potential(ret_list,ret_vars);
            }
            else {
                //the variables are independent
                ArrayList ret_list=new ArrayList();
                Iterator it=end.iterator();
                //a big blah is scalled out to this number and added to ret_list, which we return
                while (it.hasNext())
                    {
                        Double val=(Double)it.next();
                        // The two sides share no variable, so every entry of end scales a full
                        // copy of other. This gives an outer product whose dimensions are ordered
                        // endVars then otherVars.
                        ret_list.add(numTimesMatrix(val.doubleValue(),other));
                    }
                //the var list is just everything together
                ArrayList ret_vars=new ArrayList(endVars);
                ret_vars.addAll(otherVars);
                return new Potential(ret_list,ret_vars);
            }
        }

        //if we are here the tables are ideally both bigger than 1
 
        //for every number in the top level of vars1 get the corrisponding list from vars2 and
        //multiply it through the entire table, then recurse the same thing into list1
        //eliminate the first element of vars1, and do the same thing to vars2.
        //while doing so, add each result to ret_list.

        //get the first id in vars1 and find the corropsonding id
        List nextVars1=new ArrayList(vars1);
        BayesNetId id1=(BayesNetId) nextVars1.remove(0);
        int index=vars2.indexOf(id1);

        //if this is not in the other potential just add on a level and recuse once with shortened variable list
        if (index < 0) {
            ArrayList retTable=new ArrayList(al1.size());
            List retVars=new ArrayList();
            Iterator it=al1.iterator();
            Potential nextp= new Potential();

            while (it.hasNext()){
                ArrayList nextal1=(ArrayList) it.next();
                // al2 is passed whole to each slice, since id1 does not index it.
                nextp=multiplyHelper(nextal1,al2,nextVars1,vars2);
                retTable.add(nextp.getTable());
            }

            retVars.add(id1);
            retVars.addAll(nextp.getVariables());

            Potential ret = new Potential(retTable,retVars);
            return ret;
        }
        
        else {
            //similar, but recurse for each member of the list
            List nextVars2=new ArrayList(vars2);
            // id1 is removed from vars2 because reduceMatrix below strips that dimension from al2.
            nextVars2.remove(index);
            Iterator it=al1.iterator();
            int valindex=0;
            Potential nextp=new Potential();
            ArrayList retTable=new ArrayList(al1.size());
            List retVars=new ArrayList();

            while (it.hasNext()){
                ArrayList nexta1=(ArrayList) it.next();
                ArrayList nexta2=reduceMatrix(al2,index,valindex);
                nextp=multiplyHelper(nexta1,nexta2,nextVars1,nextVars2);
                retTable.add(nextp.getTable());
                valindex++;
            }

            retVars.add(id1);
            retVars.addAll(nextp.getVariables());

            Potential ret = new Potential(retTable,retVars);
            return ret;
        }
    }

    /**
     *
     * @param num the number to multiply through the matrix
     * @param matrix the list to operate on, matricies are nested lists of doubles
     * @return a list of all the same dimension as matrix (i.e. isomorphic)
     */
    private ArrayList numTimesMatrix(double num, ArrayList matrix) {
        ArrayList ret=new ArrayList(matrix.size());
        Iterator it=matrix.iterator();
        while (it.hasNext())
            {
                Object o=it.next();
                if (o instanceof ArrayList)
                    ret.add(numTimesMatrix(num,(ArrayList) o));
                else
                    {
                        Double d=(Double)o;
                        Double n= new Double(num*d.doubleValue());
                        if (n.doubleValue()==0 && d.doubleValue()!=0 && num!=0)
                            LOG.warn("WARNING: precision lost due to rounding error.");
                        ret.add(n);
                    }
            }
        return ret;
    }
         
    
    /**
     * return the matrix horizontaly at the nth dimention (n = depth)
     * @param a matrix, a potentially non square list.
     * @param depth the depth to peel off from
     * @param val the digit to reduce to
     * @returns if a is a depth d matrix, it will return the a depth d-1 matrix whose elements are the nth horizontal
     */
    private ArrayList reduceMatrix(ArrayList a, int depth, int val) {
        if (a.isEmpty())
            {
                LOG.warn("The list we are reducing is empty");
            }

        //a ret is a list that will return with 1 less dimension
        ArrayList ret=new ArrayList();

        if (depth > 0) {//if this is a list recurse
            Iterator it=a.iterator();
            while (it.hasNext()){
                ArrayList next=(ArrayList) it.next();
                int newdepth=depth-1;
                ArrayList returned=reduceMatrix(next,newdepth,val);
                //if this comes back with one, by definition of a potential
                if (returned.size() == 1)
                    ret.addAll(returned);
                else 
                    ret.add(returned);
            }
            return ret;
        }

        // val must be below the size of this level, or get throws IndexOutOfBoundsException.
        Object anew = a.get(val);
        if (anew instanceof ArrayList)
            ret.addAll((ArrayList)anew);
        else
            ret.add(anew);
        
        return ret;        
    }

    public String toString() {
        // This builds the text with string concatenation; it is not meant for very large tables.
        String ret=new String();
        ret+="Potential with variable order: ";
        ret+=m_variableLevel.toString();
        ret+=" and table ";
        ret+=m_table.toString();
        return ret;
    }
}
