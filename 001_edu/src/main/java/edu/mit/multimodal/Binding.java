package edu.mit.multimodal;

/**
 Binds semantic class with a referent.  Includes the classifications made by
the human coders.
<p>
 speech: a pointer to the spoken reference this represents
 referent: a pointer to the gesture this represents
 semantics: representation of the human-provided of this spoken element relative to
       this gesture
@see edu.mit.multimodal.BindingList
 */
public class Binding {
  /** users are interested in associations between speech phrases
and gestures - these pointers provide those links */
  protected Referent referent; protected Speech speech;
  /** Variable: semantics
The relationship between the speech and the referent classified by the users. */
  protected String semantics;

  /** Variable: id
Integer, a transitory identifier.
Used in the identification/manipulation of bindings
within a list. */
  protected int id;

  /** Double, the score assigned in the labeling protocol. */
  protected double value;
  /** NOT PRESENTLY USED */
  protected boolean evaluated_yet=false;

  /** the default constructor - initializes the id to -1 */
  public Binding() {
    // Only this constructor sets the id to -1; the other two leave it at 0 until
    // BindingList.addBinding assigns one.
    id=-1;
  }
  /**
Constructs a binding between a referent and a speech.
   */
  public Binding(Referent p_referent, Speech p_speech) {
    referent=p_referent; speech=p_speech;
  }
  public Binding(Referent p_referent, Speech p_speech, String p_semantics) {
    referent=p_referent; speech=p_speech; semantics=p_semantics;
  }

  // retrieval functions
  /** Debugging tool: returns a unique string representation, useful in making take-it-all dumps. */
  public String toString() {
    // Throws NullPointerException if speech or referent is null, as the no-argument constructor
    // leaves them.
    return (speech.toString()+"<->"+referent.toString()+":"+semantics);
  }
  /** A debugging function - prints out a simple representation of the binding. */
  public void print() {
    speech.print();
    System.out.print("<->");
    referent.print();
    System.out.print(":");
    System.out.println(semantics);
  }
  /** When searching file transcripts for potential speech 'mates' a potential
factor in links is the distance between the two in time. */
  public int getTimeGap() {
    // Positive when the speech starts after the referent, in the same units as Event.start; for
    // example, speech at 1200 and referent at 1000 gives 200.
    return (speech.start-referent.start);
  }

  /** Used in managing the list (internally) in BindingList. */
  public void setId(int p_id) { id=p_id; }
  public int getId() { return id; }
  // pointers to the components being paired
  public Referent getReferent() { return referent; }
  public Speech getSpeech() { return speech; }
  /** accessor to the humanly-assigned relationship. */
  public String getSemantics() { return semantics; }

  /** Logical equivalence.  Two bindings are equivalent if their speech and referent
objects are the same. */
  public boolean equals(Binding b) {
    // This overloads equals(Binding) rather than overriding equals(Object), so Vector.remove and
    // other collection lookups use identity, not this test.
    if (referent.equals(b.referent) && speech.equals(b.speech)) return true;
    else return false;
  }
  /** Like equals, but compares the other binding's referent as a Gesture. */
  public boolean compatible(Binding b) {
    // The cast throws ClassCastException unless the other referent is a Gesture, and it selects a
    // Referent.equals overload taking a Gesture.
    if (speech.equals(b.speech) && referent.equals((Gesture)b.referent)) return true;
    else return false;
  }
}
