/*
 * Server-side dispatcher for tracker device requests: the ORB hands _invoke an operation name and
 * the request stream, and the method maps the name to a case, reads that operation's arguments,
 * calls the abstract method a servant subclass implements and returns an empty reply. Thirteen
 * operations are served, covering device data, calibration handling, use periods and properties.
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

public abstract class _TrackerDeviceRequestImplBase extends org.omg.CORBA.portable.ObjectImpl implements TrackerDeviceRequest, InvokeHandler {

	/**
	 * Maps each operation name to its case number in _invoke; a name and its case must be changed
	 * together.
	 */
	private static Hashtable _methods = new Hashtable();
	static {
		_methods.put("requestTrackerDeviceData", Integer.valueOf(0));
		_methods.put("requestCalibrationEnabled", Integer.valueOf(1));
		_methods.put("requestCurrentCalibrationID", Integer.valueOf(2));
		_methods.put("requestCalibrationData", Integer.valueOf(3));
		_methods.put("enumerateCalibrationIDData", Integer.valueOf(4));
		_methods.put("setCalibrationEnabled", Integer.valueOf(5));
		_methods.put("setCurrentCalibration", Integer.valueOf(6));
		_methods.put("addCalibration", Integer.valueOf(7));
		_methods.put("setCalibrationData", Integer.valueOf(8));
		_methods.put("removeCalibration", Integer.valueOf(9));
		_methods.put("willUse", Integer.valueOf(10));
		_methods.put("setProperty", Integer.valueOf(11));
		_methods.put("requestProperty", Integer.valueOf(12));
	}

	@Override
	public OutputStream _invoke(String $method, InputStream in, ResponseHandler $rh) {
		OutputStream out = null;
		Integer __method = (Integer) _methods.get($method);
		// Unknown names are rejected before anything is read from the stream.
		if (__method == null)
			throw new BAD_OPERATION(0, CompletionStatus.COMPLETED_MAYBE);

		switch (__method) {

		// IO/TrackerDeviceRequest/requestTrackerDeviceData
		case 0: {
			// A CORBA long is 32 bits, so read_long returns a Java int.
			int receiverNumber = in.read_long();
			this.requestTrackerDeviceData(receiverNumber);
			out = $rh.createReply();
			break;
		}

		// IO/TrackerDeviceRequest/requestCalibrationEnabled
		case 1: {
			// Operations with no parameters read nothing from the stream before the call.
			this.requestCalibrationEnabled();
			out = $rh.createReply();
			break;
		}

		// IO/TrackerDeviceRequest/requestCurrentCalibrationID
		case 2: {
			this.requestCurrentCalibrationID();
			out = $rh.createReply();
			break;
		}

		// IO/TrackerDeviceRequest/requestCalibrationData
		case 3: {
			String calID = in.read_string();
			this.requestCalibrationData(calID);
			out = $rh.createReply();
			break;
		}

		// IO/TrackerDeviceRequest/enumerateCalibrationIDData
		case 4: {
			this.enumerateCalibrationIDData();
			out = $rh.createReply();
			break;
		}

		// IO/TrackerDeviceRequest/setCalibrationEnabled
		case 5: {
			boolean flag = in.read_boolean();
			this.setCalibrationEnabled(flag);
			out = $rh.createReply();
			break;
		}

		// IO/TrackerDeviceRequest/setCurrentCalibration
		case 6: {
			String calID = in.read_string();
			this.setCurrentCalibration(calID);
			out = $rh.createReply();
			break;
		}

		// IO/TrackerDeviceRequest/addCalibration
		case 7: {
			String calID = in.read_string();
			this.addCalibration(calID);
			out = $rh.createReply();
			break;
		}

		// IO/TrackerDeviceRequest/setCalibrationData
		case 8: {
			String calID = in.read_string();
			// The id string is read before the calibration data, so callers must write them in
			// that order.
			TrackerCalibrationData calData = TrackerCalibrationDataHelper.read(in);
			this.setCalibrationData(calID, calData);
			out = $rh.createReply();
			break;
		}

		// IO/TrackerDeviceRequest/removeCalibration
		case 9: {
			String calID = in.read_string();
			this.removeCalibration(calID);
			out = $rh.createReply();
			break;
		}

		// IO/TrackerDeviceRequest/willUse
		case 10: {
			// Read with InMilliSecondHelper, matching the text-to-speech stub's willUse, which
			// writes the period with the same helper.
			long usePeriod = InMilliSecondHelper.read(in);
			this.willUse(usePeriod);
			out = $rh.createReply();
			break;
		}

		// IO/TrackerDeviceRequest/setProperty
		case 11: {
			String propertyName = in.read_string();
			// Value is read after name, the order the stubs' setProperty writes them.
			String propertyValue = in.read_string();
			this.setProperty(propertyName, propertyValue);
			out = $rh.createReply();
			break;
		}

		// IO/TrackerDeviceRequest/requestProperty
		case 12: {
			String propertyName = in.read_string();
			this.requestProperty(propertyName);
			out = $rh.createReply();
			break;
		}

		// Reached only if the table holds a number with no case here.
		default:
			throw new BAD_OPERATION(0, CompletionStatus.COMPLETED_MAYBE);
		}

		return out;
	} // _invoke

	// Type-specific CORBA::Object operations

	private static String[] __ids = { "IDL:IO/TrackerDeviceRequest:1.0", "IDL:DeviceRequestBase:1.0" };

	@Override
	public String[] _ids() {
		// Callers get the shared static array itself, so they must treat it as read-only.
		return __ids;
	}

}
