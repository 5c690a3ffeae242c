/*
 * Server-side dispatcher for CommunicationCameraDeviceNotice. _invoke looks the operation name up
 * in the static table, reads its arguments, calls the subclass's implementation and returns an
 * empty reply. One notice carries a CommunicationCameraDeviceData value read through its helper;
 * the other carries a property name and value pair.
 */
package org.sytevan.deviceIO.IO;

/**
 * Server skeleton for CommunicationCameraDeviceNotice; subclasses implement the operations.
 */
public abstract class _CommunicationCameraDeviceNoticeImplBase extends org.omg.CORBA.portable.ObjectImpl
  implements CommunicationCameraDeviceNotice, org.omg.CORBA.portable.InvokeHandler
{

  public _CommunicationCameraDeviceNoticeImplBase ()
  {
  }

  /**
   * Maps each name to its case number. The entries must stay in step with the switch in _invoke.
   */
  private static java.util.Hashtable _methods = new java.util.Hashtable ();
  static
  {
    _methods.put ("communicationCameraDeviceDataNotice", Integer.valueOf (0));
    _methods.put ("propertyNotice", Integer.valueOf (1));
  }

  public org.omg.CORBA.portable.OutputStream _invoke (String $method,
                                org.omg.CORBA.portable.InputStream in,
                                org.omg.CORBA.portable.ResponseHandler $rh)
  {
    org.omg.CORBA.portable.OutputStream out = null;
    Integer __method = (Integer)_methods.get ($method);
    if (__method == null)
      throw new org.omg.CORBA.BAD_OPERATION (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);

    switch (__method.intValue ())
    {
       case 0:  // IO/CommunicationCameraDeviceNotice/communicationCameraDeviceDataNotice
       {
         CommunicationCameraDeviceData data;
         // The helper reads the structure in the same layout that the stub's
         // CommunicationCameraDeviceDataHelper.write produced.
         data = CommunicationCameraDeviceDataHelper.read(in);
         this.communicationCameraDeviceDataNotice (data);
         out = $rh.createReply();
         break;
       }

       case 1:  // IO/CommunicationCameraDeviceNotice/propertyNotice
       {
         String prop;
         // prop is read before data, matching the stub's write order.
         prop = in.read_string();
         String data;
         data = in.read_string();
         this.propertyNotice (prop, data);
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
    "IDL:IO/CommunicationCameraDeviceNotice:1.0",
    "IDL:DeviceNoticeBase:1.0"};

  public String[] _ids ()
  {
    // Returns a copy so callers never change the static array.
    return (String[])__ids.clone ();
  }

}
