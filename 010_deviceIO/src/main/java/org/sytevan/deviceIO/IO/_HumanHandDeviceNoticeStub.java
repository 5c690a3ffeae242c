/*
 * Client-side proxy for the hand-device notice interface. Each method packs its arguments into a
 * CORBA request for the operation of the same name, sends it through the delegate inherited from
 * ObjectImpl, and waits for an empty reply. Every method has the same shape: open a request, write
 * the arguments in a fixed order, invoke, turn application exceptions into MARSHAL, resend on
 * remarshal, and release the reply stream. A delegate must be set, through the constructor or by
 * deserialization, before any operation is called.
 */
package org.sytevan.deviceIO.IO;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.omg.CORBA.MARSHAL;
import org.omg.CORBA.ORB;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.Delegate;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.RemarshalException;

public class _HumanHandDeviceNoticeStub extends ObjectImpl implements HumanHandDeviceNotice {

  /**
   * Leaves the delegate unset, so _set_delegate or readObject must supply one before any operation
   * runs.
   */
  public _HumanHandDeviceNoticeStub() {
  }

  /**
   * Binds the stub to the ORB delegate that routes every request to the remote object.
   */
  public _HumanHandDeviceNoticeStub(Delegate delegate) {
    _set_delegate(delegate);
  }

  public void humanHandDeviceDataNotice(HumanHandDeviceData deviceData) {
    // Declared outside the try so that finally can release whichever reply stream was obtained,
    // from a normal reply or from an application exception. It stays null if the call failed
    // before any reply arrived.
    InputStream _in = null;
    try {
      // Passing true requests a response, so _invoke blocks until the server answers even though
      // the operation returns nothing.
      OutputStream _out = _request("humanHandDeviceDataNotice", true);
      // The helper marshals the whole struct, and the receiving skeleton must read it back with
      // the matching helper at the same position.
      HumanHandDeviceDataHelper.write(_out, deviceData);
      _in = _invoke(_out);
    }
    catch (ApplicationException _ex) {
      // The exception's stream is kept so that finally releases it as well.
      _in = _ex.getInputStream();
      String _id = _ex.getId();
      // These operations declare no user exceptions, so any application exception reaches the
      // caller as MARSHAL, carrying the exception's repository ID.
      throw new MARSHAL(_id);
    }
    catch (RemarshalException _rm) {
      // The ORB asked for the request to be sent again. Calling the method anew builds a fresh
      // request and marshals the arguments again, because the stream from the failed attempt is
      // discarded.
      humanHandDeviceDataNotice(deviceData);
    }
    finally {
      _releaseReply(_in);
    }
  }

  public void handTypeNotice(int handType) {
    InputStream _in = null;
    try {
      OutputStream _out = _request("handTypeNotice", true);
      // An IDL long is 32 bits, so the Java int goes onto the wire unchanged.
      _out.write_long(handType);
      _in = _invoke(_out);
    }
    catch (ApplicationException _ex) {
      _in = _ex.getInputStream();
      String _id = _ex.getId();
      throw new MARSHAL(_id);
    }
    catch (RemarshalException _rm) {
      handTypeNotice(handType);
    }
    finally {
      _releaseReply(_in);
    }
  }

  public void calibrationEnabledNotice(boolean flag) {
    InputStream _in = null;
    try {
      OutputStream _out = _request("calibrationEnabledNotice", true);
      _out.write_boolean(flag);
      _in = _invoke(_out);
    }
    catch (ApplicationException _ex) {
      _in = _ex.getInputStream();
      String _id = _ex.getId();
      throw new MARSHAL(_id);
    }
    catch (RemarshalException _rm) {
      calibrationEnabledNotice(flag);
    }
    finally {
      _releaseReply(_in);
    }
  }

  public void currentCalibrationIDNotice(String calID) {
    InputStream _in = null;
    try {
      OutputStream _out = _request("currentCalibrationIDNotice", true);
      _out.write_string(calID);
      _in = _invoke(_out);
    }
    catch (ApplicationException _ex) {
      _in = _ex.getInputStream();
      String _id = _ex.getId();
      throw new MARSHAL(_id);
    }
    catch (RemarshalException _rm) {
      currentCalibrationIDNotice(calID);
    }
    finally {
      _releaseReply(_in);
    }
  }

  public void calibrationDataNotice(String calID, HumanHandCalibrationData calData) {
    InputStream _in = null;
    try {
      OutputStream _out = _request("calibrationDataNotice", true);
      // The ID is written first and the struct second, and the receiver must read them in that
      // order.
      _out.write_string(calID);
      HumanHandCalibrationDataHelper.write(_out, calData);
      _in = _invoke(_out);
    }
    catch (ApplicationException _ex) {
      _in = _ex.getInputStream();
      String _id = _ex.getId();
      throw new MARSHAL(_id);
    }
    catch (RemarshalException _rm) {
      calibrationDataNotice(calID, calData);
    }
    finally {
      _releaseReply(_in);
    }
  }

  public void calibrationIDDataNotice(IDData calIDData) {
    InputStream _in = null;
    try {
      OutputStream _out = _request("calibrationIDDataNotice", true);
      IDDataHelper.write(_out, calIDData);
      _in = _invoke(_out);
    }
    catch (ApplicationException _ex) {
      _in = _ex.getInputStream();
      String _id = _ex.getId();
      throw new MARSHAL(_id);
    }
    catch (RemarshalException _rm) {
      calibrationIDDataNotice(calIDData);
    }
    finally {
      _releaseReply(_in);
    }
  }

  public void rawDataNotice(HumanHandRawData data) {
    InputStream _in = null;
    try {
      OutputStream _out = _request("rawDataNotice", true);
      HumanHandRawDataHelper.write(_out, data);
      _in = _invoke(_out);
    }
    catch (ApplicationException _ex) {
      _in = _ex.getInputStream();
      String _id = _ex.getId();
      throw new MARSHAL(_id);
    }
    catch (RemarshalException _rm) {
      rawDataNotice(data);
    }
    finally {
      _releaseReply(_in);
    }
  }

  public void errorMessageNotice(String message) {
    InputStream _in = null;
    try {
      OutputStream _out = _request("errorMessageNotice", true);
      _out.write_string(message);
      _in = _invoke(_out);
    }
    catch (ApplicationException _ex) {
      _in = _ex.getInputStream();
      String _id = _ex.getId();
      throw new MARSHAL(_id);
    }
    catch (RemarshalException _rm) {
      errorMessageNotice(message);
    }
    finally {
      _releaseReply(_in);
    }
  }

  public void propertyNotice(String propertyName, String propertyValue) {
    InputStream _in = null;
    try {
      OutputStream _out = _request("propertyNotice", true);
      _out.write_string(propertyName);
      // The name is written before the value, and the receiver reads two strings in that same
      // order.
      _out.write_string(propertyValue);
      _in = _invoke(_out);
    }
    catch (ApplicationException _ex) {
      _in = _ex.getInputStream();
      String _id = _ex.getId();
      throw new MARSHAL(_id);
    }
    catch (RemarshalException _rm) {
      propertyNotice(propertyName, propertyValue);
    }
    finally {
      _releaseReply(_in);
    }
  }

  // Type-specific CORBA::Object operations
  private static String[] __ids = {
    "IDL:IO/HumanHandDeviceNotice:1.0", 
    "IDL:DeviceNoticeBase:1.0"
  };

  /**
   * Returns a copy, so callers cannot alter the shared static array. The first entry is this
   * interface's repository ID and the second is its base interface.
   */
  public String[] _ids() {
    return (String[])__ids.clone();
  }

  /**
   * Custom Java deserialization: rebuilds the reference from the string stored by writeObject and
   * adopts its delegate, so the restored stub reaches the same remote object.
   */
  private void readObject(ObjectInputStream s) {
      try {
          String str = s.readUTF();
          // ORB.init with null arguments and null properties uses the default ORB configuration.
          org.omg.CORBA.Object obj = ORB.init((String[]) null, null).string_to_object(str);
          // The cast requires the ORB to return an ObjectImpl. Only its delegate is kept, not the
          // returned object.
          Delegate delegate = ((ObjectImpl) obj)._get_delegate();
          _set_delegate(delegate);
      } catch (IOException e) {
      }
  }

  private void writeObject(ObjectOutputStream s) {
      try {
          // object_to_string converts this reference to its stringified form, which writeUTF
          // stores as the stub's only serialized content.
          String str = ORB.init((String[]) null, null).object_to_string(this);
          s.writeUTF(str);
      } catch (IOException e) {
      }
  }
}
