package edu.mit.sketch.ddlcompiler;

/**
 * Token literal values and constants.
 */
public interface DDLParserConstants {

  /** End of File. */
  int EOF = 0;
  /** RegularExpression Id. */
  int LEFT = 5;
  /** RegularExpression Id. */
  int RIGHT = 6;
  /** RegularExpression Id. */
  int UPPER_LEFT = 7;
  /** RegularExpression Id. */
  int UPPER_RIGHT = 8;
  /** RegularExpression Id. */
  int LOWER_LEFT = 9;
  /** RegularExpression Id. */
  int LOWER_RIGHT = 10;
  /** RegularExpression Id. */
  int ABOVE = 11;
  /** RegularExpression Id. */
  int BELOW = 12;
  /** RegularExpression Id. */
  int MEET = 13;
  /** RegularExpression Id. */
  int ANGLE = 14;
  /** RegularExpression Id. */
  int TOUCHES = 15;
  /** RegularExpression Id. */
  int ATTACHED = 16;
  /** RegularExpression Id. */
  int PARALLEL = 17;
  /** RegularExpression Id. */
  int PERPENDICULAR = 18;
  /** RegularExpression Id. */
  int ID = 19;
  /** RegularExpression Id. */
  int NUM = 20;

  /** Lexical state. */
  int DEFAULT = 0;

  /** Literal token values. */
  String[] tokenImage = {
    "<EOF>",
    "\" \"",
    "\"\\t\"",
    "\"\\n\"",
    "\"\\r\"",
    "\"left\"",
    "\"right\"",
    "\"upper_left\"",
    "\"upper_right\"",
    "\"lower_left\"",
    "\"lower_right\"",
    "\"above\"",
    "\"below\"",
    "\"meet\"",
    "\"angle\"",
    "\"touches\"",
    "\"attached\"",
    "\"parallel\"",
    "\"perpendicular\"",
    "<ID>",
    "<NUM>",
    "\"(define\"",
    "\"(components\"",
    "\"(\"",
    "\")\"",
    "\"(rename\"",
    "\"(derived_property\"",
    "\"(constraints\"",
  };

}
