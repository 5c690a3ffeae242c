/*
 * Server-side skeleton for text-to-speech notices. The ORB passes each incoming call to _invoke,
 * which looks up the operation name in a static table, decodes the arguments, calls one of three
 * abstract methods that a subclass implements and then returns an empty reply.
 */
package org.sytevan.deviceIO.IO;

import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.CompletionStatus;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;

public abstract class _TextToSpeechDeviceNoticeImplBase
        extends ObjectImpl
        implements TextToSpeechDeviceNotice, InvokeHandler
{

    /**
     * Maps each operation name to a case index. Keep these indices in line with the switch labels
     * below.
     */
    private static java.util.Hashtable _methods = new java.util.Hashtable();
    static
    {
        _methods.put("textToSpeechDeviceDataNotice", new Integer(0));
        _methods.put("voiceIDDataNotice", new Integer(1));
        _methods.put("propertyNotice", new Integer(2));
    }
    public OutputStream _invoke(String method, InputStream _input, ResponseHandler handler)
    {
        java.lang.Integer opIndex = (java.lang.Integer)_methods.get(method);
        // An unregistered name fails with BAD_OPERATION, minor code 0 and a completion status of
        // maybe.
        if(opIndex == null)
            throw new BAD_OPERATION(0, CompletionStatus.COMPLETED_MAYBE);
        OutputStream _out = null;
        switch(opIndex.intValue())
        {
        case 0: // textToSpeechDeviceDataNotice
        {
            // Decoded with the same helper that the notice stub uses to write it.
            TextToSpeechDeviceData deviceData = TextToSpeechDeviceDataHelper.read(_input);
            textToSpeechDeviceDataNotice(deviceData);
            // The reply is built after the servant call, so a thrown exception skips the normal
            // reply.
            _out = handler.createReply();
            break;
        }
        case 1: // voiceIDDataNotice
        {
            IDData voiceIDData = IDDataHelper.read(_input);
            voiceIDDataNotice(voiceIDData);
            _out = handler.createReply();
            break;
        }
        case 2: // propertyNotice
        {
            // The name comes before the value, which matches the stub's write order.
            String propertyName = _input.read_string();
            String propertyValue = _input.read_string();
            propertyNotice(propertyName, propertyValue);
            _out = handler.createReply();
            break;
        }
        default:
            throw new BAD_OPERATION(0, CompletionStatus.COMPLETED_MAYBE);
        }
        return _out;
    }

    private static String[] __ids = {
        "IDL:IO/TextToSpeechDeviceNotice:1.0", "IDL:DeviceNoticeBase:1.0"    };

    public String[] _ids()
    {
        // Hands out the shared static array, not a copy.
        return __ids;
    }

    public abstract void voiceIDDataNotice(IDData voiceIDData);

    public abstract void textToSpeechDeviceDataNotice(TextToSpeechDeviceData deviceData);

    public abstract void propertyNotice(String propertyName, String propertyValue);

}
