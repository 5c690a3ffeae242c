/*
 * Callback notified with a ClientChangeEvent when a client changes.
 */
package edu.mit.tools.study;

import java.util.EventListener;

public interface ClientChangeListener extends EventListener{
	
	public void clientChanged(ClientChangeEvent e);

}
