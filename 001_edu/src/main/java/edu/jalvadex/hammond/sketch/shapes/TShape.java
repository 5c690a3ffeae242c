package edu.jalvadex.hammond.sketch.shapes;

/**
 * Superclass for shapes, holding a timestamp.
 */
public class TShape
{
	/**
	 * Defaults to 0 until setTime is called.
	 */
	protected long m_time; // time associated with this shape
	
	/**
	 * Returns the time stored for this TShape
	 * @return time
	 */
	public long getTime(){ return m_time; }
	
	/**
	 * Sets the time stored for this TShape
	 * @param time
	 */
	public void setTime(long time){ m_time = time; }
}
