/*
 * Server-side skeleton for DiscoveryNotice. The ORB hands each incoming call to _invoke with the
 * operation name and the argument stream. _invoke looks the name up in a static table, unmarshals
 * one DeviceDescriptor and passes it to the abstract method a subclass implements, then returns an
 * empty reply.
 */
package org.sytevan.deviceIO.IO;

public abstract class _DiscoveryNoticeImplBase
  extends org.omg.CORBA.portable.ObjectImpl
  implements org.sytevan.deviceIO.IO.DiscoveryNotice, org.omg.CORBA.portable.InvokeHandler
{

  // Constructors

  public _DiscoveryNoticeImplBase() {}

  // Type-specific CORBA::Object operations
  private static java.util.Hashtable _methods = new java.util.Hashtable();
  /**
   * Filled once at class load; the integers serve only as switch labels, so a name and its case
   * number must be changed together.
   */
  static 
  {
    _methods.put("deviceAlive", new java.lang.Integer(0));
    _methods.put("deviceSelected", new java.lang.Integer(1));
  }
  public org.omg.CORBA.portable.OutputStream _invoke(final String $method, final org.omg.CORBA.portable.InputStream in, final org.omg.CORBA.portable.ResponseHandler $rh)
  {
    org.omg.CORBA.portable.OutputStream out = null;
    final java.lang.Integer __method = (java.lang.Integer) _methods.get ($method);
    // An operation name absent from the table is rejected as BAD_OPERATION with minor code 0
    // before any argument is read.
    if (__method == null)
      throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);

    switch (__method.intValue ())
    {
       case 0: // IO/DiscoveryNotice/deviceAlive
       {
         // Reads the descriptor with the same DeviceDescriptorHelper that
         // _DiscoveryNoticeStub.deviceAlive writes it with.
         final org.sytevan.deviceIO.IO.DeviceDescriptor device = org.sytevan.deviceIO.IO.DeviceDescriptorHelper.read (in);
         deviceAlive (device);
         out = $rh.createReply();
         break;
       }

       case 1: // IO/DiscoveryNotice/deviceSelected
       {
         final org.sytevan.deviceIO.IO.DeviceDescriptor device = org.sytevan.deviceIO.IO.DeviceDescriptorHelper.read (in);
         deviceSelected (device);
         out = $rh.createReply();
         break;
       }

       default:
         throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
    }

    return out;
  } // _invoke

  // Type-specific operations
  public abstract void deviceSelected(final org.sytevan.deviceIO.IO.DeviceDescriptor devDesc);
  public abstract void deviceAlive(final org.sytevan.deviceIO.IO.DeviceDescriptor devDesc);

  private static String[] __ids = {
    "IDL:IO/DiscoveryNotice:1.0"};

  public String[] _ids() { return __ids; }

} // class _DiscoveryNoticeImplBase
