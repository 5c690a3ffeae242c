/*
 * Lists the requests sent to the device. Dial, key, channel and signal are plain ints with no
 * range checked here.
 */
package org.sytevan.deviceIO.IO;

public interface Crossam2PlusDeviceRequestOperations extends DeviceRequestBaseOperations {
    void requestDialKeyData(int dial, int key);

    void sendSignal(int channel, int signal);

    void stopSignal();

    void turnOnLED(boolean on);

    void setDialKeyData(org.sytevan.deviceIO.IO.Crossam2PlusDialKeyData dialKeyData);
}
