/*
 * Receives ConditionUIEvents from ConditionUI when its buttons are pressed.
 */
package edu.mit.tools.study;

import java.util.EventListener;

public interface ConditionUIListener extends EventListener{

	public void conditionUIChanged(ConditionUIEvent e);

}
