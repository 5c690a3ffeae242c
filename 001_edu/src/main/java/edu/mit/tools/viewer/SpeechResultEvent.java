package edu.mit.tools.viewer;

import edu.mit.util.sphinx.SphinxResult;

import java.util.EventObject;

/**
 * Stores data related to a speech result event
 * 
 * 
 */
public class SpeechResultEvent extends EventObject
{

	/**
	 * The source passed to EventObject identifies the sender; these fields carry the result, its
	 * author and the file it came from.
	 */
	private SphinxResult	m_result;
	private String			m_author;
	private String			m_filename;

	/**
	 * Creates a SpeechResultEvent.
	 * 
	 * @param source
	 *            the source of this event
	 * @param result
	 *            the sphinx result of this event
	 * @param author
	 *            the author of this event
	 * @param filename
	 *            the filename of this event
	 */
	public SpeechResultEvent(Object source, SphinxResult result, String author,
			String filename)
	{
		// EventObject rejects a null source, so a source must always be given.
		super(source);
		m_result = result;
		m_author = author;
		m_filename = filename;
	}

	/*
	 * Gets the result of this event.
	 * 
	 * @return the sphinx result of this event
	 */
	public SphinxResult getResult()
	{
		return m_result;
	}

	/**
	 * Gets the author of this event.
	 * 
	 * @return the author of this event
	 */
	public String getAuthor()
	{
		return m_author;
	}

	/**
	 * Gets the filename associated with this event.
	 * 
	 * @return the filename associated with this event
	 */
	public String getFilename()
	{
		return m_filename;
	}
}
