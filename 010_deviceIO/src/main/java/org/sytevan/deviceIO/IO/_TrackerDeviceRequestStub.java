/*
 * Client-side CORBA stub for the tracker device request interface, forwarding each call to a
 * remote object through the delegate it holds. Every operation follows the same path: open a
 * request under the IDL operation name with a reply expected, write the arguments in order,
 * invoke, then release the reply in the finally block. No operation reads a result from the reply.
 * An ApplicationException becomes a MARSHAL carrying the exception's repository id, and a
 * RemarshalException makes the method call itself again with the same arguments. Java
 * serialization stores the stub as a stringified object reference and rebuilds the delegate on
 * read.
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

@SuppressWarnings("all")
public class _TrackerDeviceRequestStub extends ObjectImpl implements TrackerDeviceRequest {

  /**
   * Leaves the stub without a delegate, so _set_delegate must be called before any operation is
   * invoked.
   */
  public _TrackerDeviceRequestStub()
  {
  } 

  public _TrackerDeviceRequestStub(Delegate delegate)
  {
    super();
    // Binding the delegate is what routes every later _request and _invoke to the ORB and the
    // remote object.
    _set_delegate(delegate);
  }

  // IDL operations

  public void requestTrackerDeviceData(int deviceNumber)  {

    // Starts null and is only assigned once a reply or exception stream exists; the finally block
    // releases whatever it holds at exit.
    InputStream _in = null;
    try {
      OutputStream _out = null;
      // The name must match the IDL operation name exactly, since the server dispatches on it;
      // true asks for a reply, so _invoke waits for one.
      _out = _request("requestTrackerDeviceData", true);
      // Written as an IDL long, the 32-bit type that matches a Java int.
      _out.write_long(deviceNumber);

      // The operation returns nothing, so the reply stream is kept only so it can be released.
      _in = _invoke(_out);
	  return;
    } catch(ApplicationException _ex) {
      _in = _ex.getInputStream();
      String _id = _ex.getId();
      // The exception's body stream is not read; only its repository id is passed on, wrapped in
      // MARSHAL.
      throw new MARSHAL(_id);
    } catch(RemarshalException _rm) {
      // A RemarshalException asks for the request to be sent again, so the whole call is repeated
      // with the same argument; each retry adds a stack frame.
      requestTrackerDeviceData(deviceNumber);
    } finally {
      // Runs on every exit path, including the normal return, the thrown MARSHAL and after a
      // retry.
      _releaseReply(_in);
    }
  }

  //---------------------------------------------------------------------

  public void requestCalibrationEnabled()  {

    InputStream _in = null;
    try {
      OutputStream _out = null;
      _out = _request("requestCalibrationEnabled", true);


      _in = _invoke(_out);
	  return;
    } catch(ApplicationException _ex) {
      _in = _ex.getInputStream();
      String _id = _ex.getId();
      throw new MARSHAL(_id);
    } catch(RemarshalException _rm) {
      requestCalibrationEnabled();
    } finally {
      _releaseReply(_in);
    }
  }

  //---------------------------------------------------------------------

  public void requestCurrentCalibrationID()  {

    InputStream _in = null;
    try {
      OutputStream _out = null;
      _out = _request("requestCurrentCalibrationID", true);


      _in = _invoke(_out);
	  return;
    } catch(ApplicationException _ex) {
      _in = _ex.getInputStream();
      String _id = _ex.getId();
      throw new MARSHAL(_id);
    } catch(RemarshalException _rm) {
      requestCurrentCalibrationID();
    } finally {
      _releaseReply(_in);
    }
  }

  //---------------------------------------------------------------------

  public void requestCalibrationData(String calibrationName)  {

    InputStream _in = null;
    try {
      OutputStream _out = null;
      _out = _request("requestCalibrationData", true);
      // The calibration name is the only argument, written as an IDL string.
      _out.write_string(calibrationName);

      _in = _invoke(_out);
	  return;
    } catch(ApplicationException _ex) {
      _in = _ex.getInputStream();
      String _id = _ex.getId();
      throw new MARSHAL(_id);
    } catch(RemarshalException _rm) {
      requestCalibrationData(calibrationName);
    } finally {
      _releaseReply(_in);
    }
  }

  //---------------------------------------------------------------------

  public void enumerateCalibrationIDData()  {

    InputStream _in = null;
    try {
      OutputStream _out = null;
      _out = _request("enumerateCalibrationIDData", true);


      _in = _invoke(_out);
	  return;
    } catch(ApplicationException _ex) {
      _in = _ex.getInputStream();
      String _id = _ex.getId();
      throw new MARSHAL(_id);
    } catch(RemarshalException _rm) {
      enumerateCalibrationIDData();
    } finally {
      _releaseReply(_in);
    }
  }

  //---------------------------------------------------------------------

  public void setCalibrationEnabled(boolean state)  {

    InputStream _in = null;
    try {
      OutputStream _out = null;
      _out = _request("setCalibrationEnabled", true);
      // The enable flag is written as an IDL boolean.
      _out.write_boolean(state);

      _in = _invoke(_out);
	  return;
    } catch(ApplicationException _ex) {
      _in = _ex.getInputStream();
      String _id = _ex.getId();
      throw new MARSHAL(_id);
    } catch(RemarshalException _rm) {
      setCalibrationEnabled(state);
    } finally {
      _releaseReply(_in);
    }
  }

  //---------------------------------------------------------------------

  public void setCurrentCalibration(String calName)  {

    InputStream _in = null;
    try {
      OutputStream _out = null;
      _out = _request("setCurrentCalibration", true);
      _out.write_string(calName);

      _in = _invoke(_out);
	  return;
    } catch(ApplicationException _ex) {
      _in = _ex.getInputStream();
      String _id = _ex.getId();
      throw new MARSHAL(_id);
    } catch(RemarshalException _rm) {
      setCurrentCalibration(calName);
    } finally {
      _releaseReply(_in);
    }
  }

  //---------------------------------------------------------------------

  public void addCalibration(String calName)  {

    InputStream _in = null;
    try {
      OutputStream _out = null;
      _out = _request("addCalibration", true);
      _out.write_string(calName);

      _in = _invoke(_out);
	  return;
    } catch(ApplicationException _ex) {
      _in = _ex.getInputStream();
      String _id = _ex.getId();
      throw new MARSHAL(_id);
    } catch(RemarshalException _rm) {
      addCalibration(calName);
    } finally {
      _releaseReply(_in);
    }
  }

  //---------------------------------------------------------------------

  public void setCalibrationData(String calName, TrackerCalibrationData calData)  {

    InputStream _in = null;
    try {
      OutputStream _out = null;
      _out = _request("setCalibrationData", true);
      _out.write_string(calName);
      // The name is written before the calibration struct, and the server must read them in the
      // same order.
      TrackerCalibrationDataHelper.write(_out,calData);

      _in = _invoke(_out);
	  return;
    } catch(ApplicationException _ex) {
      _in = _ex.getInputStream();
      String _id = _ex.getId();
      throw new MARSHAL(_id);
    } catch(RemarshalException _rm) {
      setCalibrationData(calName,calData);
    } finally {
      _releaseReply(_in);
    }
  }

  //---------------------------------------------------------------------

  public void removeCalibration(String calName)  {

    InputStream _in = null;
    try {
      OutputStream _out = null;
      _out = _request("removeCalibration", true);
      _out.write_string(calName);

      _in = _invoke(_out);
	  return;
    } catch(ApplicationException _ex) {
      _in = _ex.getInputStream();
      String _id = _ex.getId();
      throw new MARSHAL(_id);
    } catch(RemarshalException _rm) {
      removeCalibration(calName);
    } finally {
      _releaseReply(_in);
    }
  }

  //---------------------------------------------------------------------

  public void willUse(long useDelay)  {

    InputStream _in = null;
    try {
      OutputStream _out = null;
      _out = _request("willUse", true);
	  // The delay is marshalled through the InMilliSecondHelper type instead of being written
	  // directly as a long.
	  InMilliSecondHelper.write(_out,useDelay);

      _in = _invoke(_out);

	  return;
    } catch(ApplicationException _ex) {
      _in = _ex.getInputStream();
      String _id = _ex.getId();
      throw new MARSHAL(_id);
    } catch(RemarshalException _rm) {
      willUse(useDelay);
    } finally {
      _releaseReply(_in);
    }
  }

  public void setProperty(String property, String value)  {

    InputStream _in = null;
    try {
      OutputStream _out = null;
      _out = _request("setProperty", true);
	  // Property name first, then its value; swapping these two writes would swap them on the
	  // server side.
	  _out.write_string(property);
	  _out.write_string(value);
      _in = _invoke(_out);

	  return;
    } catch(ApplicationException _ex) {
      _in = _ex.getInputStream();
      String _id = _ex.getId();
      throw new MARSHAL(_id);
    } catch(RemarshalException _rm) {
      setProperty(property,value);
    } finally {
      _releaseReply(_in);
    }
  }

  public void requestProperty(String property)  {

    InputStream _in = null;
    try {
      OutputStream _out = null;
      _out = _request("requestProperty", true);
	  _out.write_string(property);

	  _in = _invoke(_out);

	  return;
    } catch(ApplicationException _ex) {
      _in = _ex.getInputStream();
      String _id = _ex.getId();
      throw new MARSHAL(_id);
    } catch(RemarshalException _rm) {
      requestProperty(property);
    } finally {
      _releaseReply(_in);
    }
  }

  //---------------------------------------------------------------------
  // Type-specific CORBA::Object operations

  private static String[] __ids = {
    "IDL:IO/TrackerDeviceRequest:1.0",
    "IDL:DeviceRequestBase:1.0"};

  /**
   * Returns a copy so callers cannot change the shared static array; the derived interface id
   * comes first, then the base interface id.
   */
  public String[] _ids()
  {
    return __ids.clone();
  }

  /**
   * Reads the stringified reference written by writeObject, resolves it through an ORB and adopts
   * the resolved object's delegate; if reading fails, the stub is left without a delegate.
   */
  private void readObject(java.io.ObjectInputStream s)
  {

    try {
	  String str = s.readUTF();
	  // ORB.init with no arguments and no properties creates a new ORB on each deserialization.
	  org.omg.CORBA.Object  obj = ORB.init((String[]) null, null).string_to_object(str);
	  Delegate delegate = ((ObjectImpl) obj)._get_delegate();
	  _set_delegate(delegate);
    } catch(java.io.IOException e) {
    }
  }

  /**
   * Writes this stub as a stringified object reference in UTF form, the exact format readObject
   * expects.
   */
  private void writeObject(java.io.ObjectOutputStream s)
  {
    try {
	  String str = ORB.init((String[]) null, null).object_to_string(this);
	  s.writeUTF(str);
    } catch(java.io.IOException e) {
    }
  } 
}
