/*
 * Wraps a native text-to-speech engine, held as an int handle, and relays its events to
 * SAPITextToSpeechListener objects. start begins the engine and a thread whose run loop calls
 * eventLoopN. The native side reports each event through eventProcRet, after which fireEvent
 * translates the native id into a SAPITextToSpeechEvent constant and notifies the listeners. speak
 * does nothing until start has been called, and stop clears runFlag, stops the engine and joins
 * the thread. Volume, rate and voice settings pass straight to native calls, with out-of-range
 * volume and rate clamped first.
 */
package org.sytevan.deviceIO.speech.SAPI5;

import java.util.Vector;

public class SAPITextToSpeech extends SAPIBase implements Runnable {
    static {
        // Loads the sapiTTS library and runs coInitialize only when the inherited coInitFlag is
        // false.
        System.loadLibrary("sapiTTS");
        if(!coInitFlag) {coInitialize();}
    }

    private int ptr;
    private Thread thread;
    private Vector ls;
    private boolean runFlag;

    /**
     * Native ids whose numbers do not all equal the public SAPITextToSpeechEvent constants: native
     * 4 is TTS_BOOKMARK, which is 8 there, so fireEvent maps them by name.
     */
    private static final int _START_INPUT_STREAM = 1;
    private static final int _END_INPUT_STREAM   = 2;
    private static final int _VOICE_CHANGE       = 3;
    private static final int _TTS_BOOKMARK       = 4;
    private static final int _WORD_BOUNDARY      = 5;
    private static final int _PHONEME            = 6;
    private static final int _VISEME             = 7;
    private static final int _SENTENCE_BOUNDARY  = 8;
    private static final int _TTS_AUDIO_LEVEL    = 9;
    private static final int _TTS_PRIVATE        = 10;
    private static final int _NONE  = 11;

    private int eventID;
    private Object data;
    private String curVoiceId;
    private static String[] _voiceIdEnum;
    private static boolean debugOn = true;

    //------public functions-------
    public static synchronized String[] getVoiceIdEnumeration() {
	if(getVoiceIdEnumerationN()==false) {
	    throw new SAPIException("Can not enumerate Voices");
	}
	return _voiceIdEnum;
    }
    
    public SAPITextToSpeech() {
	this(null);
    }
    public SAPITextToSpeech(String voiceId) {

	// voiceId is passed through unchanged, null from the no-argument constructor; a zero handle
	// throws, so a constructed instance has a nonzero ptr.
	ptr = createInstanceN(voiceId);
	if(ptr==0) {
	    throw new SAPIException("Can not initialize TTS Engine");
	}
	thread = null;
	ls     = new Vector(10);
    }
    public void addSAPITextToSpeechListener(SAPITextToSpeechListener l) {
        if(l != null)
            ls.add(l);
    }
    
    public void removeSAPITextToSpeechListener(SAPITextToSpeechListener l) {
        if(l != null)
            ls.remove(l);
    }
	public synchronized void start() {

        // startN returns nothing, so runFlag is set without checking that the engine started.
        if(runFlag)
            return;
        runFlag = true;
        // stop nulls the field, so a new Thread is made after each stop, since a Thread can be
        // started only once.
        if(thread==null)
            thread = new Thread(this);
        startN(ptr);
        thread.start();
        dprint("TTS is started.");
    }
    public synchronized void stop() {

        if(runFlag==false)
            return;
        // Cleared before stopN so the run loop ends once eventLoopN returns and join can finish.
        runFlag = false;
        stopN(ptr);
		try	{
            thread.join();
		} catch(InterruptedException e) {
		    e.printStackTrace(System.out);
		}
        thread = null;
        dprint("TTS is stopped.");
    }
    public boolean isStarted() {
        return runFlag;
    }
    public void run() {
        dprint("Thread Started.");
        while(runFlag) {            
            if(eventLoopN(ptr)) {
                fireEvent();
            }
        }
        dprint("Thread run() exit");
    }
    /**
     * set Volume (clamped to 0..100)
     */
    public void setVolume(short volume) {
        // For example, 150 is sent as 100 and -5 as 0.
        if(volume < 0)
            volume = 0;
        else if(100 < volume)
            volume = 100;
        if(setVolumeN(ptr,volume)==false) {
            throw new SAPIException("Can not set Volume");
        }
    }
    public short getVolume() {
        short vol = getVolumeN(ptr);
        // -1 is the native failure value and becomes an exception.
        if(vol==-1) {
            throw new SAPIException("Can not get Volume");
        }
        return vol;
    }
    public void setRate(int rateAdjust) {
        // Clamped to -10..10, so 25 is sent as 10; the int widens to the long that the native call
        // takes.
        if(rateAdjust < -10)
            rateAdjust = -10;
        else if(10 < rateAdjust)
            rateAdjust = 10;

        if(setRateN(ptr,rateAdjust)==false) {
            throw new SAPIException("Can not set Rate");
        }
    }
    public long getRate() {
        long rate = getRateN(ptr);
        // -100 marks a native failure, outside the -10..10 range that setRate sends.
        if(rate==-100) {
            throw new SAPIException("Can not get Rate");
        }
        return rate;
    }
    public void setVoiceId(String voiceId) {
        if(setVoiceIdN(ptr,voiceId)==false) {
            throw new SAPIException("Can not set Voice["+voiceId+"]");
        }
    }
    public synchronized String getVoiceId() {
        // The native call reports the voice through curVoiceIdRet, which sets curVoiceId before it
        // is returned.
        if(getVoiceIdN(ptr)==false) {
            throw new SAPIException("Can not get Current Voice");
        }
        return curVoiceId;
    }
    public void speak(String text) {
        // Text passed before start is dropped silently, with no exception.
        if(!runFlag)
            return;
        if(speakN(ptr,text)==false) {
            throw new SAPIException("Can not speak");
        }
    }
    public void becomeSilent() {
        // Unlike speak, this is sent to the engine whether or not start was called.
        if(becomeSilentN(ptr)==false) {
            throw new SAPIException("Can not be silent");
        }
    }

    protected void fireEvent() {
        // Returns early when there are no listeners or the id is _NONE; an unknown id reaches the
        // default branch, which also sends nothing.
        if(ls.size()==0) return;
        if(eventID==_NONE)     {
            return;
        }

        SAPITextToSpeechEvent ev = null;
        switch(eventID) {
        case _START_INPUT_STREAM:            
            ev = new SAPITextToSpeechEvent(this,SAPITextToSpeechEvent.START_INPUT_STREAM);

            break;

        case _END_INPUT_STREAM:
            ev = new SAPITextToSpeechEvent(this,SAPITextToSpeechEvent.END_INPUT_STREAM);

            break;

        case _VOICE_CHANGE:

            ev = new SAPITextToSpeechEvent(this,SAPITextToSpeechEvent.VOICE_CHANGE);

            break;

        case _TTS_BOOKMARK:
            ev = new SAPITextToSpeechEvent(this,SAPITextToSpeechEvent.TTS_BOOKMARK);

            break;

        case _WORD_BOUNDARY:
            ev = new SAPITextToSpeechEvent(this,SAPITextToSpeechEvent.WORD_BOUNDARY);

            break;

        case _PHONEME:
            ev = new SAPITextToSpeechEvent(this,SAPITextToSpeechEvent.PHONEME);
            break;

        case _VISEME:
            ev = new SAPITextToSpeechEvent(this,SAPITextToSpeechEvent.VISEME);
            break;

        case _SENTENCE_BOUNDARY:
            ev = new SAPITextToSpeechEvent(this,SAPITextToSpeechEvent.SENTENCE_BOUNDARY);
            break;

        case _TTS_AUDIO_LEVEL:
            ev = new SAPITextToSpeechEvent(this,SAPITextToSpeechEvent.TTS_AUDIO_LEVEL);
            break;

        case _TTS_PRIVATE:
            ev = new SAPITextToSpeechEvent(this,SAPITextToSpeechEvent.TTS_PRIVATE);
            break;

        default:
            ev = null;
            break;
        }
        if(ev==null)
            return;
        // Listeners run on the TTS thread in the order they were added, before the next eventLoopN
        // call.
        for(int i=0;i<ls.size();i++) {
            SAPITextToSpeechListener l = (SAPITextToSpeechListener)ls.get(i);
            l.textToSpeechEventNotified(ev);
        }

    }

    //enumRet called from native code
    private static void enumRet(String[] voiceIdEnum) {
        _voiceIdEnum = voiceIdEnum;
    }
    //eventProcRet called from native code
    private void eventProcRet(int id, Object data) {
        // Set by the native side during eventLoopN, just before run calls fireEvent to read
        // eventID.
        eventID   = id;
        this.data = data;
    }
    //curVoiceIdRet called from native code
    private void curVoiceIdRet(String curVoiceId) {
        this.curVoiceId = curVoiceId;
    }

    //functions are implemented in native code
    private native    static boolean  getVoiceIdEnumerationN();
    /**
     * Returns the engine handle that every other native method takes as ptr.
     */
    private native        int     createInstanceN(String voiceId);
    private native        void    startN(int ptr);
    private native        void    stopN(int ptr);
    private native        boolean eventLoopN(int ptr);
    private native        boolean setVolumeN(int ptr,short volume);
    private native        short   getVolumeN(int ptr);
    private native        boolean setRateN(int ptr, long rate);
    private native        long    getRateN(int ptr);
    private native        boolean setVoiceIdN(int ptr,String voiceId);
    private native        boolean getVoiceIdN(int ptr);
    private native        boolean speakN(int ptr, String text);
    private native        boolean becomeSilentN(int ptr);

    private void  dprint(String message) {
        // debugOn starts true and nothing here changes it, so messages go to standard output.
        if(debugOn)
            System.out.println("SAPITextToSpeech::"+message);
    }
}
