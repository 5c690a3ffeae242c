package org.sytevan.deviceIO.IO;

/**
 * An object representing a request from a client to a DirectInput Mouse device.
 **/
public class _DirectInputMouseRequestStub
  extends org.omg.CORBA.portable.ObjectImpl
  implements org.sytevan.deviceIO.IO.DirectInputMouseRequest
{

  //constructors
  public _DirectInputMouseRequestStub()
  {
    // The no-argument form leaves the delegate unset, so the stub cannot make calls until one is
    // set, for example by readObject.
    super();
  } // ctor

  public _DirectInputMouseRequestStub( org.omg.CORBA.portable.Delegate __delegate)
  {
    super();
    // All remote calls go through this delegate; a null delegate makes every operation fail.
    _set_delegate(__delegate);
  } // ctor


  /**
   * Requests data from the DirectInput mouse with a single shot request.
   **/
  public void requestDirectInputDeviceData()
  {
    final String __opName = "requestDirectInputDeviceData";
    org.omg.CORBA.portable.InputStream __in = null;
    try 
    {
      // Passing true asks for a reply, so _invoke blocks until the server answers or raises.
      final org.omg.CORBA.portable.OutputStream __out = (org.omg.CORBA.portable.OutputStream) this._request(__opName,true);
      
      // This operation carries no arguments, so the request holds only the operation name.
      __in = (org.omg.CORBA.portable.InputStream)_invoke(__out);
      
    } // try
    catch (final org.omg.CORBA.portable.ApplicationException ex)
    {
      // The reply stream is kept so the finally block can release it even though the call fails.
      __in = (org.omg.CORBA.portable.InputStream) ex.getInputStream();
      final String _id = ex.getId();
      // No user exceptions are declared for this operation, so any application exception is
      // reported as MARSHAL with its repository id.
      throw new org.omg.CORBA.MARSHAL(_id);
    } // catch
    catch (final org.omg.CORBA.portable.RemarshalException rm)
    {
      // A remarshal asks for the whole request to be resent; each retry recurses, so repeated
      // remarshals deepen the stack.
      requestDirectInputDeviceData (      );
    } // catch
    finally {
      // Runs on success, failure and retry alike; __in may still be null here if _invoke never
      // returned.
      this._releaseReply(__in);
    } // finally
    
  } // requestDirectInputDeviceData


  /**

 * Sets the scaling factor for the mouse data.
     * @param scale the scaling factor
     */
  public void setScalingFactor ( final org.sytevan.deviceIO.IO.Vector3d scale)
  {
    final String __opName = "setScalingFactor";
    org.omg.CORBA.portable.InputStream __in = null;
    try 
    {
      final org.omg.CORBA.portable.OutputStream __out = (org.omg.CORBA.portable.OutputStream) this._request(__opName,true);
      // The argument must be written after _request and before _invoke, in the order the server
      // reads it.
      org.sytevan.deviceIO.IO.Vector3dHelper.write(__out,scale);
      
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
      setScalingFactor (scale      );
    } // catch
    finally {
      this._releaseReply(__in);
    } // finally
    
  } // setScalingFactor


  /**

 * sets the default time interval between polling the mouse
     * @param interval the milli second duration between polls
     */
  public void setPollingInterval (final long interval)
  {
    final String __opName = "setPollingInterval";
    org.omg.CORBA.portable.InputStream __in = null;
    try 
    {
      final org.omg.CORBA.portable.OutputStream __out = (org.omg.CORBA.portable.OutputStream) this._request(__opName,true);
      // The interval is written through the helper for the milli second type, so its encoding
      // follows that helper.
      org.sytevan.deviceIO.IO.InMilliSecondHelper.write(__out,interval);
      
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
      setPollingInterval (interval      );
    } // catch
    finally {
      this._releaseReply(__in);
    } // finally
    
  } // setPollingInterval


  /**

 * Lets the device know it will be in use for the requested use period.
     * @param usePeriod the milli second duration the device will be in use
     */
  public void willUse (final long usePeriod)
  {
    final String __opName = "willUse";
    org.omg.CORBA.portable.InputStream __in = null;
    try 
    {
      final org.omg.CORBA.portable.OutputStream __out = (org.omg.CORBA.portable.OutputStream) this._request(__opName,true);
      // The use period is encoded the same way as the polling interval.
      org.sytevan.deviceIO.IO.InMilliSecondHelper.write(__out,usePeriod);
      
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
      willUse (usePeriod      );
    } // catch
    finally {
      this._releaseReply(__in);
    } // finally
    
  } // willUse

  /**

 * Sets a property value for this interface.
     * @param property the name of the property
     * @param value the value of the property
     */
  public void setProperty ( final java.lang.String property, final java.lang.String value)
  {
    final String __opName = "setProperty";
    org.omg.CORBA.portable.InputStream __in = null;
    try 
    {
      final org.omg.CORBA.portable.OutputStream __out = (org.omg.CORBA.portable.OutputStream) this._request(__opName,true);
      
      // Property then value; the server side must read the two strings in this same order.
      __out.write_string(property);
      __out.write_string(value);
      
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
      setProperty (property, value      );
    } // catch
    finally {
      this._releaseReply(__in);
    } // finally
    
  } // setProperty

  /**

 * Requests the value of a property
     * @param property the property requested
     */
  public void requestProperty (final java.lang.String property)
  {
    final String __opName = "requestProperty";
    org.omg.CORBA.portable.InputStream __in = null;
    try 
    {
      final org.omg.CORBA.portable.OutputStream __out = (org.omg.CORBA.portable.OutputStream) this._request(__opName,true);
      
      // Only the name is sent and the method returns nothing, so any reply value must arrive by
      // another path.
      __out.write_string(property);
      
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
      requestProperty (property      );
    } // catch
    finally {
      this._releaseReply(__in);
    } // finally
    
  } // requestProperty


  // Type-specific CORBA::Object operations
  private static String[] __ids = {
    "IDL:IO/DirectInputMouseRequest:1.0", 
    "IDL:DeviceRequestBase:1.0"};

  /**
   * A copy is returned so callers cannot change the shared static id list.
   */
  public String[] _ids() { return (String[])__ids.clone(); }

  /**
   * Rebuilds the stub from the stringified object reference written by writeObject; an IOException
   * is dropped and leaves the delegate unset.
   */
  private void readObject( final java.io.ObjectInputStream s)
  {
    try 
    {
      final String str = s.readUTF();
      // A full ORB, not the singleton ORB.init() gives, which cannot turn strings into references.
      final org.omg.CORBA.Object obj = org.omg.CORBA.ORB.init((String[]) null, null).string_to_object(str);
      final org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate();
      _set_delegate(delegate);
    } // try
    catch (final java.io.IOException e) {}
  } // readObject

  /**
   * Only the stringified reference is written, so a stub must be connected to an ORB to be
   * serialized.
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

} // class _DirectInputMouseRequestStub
