/*
 * Sends DirectInputDeviceNotice calls to a remote receiver through the ORB delegate. It carries
 * device data, force-feedback availability and property notices. Every method opens a two-way
 * request, writes its arguments, and waits for the reply, which it never reads. A user exception
 * becomes MARSHAL, a RemarshalException reruns the same call, and the reply stream is released in
 * finally.
 */
package org.sytevan.deviceIO.IO;

/**
 * Client stub for DirectInputDeviceNotice; every operation sends its arguments in order and reads no
 * result.
 */
public class _DirectInputDeviceNoticeStub extends org.omg.CORBA.portable.ObjectImpl implements DirectInputDeviceNotice
{

  /**
   * Calls fail until a delegate is attached with _set_delegate.
   */
  public _DirectInputDeviceNoticeStub ()
  {
  }

  /**
   * Attaches the delegate that performs the actual request and reply handling.
   */
  public _DirectInputDeviceNoticeStub (org.omg.CORBA.portable.Delegate delegate)
  {
    super ();
    _set_delegate (delegate);
  }

  public void DirectInputDeviceDataNotice (DirectInputDeviceData devicedata)
  {
    org.omg.CORBA.portable.InputStream _in = null;
    try {
      org.omg.CORBA.portable.OutputStream _out = _request ("DirectInputDeviceDataNotice", true);
      // The helper fixes the field order, and the skeleton reads it back with the same helper.
      DirectInputDeviceDataHelper.write(_out, devicedata);
      _in = _invoke (_out);
    } catch (org.omg.CORBA.portable.ApplicationException _ex) {
      _in = _ex.getInputStream ();
      // The receiver's user exception is reported only by repository id, wrapped in MARSHAL.
      throw new org.omg.CORBA.MARSHAL (_ex.getId ());
    } catch (org.omg.CORBA.portable.RemarshalException _rm) {
      // Retries recursively; each further RemarshalException adds another level.
      DirectInputDeviceDataNotice (devicedata);
    } finally {
      _releaseReply (_in);
    }
  }

  public void forceFeedbackAvailabilityNotice (boolean available)
  {
    org.omg.CORBA.portable.InputStream _in = null;
    try {
      org.omg.CORBA.portable.OutputStream _out = _request ("forceFeedbackAvailabilityNotice", true);
      // One CORBA boolean is the whole argument list.
      _out.write_boolean(available);
      _in = _invoke (_out);
    } catch (org.omg.CORBA.portable.ApplicationException _ex) {
      _in = _ex.getInputStream ();
      throw new org.omg.CORBA.MARSHAL (_ex.getId ());
    } catch (org.omg.CORBA.portable.RemarshalException _rm) {
      forceFeedbackAvailabilityNotice (available);
    } finally {
      _releaseReply (_in);
    }
  }

  public void propertyNotice (String prop, String data)
  {
    org.omg.CORBA.portable.InputStream _in = null;
    try {
      org.omg.CORBA.portable.OutputStream _out = _request ("propertyNotice", true);
      // Property name precedes value on the wire.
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
    "IDL:IO/DirectInputDeviceNotice:1.0",
    "IDL:DeviceNoticeBase:1.0"};

  /**
   * Returns a copy of the two ids, this interface first, so the shared array is not exposed.
   */
  public String[] _ids ()
  {
    return (String[])__ids.clone ();
  }

}
