/*
 * Client-side proxy for the speech-recognizer request interface. Each of its seven operations
 * becomes a two-way CORBA request named after the method, with its arguments written in the order
 * the skeleton's _invoke reads them. All calls go through the delegate held by the ObjectImpl
 * base, and the replies carry no data. Application exceptions surface as MARSHAL, a remarshal
 * signal repeats the call, and the reply stream is released in every case. Serialization keeps
 * only the stringified object reference.
 */
package org.sytevan.deviceIO.IO;

import org.omg.CORBA.MARSHAL;
import org.omg.CORBA.ORB;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.Delegate;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.RemarshalException;

public class _SpeechRecognizerDeviceRequestStub
        extends ObjectImpl
        implements SpeechRecognizerDeviceRequest
{


    /**
     * The delegate stays unset until _set_delegate is called, and every remote call needs it.
     */
    public _SpeechRecognizerDeviceRequestStub()
    {
        super();
    }

    /**
     * Stores the given delegate so the stub can issue calls immediately.
     */
    public _SpeechRecognizerDeviceRequestStub(Delegate delegate)
    {
        super();
        _set_delegate(delegate);
    }

    public void enumerateRecognizerIDData()
    {
        InputStream _in = null;
        try {
                // No arguments follow the operation name, and the method returns nothing, so the
                // call only signals the remote side.
                OutputStream _out = _request("enumerateRecognizerIDData", true);
                // Waits for the reply, because the request was opened with responseExpected set to
                // true.
                _in = _invoke(_out);
                return;

        } catch(ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _id = _ex.getId();
            // No user exceptions are declared, so an application exception is unexpected and is
            // reported as MARSHAL with its repository id.
            throw new MARSHAL(_id);
        } catch(RemarshalException _rm) {
                // Sends the call again by re-entering the method, which opens a fresh request.
                // Each further RemarshalException adds another nested call.
                enumerateRecognizerIDData();
        } finally {
            // Releases the reply stream whether the call returned, threw or was retried. _in may
            // still be null at this point.
            _releaseReply(_in);
        }
    }

    public void requestMaximumAlternativeCount()
    {
        InputStream _in = null;
        try {
                OutputStream _out = _request("requestMaximumAlternativeCount", true);
                _in = _invoke(_out);
                return;

        } catch(ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _id = _ex.getId();
            throw new MARSHAL(_id);
        } catch(RemarshalException _rm) {
                requestMaximumAlternativeCount();
        } finally {
            _releaseReply(_in);
        }
    }

    public void setRecognizerID(String recognizerID)
    {
        InputStream _in = null;
        try {
                OutputStream _out = _request("setRecognizerID", true);
                // Written as a CORBA string, which the skeleton reads back with read_string.
                _out.write_string(recognizerID);
                _in = _invoke(_out);
                return;

        } catch(ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _id = _ex.getId();
            throw new MARSHAL(_id);
        } catch(RemarshalException _rm) {
                setRecognizerID(recognizerID);
        } finally {
            _releaseReply(_in);
        }
    }

    public void setMaximumAlternativeCount(int altMaxCnt)
    {
        InputStream _in = null;
        try {
                OutputStream _out = _request("setMaximumAlternativeCount", true);
                // Sent as a 32-bit CORBA long, which the server decodes with read_long.
                _out.write_long(altMaxCnt);
                _in = _invoke(_out);
                return;

        } catch(ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _id = _ex.getId();
            throw new MARSHAL(_id);
        } catch(RemarshalException _rm) {
                setMaximumAlternativeCount(altMaxCnt);
        } finally {
            _releaseReply(_in);
        }
    }

    public void willUse(long usePeriod)
    {
        InputStream _in = null;
        try {
                OutputStream _out = _request("willUse", true);
                // The encoding is left to the InMilliSecond helper, and the skeleton uses that
                // helper's read counterpart for willUse.
                InMilliSecondHelper.write(_out,usePeriod);
                _in = _invoke(_out);
                return;

        } catch(ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _id = _ex.getId();
            throw new MARSHAL(_id);
        } catch(RemarshalException _rm) {
                willUse(usePeriod        );
        } finally {
            _releaseReply(_in);
        }
    }

    public void setProperty(String propertyName, String propertyValue)
    {
        InputStream _in = null;
        try {
                OutputStream _out = _request("setProperty", true);
                // Order matters here: the skeleton reads the name first, then the value.
                _out.write_string(propertyName);
                _out.write_string(propertyValue);
                _in = _invoke(_out);
                return;

        } catch(ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _id = _ex.getId();
            throw new MARSHAL(_id);
        } catch(RemarshalException _rm) {
                setProperty(propertyName, 
                propertyValue);
        } finally {
            _releaseReply(_in);
        }
    }

    public void requestProperty(String propertyName)
    {
        InputStream _in = null;
        try {
                OutputStream _out = _request("requestProperty", true);
                // Only the property name is sent, and the call returns nothing.
                _out.write_string(propertyName);
                _in = _invoke(_out);
                return;

        } catch(ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _id = _ex.getId();
            throw new MARSHAL(_id);
        } catch(RemarshalException _rm) {
                requestProperty(propertyName);
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * These are the same repository ids as in the request skeleton, with the most specific
     * interface first.
     */
    private static String[] __ids = {
        "IDL:IO/SpeechRecognizerDeviceRequest:1.0", "IDL:DeviceRequestBase:1.0"    };

    public String[] _ids()
    {
        // Returns a copy, which leaves the shared static array untouched.
        return (String[])__ids.clone();
    }

    /**
     * Reverses writeObject: it reads the UTF string, converts it to an object reference and takes
     * over that reference's delegate.
     */
    private void readObject(java.io.ObjectInputStream s)
    {
        try {
            String str = s.readUTF();
            org.omg.CORBA.Object obj = ORB.init((String[]) null, null).string_to_object(str);
            org.omg.CORBA.portable.Delegate delegate = 
                ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
            _set_delegate(delegate);
        } catch(java.io.IOException e) {
        }
    }

    private void writeObject(java.io.ObjectOutputStream s)
    {
        try {
            // Writes the reference as a UTF string so the stub can be rebuilt in another process.
            String str = ORB.init((String[]) null, null).object_to_string(this);
            s.writeUTF(str);
        } catch(java.io.IOException e) {
        }
    }

}
