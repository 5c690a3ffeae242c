/*
 * Server-side dispatcher for CommunicationCameraDeviceRequest, covering twelve operations. _invoke
 * turns the incoming operation name into a case number through the static table and reads that
 * case's arguments in declaration order. It then calls the abstract operation a subclass supplies
 * and hands back an empty reply stream. Pan/tilt operations carry a Vector2d read through its
 * helper, focus, zoom and iris carry doubles, and the two auto settings carry booleans.
 * setProperty, willUse and requestProperty keep the same argument shapes as in the other request
 * interfaces.
 */
package org.sytevan.deviceIO.IO;

/**
 * Server skeleton for CommunicationCameraDeviceRequest; subclasses implement the operations.
 */
public abstract class _CommunicationCameraDeviceRequestImplBase extends org.omg.CORBA.portable.ObjectImpl
  implements CommunicationCameraDeviceRequest, org.omg.CORBA.portable.InvokeHandler
{

  public _CommunicationCameraDeviceRequestImplBase ()
  {
  }

  /**
   * Maps each operation name to a case number; the numbers are only switch labels. An added
   * operation needs an entry here and a case with the same number, and names absent here are
   * rejected.
   */
  private static java.util.Hashtable _methods = new java.util.Hashtable ();
  static
  {
    _methods.put ("requestCommunicationCameraDeviceData", Integer.valueOf (0));
    _methods.put ("setPanTilt", Integer.valueOf (1));
    _methods.put ("addPanTilt", Integer.valueOf (2));
    _methods.put ("resetPanTilt", Integer.valueOf (3));
    _methods.put ("setFocus", Integer.valueOf (4));
    _methods.put ("setZoom", Integer.valueOf (5));
    _methods.put ("setIris", Integer.valueOf (6));
    _methods.put ("setAutoFocusOn", Integer.valueOf (7));
    _methods.put ("setAutoExposureOn", Integer.valueOf (8));
    _methods.put ("setProperty", Integer.valueOf (9));
    _methods.put ("willUse", Integer.valueOf (10));
    _methods.put ("requestProperty", Integer.valueOf (11));
  }

  public org.omg.CORBA.portable.OutputStream _invoke (String $method,
                                org.omg.CORBA.portable.InputStream in,
                                org.omg.CORBA.portable.ResponseHandler $rh)
  {
    org.omg.CORBA.portable.OutputStream out = null;
    Integer __method = (Integer)_methods.get ($method);
    // Unknown names fail with BAD_OPERATION before any argument is read.
    if (__method == null)
      throw new org.omg.CORBA.BAD_OPERATION (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);

    switch (__method.intValue ())
    {
       case 0:  // IO/CommunicationCameraDeviceRequest/requestCommunicationCameraDeviceData
       {
         // Takes no arguments, and the reply carries nothing.
         this.requestCommunicationCameraDeviceData ();
         out = $rh.createReply();
         break;
       }

       case 1:  // IO/CommunicationCameraDeviceRequest/setPanTilt
       {
         Vector2d vec;
         // setPanTilt and addPanTilt both read one Vector2d through its helper, so the stub must
         // write it with Vector2dHelper.write.
         vec = Vector2dHelper.read(in);
         this.setPanTilt (vec);
         out = $rh.createReply();
         break;
       }

       case 2:  // IO/CommunicationCameraDeviceRequest/addPanTilt
       {
         Vector2d vec;
         vec = Vector2dHelper.read(in);
         this.addPanTilt (vec);
         out = $rh.createReply();
         break;
       }

       case 3:  // IO/CommunicationCameraDeviceRequest/resetPanTilt
       {
         this.resetPanTilt ();
         out = $rh.createReply();
         break;
       }

       case 4:  // IO/CommunicationCameraDeviceRequest/setFocus
       {
         double focus;
         // An IDL double maps to a Java double, which the stub writes with write_double.
         focus = in.read_double();
         this.setFocus (focus);
         out = $rh.createReply();
         break;
       }

       case 5:  // IO/CommunicationCameraDeviceRequest/setZoom
       {
         double zoom;
         zoom = in.read_double();
         this.setZoom (zoom);
         out = $rh.createReply();
         break;
       }

       case 6:  // IO/CommunicationCameraDeviceRequest/setIris
       {
         double iris;
         iris = in.read_double();
         this.setIris (iris);
         out = $rh.createReply();
         break;
       }

       case 7:  // IO/CommunicationCameraDeviceRequest/setAutoFocusOn
       {
         boolean autoFocusOn;
         // A single boolean on the wire, written by the stub with write_boolean.
         autoFocusOn = in.read_boolean();
         this.setAutoFocusOn (autoFocusOn);
         out = $rh.createReply();
         break;
       }

       case 8:  // IO/CommunicationCameraDeviceRequest/setAutoExposureOn
       {
         boolean autoExposureOn;
         autoExposureOn = in.read_boolean();
         this.setAutoExposureOn (autoExposureOn);
         out = $rh.createReply();
         break;
       }

       case 9:  // IO/CommunicationCameraDeviceRequest/setProperty
       {
         String prop;
         // prop is read first, then data, in the order the stub writes them.
         prop = in.read_string();
         String data;
         data = in.read_string();
         this.setProperty (prop, data);
         out = $rh.createReply();
         break;
       }

       case 10:  // IO/CommunicationCameraDeviceRequest/willUse
       {
         long dev;
         // Read through InMilliSecondHelper, matching the stub's write for willUse.
         dev = InMilliSecondHelper.read (in);
         this.willUse (dev);
         out = $rh.createReply();
         break;
       }

       case 11:  // IO/CommunicationCameraDeviceRequest/requestProperty
       {
         String prop;
         prop = in.read_string();
         this.requestProperty (prop);
         out = $rh.createReply();
         break;
       }

       default:
         // Reached only if the table maps a name to a number that has no case.
         throw new org.omg.CORBA.BAD_OPERATION (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
    }

    return out;
  } // _invoke

  // Type-specific CORBA::Object operations
  private static String[] __ids = {
    "IDL:IO/CommunicationCameraDeviceRequest:1.0",
    "IDL:DeviceRequestBase:1.0"};

  public String[] _ids ()
  {
    // Returns a copy of the static repository ID array.
    return (String[])__ids.clone ();
  }

}
