/*
 * Server skeleton for DiscoveryRequest: _invoke maps the single known operation name,
 * selectDevice, to case 0, reads its two string arguments and calls the abstract selectDevice a
 * subclass supplies, replying with no data.
 */
package org.sytevan.deviceIO.IO;

public abstract class _DiscoveryRequestImplBase
  extends org.omg.CORBA.portable.ObjectImpl
  implements org.sytevan.deviceIO.IO.DiscoveryRequest, org.omg.CORBA.portable.InvokeHandler
{

  // Constructors

  public _DiscoveryRequestImplBase() {}

  // Type-specific CORBA::Object operations
  private static java.util.Hashtable _methods = new java.util.Hashtable();
  static 
  {
    _methods.put("selectDevice", new java.lang.Integer(0));
  }
  public org.omg.CORBA.portable.OutputStream _invoke(final String $method, final org.omg.CORBA.portable.InputStream in, final org.omg.CORBA.portable.ResponseHandler $rh)
  {
    org.omg.CORBA.portable.OutputStream out = null;
    // Names not in the table, and any number without a case, raise BAD_OPERATION with status
    // COMPLETED_MAYBE.
    final java.lang.Integer __method = (java.lang.Integer) _methods.get ($method);
    if (__method == null)
      throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);

    switch (__method.intValue ())
    {
       case 0: // IO/DiscoveryRequest/selectDevice
       {
         // Reads the type before the alias, matching the order in which _DiscoveryRequestStub
         // writes deviceType then deviceName; swapping either side would swap the two values.
         final String deviceType = in.read_string();
         final String deviceAlias = in.read_string();
         selectDevice (deviceType, deviceAlias);
         out = $rh.createReply();
         break;
       }

       default:
         throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
    }

    return out;
  } // _invoke

  // Type-specific operations
  public abstract void selectDevice ( final String deviceType, final String deviceAlias);

  private static String[] __ids = {
    "IDL:IO/DiscoveryRequest:1.0"};

  public String[] _ids() { return __ids; }

} // class _DiscoveryRequestImplBase
