package edu.mit.sketch.messy;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Method;
import java.util.HashMap;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Panel of labelled text fields that push edited numbers into m_obj through its public
 * set<Name>(int|double) methods, found by reflection.
 */
public class ParameterChooser extends JPanel
{
    private static final long serialVersionUID = 7152592614945358198L;
    private Object m_obj;
    private HashMap<String,JTextField> m_vars = new HashMap<String,JTextField>();

    /**
     * Rejects focus leaving a field whose text does not parse as a double, so a committed value
     * can be read back with getDouble.
     */
    private static InputVerifier s_doubleVerifier = new InputVerifier() {
        public boolean verify(JComponent input)
        {
            JTextField tf = (JTextField)input;
            try { Double.parseDouble(tf.getText()); return true; }
            catch (NumberFormatException e)
            { return false; }
        }
    };
    /**
     * Same as the double verifier but requires an int, so text like "2.5" keeps focus in the
     * field.
     */
    private static InputVerifier s_intVerifier = new InputVerifier() {
        public boolean verify(JComponent input)
        {
            JTextField tf = (JTextField)input;
            try { Integer.parseInt(tf.getText()); return true; }
            catch (NumberFormatException e)
            { return false; }
        }
    };

    public ParameterChooser (Object obj)
    {
        m_obj = obj;
    }

    public Object getObj()
    {
        return m_obj;
    }

    public void setObj (Object obj)
    {
        m_obj = obj;
    }

    /**
     * The field starts with Double.toString(defaultValue), so 3 shows as "3.0".
     */
    public void addParameter (String labelName, String varName, double defaultValue)
    {
        addParameter(labelName, varName, Double.toString(defaultValue),
                new DoubleParameterChanger(varName), s_doubleVerifier);
    }

    public void addParameter (String labelName, String varName, int defaultValue)
    {
        addParameter(labelName, varName, Integer.toString(defaultValue),
                new IntParameterChanger(varName), s_intVerifier);
    }

    /**
     * A second call with the same varName replaces the map entry, but both label/field pairs stay
     * on the panel.
     */
    private void addParameter (String labelName, String varName, String value,
            ParameterChanger changer, InputVerifier verify)
    {
        JTextField field = new JTextField(value, 10);
        // The changer fires only on Enter; moving focus away does not call the setter.
        field.addActionListener(changer);
        field.setInputVerifier(verify);
        JLabel label = new JLabel(labelName);
        
        m_vars.put(varName, field);
        label.setLabelFor(field);
        add(label);
        add(field);
    }
    
    public int getInt (String varName)
    {
        JTextField field = m_vars.get(varName);
        // Unlike getDouble, an unknown name fails here only when assertions are enabled; otherwise
        // getText throws NullPointerException.
        assert field != null : "Invalid field name.";
        String value = field.getText();
        return Integer.parseInt(value);
    }

    public double getDouble (String varName)
    {
        JTextField field = m_vars.get(varName);
        String value = field.getText();
        return Double.parseDouble(value);
    }

    /**
     * Each call adds this panel to a new frame, which removes it from any previous parent. The
     * frame is never packed or sized.
     */
    public void showInFrame ()
    {
        JFrame f = new JFrame("Parameters");
        f.getContentPane().add(this);
        f.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        f.setVisible(true);
    }

    /**
     * Base utility class for changing the parameters of the target object.
     */
    abstract class ParameterChanger implements ActionListener {
        /**
         * The local capitalized version of the target variable's name.
         */
        protected String m_var;

        /**
         * The variable name as given by the caller.
         */
        protected String m_varName;

        /**
         * Indicates the parameter type for the correct setter method.
         */
        protected abstract Class getParamType();

        /**
         * Gets the value to be passed to the setter method.
         * The returned value must match the Class returned by {@link #getParamType getParamType()}.
         */
        protected abstract Object getParamValue();

        /**
         * Creates a ParameterChanger for the given variable name.
         * The variable name should be the name of the variable as it
         * should be specified when appended to the string "set",
         * which will be called by this class but needs to be provided by
         * the target object.
         */
        public ParameterChanger (String var)
        {
            m_varName = var;
            // Capitalizes only the first character, so "radius" calls setRadius. An empty name
            // throws StringIndexOutOfBoundsException here.
            m_var = var.substring(0,1).toUpperCase() + var.substring(1);
        }

        /**
         * Updates the parameters for the target class.
         * set[varname] must already exist in the target class.
         */
        public void actionPerformed (ActionEvent e)
        {
            // m_obj is read when the event fires, so setObj redirects later edits to the new
            // target.
            if (m_obj == null) { return; }
            Class theClass = m_obj.getClass();
            Method theMethod = null;
            try {
                // getMethod finds only public methods whose parameter is exactly the primitive
                // type, so setX(Integer) is not matched.
                theMethod = theClass.getMethod("set" + m_var, getParamType());
                theMethod.invoke(m_obj, getParamValue());
            } catch (Exception err) {
                // A missing setter or unparseable text is printed and dropped; the field keeps its
                // text.
                err.printStackTrace();
            }
        }
    }

    /**
     * Utility class for changing an integer value of the target object.
     */
    class IntParameterChanger extends ParameterChanger {
        public IntParameterChanger (String var)
        { super(var); }
        protected Class getParamType()
        { return Integer.TYPE; }
        protected Object getParamValue()
        { return new Integer(getInt(m_varName)); }
    };

    /**
     * Utility class for changing an double value of the target object.
     */
    class DoubleParameterChanger extends ParameterChanger {
        public DoubleParameterChanger (String var)
        { super(var); }
        protected Class getParamType()
        { return Double.TYPE; }
        protected Object getParamValue()
        { return new Double(getDouble(m_varName)); }
    }

}
