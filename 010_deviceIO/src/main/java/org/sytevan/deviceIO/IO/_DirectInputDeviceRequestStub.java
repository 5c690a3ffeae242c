/*
 * Forwards DirectInputDeviceRequest calls to a remote device object through the ORB delegate. The
 * calls cover polling, scaling, force, force-feedback queries and the shared property and willUse
 * operations. Every method follows the same pattern: open a two-way request, write its arguments
 * in order, invoke, and release the reply in finally. A user exception from the server turns into
 * MARSHAL with its repository id, and a RemarshalException makes the method rerun itself with the
 * same arguments.
 */
package org.sytevan.deviceIO.IO;

/**
 * Client stub for DirectInputDeviceRequest; every operation sends its arguments in order and reads no
 * result.
 */
public class _DirectInputDeviceRequestStub extends org.omg.CORBA.portable.ObjectImpl implements DirectInputDeviceRequest
{

  /**
   * Any call fails until a delegate is set through _set_delegate.
   */
  public _DirectInputDeviceRequestStub ()
  {
  }

  /**
   * Attaches the ORB delegate used for every later request.
   */
  public _DirectInputDeviceRequestStub (org.omg.CORBA.portable.Delegate delegate)
  {
    super ();
    _set_delegate (delegate);
  }

  public void requestDirectInputDeviceData ()
  {
    // Stays null if marshalling or invocation fails before a reply arrives.
    org.omg.CORBA.portable.InputStream _in = null;
    try {
      // The true flag requests a reply, which makes the call synchronous.
      org.omg.CORBA.portable.OutputStream _out = _request ("requestDirectInputDeviceData", true);
      // Blocks until the server's reply arrives; the reply holds no result to read.
      _in = _invoke (_out);
    } catch (org.omg.CORBA.portable.ApplicationException _ex) {
      _in = _ex.getInputStream ();
      // Carries only the repository id of the server's exception, not its contents.
      throw new org.omg.CORBA.MARSHAL (_ex.getId ());
    } catch (org.omg.CORBA.portable.RemarshalException _rm) {
      // Reissues the request recursively when the ORB asks for a resend.
      requestDirectInputDeviceData ();
    } finally {
      // Gives the reply stream back to the ORB on every exit path.
      _releaseReply (_in);
    }
  }

  public void setScalingFactor (Vector3d scalevec)
  {
    org.omg.CORBA.portable.InputStream _in = null;
    try {
      org.omg.CORBA.portable.OutputStream _out = _request ("setScalingFactor", true);
      // The three components are written by the helper in its fixed order.
      Vector3dHelper.write(_out, scalevec);
      _in = _invoke (_out);
    } catch (org.omg.CORBA.portable.ApplicationException _ex) {
      _in = _ex.getInputStream ();
      throw new org.omg.CORBA.MARSHAL (_ex.getId ());
    } catch (org.omg.CORBA.portable.RemarshalException _rm) {
      setScalingFactor (scalevec);
    } finally {
      _releaseReply (_in);
    }
  }

  public void setPollingInterval (long msec)
  {
    org.omg.CORBA.portable.InputStream _in = null;
    try {
      org.omg.CORBA.portable.OutputStream _out = _request ("setPollingInterval", true);
      // Sent as a 64-bit CORBA long long, so the full Java long range reaches the server.
      _out.write_longlong(msec);
      _in = _invoke (_out);
    } catch (org.omg.CORBA.portable.ApplicationException _ex) {
      _in = _ex.getInputStream ();
      throw new org.omg.CORBA.MARSHAL (_ex.getId ());
    } catch (org.omg.CORBA.portable.RemarshalException _rm) {
      setPollingInterval (msec);
    } finally {
      _releaseReply (_in);
    }
  }

  public void setForce (Vector3d forcevector)
  {
    org.omg.CORBA.portable.InputStream _in = null;
    try {
      org.omg.CORBA.portable.OutputStream _out = _request ("setForce", true);
      // Encoded the same way as the scaling vector, through Vector3dHelper.
      Vector3dHelper.write(_out, forcevector);
      _in = _invoke (_out);
    } catch (org.omg.CORBA.portable.ApplicationException _ex) {
      _in = _ex.getInputStream ();
      throw new org.omg.CORBA.MARSHAL (_ex.getId ());
    } catch (org.omg.CORBA.portable.RemarshalException _rm) {
      setForce (forcevector);
    } finally {
      _releaseReply (_in);
    }
  }

  public void requestForceFeedbackAvailability ()
  {
    org.omg.CORBA.portable.InputStream _in = null;
    try {
      org.omg.CORBA.portable.OutputStream _out = _request ("requestForceFeedbackAvailability", true);
      // No arguments are written; the name alone identifies the request.
      _in = _invoke (_out);
    } catch (org.omg.CORBA.portable.ApplicationException _ex) {
      _in = _ex.getInputStream ();
      throw new org.omg.CORBA.MARSHAL (_ex.getId ());
    } catch (org.omg.CORBA.portable.RemarshalException _rm) {
      requestForceFeedbackAvailability ();
    } finally {
      _releaseReply (_in);
    }
  }

  public void setProperty (String prop, String data)
  {
    org.omg.CORBA.portable.InputStream _in = null;
    try {
      org.omg.CORBA.portable.OutputStream _out = _request ("setProperty", true);
      // The skeleton reads prop first, so this order must not change.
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
      // Uses InMilliSecondHelper, whose encoding the skeleton mirrors in its case for willUse.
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
      // One string argument, the property name.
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
    "IDL:IO/DirectInputDeviceRequest:1.0",
    "IDL:DeviceRequestBase:1.0"};

  /**
   * Returns a copy, so the static ids stay fixed; this interface comes first and DeviceRequestBase
   * second.
   */
  public String[] _ids ()
  {
    return (String[])__ids.clone ();
  }

}
