/*
 * Receives PHANToMDeviceRequest calls for a subclass that implements the five operations. _invoke
 * turns the operation name into a case number through a static table. It reads the arguments in
 * the order the client stub writes them and calls the subclass method. It then returns an empty
 * reply, and unknown names raise BAD_OPERATION marked COMPLETED_MAYBE.
 */
package org.sytevan.deviceIO.IO;

/**
 * Server skeleton for PHANToMDeviceRequest; subclasses implement the operations.
 */
public abstract class _PHANToMDeviceRequestImplBase extends org.omg.CORBA.portable.ObjectImpl
  implements PHANToMDeviceRequest, org.omg.CORBA.portable.InvokeHandler
{

  public _PHANToMDeviceRequestImplBase ()
  {
  }

  /**
   * Shared name-to-case table; each entry's number has to match a case below, and adding an
   * operation means adding both.
   */
  private static java.util.Hashtable _methods = new java.util.Hashtable ();
  static
  {
    _methods.put ("requestPHANToMDeviceData", Integer.valueOf (0));
    _methods.put ("setForce", Integer.valueOf (1));
    _methods.put ("setProperty", Integer.valueOf (2));
    _methods.put ("willUse", Integer.valueOf (3));
    _methods.put ("requestProperty", Integer.valueOf (4));
  }

  public org.omg.CORBA.portable.OutputStream _invoke (String $method,
                                org.omg.CORBA.portable.InputStream in,
                                org.omg.CORBA.portable.ResponseHandler $rh)
  {
    org.omg.CORBA.portable.OutputStream out = null;
    Integer __method = (Integer)_methods.get ($method);
    // A name missing from the table gives null and is refused before any argument is read.
    if (__method == null)
      throw new org.omg.CORBA.BAD_OPERATION (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);

    switch (__method.intValue ())
    {
       case 0:  // IO/PHANToMDeviceRequest/requestPHANToMDeviceData
       {
         // There are no arguments to read; the request only triggers the subclass method.
         this.requestPHANToMDeviceData ();
         out = $rh.createReply();
         break;
       }

       case 1:  // IO/PHANToMDeviceRequest/setForce
       {
         Vector3d force;
         // The force vector is read with its helper, mirroring the helper write in the client
         // stub.
         force = Vector3dHelper.read(in);
         this.setForce (force);
         out = $rh.createReply();
         break;
       }

       case 2:  // IO/PHANToMDeviceRequest/setProperty
       {
         String prop;
         prop = in.read_string();
         String data;
         data = in.read_string();
         this.setProperty (prop, data);
         out = $rh.createReply();
         break;
       }

       case 3:  // IO/PHANToMDeviceRequest/willUse
       {
         long dev;
         // Reads the long through InMilliSecondHelper, the same helper the client uses to write
         // it.
         dev = InMilliSecondHelper.read (in);
         this.willUse (dev);
         out = $rh.createReply();
         break;
       }

       case 4:  // IO/PHANToMDeviceRequest/requestProperty
       {
         String prop;
         prop = in.read_string();
         this.requestProperty (prop);
         out = $rh.createReply();
         break;
       }

       // Reached only if the table holds a number that has no case.
       default:
         throw new org.omg.CORBA.BAD_OPERATION (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
    }

    return out;
  } // _invoke

  // Type-specific CORBA::Object operations
  private static String[] __ids = {
    "IDL:IO/PHANToMDeviceRequest:1.0",
    "IDL:DeviceRequestBase:1.0"};

  /**
   * Returns a copy so the static id array stays unchanged.
   */
  public String[] _ids ()
  {
    return (String[])__ids.clone ();
  }

}
