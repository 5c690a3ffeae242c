/*
 * A tree node carrying a type string, which is null until set, and forwarding jjtAccept to the
 * visit overload taking this type.
 */
package edu.mit.sketch.ddlcompiler.ddljtree;

public class ASTPropertyExpression extends SimpleNode {
	private String m_type;
  public ASTPropertyExpression(int id) {
    super(id);
  }

  public ASTPropertyExpression(DDLParser2 p, int id) {
    super(p, id);
  }

  public void setType(String type)
  {
	  m_type = type;
  }
  
  public String getType()
  {
	  return m_type;
  }
  
  /** Accept the visitor. **/
  public Object jjtAccept(DDLParser2Visitor visitor, Object data) {
    return visitor.visit(this, data);
  }
}
