/*
 * Each call becomes a two-way request made through the delegate that ObjectImpl holds. A method
 * opens a request named after the operation and writes its arguments. It then blocks in _invoke
 * until the reply comes back and hands the reply stream back to the ORB in a finally block. A user
 * exception in the reply is rethrown as MARSHAL carrying that exception's repository id. A
 * remarshal signal from the ORB makes the method call itself again with the same arguments. _ids
 * gives the repository ids that identify the remote type.
 */
package org.sytevan.deviceIO.IO;

/**
 * Client stub for GloveDeviceRequest; every operation sends its arguments in order and reads no
 * result.
 */
public class _GloveDeviceRequestStub extends org.omg.CORBA.portable.ObjectImpl implements GloveDeviceRequest
{

  /**
   * Leaves the delegate unset, so _set_delegate has to be called before any operation; _request
   * and _invoke both go through the delegate that ObjectImpl holds.
   */
  public _GloveDeviceRequestStub ()
  {
  }

  /**
   * Attaches the stub to an ORB delegate that already exists, so operations can be called right
   * after construction.
   */
  public _GloveDeviceRequestStub (org.omg.CORBA.portable.Delegate delegate)
  {
    super ();
    _set_delegate (delegate);
  }

  /**
   * There are no arguments to write, so the request holds only the operation name; passing true to
   * _request asks for a reply, and that is what makes _invoke block until the server has finished.
   */
  public void requestGloveDeviceData ()
  {
    // Starts as null so that the finally block can release whatever reply stream was obtained,
    // whether from a normal reply or from an ApplicationException.
    org.omg.CORBA.portable.InputStream _in = null;
    try {
      org.omg.CORBA.portable.OutputStream _out = _request ("requestGloveDeviceData", true);
      _in = _invoke (_out);
    } catch (org.omg.CORBA.portable.ApplicationException _ex) {
      // Keeps the exception's reply stream in _in, so the finally block releases it even though
      // MARSHAL leaves the method on the next line.
      _in = _ex.getInputStream ();
      // None of these operations declares a user exception, so any user exception that arrives is
      // reported as a marshalling error whose message is its repository id.
      throw new org.omg.CORBA.MARSHAL (_ex.getId ());
    } catch (org.omg.CORBA.portable.RemarshalException _rm) {
      // The ORB asked for the request to be sent again, so the method calls itself and builds a
      // completely new request; nothing here limits how many times this can repeat.
      requestGloveDeviceData ();
    } finally {
      // Runs on every path out of the try, whether normal return, MARSHAL or retry, and gives the
      // reply stream back to the ORB.
      _releaseReply (_in);
    }
  }

  public void requestRawData ()
  {
    org.omg.CORBA.portable.InputStream _in = null;
    try {
      org.omg.CORBA.portable.OutputStream _out = _request ("requestRawData", true);
      _in = _invoke (_out);
    } catch (org.omg.CORBA.portable.ApplicationException _ex) {
      _in = _ex.getInputStream ();
      throw new org.omg.CORBA.MARSHAL (_ex.getId ());
    } catch (org.omg.CORBA.portable.RemarshalException _rm) {
      requestRawData ();
    } finally {
      _releaseReply (_in);
    }
  }

  public void requestHandType ()
  {
    org.omg.CORBA.portable.InputStream _in = null;
    try {
      org.omg.CORBA.portable.OutputStream _out = _request ("requestHandType", true);
      _in = _invoke (_out);
    } catch (org.omg.CORBA.portable.ApplicationException _ex) {
      _in = _ex.getInputStream ();
      throw new org.omg.CORBA.MARSHAL (_ex.getId ());
    } catch (org.omg.CORBA.portable.RemarshalException _rm) {
      requestHandType ();
    } finally {
      _releaseReply (_in);
    }
  }

  public void requestCalibrationEnabled ()
  {
    org.omg.CORBA.portable.InputStream _in = null;
    try {
      org.omg.CORBA.portable.OutputStream _out = _request ("requestCalibrationEnabled", true);
      _in = _invoke (_out);
    } catch (org.omg.CORBA.portable.ApplicationException _ex) {
      _in = _ex.getInputStream ();
      throw new org.omg.CORBA.MARSHAL (_ex.getId ());
    } catch (org.omg.CORBA.portable.RemarshalException _rm) {
      requestCalibrationEnabled ();
    } finally {
      _releaseReply (_in);
    }
  }

  public void requestCurrentCalibrationID ()
  {
    org.omg.CORBA.portable.InputStream _in = null;
    try {
      org.omg.CORBA.portable.OutputStream _out = _request ("requestCurrentCalibrationID", true);
      _in = _invoke (_out);
    } catch (org.omg.CORBA.portable.ApplicationException _ex) {
      _in = _ex.getInputStream ();
      throw new org.omg.CORBA.MARSHAL (_ex.getId ());
    } catch (org.omg.CORBA.portable.RemarshalException _rm) {
      requestCurrentCalibrationID ();
    } finally {
      _releaseReply (_in);
    }
  }

  /**
   * The id string is the only argument, so the receiving side has to read exactly one string for
   * this operation.
   */
  public void requestCalibrationData (String id)
  {
    org.omg.CORBA.portable.InputStream _in = null;
    try {
      org.omg.CORBA.portable.OutputStream _out = _request ("requestCalibrationData", true);
      _out.write_string(id);
      _in = _invoke (_out);
    } catch (org.omg.CORBA.portable.ApplicationException _ex) {
      _in = _ex.getInputStream ();
      throw new org.omg.CORBA.MARSHAL (_ex.getId ());
    } catch (org.omg.CORBA.portable.RemarshalException _rm) {
      requestCalibrationData (id);
    } finally {
      _releaseReply (_in);
    }
  }

  public void enumerateCalibrationIDData ()
  {
    org.omg.CORBA.portable.InputStream _in = null;
    try {
      org.omg.CORBA.portable.OutputStream _out = _request ("enumerateCalibrationIDData", true);
      _in = _invoke (_out);
    } catch (org.omg.CORBA.portable.ApplicationException _ex) {
      _in = _ex.getInputStream ();
      throw new org.omg.CORBA.MARSHAL (_ex.getId ());
    } catch (org.omg.CORBA.portable.RemarshalException _rm) {
      enumerateCalibrationIDData ();
    } finally {
      _releaseReply (_in);
    }
  }

  public void setFeedback (GloveFeedbackData data)
  {
    org.omg.CORBA.portable.InputStream _in = null;
    try {
      org.omg.CORBA.portable.OutputStream _out = _request ("setFeedback", true);
      // The helper writes the whole feedback struct field by field, and the server must read it
      // with the matching helper for the fields to line up.
      GloveFeedbackDataHelper.write(_out, data);
      _in = _invoke (_out);
    } catch (org.omg.CORBA.portable.ApplicationException _ex) {
      _in = _ex.getInputStream ();
      throw new org.omg.CORBA.MARSHAL (_ex.getId ());
    } catch (org.omg.CORBA.portable.RemarshalException _rm) {
      setFeedback (data);
    } finally {
      _releaseReply (_in);
    }
  }

  public void setCalibrationEnabled (boolean enable)
  {
    org.omg.CORBA.portable.InputStream _in = null;
    try {
      org.omg.CORBA.portable.OutputStream _out = _request ("setCalibrationEnabled", true);
      // The flag is written as a single IDL boolean, so the server side has to read it with
      // read_boolean.
      _out.write_boolean(enable);
      _in = _invoke (_out);
    } catch (org.omg.CORBA.portable.ApplicationException _ex) {
      _in = _ex.getInputStream ();
      throw new org.omg.CORBA.MARSHAL (_ex.getId ());
    } catch (org.omg.CORBA.portable.RemarshalException _rm) {
      setCalibrationEnabled (enable);
    } finally {
      _releaseReply (_in);
    }
  }

  public void setCurrentCalibration (String id)
  {
    org.omg.CORBA.portable.InputStream _in = null;
    try {
      org.omg.CORBA.portable.OutputStream _out = _request ("setCurrentCalibration", true);
      _out.write_string(id);
      _in = _invoke (_out);
    } catch (org.omg.CORBA.portable.ApplicationException _ex) {
      _in = _ex.getInputStream ();
      throw new org.omg.CORBA.MARSHAL (_ex.getId ());
    } catch (org.omg.CORBA.portable.RemarshalException _rm) {
      setCurrentCalibration (id);
    } finally {
      _releaseReply (_in);
    }
  }

  public void addCalibration (String id)
  {
    org.omg.CORBA.portable.InputStream _in = null;
    try {
      org.omg.CORBA.portable.OutputStream _out = _request ("addCalibration", true);
      _out.write_string(id);
      _in = _invoke (_out);
    } catch (org.omg.CORBA.portable.ApplicationException _ex) {
      _in = _ex.getInputStream ();
      throw new org.omg.CORBA.MARSHAL (_ex.getId ());
    } catch (org.omg.CORBA.portable.RemarshalException _rm) {
      addCalibration (id);
    } finally {
      _releaseReply (_in);
    }
  }

  /**
   * The id is written before the calibration struct; if the server read them in the other order,
   * every field after the first would be misread.
   */
  public void setCalibrationData (String id, GloveCalibrationData data)
  {
    org.omg.CORBA.portable.InputStream _in = null;
    try {
      org.omg.CORBA.portable.OutputStream _out = _request ("setCalibrationData", true);
      _out.write_string(id);
      GloveCalibrationDataHelper.write(_out, data);
      _in = _invoke (_out);
    } catch (org.omg.CORBA.portable.ApplicationException _ex) {
      _in = _ex.getInputStream ();
      throw new org.omg.CORBA.MARSHAL (_ex.getId ());
    } catch (org.omg.CORBA.portable.RemarshalException _rm) {
      setCalibrationData (id, data);
    } finally {
      _releaseReply (_in);
    }
  }

  public void removeCalibration (String id)
  {
    org.omg.CORBA.portable.InputStream _in = null;
    try {
      org.omg.CORBA.portable.OutputStream _out = _request ("removeCalibration", true);
      _out.write_string(id);
      _in = _invoke (_out);
    } catch (org.omg.CORBA.portable.ApplicationException _ex) {
      _in = _ex.getInputStream ();
      throw new org.omg.CORBA.MARSHAL (_ex.getId ());
    } catch (org.omg.CORBA.portable.RemarshalException _rm) {
      removeCalibration (id);
    } finally {
      _releaseReply (_in);
    }
  }

  public void setProperty (String prop, String data)
  {
    org.omg.CORBA.portable.InputStream _in = null;
    try {
      org.omg.CORBA.portable.OutputStream _out = _request ("setProperty", true);
      // prop is written before data; both are strings, so if either side swapped the order, the
      // values would be exchanged without any error.
      _out.write_string(prop);
      _out.write_string(data);
      _in = _invoke (_out);
    } catch (org.omg.CORBA.portable.ApplicationException _ex) {
      _in = _ex.getInputStream ();
      throw new org.omg.CORBA.MARSHAL (_ex.getId ());
    } catch (org.omg.CORBA.portable.RemarshalException _rm) {
      setProperty (prop, data);
    } finally {
      _releaseReply (_in);
    }
  }

  public void willUse (long dev)
  {
    org.omg.CORBA.portable.InputStream _in = null;
    try {
      org.omg.CORBA.portable.OutputStream _out = _request ("willUse", true);
      // dev is written through InMilliSecondHelper instead of a direct write, so its wire form
      // follows that helper, and the server reads it with the same helper.
      InMilliSecondHelper.write(_out, dev);
      _in = _invoke (_out);
    } catch (org.omg.CORBA.portable.ApplicationException _ex) {
      _in = _ex.getInputStream ();
      throw new org.omg.CORBA.MARSHAL (_ex.getId ());
    } catch (org.omg.CORBA.portable.RemarshalException _rm) {
      willUse (dev);
    } finally {
      _releaseReply (_in);
    }
  }

  public void requestProperty (String prop)
  {
    org.omg.CORBA.portable.InputStream _in = null;
    try {
      org.omg.CORBA.portable.OutputStream _out = _request ("requestProperty", true);
      // Writes the single string argument; no value comes back in the reply, so whatever this
      // request produces is not returned by this method.
      _out.write_string(prop);
      _in = _invoke (_out);
    } catch (org.omg.CORBA.portable.ApplicationException _ex) {
      _in = _ex.getInputStream ();
      throw new org.omg.CORBA.MARSHAL (_ex.getId ());
    } catch (org.omg.CORBA.portable.RemarshalException _rm) {
      requestProperty (prop);
    } finally {
      _releaseReply (_in);
    }
  }

  // Type-specific CORBA::Object operations
  private static String[] __ids = {
    "IDL:IO/GloveDeviceRequest:1.0",
    "IDL:DeviceRequestBase:1.0"};

  /**
   * Returns a copy of the static id list, with the most derived id first and DeviceRequestBase
   * second, so callers cannot change the array shared by every instance.
   */
  public String[] _ids ()
  {
    return (String[])__ids.clone ();
  }

}
