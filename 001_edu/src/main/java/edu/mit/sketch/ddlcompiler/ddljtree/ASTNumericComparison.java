/*
 * A tree node carrying a comparison type string, which stays null until setType is called,
 * alongside visitor dispatch to its own visit overload.
 */
package edu.mit.sketch.ddlcompiler.ddljtree;

public class ASTNumericComparison extends SimpleNode {
  private String m_type;

  public ASTNumericComparison(int id) {
    super(id);
  }

  public ASTNumericComparison(DDLParser2 p, int id) {
    super(p, id);
  }
  
  public String getType()
  {
  	return m_type;
  }

  public void setType(String argType)
  {
	  m_type = argType;
  }

  /** Accept the visitor. **/
  public Object jjtAccept(DDLParser2Visitor visitor, Object data) {
    return visitor.visit(this, data);
  }
}
