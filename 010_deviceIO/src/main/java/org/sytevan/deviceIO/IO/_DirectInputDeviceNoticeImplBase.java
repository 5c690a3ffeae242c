/*
 * Dispatches incoming DirectInputDeviceNotice calls to the abstract handlers that a subclass
 * supplies. _invoke finds the operation's index in a static name table and reads that operation's
 * arguments in the order the sender wrote them. It then calls the handler and creates an empty
 * reply. propertyNotice is served here as well, because the ids list DeviceNoticeBase.
 */
package org.sytevan.deviceIO.IO;

/**
 * Server skeleton for DirectInputDeviceNotice; subclasses implement the operations.
 */
public abstract class _DirectInputDeviceNoticeImplBase extends org.omg.CORBA.portable.ObjectImpl
  implements DirectInputDeviceNotice, org.omg.CORBA.portable.InvokeHandler
{

  public _DirectInputDeviceNoticeImplBase ()
  {
  }

  /**
   * Name-to-index table shared by all instances, with three entries that match the three switch
   * cases.
   */
  private static java.util.Hashtable _methods = new java.util.Hashtable ();
  static
  {
    _methods.put ("DirectInputDeviceDataNotice", Integer.valueOf (0));
    _methods.put ("forceFeedbackAvailabilityNotice", Integer.valueOf (1));
    _methods.put ("propertyNotice", Integer.valueOf (2));
  }

  public org.omg.CORBA.portable.OutputStream _invoke (String $method,
                                org.omg.CORBA.portable.InputStream in,
                                org.omg.CORBA.portable.ResponseHandler $rh)
  {
    org.omg.CORBA.portable.OutputStream out = null;
    Integer __method = (Integer)_methods.get ($method);
    // Unknown operation names are rejected with BAD_OPERATION and COMPLETED_MAYBE.
    if (__method == null)
      throw new org.omg.CORBA.BAD_OPERATION (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);

    switch (__method.intValue ())
    {
       case 0:  // IO/DirectInputDeviceNotice/DirectInputDeviceDataNotice
       {
         DirectInputDeviceData devicedata;
         // Decodes the structure with its helper, which mirrors the stub's write.
         devicedata = DirectInputDeviceDataHelper.read(in);
         this.DirectInputDeviceDataNotice (devicedata);
         out = $rh.createReply();
         break;
       }

       case 1:  // IO/DirectInputDeviceNotice/forceFeedbackAvailabilityNotice
       {
         boolean available;
         // Reads the single boolean the stub wrote.
         available = in.read_boolean();
         this.forceFeedbackAvailabilityNotice (available);
         out = $rh.createReply();
         break;
       }

       case 2:  // IO/DirectInputDeviceNotice/propertyNotice
       {
         String prop;
         // prop must be read before data to mirror the stub's write order; swapping the reads
         // would hand the handler the two strings reversed.
         prop = in.read_string();
         String data;
         data = in.read_string();
         this.propertyNotice (prop, data);
         // Created only after the handler returns normally.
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
    "IDL:IO/DirectInputDeviceNotice:1.0",
    "IDL:DeviceNoticeBase:1.0"};

  /**
   * Returns a copy so the static id list cannot be modified through the result.
   */
  public String[] _ids ()
  {
    return (String[])__ids.clone ();
  }

}
