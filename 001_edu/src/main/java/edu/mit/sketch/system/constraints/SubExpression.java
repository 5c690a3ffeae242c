/*
 * An expression node that subtracts every later child from the first, left to right, so children
 * 10, 3 and 2 yield 5.
 */
package edu.mit.sketch.system.constraints;

import java.util.Arrays;
import java.util.Map;

public class SubExpression extends ArithmaticExpression {
    private ArithmaticExpression[] m_exps;
    
    public SubExpression(ArithmaticExpression exp1, ArithmaticExpression exp2)
    {
        this(new ArithmaticExpression[] {exp1, exp2});
    }
    
    public SubExpression(ArithmaticExpression[] exps)
    {
        super(Arrays.asList(exps));
        m_exps = exps;
    }
    
    /**
     * m_exps must hold at least one child, because index 0 is read without a length check.
     */
    public double calculateValue() {
        double result = m_exps[0].calculateValue();
        for (int i = 1; i < m_exps.length; i++)
        {
            result -= m_exps[i].calculateValue();
        }
        return result;
    }
    
    /**
     * Children are copied under the same bindings into a new array in the same order, so the copy
     * subtracts in the same sequence.
     */
    public ArithmaticExpression copy(Map objectBindings)
    {
        ArithmaticExpression[] exps = new ArithmaticExpression[m_exps.length];
        for (int i = 0; i < m_exps.length; i++)
        {
            exps[i] = m_exps[i].copy(objectBindings);
        }
        return new SubExpression(exps);
    }
    
    /**
     * The output is in prefix form, for example (- a b c).
     */
    public String toString()
    {
        String result = "(-";
        for (int i = 0; i < m_exps.length; i++)
        {
            result += " " + m_exps[i];
        }
        return result + ")";
    }
}
