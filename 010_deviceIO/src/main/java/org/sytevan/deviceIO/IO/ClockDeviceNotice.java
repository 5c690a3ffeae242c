package org.sytevan.deviceIO.IO;

import org.omg.CORBA.portable.IDLEntity;

/**
 * 時計が時刻報告を発行するためのインターフェース定義。
 */
public interface ClockDeviceNotice
    extends ClockDeviceNoticeOperations, 
            DeviceNoticeBase, IDLEntity
{
}
