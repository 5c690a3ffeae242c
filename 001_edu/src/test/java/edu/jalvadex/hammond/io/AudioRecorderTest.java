/*
 * Writes a short tone to a WAV file and points the capture line at it through the
 * soundcapture.file property. AudioRecorder then records for one second and stops. The test checks
 * that the saved AU file is 8-bit, matches the tone sample for sample, and is silent after the
 * tone ends.
 */
package edu.jalvadex.hammond.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Path;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Records from the capture line (the stand-in in stubs/) playing a file set by soundcapture.file. */
class AudioRecorderTest {
    /**
     * JUnit injects a fresh temporary directory before each test.
     */
    @TempDir
    Path dir;

    @Test
    void recordsTheCapturedSoundToAnAuFileUntilStopped() throws Exception {
        // half a second of a 440 Hz tone, 8 kHz 16-bit little-endian: the line converts it to 8-bit
        byte[] tone = new byte[8000];
        // 4000 16-bit samples fill 8000 bytes, which is half a second at 8 kHz. The peak is 12000
        // out of 32767.
        for (int i = 0; i < 4000; i++) {
            short s = (short) (12000 * Math.sin(2 * Math.PI * 440 * i / 8000));
            // The low byte comes first, to match the little-endian format given below.
            tone[2 * i] = (byte) s;
            tone[2 * i + 1] = (byte) (s >> 8);
        }
        File wav = new File(dir.toFile(), "tone.wav");
        // The stream length is 4000 frames, one per 2-byte sample.
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(tone),
                new AudioFormat(8000, 16, 1, true, false), 4000), AudioFileFormat.Type.WAVE, wav);
        System.setProperty("soundcapture.file", wav.getPath());
        try {
            AudioRecorder ar = new AudioRecorder(dir.toString());
            ar.recordAudio("rec.au");
            // Recording runs for one second, longer than the tone lasts.
            Thread.sleep(1000);
            ar.stopRecording();
            // Waits at most 5 s for the recording to finish after stopping.
            ar.join(5000);
            ar.closeLine();
        } finally {
            // The property is cleared even if recording fails, so it does not leak into other
            // tests.
            System.clearProperty("soundcapture.file");
        }

        AudioInputStream rec = AudioSystem.getAudioInputStream(new File(dir.toFile(), "rec.au"));
        assertEquals(AudioFileFormat.Type.AU, AudioSystem.getAudioFileFormat(new File(dir.toFile(), "rec.au")).getType());
        assertEquals(8, rec.getFormat().getSampleSizeInBits());
        byte[] got = rec.readAllBytes();
        // One second at 8 kHz 8-bit is about 8000 bytes. The range allows for timing slack.
        assertTrue(got.length > 7000 && got.length < 16000, "a second at 8 kHz, got " + got.length);
        for (int i = 0; i < 4000; i++) {
            // Going from 16-bit to 8-bit keeps the high byte, so each recorded sample must lie
            // within 1 of the tone's high byte.
            assertTrue(Math.abs(got[i] - tone[2 * i + 1]) <= 1, "sample " + i);
        }
        for (int i = 4000; i < got.length; i++) {
            assertEquals(0, got[i], "silence after the file, sample " + i);
        }
    }
}
