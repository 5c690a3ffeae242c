/*
 * Client-side proxy that sends three text-to-speech notice calls to a remote servant. Each method
 * opens a two-way request, encodes its arguments through helpers or string writes, invokes the
 * request through the delegate inherited from ObjectImpl and ignores the empty reply. Application
 * exceptions become MARSHAL, a remarshal signal repeats the call, and serialization stores the
 * stringified reference.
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

public class _TextToSpeechDeviceNoticeStub
        extends ObjectImpl
        implements TextToSpeechDeviceNotice
{


    /**
     * The delegate stays unset until _set_delegate is called, and remote calls need it.
     */
    public _TextToSpeechDeviceNoticeStub()
    {
        super();
    }

    public _TextToSpeechDeviceNoticeStub(Delegate delegate)
    {
        super();
        _set_delegate(delegate);
    }

    public void textToSpeechDeviceDataNotice(TextToSpeechDeviceData deviceData)
    {
        InputStream _in = null;
        try {
                OutputStream _out = _request("textToSpeechDeviceDataNotice", true);
                // This encoding must match TextToSpeechDeviceDataHelper.read on the receiving
                // side.
                TextToSpeechDeviceDataHelper.write(_out,deviceData);
                _in = _invoke(_out);
                return;

        } catch(ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _id = _ex.getId();
            // With no user exceptions declared, the repository id is passed on inside a MARSHAL
            // system exception.
            throw new MARSHAL(_id);
        } catch(RemarshalException _rm) {
                // Retried by a recursive call that builds a new request.
                textToSpeechDeviceDataNotice(deviceData        );
        } finally {
            // Always runs, so the reply stream is released even after an exception or a retry.
            _releaseReply(_in);
        }
    }

    public void voiceIDDataNotice(IDData voiceIDData)
    {
        InputStream _in = null;
        try {
                OutputStream _out = _request("voiceIDDataNotice", true);
                // IDData is encoded through its helper, as in the speech-recognizer notice stub.
                IDDataHelper.write(_out,voiceIDData);
                _in = _invoke(_out);
                return;

        } catch(ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _id = _ex.getId();
            throw new MARSHAL(_id);
        } catch(RemarshalException _rm) {
                voiceIDDataNotice(voiceIDData        );
        } finally {
            _releaseReply(_in);
        }
    }

    public void propertyNotice(String propertyName, String propertyValue)
    {
        InputStream _in = null;
        try {
                OutputStream _out = _request("propertyNotice", true);
                // Two strings are written in name, value order.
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

    private static String[] __ids = {
        "IDL:IO/TextToSpeechDeviceNotice:1.0", "IDL:DeviceNoticeBase:1.0"    };

    public String[] _ids()
    {
        // Returns a clone so the static id list stays unchanged.
        return (String[])__ids.clone();
    }

    /**
     * Restores the delegate from the stringified reference written by writeObject.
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
            String str = ORB.init((String[]) null, null).object_to_string(this);
            s.writeUTF(str);
        } catch(java.io.IOException e) {
        }
    }

}
