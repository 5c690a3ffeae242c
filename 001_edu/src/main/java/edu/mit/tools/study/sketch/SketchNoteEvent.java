package edu.mit.tools.study.sketch;

import java.util.EventObject;

/**
 * Carries a note string, for example a new-page marker followed by a time in milliseconds.
 */
public class SketchNoteEvent extends EventObject {

	private String m_message;
	
	/**
	 * @param source The object firing the event.
	 * @param message The note.
	 */
	public SketchNoteEvent(Object source, String message)
	{
		super(source);
		m_message = message;
	}
	
	
	/**
	 * Returns the message exactly as given to the constructor.
	 */
	public String getNote() {
		return m_message;
	}
}
