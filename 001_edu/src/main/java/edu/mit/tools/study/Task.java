/*
 * Base type for one step of a study: subclasses supply its name, output directory, required device
 * names, optional instructions and time limits, while the base class keeps only the completion
 * status. Status is one of the four constants below and starts as NOT_DONE.
 */
package edu.mit.tools.study;

import java.net.URL;
import java.util.Set;

public abstract class Task
{
	// status constants
    public final static int NOT_DONE = 0;
    public final static int DONE = 1;
    public final static int SKIPPED = 2;
    public final static int UNKNOWN = 3;
	private int m_status = NOT_DONE;
    
	public Task()
	{
		
	}
	
	
	public abstract String getName();
    
	public abstract GenericFile getDirectory(GenericFile parent);
	
    public abstract Set<String> getRequiredDevices();

	public abstract boolean hasInstructions();

    public abstract Set<String> getRequiredInstructionDevices();

    public abstract URL getInstructionURL();
    
    public int getStatus() {
    	return m_status;
    }
    public void setStatus(int newStatus) {
		m_status = newStatus;    	
    }
    
    public abstract boolean hasInstructionTimeLimit();
    public abstract boolean hasTaskTimeLimit();
    public abstract int getInstructionTimeLimit();
    public abstract int getTaskTimeLimit();

    /**
     * A single space by default; subclasses can override this to pass a value to clients when
     * execution starts.
     */
    public String getStartCommandParameter() {
		return " "; // no parameter
	}
}
