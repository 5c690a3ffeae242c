package org.sytevan.deviceIO;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.sytevan.deviceIO.IO.DeviceDescriptor;

/**
 * The speech recogniser manager on the stand-in recogniser (libsapiSR, hearing the lines of a text
 * file) and a delegate on loopback multicast: a recognised phrase and its alternate arrive word by
 * word.
 */
class SpeechRecognizerOverMulticastTest {
    @Test
    void phraseAndAlternateArriveWordByWord(@TempDir Path dir) throws Exception {
        Path heard = Files.createFile(dir.resolve("heard.txt"));
        // Set before the manager starts, so that the recogniser reads this file.
        System.setProperty("sapi.sr.input", heard.toString());
        Thread manager = new Thread(() -> SpeechRecognizerDeviceManager.main(new String[0]));
        manager.setDaemon(true);
        manager.start();

        SpeechRecognizerDeviceDelegate delegate = new SpeechRecognizerDeviceDelegate();
        DeviceProperties properties = new DeviceProperties();
        delegate.initializeDiscoveryDelegate(properties);
        DeviceDescriptor[] devices = null;
        for (int i = 0; i < 15 && devices == null; i++) {
            devices = delegate.findDevice();
        }
        assertNotNull(devices, "speech recogniser manager not found");
        properties.setProperty("DeviceMulticastIPAddress", devices[0].multicastAddress);
        BlockingQueue<String> words = new LinkedBlockingQueue<>();
        delegate.addSpeechRecognitionEventListener(new SpeechRecognitionEventListener() {
            public void speechRecognitionDataReceived(SpeechRecognitionEvent ev) {
                words.add(ev.id + ":" + ev.altIndex + ":" + ev.wordIndex + "/" + ev.wordCount + ":" + ev.altCount + ":" + ev.word);
            }

            public void speechRecognitionMaximumAlternativeCountReceived(int count) {
            }
        });
        delegate.initialize(properties);
        Thread.sleep(200);
        delegate.willUse(10000);
        Thread.sleep(1500);
        Files.write(heard, "open the door | open a door\n".getBytes(), StandardOpenOption.APPEND);

        List<String> got = new ArrayList<>();
        // Each word may take up to 5 s, and the failure message lists what had arrived before one
        // was missing.
        for (int i = 0; i < 6; i++) {
            String w = words.poll(5, TimeUnit.SECONDS);
            assertNotNull(w, "only " + got);
            got.add(w);
        }
        // The main phrase arrives with id 5 and altIndex -1, the alternate with id 19 and altIndex
        // 0. Each word carries its index in a three-word phrase and an alternative count of 1.
        assertEquals(List.of("5:-1:0/3:1:open", "5:-1:1/3:1:the", "5:-1:2/3:1:door",
                "19:0:0/3:1:open", "19:0:1/3:1:a", "19:0:2/3:1:door"), got);
    }
}
