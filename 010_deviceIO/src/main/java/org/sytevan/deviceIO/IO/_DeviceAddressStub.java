/*
 * Sends DeviceAddress calls to a remote object through the ORB delegate. Both methods write one
 * DeviceAddressInfo with its helper and wait for a two-way reply. They map a server user exception
 * to MARSHAL, retry on RemarshalException and release the reply stream in finally.
 */
package org.sytevan.deviceIO.IO;

/**
 * Client stub for DeviceAddress; every operation sends its arguments in order and reads no
 * result.
 */
public class _DeviceAddressStub extends org.omg.CORBA.portable.ObjectImpl implements DeviceAddress
{

  /**
   * Calls fail until _set_delegate supplies a delegate.
   */
  public _DeviceAddressStub ()
  {
  }

  public _DeviceAddressStub (org.omg.CORBA.portable.Delegate delegate)
  {
    super ();
    _set_delegate (delegate);
  }

  public void inquireForAddress (DeviceAddressInfo info)
  {
    org.omg.CORBA.portable.InputStream _in = null;
    try {
      org.omg.CORBA.portable.OutputStream _out = _request ("inquireForAddress", true);
      // Must match the helper read in the server skeleton's _invoke for the same operation.
      DeviceAddressInfoHelper.write(_out, info);
      _in = _invoke (_out);
    } catch (org.omg.CORBA.portable.ApplicationException _ex) {
      _in = _ex.getInputStream ();
      // The server's user exception is reported only by its repository id, inside MARSHAL.
      throw new org.omg.CORBA.MARSHAL (_ex.getId ());
    } catch (org.omg.CORBA.portable.RemarshalException _rm) {
      // Retries by recursion with the same argument when the ORB asks for the request to be sent
      // again.
      inquireForAddress (info);
    } finally {
      _releaseReply (_in);
    }
  }

  public void addressInUse (DeviceAddressInfo info)
  {
    org.omg.CORBA.portable.InputStream _in = null;
    try {
      org.omg.CORBA.portable.OutputStream _out = _request ("addressInUse", true);
      DeviceAddressInfoHelper.write(_out, info);
      _in = _invoke (_out);
    } catch (org.omg.CORBA.portable.ApplicationException _ex) {
      _in = _ex.getInputStream ();
      throw new org.omg.CORBA.MARSHAL (_ex.getId ());
    } catch (org.omg.CORBA.portable.RemarshalException _rm) {
      addressInUse (info);
    } finally {
      _releaseReply (_in);
    }
  }

  // Type-specific CORBA::Object operations
  private static String[] __ids = {
    "IDL:IO/DeviceAddress:1.0"};

  public String[] _ids ()
  {
    return (String[])__ids.clone ();
  }

}
