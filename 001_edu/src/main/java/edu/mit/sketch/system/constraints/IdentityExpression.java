/*
 * Leaf expression wrapping one model property, whose value is whatever was last stored with
 * setValue. copy duplicates the property through the bindings map, and toString prints the
 * property's value string.
 */
package edu.mit.sketch.system.constraints;

import java.util.Collections;
import java.util.Map;

public class IdentityExpression extends ArithmaticExpression
{
	ModelProperty m_item;
    
	public IdentityExpression(ModelProperty item)
	{
        super(Collections.singletonList(item));
		this.m_item = item;
	}

	public double calculateValue()
	{
		return m_item.getValue();
	}

	public ArithmaticExpression copy(Map objectBindings)
	{
		ModelProperty new_item = m_item.copy(objectBindings);
		return new IdentityExpression(new_item);
	}

	public String toString()
	{
		return m_item.toValueString();
	}
}
