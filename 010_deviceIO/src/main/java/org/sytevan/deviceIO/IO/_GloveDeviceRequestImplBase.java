/*
 * Dispatches GloveDeviceRequest calls arriving from the ORB to abstract methods that a subclass
 * implements. _invoke maps the operation name to a case index through a static table. It reads
 * that case's arguments in the order the caller wrote them, calls the method, and returns an empty
 * reply. Several request operations carry no arguments at all. Cases 13 to 15 are the
 * DeviceRequestBase operations, which the ids list as the parent type.
 */
package org.sytevan.deviceIO.IO;

/**
 * Server skeleton for GloveDeviceRequest; subclasses implement the operations.
 */
public abstract class _GloveDeviceRequestImplBase extends org.omg.CORBA.portable.ObjectImpl
  implements GloveDeviceRequest, org.omg.CORBA.portable.InvokeHandler
{

  public _GloveDeviceRequestImplBase ()
  {
  }

  /**
   * Sixteen names mapped to indices 0 to 15, one per switch case; adding an operation needs both a
   * new entry and a matching case.
   */
  private static java.util.Hashtable _methods = new java.util.Hashtable ();
  static
  {
    _methods.put ("requestGloveDeviceData", Integer.valueOf (0));
    _methods.put ("requestRawData", Integer.valueOf (1));
    _methods.put ("requestHandType", Integer.valueOf (2));
    _methods.put ("requestCalibrationEnabled", Integer.valueOf (3));
    _methods.put ("requestCurrentCalibrationID", Integer.valueOf (4));
    _methods.put ("requestCalibrationData", Integer.valueOf (5));
    _methods.put ("enumerateCalibrationIDData", Integer.valueOf (6));
    _methods.put ("setFeedback", Integer.valueOf (7));
    _methods.put ("setCalibrationEnabled", Integer.valueOf (8));
    _methods.put ("setCurrentCalibration", Integer.valueOf (9));
    _methods.put ("addCalibration", Integer.valueOf (10));
    _methods.put ("setCalibrationData", Integer.valueOf (11));
    _methods.put ("removeCalibration", Integer.valueOf (12));
    _methods.put ("setProperty", Integer.valueOf (13));
    _methods.put ("willUse", Integer.valueOf (14));
    _methods.put ("requestProperty", Integer.valueOf (15));
  }

  public org.omg.CORBA.portable.OutputStream _invoke (String $method,
                                org.omg.CORBA.portable.InputStream in,
                                org.omg.CORBA.portable.ResponseHandler $rh)
  {
    org.omg.CORBA.portable.OutputStream out = null;
    Integer __method = (Integer)_methods.get ($method);
    // Any name not in the table is rejected with BAD_OPERATION before the stream is read.
    if (__method == null)
      throw new org.omg.CORBA.BAD_OPERATION (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);

    switch (__method.intValue ())
    {
       case 0:  // IO/GloveDeviceRequest/requestGloveDeviceData
       {
         // Cases 0 to 4 and 6 read nothing from the stream, since their operations take no
         // arguments.
         this.requestGloveDeviceData ();
         out = $rh.createReply();
         break;
       }

       case 1:  // IO/GloveDeviceRequest/requestRawData
       {
         this.requestRawData ();
         out = $rh.createReply();
         break;
       }

       case 2:  // IO/GloveDeviceRequest/requestHandType
       {
         this.requestHandType ();
         out = $rh.createReply();
         break;
       }

       case 3:  // IO/GloveDeviceRequest/requestCalibrationEnabled
       {
         this.requestCalibrationEnabled ();
         out = $rh.createReply();
         break;
       }

       case 4:  // IO/GloveDeviceRequest/requestCurrentCalibrationID
       {
         this.requestCurrentCalibrationID ();
         out = $rh.createReply();
         break;
       }

       case 5:  // IO/GloveDeviceRequest/requestCalibrationData
       {
         String id;
         // A single calibration id string is the whole argument list.
         id = in.read_string();
         this.requestCalibrationData (id);
         out = $rh.createReply();
         break;
       }

       case 6:  // IO/GloveDeviceRequest/enumerateCalibrationIDData
       {
         this.enumerateCalibrationIDData ();
         out = $rh.createReply();
         break;
       }

       case 7:  // IO/GloveDeviceRequest/setFeedback
       {
         GloveFeedbackData data;
         // The helper must match the one used by the caller to write the feedback data.
         data = GloveFeedbackDataHelper.read(in);
         this.setFeedback (data);
         out = $rh.createReply();
         break;
       }

       case 8:  // IO/GloveDeviceRequest/setCalibrationEnabled
       {
         boolean enable;
         // Reads the one boolean that enables or disables calibration.
         enable = in.read_boolean();
         this.setCalibrationEnabled (enable);
         out = $rh.createReply();
         break;
       }

       case 9:  // IO/GloveDeviceRequest/setCurrentCalibration
       {
         String id;
         // Cases 9, 10 and 12 each read one id string and pass it straight through.
         id = in.read_string();
         this.setCurrentCalibration (id);
         out = $rh.createReply();
         break;
       }

       case 10:  // IO/GloveDeviceRequest/addCalibration
       {
         String id;
         id = in.read_string();
         this.addCalibration (id);
         out = $rh.createReply();
         break;
       }

       case 11:  // IO/GloveDeviceRequest/setCalibrationData
       {
         String id;
         // The id is read before the calibration structure; reversing the reads would misparse the
         // stream.
         id = in.read_string();
         GloveCalibrationData data;
         // Decodes the calibration structure with its helper.
         data = GloveCalibrationDataHelper.read(in);
         this.setCalibrationData (id, data);
         out = $rh.createReply();
         break;
       }

       case 12:  // IO/GloveDeviceRequest/removeCalibration
       {
         String id;
         id = in.read_string();
         this.removeCalibration (id);
         out = $rh.createReply();
         break;
       }

       case 13:  // IO/GloveDeviceRequest/setProperty
       {
         String prop;
         // prop is read before data, the order the DeviceRequestBase stubs write them.
         prop = in.read_string();
         String data;
         data = in.read_string();
         this.setProperty (prop, data);
         out = $rh.createReply();
         break;
       }

       case 14:  // IO/GloveDeviceRequest/willUse
       {
         long dev;
         // Decoded through InMilliSecondHelper, matching the stubs' encoding of willUse.
         dev = InMilliSecondHelper.read (in);
         this.willUse (dev);
         out = $rh.createReply();
         break;
       }

       case 15:  // IO/GloveDeviceRequest/requestProperty
       {
         String prop;
         // Only the property name is read.
         prop = in.read_string();
         this.requestProperty (prop);
         out = $rh.createReply();
         break;
       }

       default:
         // Reached only if the table and the case labels fall out of step.
         throw new org.omg.CORBA.BAD_OPERATION (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
    }

    return out;
  } // _invoke

  // Type-specific CORBA::Object operations
  private static String[] __ids = {
    "IDL:IO/GloveDeviceRequest:1.0",
    "IDL:DeviceRequestBase:1.0"};

  /**
   * Returns a copy of the id list, with this interface first and DeviceRequestBase second, so
   * callers cannot alter it.
   */
  public String[] _ids ()
  {
    return (String[])__ids.clone ();
  }

}
