package edu.mit.tools.spam;

/**
 *  // usage: mysource.addTimeUpdateListener(new TimeUpdateListener()
 *     public void updateTime(int newtime) {
 *        doAction(newtime);
 *     }
 */
public interface TimeUpdateListener {
	public void updateTime(int newtime);
}
