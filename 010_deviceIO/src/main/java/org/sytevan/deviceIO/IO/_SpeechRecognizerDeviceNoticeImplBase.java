/*
 * Dispatches incoming calls of the SpeechRecognizerDeviceNotice interface to the abstract
 * operations a subclass implements. The ORB hands _invoke an operation name and a stream already
 * positioned after it. _methods maps the name to a case number, and that case unmarshals the
 * arguments in wire order, calls the operation, then asks the response handler for an empty reply.
 * _ids supplies the repository ids that the ORB's dispatch and the delegate's is_a match a call's
 * type id against.
 */
package org.sytevan.deviceIO.IO;

/**
 * Server skeleton for SpeechRecognizerDeviceNotice; subclasses implement the operations.
 */
public abstract class _SpeechRecognizerDeviceNoticeImplBase extends org.omg.CORBA.portable.ObjectImpl
  implements SpeechRecognizerDeviceNotice, org.omg.CORBA.portable.InvokeHandler
{

  public _SpeechRecognizerDeviceNoticeImplBase ()
  {
  }

  /**
   * Shared by all instances and filled once when the class loads; the code only reads it after
   * that, so lookups from the receive thread need no lock.
   */
  private static java.util.Hashtable _methods = new java.util.Hashtable ();
  static
  {
    _methods.put ("speechRecognizerDeviceDataNotice", Integer.valueOf (0));
    _methods.put ("recognizerIDDataNotice", Integer.valueOf (1));
    _methods.put ("maximumAlternativeCountNotice", Integer.valueOf (2));
    _methods.put ("propertyNotice", Integer.valueOf (3));
  }

  public org.omg.CORBA.portable.OutputStream _invoke (String $method,
                                org.omg.CORBA.portable.InputStream in,
                                org.omg.CORBA.portable.ResponseHandler $rh)
  {
    org.omg.CORBA.portable.OutputStream out = null;
    // An unknown operation name yields null here and BAD_OPERATION below; the ORB's dispatch
    // catches that RuntimeException and logs it instead of stopping its receive loop.
    Integer __method = (Integer)_methods.get ($method);
    if (__method == null)
      throw new org.omg.CORBA.BAD_OPERATION (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);

    switch (__method.intValue ())
    {
       case 0:  // IO/SpeechRecognizerDeviceNotice/speechRecognizerDeviceDataNotice
       {
         SpeechRecognizerDeviceData data;
         data = SpeechRecognizerDeviceDataHelper.read(in);
         this.speechRecognizerDeviceDataNotice (data);
         out = $rh.createReply();
         break;
       }

       case 1:  // IO/SpeechRecognizerDeviceNotice/recognizerIDDataNotice
       {
         IDData data;
         data = IDDataHelper.read(in);
         this.recognizerIDDataNotice (data);
         out = $rh.createReply();
         break;
       }

       case 2:  // IO/SpeechRecognizerDeviceNotice/maximumAlternativeCountNotice
       {
         int number;
         // A 4-byte big-endian int, the width the sender wrote with write_long.
         number = in.read_long();
         this.maximumAlternativeCountNotice (number);
         out = $rh.createReply();
         break;
       }

       case 3:  // IO/SpeechRecognizerDeviceNotice/propertyNotice
       {
         String prop;
         // The two strings must be read in the order they were sent: prop first, then data.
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
    "IDL:IO/SpeechRecognizerDeviceNotice:1.0",
    "IDL:DeviceNoticeBase:1.0"};

  public String[] _ids ()
  {
    // Returns a copy so callers cannot change the shared array; element 0 is the id that connect
    // puts in the servant's own reference.
    return (String[])__ids.clone ();
  }

}
