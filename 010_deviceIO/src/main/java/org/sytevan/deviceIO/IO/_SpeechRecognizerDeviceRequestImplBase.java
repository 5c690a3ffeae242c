/*
 * Server-side skeleton that receives speech-recognizer request calls and hands them to abstract
 * methods that a concrete servant implements. The ORB calls _invoke with the operation name and
 * the argument stream. The name is mapped through a static table to a case, which decodes the
 * arguments in the order the client stub wrote them, calls the servant and returns an empty reply.
 * Names that are not in the table raise BAD_OPERATION.
 */
package org.sytevan.deviceIO.IO;

import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.CompletionStatus;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;

public abstract class _SpeechRecognizerDeviceRequestImplBase
        extends ObjectImpl
        implements SpeechRecognizerDeviceRequest, InvokeHandler
{

    /**
     * Maps each operation name to its case label in _invoke. The indices here and the switch cases
     * must stay in step, or calls will reach the wrong method or fall into the default branch.
     */
    private static java.util.Hashtable _methods = new java.util.Hashtable();
    static
    {
        _methods.put("enumerateRecognizerIDData", new Integer(0));
        _methods.put("requestMaximumAlternativeCount", new Integer(1));
        _methods.put("setRecognizerID", new Integer(2));
        _methods.put("setMaximumAlternativeCount", new Integer(3));
        _methods.put("willUse", new Integer(4));
        _methods.put("setProperty", new Integer(5));
        _methods.put("requestProperty", new Integer(6));
    }
    public OutputStream _invoke(String method, InputStream _input, ResponseHandler handler)
    {
        // Example: "setProperty" maps to 5, so two strings are read as the name and the value
        // before setProperty runs.
        java.lang.Integer opIndex = (java.lang.Integer)_methods.get(method);
        // COMPLETED_MAYBE with minor code 0 tells the caller that it cannot assume the operation
        // did not run.
        if(opIndex == null)
            throw new BAD_OPERATION(0, CompletionStatus.COMPLETED_MAYBE);
        OutputStream _out = null;
        switch(opIndex.intValue())
        {
        case 0: // enumerateRecognizerIDData
            enumerateRecognizerIDData();
            // The reply is created only after the servant returns, so an exception from the
            // servant propagates to the ORB instead of producing a normal reply. Void operations
            // write nothing into the reply.
            _out = handler.createReply();
            break;
        case 1: // requestMaximumAlternativeCount
            requestMaximumAlternativeCount();
            _out = handler.createReply();
            break;
        case 2: // setRecognizerID
        {
            String recognizerID = _input.read_string();
            setRecognizerID(recognizerID);
            _out = handler.createReply();
            break;
        }
        case 3: // setMaximumAlternativeCount
        {
            // read_long decodes the 32-bit value that the stub wrote with write_long.
            int altMaxCnt = _input.read_long();
            setMaximumAlternativeCount(altMaxCnt);
            _out = handler.createReply();
            break;
        }
        case 4: // willUse
        {
            // Decoded through the same typedef helper that the stub uses to encode it.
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
            throw new BAD_OPERATION(0, CompletionStatus.COMPLETED_MAYBE);
        }
        return _out;
    }

    private static String[] __ids = {
        "IDL:IO/SpeechRecognizerDeviceRequest:1.0", "IDL:DeviceRequestBase:1.0"    };

    public String[] _ids()
    {
        // Returns the static array itself, not a copy, so callers must not modify it.
        return __ids;
    }

    /**
     * These are the servant operations called from _invoke. Implementations receive arguments that
     * are already decoded and return nothing to the caller.
     */
    public abstract void setMaximumAlternativeCount(int altMaxCnt);

    public abstract void setRecognizerID(String recognizerID);

    public abstract void requestMaximumAlternativeCount();

    public abstract void enumerateRecognizerIDData();

    public abstract void requestProperty(String propertyName);

    public abstract void setProperty(String propertyName, String propertyValue);

    public abstract void willUse(long usePeriod);

}
