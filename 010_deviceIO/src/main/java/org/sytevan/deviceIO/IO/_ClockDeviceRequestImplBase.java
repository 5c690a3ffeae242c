/*
 * Receives remote ClockDeviceRequest calls on the server side and turns each one into a call on
 * the abstract interface methods that a subclass supplies. The ORB passes _invoke the operation
 * name, an argument stream and a response handler. _invoke maps the name to a case number through
 * the static table, reads the arguments in declaration order, calls the operation and returns an
 * empty reply stream. _ids reports the interface's repository IDs, with the most-derived ID first.
 */
package org.sytevan.deviceIO.IO;

/**
 * Server skeleton for ClockDeviceRequest; subclasses implement the operations.
 */
public abstract class _ClockDeviceRequestImplBase extends org.omg.CORBA.portable.ObjectImpl
  implements ClockDeviceRequest, org.omg.CORBA.portable.InvokeHandler
{

  public _ClockDeviceRequestImplBase ()
  {
  }

  /**
   * Maps each operation name to its switch case in _invoke. It is filled once in the static block
   * and only read afterwards. A new operation needs both an entry here and a case with the same
   * number.
   */
  private static java.util.Hashtable _methods = new java.util.Hashtable ();
  static
  {
    _methods.put ("setTime", Integer.valueOf (0));
    _methods.put ("requestTime", Integer.valueOf (1));
    _methods.put ("setCorrectionTime", Integer.valueOf (2));
    _methods.put ("requestCorrectionTime", Integer.valueOf (3));
    _methods.put ("setProperty", Integer.valueOf (4));
    _methods.put ("willUse", Integer.valueOf (5));
    _methods.put ("requestProperty", Integer.valueOf (6));
  }

  /**
   * Arguments are read in exactly the order the client stub writes them, so reordering on either
   * side corrupts the stream. Each case creates the reply only after the operation returns, so an
   * exception from the implementation propagates without a normal reply. Names absent from the
   * table raise BAD_OPERATION with minor code 0 and COMPLETED_MAYBE.
   */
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
       case 0:  // IO/ClockDeviceRequest/setTime
       {
         long time;
         time = in.read_longlong();
         this.setTime (time);
         out = $rh.createReply();
         break;
       }

       case 1:  // IO/ClockDeviceRequest/requestTime
       {
         this.requestTime ();
         out = $rh.createReply();
         break;
       }

       case 2:  // IO/ClockDeviceRequest/setCorrectionTime
       {
         long time;
         time = in.read_longlong();
         this.setCorrectionTime (time);
         out = $rh.createReply();
         break;
       }

       case 3:  // IO/ClockDeviceRequest/requestCorrectionTime
       {
         this.requestCorrectionTime ();
         out = $rh.createReply();
         break;
       }

       case 4:  // IO/ClockDeviceRequest/setProperty
       {
         String prop;
         prop = in.read_string();
         String data;
         data = in.read_string();
         this.setProperty (prop, data);
         out = $rh.createReply();
         break;
       }

       case 5:  // IO/ClockDeviceRequest/willUse
       {
         long dev;
         // The willUse argument is read through InMilliSecondHelper rather than read_longlong, to
         // match the stub's InMilliSecondHelper.write.
         dev = InMilliSecondHelper.read (in);
         this.willUse (dev);
         out = $rh.createReply();
         break;
       }

       case 6:  // IO/ClockDeviceRequest/requestProperty
       {
         String prop;
         prop = in.read_string();
         this.requestProperty (prop);
         out = $rh.createReply();
         break;
       }

       // Reached only if the table holds a number that has no case here.
       default:
         throw new org.omg.CORBA.BAD_OPERATION (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
    }

    return out;
  } // _invoke

  // Type-specific CORBA::Object operations
  private static String[] __ids = {
    "IDL:IO/ClockDeviceRequest:1.0",
    "IDL:DeviceRequestBase:1.0"};

  public String[] _ids ()
  {
    // Returns a copy so callers cannot alter the shared static array.
    return (String[])__ids.clone ();
  }

}
