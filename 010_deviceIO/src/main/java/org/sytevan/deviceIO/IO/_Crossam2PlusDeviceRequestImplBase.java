/*
 * Server-side dispatcher for Crossam2PlusDeviceRequest. _invoke looks the operation name up in the
 * static table, reads that operation's arguments from the request stream, calls the abstract
 * method a subclass implements and returns an empty reply. Integer arguments use IDL long, which
 * is 32 bits and arrives as a Java int. willUse goes through InMilliSecondHelper, and
 * setDialKeyData reads a whole Crossam2PlusDialKeyData structure.
 */
package org.sytevan.deviceIO.IO;

/**
 * Server skeleton for Crossam2PlusDeviceRequest; subclasses implement the operations.
 */
public abstract class _Crossam2PlusDeviceRequestImplBase extends org.omg.CORBA.portable.ObjectImpl
  implements Crossam2PlusDeviceRequest, org.omg.CORBA.portable.InvokeHandler
{

  public _Crossam2PlusDeviceRequestImplBase ()
  {
  }

  /**
   * Eight operation names mapped to case numbers 0 to 7. Add or rename an operation here and in
   * the switch together.
   */
  private static java.util.Hashtable _methods = new java.util.Hashtable ();
  static
  {
    _methods.put ("requestDialKeyData", Integer.valueOf (0));
    _methods.put ("sendSignal", Integer.valueOf (1));
    _methods.put ("stopSignal", Integer.valueOf (2));
    _methods.put ("turnOnLED", Integer.valueOf (3));
    _methods.put ("setDialKeyData", Integer.valueOf (4));
    _methods.put ("setProperty", Integer.valueOf (5));
    _methods.put ("willUse", Integer.valueOf (6));
    _methods.put ("requestProperty", Integer.valueOf (7));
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
       case 0:  // IO/Crossam2PlusDeviceRequest/requestDialKeyData
       {
         int dial;
         // IDL long is 32 bits, hence read_long into an int. dial is read before key, so the stub
         // must write them in that order.
         dial = in.read_long();
         int key;
         key = in.read_long();
         this.requestDialKeyData (dial, key);
         out = $rh.createReply();
         break;
       }

       case 1:  // IO/Crossam2PlusDeviceRequest/sendSignal
       {
         int channel;
         // channel is read before signal; both are 32-bit.
         channel = in.read_long();
         int signal;
         signal = in.read_long();
         this.sendSignal (channel, signal);
         out = $rh.createReply();
         break;
       }

       case 2:  // IO/Crossam2PlusDeviceRequest/stopSignal
       {
         // No arguments; only the operation name is sent.
         this.stopSignal ();
         out = $rh.createReply();
         break;
       }

       case 3:  // IO/Crossam2PlusDeviceRequest/turnOnLED
       {
         boolean on;
         // A single boolean carries the requested on/off value.
         on = in.read_boolean();
         this.turnOnLED (on);
         out = $rh.createReply();
         break;
       }

       case 4:  // IO/Crossam2PlusDeviceRequest/setDialKeyData
       {
         Crossam2PlusDialKeyData dialKeyData;
         // Uses the same structure and helper as dialKeyDataNotice in the notice interface.
         dialKeyData = Crossam2PlusDialKeyDataHelper.read(in);
         this.setDialKeyData (dialKeyData);
         out = $rh.createReply();
         break;
       }

       case 5:  // IO/Crossam2PlusDeviceRequest/setProperty
       {
         String prop;
         prop = in.read_string();
         String data;
         data = in.read_string();
         this.setProperty (prop, data);
         out = $rh.createReply();
         break;
       }

       case 6:  // IO/Crossam2PlusDeviceRequest/willUse
       {
         long dev;
         // Read through InMilliSecondHelper, matching the stub's write.
         dev = InMilliSecondHelper.read (in);
         this.willUse (dev);
         out = $rh.createReply();
         break;
       }

       case 7:  // IO/Crossam2PlusDeviceRequest/requestProperty
       {
         String prop;
         prop = in.read_string();
         this.requestProperty (prop);
         out = $rh.createReply();
         break;
       }

       default:
         // Only reachable if the table gains a number that has no case.
         throw new org.omg.CORBA.BAD_OPERATION (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
    }

    return out;
  } // _invoke

  // Type-specific CORBA::Object operations
  private static String[] __ids = {
    "IDL:IO/Crossam2PlusDeviceRequest:1.0",
    "IDL:DeviceRequestBase:1.0"};

  public String[] _ids ()
  {
    // Returns a copy of the static IDs so callers cannot change the shared array.
    return (String[])__ids.clone ();
  }

}
