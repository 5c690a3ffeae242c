package edu.mit.multimodal.forceAlign;

import static org.junit.jupiter.api.Assertions.assertTrue;

import ag.AGSet;

import edu.mit.multimodal.Speech;
import edu.mit.multimodal.SpeechList;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Needs sox. The aligner is a script writing a sphinx2 log for the utterances' wave files. */
class ForceAlignerTest {
    @TempDir
    Path dir;

    @Test
    void alignedWordsGetMillisecondTimesFromTheirUtterance() throws Exception {
        File d = dir.toFile();
        AudioFormat f = new AudioFormat(16000, 16, 1, true, false);
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[128000]), f, 64000),
            AudioFileFormat.Type.WAVE, new File(d, "07SDP.wav"));
        File aligner = new File(d, "align");
        Files.writeString(aligner.toPath(), "#!/bin/sh\n"
            + "[ -f \"$1/audio_1.wav\" ] || exit 1\n"
            + "printf 'INFO: x Utt audio_0\\n Word Beg End AScr\\n <s> 0 2 -1\\n this 3 40 -100\\n </s> 41 50 -1\\n"
            + " Phone Beg End\\nacscr 1\\nINFO: x Utt audio_1\\nERROR: No alignment for audio_1\\n"
            + "No alignment for audio_1\\n' > \"$2\"\n");
        assertTrue(aligner.setExecutable(true));
        System.setProperty("sphinx.align", aligner.getPath());

        SpeechList speech = new SpeechList();
        speech.addEvent(new Speech(600, 1200, "this"));   // 1.0 s to 2.0 s
        speech.addEvent(new Speech(1800, 2400, "goes here")); // 3.0 s to 4.0 s
        ForceAligner fa = new ForceAligner(speech, new File(d, "07SDP.wav"), d);
        AGSet agset = fa.forceAlign();
        String xml = agset.toString();
        // "this" at frames 3..40 after 1.0 s; the unaligned utterance is spread evenly
        assertTrue(xml.contains("1030") && xml.contains("1400"), xml);
        assertTrue(xml.contains("goes") && xml.contains("3500") && xml.contains("here"), xml);
    }
}
