/*
 * A CUP LR parser that turns frame text into an object. setInputStream wraps the stream or reader
 * in a LexFrame scanner and must be called before parsing. parse or debug_parse then drives the
 * static tables, and do_action hands each reduction to the actions object that init_actions
 * builds. parseObject returns the value on top of the stack at accept. The package-visible factory
 * field holds per-instance state, and the actions object receives the parser itself.
 */
package edu.mit.lcs.sls.galaxy.frame;

import java.io.InputStream;
import java.io.Reader;
import java.util.Stack;

import java_cup.runtime.Scanner;
import java_cup.runtime.Symbol;
import java_cup.runtime.lr_parser;

public class ParseFrame extends lr_parser {

  public ParseFrame() {
    super();
  }

  public ParseFrame(Scanner s) {
    super(s);
  }

  protected static final short _production_table[][] = 
    unpackFromStrings(new String[] {""});
  public short[][] production_table() {return _production_table;}

  protected static final short[][] _action_table = 
    unpackFromStrings(new String[] {""});
  public short[][] action_table() {return _action_table;}

  protected static final short _reduce_table[][] = 
    unpackFromStrings(new String[] {""});
  public short[][] reduce_table() {return _reduce_table;}

  protected CUP$ParseFrame$actions action_obj;

  /**
   * lr_parser calls this when a parse starts, so each parse gets an actions object tied to this
   * parser's current fields.
   */
  protected void init_actions()
    {
      action_obj = new CUP$ParseFrame$actions(this);
    }

  public Symbol do_action(int act_num,
			  lr_parser parser,
			  Stack stack,
			  int top)
    throws java.lang.Exception
    {
      return action_obj.CUP$ParseFrame$do_action(act_num, parser, stack, top);
    }

  public int start_state() {return 0;}
  public int start_production() {return 0;}

  /**
   * These symbol numbers must equal SymFrame.EOF and SymFrame.error.
   */
  public int EOF_sym() {return 0;}
  public int error_sym() {return 1;}

  /**
   * Reads standard input with debug_parse, which traces each parser step, then prints the
   * resulting object.
   */
  public static void main(String[] args) throws Exception {
    ParseFrame p = new ParseFrame();
    p.setInputStream(System.in);
    System.out.println(p.debug_parseObject().toString());
  }

  public void setFactory(FrameFactory factory) {
    this.factory = factory;
  }

  public void setInputStream(InputStream istream) {
    setScanner(new LexFrame(istream));
  }

  public void setInputStream(Reader reader) {
    setScanner(new LexFrame(reader));
  }
  
  /**
   * Begins the parse.
   * @exception java.lang.Exception if an error is encountered while parsing.
   * @return the value that was on top of the parse stack when the
   *    <tt>accept</tt> action was encountered.
   */
  Object parseObject()
    throws Exception
    {
      return parse().value;
    }  

  Object debug_parseObject()
    throws Exception
    {
      return debug_parse().value;
    }  

  FrameFactory factory = FrameFactory.basic;
}
