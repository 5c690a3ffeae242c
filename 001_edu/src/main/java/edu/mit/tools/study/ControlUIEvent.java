/*
 * An event that carries which control button was pressed as one of five int codes, 0 to 4, read
 * back with getType. The constructor does not check the range.
 */
package edu.mit.tools.study;

import java.util.EventObject;

public class ControlUIEvent extends EventObject {
    private static final long serialVersionUID = 1L;
    public final static int NEW_STUDY  = 0;
    public final static int LOAD_STUDY = 1;
    public final static int NEXT_CONDITION = 2;
    public final static int STUDY_FINISHED = 3;
    public final static int EXIT   = 4;
    
    private int m_type; //type of alert
    
    public ControlUIEvent(Object source, int type){
        super(source);
        m_type = type;
    }
    
    public int getType(){
        return m_type;
    }

}
