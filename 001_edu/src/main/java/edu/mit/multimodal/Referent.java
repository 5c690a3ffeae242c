/*
 * Wraps a Gesture together with a morpheme code that says which part of it is meant: one of its
 * four phases or the whole phrase. Each constructor first copies the gesture's span, type and
 * phase events, then sets the code from an int or a name, and the static factories pass fixed
 * codes. getReferent resolves the code to the chosen phase event, and getRefStart and getRefStop
 * read that event's span. morphemeString maps the code back to a name for toString and print.
 */
package edu.mit.multimodal;

public class Referent extends Gesture {

    /**
     * Code for the whole gesture; getReferent has no case for it, so it returns this Referent
     * itself.
     */
    public static final int kPhrase   =  15;
    int morpheme;

    /**
     * Takes the code without checking it; a value no switch matches makes getReferent return the
     * whole gesture and morphemeString return "unknown".
     */
    public Referent(Gesture p_gesture, int p_morpheme) {
	this(p_gesture);
	this.morpheme = p_morpheme;
    }

    /** Copies the gesture's span, type and phases, which getReferent picks from. */
    private Referent(Gesture p_gesture) {
	super(p_gesture.start, p_gesture.stop, p_gesture.getType());
	prepare = p_gesture.prepare;
	stroke = p_gesture.stroke;
	hold = p_gesture.hold;
	retract = p_gesture.retract;
    }

    /**
     * Matches by suffix, so "GestureStroke" gives kStroke, but "Phrase" must match exactly. An
     * unmatched name only prints to stderr and leaves morpheme at the int field default of 0.
     */
    public Referent(Gesture p_gesture, String p_morpheme) {
	this(p_gesture);
	if (p_morpheme.endsWith("Prepare")) {
	    this.morpheme = kPrepare;
	} else if (p_morpheme.endsWith("Stroke")) {
	    this.morpheme = kStroke;
	} else if (p_morpheme.endsWith("Hold")) {
	    this.morpheme = kHold;
	} else if (p_morpheme.endsWith("Retract")) {
	    this.morpheme = kRetract;
	} else if (p_morpheme.equals("Phrase")) {
	    this.morpheme = kPhrase;
	} else {
	    System.err.println(p_morpheme + " is not an acceptable morpheme");
	}
    }

    static public Referent fromPhrase(Gesture g) {
	return new Referent(g, kPhrase);
    }
    static public Referent fromPrepare(Gesture g) {
	return new Referent(g, kPrepare);
    }
    static public Referent fromStroke(Gesture g) {
	return new Referent(g, kStroke);
    }
    static public Referent fromHold(Gesture g) {
	return new Referent(g, kHold);
    }
    static public Referent fromRetract(Gesture g) {
	return new Referent(g, kRetract);
    }
	
    
    /**
     * Starts from this and swaps in the phase field named by the code, so kPhrase or any unmatched
     * code yields the Referent itself. A null phase field is returned as null, so getRefStart and
     * getRefStop need the chosen phase to be non-null.
     */
    public Event getReferent() {
	Event output = this;
	switch(this.morpheme) {
	case kPrepare:
	    output = this.prepare;
	    break;
	case kStroke:
	    output = this.stroke;
	    break;
	case kHold:
	    output = this.hold;
	    break;
	case kRetract:
	    output = this.retract;
	    break;
	}
	return output;
    }

    public int getRefStart() {
	return this.getReferent().start;
    }

    public int getRefStop() {
	return this.getReferent().stop;
    }

    public int getMorpheme() {
	return morpheme;
    }

    public String morphemeString() {
	String toreturn = "unknown";
	switch(getMorpheme()) {
	case kPrepare:
	    toreturn = "Prepare";
	    break;
	case kStroke:
	    toreturn = "Stroke";
	    break;
	case kHold:
	    toreturn = "Hold";
	    break;
	case kRetract:
	    toreturn = "Retract";
	    break;
	case Referent.kPhrase:
	    toreturn = "Phrase";
	    break;

	}
	return toreturn;
    }

    public String toString() {
	return start + "-" + stop + ":" + morphemeString() + ";" + getType();
    }

    public void print() {
	System.out.print(start + "-" + stop + ":" + morphemeString() + ";" + getType());
    }

    /**
     * Overloads rather than overrides equals(Object), so it is chosen only when the argument's
     * static type is Referent; it adds the morpheme check to the inherited comparison.
     */
    public boolean equals(Referent r) {
	if (super.equals(r) && morpheme == r.morpheme) {
	    return true;
	}
	return false;
    }

}
