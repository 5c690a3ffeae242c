/*
 * Turns each NittaSensorDeviceRequest call into a two-way request made through the inherited
 * delegate. Each method writes its arguments, blocks in _invoke until the reply arrives, and then
 * releases the reply stream in finally. A user exception becomes MARSHAL carrying its repository
 * id, and a remarshal signal makes the method call itself again with the same arguments.
 */
package org.sytevan.deviceIO.IO;

/**
 * Client stub for NittaSensorDeviceRequest; every operation sends its arguments in order and reads no
 * result.
 */
public class _NittaSensorDeviceRequestStub extends org.omg.CORBA.portable.ObjectImpl implements NittaSensorDeviceRequest
{

  /**
   * Creates the stub without a delegate, so _set_delegate has to be called before any operation.
   */
  public _NittaSensorDeviceRequestStub ()
  {
  }

  /**
   * Attaches the stub to an existing delegate so it can be used right away.
   */
  public _NittaSensorDeviceRequestStub (org.omg.CORBA.portable.Delegate delegate)
  {
    super ();
    _set_delegate (delegate);
  }

  public void requestNittaSensorDeviceData ()
  {
    // Starts as null so the finally block can release whatever reply stream was obtained.
    org.omg.CORBA.portable.InputStream _in = null;
    try {
      org.omg.CORBA.portable.OutputStream _out = _request ("requestNittaSensorDeviceData", true);
      _in = _invoke (_out);
    } catch (org.omg.CORBA.portable.ApplicationException _ex) {
      // Keeps the exception's stream in _in so that finally releases it before MARSHAL propagates.
      _in = _ex.getInputStream ();
      // No user exceptions are declared, so any that arrives is turned into MARSHAL with its
      // repository id as the message.
      throw new org.omg.CORBA.MARSHAL (_ex.getId ());
    } catch (org.omg.CORBA.portable.RemarshalException _rm) {
      // Repeats the whole request by recursion; nothing limits the number of repeats.
      requestNittaSensorDeviceData ();
    } finally {
      _releaseReply (_in);
    }
  }

  public void setProperty (String prop, String data)
  {
    org.omg.CORBA.portable.InputStream _in = null;
    try {
      org.omg.CORBA.portable.OutputStream _out = _request ("setProperty", true);
      // prop is written first and data second; both are strings, so a reader using the other order
      // would swap them.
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
      // Writes the single string argument; the reply carries no value back to this method.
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
    "IDL:IO/NittaSensorDeviceRequest:1.0",
    "IDL:DeviceRequestBase:1.0"};

  /**
   * Returns a copy, with the most derived id first and DeviceRequestBase second.
   */
  public String[] _ids ()
  {
    return (String[])__ids.clone ();
  }

}
