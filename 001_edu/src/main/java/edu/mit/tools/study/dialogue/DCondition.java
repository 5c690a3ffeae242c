/*
 * Describes one study condition as a task, with a name that also names its data subdirectory and
 * an optional instructions page. A page URL makes the instructions need the device named "Web
 * Browser", the same name WebBrowserClient reports in its specs. The task needs a fixed set of
 * devices and has no time limits.
 */
package edu.mit.tools.study.dialogue;

import edu.mit.tools.study.GenericFile;
import edu.mit.tools.study.Task;

import java.net.URL;
import java.util.HashSet;
import java.util.Set;

public class DCondition extends Task {
	
	private String m_name;
	private URL m_instructions = null;
	
	//external HTML page
	public DCondition( final String NAME, final URL INSTRUCTIONS ) {
		m_name         = NAME;
		m_instructions = INSTRUCTIONS;
	}
	
	public DCondition( final String NAME ) {
		m_name = NAME;
	}
	
	public String getName() {
		return m_name;
	}

	public GenericFile getDirectory( GenericFile rootDir ) {
		return new GenericFile( rootDir, getName() );
	}
	
	/**
	 * A new set is built on each call, so a caller may change it without affecting other tasks.
	 */
	public Set<String> getRequiredDevices() {
		HashSet<String> devices = new HashSet<String>();
		devices.add( "Video0" );
		devices.add( "Video1" );
		devices.add( "Networked Tablet PC" );
		devices.add( "Sketch Controller" );
		return devices;
	}

	public boolean hasInstructions() {
		if (m_instructions != null) {
			return true;
		}
		return false;
	}
	
	/**
	 * Returns null, not an empty set, when the one-argument constructor was used.
	 */
	public Set<String> getRequiredInstructionDevices() {
		if (m_instructions == null) {
			return null;
		}
		
		HashSet<String> s = new HashSet<String>();
		String web        = "Web Browser";
		s.add( web );
		return s;
	}

	public URL getInstructionURL() {
		return m_instructions;
	}

	public boolean hasInstructionTimeLimit() {
		return false;
	}
	
	public boolean hasTaskTimeLimit() {
		return false;
	}

	/*
	 * Following methods are irrelevant since there is no time limit declared initially
	 */
	public int getInstructionTimeLimit() {
		return -1;
	}
	public int getTaskTimeLimit() {
		return -1;
	}

}
