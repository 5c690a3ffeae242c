/*
 * Server-side skeleton for text-to-speech requests. It maps seven operation names to handlers,
 * decodes each call's arguments from the incoming stream and invokes the matching abstract method,
 * which a concrete servant supplies. Every operation is void, so the reply created after the call
 * carries no data. Names outside the table raise BAD_OPERATION.
 */
package org.sytevan.deviceIO.IO;

import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.CompletionStatus;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;

public abstract class _TextToSpeechDeviceRequestImplBase
        extends ObjectImpl
        implements TextToSpeechDeviceRequest, InvokeHandler
{

    /**
     * Holds one index per operation name. willUse, setProperty and requestProperty use the same
     * indices, 4 to 6, as in the speech-recognizer request skeleton, but each table only has to
     * agree with its own switch.
     */
    private static java.util.Hashtable _methods = new java.util.Hashtable();
    static
    {
        _methods.put("enumerateVoiceIDData", new Integer(0));
        _methods.put("speakText", new Integer(1));
        _methods.put("becomeSilent", new Integer(2));
        _methods.put("setVoiceID", new Integer(3));
        _methods.put("willUse", new Integer(4));
        _methods.put("setProperty", new Integer(5));
        _methods.put("requestProperty", new Integer(6));
    }
    public OutputStream _invoke(String method, InputStream _input, ResponseHandler handler)
    {
        // For example, "becomeSilent" yields 2, which reads nothing from the stream and calls
        // becomeSilent directly.
        java.lang.Integer opIndex = (java.lang.Integer)_methods.get(method);
        if(opIndex == null)
            throw new BAD_OPERATION(0, CompletionStatus.COMPLETED_MAYBE);
        OutputStream _out = null;
        switch(opIndex.intValue())
        {
        case 0: // enumerateVoiceIDData
            enumerateVoiceIDData();
            _out = handler.createReply();
            break;
        case 1: // speakText
        {
            // The text to speak arrives as one CORBA string written by the client stub.
            String text = _input.read_string();
            speakText(text);
            _out = handler.createReply();
            break;
        }
        case 2: // becomeSilent
            becomeSilent();
            _out = handler.createReply();
            break;
        case 3: // setVoiceID
        {
            String voiceID = _input.read_string();
            setVoiceID(voiceID);
            _out = handler.createReply();
            break;
        }
        case 4: // willUse
        {
            // Uses the InMilliSecond typedef helper to read the period.
            long usePeriod = InMilliSecondHelper.read(_input);
            willUse(usePeriod);
            _out = handler.createReply();
            break;
        }
        case 5: // setProperty
        {
            String propertyName = _input.read_string();
            String propertyValue = _input.read_string();
            setProperty(propertyName, propertyValue);
            _out = handler.createReply();
            break;
        }
        case 6: // requestProperty
        {
            String propertyName = _input.read_string();
            requestProperty(propertyName);
            _out = handler.createReply();
            break;
        }
        default:
            // Reached only if the table holds an index that has no case here.
            throw new BAD_OPERATION(0, CompletionStatus.COMPLETED_MAYBE);
        }
        return _out;
    }

    private static String[] __ids = {
        "IDL:IO/TextToSpeechDeviceRequest:1.0", "IDL:DeviceRequestBase:1.0"    };

    public String[] _ids()
    {
        // Returns the shared array, so callers must not change it.
        return __ids;
    }

    /**
     * These are the abstract servant methods that _invoke calls with already-decoded arguments.
     */
    public abstract void setVoiceID(String voiceID);

    public abstract void becomeSilent();

    public abstract void speakText(String text);

    public abstract void enumerateVoiceIDData();

    public abstract void requestProperty(String propertyName);

    public abstract void setProperty(String propertyName, String propertyValue);

    public abstract void willUse(long usePeriod);

}
