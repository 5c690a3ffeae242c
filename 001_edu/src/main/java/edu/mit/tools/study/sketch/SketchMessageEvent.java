package edu.mit.tools.study.sketch;

import java.util.EventObject;

/**
 * An event for notifying someone of an error or important piece of information
 * that's happened in the SketchCommunicator.
 *
 */
public class SketchMessageEvent extends EventObject {

	/**
	 * MESSAGE reports a status, ERROR reports a failure, and NOTE carries data such as a
	 * "newpage,<millis>" marker.
	 */
	public enum SketchMessageType {
		MESSAGE, ERROR, NOTE
	}
	
	private SketchMessageType m_type;
	private String m_message;
	
	/**
	 * @param source The object firing the event.
	 * @param type The kind of message.
	 * @param message The SketchCommunicator's or another object's message.
	 */
	public SketchMessageEvent(Object source, SketchMessageType type, String message)
	{
		super(source);
		m_type = type;
		m_message = message;
	}

	/**
	 * @return The message type.
	 */
	public SketchMessageType getType() {
		return m_type;
	}
	
	/**
	 * @return The message.
	 */
	public String getMessage() {
		return m_message;
	}
}
