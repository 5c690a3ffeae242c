/*
 * Client proxy for DiscoveryNotice. Each method opens a two-way request named after the operation,
 * writes its DeviceDescriptor argument, sends it through the delegate and waits for an empty
 * reply. Java serialization stores the proxy as a stringified object reference.
 */
package org.sytevan.deviceIO.IO;

public class _DiscoveryNoticeStub
  extends org.omg.CORBA.portable.ObjectImpl
  implements org.sytevan.deviceIO.IO.DiscoveryNotice
{

  //constructors
  public _DiscoveryNoticeStub()
  {
    super();
  } // ctor

  /**
   * Binds the proxy to an existing ORB delegate; the no-argument constructor leaves it without one
   * until _set_delegate is called.
   */
  public _DiscoveryNoticeStub( org.omg.CORBA.portable.Delegate __delegate)
  {
    super();
    _set_delegate(__delegate);
  } // ctor


  public void deviceAlive ( final org.sytevan.deviceIO.IO.DeviceDescriptor devStat)
  {
    final String __opName = "deviceAlive";
    org.omg.CORBA.portable.InputStream __in = null;
    try 
    {
      // The true flag asks for a reply, so _invoke waits until the receiving
      // _DiscoveryNoticeImplBase has run deviceAlive.
      final org.omg.CORBA.portable.OutputStream __out = (org.omg.CORBA.portable.OutputStream) this._request(__opName,true);
      org.sytevan.deviceIO.IO.DeviceDescriptorHelper.write(__out,devStat);
      
      __in = (org.omg.CORBA.portable.InputStream)_invoke(__out);
      
    } // try
    catch (final org.omg.CORBA.portable.ApplicationException ex)
    {
      __in = (org.omg.CORBA.portable.InputStream) ex.getInputStream();
      final String _id = ex.getId();
      // No user exception is declared for this operation, so an exception reply surfaces as a
      // MARSHAL system exception carrying its repository id; __in is set first so the finally
      // block releases that reply stream.
      throw new org.omg.CORBA.MARSHAL(_id);
    } // catch
    catch (final org.omg.CORBA.portable.RemarshalException rm)
    {
      // Retries the whole call with a fresh request; __in is still null here because _invoke threw
      // before assigning it.
      deviceAlive (devStat      );
    } // catch
    finally {
      this._releaseReply(__in);
    } // finally
    
  } // deviceAlive

  public void deviceSelected ( final org.sytevan.deviceIO.IO.DeviceDescriptor devDesc)
  {
    final String __opName = "deviceSelected";
    org.omg.CORBA.portable.InputStream __in = null;
    try 
    {
      final org.omg.CORBA.portable.OutputStream __out = (org.omg.CORBA.portable.OutputStream) this._request(__opName,true);
      org.sytevan.deviceIO.IO.DeviceDescriptorHelper.write(__out,devDesc);
      
      __in = (org.omg.CORBA.portable.InputStream)_invoke(__out);
      
    } // try
    catch (final org.omg.CORBA.portable.ApplicationException ex)
    {
      __in = (org.omg.CORBA.portable.InputStream) ex.getInputStream();
      final String _id = ex.getId();
      throw new org.omg.CORBA.MARSHAL(_id);
    } // catch
    catch (final org.omg.CORBA.portable.RemarshalException rm)
    {
      deviceSelected (devDesc      );
    } // catch
    finally {
      this._releaseReply(__in);
    } // finally
    
  } // deviceSelected


  // Type-specific CORBA::Object operations
  private static String[] __ids = {
    "IDL:IO/DiscoveryNotice:1.0"};

  /**
   * Returns a copy so callers cannot alter the shared static id list.
   */
  public String[] _ids() { return (String[])__ids.clone(); }

  private void readObject( final java.io.ObjectInputStream s)
  {
    try 
    {
      final String str = s.readUTF();
      // Turns the stored string back into a reference and adopts its delegate, so the deserialized
      // proxy talks to the same remote object.
      final org.omg.CORBA.Object obj = org.omg.CORBA.ORB.init((String[]) null, null).string_to_object(str);
      final org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate();
      _set_delegate(delegate);
    } // try
    catch (final java.io.IOException e) {}
  } // readObject

  private void writeObject(final java.io.ObjectOutputStream s) 
  {
    try 
    {
      // The proxy is saved as nothing but its stringified reference, which readObject reads back
      // with readUTF.
      final String str = org.omg.CORBA.ORB.init((String[]) null, null).object_to_string(this);
      s.writeUTF(str);
    } // try
    catch (final java.io.IOException e) {}
  } // writeObject

} // class _DiscoveryNoticeStub
