/*
 * Callback calls for discovery events, each carrying the descriptor of one device.
 */
package org.sytevan.deviceIO.IO;

public interface DiscoveryNoticeOperations
{
	void deviceAlive(DeviceDescriptor info);
	void deviceSelected(DeviceDescriptor info);
}
