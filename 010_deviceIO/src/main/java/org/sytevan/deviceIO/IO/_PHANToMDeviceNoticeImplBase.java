/*
 * Dispatches incoming PHANToMDeviceNotice requests to the subclass's implementations of the two
 * notice methods. The operation name is turned into a case number through a static table. The
 * arguments are read in the order the sender wrote them, and an empty reply is returned. An
 * unknown name raises BAD_OPERATION.
 */
package org.sytevan.deviceIO.IO;

/**
 * Server skeleton for PHANToMDeviceNotice; subclasses implement the operations.
 */
public abstract class _PHANToMDeviceNoticeImplBase extends org.omg.CORBA.portable.ObjectImpl
  implements PHANToMDeviceNotice, org.omg.CORBA.portable.InvokeHandler
{

  public _PHANToMDeviceNoticeImplBase ()
  {
  }

  /**
   * Name-to-case table shared by all instances; every entry needs a case with the same number in
   * the switch.
   */
  private static java.util.Hashtable _methods = new java.util.Hashtable ();
  static
  {
    _methods.put ("phantomDeviceDataNotice", Integer.valueOf (0));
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
       case 0:  // IO/PHANToMDeviceNotice/phantomDeviceDataNotice
       {
         PHANToMDeviceData data;
         // The helper reads the whole device data struct, mirroring the helper write on the
         // sending side.
         data = PHANToMDeviceDataHelper.read(in);
         this.phantomDeviceDataNotice (data);
         out = $rh.createReply();
         break;
       }

       case 1:  // IO/PHANToMDeviceNotice/propertyNotice
       {
         String prop;
         // prop is read before data, matching the sender's write order.
         prop = in.read_string();
         String data;
         data = in.read_string();
         this.propertyNotice (prop, data);
         out = $rh.createReply();
         break;
       }

       // Reached only if the table holds a number without a case.
       default:
         throw new org.omg.CORBA.BAD_OPERATION (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
    }

    return out;
  } // _invoke

  // Type-specific CORBA::Object operations
  private static String[] __ids = {
    "IDL:IO/PHANToMDeviceNotice:1.0",
    "IDL:DeviceNoticeBase:1.0"};

  /**
   * Returns a copy so the static id array cannot be changed by callers.
   */
  public String[] _ids ()
  {
    return (String[])__ids.clone ();
  }

}
