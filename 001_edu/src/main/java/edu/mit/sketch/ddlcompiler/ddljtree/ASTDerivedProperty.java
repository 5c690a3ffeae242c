/*
 * A stateless tree node that dispatches to the visitor's overload for this type and returns that
 * result.
 */
package edu.mit.sketch.ddlcompiler.ddljtree;

public class ASTDerivedProperty extends SimpleNode {
  public ASTDerivedProperty(int id) {
    super(id);
  }

  public ASTDerivedProperty(DDLParser2 p, int id) {
    super(p, id);
  }


  /** Accept the visitor. **/
  public Object jjtAccept(DDLParser2Visitor visitor, Object data) {
    return visitor.visit(this, data);
  }
}
