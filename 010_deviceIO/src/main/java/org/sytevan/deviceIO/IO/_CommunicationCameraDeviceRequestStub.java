/*
 * Client side of CommunicationCameraDeviceRequest. Each of the twelve methods opens a request
 * named after its operation and writes its arguments in declaration order. It then invokes the
 * request through the delegate with a reply expected and reads nothing from the reply. Names and
 * write order match the case table in _CommunicationCameraDeviceRequestImplBase, so renaming an
 * operation or reordering arguments must be done on both sides. All methods share one error path:
 * an application exception is rethrown as MARSHAL, a RemarshalException repeats the same call, and
 * the reply stream is released in finally.
 */
package org.sytevan.deviceIO.IO;

/**
 * Client stub for CommunicationCameraDeviceRequest; every operation sends its arguments in order and reads no
 * result.
 */
public class _CommunicationCameraDeviceRequestStub extends org.omg.CORBA.portable.ObjectImpl implements CommunicationCameraDeviceRequest
{

  /**
   * Leaves the delegate unset, and ObjectImpl throws BAD_OPERATION on any call until _set_delegate
   * has been used.
   */
  public _CommunicationCameraDeviceRequestStub ()
  {
  }

  /**
   * Calls super and then attaches the delegate through which every request is sent.
   */
  public _CommunicationCameraDeviceRequestStub (org.omg.CORBA.portable.Delegate delegate)
  {
    super ();
    _set_delegate (delegate);
  }

  /**
   * No arguments, so the request body is empty apart from the operation name.
   */
  public void requestCommunicationCameraDeviceData ()
  {
    org.omg.CORBA.portable.InputStream _in = null;
    try {
      // true marks a two-way request, so _invoke waits for the server's reply.
      org.omg.CORBA.portable.OutputStream _out = _request ("requestCommunicationCameraDeviceData", true);
      _in = _invoke (_out);
    } catch (org.omg.CORBA.portable.ApplicationException _ex) {
      _in = _ex.getInputStream ();
      // These operations declare no exceptions, so the exception's repository ID is passed into
      // MARSHAL instead.
      throw new org.omg.CORBA.MARSHAL (_ex.getId ());
    } catch (org.omg.CORBA.portable.RemarshalException _rm) {
      // The ORB asked for the request to be built again, for example after a location forward. The
      // call repeats with the same state, each retry a nested call.
      requestCommunicationCameraDeviceData ();
    } finally {
      // Runs on every path; _in is null when _invoke threw before returning.
      _releaseReply (_in);
    }
  }

  public void setPanTilt (Vector2d vec)
  {
    org.omg.CORBA.portable.InputStream _in = null;
    try {
      org.omg.CORBA.portable.OutputStream _out = _request ("setPanTilt", true);
      // Vector2dHelper fixes the layout that the skeleton's Vector2dHelper.read expects.
      Vector2dHelper.write(_out, vec);
      _in = _invoke (_out);
    } catch (org.omg.CORBA.portable.ApplicationException _ex) {
      _in = _ex.getInputStream ();
      throw new org.omg.CORBA.MARSHAL (_ex.getId ());
    } catch (org.omg.CORBA.portable.RemarshalException _rm) {
      setPanTilt (vec);
    } finally {
      _releaseReply (_in);
    }
  }

  public void addPanTilt (Vector2d vec)
  {
    org.omg.CORBA.portable.InputStream _in = null;
    try {
      org.omg.CORBA.portable.OutputStream _out = _request ("addPanTilt", true);
      // Same encoding as setPanTilt; only the operation name differs.
      Vector2dHelper.write(_out, vec);
      _in = _invoke (_out);
    } catch (org.omg.CORBA.portable.ApplicationException _ex) {
      _in = _ex.getInputStream ();
      throw new org.omg.CORBA.MARSHAL (_ex.getId ());
    } catch (org.omg.CORBA.portable.RemarshalException _rm) {
      addPanTilt (vec);
    } finally {
      _releaseReply (_in);
    }
  }

  public void resetPanTilt ()
  {
    org.omg.CORBA.portable.InputStream _in = null;
    try {
      org.omg.CORBA.portable.OutputStream _out = _request ("resetPanTilt", true);
      _in = _invoke (_out);
    } catch (org.omg.CORBA.portable.ApplicationException _ex) {
      _in = _ex.getInputStream ();
      throw new org.omg.CORBA.MARSHAL (_ex.getId ());
    } catch (org.omg.CORBA.portable.RemarshalException _rm) {
      resetPanTilt ();
    } finally {
      _releaseReply (_in);
    }
  }

  public void setFocus (double focus)
  {
    org.omg.CORBA.portable.InputStream _in = null;
    try {
      org.omg.CORBA.portable.OutputStream _out = _request ("setFocus", true);
      // One IDL double, read back on the server with read_double.
      _out.write_double(focus);
      _in = _invoke (_out);
    } catch (org.omg.CORBA.portable.ApplicationException _ex) {
      _in = _ex.getInputStream ();
      throw new org.omg.CORBA.MARSHAL (_ex.getId ());
    } catch (org.omg.CORBA.portable.RemarshalException _rm) {
      setFocus (focus);
    } finally {
      _releaseReply (_in);
    }
  }

  public void setZoom (double zoom)
  {
    org.omg.CORBA.portable.InputStream _in = null;
    try {
      org.omg.CORBA.portable.OutputStream _out = _request ("setZoom", true);
      _out.write_double(zoom);
      _in = _invoke (_out);
    } catch (org.omg.CORBA.portable.ApplicationException _ex) {
      _in = _ex.getInputStream ();
      throw new org.omg.CORBA.MARSHAL (_ex.getId ());
    } catch (org.omg.CORBA.portable.RemarshalException _rm) {
      setZoom (zoom);
    } finally {
      _releaseReply (_in);
    }
  }

  public void setIris (double iris)
  {
    org.omg.CORBA.portable.InputStream _in = null;
    try {
      org.omg.CORBA.portable.OutputStream _out = _request ("setIris", true);
      _out.write_double(iris);
      _in = _invoke (_out);
    } catch (org.omg.CORBA.portable.ApplicationException _ex) {
      _in = _ex.getInputStream ();
      throw new org.omg.CORBA.MARSHAL (_ex.getId ());
    } catch (org.omg.CORBA.portable.RemarshalException _rm) {
      setIris (iris);
    } finally {
      _releaseReply (_in);
    }
  }

  public void setAutoFocusOn (boolean autoFocusOn)
  {
    org.omg.CORBA.portable.InputStream _in = null;
    try {
      org.omg.CORBA.portable.OutputStream _out = _request ("setAutoFocusOn", true);
      // A single boolean, which the skeleton reads with read_boolean.
      _out.write_boolean(autoFocusOn);
      _in = _invoke (_out);
    } catch (org.omg.CORBA.portable.ApplicationException _ex) {
      _in = _ex.getInputStream ();
      throw new org.omg.CORBA.MARSHAL (_ex.getId ());
    } catch (org.omg.CORBA.portable.RemarshalException _rm) {
      setAutoFocusOn (autoFocusOn);
    } finally {
      _releaseReply (_in);
    }
  }

  public void setAutoExposureOn (boolean autoExposureOn)
  {
    org.omg.CORBA.portable.InputStream _in = null;
    try {
      org.omg.CORBA.portable.OutputStream _out = _request ("setAutoExposureOn", true);
      _out.write_boolean(autoExposureOn);
      _in = _invoke (_out);
    } catch (org.omg.CORBA.portable.ApplicationException _ex) {
      _in = _ex.getInputStream ();
      throw new org.omg.CORBA.MARSHAL (_ex.getId ());
    } catch (org.omg.CORBA.portable.RemarshalException _rm) {
      setAutoExposureOn (autoExposureOn);
    } finally {
      _releaseReply (_in);
    }
  }

  public void setProperty (String prop, String data)
  {
    org.omg.CORBA.portable.InputStream _in = null;
    try {
      org.omg.CORBA.portable.OutputStream _out = _request ("setProperty", true);
      // prop is written before data, the order in which the skeleton reads them.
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
      // Uses InMilliSecondHelper rather than write_longlong so both ends share the helper's
      // encoding.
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
      // The property name is the only argument, and the void method reads no value from the reply.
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
    "IDL:IO/CommunicationCameraDeviceRequest:1.0",
    "IDL:DeviceRequestBase:1.0"};

  public String[] _ids ()
  {
    // Returns a copy so the shared static array is protected.
    return (String[])__ids.clone ();
  }

}
