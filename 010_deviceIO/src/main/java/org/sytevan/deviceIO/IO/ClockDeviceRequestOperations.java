/*
 * Requests a clock accepts: set or query the time and a correction time, passed as long values.
 */
package org.sytevan.deviceIO.IO;

/**
 * ClockDeviceRequestObjectのインターフェース定義。
 */
public interface ClockDeviceRequestOperations
    extends DeviceRequestBaseOperations
{
  void setTime(long time);
  void requestTime();
  void setCorrectionTime(long time);
  void requestCorrectionTime();
}
