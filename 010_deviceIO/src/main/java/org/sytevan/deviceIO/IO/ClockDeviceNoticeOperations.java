/*
 * Adds a single notice operation that reports a time as a long.
 */
package org.sytevan.deviceIO.IO;

/**
 * ClockDeviceNoticeObjectのインターフェース定義。
 */
public interface ClockDeviceNoticeOperations
    extends DeviceNoticeBaseOperations
{
  void timeNotice(long time);
}
