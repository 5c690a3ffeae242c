/*
 * Wraps a native speech recognition engine, held as an int handle, and turns its events into
 * SAPISpeechRecogEvent objects for registered listeners. A constructor creates the engine, and
 * start launches a thread whose run loop keeps calling eventLoopN. During that call the native
 * side reports each event through eventProcRet, which sets eventID and recogAllElems just before
 * fireEvent reads them. stop clears runFlag, stops the engine and joins the thread, so start and
 * stop must bracket use. Recognizer ids and the current id come back the same way, through native
 * callbacks that write fields the public getters then return.
 */
package org.sytevan.deviceIO.speech.SAPI5;

import java.util.Vector;

public class SAPISpeechRecognizer extends SAPIBase implements Runnable {
    static {
        // Loads the sapiSR native library before any native method is used, and runs coInitialize
        // only when the inherited coInitFlag is still false.
        System.loadLibrary("sapiSR");
        if(!coInitFlag) { coInitialize(); }
    }
    /**
     * Engine modes passed straight to createInstanceN; the no-argument and id-only constructors
     * use RECOG_IN_PROC.
     */
    public static final int RECOG_IN_PROC = 1;
    public static final int RECOG_SHARED  = 2;

    /**
     * Native engine handle; 0 makes start and stop return without acting.
     */
    private int ptr;
    private Thread thread;
    private Vector ls;
    private volatile boolean runFlag;

    /**
     * Separator placed between phrases in recogAllElems; fireEvent splits on exact equality with
     * it.
     */
    private static final String PHRASE_TOKEN = "\n";

    /**
     * Ids as written into eventID by eventProcRet; fireEvent maps each to a SAPISpeechRecogEvent
     * with the same number, and _NONE means there is no event to deliver.
     */
    private static final int _END_SR_STREAM = 1;
    private static final int _SOUND_START   = 2;
    private static final int _SOUND_END     = 3;
    private static final int _PHRASE_START  = 4;
    private static final int _RECOGNITION   = 5;
    private static final int _HYPOTHESIS    = 6;
    private static final int _SR_BOOKMARK   = 7;
    private static final int _PROPERTY_NUM_CHANGE  = 8;
    private static final int _PROPERTY_STRING_CHANGE = 9;
    private static final int _FALSE_RECOGNITION = 10;
    private static final int _INTERFERENCE      = 11;
    private static final int _REQUEST_UI        = 12;
    private static final int _RECO_STATE_CHANGE = 13;
    private static final int _ADAPTATION        = 14;
    private static final int _START_SR_STREAM   = 15;
    private static final int _RECO_OTHER_CONTEXT= 16;
    private static final int _SR_AUDIO_LEVEL    = 17;
    private static final int _SR_PRIVATE        = 18;
    private static final int _NONE   = 19;

    /**
     * Written by eventProcRet during eventLoopN and read by fireEvent right after, both on the
     * recognition thread.
     */
    private int eventID;
    private String[] recogAllElems;
    private String   curRecogId;
    private static String[] _recogIdEnum;
    private static boolean debugOn = true;


    /**
     * Synchronized because the native call hands its result back through the shared static
     * _recogIdEnum via enumRet; a false result throws instead of returning the array.
     */
    public static synchronized String[] getRecognizerIdEnumeration() {
        if(!getRecognizerIdEnumerationN()) {
            throw new SAPIException("Can not enumerate Recognizer");
        }
        return _recogIdEnum;
    }
    public SAPISpeechRecognizer() {
        this(RECOG_IN_PROC, null);
    }
    public SAPISpeechRecognizer(int recogType) {
        this(recogType, null);
    }
    public SAPISpeechRecognizer(String recogId) {
        this(RECOG_IN_PROC,recogId);
    }
    public SAPISpeechRecognizer(int recogType, String recogId) {
        // A zero handle throws, so a constructed instance holds a nonzero ptr.
        ptr = createInstanceN(recogType,recogId);
        if(ptr==0) {
            throw new SAPIException("Can not initialize SpeechRecognition engine");
        }
        thread = null;
        ls     = new Vector(10);
    }
    public void addSAPISpeechRecogListener(SAPISpeechRecogListener l) {
        // Null listeners are ignored so fireEvent never calls through null; the same listener
        // added twice is notified twice.
        if(l != null) ls.add(l);
    }
    public void removeSAPISpeechRecogListener(SAPISpeechRecogListener l) {
        ls.remove(l);
    }
    public void setGetAltPhrase(boolean flag) {
        if(!setGetAltPhraseN(ptr,flag)) {
            throw new SAPIException("Not supported");
        }
    }
    public synchronized void start()
    {
        // Returns if already running or if there is no engine. If startN fails, the exception is
        // thrown before runFlag is set, so isStarted stays false.
        if(runFlag||ptr==0) return;
        if(startN(ptr) == false) {
            throw new SAPIException("Can not start Recognizer");
        }
        runFlag = true;
        // stop nulls the thread after joining, so each start gets a fresh Thread, since a Thread
        // object can be started only once.
        if(thread==null) {
            thread = new Thread(this);
        }
        thread.start();
        dprint("Recognition is started.");
    }
    public synchronized void stop() {
        if(runFlag==false||ptr==0) return;
        // runFlag is cleared before stopN so the run loop exits once eventLoopN returns, letting
        // join complete.
        runFlag = false;
        stopN(ptr);

	try {
	    thread.join();		
	} catch(InterruptedException e) {
	    e.printStackTrace(System.out);
	}
        thread = null;
        dprint("Recognition is stopped.");
    }
    public boolean isStarted() {
        return runFlag;
    }
    public void run() {
        dprint("Thread Started.");
        // runFlag is volatile, so this sees stop clear it without taking the lock start and stop
        // write it under.
        while(runFlag) {
            // Cleared on each pass so that a recognition event with no new elements cannot reuse
            // the phrase list of an earlier event.
            recogAllElems = null;
            if(eventLoopN(ptr)) {
                fireEvent();
            }
        }
        dprint("Thread run() exit");
    }
    public void setRecognizerId(String recogId) {
        // The recognizer is stopped before switching and is not restarted; callers must call start
        // again.
        stop();
        if(setRecognizerIdN(ptr,recogId)==false) {
            throw new SAPIException("Can not set Recognizer["+recogId+"]");
        }
    }
    public synchronized String getRecognizerId() {
        // The native call reports the id through curRecogIdRet, which sets curRecogId before it is
        // returned.
        if(getRecognizerIdN(ptr)==false) {
            throw new SAPIException("Can not get Current Recognizer");
        }
        return curRecogId;
    }
    protected void fireEvent() {

        // With no listeners the phrase parsing below is skipped as well.
        if(ls.size()==0   ||
           eventID==_NONE) {
            return;
        }

        SAPISpeechRecogEvent ev = null;
        switch(eventID) {
        case _END_SR_STREAM:
            ev = new SAPISpeechRecogEvent(this,1);
            break;
        case _SOUND_START:
            ev = new SAPISpeechRecogEvent(this,2);
            break;
        case _SOUND_END:
            ev = new SAPISpeechRecogEvent(this,3);
            break;
        case _PHRASE_START:
            ev = new SAPISpeechRecogEvent(this,4);
            break;
        case _RECOGNITION:
            {
                //set rPhrase and altPhrases
                if(recogAllElems==null)
                    break;
                SAPIPhrase rPhrase = null;
                Vector altPhVec = new Vector(20);
                Vector phv = new Vector(10);
                // Groups the elements between separators. The first non-empty group becomes the
                // recognized phrase and later groups become alternates. Empty groups from adjacent
                // separators are skipped, and elements after the last separator are dropped. For
                // example, hello, world, separator, yellow, world, separator gives rPhrase hello
                // world and one alternate, yellow world.
                for(int i=0;i<recogAllElems.length;i++) {
                    if(recogAllElems[i].equals(PHRASE_TOKEN)) { //phrase boundary
                        if(phv.size()==0) {phv.clear(); continue; }
                        String[] phs = new String[phv.size()];
                        for(int j=0;j<phv.size();j++) { phs[j] = (String)phv.get(j); }
                        phv.clear();
                        if(rPhrase==null) {
                            rPhrase = new SAPIPhrase(phs);
                        } else {
                            altPhVec.add(new SAPIPhrase(phs));
                        }
                    } else {
                        phv.add(recogAllElems[i]);
                    }
                }
                // altPhrases stays null rather than empty when there are no alternates.
                SAPIPhrase[] altPhrases = null;
                if(altPhVec.size()!=0) {
                    altPhrases = new SAPIPhrase[altPhVec.size()];
                    for(int i=0;i<altPhrases.length;i++) {
                        altPhrases[i] = (SAPIPhrase)altPhVec.get(i);
                    }
                }
                ev = new SAPISpeechRecogEvent(this,5,rPhrase,altPhrases);
                break;
            }
        case _HYPOTHESIS:
            ev = new SAPISpeechRecogEvent(this,6);
            break;
        case _SR_BOOKMARK:
            ev = new SAPISpeechRecogEvent(this,7);
            break;
        case _PROPERTY_NUM_CHANGE:
            ev = new SAPISpeechRecogEvent(this,8);
            break;
        case _PROPERTY_STRING_CHANGE:
            ev = new SAPISpeechRecogEvent(this,9);
            break;
        case _FALSE_RECOGNITION:
            ev = new SAPISpeechRecogEvent(this,10);
            break;
        case _INTERFERENCE:
            ev = new SAPISpeechRecogEvent(this,11);
            break;
        case _REQUEST_UI:
            ev = new SAPISpeechRecogEvent(this,12);
            break;
        case _RECO_STATE_CHANGE:
            ev = new SAPISpeechRecogEvent(this,13);
            break;
        case _ADAPTATION:
            ev = new SAPISpeechRecogEvent(this,14);
            break;
        case _START_SR_STREAM:
            ev = new SAPISpeechRecogEvent(this,15);
            break;
        case _RECO_OTHER_CONTEXT:
            ev = new SAPISpeechRecogEvent(this,16);
            break;
        case _SR_AUDIO_LEVEL:
            ev = new SAPISpeechRecogEvent(this,17);
            break;
        case _SR_PRIVATE:
            ev = new SAPISpeechRecogEvent(this,18);
            break;
        default:
            return;
        }
        if(ev==null)
            return;
        // Listeners run on the recognition thread in the order they were added, and the next
        // eventLoopN call waits until they all return.
        for(int i=0;i<ls.size();i++) {
            SAPISpeechRecogListener l = (SAPISpeechRecogListener)ls.get(i);
            l.speechRecogEventNotified(ev);
        }
    }

    //enumRet called from native code
    private static void enumRet(String[] recogIdEnum) {
        // getRecognizerIdEnumeration returns whatever this stores during its native call.
        _recogIdEnum = recogIdEnum;
    }
    //eventProcRet called from native code
    private void eventProcRet(int id, String[] allElems) {
        // Both fields are replaced together for each event, and fireEvent then reads them.
        eventID  = id;
        recogAllElems = allElems;
    }
    //curRecogIdRet called from native code
    private void curRecogIdRet(String curRecogId) {
        this.curRecogId = curRecogId;
    }

    //functions are implemented in native code
    private native static boolean getRecognizerIdEnumerationN();
    /**
     * The int returned is the engine handle passed as ptr to every other native method.
     */
    private native        int     createInstanceN(int recogType, String recogId);
    private native        boolean setGetAltPhraseN(int ptr, boolean flag);
    private native        boolean startN(int ptr);
    private native        boolean stopN(int ptr);
    private native        boolean eventLoopN(int ptr);
    private native        boolean setRecognizerIdN(int ptr, String recogId);
    private native        boolean getRecognizerIdN(int ptr);

    private void  dprint(String message) {
        // debugOn starts true and nothing here changes it, so messages go to standard output with
        // the class prefix.
        if(debugOn)
            System.out.println("SAPISpeechRecognizer::"+message);
    }
}
