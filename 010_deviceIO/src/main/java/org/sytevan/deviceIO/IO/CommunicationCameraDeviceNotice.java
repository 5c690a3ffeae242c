package org.sytevan.deviceIO.IO;

import org.omg.CORBA.portable.IDLEntity;

/**
 * カメラ付きデバイスが〝カメラ画像の取り込み完了を示す信号〟を発行するためのインターフェース定義。
 */
public interface CommunicationCameraDeviceNotice extends 
    CommunicationCameraDeviceNoticeOperations, 
    DeviceNoticeBase, IDLEntity
{
}
