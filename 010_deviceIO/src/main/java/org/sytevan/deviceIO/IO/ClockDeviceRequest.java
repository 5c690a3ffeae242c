package org.sytevan.deviceIO.IO;

import org.omg.CORBA.portable.IDLEntity;

/**
 * 時計に処理のリクエストを要求するインターフェースの定義。
 */
public interface ClockDeviceRequest
    extends ClockDeviceRequestOperations, 
            DeviceRequestBase, IDLEntity
{
}
