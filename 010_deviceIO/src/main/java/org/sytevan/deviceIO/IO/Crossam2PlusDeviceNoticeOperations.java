/*
 * Declares the callback that receives dial and key data, including its byte payload.
 */
package org.sytevan.deviceIO.IO;

public interface Crossam2PlusDeviceNoticeOperations extends DeviceNoticeBaseOperations {
    void dialKeyDataNotice(org.sytevan.deviceIO.IO.Crossam2PlusDialKeyData dialKeyData);
}
