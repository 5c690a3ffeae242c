/*
 * Server-side skeleton for the hand-device request interface. The ORB passes each incoming call to
 * _invoke with the operation name and an argument stream. _invoke looks the name up in a static
 * table, reads the arguments in wire order, calls the matching abstract method, and returns an
 * empty reply. A concrete servant subclasses this class and implements the abstract methods, and
 * the class holds no per-instance state. The name-to-index table and the switch must stay in step,
 * because the table yields only the number that the switch dispatches on.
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

public abstract class _HumanHandDeviceRequestImplBase extends ObjectImpl implements HumanHandDeviceRequest, InvokeHandler {

  /**
   * Filled once by the static block, mapping each operation name to its case number in _invoke. It
   * is read only after class initialization.
   */
  private static Hashtable _methods = new Hashtable();
  /**
   * Repository IDs this servant reports: the interface itself first, then the base interface it
   * extends.
   */
  private static String[] __ids = {
    "IDL:IO/HumanHandDeviceRequest:1.0", 
    "IDL:DeviceRequestBase:1.0"
  };

  /**
   * Called by the ORB once per request. Returns the reply stream obtained from the response
   * handler, or throws for an unknown operation. An exception thrown by a servant method
   * propagates before any reply is created.
   */
  public OutputStream _invoke(String method, InputStream in, ResponseHandler rh) {
    OutputStream out = null;
    java.lang.Integer __method = (java.lang.Integer) _methods.get(method);
    // Any name missing from the table is refused with minor code 0 and COMPLETED_MAYBE.
    if (__method == null) {
      throw new BAD_OPERATION(0, CompletionStatus.COMPLETED_MAYBE);
    }
    switch (__method.intValue()) {
      
      // void requestHumanHandDeviceData()
      case 0:
        requestHumanHandDeviceData();
        // Every operation here is void, so the reply has no body. It is created only after the
        // servant method has returned.
        out = rh.createReply();
        break;
        
      // void requestHandType()
      case 1:
        requestHandType();
        out = rh.createReply();
        break;
        
      // void requestCalibrationEnabled()
      case 2:
        requestCalibrationEnabled();
        out = rh.createReply();
        break;
        
      // void requestCurrentCalibrationID()
      case 3:
        requestCurrentCalibrationID();
        out = rh.createReply();
        break;
        
      // void requestCalibrationData(in string calID)
      case 4:
      {
        // The single string argument is read before the servant is called, so a malformed stream
        // fails before any servant code runs.
        String calID = in.read_string();
        requestCalibrationData(calID);
        out = rh.createReply();
        break;
      }
      
      // void requestRawData()
      case 5:
        requestRawData();
        out = rh.createReply();
        break;
        
      // void enumerateCalibrationIDData()
      case 6:
        enumerateCalibrationIDData();
        out = rh.createReply();
        break;
        
      // void setFeedback(in HumanHandFeedbackData data)
      case 7:
      {
        // The helper must read the same fields, in the same order, as the client stub's write
        // produced them.
        HumanHandFeedbackData data = org.sytevan.deviceIO.IO.HumanHandFeedbackDataHelper.read(in);
        setFeedback(data);
        out = rh.createReply();
        break;
      }
      
      // void setCalibrationEnabled(in boolean flag)
      case 8:
      {
        boolean flag = in.read_boolean();
        setCalibrationEnabled(flag);
        out = rh.createReply();
        break;
      }
      
      // void setCurrentCalibration(in string calID)
      case 9:
      {
        String calID = in.read_string();
        setCurrentCalibration(calID);
        out = rh.createReply();
        break;
      }
      
      // void addCalibrationData(in string calID, in HumanHandCalibrationData calData)
      case 10:
      {
        // Arguments are read in declaration order, the ID first and then the calibration struct,
        // matching the order the stub writes them.
        String calID = in.read_string();
        HumanHandCalibrationData calData = org.sytevan.deviceIO.IO.HumanHandCalibrationDataHelper.read(in);
        addCalibrationData(calID, calData);
        out = rh.createReply();
        break;
      }
      
      // void removeCalibrationData(in string calID)
      case 11:
      {
        String calID = in.read_string();
        removeCalibrationData(calID);
        out = rh.createReply();
        break;
      }
      
      // void willUse(in InMilliSecond usePeriod)
      case 12:
      {
        // The typedef helper yields a Java long, and the stub writes the value with the same
        // helper, so both sides agree on its encoding.
        long usePeriod = org.sytevan.deviceIO.IO.InMilliSecondHelper.read(in);
        willUse(usePeriod);
        out = rh.createReply();
        break;
      }
      
      // void setProperty(in string propertyName, in string propertyValue)
      case 13:
      {
        String propertyName = in.read_string();
        // The name is read before the value. Reversing these reads would swap the two on the
        // servant side.
        String propertyValue = in.read_string();
        setProperty(propertyName, propertyValue);
        out = rh.createReply();
        break;
      }
      
      // void requestProperty(in string propertyName)
      case 14:
      {
        String propertyName = in.read_string();
        requestProperty(propertyName);
        out = rh.createReply();
        break;
      }
      
      default:
        // Reached only when the table holds an index that has no case here, for example after
        // adding a table entry without a matching branch.
        throw new BAD_OPERATION(0, CompletionStatus.COMPLETED_MAYBE);
    }
    return out;
  }

  public String[] _ids() {
    return __ids;
  }

  static {
    // These indices are the case labels in _invoke. For example, an incoming "willUse" finds 12
    // and dispatches to the case that reads a period and calls willUse.
    _methods.put("requestHumanHandDeviceData", new java.lang.Integer(0));
    _methods.put("requestHandType", new java.lang.Integer(1));
    _methods.put("requestCalibrationEnabled", new java.lang.Integer(2));
    _methods.put("requestCurrentCalibrationID", new java.lang.Integer(3));
    _methods.put("requestCalibrationData", new java.lang.Integer(4));
    _methods.put("requestRawData", new java.lang.Integer(5));
    _methods.put("enumerateCalibrationIDData", new java.lang.Integer(6));
    _methods.put("setFeedback", new java.lang.Integer(7));
    _methods.put("setCalibrationEnabled", new java.lang.Integer(8));
    _methods.put("setCurrentCalibration", new java.lang.Integer(9));
    _methods.put("addCalibrationData", new java.lang.Integer(10));
    _methods.put("removeCalibrationData", new java.lang.Integer(11));
    _methods.put("willUse", new java.lang.Integer(12));
    _methods.put("setProperty", new java.lang.Integer(13));
    _methods.put("requestProperty", new java.lang.Integer(14));
  }

  /**
   * Implemented by the concrete servant. Each is called from _invoke after its arguments are
   * unmarshalled, and it must return normally for a reply to be built.
   */
  public abstract void removeCalibrationData(String calID);
  public abstract void addCalibrationData(String calID, HumanHandCalibrationData calData);
  public abstract void setCurrentCalibration(String calID);
  public abstract void setCalibrationEnabled(boolean flag);
  public abstract void setFeedback(HumanHandFeedbackData data);
  public abstract void enumerateCalibrationIDData();
  public abstract void requestRawData();
  public abstract void requestCalibrationData(String calID);
  public abstract void requestCurrentCalibrationID();
  public abstract void requestCalibrationEnabled();
  public abstract void requestHandType();
  public abstract void requestHumanHandDeviceData();
  public abstract void requestProperty(String propertyName);
  public abstract void setProperty(String propertyName, String propertyValue);
  public abstract void willUse(long usePeriod);
}
