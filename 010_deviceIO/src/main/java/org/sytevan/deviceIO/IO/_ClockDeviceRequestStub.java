/*
 * Client side of ClockDeviceRequest. Each method writes its arguments onto a request stream, sends
 * it through the ORB delegate with a reply expected, and reads nothing from the empty reply.
 * Operation names and argument order match the dispatch table and the reads in
 * _ClockDeviceRequestImplBase. Every method follows one pattern: an application exception becomes
 * MARSHAL, a remarshal request repeats the whole call, and the reply stream is released in finally
 * on every path.
 */
package org.sytevan.deviceIO.IO;

/**
 * Client stub for ClockDeviceRequest; every operation sends its arguments in order and reads no
 * result.
 */
public class _ClockDeviceRequestStub extends org.omg.CORBA.portable.ObjectImpl implements ClockDeviceRequest
{

  /**
   * Leaves the delegate unset, and ObjectImpl throws BAD_OPERATION on any call until _set_delegate
   * has attached one.
   */
  public _ClockDeviceRequestStub ()
  {
  }

  /**
   * Binds the stub to an existing delegate, so every operation goes to the object reference that
   * delegate represents.
   */
  public _ClockDeviceRequestStub (org.omg.CORBA.portable.Delegate delegate)
  {
    super ();
    _set_delegate (delegate);
  }

  /**
   * Sends time as a 64-bit IDL long long, which the skeleton reads with read_longlong.
   */
  public void setTime (long time)
  {
    org.omg.CORBA.portable.InputStream _in = null;
    try {
      // The true flag asks for a reply, so _invoke waits until the server answers or the call
      // fails.
      org.omg.CORBA.portable.OutputStream _out = _request ("setTime", true);
      _out.write_longlong(time);
      _in = _invoke (_out);
    } catch (org.omg.CORBA.portable.ApplicationException _ex) {
      _in = _ex.getInputStream ();
      // No user exceptions are declared for this operation, so any application exception is
      // unexpected and is reported as MARSHAL carrying its repository ID.
      throw new org.omg.CORBA.MARSHAL (_ex.getId ());
    } catch (org.omg.CORBA.portable.RemarshalException _rm) {
      // The ORB has asked for the request to be rebuilt, for example after a location forward. The
      // method calls itself again with the same argument, so each retry is a nested call.
      setTime (time);
    } finally {
      // Runs after success, failure and retry alike. _in is still null when _invoke threw before
      // returning.
      _releaseReply (_in);
    }
  }

  public void requestTime ()
  {
    org.omg.CORBA.portable.InputStream _in = null;
    try {
      org.omg.CORBA.portable.OutputStream _out = _request ("requestTime", true);
      _in = _invoke (_out);
    } catch (org.omg.CORBA.portable.ApplicationException _ex) {
      _in = _ex.getInputStream ();
      throw new org.omg.CORBA.MARSHAL (_ex.getId ());
    } catch (org.omg.CORBA.portable.RemarshalException _rm) {
      requestTime ();
    } finally {
      _releaseReply (_in);
    }
  }

  public void setCorrectionTime (long time)
  {
    org.omg.CORBA.portable.InputStream _in = null;
    try {
      org.omg.CORBA.portable.OutputStream _out = _request ("setCorrectionTime", true);
      _out.write_longlong(time);
      _in = _invoke (_out);
    } catch (org.omg.CORBA.portable.ApplicationException _ex) {
      _in = _ex.getInputStream ();
      throw new org.omg.CORBA.MARSHAL (_ex.getId ());
    } catch (org.omg.CORBA.portable.RemarshalException _rm) {
      setCorrectionTime (time);
    } finally {
      _releaseReply (_in);
    }
  }

  public void requestCorrectionTime ()
  {
    org.omg.CORBA.portable.InputStream _in = null;
    try {
      org.omg.CORBA.portable.OutputStream _out = _request ("requestCorrectionTime", true);
      _in = _invoke (_out);
    } catch (org.omg.CORBA.portable.ApplicationException _ex) {
      _in = _ex.getInputStream ();
      throw new org.omg.CORBA.MARSHAL (_ex.getId ());
    } catch (org.omg.CORBA.portable.RemarshalException _rm) {
      requestCorrectionTime ();
    } finally {
      _releaseReply (_in);
    }
  }

  public void setProperty (String prop, String data)
  {
    org.omg.CORBA.portable.InputStream _in = null;
    try {
      org.omg.CORBA.portable.OutputStream _out = _request ("setProperty", true);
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
      // Written with InMilliSecondHelper so the skeleton's InMilliSecondHelper.read consumes the
      // same encoding.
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
    "IDL:IO/ClockDeviceRequest:1.0",
    "IDL:DeviceRequestBase:1.0"};

  public String[] _ids ()
  {
    // Returns a copy so the shared static array stays unchanged.
    return (String[])__ids.clone ();
  }

}
