package edu.mit.sketch.language.nearmiss;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Splits a list of constraints into a chosen set of about maxsize entries and a remaining set,
 * keeping the six constraint groups balanced in size.
 */
public class MakeChosen {
 Vector<String> m_chosen;
  Vector<String> m_remaining;
  
  public MakeChosen(List<String> constraints, int maxsize){
	  m_chosen = new Vector<String>();
    m_remaining = new Vector<String>();
    
    Vector<String> miniconstraints = new Vector<String>();
    
    // coincident and bisects constraints, which are always added to the chosen set
    List<String> necessary = new ArrayList<String>();
    
    // keep only the constraints that may be chosen
    for (String cons : constraints){
      System.out.print(cons);
      // A constraint passes only if it matches none of the side, near or drawOrder prefixes, and
      // is either coincident, bisects or contains no dot.
      if ((!cons.startsWith("drawOrder"))&&
        (!cons.startsWith("oppositeSide"))&&
                (!cons.startsWith("sameSide"))&&
                (!cons.startsWith("onOneSide"))&&
                (!cons.startsWith("near"))&&
        ((cons.startsWith("coincident"))||(cons.startsWith("bisects"))
          ||(cons.indexOf(".")==-1))){
        miniconstraints.add(cons);
      }
    }    
    
    Vector<String> l_unaryOrient = new Vector<String>();
    Vector<String> l_relatOrient = new Vector<String>();
    Vector<String> l_size = new Vector<String>();
    Vector<String> l_connected= new Vector<String>();
    Vector<String> l_angle = new Vector<String>();
    Vector<String> l_location = new Vector<String>();
    
    for (String cons : miniconstraints){
      // Every constraint starts in the remaining set; the loops below move the ones they recognise
      // into the chosen or necessary sets.
      m_remaining.add(cons);
      if (cons.startsWith("horizontal")||(cons.startsWith("vertical"))){
        l_unaryOrient.add(cons);
        // Vector.remove(Object) drops only the first equal entry, so a duplicate constraint string
        // stays in remaining once for each extra copy.
        m_remaining.remove(cons);
        m_chosen.add(cons);
      }
    }
    
    for (String cons : miniconstraints){
            
      if (cons.startsWith("sameX")||
        (cons.startsWith("sameY"))){
        l_relatOrient.add(cons);
        m_remaining.remove(cons);
        m_chosen.add(cons);
      }
      if (cons.startsWith("equalLength")){
        l_size.add(cons);
        m_remaining.remove(cons);
        m_chosen.add(cons);
      }
      // Coincident and bisects go to necessary rather than chosen, so the shrink loop below never
      // removes them.
      if (cons.startsWith("coincident")||(cons.startsWith("bisects"))) {
        m_remaining.remove(cons);
        necessary.add(cons);
      }
      if (cons.startsWith("parallel")){
        l_angle.add(cons);
        m_remaining.remove(cons);
        m_chosen.add(cons);
      }
      if (cons.startsWith("concentric")||(cons.startsWith("collinear"))){
        l_location.add(cons);
        m_remaining.remove(cons);
        m_chosen.add(cons);
      }
    }
    
    System.out.println("\nnecessary size " + necessary.size());
    System.out.println("\nchosen size" + m_chosen.size());
    
    // shrink the chosen set by moving constraints from the largest groups back to the remaining set
    while ((m_chosen.size()+necessary.size()) > maxsize &&
      (m_remaining.size() > 0)){

              
      // Each call removes only when its group is non-empty and the largest, checked in the order
      // location, relatOrient, angle, size. If none of those four can give one up, the loop stops.
      if (removeFromFirst (m_chosen, m_remaining, l_location,l_angle, l_connected,
                l_size, l_unaryOrient, l_relatOrient)) ;
      else if (removeFromFirst (m_chosen, m_remaining, l_relatOrient,l_angle, l_connected,
                l_size, l_unaryOrient, l_location)) ;
      else if (removeFromFirst (m_chosen, m_remaining, l_angle,l_location, l_connected,
                l_size, l_unaryOrient, l_relatOrient)) ;
      else if (removeFromFirst (m_chosen, m_remaining, l_size,l_angle, l_connected,
                l_location, l_unaryOrient, l_relatOrient)) ;
      else break;
     } 
    System.out.println("no problem removing elements");
    
    // With maxsize at or below the number of necessary constraints, this adds nothing. After
    // padding or removal the sum may still go past maxsize, because necessary is appended without
    // any limit.
    addToFirstSet (necessary,m_chosen,m_remaining, maxsize,
            l_connected, l_angle,l_location, 
                   l_size, l_unaryOrient, l_relatOrient);
    System.out.println("no problem adding elements");
    
    // add necessary constraints
    m_chosen.addAll(necessary);
    
	print();
  }	
  
  
  /*
   * Moves remaining constraints into the first set, one at a time, until the first set
   * together with the necessary constraints reaches maxsize.
   * 
   * Each step picks the smallest constraint group and moves the first remaining constraint
   * whose name starts with one of that group's ids.
   */
  private void addToFirstSet(List<String> necessary, Vector<String> l_firstset, 
          Vector<String> l_remaining,
          int maxsize , 
          Vector<String> l_connected, Vector<String> l_angle,
          Vector<String> l_location, Vector<String> l_size, 
          Vector<String> l_unaryOrient, Vector<String> l_relatOrient){
    // Each pass adds one real constraint or one "blank" pad, so it stops once the target is
    // reached, remaining is empty, nothing remaining matches a group id or no group qualifies.
    while (((necessary.size()+l_firstset.size()) < maxsize) &&
            (l_remaining.size() > 0) && anyGroupMatch(l_remaining)){
      
      // Groups are tried in the order connected, unaryOrient, size, angle, relatOrient, location;
      // the first one that is no larger than all the others gets the turn.
      if (addToFirst (l_firstset, l_remaining, m_l_connected, l_connected, l_angle,l_location, 
                l_size, l_unaryOrient, l_relatOrient)) ;
      else if (addToFirst (l_firstset, l_remaining, m_l_unaryOrient, l_unaryOrient,l_angle, l_connected,
                l_size, l_location, l_relatOrient)) ;
      else if (addToFirst (l_firstset, l_remaining, m_l_size, l_size, l_angle, l_connected,
                l_location, l_unaryOrient, l_relatOrient)) ;
      else if (addToFirst (l_firstset, l_remaining, m_l_angle, l_angle,l_location, l_connected,
                l_size, l_unaryOrient, l_relatOrient)) ;
      else if (addToFirst (l_firstset, l_remaining, m_l_relatOrient, l_relatOrient, l_angle, l_connected,
                l_size, l_unaryOrient, l_location)) ;
      else if (addToFirst (l_firstset, l_remaining, m_l_location, l_location,l_angle, l_connected,
                l_size, l_unaryOrient, l_relatOrient)) ;
      else {
        System.out.println("didn't add anything ");
        for (String s : l_remaining){
          System.out.println(s);
        }
        
        break;
      }
    }
  }
  
  private static boolean anyGroupMatch(Vector<String> l_remaining){
    String[][] tables = {m_l_connected, m_l_unaryOrient, m_l_size, m_l_angle,
                         m_l_relatOrient, m_l_location};
    for (String[] ids : tables){
      for (String start : ids){
        for (String cons : l_remaining){
          if (cons.startsWith(start) || cons.startsWith("not " + start)){
            return true;
          }
        }
      }
    }
    return false;
  }
  
  private static String[] m_l_unaryOrient = {"horizontal", "vertical", "posSlope","negSlope",
                 "pointsUp", "pointsDown", "pointsRight", "pointsLeft",
		  "vertPosSlope", "vertNegSlope", "diagonal"
  };
  
  private static String[] m_l_relatOrient = {"sameX", "sameY", "leftOf", "above", "rightOf", "below",
                 "leftOfCenter", "rightOfCenter"
       };
  
  private static String[] m_l_size = {"larger", "equalArea", "smaller"};
  
  /**
   * acuteMeets, obtuseMeets and collinear also appear in other id tables, so a constraint can be
   * pulled by whichever group gets its turn first.
   */
  private static String[] m_l_connected = {"coincident", "bisects", "connected", "meets",
                "acuteMeets", "obtuseMeets",
                "intersects", "unaligned"
    };
  
  private static String[] m_l_angle = {"parallel", "perpendicular", "acuteMeets", "obtuseMeets", "acute", "obtuse",
               "acuteDir", "obtuseDir", "equalAngle", "collinear" 
    };
  
 
  private static String[] m_l_location = {"concentric", "collinear", 
    "near", "sameSide", "oppositeSide",
    "onOneSide","far"
  };

  
  /*
   * if the group is at least as large as the other groups (l_other4 is not compared),
   * move its last constraint from the firstset back to the remaining set
   */
  public boolean removeFromFirst(Vector<String> l_firstset, Vector<String> l_remaining,
         Vector<String> l_group, 
    Vector<String> l_other1, Vector<String> l_other2, Vector<String> l_other3,
    Vector<String> l_other4, Vector<String> l_other5){
    
    // When several groups tie for largest, the first group in the caller's chain is chosen,
    // because every comparison here uses >=.
    if ((l_group.size() > 0) &&
      (l_group.size() >= l_other1.size()) &&
      (l_group.size() >= l_other2.size()) &&
      (l_group.size() >= l_other3.size()) &&
      (l_group.size() >= l_other5.size())){
      
      // This removes the group's last entry from the first set by value; a "blank" pad is not in
      // that set, so it only goes to remaining, where it never matches an id prefix.
      l_firstset.remove(l_group.get(l_group.size()-1));
      l_remaining.add(l_group.get(l_group.size()-1));
      l_group.remove(l_group.size()-1);
      return true;
    }
    
    
    return false;
  }
    
    
  /*
   * add a constraint with the selected id to the firstset
   */
  public boolean addToFirst(Vector<String> l_firstset, Vector<String> l_remaining,
    String[] l_groupIds,
    Vector<String> l_group,
    Vector<String> l_other1, Vector<String> l_other2, Vector<String> l_other3,
    Vector<String> l_other4, Vector<String> l_other5
    ){
    
    // Ties count as smallest, so on equal sizes the earliest group in the caller's order wins.
    if ((l_group.size() <= l_other1.size()) &&
      (l_group.size() <=  l_other2.size()) &&
      (l_group.size() <=  l_other3.size()) &&
      (l_group.size() <=  l_other4.size()) &&
      (l_group.size() <=  l_other5.size())){
      
      
      for (String start : l_groupIds){
        for (String cons : l_remaining){
          
          // The "not " form lets a negated constraint count toward the same group as its positive
          // form.
          if ((cons.startsWith(start)) ||
            cons.startsWith("not " + start)){
            
            l_firstset.add(cons);
            // Returning straight after the removal avoids continuing an iteration over a Vector
            // that was just modified.
            l_remaining.remove(cons);
            l_group.add(cons);
            return true;            
            
          }
        }
      }
      // nothing of this group is left; pad the group so others get their turn
      l_group.add("blank");
      return true;
    }
    
    
    return false;
  }
    
  public Vector<String> getChosen() {
	return m_chosen;
}

public Vector<String> getRemaining() {
	return m_remaining;
}

public void print(){
    
    System.out.println("Chosen constraints = ");
    
    for (String cons : m_chosen){
      System.out.println("  " + cons);
    }
        
    System.out.println("Remaining constraints = ");
  
    for (String cons : m_remaining){
      System.out.println("  " + cons);
    }
    System.out.println("");
    
  }
  
  /**
   * Keeps the orientation, sameX/sameY, parallel and coincident constraints, plus equal
   * constraints with no dot that name two lines.
   */
  public static List<String> getPerceptual(final List<String> constraints){
    final List<String> minilist = new ArrayList<String>();
    for (final String constraint: constraints) {
      if (constraint.startsWith("sameX") 
          || constraint.startsWith("sameY")
          || constraint.startsWith("horizontal")
          || constraint.startsWith("vertical")
          || constraint.startsWith("parallel")) {
        minilist.add(constraint);
      }
      if (constraint.startsWith("coincident")) {
        minilist.add(constraint);
        
      }
      if (constraint.startsWith("equal")&&(constraint.indexOf(".")==-1)){
       
        // keep equality constraints that mention two lines
        int line= constraint.toLowerCase().indexOf("line");
        // A value of 0 is rejected, so "line" has to come after some prefix; the second search
        // starts three characters later, so it cannot match the same occurrence.
        if (line>0){
          
          int line2= constraint.toLowerCase().indexOf("line", line+3);
          
          if (line2>0){
            minilist.add(constraint);
            
          }
          
        }
        
      }
    }
    System.out.println("constraints before:");
    for (String constraint: constraints) {
      System.out.println(constraint);
    }
    for (String constraint: minilist) {
      System.out.println(constraint);
    }
    
   return minilist;
    
  }
    
  
}
