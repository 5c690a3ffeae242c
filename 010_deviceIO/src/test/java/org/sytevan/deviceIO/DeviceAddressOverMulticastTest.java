/*
 * Captures System.out, runs the address servant's main on a daemon thread and calls the client's
 * main until the captured output contains an inquiry, for at most 10 rounds 500 ms apart.
 * System.out is restored before the final assertion so that its message prints normally.
 */
package org.sytevan.deviceIO;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

/**
 * The address servant's and client's mains on the address inquiry group (loopback multicast): the
 * servant prints the inquiry the client sends.
 */
class DeviceAddressOverMulticastTest {
    @Test
    void servantPrintsClientsInquiry() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush is on so that the servant's lines reach the buffer while the loop checks it.
        System.setOut(new PrintStream(printed, true));
        try {
            Thread servant = new Thread(() -> {
                try {
                    DeviceAddressServant.main(new String[0]);
                } catch (Exception e) {
                    // Wrapped because the Runnable lambda cannot throw a checked exception.
                    throw new RuntimeException(e);
                }
            });
            servant.setDaemon(true);
            servant.start();
            for (int i = 0; i < 10 && !printed.toString().contains("inquireForAddress("); i++) {
                DeviceAddressClient.main(new String[0]);
                Thread.sleep(500);
            }
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString().contains("inquireForAddress("), printed.toString());
    }
}
