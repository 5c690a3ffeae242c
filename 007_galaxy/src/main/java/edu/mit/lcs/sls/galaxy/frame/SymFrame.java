/*
 * Terminal symbol numbers for the frame grammar. EOF is 0 and error is 1, which match ParseFrame's
 * EOF_sym and error_sym, so these values must stay in step with the parser tables.
 */
package edu.mit.lcs.sls.galaxy.frame;

public class SymFrame
 {

  public static final int PREDICATE = 4;
  public static final int TOPIC = 3;
  public static final int COLON = 8;
  public static final int NUMBER = 11;
  public static final int CLAUSE = 2;
  public static final int STRING = 13;
  public static final int COLON_PRED = 9;
  public static final int EOF = 0;
  public static final int error = 1;
  public static final int RPAREN = 7;
  public static final int LPAREN = 6;
  public static final int RBRACE = 5;
  public static final int FLOAT = 12;
  public static final int NAME = 10;

}
