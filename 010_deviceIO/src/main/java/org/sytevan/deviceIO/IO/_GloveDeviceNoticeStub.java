/*
 * Client proxy for GloveDeviceNotice, through which glove data, calibration state, errors and
 * property values are pushed to a remote receiver. Every method follows one pattern: open a
 * two-way request named after the operation, write the arguments in the order the
 * _GloveDeviceNoticeImplBase skeleton reads them, invoke through the delegate and discard the
 * empty reply. Application exception replies become MARSHAL errors, remarshal requests restart the
 * call, and the reply stream is released on every exit. Serialization stores the proxy as a
 * stringified object reference.
 */
package org.sytevan.deviceIO.IO;

public class _GloveDeviceNoticeStub
    extends org.omg.CORBA.portable.ObjectImpl
    implements GloveDeviceNotice
{

    //constructors
    public _GloveDeviceNoticeStub()
    {
        super();
    } // ctor

    /**
     * Used when a delegate already exists; the no-argument constructor needs _set_delegate before
     * any call, since every method routes through the delegate.
     */
    public _GloveDeviceNoticeStub( org.omg.CORBA.portable.Delegate __delegate)
    {
        super();
        _set_delegate(__delegate);
    } // ctor


    public void gloveDeviceDataNotice ( final GloveDeviceData deviceData)
    {
        final String __opName = "gloveDeviceDataNotice";
        org.omg.CORBA.portable.InputStream __in = null;
        try
        {
            // The operation name sent here must equal a key in the skeleton's method table, here
            // gloveDeviceDataNotice mapped to case 0, or the receiver throws BAD_OPERATION.
            final org.omg.CORBA.portable.OutputStream __out = (org.omg.CORBA.portable.OutputStream) this._request(__opName, true);
            org.sytevan.deviceIO.IO.GloveDeviceDataHelper.write(__out, deviceData);

            // Two-way call: it returns only after the receiver's gloveDeviceDataNotice has run, so
            // a slow receiver holds up the sender.
            __in = (org.omg.CORBA.portable.InputStream) _invoke(__out);

        } // try
        catch (final org.omg.CORBA.portable.ApplicationException ex)
        {
            __in = (org.omg.CORBA.portable.InputStream) ex.getInputStream();
            final String _id = ex.getId();
            // The interface declares no user exceptions, so an exception reply is reported as
            // MARSHAL with its repository id; assigning __in first lets the finally block release
            // the stream.
            throw new org.omg.CORBA.MARSHAL(_id);
        } // catch
        catch (final org.omg.CORBA.portable.RemarshalException rm)
        {
            // A RemarshalException means the ORB wants the request sent again, for example after a
            // location forward; the method restarts with the same data, and __in stays null for
            // this attempt.
            gloveDeviceDataNotice(deviceData);
        } // catch
        finally
        {
            // Runs on normal return, on the MARSHAL throw and after a retry, releasing whatever
            // reply this attempt holds.
            this._releaseReply(__in);
        } // finally

    } // gloveDeviceDataNotice

    public void rawDataNotice ( final GloveRawData data)
    {
        final String __opName = "rawDataNotice";
        org.omg.CORBA.portable.InputStream __in = null;
        try
        {
            final org.omg.CORBA.portable.OutputStream __out = (org.omg.CORBA.portable.OutputStream) this._request(__opName, true);
            // Raw data goes through GloveRawDataHelper, the same helper the skeleton's case 1 uses
            // to read it back.
            org.sytevan.deviceIO.IO.GloveRawDataHelper.write(__out, data);

            __in = (org.omg.CORBA.portable.InputStream) _invoke(__out);

        } // try
        catch (final org.omg.CORBA.portable.ApplicationException ex)
        {
            __in = (org.omg.CORBA.portable.InputStream) ex.getInputStream();
            final String _id = ex.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        } // catch
        catch (final org.omg.CORBA.portable.RemarshalException rm)
        {
            rawDataNotice(data);
        } // catch
        finally
        {
            this._releaseReply(__in);
        } // finally

    } // rawDataNotice

    public void handTypeNotice ( final int handType)
    {
        final String __opName = "handTypeNotice";
        org.omg.CORBA.portable.InputStream __in = null;
        try
        {
            final org.omg.CORBA.portable.OutputStream __out = (org.omg.CORBA.portable.OutputStream) this._request(__opName, true);
            // The int is sent as an IDL long, a 32-bit value, and read back with read_long, so the
            // full int range round-trips unchanged.
            __out.write_long(handType);

            __in = (org.omg.CORBA.portable.InputStream) _invoke(__out);

        } // try
        catch (final org.omg.CORBA.portable.ApplicationException ex)
        {
            __in = (org.omg.CORBA.portable.InputStream) ex.getInputStream();
            final String _id = ex.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        } // catch
        catch (final org.omg.CORBA.portable.RemarshalException rm)
        {
            handTypeNotice(handType);
        } // catch
        finally
        {
            this._releaseReply(__in);
        } // finally

    } // handTypeNotice

    public void calibrationEnabledNotice ( final boolean flag)
    {
        final String __opName = "calibrationEnabledNotice";
        org.omg.CORBA.portable.InputStream __in = null;
        try
        {
            final org.omg.CORBA.portable.OutputStream __out = (org.omg.CORBA.portable.OutputStream) this._request(__opName, true);
            // One boolean travels as the only argument, matched by read_boolean in the skeleton's
            // case 3.
            __out.write_boolean(flag);

            __in = (org.omg.CORBA.portable.InputStream) _invoke(__out);

        } // try
        catch (final org.omg.CORBA.portable.ApplicationException ex)
        {
            __in = (org.omg.CORBA.portable.InputStream) ex.getInputStream();
            final String _id = ex.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        } // catch
        catch (final org.omg.CORBA.portable.RemarshalException rm)
        {
            calibrationEnabledNotice(flag);
        } // catch
        finally
        {
            this._releaseReply(__in);
        } // finally

    } // calibrationEnabledNotice

    public void currentCalibrationIDNotice ( final java.lang.String calID)
    {
        final String __opName = "currentCalibrationIDNotice";
        org.omg.CORBA.portable.InputStream __in = null;
        try
        {
            final org.omg.CORBA.portable.OutputStream __out = (org.omg.CORBA.portable.OutputStream) this._request(__opName, true);
            // The id is the sole argument, read back with read_string in the skeleton's case 4.
            __out.write_string(calID);

            __in = (org.omg.CORBA.portable.InputStream) _invoke(__out);

        } // try
        catch (final org.omg.CORBA.portable.ApplicationException ex)
        {
            __in = (org.omg.CORBA.portable.InputStream) ex.getInputStream();
            final String _id = ex.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        } // catch
        catch (final org.omg.CORBA.portable.RemarshalException rm)
        {
            currentCalibrationIDNotice(calID);
        } // catch
        finally
        {
            this._releaseReply(__in);
        } // finally

    } // currentCalibrationIDNotice

    public void calibrationDataNotice ( final java.lang.String calID, final GloveCalibrationData calData)
    {
        final String __opName = "calibrationDataNotice";
        org.omg.CORBA.portable.InputStream __in = null;
        try
        {
            final org.omg.CORBA.portable.OutputStream __out = (org.omg.CORBA.portable.OutputStream) this._request(__opName, true);
            // The id must precede the calibration data: the skeleton's case 5 reads a string first
            // and then calls GloveCalibrationDataHelper.read, so reversing these two writes would
            // misread both.
            __out.write_string(calID);
            org.sytevan.deviceIO.IO.GloveCalibrationDataHelper.write(__out, calData);

            __in = (org.omg.CORBA.portable.InputStream) _invoke(__out);

        } // try
        catch (final org.omg.CORBA.portable.ApplicationException ex)
        {
            __in = (org.omg.CORBA.portable.InputStream) ex.getInputStream();
            final String _id = ex.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        } // catch
        catch (final org.omg.CORBA.portable.RemarshalException rm)
        {
            calibrationDataNotice(calID, calData);
        } // catch
        finally
        {
            this._releaseReply(__in);
        } // finally

    } // calibrationDataNotice

    public void calibrationIDDataNotice ( final IDData calIDData)
    {
        final String __opName = "calibrationIDDataNotice";
        org.omg.CORBA.portable.InputStream __in = null;
        try
        {
            final org.omg.CORBA.portable.OutputStream __out = (org.omg.CORBA.portable.OutputStream) this._request(__opName, true);
            // The whole IDData value is written in one piece by IDDataHelper and read back by the
            // same helper in case 6.
            org.sytevan.deviceIO.IO.IDDataHelper.write(__out, calIDData);

            __in = (org.omg.CORBA.portable.InputStream) _invoke(__out);

        } // try
        catch (final org.omg.CORBA.portable.ApplicationException ex)
        {
            __in = (org.omg.CORBA.portable.InputStream) ex.getInputStream();
            final String _id = ex.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        } // catch
        catch (final org.omg.CORBA.portable.RemarshalException rm)
        {
            calibrationIDDataNotice(calIDData);
        } // catch
        finally
        {
            this._releaseReply(__in);
        } // finally

    } // calibrationIDDataNotice

    public void errorMessageNotice ( final java.lang.String message)
    {
        final String __opName = "errorMessageNotice";
        org.omg.CORBA.portable.InputStream __in = null;
        try
        {
            final org.omg.CORBA.portable.OutputStream __out = (org.omg.CORBA.portable.OutputStream) this._request(__opName, true);
            // Error text is passed as a plain string argument, matching read_string in case 7.
            __out.write_string(message);

            __in = (org.omg.CORBA.portable.InputStream) _invoke(__out);

        } // try
        catch (final org.omg.CORBA.portable.ApplicationException ex)
        {
            __in = (org.omg.CORBA.portable.InputStream) ex.getInputStream();
            final String _id = ex.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        } // catch
        catch (final org.omg.CORBA.portable.RemarshalException rm)
        {
            errorMessageNotice(message);
        } // catch
        finally
        {
            this._releaseReply(__in);
        } // finally

    } // errorMessageNotice

    public void propertyNotice ( final java.lang.String property, final java.lang.String value)
    {
        final String __opName = "propertyNotice";
        org.omg.CORBA.portable.InputStream __in = null;
        try
        {
            final org.omg.CORBA.portable.OutputStream __out = (org.omg.CORBA.portable.OutputStream) this._request(__opName, true);
            // Name first, value second, the order in which case 8 reads them before calling
            // propertyNotice(propertyName, propertyValue).
            __out.write_string(property);
            __out.write_string(value);

            __in = (org.omg.CORBA.portable.InputStream) _invoke(__out);

        } // try
        catch (final org.omg.CORBA.portable.ApplicationException ex)
        {
            __in = (org.omg.CORBA.portable.InputStream) ex.getInputStream();
            final String _id = ex.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        } // catch
        catch (final org.omg.CORBA.portable.RemarshalException rm)
        {
            // Retries with both strings written again into a fresh request, so the name-then-value
            // order is kept on every attempt.
            propertyNotice(property, value);
        } // catch
        finally
        {
            this._releaseReply(__in);
        } // finally

    } // propertyNotice


    // Type-specific CORBA::Object operations
    private static String[] __ids =
    {
        "IDL:IO/GloveDeviceNotice:1.0",
        "IDL:DeviceNoticeBase:1.0"
    };

    public String[] _ids()
    {
        // A copy is returned so no caller can change the static ids array shared by all proxies;
        // it lists both repository ids, so the proxy claims both GloveDeviceNotice and
        // DeviceNoticeBase.
        return (String[]) __ids.clone();
    }

    private void readObject( final java.io.ObjectInputStream s)
    {
        try
        {
            final String str = s.readUTF();
            // Rebuilds a reference from the saved string and takes over its delegate, reconnecting
            // the deserialized proxy to the same remote receiver; the cast expects the ORB to
            // return an ObjectImpl.
            final org.omg.CORBA.Object obj = org.omg.CORBA.ORB.init((String[]) null, null).string_to_object(str);
            final org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate();
            _set_delegate(delegate);
        } // try
        catch (final java.io.IOException e)
        {}
    } // readObject

    private void writeObject(final java.io.ObjectOutputStream s)
    {
        try
        {
            // Saves the proxy as its stringified reference, the form readObject expects to read
            // back with readUTF.
            final String str = org.omg.CORBA.ORB.init((String[]) null, null).object_to_string(this);
            s.writeUTF(str);
        } // try
        catch (final java.io.IOException e)
        {}
    } // writeObject

} // class _GloveDeviceNoticeStub
