package edu.mit.sketch.language.nearmiss;

/**
 * A constraint pattern with #1 and #2 placeholders. It can be marked negative by a leading "not ".
 */
public class ConstraintFootPrint {
  private String m_footprint;
  private boolean m_negative; // eg a super area cannot be less than something
  
  public ConstraintFootPrint(String footprint) {
    m_negative = false;
    // The "not " prefix is recorded as a flag and kept out of the stored footprint.
    if (footprint.startsWith("not ")) {
      m_negative = true;
      footprint = footprint.substring(4);
    }
    m_footprint = replaceSpaces(footprint);
  }
  
  // if the name of the member is #1 then replace, same if the member is #2 and parent is #1
  //TODO func vs var issue?, this shouldn't work with space, it should work with underscore
  public String filledFootprint(String value1, String value2) {
    String filledFootprint = m_footprint;
    // value1 and value2 are replacement strings, so "$" or "\" in them is treated specially by
    // replaceAll.
    if (value1 != null) filledFootprint = m_footprint.replaceAll("#1", value1);
    if (value2 != null) filledFootprint = filledFootprint.replaceAll("#2", value2);
    return filledFootprint;
  }
  
  public String toString() {
    return m_footprint;
  }
  
  /**
   * Replaces a space throughout the string (they're a pain to use in attributes)
   */
  private String replaceSpaces(String string) {
    // Each space becomes ";" plus its ordinal: "#1 is less than #2" becomes
    // "#1;0is;1less;2than;3#2". This lets get() tell the word positions apart.
    int i = 0;
    while (string.indexOf(" ") != -1) {
      string = string.replaceFirst(" ", ";"+i);
      i++;
    }
    return string;
  }
  
  //TODO use parse tree!!!
  //examples: #1 is less than #2
  public boolean isExample(String constraint) {
    // The polarity must match: a constraint starting with "not " only fits a negative footprint,
    // and the reverse.
    if (constraint.startsWith("not ") && !m_negative) return false;
    if (!constraint.startsWith("not ") && m_negative) return false; //no NOT in the constraint, but this constraint is inverted
    boolean not = false;
    if (constraint.startsWith("not ")) {
      // Removed so the constraint lines up with the footprint, whose "not " was stripped in the
      // constructor.
      constraint = constraint.replaceFirst("not ", ""); // negative example don't have "not" in the constraint
      not = true;
    }
    int spaceIndex = constraint.indexOf(" ");
    String start = constraint.substring(0, spaceIndex);
    if (!m_footprint.startsWith("#") && !m_footprint.startsWith(start)) return false; // if it doesn't even start the same way don't even bother
    String one = get(1,constraint);
    String two = get(2,constraint);
    if (one == null) return false;
    String sc = m_footprint;
    sc = sc.replaceAll("#1", one);
    if (m_footprint.indexOf("#2") != -1) {
      if (two == null) return false;
      sc = sc.replaceAll("#2",two); // if there is a #2 in the string we'd want to replace it
    }
    // The footprint with the extracted parameters filled in must equal the renumbered constraint,
    // so every literal word and the word count must match.
    if (!replaceSpaces(constraint).equals(sc)) return false; // makes sure they are not off at all and that all literals are correct
    return true;
  }
  
  /**
   * Returns the #i parameter found in the constraint
   */
  public String get(int i, String constraint) {
    // Reads the one digit before "#i", then returns the constraint text after the matching ";n",
    // up to the literal that follows the placeholder. For "#1 is less than #2" and "a is less than
    // b", get(2) returns "b".
    int startIndex = m_footprint.indexOf("#"+i);  // if there isn't a #i in the footprint there is no such parameter
    if (startIndex == -1) return null;
    // Gives -1 when the placeholder is the last word, and then the rest of the footprint is taken
    // as the extension.
    int endIndex = m_footprint.indexOf(";",startIndex+2); // the end of the variable is a space if nothing else
    int length = endIndex-startIndex;
    String extension = "";
    if (length > 1) { //if there are things after #
      // otherwise we should just replace the part before and after the variable in the constraint
      extension = m_footprint.substring(startIndex+2,startIndex+length); // only get the following stuff, no need to past the #
    } else {
      extension = m_footprint.substring(startIndex+2);
    }
    String spaceNumber = startIndex > 0 ? m_footprint.substring(startIndex-1,startIndex) : "";
    // The trailing ";" ends a last parameter the same way as the others.
    String replacedConstraint = replaceSpaces(constraint)+";";
    int spaceIndex = startIndex > 0 ? replacedConstraint.indexOf(";"+spaceNumber) : -2; // a leading parameter starts at index 0
    if (spaceIndex == -1) return null;
    int extensionIndex = replacedConstraint.indexOf(extension+";",spaceIndex+2);
    if (extensionIndex == -1) return null;      
    String wantedString = replacedConstraint.substring(spaceIndex+2,extensionIndex); // the parameter ends where the extension starts
    return wantedString;
  }

  public boolean isNegative() {
    return m_negative;
  }

  public void setNegative(boolean negative) {
    m_negative = negative;
  }

  
}
