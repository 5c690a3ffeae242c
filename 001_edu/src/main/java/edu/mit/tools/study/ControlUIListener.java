/*
 * Callback interface that ControlUI notifies once per button click.
 */
package edu.mit.tools.study;

import java.util.EventListener;

public interface ControlUIListener extends EventListener {
    public void controlUIChanged(ControlUIEvent cue);
}
