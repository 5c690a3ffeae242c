/*
 * Client-side proxy that turns timeNotice and propertyNotice calls into CORBA requests through the
 * delegate inherited from ObjectImpl. Operation names and argument order match the skeleton in
 * _ClockDeviceNoticeImplBase.
 */
package org.sytevan.deviceIO.IO;

/**
 * Client stub for ClockDeviceNotice; every operation sends its arguments in order and reads no
 * result.
 */
public class _ClockDeviceNoticeStub extends org.omg.CORBA.portable.ObjectImpl implements ClockDeviceNotice
{

  public _ClockDeviceNoticeStub ()
  {
  }

  /**
   * Wraps an existing delegate so that calls on this stub are sent through it.
   */
  public _ClockDeviceNoticeStub (org.omg.CORBA.portable.Delegate delegate)
  {
    super ();
    _set_delegate (delegate);
  }

  public void timeNotice (long time)
  {
    org.omg.CORBA.portable.InputStream _in = null;
    try {
      // true asks for a response, so the call waits for the reply even though no value is read
      // from it.
      org.omg.CORBA.portable.OutputStream _out = _request ("timeNotice", true);
      _out.write_longlong(time);
      _in = _invoke (_out);
    } catch (org.omg.CORBA.portable.ApplicationException _ex) {
      _in = _ex.getInputStream ();
      // Neither operation declares a user exception, so any application exception reply is
      // reported as MARSHAL carrying that exception's repository id.
      throw new org.omg.CORBA.MARSHAL (_ex.getId ());
    } catch (org.omg.CORBA.portable.RemarshalException _rm) {
      // A RemarshalException means the request has to be sent again, so the method calls itself
      // with the same arguments and builds a fresh request.
      timeNotice (time);
    } finally {
      // Runs on every exit path, so the reply stream, null when none arrived, is handed back to
      // the ORB.
      _releaseReply (_in);
    }
  }

  public void propertyNotice (String prop, String data)
  {
    org.omg.CORBA.portable.InputStream _in = null;
    try {
      org.omg.CORBA.portable.OutputStream _out = _request ("propertyNotice", true);
      _out.write_string(prop);
      _out.write_string(data);
      _in = _invoke (_out);
    } catch (org.omg.CORBA.portable.ApplicationException _ex) {
      _in = _ex.getInputStream ();
      throw new org.omg.CORBA.MARSHAL (_ex.getId ());
    } catch (org.omg.CORBA.portable.RemarshalException _rm) {
      propertyNotice (prop, data);
    } finally {
      _releaseReply (_in);
    }
  }

  // Type-specific CORBA::Object operations
  private static String[] __ids = {
    "IDL:IO/ClockDeviceNotice:1.0",
    "IDL:DeviceNoticeBase:1.0"};

  public String[] _ids ()
  {
    return (String[])__ids.clone ();
  }

}
