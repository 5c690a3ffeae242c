/*
 * A tree node holding a double value, which is 0.0 until set. The boxed setter unboxes into the
 * primitive one and throws NullPointerException on null, and jjtAccept dispatches to the visitor.
 */
package edu.mit.sketch.ddlcompiler.ddljtree;

public class ASTNumberLiteral extends SimpleNode
{
	private double m_value;

	public ASTNumberLiteral(int id)
	{
		super(id);
	}

	public ASTNumberLiteral(DDLParser2 p, int id)
	{
		super(p, id);
	}

	public double getValue()
	{
		return m_value;
	}

	public void setValue(double argValue)
	{
		m_value = argValue;
	}

	public void setValue(Double argValue)
	{
		setValue(argValue.doubleValue());
	}

	/** Accepts the visitor. **/
	public Object jjtAccept(DDLParser2Visitor visitor, Object data)
	{
		return visitor.visit(this, data);
	}
}
