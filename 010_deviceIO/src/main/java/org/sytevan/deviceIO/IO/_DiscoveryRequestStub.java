package org.sytevan.deviceIO.IO;

/**
 * Client stub for the DiscoveryRequest interface.
 **/
public class _DiscoveryRequestStub
  extends org.omg.CORBA.portable.ObjectImpl
  implements org.sytevan.deviceIO.IO.DiscoveryRequest
{

  //constructors
  public _DiscoveryRequestStub()
  {
    // Without a delegate this stub cannot call anything until one is set.
    super();
  } // ctor

  public _DiscoveryRequestStub( org.omg.CORBA.portable.Delegate __delegate)
  {
    super();
    _set_delegate(__delegate);
  } // ctor


  /**

 * Select all devices that match both deviceType and deviceName.
     * @param deviceType device type to search for
     * @param deviceName device name to search for
     */
  public void selectDevice ( final String deviceType, final String deviceName)
  {
    final String __opName = "selectDevice";
    org.omg.CORBA.portable.InputStream __in = null;
    try 
    {
      // True requests a reply, so the call waits for the server.
      final org.omg.CORBA.portable.OutputStream __out = (org.omg.CORBA.portable.OutputStream) this._request(__opName,true);
      __out.write_string(deviceType);
      // The second string is read by the skeleton as the alias, whatever the local parameter name.
      __out.write_string(deviceName);
      __in = (org.omg.CORBA.portable.InputStream)_invoke(__out);
    } // try
    catch (final org.omg.CORBA.portable.ApplicationException ex)
    {
      __in = (org.omg.CORBA.portable.InputStream) ex.getInputStream();
      final String _id = ex.getId();
      // Application exceptions are turned into MARSHAL carrying the exception id.
      throw new org.omg.CORBA.MARSHAL(_id);
    } // catch
    catch (final org.omg.CORBA.portable.RemarshalException rm)
    {
      // A remarshal resends both strings by calling the method again.
      selectDevice (deviceType, deviceName      );
    } // catch
    finally 
    {
      this._releaseReply(__in);
    } // finally
  } // selectDevice


  // Type-specific CORBA::Object operations
  private static String[] __ids = {
    "IDL:IO/DiscoveryRequest:1.0"};

  public String[] _ids() { return (String[])__ids.clone(); }

  /**
   * Rebuilds the delegate from the stringified reference; an IOException is ignored.
   */
  private void readObject( final java.io.ObjectInputStream s)
  {
    try 
    {
      final String str = s.readUTF();
      final org.omg.CORBA.Object obj = org.omg.CORBA.ORB.init((String[]) null, null).string_to_object(str);
      final org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate();
      _set_delegate(delegate);
    } // try
    catch (final java.io.IOException e) {}
  } // readObject

  /**
   * Writes the reference as a UTF string through the default ORB.
   */
  private void writeObject(final java.io.ObjectOutputStream s) 
  {
    try 
    {
      final String str = org.omg.CORBA.ORB.init((String[]) null, null).object_to_string(this);
      s.writeUTF(str);
    } // try
    catch (final java.io.IOException e) {}
  } // writeObject

} // class _DiscoveryRequestStub
