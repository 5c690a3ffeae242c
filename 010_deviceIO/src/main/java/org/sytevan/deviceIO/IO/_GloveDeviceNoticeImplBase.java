package org.sytevan.deviceIO.IO;

/**
 * An object representing the GloveDevice server receiving notices from the glove device.
 **/
public abstract class _GloveDeviceNoticeImplBase
    extends org.omg.CORBA.portable.ObjectImpl
    implements org.sytevan.deviceIO.IO.GloveDeviceNotice, org.omg.CORBA.portable.InvokeHandler
{

    // Constructors

    public _GloveDeviceNoticeImplBase()
    {}

    // Type-specific CORBA::Object operations
    private static java.util.Hashtable _methods = new java.util.Hashtable();

    /**
     * Each number is the switch case in _invoke; adding an operation needs both a table entry and
     * a case.
     */
    static
    {
        _methods.put("gloveDeviceDataNotice", new java.lang.Integer(0));
        _methods.put("rawDataNotice", new java.lang.Integer(1));
        _methods.put("handTypeNotice", new java.lang.Integer(2));
        _methods.put("calibrationEnabledNotice", new java.lang.Integer(3));
        _methods.put("currentCalibrationIDNotice", new java.lang.Integer(4));
        _methods.put("calibrationDataNotice", new java.lang.Integer(5));
        _methods.put("calibrationIDDataNotice", new java.lang.Integer(6));
        _methods.put("errorMessageNotice", new java.lang.Integer(7));
        _methods.put("propertyNotice", new java.lang.Integer(8));
    }

    public org.omg.CORBA.portable.OutputStream _invoke(final String $method, final org.omg.CORBA.portable.InputStream in, final org.omg.CORBA.portable.ResponseHandler $rh)
    {
        org.omg.CORBA.portable.OutputStream out = null;
        final java.lang.Integer __method = (java.lang.Integer) _methods.get($method);
        // Unknown operation names fail here before any argument is read from the stream.
        if (__method == null)
        {
            throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
        }

        switch (__method.intValue())
        {
            case 0: // IO/GloveDeviceNotice/gloveDeviceDataNotice
            {
                final GloveDeviceData deviceData = GloveDeviceDataHelper.read(in);
                gloveDeviceDataNotice(deviceData);
                out = $rh.createReply();
                break;
            }

            case 1: // IO/GloveDeviceNotice/rawDataNotice
            {
                final GloveRawData data = GloveRawDataHelper.read(in);
                rawDataNotice(data);
                out = $rh.createReply();
                break;
            }

            case 2: // IO/GloveDeviceNotice/handTypeNotice
            {
                // The hand type travels as a 32-bit long, which maps to a Java int.
                final int handType = in.read_long();
                handTypeNotice(handType);
                out = $rh.createReply();
                break;
            }

            case 3: // IO/GloveDeviceNotice/calibrationEnabledNotice
            {
                // The flag is a single boolean with no further arguments.
                final boolean flag = in.read_boolean();
                calibrationEnabledNotice(flag);
                out = $rh.createReply();
                break;
            }

            case 4: // IO/GloveDeviceNotice/currentCalibrationIDNotice
            {
                final String calID = in.read_string();
                currentCalibrationIDNotice(calID);
                out = $rh.createReply();
                break;
            }

            case 5: // IO/GloveDeviceNotice/calibrationDataNotice
            {
                // The id is read before the calibration data, the same order the stub writes them.
                final String calID = in.read_string();
                final GloveCalibrationData calData = GloveCalibrationDataHelper.read(in);
                calibrationDataNotice(calID, calData);
                out = $rh.createReply();
                break;
            }

            case 6: // IO/GloveDeviceNotice/calibrationIDDataNotice
            {
                // All ids and their data arrive in one structure decoded by its helper.
                final IDData calIDData = IDDataHelper.read(in);
                calibrationIDDataNotice(calIDData);
                out = $rh.createReply();
                break;
            }

            case 7: // IO/GloveDeviceNotice/errorMessageNotice
            {
                final String message = in.read_string();
                errorMessageNotice(message);
                out = $rh.createReply();
                break;
            }

            case 8: // IO/GloveDeviceNotice/propertyNotice
            {
                // Name is read before value; swapping the order here or in the stub swaps the two
                // strings.
                final String propertyName = in.read_string();
                final String propertyValue = in.read_string();
                propertyNotice(propertyName, propertyValue);
                out = $rh.createReply();
                break;
            }

            default:
                // Unreachable unless the table holds a number with no matching case.
                throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
        }

        // Null is never returned for a known operation, since every case creates a reply.
        return out;
    }

    // Type-specific operations
    /**

 * Sends current GloveDevice data back to the client.
     * @param deviceData the current data from the server.
     */
    public abstract void gloveDeviceDataNotice(final GloveDeviceData deviceData);

    /**

 * Sends current raw glove data back to the client.
     * @param data the current data from the server.
     */
    public abstract void rawDataNotice(final GloveRawData data);

    /**

 * returns the current hand type.
     * @param handType the current hand type.
     */
    public abstract void handTypeNotice(final int handType);

    /**

 * returns the current state of calibration, if it is currently enabled.
     * @param flag the current state of calibration.
     */
    public abstract void calibrationEnabledNotice(final boolean flag);

    /**

 * returns the current calibration id.
     * @param calID the current calibration id.
     */
    public abstract void currentCalibrationIDNotice(final java.lang.String calID);

    /**

 * returns the current calibration data to a calibration id.
     * @param calID the current calibration id.
     * @param calData the current calibration data
     */
    public abstract void calibrationDataNotice(final java.lang.String calID, final GloveCalibrationData calData);

    /**

 * returns all the calibration data to all the calibration ids.
     * @param calIDData the current calibration ids.
     */
    public abstract void calibrationIDDataNotice(final IDData calIDData);

    /**

 * returns an error message from the device.
     * @param message the error message.
     */
    public abstract void errorMessageNotice(final java.lang.String message);

    /**

 * Receives the value of a property
     * @param property the property requested
     * @param value the value of the property
     */
    public abstract void propertyNotice(final java.lang.String property, final java.lang.String value);


    private static String[] __ids =
    {
        "IDL:IO/GloveDeviceNotice:1.0",
        "IDL:DeviceNoticeBase:1.0"
    };

    public String[] _ids()
    {
        // Returns the shared array, so callers could alter the ids seen by every instance.
        return __ids;
    }

}
