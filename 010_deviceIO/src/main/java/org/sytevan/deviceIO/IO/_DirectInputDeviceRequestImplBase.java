/*
 * Accepts DirectInputDeviceRequest calls from the ORB and forwards each to an abstract method that
 * a subclass implements. _invoke maps the operation name to a case index through a static table
 * and decodes that case's arguments from the request stream. It then calls the method and builds
 * an empty reply. Cases 5 to 7 are the DeviceRequestBase operations, which this type serves
 * alongside its own five.
 */
package org.sytevan.deviceIO.IO;

/**
 * Server skeleton for DirectInputDeviceRequest; subclasses implement the operations.
 */
public abstract class _DirectInputDeviceRequestImplBase extends org.omg.CORBA.portable.ObjectImpl
  implements DirectInputDeviceRequest, org.omg.CORBA.portable.InvokeHandler
{

  public _DirectInputDeviceRequestImplBase ()
  {
  }

  /**
   * Eight entries, indices 0 to 7, each paired with the switch case of the same number; a new
   * operation needs both an entry and a case.
   */
  private static java.util.Hashtable _methods = new java.util.Hashtable ();
  static
  {
    _methods.put ("requestDirectInputDeviceData", Integer.valueOf (0));
    _methods.put ("setScalingFactor", Integer.valueOf (1));
    _methods.put ("setPollingInterval", Integer.valueOf (2));
    _methods.put ("setForce", Integer.valueOf (3));
    _methods.put ("requestForceFeedbackAvailability", Integer.valueOf (4));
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
    // A name missing from the table means the operation is not supported, so BAD_OPERATION is
    // raised without touching the stream.
    if (__method == null)
      throw new org.omg.CORBA.BAD_OPERATION (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);

    switch (__method.intValue ())
    {
       case 0:  // IO/DirectInputDeviceRequest/requestDirectInputDeviceData
       {
         // No arguments are read; the request carries only its name.
         this.requestDirectInputDeviceData ();
         out = $rh.createReply();
         break;
       }

       case 1:  // IO/DirectInputDeviceRequest/setScalingFactor
       {
         Vector3d scalevec;
         // Reads the vector with the same helper the stub writes it with.
         scalevec = Vector3dHelper.read(in);
         this.setScalingFactor (scalevec);
         out = $rh.createReply();
         break;
       }

       case 2:  // IO/DirectInputDeviceRequest/setPollingInterval
       {
         long msec;
         // Read as a 64-bit CORBA long long, matching the stub's write_longlong.
         msec = in.read_longlong();
         this.setPollingInterval (msec);
         out = $rh.createReply();
         break;
       }

       case 3:  // IO/DirectInputDeviceRequest/setForce
       {
         Vector3d forcevector;
         forcevector = Vector3dHelper.read(in);
         this.setForce (forcevector);
         out = $rh.createReply();
         break;
       }

       case 4:  // IO/DirectInputDeviceRequest/requestForceFeedbackAvailability
       {
         // Like case 0, this case takes no arguments.
         this.requestForceFeedbackAvailability ();
         out = $rh.createReply();
         break;
       }

       case 5:  // IO/DirectInputDeviceRequest/setProperty
       {
         String prop;
         // Strings are read in the stub's write order, prop then data.
         prop = in.read_string();
         String data;
         data = in.read_string();
         this.setProperty (prop, data);
         out = $rh.createReply();
         break;
       }

       case 6:  // IO/DirectInputDeviceRequest/willUse
       {
         long dev;
         // Decoded through InMilliSecondHelper, not read_longlong, to match how the stub encodes
         // it.
         dev = InMilliSecondHelper.read (in);
         this.willUse (dev);
         out = $rh.createReply();
         break;
       }

       case 7:  // IO/DirectInputDeviceRequest/requestProperty
       {
         String prop;
         // A single string is the whole argument.
         prop = in.read_string();
         this.requestProperty (prop);
         out = $rh.createReply();
         break;
       }

       default:
         // Reached only if the table holds an index that has no case.
         throw new org.omg.CORBA.BAD_OPERATION (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
    }

    return out;
  } // _invoke

  // Type-specific CORBA::Object operations
  private static String[] __ids = {
    "IDL:IO/DirectInputDeviceRequest:1.0",
    "IDL:DeviceRequestBase:1.0"};

  /**
   * Returns a copy listing this interface and DeviceRequestBase, so the static array cannot be
   * changed.
   */
  public String[] _ids ()
  {
    return (String[])__ids.clone ();
  }

}
