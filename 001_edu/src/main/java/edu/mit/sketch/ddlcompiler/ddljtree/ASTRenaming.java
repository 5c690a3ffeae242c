/*
 * A tree node holding an old name and a new name, which setNames assigns together, plus a separate
 * type string. Each stays null until its setter is called, and jjtAccept dispatches to the
 * visitor.
 */
package edu.mit.sketch.ddlcompiler.ddljtree;

public class ASTRenaming extends SimpleNode {
	private String m_type;
	private String m_old;
	private String m_new;

	public ASTRenaming(int id) {
		super(id);
	}

	public ASTRenaming(DDLParser2 p, int id) {
		super(p, id);
	}

	public void setNames(String oldName, String newName) {
		m_old = oldName;
		m_new = newName;
	}

	public String getOldName() {
		return m_old;
	}

	public String getNewName() {
		return m_new;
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
