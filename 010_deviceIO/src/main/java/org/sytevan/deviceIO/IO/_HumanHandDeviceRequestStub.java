/*
 * Client-side proxy for the hand-device request interface, the calls a client sends to the device
 * side. Each method opens a request named after itself and writes its arguments, if it has any, in
 * declaration order. It then invokes through the delegate inherited from ObjectImpl and waits for
 * an empty reply. Application exceptions become MARSHAL, a remarshal resends the whole call, and
 * finally releases any reply stream. Because none of these operations returns data, any answer
 * must arrive by some other route than these return values. Java serialization stores the
 * reference in stringified form and restores the delegate from it.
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

public class _HumanHandDeviceRequestStub extends ObjectImpl implements HumanHandDeviceRequest {

  /**
   * Creates a stub with no delegate. _set_delegate or deserialization must provide one before the
   * first call.
   */
  public _HumanHandDeviceRequestStub() {
  }

  /**
   * Binds the stub to the ORB delegate that carries its requests.
   */
  public _HumanHandDeviceRequestStub(Delegate delegate) {
    _set_delegate(delegate);
  }

  public void requestHumanHandDeviceData() {
    // Kept outside the try so that finally can release the reply, whether it came back normally or
    // through an ApplicationException.
    InputStream _in = null;
    try {
      // The flag true asks for a response, so the caller blocks until the server has run the
      // operation, even though nothing is returned.
      OutputStream _out = _request("requestHumanHandDeviceData", true);
      // Operations without arguments send only the operation name, so the request body is empty.
      _in = _invoke(_out);
    }
    catch (ApplicationException _ex) {
      // The exception's reply stream is stored so that finally releases it.
      _in = _ex.getInputStream();
      String _id = _ex.getId();
      // No user exceptions are declared for these operations, so the exception's repository ID is
      // passed on inside a MARSHAL system exception.
      throw new MARSHAL(_id);
    }
    catch (RemarshalException _rm) {
      // The ORB asked for the request to be sent again, for example to a different target. Calling
      // the method again builds and sends a completely new request.
      requestHumanHandDeviceData();
    }
    finally {
      // Runs on success, on MARSHAL and after a retry, so every reply stream obtained is released.
      _releaseReply(_in);
    }
  }

  public void requestHandType() {
    InputStream _in = null;
    try {
      OutputStream _out = _request("requestHandType", true);
      _in = _invoke(_out);
    }
    catch (ApplicationException _ex) {
      _in = _ex.getInputStream();
      String _id = _ex.getId();
      throw new MARSHAL(_id);
    }
    catch (RemarshalException _rm) {
      requestHandType();
    }
    finally {
      _releaseReply(_in);
    }
  }

  public void requestCalibrationEnabled() {
    InputStream _in = null;
    try {
      OutputStream _out = _request("requestCalibrationEnabled", true);
      _in = _invoke(_out);
    }
    catch (ApplicationException _ex) {
      _in = _ex.getInputStream();
      String _id = _ex.getId();
      throw new MARSHAL(_id);
    }
    catch (RemarshalException _rm) {
      requestCalibrationEnabled();
    }
    finally {
      _releaseReply(_in);
    }
  }

  public void requestCurrentCalibrationID() {
    InputStream _in = null;
    try {
      OutputStream _out = _request("requestCurrentCalibrationID", true);
      _in = _invoke(_out);
    }
    catch (ApplicationException _ex) {
      _in = _ex.getInputStream();
      String _id = _ex.getId();
      throw new MARSHAL(_id);
    }
    catch (RemarshalException _rm) {
      requestCurrentCalibrationID();
    }
    finally {
      _releaseReply(_in);
    }
  }

  public void requestCalibrationData(String calID) {
    InputStream _in = null;
    try {
      OutputStream _out = _request("requestCalibrationData", true);
      // The skeleton on the server reads this string as the only argument.
      _out.write_string(calID);
      _in = _invoke(_out);
    }
    catch (ApplicationException _ex) {
      _in = _ex.getInputStream();
      String _id = _ex.getId();
      throw new MARSHAL(_id);
    }
    catch (RemarshalException _rm) {
      requestCalibrationData(calID);
    }
    finally {
      _releaseReply(_in);
    }
  }

  public void requestRawData() {
    InputStream _in = null;
    try {
      OutputStream _out = _request("requestRawData", true);
      _in = _invoke(_out);
    }
    catch (ApplicationException _ex) {
      _in = _ex.getInputStream();
      String _id = _ex.getId();
      throw new MARSHAL(_id);
    }
    catch (RemarshalException _rm) {
      requestRawData();
    }
    finally {
      _releaseReply(_in);
    }
  }

  public void enumerateCalibrationIDData() {
    InputStream _in = null;
    try {
      OutputStream _out = _request("enumerateCalibrationIDData", true);
      _in = _invoke(_out);
    }
    catch (ApplicationException _ex) {
      _in = _ex.getInputStream();
      String _id = _ex.getId();
      throw new MARSHAL(_id);
    }
    catch (RemarshalException _rm) {
      enumerateCalibrationIDData();
    }
    finally {
      _releaseReply(_in);
    }
  }

  public void setFeedback(HumanHandFeedbackData data) {
    InputStream _in = null;
    try {
      OutputStream _out = _request("setFeedback", true);
      // The struct is written by its helper, and the server must read it back with the matching
      // helper.
      HumanHandFeedbackDataHelper.write(_out, data);
      _in = _invoke(_out);
    }
    catch (ApplicationException _ex) {
      _in = _ex.getInputStream();
      String _id = _ex.getId();
      throw new MARSHAL(_id);
    }
    catch (RemarshalException _rm) {
      setFeedback(data);
    }
    finally {
      _releaseReply(_in);
    }
  }

  public void setCalibrationEnabled(boolean flag) {
    InputStream _in = null;
    try {
      OutputStream _out = _request("setCalibrationEnabled", true);
      // A boolean travels as one octet in CORBA's encoding.
      _out.write_boolean(flag);
      _in = _invoke(_out);
    }
    catch (ApplicationException _ex) {
      _in = _ex.getInputStream();
      String _id = _ex.getId();
      throw new MARSHAL(_id);
    }
    catch (RemarshalException _rm) {
      setCalibrationEnabled(flag);
    }
    finally {
      _releaseReply(_in);
    }
  }

  public void setCurrentCalibration(String calID) {
    InputStream _in = null;
    try {
      OutputStream _out = _request("setCurrentCalibration", true);
      _out.write_string(calID);
      _in = _invoke(_out);
    }
    catch (ApplicationException _ex) {
      _in = _ex.getInputStream();
      String _id = _ex.getId();
      throw new MARSHAL(_id);
    }
    catch (RemarshalException _rm) {
      setCurrentCalibration(calID);
    }
    finally {
      _releaseReply(_in);
    }
  }

  public void addCalibrationData(String calID, HumanHandCalibrationData calData) {
    InputStream _in = null;
    try {
      OutputStream _out = _request("addCalibrationData", true);
      // The ID goes first and the struct second. The skeleton reads them in this order, so
      // swapping the two writes would corrupt the call.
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
      addCalibrationData(calID, calData);
    }
    finally {
      _releaseReply(_in);
    }
  }

  public void removeCalibrationData(String calID) {
    InputStream _in = null;
    try {
      OutputStream _out = _request("removeCalibrationData", true);
      _out.write_string(calID);
      _in = _invoke(_out);
    }
    catch (ApplicationException _ex) {
      _in = _ex.getInputStream();
      String _id = _ex.getId();
      throw new MARSHAL(_id);
    }
    catch (RemarshalException _rm) {
      removeCalibrationData(calID);
    }
    finally {
      _releaseReply(_in);
    }
  }

  public void willUse(long usePeriod) {
    InputStream _in = null;
    try {
      OutputStream _out = _request("willUse", true);
      // The period is a typedef over Java long and is written through its own helper, so the
      // skeleton's matching read stays consistent.
      org.sytevan.deviceIO.IO.InMilliSecondHelper.write(_out, usePeriod);
      _in = _invoke(_out);
    }
    catch (ApplicationException _ex) {
      _in = _ex.getInputStream();
      String _id = _ex.getId();
      throw new MARSHAL(_id);
    }
    catch (RemarshalException _rm) {
      willUse(usePeriod);
    }
    finally {
      _releaseReply(_in);
    }
  }

  public void setProperty(String propertyName, String propertyValue) {
    InputStream _in = null;
    try {
      OutputStream _out = _request("setProperty", true);
      // The name goes before the value. The server reads two strings in that order, so passing
      // them in the wrong order swaps them silently.
      _out.write_string(propertyName);
      _out.write_string(propertyValue);
      _in = _invoke(_out);
    }
    catch (ApplicationException _ex) {
      _in = _ex.getInputStream();
      String _id = _ex.getId();
      throw new MARSHAL(_id);
    }
    catch (RemarshalException _rm) {
      setProperty(propertyName, propertyValue);
    }
    finally {
      _releaseReply(_in);
    }
  }

  public void requestProperty(String propertyName) {
    InputStream _in = null;
    try {
      OutputStream _out = _request("requestProperty", true);
      _out.write_string(propertyName);
      _in = _invoke(_out);
    }
    catch (ApplicationException _ex) {
      _in = _ex.getInputStream();
      String _id = _ex.getId();
      throw new MARSHAL(_id);
    }
    catch (RemarshalException _rm) {
      requestProperty(propertyName);
    }
    finally {
      _releaseReply(_in);
    }
  }

  // Type-specific CORBA::Object operations
  private static String[] __ids = {
    "IDL:IO/HumanHandDeviceRequest:1.0", 
    "IDL:DeviceRequestBase:1.0"
  };

  /**
   * Returns a copy, so callers cannot change the shared array. The entries are this interface's
   * repository ID followed by that of its base.
   */
  public String[] _ids() {
    return (String[])__ids.clone();
  }

  /**
   * Deserialization hook: reads back the stringified reference saved by writeObject and takes over
   * its delegate, so the restored stub targets the same object.
   */
  private void readObject(ObjectInputStream s) {
      try {
          String str = s.readUTF();
          // A default ORB, with no arguments and no properties, turns the string back into an
          // object reference.
          org.omg.CORBA.Object obj = ORB.init((String[]) null, null).string_to_object(str);
          // The cast expects an ObjectImpl. Only the delegate is kept, and the intermediate object
          // is dropped.
          Delegate delegate = ((ObjectImpl) obj)._get_delegate();
          _set_delegate(delegate);
      } catch (IOException e) {
      }
  }

  private void writeObject(ObjectOutputStream s) {
      try {
          // The stub serializes as just the stringified form of its own reference, written as one
          // modified-UTF string.
          String str = ORB.init((String[]) null, null).object_to_string(this);
          s.writeUTF(str);
      } catch (IOException e) {
      }
  }
}
