/*
 * Server-side skeleton for a sensor notice interface. The ORB calls _invoke with an operation name
 * and an argument stream, and the name is mapped through a static table to one of two cases. Each
 * case reads the arguments, calls the abstract method a subclass implements, and returns an empty
 * reply.
 */
package org.sytevan.deviceIO.IO;

import java.util.Hashtable;

import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.CompletionStatus;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;

public abstract class _NittaSensorDeviceNoticeImplBase extends ObjectImpl implements NittaSensorDeviceNotice, InvokeHandler {

  /**
   * Operation name to case number, filled once in the static block and only read afterwards.
   */
  private static Hashtable _methods = new Hashtable();
  private static String[] __ids = {
    "IDL:IO/NittaSensorDeviceNotice:1.0", 
    "IDL:DeviceNoticeBase:1.0"
  };

  public OutputStream _invoke(String method, InputStream in, ResponseHandler rh) {
    OutputStream out = null;
    java.lang.Integer __method = (java.lang.Integer) _methods.get(method);
    // Unknown operation names are refused with minor code 0 and COMPLETED_MAYBE.
    if (__method == null) {
      throw new BAD_OPERATION(0, CompletionStatus.COMPLETED_MAYBE);
    }
    switch (__method.intValue()) {
      
      // void nittaSensorDeviceDataNotice(in NittaSensorDeviceData deviceData)
      case 0:
      {
        // The data struct is read by its helper and must match how the sender's stub wrote it.
        NittaSensorDeviceData deviceData = org.sytevan.deviceIO.IO.NittaSensorDeviceDataHelper.read(in);
        nittaSensorDeviceDataNotice(deviceData);
        out = rh.createReply();
        break;
      }
      
      // void propertyNotice(in string propertyName, in string propertyValue)
      case 1:
      {
        String propertyName = in.read_string();
        // The value string follows the name string on the wire, so the two reads must stay in this
        // order.
        String propertyValue = in.read_string();
        propertyNotice(propertyName, propertyValue);
        out = rh.createReply();
        break;
      }
      
      // Reached only if the table holds an index that has no case here.
      default:
        throw new BAD_OPERATION(0, CompletionStatus.COMPLETED_MAYBE);
    }
    return out;
  }

  public String[] _ids() {
    return __ids;
  }

  static {
    // These indices are the case labels in _invoke: 0 handles the sensor-data notice and 1 the
    // property notice.
    _methods.put("nittaSensorDeviceDataNotice", new java.lang.Integer(0));
    _methods.put("propertyNotice", new java.lang.Integer(1));
  }

  public abstract void nittaSensorDeviceDataNotice(NittaSensorDeviceData deviceData);
  public abstract void propertyNotice(String propertyName, String propertyValue);
}
