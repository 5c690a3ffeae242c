package edu.mit.sketch.language.circuitTutor.reasoner.circuitRepresentation;

import java.util.List;

/**
 * Class defining the different ways to construct Scheme expressions
 * from a user interaction point of view
 *
 */
public class SchemeExprFactory {

  /**
   * Makes a simple scheme expression from a string. The string must parse to a
   * simple non-compound expression, or a quoted simple expression. If these conditions 
   * are not met, then returns null
   * @param exp the string representing a valid scheme expression
   * @return the scheme expression, or null if the expression was not simple or correctly formed
   */
  public static SchemeExpr makeSimple(String exp){
    SchemeExpr expr = new SchemeExpr();
    // Only affects the non-quoted path; the quoted path returns its own expression.
    expr.setCompound(false);
    if(SchemeExpr.isQuoted(exp)){
      System.out.println("Quoted");
      // Returns a quoted expression; as the printout shows, any quoted input is accepted,
      // including compound ones.
      return SchemeExprFactory.quote(exp.substring(1));  // remove the first character since the character is the quote char
    }else if(SchemeExpr.isNonCompound(exp)){
      expr.addSub(exp);
      return expr;
    }else{
      System.out.println("Not a valid simple Scheme expression");
      return null;
    }
  }
   
  /**
   * This creates an empty compound scheme expression.
   */
  public static SchemeExpr makeCompound(){
    SchemeExpr expr = new SchemeExpr();
    expr.setCompound(true);
    return expr;
  }

  /**
   * Returns a new scheme expr whose value is (op)
   */
  public static SchemeExpr makeCompound(String op){

    SchemeExpr expr = makeCompound();
    expr.addSub(op);
    return expr;
  }
  
  /**
   * Makes a compound scheme expression from a polymorphic java List.
   * Assumes that any SchemeExpr object is a compound subexpression. 
   * Any string subexpression is an undecorated expression. 
   * @param subExprs the list of subexpressions to convert to a SchemeExpr
   * @return the corresponding SchemeExpr
   */
  public static SchemeExpr makeCompound(List subExprs){
    // Left compound by default; strings go through addSub's rules, so blank ones and unparsable
    // ones containing parentheses are dropped.
    SchemeExpr newExpr= new SchemeExpr();
    for(Object sub : subExprs){
      if(SchemeExpr.class.isInstance(sub)){
        newExpr.addSub((SchemeExpr)sub);
      }else{
        newExpr.addSub(sub.toString());
      }
    }
    return newExpr;
  }

  /**
   * Returns the quoted version of the scheme expression. Under the hood,
   * the subexpression is quoted by the SchemeExpr method
   * @param expr String representation of the quoted expression (not quoted version)
   * @return A quoted simple scheme expression
   */
  public static SchemeExpr quote(String expr){
    // Throws ParenthesesException when the parentheses close too early.
    SchemeExpr simple = SchemeExpr.parseString(expr);
    simple.quote();
    return simple;
  }
}
