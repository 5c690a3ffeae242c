package edu.mit.tools.study;

import java.util.EventObject;

/**
 * Fired by ConditionUI for a button press. The type is one of the constants below.
 */
public class ConditionUIEvent extends EventObject{

	private static final long serialVersionUID = 1L;
	
	/**
	 * The possible events that can be fired
	 */
	public static final int INSTRUCTIONS = 0;
	public static final int RECORD = 1;
	public static final int STOP = 2;
	public static final int RESTART = 3;
	public static final int SKIP = 4;
	
	/**
	 * Integer indicating the type of event
	 */
	private int m_type;
	/**
	 * Constructor for a ConditionUIEvent, used
	 * to indicate an event in the UI that needs to be handled
	 */
	public ConditionUIEvent(Object source, int type){
		super(source);
		// The type is stored as given and is not checked against the constants.
		m_type = type;
		
	}
	
	public int getType(){
		return m_type;
	}
	
}
