/*
 * Client-side proxy that forwards four speech-recognizer notice calls to a remote object over
 * CORBA. Each method opens a two-way request named after the operation, writes its arguments onto
 * the request stream in a fixed order, invokes it and then ignores the empty reply. Every call
 * goes through the delegate held by the ObjectImpl base. An application exception reply is turned
 * into a MARSHAL error, a remarshal signal re-runs the whole call, and the reply stream is
 * released on every exit. Java serialization stores the stub as a stringified object reference.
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

public class _SpeechRecognizerDeviceNoticeStub
        extends ObjectImpl
        implements SpeechRecognizerDeviceNotice
{


    /**
     * Leaves the delegate unset, so one must be supplied with _set_delegate before any remote
     * call.
     */
    public _SpeechRecognizerDeviceNoticeStub()
    {
        super();
    }

    /**
     * Binds the stub to an existing delegate so calls can be made right away.
     */
    public _SpeechRecognizerDeviceNoticeStub(Delegate delegate)
    {
        super();
        _set_delegate(delegate);
    }

    public void speechRecognizerDeviceDataNotice(SpeechRecognizerDeviceData deviceData)
    {
        InputStream _in = null;
        try {
                // The true flag asks for a reply, so the call waits in _invoke until the remote
                // side has handled the notice.
                OutputStream _out = _request("speechRecognizerDeviceDataNotice", true);
                // The helper encodes the structure, and the receiving side must decode it with the
                // matching helper read.
                SpeechRecognizerDeviceDataHelper.write(_out,deviceData);
                _in = _invoke(_out);
                return;

        } catch(ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _id = _ex.getId();
            // The operation declares no user exceptions, so any application exception reply is
            // reported as a MARSHAL error that carries the received repository id.
            throw new MARSHAL(_id);
        } catch(RemarshalException _rm) {
                // A remarshal signal means the ORB wants the call sent again. Re-entering the
                // method builds and sends a fresh request from scratch.
                speechRecognizerDeviceDataNotice(deviceData        );
        } finally {
            // Runs on every exit path, including when _in is still null because _invoke never
            // returned.
            _releaseReply(_in);
        }
    }

    public void recognizerIDDataNotice(IDData recognizerID)
    {
        InputStream _in = null;
        try {
                OutputStream _out = _request("recognizerIDDataNotice", true);
                IDDataHelper.write(_out,recognizerID);
                _in = _invoke(_out);
                return;

        } catch(ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _id = _ex.getId();
            throw new MARSHAL(_id);
        } catch(RemarshalException _rm) {
                recognizerIDDataNotice(recognizerID        );
        } finally {
            _releaseReply(_in);
        }
    }

    public void maximumAlternativeCountNotice(int maxAltCnt)
    {
        InputStream _in = null;
        try {
                OutputStream _out = _request("maximumAlternativeCountNotice", true);
                // write_long emits a 32-bit CORBA long, which matches a Java int.
                _out.write_long(maxAltCnt);
                _in = _invoke(_out);
                return;

        } catch(ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _id = _ex.getId();
            throw new MARSHAL(_id);
        } catch(RemarshalException _rm) {
                maximumAlternativeCountNotice(maxAltCnt        );
        } finally {
            _releaseReply(_in);
        }
    }

    public void propertyNotice(String propertyName, String propertyValue)
    {
        InputStream _in = null;
        try {
                OutputStream _out = _request("propertyNotice", true);
                // The name is written before the value, and the receiver reads the two strings in
                // this same order.
                _out.write_string(propertyName);
                _out.write_string(propertyValue);
                _in = _invoke(_out);
                return;

        } catch(ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _id = _ex.getId();
            throw new MARSHAL(_id);
        } catch(RemarshalException _rm) {
                propertyNotice(propertyName, 
                propertyValue);
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * These are the repository ids this stub claims: the specific notice interface first, then the
     * base interface it inherits.
     */
    private static String[] __ids = {
        "IDL:IO/SpeechRecognizerDeviceNotice:1.0", "IDL:DeviceNoticeBase:1.0"    };

    public String[] _ids()
    {
        // Returns a clone so that callers cannot alter the shared static array.
        return (String[])__ids.clone();
    }

    /**
     * Rebuilds the stub from the string written by writeObject. The ORB turns that string back
     * into an object reference, and the stub adopts that reference's delegate, so the restored
     * stub addresses the same remote object.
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
            // Only the stringified reference is serialized, not the delegate itself.
            String str = ORB.init((String[]) null, null).object_to_string(this);
            s.writeUTF(str);
        } catch(java.io.IOException e) {
        }
    }

}
