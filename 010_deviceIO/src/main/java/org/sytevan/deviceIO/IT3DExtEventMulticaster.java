/*
 * Combines listeners of many device event types into an immutable binary tree, so that one field
 * can hold any number of listeners. The static add and remove pairs, one pair per listener type,
 * all go through addInternal and removeInternal. These return null, the single listener, or a node
 * with two children, and callers store the result back into their own field. Each event method on
 * a node forwards the event to child a and then to child b. Because a node implements every
 * listener interface, nested nodes pass events down to the leaves. No method here changes a node's
 * children after construction; a removal builds new nodes along the path that changed.
 */
package org.sytevan.deviceIO;

import org.sytevan.IT3DEventListener;

/**
  *
  * IT3DDeviceInterface用のイベントマルチキャスタ
 **/

public class IT3DExtEventMulticaster
  implements
    Crossam2PlusDialKeyDataListener,
    PHANToMDeviceEventListener,
    Quat4dAndPoint3dListener,
    ForceEventListener,
    SwitchEventListener,
    CommunicationCameraDeviceEventListener,
    SpeechRecognitionEventListener,
    TextToSpeechDeviceEventListener,
    NittaSensorDeviceEventListener,
    Point3dListener,
    Point2dListener,
    TotalPressureListener,
    SpeechIDDataListener,
    HumanHandDeviceEventListener,
    HumanHandDeviceStatusEventListener,
    GloveDeviceEventListener,
    GloveDeviceStatusEventListener,
    TrackerDeviceEventListener,
    TrackerDeviceStatusEventListener
{

    /**
     * The two children, each either a plain listener or another node. addInternal only builds
     * nodes whose children are both non-null, so the event methods below call both children
     * without a null check.
     */
    IT3DEventListener a, b;

    /**
     * Reached through addInternal. When callers follow the add(current, newListener) pattern, a
     * holds the earlier listeners and b holds the newest one.
     */
    public IT3DExtEventMulticaster(
        IT3DEventListener a,
        IT3DEventListener b) {
        this.a = a;
        this.b = b;
    }
    
    /**
     * Returns the tree without oldl, or this same node when oldl is not found. If oldl is directly
     * one of the two children, the other child is returned as is and is not searched, so only that
     * one occurrence is dropped and a duplicate deeper in the tree stays.
     */
    public IT3DEventListener remove(IT3DEventListener oldl) {
        if (oldl == a)
            return b;
        if (oldl == b)
            return a;

        // Example: adding L1, L2 and L3 in turn gives node(node(L1,L2),L3). Removing L2 starts
        // here, because neither top child is L2. The inner node returns L1 since L2 is its b, and
        // the leaf L3 comes back unchanged. Because a2 differs from a, addInternal(L1, L3) builds
        // a new two-leaf node.
        IT3DEventListener a2 = removeInternal(a, oldl);
        IT3DEventListener b2 = removeInternal(b, oldl);
        // Unchanged subtrees come back as the very same reference, so this identity test detects
        // "not found" and keeps the existing node instead of allocating a new one.
        if (a2 == a && b2 == b) {
            return this;
        } else {
            // addInternal collapses the result when one side became null: node(L1, L2) with L2
            // removed deeper down becomes just L1, not a node with a null child.
            return addInternal(a2, b2);
        }
    }
    
    /**
     * The cast back to the parameter type always succeeds, because addInternal returns null, one
     * of the two arguments, or a new IT3DExtEventMulticaster, which implements every listener
     * interface named above. Each later add/remove pair works the same way for its own type.
     */
    public static Crossam2PlusDialKeyDataListener add(
        Crossam2PlusDialKeyDataListener a,
        Crossam2PlusDialKeyDataListener b)
    {
        return (Crossam2PlusDialKeyDataListener)addInternal(a,b);
    }

    /**
     * Takes b out of the chain a. It returns null when a is b or a is null, and returns a
     * unchanged when b is not in it.
     */
    public static Crossam2PlusDialKeyDataListener remove(
        Crossam2PlusDialKeyDataListener a,
        Crossam2PlusDialKeyDataListener b)
    {
        return (Crossam2PlusDialKeyDataListener)removeInternal(a,b);
    }


    /**
     * Separate typed overloads let callers keep a field of their own listener type without
     * casting; the tree logic is shared.
     */
    public static PHANToMDeviceEventListener add(
        PHANToMDeviceEventListener a,
        PHANToMDeviceEventListener b)
    {
        return (PHANToMDeviceEventListener)addInternal(a,b);
    }//end of add(PHANToMDeviceEventListener, PHANToMDeviceEventListener)

    public static PHANToMDeviceEventListener remove(
        PHANToMDeviceEventListener a,
        PHANToMDeviceEventListener b)
    {
        return (PHANToMDeviceEventListener)removeInternal(a,b);
    }//end of remove(PHANToMDeviceEventListener, PHANToMDeviceEventListener)

    public static Quat4dAndPoint3dListener add(
        Quat4dAndPoint3dListener a,
        Quat4dAndPoint3dListener b)
    {
        return (Quat4dAndPoint3dListener)addInternal(a,b);
    }

    public static Quat4dAndPoint3dListener remove(
        Quat4dAndPoint3dListener a,
        Quat4dAndPoint3dListener b)
    {
        return (Quat4dAndPoint3dListener)removeInternal(a,b);
    }

    public static ForceEventListener add(
        ForceEventListener a,
        ForceEventListener b)
    {
        return (ForceEventListener)addInternal(a,b);
    }//end of add(ForceEventListener, ForceEventListener)

    public static ForceEventListener remove(
        ForceEventListener a,
        ForceEventListener b)
    {
        return (ForceEventListener)removeInternal(a,b);
    }//end of remove(ForceEventListener, ForceEventListener)

    public static SwitchEventListener add(
        SwitchEventListener a,
        SwitchEventListener b) {

        return (SwitchEventListener)addInternal(a,b);
    
    }//end of add(SwitchEventListener, SwitchEventListener)

    public static SwitchEventListener remove(
        SwitchEventListener a,
        SwitchEventListener b) {

        return (SwitchEventListener)removeInternal(a,b);

    }//end of remove(SwitchEventListener, SwitchEventListener)

    /**
     * Same pattern as the other pairs; only the static parameter and return types differ.
     */
    public static CommunicationCameraDeviceEventListener add(
        CommunicationCameraDeviceEventListener a,
        CommunicationCameraDeviceEventListener b)
    {
        return (CommunicationCameraDeviceEventListener)addInternal(a,b);
    }//end of add(CommunicationCameraDeviceEventListener, CommunicationCameraDeviceEventListener)

    public static CommunicationCameraDeviceEventListener remove(
        CommunicationCameraDeviceEventListener a,
        CommunicationCameraDeviceEventListener b)
    {
        return (CommunicationCameraDeviceEventListener)removeInternal(a,b);
    }//end of remove(CommunicationCameraDeviceEventListener, CommunicationCameraDeviceEventListener)


    /**
     * The speech recognition chain also carries the maximum-alternative-count callback dispatched
     * further down, through the same two children.
     */
    public static SpeechRecognitionEventListener add(
        SpeechRecognitionEventListener a,
        SpeechRecognitionEventListener b)
    {
        return (SpeechRecognitionEventListener)addInternal(a,b);
    }//end of add(SpeechRecognitionEventListener, SpeechRecognitionEventListener)

    public static SpeechRecognitionEventListener remove(
        SpeechRecognitionEventListener a,
        SpeechRecognitionEventListener b)
    {
        return (SpeechRecognitionEventListener)removeInternal(a,b);
    }//end of remove(SpeechRecognitionEventListener, SpeechRecognitionEventListener)

    public static TextToSpeechDeviceEventListener add(
        TextToSpeechDeviceEventListener a,
        TextToSpeechDeviceEventListener b)
    {
        return (TextToSpeechDeviceEventListener)addInternal(a,b);
    }//end of TextToSpeechDeviceEventListener add(TextToSpeechDeviceEventListener, TextToSpeechDeviceEventListener)

    public static TextToSpeechDeviceEventListener remove(
        TextToSpeechDeviceEventListener a,
        TextToSpeechDeviceEventListener b)
    {
        return (TextToSpeechDeviceEventListener)removeInternal(a,b);
    }//end of TextToSpeechDeviceEventListener remove(TextToSpeechDeviceEventListener, TextToSpeechDeviceEventListener)

    public static SpeechIDDataListener add(
        SpeechIDDataListener a,
        SpeechIDDataListener b)
    {
        return (SpeechIDDataListener)addInternal(a,b);
    }

    public static SpeechIDDataListener remove(
        SpeechIDDataListener a,
        SpeechIDDataListener b)
    {
        return (SpeechIDDataListener)removeInternal(a,b);
    }


    /**
     * NittaSensorDeviceDelegate keeps the result of this pair in its
     * nittaSensorDeviceEventListener field and calls it once per data notice.
     */
    public static NittaSensorDeviceEventListener add(
        NittaSensorDeviceEventListener a,
        NittaSensorDeviceEventListener b) {
        return (NittaSensorDeviceEventListener)addInternal(a,b);
    }

    public static NittaSensorDeviceEventListener remove(
        NittaSensorDeviceEventListener a,
        NittaSensorDeviceEventListener b) {
        return (NittaSensorDeviceEventListener)removeInternal(a,b);
    }
    
    /**
     * NittaSensorDeviceDelegate keeps the result of this pair in its point3dListener field; it is
     * called only when the centre of force has changed.
     */
    public static Point3dListener add(
        Point3dListener a,
        Point3dListener b) {

        return (Point3dListener)addInternal(a,b);
    
    }//end of add(Point3dListener, Point3dListener)

    public static Point3dListener remove(
        Point3dListener a,
        Point3dListener b) {

        return (Point3dListener)removeInternal(a,b);

    }//end of remove(Point3dListener, Point3dListener)


    /**
     * NittaSensorDeviceDelegate keeps the result of this pair in its point2dListener field, under
     * the same changed condition as the 3D chain.
     */
    public static Point2dListener add(
        Point2dListener a,
        Point2dListener b) {

        return (Point2dListener)addInternal(a,b);
    
    }//end of add(Point2dListener, Point2dListener)

    public static Point2dListener remove(
        Point2dListener a,
        Point2dListener b) {

        return (Point2dListener)removeInternal(a,b);

    }//end of remove(Point2dListener, Point2dListener)

    /**
     * NittaSensorDeviceDelegate keeps the result of this pair in its totalPressureListener field
     * and calls it on every data notice.
     */
    public static TotalPressureListener add(
        TotalPressureListener a,
        TotalPressureListener b) {
        return (TotalPressureListener)addInternal(a,b);
    }
    public static TotalPressureListener remove(
        TotalPressureListener a,
        TotalPressureListener b) {
        return (TotalPressureListener)removeInternal(a,b);
    }
    
    /**
     * The hand, glove and tracker types each have separate pairs for data listeners and status
     * listeners, so the two kinds of listener form independent chains.
     */
    public static HumanHandDeviceEventListener add(
        HumanHandDeviceEventListener a,
        HumanHandDeviceEventListener b)
    {
        return (HumanHandDeviceEventListener)addInternal(a,b);
    }//end of add(HumanHandDeviceEventListener, HumanHandDeviceEventListener)

    public static HumanHandDeviceEventListener remove(
        HumanHandDeviceEventListener a,
        HumanHandDeviceEventListener b)
    {
        return (HumanHandDeviceEventListener)removeInternal(a,b);
    }//end of remove(HumanHandDeviceEventListener, HumanHandDeviceEventListener)
    
    public static HumanHandDeviceStatusEventListener add(
        HumanHandDeviceStatusEventListener a,
        HumanHandDeviceStatusEventListener b)
    {
        return (HumanHandDeviceStatusEventListener)addInternal(a,b);
    }//end of add(HumanHandDeviceStatusEventListener, HumanHandDeviceStatusEventListener)

    public static HumanHandDeviceStatusEventListener remove(
        HumanHandDeviceStatusEventListener a,
        HumanHandDeviceStatusEventListener b)
    {
        return (HumanHandDeviceStatusEventListener)removeInternal(a,b);
    }//end of remove(HumanHandDeviceStatusEventListener, HumanHandDeviceStatusEventListener)

    public static GloveDeviceEventListener add(
        GloveDeviceEventListener a,
        GloveDeviceEventListener b)
    {
        return (GloveDeviceEventListener)addInternal(a,b);
    }//end of add(GloveDeviceEventListener, GloveDeviceEventListener)

    public static GloveDeviceEventListener remove(
        GloveDeviceEventListener a,
        GloveDeviceEventListener b)
    {
        return (GloveDeviceEventListener)removeInternal(a,b);
    }//end of remove(GloveDeviceEventListener, GloveDeviceEventListener)


    public static GloveDeviceStatusEventListener add(
        GloveDeviceStatusEventListener a,
        GloveDeviceStatusEventListener b)
    {
        return (GloveDeviceStatusEventListener)addInternal(a,b);
    }//end of add(GloveDeviceStatusEventListener, GloveDeviceStatusEventListener)

    public static GloveDeviceStatusEventListener remove(
        GloveDeviceStatusEventListener a,
        GloveDeviceStatusEventListener b)
    {
        return (GloveDeviceStatusEventListener)removeInternal(a,b);
    }//end of remove(GloveDeviceStatusEventListener, GloveDeviceStatusEventListener)


    public static TrackerDeviceEventListener add(
        TrackerDeviceEventListener a,
        TrackerDeviceEventListener b)
    {
        return (TrackerDeviceEventListener)addInternal(a,b);
    }//end of add(TrackerDeviceEventListener, TrackerDeviceEventListener)

    public static TrackerDeviceEventListener remove(
        TrackerDeviceEventListener a,
        TrackerDeviceEventListener b)
    {
        return (TrackerDeviceEventListener)removeInternal(a,b);
    }//end of remove(TrackerDeviceEventListener, TrackerDeviceEventListener)

    public static TrackerDeviceStatusEventListener add(
        TrackerDeviceStatusEventListener a,
        TrackerDeviceStatusEventListener b)
    {
        return (TrackerDeviceStatusEventListener)addInternal(a,b);
    }//end of add(TrackerDeviceStatusEventListener, TrackerDeviceStatusEventListener)

    public static TrackerDeviceStatusEventListener remove(
        TrackerDeviceStatusEventListener a,
        TrackerDeviceStatusEventListener b)
    {
        return (TrackerDeviceStatusEventListener)removeInternal(a,b);
    }//end of remove(TrackerDeviceStatusEventListener, TrackerDeviceStatusEventListener)

    /**
     * Null acts as the empty chain: (null, x) gives x, (x, null) gives x, and (null, null) gives
     * null. Only when both are present is a new node made, with the existing chain kept by
     * reference as a. Adding the same listener twice produces two leaves, so it is notified twice.
     */
    protected static IT3DEventListener addInternal(IT3DEventListener a, IT3DEventListener b) {
        if (a == null)  return b;
        if (b == null)  return a;
        return new IT3DExtEventMulticaster(a,b);
    }
    
    /**
     * Three cases: l is the listener being removed, or l is empty, giving null; l is a node, which
     * searches itself recursively; or l is some other plain listener, returned unchanged.
     * Listeners are matched by reference, not with equals.
     */
    protected static IT3DEventListener removeInternal(IT3DEventListener l, IT3DEventListener oldl) {
        if (l == oldl || l == null) {
            return null;
        } else if (l instanceof IT3DExtEventMulticaster) {
            // Recursion depth equals tree depth. With add(current, new) the tree grows one level
            // per listener down the a side, so n listeners need about n nested calls.
            return ((IT3DExtEventMulticaster)l).remove(oldl);
        } else {
            return l;		// it's not here
        }
    }

    /**
     * The child a is called before b. Because the typed add methods only accept this listener
     * type, every leaf of a chain built through them implements it, and nested nodes implement it
     * too, so both casts succeed. If a's handler throws, b is never reached.
     */
    public void crossam2PlusDialKeyDataReceived(Crossam2PlusDialKeyDataEvent e) {
        ((Crossam2PlusDialKeyDataListener)a).crossam2PlusDialKeyDataReceived(e);
        ((Crossam2PlusDialKeyDataListener)b).crossam2PlusDialKeyDataReceived(e);
    }

    /**
     * Dispatch is depth-first, a before b. With the add(current, new) pattern, listeners therefore
     * hear each event in the order they were registered.
     */
    public void phantomDeviceDataReceived(PHANToMDeviceEvent e) {
        ((PHANToMDeviceEventListener)a).phantomDeviceDataReceived(e);
        ((PHANToMDeviceEventListener)b).phantomDeviceDataReceived(e);
    }

    public void quat4dAndPoint3dReceived(Quat4dAndPoint3dEvent e) {
        ((Quat4dAndPoint3dListener)a).quat4dAndPoint3dReceived(e);
        ((Quat4dAndPoint3dListener)b).quat4dAndPoint3dReceived(e);
    }

    public void forceDataReceived(ForceEvent e) {
        ((ForceEventListener)a).forceDataReceived(e);
        ((ForceEventListener)b).forceDataReceived(e);
    }

    public void switchDataReceived(SwitchEvent e) {
        ((SwitchEventListener)a).switchDataReceived(e);
        ((SwitchEventListener)b).switchDataReceived(e);
    }

    public void communicationCameraDeviceDataReceived(CommunicationCameraDeviceEvent e) {
        ((CommunicationCameraDeviceEventListener)a).communicationCameraDeviceDataReceived(e);
        ((CommunicationCameraDeviceEventListener)b).communicationCameraDeviceDataReceived(e);
    }

    public void speechRecognitionDataReceived(SpeechRecognitionEvent e) {
        ((SpeechRecognitionEventListener)a).speechRecognitionDataReceived(e);
        ((SpeechRecognitionEventListener)b).speechRecognitionDataReceived(e);
    }

    /**
     * This callback passes a plain int rather than an event object, but is relayed in the same
     * a-then-b order.
     */
    public void speechRecognitionMaximumAlternativeCountReceived(int maxAltCnt) {
        ((SpeechRecognitionEventListener)a).speechRecognitionMaximumAlternativeCountReceived(maxAltCnt);
        ((SpeechRecognitionEventListener)b).speechRecognitionMaximumAlternativeCountReceived(maxAltCnt);
    }

    public void textToSpeechDeviceDataReceived(TextToSpeechDeviceEvent e) {
        ((TextToSpeechDeviceEventListener)a).textToSpeechDeviceDataReceived(e);
        ((TextToSpeechDeviceEventListener)b).textToSpeechDeviceDataReceived(e);
    }

    public void speechIDDataReceived(SpeechIDDataEvent e) { 
        ((SpeechIDDataListener)a).speechIDDataReceived(e);
        ((SpeechIDDataListener)b).speechIDDataReceived(e);
    }
    /**
     * The same event object reaches every listener in the chain, so a change one listener makes to
     * it is seen by those called later.
     */
    public void nittaSensorDeviceDataReceived(NittaSensorDeviceEvent ev){
        ((NittaSensorDeviceEventListener)a).nittaSensorDeviceDataReceived(ev);
        ((NittaSensorDeviceEventListener)b).nittaSensorDeviceDataReceived(ev);
    }
    public void point3dReceived(Point3dEvent ev) { 
        ((Point3dListener)a).point3dReceived(ev);
        ((Point3dListener)b).point3dReceived(ev);
    }
    public void point2dReceived(Point2dEvent ev) { 
        ((Point2dListener)a).point2dReceived(ev);
        ((Point2dListener)b).point2dReceived(ev);
    }
    public void totalPressureReceived(TotalPressureEvent ev) { 
        ((TotalPressureListener)a).totalPressureReceived(ev);
        ((TotalPressureListener)b).totalPressureReceived(ev);
    }
    
    public void humanHandDeviceDataReceived(HumanHandDeviceEvent ev) { 
        ((HumanHandDeviceEventListener)a).humanHandDeviceDataReceived(ev);
        ((HumanHandDeviceEventListener)b).humanHandDeviceDataReceived(ev);
    }

    public void humanHandDeviceStatusReceived(HumanHandDeviceStatusEvent ev) { 
        ((HumanHandDeviceStatusEventListener)a).humanHandDeviceStatusReceived(ev);
        ((HumanHandDeviceStatusEventListener)b).humanHandDeviceStatusReceived(ev);
    }

    public void gloveDeviceDataReceived(GloveDeviceEvent ev) { 
        ((GloveDeviceEventListener)a).gloveDeviceDataReceived(ev);
        ((GloveDeviceEventListener)b).gloveDeviceDataReceived(ev);
    }

    public void gloveDeviceStatusReceived(GloveDeviceStatusEvent ev) { 
        ((GloveDeviceStatusEventListener)a).gloveDeviceStatusReceived(ev);
        ((GloveDeviceStatusEventListener)b).gloveDeviceStatusReceived(ev);
    }

    public void trackerDeviceDataReceived(TrackerDeviceEvent ev) { 
        ((TrackerDeviceEventListener)a).trackerDeviceDataReceived(ev);
        ((TrackerDeviceEventListener)b).trackerDeviceDataReceived(ev);
    }

    /**
     * Like every dispatch method above, this one does no null or type check of its own and relies
     * on addInternal's rule that both children are non-null.
     */
    public void trackerDeviceStatusReceived(TrackerDeviceStatusEvent ev) { 
        ((TrackerDeviceStatusEventListener)a).trackerDeviceStatusReceived(ev);
        ((TrackerDeviceStatusEventListener)b).trackerDeviceStatusReceived(ev);
    }
}//end of class IT3DExtEventMulticaster
