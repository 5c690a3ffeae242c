package org.sytevan.deviceIO.serial;

import java.io.Serializable;

/**
 * A common data class for SerialDevice
 * The device data will hold in this interface
 *
 *センサから値を読み込んだり，センサの駆動を行うクラスのデータもとなるインターフェース．
 *@see SerialDevice
 */
public interface SerialDeviceData extends Serializable {

};
