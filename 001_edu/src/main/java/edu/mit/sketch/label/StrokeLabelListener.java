/*
 * Declares one callback that receives a ClassificationRecord when a stroke is labelled.
 */
package edu.mit.sketch.label;

public interface StrokeLabelListener
{
	public void strokeLabeled(ClassificationRecord record);
}
