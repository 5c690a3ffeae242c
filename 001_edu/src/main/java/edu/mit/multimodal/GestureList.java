/*
 * An EventList whose elements are Gesture phrases, with lookups of the phase active at a given
 * time. Both lookups find the first phrase strictly containing the time, then test its phases in
 * the order prepare, stroke, hold, retract and report the first that includes it.
 */
package edu.mit.multimodal;

public class GestureList extends EventList
{
    public GestureList()
    {
    }
    
    public Gesture getGesture(int index)
    {
	return (Gesture) events.elementAt(index);
    }
    
    public Event getPhaseAtTime(int time)
    {
	Gesture phrase = (Gesture) findEvent(time);
        if (phrase == null) return null;
	if (phrase.prepare != null && phrase.prepare.includes(time)) return phrase.prepare;
	if (phrase.stroke != null && phrase.stroke.includes(time)) return phrase.stroke;
	if (phrase.hold != null && phrase.hold.includes(time)) return phrase.hold;
	if (phrase.retract != null && phrase.retract.includes(time)) return phrase.retract;
	// A time inside a phrase but in none of its phases gives null.
	return null;
    }
    
    public int getPhaseTypeAtTime(int time)
    {
	Gesture phrase = (Gesture) findEvent(time);
	// kNoGesture stands both for no phrase at this time and for a gap between phases.
	if (phrase == null) return Gesture.kNoGesture;
	if (phrase.prepare != null && phrase.prepare.includes(time)) return Gesture.kPrepare;
	if (phrase.stroke != null && phrase.stroke.includes(time)) return Gesture.kStroke;
	if (phrase.hold != null && phrase.hold.includes(time)) return Gesture.kHold;
	if (phrase.retract != null && phrase.retract.includes(time)) return Gesture.kRetract;
	return Gesture.kNoGesture;
    }
    
    
}
