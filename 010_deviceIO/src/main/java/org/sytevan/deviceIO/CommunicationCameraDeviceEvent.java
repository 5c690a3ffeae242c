/*
 * Carries one camera state notice to listeners: pan and tilt as a javax.vecmath vector, focus,
 * zoom and iris as the scaled values the device manager reports, and the two auto-mode flags, all
 * set by the constructor.
 */
package org.sytevan.deviceIO;

import javax.vecmath.Vector2d;

import org.sytevan.IT3DEvent;

public class CommunicationCameraDeviceEvent extends IT3DEvent {
    public Vector2d panTilt;
    public double focus;
    public double zoom;
    public double iris;
    public boolean autoFocusOn;
    public boolean autoExposureOn;

    public CommunicationCameraDeviceEvent( Object source,
			      Vector2d panTilt,
			      double focus,
			      double zoom,
			      double iris,
			      boolean autoFocusOn,
			      boolean autoExposureOn
			      )
    {
	super(source);
	this.panTilt = panTilt;
	this.focus = focus;
	this.zoom = zoom;
	this.iris = iris;
	this.autoFocusOn = autoFocusOn;
	this.autoExposureOn = autoExposureOn;
    }
}
