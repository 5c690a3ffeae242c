/*
 * Dispatches incoming HumanHandDeviceNotice requests to the abstract notice methods that a
 * subclass implements. The ORB passes the operation name, the argument stream and a response
 * handler to _invoke. A static table turns the name into a case number. The matching case reads
 * the arguments in the order the sender wrote them, calls the method on this object and returns an
 * empty normal reply. A name missing from the table is refused with BAD_OPERATION.
 */
package org.sytevan.deviceIO.IO;

/**
 * Server skeleton for HumanHandDeviceNotice; subclasses implement the operations.
 */
public abstract class _HumanHandDeviceNoticeImplBase extends org.omg.CORBA.portable.ObjectImpl
  implements HumanHandDeviceNotice, org.omg.CORBA.portable.InvokeHandler
{

  public _HumanHandDeviceNoticeImplBase ()
  {
  }

  /**
   * Maps each operation name to its switch case and is shared by all instances; adding an
   * operation needs both an entry here and a case with the same number, and a repeated name would
   * replace the earlier number.
   */
  private static java.util.Hashtable _methods = new java.util.Hashtable ();
  static
  {
    _methods.put ("humanHandDeviceDataNotice", Integer.valueOf (0));
    _methods.put ("handTypeNotice", Integer.valueOf (1));
    _methods.put ("calibrationEnabledNotice", Integer.valueOf (2));
    _methods.put ("currentCalibrationIDNotice", Integer.valueOf (3));
    _methods.put ("calibrationDataNotice", Integer.valueOf (4));
    _methods.put ("calibrationIDDataNotice", Integer.valueOf (5));
    _methods.put ("rawDataNotice", Integer.valueOf (6));
    _methods.put ("errorMessageNotice", Integer.valueOf (7));
    _methods.put ("propertyNotice", Integer.valueOf (8));
  }

  public org.omg.CORBA.portable.OutputStream _invoke (String $method,
                                org.omg.CORBA.portable.InputStream in,
                                org.omg.CORBA.portable.ResponseHandler $rh)
  {
    org.omg.CORBA.portable.OutputStream out = null;
    // A name that is not in the table, such as a misspelled operation, gives null and is refused
    // before any argument is read.
    Integer __method = (Integer)_methods.get ($method);
    if (__method == null)
      throw new org.omg.CORBA.BAD_OPERATION (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);

    switch (__method.intValue ())
    {
       case 0:  // IO/HumanHandDeviceNotice/humanHandDeviceDataNotice
       {
         HumanHandDeviceData data;
         data = HumanHandDeviceDataHelper.read(in);
         this.humanHandDeviceDataNotice (data);
         // The reply has no results; it only tells the waiting caller that the notice was handled.
         // If the notice method throws, no reply is created here.
         out = $rh.createReply();
         break;
       }

       case 1:  // IO/HumanHandDeviceNotice/handTypeNotice
       {
         int type;
         // read_long reads a 32-bit IDL long, which maps to a Java int.
         type = in.read_long();
         this.handTypeNotice (type);
         out = $rh.createReply();
         break;
       }

       case 2:  // IO/HumanHandDeviceNotice/calibrationEnabledNotice
       {
         boolean enabled;
         enabled = in.read_boolean();
         this.calibrationEnabledNotice (enabled);
         out = $rh.createReply();
         break;
       }

       case 3:  // IO/HumanHandDeviceNotice/currentCalibrationIDNotice
       {
         String id;
         id = in.read_string();
         this.currentCalibrationIDNotice (id);
         out = $rh.createReply();
         break;
       }

       case 4:  // IO/HumanHandDeviceNotice/calibrationDataNotice
       {
         String id;
         // The id string comes before the calibration struct, matching the order in which the
         // sender writes them.
         id = in.read_string();
         HumanHandCalibrationData data;
         data = HumanHandCalibrationDataHelper.read(in);
         this.calibrationDataNotice (id, data);
         out = $rh.createReply();
         break;
       }

       case 5:  // IO/HumanHandDeviceNotice/calibrationIDDataNotice
       {
         IDData data;
         data = IDDataHelper.read(in);
         this.calibrationIDDataNotice (data);
         out = $rh.createReply();
         break;
       }

       case 6:  // IO/HumanHandDeviceNotice/rawDataNotice
       {
         HumanHandRawData data;
         data = HumanHandRawDataHelper.read(in);
         this.rawDataNotice (data);
         out = $rh.createReply();
         break;
       }

       case 7:  // IO/HumanHandDeviceNotice/errorMessageNotice
       {
         String message;
         message = in.read_string();
         this.errorMessageNotice (message);
         out = $rh.createReply();
         break;
       }

       case 8:  // IO/HumanHandDeviceNotice/propertyNotice
       {
         String prop;
         // prop is read before data; since both are strings, a sender that wrote them the other
         // way round would have its values swapped without notice.
         prop = in.read_string();
         String data;
         data = in.read_string();
         this.propertyNotice (prop, data);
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
    "IDL:IO/HumanHandDeviceNotice:1.0",
    "IDL:DeviceNoticeBase:1.0"};

  /**
   * Returns a copy, so the shared static id array cannot be changed through the returned value.
   */
  public String[] _ids ()
  {
    return (String[])__ids.clone ();
  }

}
