/*
 * One request call that names a device by a category string and a name string.
 */
package org.sytevan.deviceIO.IO;

public interface DiscoveryRequestOperations
{
	void selectDevice(String category, String name);
}
