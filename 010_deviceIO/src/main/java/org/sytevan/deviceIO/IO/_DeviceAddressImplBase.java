/*
 * Receives DeviceAddress requests from the ORB and calls the abstract operations that a subclass
 * implements. _invoke looks up the operation name in a static table and reads one
 * DeviceAddressInfo with its helper. It then calls the matching method and returns an empty normal
 * reply.
 */
package org.sytevan.deviceIO.IO;

/**
 * Server skeleton for DeviceAddress; subclasses implement the operations.
 */
public abstract class _DeviceAddressImplBase extends org.omg.CORBA.portable.ObjectImpl
  implements DeviceAddress, org.omg.CORBA.portable.InvokeHandler
{

  public _DeviceAddressImplBase ()
  {
  }

  /**
   * Maps each operation name to its case in _invoke; the indices must stay in step with the case
   * labels.
   */
  private static java.util.Hashtable _methods = new java.util.Hashtable ();
  static
  {
    _methods.put ("inquireForAddress", Integer.valueOf (0));
    _methods.put ("addressInUse", Integer.valueOf (1));
  }

  public org.omg.CORBA.portable.OutputStream _invoke (String $method,
                                org.omg.CORBA.portable.InputStream in,
                                org.omg.CORBA.portable.ResponseHandler $rh)
  {
    org.omg.CORBA.portable.OutputStream out = null;
    Integer __method = (Integer)_methods.get ($method);
    // An unknown operation name raises BAD_OPERATION before any argument is read.
    if (__method == null)
      throw new org.omg.CORBA.BAD_OPERATION (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);

    switch (__method.intValue ())
    {
       case 0:  // IO/DeviceAddress/inquireForAddress
       {
         DeviceAddressInfo info;
         // Reads the structure with the same helper the stub uses to write it.
         info = DeviceAddressInfoHelper.read(in);
         this.inquireForAddress (info);
         // The reply is created only after the call returns, so an exception from the
         // implementation propagates instead of a reply.
         out = $rh.createReply();
         break;
       }

       case 1:  // IO/DeviceAddress/addressInUse
       {
         DeviceAddressInfo info;
         info = DeviceAddressInfoHelper.read(in);
         this.addressInUse (info);
         out = $rh.createReply();
         break;
       }

       default:
         throw new org.omg.CORBA.BAD_OPERATION (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
    }

    return out;
  } // _invoke

  // Type-specific CORBA::Object operations
  private static String[] __ids = {
    "IDL:IO/DeviceAddress:1.0"};

  /**
   * Returns a copy of the single-entry id list, so callers cannot change the static array.
   */
  public String[] _ids ()
  {
    return (String[])__ids.clone ();
  }

}
