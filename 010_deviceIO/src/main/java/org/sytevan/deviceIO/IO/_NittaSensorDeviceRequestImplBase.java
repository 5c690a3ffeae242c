/*
 * Receives NittaSensorDeviceRequest calls for a subclass that implements the operations. _invoke
 * looks up the operation name in a static table to get a case number. It reads the arguments in
 * the order the client writes them and calls the subclass method. It then answers with an empty
 * reply, and any unknown name raises BAD_OPERATION marked COMPLETED_MAYBE.
 */
package org.sytevan.deviceIO.IO;

/**
 * Server skeleton for NittaSensorDeviceRequest; subclasses implement the operations.
 */
public abstract class _NittaSensorDeviceRequestImplBase extends org.omg.CORBA.portable.ObjectImpl
  implements NittaSensorDeviceRequest, org.omg.CORBA.portable.InvokeHandler
{

  public _NittaSensorDeviceRequestImplBase ()
  {
  }

  /**
   * Name-to-case table shared by all instances; each entry's number has to match its case in the
   * switch below.
   */
  private static java.util.Hashtable _methods = new java.util.Hashtable ();
  static
  {
    _methods.put ("requestNittaSensorDeviceData", Integer.valueOf (0));
    _methods.put ("setProperty", Integer.valueOf (1));
    _methods.put ("willUse", Integer.valueOf (2));
    _methods.put ("requestProperty", Integer.valueOf (3));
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
       case 0:  // IO/NittaSensorDeviceRequest/requestNittaSensorDeviceData
       {
         // There are no arguments to read; the request only triggers the subclass method, and any
         // data it produces is not part of this reply.
         this.requestNittaSensorDeviceData ();
         out = $rh.createReply();
         break;
       }

       case 1:  // IO/NittaSensorDeviceRequest/setProperty
       {
         String prop;
         // prop is read before data, which mirrors the order in which the client writes them.
         prop = in.read_string();
         String data;
         data = in.read_string();
         this.setProperty (prop, data);
         out = $rh.createReply();
         break;
       }

       case 2:  // IO/NittaSensorDeviceRequest/willUse
       {
         long dev;
         // Reads the long through InMilliSecondHelper, which mirrors the way the client stub
         // writes it.
         dev = InMilliSecondHelper.read (in);
         this.willUse (dev);
         out = $rh.createReply();
         break;
       }

       case 3:  // IO/NittaSensorDeviceRequest/requestProperty
       {
         String prop;
         prop = in.read_string();
         this.requestProperty (prop);
         out = $rh.createReply();
         break;
       }

       // Reached only if the table holds a number that has no matching case.
       default:
         throw new org.omg.CORBA.BAD_OPERATION (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
    }

    return out;
  } // _invoke

  // Type-specific CORBA::Object operations
  private static String[] __ids = {
    "IDL:IO/NittaSensorDeviceRequest:1.0",
    "IDL:DeviceRequestBase:1.0"};

  /**
   * Returns a copy so the static id array stays unchanged.
   */
  public String[] _ids ()
  {
    return (String[])__ids.clone ();
  }

}
