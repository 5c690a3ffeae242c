/*
 * Turns each PHANToMDeviceRequest call into a two-way request made through the delegate that
 * ObjectImpl holds. Every method writes its arguments in parameter order and blocks in _invoke
 * until the reply arrives. It then releases the reply stream in finally. A user exception becomes
 * MARSHAL with its repository id. A remarshal signal makes the method call itself again with the
 * same arguments.
 */
package org.sytevan.deviceIO.IO;

/**
 * Client stub for PHANToMDeviceRequest; every operation sends its arguments in order and reads no
 * result.
 */
public class _PHANToMDeviceRequestStub extends org.omg.CORBA.portable.ObjectImpl implements PHANToMDeviceRequest
{

  /**
   * Creates the stub without a delegate, so _set_delegate has to be called before any operation.
   */
  public _PHANToMDeviceRequestStub ()
  {
  }

  /**
   * Attaches the stub to an existing delegate so it can be used right away.
   */
  public _PHANToMDeviceRequestStub (org.omg.CORBA.portable.Delegate delegate)
  {
    super ();
    _set_delegate (delegate);
  }

  public void requestPHANToMDeviceData ()
  {
    // Starts as null so the finally block can release whichever reply stream was obtained, if any.
    org.omg.CORBA.portable.InputStream _in = null;
    try {
      org.omg.CORBA.portable.OutputStream _out = _request ("requestPHANToMDeviceData", true);
      _in = _invoke (_out);
    } catch (org.omg.CORBA.portable.ApplicationException _ex) {
      // Keeps the exception's reply stream so finally can release it while MARSHAL leaves the
      // method.
      _in = _ex.getInputStream ();
      // No operation here declares a user exception, so any that arrives is reported as MARSHAL,
      // with the exception's repository id as its message.
      throw new org.omg.CORBA.MARSHAL (_ex.getId ());
    } catch (org.omg.CORBA.portable.RemarshalException _rm) {
      // Sends the whole request again by recursion when the ORB asks for remarshalling; there is
      // no bound on how many times this repeats.
      requestPHANToMDeviceData ();
    } finally {
      _releaseReply (_in);
    }
  }

  public void setForce (Vector3d force)
  {
    org.omg.CORBA.portable.InputStream _in = null;
    try {
      org.omg.CORBA.portable.OutputStream _out = _request ("setForce", true);
      // The force vector is written by its helper, and the server reads it with the matching
      // helper.
      Vector3dHelper.write(_out, force);
      _in = _invoke (_out);
    } catch (org.omg.CORBA.portable.ApplicationException _ex) {
      _in = _ex.getInputStream ();
      throw new org.omg.CORBA.MARSHAL (_ex.getId ());
    } catch (org.omg.CORBA.portable.RemarshalException _rm) {
      setForce (force);
    } finally {
      _releaseReply (_in);
    }
  }

  public void setProperty (String prop, String data)
  {
    org.omg.CORBA.portable.InputStream _in = null;
    try {
      org.omg.CORBA.portable.OutputStream _out = _request ("setProperty", true);
      // prop goes first and data second; both are strings, so a mismatch in order would exchange
      // their values without error.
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
      // dev is written through InMilliSecondHelper, and the server reads it back with the same
      // helper.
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
      // Writes the single string argument; this method gets no value back from the reply.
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
    "IDL:IO/PHANToMDeviceRequest:1.0",
    "IDL:DeviceRequestBase:1.0"};

  /**
   * Returns a copy of the ids, with the most derived first and DeviceRequestBase second, so the
   * shared static array cannot be changed.
   */
  public String[] _ids ()
  {
    return (String[])__ids.clone ();
  }

}
