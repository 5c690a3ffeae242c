/*
 * Turns Crossam2PlusDeviceRequest calls into CORBA requests and sends them through the ORB
 * delegate that ObjectImpl holds. Each method opens a request that expects a reply, writes its
 * arguments in declaration order, invokes it, and releases the reply stream in finally. A user
 * exception from the server becomes MARSHAL carrying that exception's repository id. A
 * RemarshalException makes the method call itself again with the same arguments. Because _ids also
 * lists DeviceRequestBase, the stub can serve where that base type is expected.
 */
package org.sytevan.deviceIO.IO;

/**
 * Client stub for Crossam2PlusDeviceRequest; every operation sends its arguments in order and reads no
 * result.
 */
public class _Crossam2PlusDeviceRequestStub extends org.omg.CORBA.portable.ObjectImpl implements Crossam2PlusDeviceRequest
{

  /**
   * Leaves the delegate unset, so remote calls on a stub built this way fail until _set_delegate
   * supplies one.
   */
  public _Crossam2PlusDeviceRequestStub ()
  {
  }

  /**
   * Binds the stub to the delegate that carries every later _request, _invoke and _releaseReply
   * call.
   */
  public _Crossam2PlusDeviceRequestStub (org.omg.CORBA.portable.Delegate delegate)
  {
    super ();
    _set_delegate (delegate);
  }

  public void requestDialKeyData (int dial, int key)
  {
    // Starts as null so the finally block can still release the reply when no reply stream was
    // obtained.
    org.omg.CORBA.portable.InputStream _in = null;
    try {
      // The second argument true makes the call two-way, so _invoke waits for the server's reply
      // even though nothing is returned.
      org.omg.CORBA.portable.OutputStream _out = _request ("requestDialKeyData", true);
      // Both ints go out as 32-bit CORBA longs, dial first, and the server must read them back in
      // that order.
      _out.write_long(dial);
      _out.write_long(key);
      // Sends the request and blocks for the reply stream; nothing is read from it.
      _in = _invoke (_out);
    } catch (org.omg.CORBA.portable.ApplicationException _ex) {
      // Keeps the exception's reply stream so the finally block releases it too.
      _in = _ex.getInputStream ();
      // Any user exception from the server surfaces here as MARSHAL with only its repository id.
      throw new org.omg.CORBA.MARSHAL (_ex.getId ());
    } catch (org.omg.CORBA.portable.RemarshalException _rm) {
      // The ORB asked for the request to be sent again, so the whole call restarts with the same
      // arguments; each retry adds one level of recursion.
      requestDialKeyData (dial, key);
    } finally {
      // Returns the reply stream to the ORB on success, on an exception and after a retry alike.
      _releaseReply (_in);
    }
  }

  public void sendSignal (int channel, int signal)
  {
    org.omg.CORBA.portable.InputStream _in = null;
    try {
      org.omg.CORBA.portable.OutputStream _out = _request ("sendSignal", true);
      // Channel is written before signal, each as a 32-bit CORBA long.
      _out.write_long(channel);
      _out.write_long(signal);
      _in = _invoke (_out);
    } catch (org.omg.CORBA.portable.ApplicationException _ex) {
      _in = _ex.getInputStream ();
      throw new org.omg.CORBA.MARSHAL (_ex.getId ());
    } catch (org.omg.CORBA.portable.RemarshalException _rm) {
      sendSignal (channel, signal);
    } finally {
      _releaseReply (_in);
    }
  }

  public void stopSignal ()
  {
    org.omg.CORBA.portable.InputStream _in = null;
    try {
      // No arguments follow, so the request carries only the operation name.
      org.omg.CORBA.portable.OutputStream _out = _request ("stopSignal", true);
      _in = _invoke (_out);
    } catch (org.omg.CORBA.portable.ApplicationException _ex) {
      _in = _ex.getInputStream ();
      throw new org.omg.CORBA.MARSHAL (_ex.getId ());
    } catch (org.omg.CORBA.portable.RemarshalException _rm) {
      stopSignal ();
    } finally {
      _releaseReply (_in);
    }
  }

  public void turnOnLED (boolean on)
  {
    org.omg.CORBA.portable.InputStream _in = null;
    try {
      org.omg.CORBA.portable.OutputStream _out = _request ("turnOnLED", true);
      // Written as a single CORBA boolean.
      _out.write_boolean(on);
      _in = _invoke (_out);
    } catch (org.omg.CORBA.portable.ApplicationException _ex) {
      _in = _ex.getInputStream ();
      throw new org.omg.CORBA.MARSHAL (_ex.getId ());
    } catch (org.omg.CORBA.portable.RemarshalException _rm) {
      turnOnLED (on);
    } finally {
      _releaseReply (_in);
    }
  }

  public void setDialKeyData (Crossam2PlusDialKeyData dialKeyData)
  {
    org.omg.CORBA.portable.InputStream _in = null;
    try {
      org.omg.CORBA.portable.OutputStream _out = _request ("setDialKeyData", true);
      // The helper writes the structure's fields in its own fixed order, and the receiving side
      // must read them with the same helper.
      Crossam2PlusDialKeyDataHelper.write(_out, dialKeyData);
      _in = _invoke (_out);
    } catch (org.omg.CORBA.portable.ApplicationException _ex) {
      _in = _ex.getInputStream ();
      throw new org.omg.CORBA.MARSHAL (_ex.getId ());
    } catch (org.omg.CORBA.portable.RemarshalException _rm) {
      setDialKeyData (dialKeyData);
    } finally {
      _releaseReply (_in);
    }
  }

  public void setProperty (String prop, String data)
  {
    org.omg.CORBA.portable.InputStream _in = null;
    try {
      org.omg.CORBA.portable.OutputStream _out = _request ("setProperty", true);
      // The two strings are written prop first, then data; a receiver that reads them in the other
      // order gets the values swapped.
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
      // The long is written through InMilliSecondHelper, not write_longlong, so its wire form
      // follows that helper and the receiver reads it with the same helper.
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
      // Only the property name is sent; any answer the server produces is not read from this
      // reply.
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
    "IDL:IO/Crossam2PlusDeviceRequest:1.0",
    "IDL:DeviceRequestBase:1.0"};

  /**
   * Returns a copy, so callers cannot alter the shared static id list. The first entry is this
   * interface and the second is DeviceRequestBase.
   */
  public String[] _ids ()
  {
    return (String[])__ids.clone ();
  }

}
