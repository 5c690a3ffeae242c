/*
 * A tree node storing a name string, which stays null until setName is called, and dispatching
 * jjtAccept to the visitor overload for this type.
 */
package edu.mit.sketch.ddlcompiler.ddljtree;

public class ASTType extends SimpleNode {
	private String m_name;
  public ASTType(int id) {
    super(id);
  }

  public ASTType(DDLParser2 p, int id) {
    super(p, id);
  }

  public void setName(String name)
  {
	  m_name = name;
  }
  
  public String getName()
  {
	  return m_name;
  }
  
  /** Accept the visitor. **/
  public Object jjtAccept(DDLParser2Visitor visitor, Object data) {
    return visitor.visit(this, data);
  }
}
