/*
 * Checks two rules without a network. A property notice given to a camera delegate reaches every
 * registered DeviceBaseEventListener in the order they were added. The managers' toByteString and
 * fromByteString give back text that contains tabs and newlines.
 */
package org.sytevan.deviceIO;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class DelegateRulesTest {

    @Test
    void everyDeviceBaseListenerGetsPropertyNotices() {
        List<String> got = new ArrayList<String>();
        CommunicationCameraDeviceDelegate delegate = new CommunicationCameraDeviceDelegate();
        for (String who : new String[] {"first", "second"}) {
            // A dynamic proxy records each call as who, method name and first argument, so the
            // test sees that a DeviceName notice is routed to nameReceived.
            delegate.addDeviceBaseListener((DeviceBaseEventListener) Proxy.newProxyInstance(
                    getClass().getClassLoader(), new Class<?>[] {DeviceBaseEventListener.class},
                    (proxy, method, args) -> got.add(who + " " + method.getName() + " " + args[0])));
        }
        delegate.propertyNotice("DeviceName", "cam");
        assertEquals(List.of("first nameReceived cam", "second nameReceived cam"), got);
    }

    @Test
    void noticeTextsSurviveHexEncoding() {
        String text = "ID\t1\nOK";
        assertEquals(text, TrackerDeviceManager.fromByteString(TrackerDeviceManager.toByteString(text)));
        assertEquals(text, GloveDeviceManager.fromByteString(GloveDeviceManager.toByteString(text)));
        assertEquals(text, HumanHandDeviceManager.fromByteString(HumanHandDeviceManager.toByteString(text)));
    }
}
