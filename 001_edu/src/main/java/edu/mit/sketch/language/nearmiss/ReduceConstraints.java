package edu.mit.sketch.language.nearmiss;

import edu.mit.sketch.language.parser.ConstraintDef;
import edu.mit.sketch.language.util.lists.DisjointSet;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * ReduceConstraints removes redundant constraints, i.e. those that never occur in conjunction with
 * each other because one implies the other (e.g. leftOf -> not sameX).  It automates finding
 * new redundants by removing transitivity.
 */
public class ReduceConstraints
{

    /**
     * Calls reduce() but also removes some things that do not appear in the training set, just to
     * speed up the process of generating new training data.  NOTE: This could produce incorrect
     * results, if there is indeed a training example containing these constraints.
     * 
     * @param constraints The set of constraints to reduce.
     */
    public static List<String> reduceForGeneration(List<String> constraints)
    {
        // Walks backwards so that remove(i) only shifts entries already visited. The caller's list
        // is changed in place.
        for (int i = constraints.size()-1; i >= 0; i--)
        {
            ConstraintDef constraint = new ConstraintDef(constraints.get(i));
            
            // These four names are dropped without any redundancy check, before reduce() runs.
            if (constraint.getName().equals("acuteMeet") || constraint.getName().equals("intersects") || constraint.getName().equals("near") || constraint.getName().equals("touches"))
                constraints.remove(i);
        }

        // reduce() edits this same list in place, and the list it returns is this argument.
        return reduce(constraints);
    }
        

    
    
    /**
     * Removes all redundant constraints, only handles one at a time.
     *
     * @param constraints The set of constraints to reduce.
     */
    public static List<String> reduce(List<String> constraints)
    {
        // Groups where any but one can be removed.
        reduceOneArgToTwo(constraints, "vertical",   "above");
        reduceOneArgToTwo(constraints, "vertical",   "sameX");
        reduceOneArgToTwo(constraints, "horizontal", "leftOf");
        reduceOneArgToTwo(constraints, "horizontal", "sameY");
        reduceOneArgToThree(constraints,   "onOneSide", "sameSide");
        // reduceCollinear looks for coincident constraints, so it runs before removeBisects and
        // removeTransitive, which can delete some of them.
        reduceCollinear(constraints);
        reduceParts(constraints, "leftOf");
        reduceParts(constraints, "above");
        reduceParts(constraints, "sameX");
        reduceParts(constraints, "sameY");
        reduceParts(constraints, "collinear");
        reduceParts(constraints, "oppositeSide");
        reduceParts(constraints, "sameSide");

        // General => specific.
        removeGeneralDups2(constraints, "coincident", "sameY");
        removeGeneralDups2(constraints, "coincident", "sameX");
        removeGeneralDups2(constraints, "coincident", "near");        
        removeGeneralDups2(constraints, "acuteMeet", "acute");
        removeGeneralDups2(constraints, "acuteMeet", "obtuse");
        removeGeneralDups2(constraints, "acuteMeet", "acuteDir");
        removeGeneralDups2(constraints, "acuteMeet", "obtuseDir");
        removeGeneralDups2(constraints, "obtuseMeet", "acute");
        removeGeneralDups2(constraints, "obtuseMeet", "acuteDir");
        removeGeneralDups2(constraints, "obtuseMeet", "obtuse");
        removeGeneralDups2(constraints, "obtuseMeet", "obtuseDir");
        
        //General
        removeCoincident(constraints);
        
        // Transitivity.  1 arg => 2 arg
        removeBisects(constraints);
        
        //Transitivity.  2 arg => 2 arg
        removeTransitive(constraints, "coincident");
        removeTransitive(constraints, "equalLength");
        removeTransitive(constraints, "parallel");    
        
        //Transitivity.  2 arg => not 2 arg
        removeTransitive2(constraints, "equalLength", "longer");
        removeTransitive2(constraints, "parallel", "perpendicular");
        
        return constraints;
    }
    
    /**
     * Removes every constraint of the given type whose text contains all the arguments of another
     * constraint of the same type.
     * 
     * @param constraints The set of constraints to reduce.
     * @param name The name (type) of the constraint.
     */
    public static void reduceParts(List<String> constraints, String name)
    {
        // Flags are indexed by position at entry. Nothing is removed until both loops finish, so
        // indexOf positions stay valid throughout.
        boolean[] deleteList = new boolean[constraints.size()];
        Arrays.fill(deleteList, false);
        
        for (String constraintWhole : constraints) // For every constraint.
        {
            ConstraintDef cdWhole = new ConstraintDef(constraintWhole);
            if (!name.equals(cdWhole.getName()) || deleteList[constraints.indexOf(constraintWhole)]) // If it's not the right type of constraint, or already marked.
                continue;
            
            for (String constraintPart: constraints) // For every other constraint.
            {
                ConstraintDef cdPart = new ConstraintDef(constraintPart);
                // The equals test skips identical texts, so an exact duplicate never marks its
                // twin here. indexOf always finds the first of several equal texts.
                if (constraintWhole.equals(constraintPart) || !name.equals(cdPart.getName()) || deleteList[constraints.indexOf(constraintPart)])
                    // The same as the first, not the right type of constraint, or already
                    // marked for deletion, so ignore.
                    continue;
                else
                {
                    // Potential reduction.
                    deleteList[constraints.indexOf(constraintPart)] = true;
                    // This is a plain substring search, so an argument also matches inside a
                    // longer name. For example, whole 'sameX a b' marks part 'sameX a b c', but
                    // not the reverse, because c is missing from the shorter text.
                    for (String arg : cdWhole.getArgs())
                    {
                        if (constraintPart.indexOf(arg) == -1)
                            // The current constraint has some arguments which are not shared
                            // the other; do not delete it.
                            deleteList[constraints.indexOf(constraintPart)] = false;
                    }
                }                    
            }
        }
        
        // Descending order keeps the indices of flags not yet handled aligned with the list.
        for (int i = deleteList.length-1; i >= 0; i--) // For each to be deleted.
        {
            if (deleteList[i])
                constraints.remove(i); // Do the deleting! (in reverse order)
        }
    }
    
    /**
     * For every one-argument constraint named base, removes the constraints named remove whose
     * text contains that argument at least twice.
     * 
     * @param base Name of the one-argument constraints to look for.
     * @param remove Name of the constraints that are potentially removed.
     */
    public static void reduceOneArgToTwo(List<String> constraints, String base, String remove)
    {
        for (int i = constraints.size()-1; i >= 0; i = Math.min(i, constraints.size()) - 1)
        {
            String constraint = constraints.get(i);
            // startsWith is a prefix test on the name.
            if (constraint.startsWith(base))
            {
                int index = constraint.indexOf(" ");
                // The argument is everything after the first space. With no space, index is -1 and
                // the whole text is used.
                String line = constraint.substring(index + 1);
                
                // Handle randomly inserted extra spaces.
                line = line.trim();
                
                for (int j = constraints.size()-1; j >= 0; j--)
                {
                    String c = constraints.get(j);
                    int index1 = c.indexOf(line);
                    // The second search starts one past the first hit, so the argument must occur
                    // at least twice. 'vertical l1' removes 'above l1.p1 l1.p2' (hits at 6 and 12)
                    // but not 'above l1.p1 l2.p1'.
                    if (c.startsWith(remove) && index1 != -1 && c.indexOf(line, index1+1) != -1)
                        constraints.remove(c);
                }
            }
        }
    }
    
    /**
     * For every constraint named base without a dotted argument, removes the constraints named
     * remove that have a different first argument and whose other two arguments are parts of the
     * base's first argument.
     * 
     * This is not a transitivity reduction, but rather, removal based on representation.  
     * 
     * @param base Name of the constraints to look for.
     * @param remove Name of the constraints that are potentially removed.
     */
    public static void reduceOneArgToThree(List<String> constraints, String base, String remove)
    {
        for (int i = constraints.size()-1; i >= 0; i = Math.min(i, constraints.size()) - 1)
        {
            String constraint = constraints.get(i);
            ConstraintDef cd1 = new ConstraintDef(constraint);            

            // A base constraint counts only when its whole text has no dot.
            if (cd1.getName().equals(base) && constraint.indexOf(".") == -1)
                for (int j = constraints.size()-1; j >= 0; j--)
                {
                    String c = constraints.get(j);
                    ConstraintDef cd2 = new ConstraintDef(c);
                    // Removal needs a remove constraint whose first argument differs from the
                    // base's first argument and whose second and third arguments are parts of it.
                    // For example, 'onOneSide l1' removes 'sameSide l2 l1.p1 l1.p2', but not
                    // 'sameSide l2 l3.p1 l3.p2'.
                    if (cd2.getName().equals(remove) && !cd1.getArg(0).equals(cd2.getArg(0)) && cd2.getArg(1).startsWith(cd1.getArg(0) + ".") && cd2.getArg(2).startsWith(cd1.getArg(0) + ".") && c.indexOf(".") != -1)
                        constraints.remove(c);
                }
        }
    }
    
    /**
     * For every constraint named specific, removes the constraint named general on the same two
     * arguments, in either order.
     * 
     * @param specific Name of the constraints that imply the general ones.
     * @param general Name of the constraints that are removed.
     */
    public static void removeGeneralDups2(List<String> constraints, String specific, String general)
    {
        for (int i = constraints.size()-1; i >= 0; i = Math.min(i, constraints.size()) - 1)
        {
            String constraint = constraints.get(i);
            ConstraintDef cd = new ConstraintDef(constraint);
                        
            if (cd.getName().equals(specific))
            {
                // Removal is by exact single-spaced text, in both argument orders, and only the
                // first matching copy of each goes. 'coincident p1 p2' drops 'sameY p1 p2' and
                // 'sameY p2 p1'.
                constraints.remove(general + " " + cd.getArg(0) + " " + cd.getArg(1));
                constraints.remove(general + " " + cd.getArg(1) + " " + cd.getArg(0));
            }
        }
    }

    // Removes connected, touches and intersects constraints implied by a coincident constraint.
    public static void removeCoincident(List<String> constraints)
    {
        for (int i = constraints.size()-1; i >= 0; i = Math.min(i, constraints.size()) - 1)
        {
            String constraint = constraints.get(i);
            
            if (constraint.startsWith("coincident"))
            {
                int index = constraint.indexOf(" ");
                // The text needs at least two spaces; otherwise index2 is -1 and substring throws.
                int index2 = constraint.indexOf(" ", index+1);              
                String arg1 = constraint.substring(index+1, index2);
                String arg2 = constraint.substring(index2+1);
                String arg1start, arg2start;
                // The shape name is the part before the first dot: 'coincident l1.p1 c1.center'
                // gives l1 and c1.
                if (arg1.indexOf(".") == -1)
                    arg1start = arg1;
                else
                    arg1start = arg1.substring(0,arg1.indexOf("."));
                if (arg2.indexOf(".") == -1)
                    arg2start = arg2;
                else
                    arg2start = arg2.substring(0,arg2.indexOf("."));
                                
                // Only exact single-spaced texts match. For the example above, this removes
                // connected and intersects between l1 and c1 in both orders, touches l1 c1 and
                // touches c1 l1, and the mixed forms touches l1 c1.center and touches c1 l1.p1.
                constraints.remove("connected " + arg1start + " " + arg2start);
                constraints.remove("connected " + arg2start + " " + arg1start);                

                constraints.remove("touches " + arg1start + " " + arg2start);
                constraints.remove("touches " + arg2start + " " + arg1start);                
                constraints.remove("touches " + arg1start + " " + arg2);
                constraints.remove("touches " + arg2start + " " + arg1);                

                constraints.remove("intersects " + arg1start + " " + arg2start);
                constraints.remove("intersects " + arg2start + " " + arg1start);
            }
        }
    }
        
    
    /**
     * Given a constraint, this function removes all transitive cases of this
     * constraint, if one exists.
     * 
     * @param constraints The set of constraints to reduce.
     * @param name The name (type) of the constraint.
     */
    public static void removeTransitive(List<String> constraints, String name)
    {
        // Distinct argument strings in first-seen order. A string's position here is its element
        // number in the DisjointSet.
        Vector<String> args = new Vector<String>();
        
        for (String cons : constraints)
        {
            ConstraintDef cd = new ConstraintDef(cons);
            if (!cd.getName().equals(name))
                continue;
            if (!args.contains(cd.getArg(0)))
                args.add(cd.getArg(0));
            if (!args.contains(cd.getArg(1)))
                args.add(cd.getArg(1));
        }

        DisjointSet ds = new DisjointSet(args.size());

        // Walking from the end, a constraint whose two arguments are already linked by later ones
        // is implied and removed; otherwise it links them. For parallel a b, parallel b c,
        // parallel a c, the last two link a, b and c, so parallel a b is removed. A group of k
        // linked arguments keeps k-1 constraints. A constraint naming the same argument twice is
        // always removed.
        for (int i = constraints.size()-1; i >= 0; i--)
        {
            String cons = constraints.get(i);
            ConstraintDef cd = new ConstraintDef(cons);
            if (!cd.getName().equals(name))
                continue;

            if (ds.find(args.indexOf(cd.getArg(0))) == ds.find(args.indexOf(cd.getArg(1))))
                constraints.remove(cons);
            else
                ds.union(args.indexOf(cd.getArg(0)),args.indexOf(cd.getArg(1)));
        }
    }
    

    // Removes compare constraints that repeat once the arguments linked by equal are merged.
    public static void removeTransitive2(List<String> constraints, String equal, String compare)
    {        
        Vector<String> args = new Vector<String>();
        
        for (int i = constraints.size()-1; i >= 0; i--)
        {
            for (String cons : constraints)
            {            
                if (cons.startsWith(equal))
                {
                    int space1 = cons.indexOf(" ");
                    // Searching from space1+2 steps over one extra space after the name, and trim
                    // drops stray spaces around the arguments. A text with fewer than two
                    // arguments makes substring throw.
                    int space2 = cons.indexOf(" ",space1+2);
                    String arg1 = cons.substring(space1+1, space2).trim();
                    String arg2 = cons.substring(space2+1).trim();
                    if (!args.contains(arg1))
                        args.add(arg1);
                    if (!args.contains(arg2))
                        args.add(arg2);
                }
            }
        }
                
        DisjointSet ds = new DisjointSet(args.size());
        
        for (String cons : constraints)
        {
            ConstraintDef cd = new ConstraintDef(cons);
            if (!cd.getName().equals(equal))
                continue;
            // Unions every equal pair so that each group of arguments shares one root.
            ds.union(args.indexOf(cd.getArg(0)), args.indexOf(cd.getArg(1)));
        } 

        //Remove any constraints that are the same
        Vector<String> seen = new Vector<String>();
        // Compare constraints that differ only by equal arguments get the same key. With
        // equalLength a b, 'longer a c' and 'longer b c' both give 'r_c', where r is the group's
        // root. Walking from the end, the later one is kept and the earlier removed. Argument
        // order counts: 'longer c a' gets a different key.
        for (int i = constraints.size()-1; i >= 0; i--)
        {
            String cons = constraints.get(i);            
            ConstraintDef cd = new ConstraintDef(cons);
            if (cd.getName().equals(compare))
            {
                int space1 = cons.indexOf(" ");
                int space2 = cons.indexOf(" ", space1+2);
                String arg1 = cons.substring(space1+1, space2).trim();
                String arg2 = cons.substring(space2+1).trim();
                
                // Arguments outside every equal group keep their own text in the key.
                if (args.indexOf(arg1) != -1)
                    arg1 = Integer.toString((ds.find(args.indexOf(arg1))));
                if (args.indexOf(arg2) != -1)
                    arg2 = Integer.toString((ds.find(args.indexOf(arg2))));
                
                String s = arg1+"_"+arg2;
                if (seen.contains(s))
                    constraints.remove(i);
                else
                    seen.add(s);
            }
        }  
    }

    
    /**
     * This function searches for "bisects" constraints and finds other
     * redundant pieces of information to remove.
     * 
     * @param constraints list of constraints to update
     */
    public static void removeBisects(List<String> constraints)
    {
        for (int i = constraints.size()-1; i>=0; i = Math.min(i, constraints.size()) - 1)
        {
            String constraint = constraints.get(i);
            ConstraintDef cd = new ConstraintDef(constraint);            

            // look for bisects constraint
            if (cd.getName().equals("bisects"))
            {                        
                // search other constraints to find redundancies
                for (int j = constraints.size()-1; j >= 0; j--)
                {
                    // With 'bisects X Y', coincident constraints containing X and Y.center are
                    // dropped. near, concentric and touches need X and Y anywhere in their text.
                    // These are substring tests, so argument order does not matter.
                    String c = constraints.get(j);
                    ConstraintDef cd2 = new ConstraintDef(c);
                    
                    // search coincident for redundancy
                    if (c.startsWith("coincident"))
                    {
                        if ((c.indexOf(cd.getArg(0)) != -1) && 
                            (c.indexOf(cd.getArg(1)+".center")) != -1)
                        {
                            constraints.remove(c);
                        }
                    }
                    
                    // search near for redundancy
                    if (c.startsWith("near"))
                    {
                        if ((c.indexOf(cd.getArg(0)) != -1) && 
                            (c.indexOf(cd.getArg(1)) != -1))
                        {
                            constraints.remove(c);
                        }
                    }      
                    
                    // search concentric for redundancy
                    if (c.startsWith("concentric"))
                    {
                        if ((c.indexOf(cd.getArg(0)) != -1) && 
                            (c.indexOf(cd.getArg(1)) != -1))
                        {
                            constraints.remove(c);
                        }
                    }  
                    
                    // search intersects for redundancy
                    if (c.startsWith("intersects"))
                    {                        
                        // Here the test runs the other way: both intersects arguments must appear
                        // in the bisects text.
                        if ((constraint.indexOf(cd2.getArg(0)) != -1) && 
                            (constraint.indexOf(cd2.getArg(1)) != -1))
                        {
                            constraints.remove(c);
                        }
                    }   
                    
                    // search touches for redundancy
                    if (c.startsWith("touches"))
                    {                        
                        if ((c.indexOf(cd.getArg(0)) != -1) && 
                            (c.indexOf(cd.getArg(1)) != -1))
                        {
                            constraints.remove(c);
                        }
                    } 
                }
            }
        }
    }
    
   /**
    * This function attempts to remove constraints which fall into the pattern
    * of collinear P1 P2.center P3, or something slightly broader.  Specifically,
    * this constraint is removed if there already exists a coincident constraint for
    * the form COINCIDENT P2.center object where object stands for any other object
    * in the constraint.  (It further checks for further redundancies with other parts
    * of the collinear constraint, such as P1 and P3)
    *
    * @param constraints The set of constraints to reduce.
    */
    public static void reduceCollinear(List<String> constraints)
    {
        // check each constraint in the list
        for (int i = constraints.size()-1; i >= 0; i--)
        {
            String constraint = constraints.get(i);
            
            if (constraint.startsWith("collinear"))
            {
                int index0 = constraint.indexOf(" ");
                int index1 = constraint.indexOf(" ", index0+1);
                int index2 = constraint.indexOf(" ", index1+1);                
                
                // The text must have at least three spaces; the third argument runs to the end.
                String p1 = constraint.substring(index0+1, index1);
                String p2 = constraint.substring(index1+1, index2);
                String p3 = constraint.substring(index2+1);
                // When several arguments end in .center, the last one wins, and its shape name is
                // what the other arguments are checked against.
                String startstring = "";
                
                // check to see if center is in any of three points
                if (p1.endsWith(".center"))
                {
                    startstring = p1.substring(0,p1.indexOf(".center"));
                }
                if (p2.endsWith(".center"))
                {
                    startstring = p2.substring(0,p2.indexOf(".center"));
                }
                if (p3.endsWith(".center"))
                {
                    startstring = p3.substring(0,p3.indexOf(".center"));
                }
                
                // found center, so check for add'l redundancies (this conditional
                // just checks to make sure it's not a case of collinear P1 P2 P3)
                // where no.center is in it and the string is blank
                if (!startstring.equals(""))
                {
                    // An argument whose text starts with the center's shape name needs no support.
                    // For example, 'collinear l1.p1 c1.center l2.p1' gives c1, so l1.p1 needs a
                    // coincident text containing both l1.p1 and c1.
                    if (!p1.startsWith(startstring))
                    {
                        boolean found = false;
                        for (String c : constraints)
                        {
                            if (c.startsWith("coincident"))
                            {
                                // For p1, p2 and p3 alike, only coincident constraints holding
                                // both strings count.
                                if (c.indexOf(p1)!=-1)
                                    if (c.indexOf(startstring)!=-1)
                                    {
                                        found = true;
                                        break;
                                    }
                            }
                        }
                        
                        // continue moves on to the next outer constraint, leaving this collinear
                        // one in the list.
                        if (!found)
                            continue;
                    }

                    if (!p2.startsWith(startstring))
                    {
                        boolean found = false;
                        for (String c : constraints)
                        {
                            if (c.startsWith("coincident") && c.indexOf(p2)!=-1)
                                if (c.indexOf(startstring)!=-1)
                                {
                                    found = true;
                                    break;
                                }
                        }
                        
                        if (!found)
                            continue;
                    }
                    
                    if (!p3.startsWith(startstring))
                    {
                        boolean found = false;
                        for (String c : constraints)
                        {
                            if (c.startsWith("coincident") && c.indexOf(p3)!=-1)
                                if (c.indexOf(startstring)!=-1)
                                {
                                    found = true;
                                    break;
                                }
                        }
                        
                        if (!found)
                            continue;
                    }
                    
                    // found coincident relationship with center point, so remove
                    // current constraint
                    constraints.remove(constraint);
                }               
            }
        }
    }
}
