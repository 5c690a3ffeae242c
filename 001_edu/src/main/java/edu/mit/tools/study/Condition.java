/*
 * A study condition task built from a name, a list of required devices and an instructions URL,
 * with the browser command taken from the "webBrowser" property. prepCondition opens the
 * instructions by running the browser command with the URL appended. If that fails, it shows the
 * URL in a dialog so it can be opened by hand, and it offers to print the stack trace. A condition
 * always has instructions and needs a "Web Browser" to show them. It has no time limits and
 * reports -1 for both, and it uses the root directory as it is.
 */
package edu.mit.tools.study;

import java.net.URL;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import javax.swing.JOptionPane;

public class Condition extends Task{
	URL instructions;
	String name;
	String[] required_devices;
	String browser;
	public Condition(String name, String[] devices, URL instructions, Properties props){
		this.name = name;
		this.instructions = instructions;
		required_devices = devices;
		browser = props.getProperty("webBrowser");
		if(browser==null){
			System.err.println("webBrowser not specified in properties file");
		}
	}

	
    @Override
    public URL getInstructionURL(){
            return instructions;
    }
    public void prepCondition(){
    		try{
    			// exec(String) splits this command on whitespace, so a browser path that contains
    			// spaces becomes several arguments.
    			Runtime.getRuntime().exec(browser+" "+instructions.toString());
    		}
    		catch(Exception e){
    			int response = JOptionPane.showConfirmDialog(null,
    					"Unable to load the condition instructions in web browser: "+browser+"\nYou can open a browser yourself and go to " +
    					instructions.toString()+"\nWould you like to see the stack trace?",
    					"Error",JOptionPane.YES_NO_OPTION);
    			if(response==JOptionPane.YES_OPTION){
    				e.printStackTrace();
    			}
    		}
		
    }
	@Override
	public String getName() {
		return name;
	}
	@Override
	public Set<String> getRequiredDevices() {
		// A device listed twice appears once in the returned set.
		HashSet<String> s = new HashSet<String>();
		for(int i = 0; i<required_devices.length;i++)
			s.add(required_devices[i]);
		return s;
	}
	@Override
	public boolean hasInstructions() {
		return true;
	}
	@Override
	public Set<String> getRequiredInstructionDevices() {
		HashSet<String> s = new HashSet<String>();
		String web = "Web Browser";
		s.add(web);
		return s;
	}
	@Override
	public boolean hasInstructionTimeLimit() {
		return false;
	}
	@Override
	public boolean hasTaskTimeLimit() {
		return false;
	}
	@Override
	public int getInstructionTimeLimit() {
		return -1;
	}
	@Override
	public int getTaskTimeLimit() {
		return -1;
	}
	@Override
	public GenericFile getDirectory(GenericFile rootDir){
		return rootDir;
	}
}
