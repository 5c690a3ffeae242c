package edu.mit.multimodal.forceAlign;

import static org.junit.jupiter.api.Assertions.assertTrue;

import ag.AGSet;

import edu.mit.multimodal.CorpusManager;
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
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** Needs sox. The aligner is a script writing a sphinx2 log for the utterances' wave files. */
class ForceAlignerTest {
    @TempDir
    Path dir;

    /** Writes this many bytes of 16 kHz 16-bit mono silence as 07SDP.wav in d. */
    private static void silence(File d, int bytes) throws Exception {
        // Signed little-endian 16-bit mono at 16 kHz is two bytes a sample, hence bytes / 2
        // frames. 32000 bytes make one second.
        AudioFormat f = new AudioFormat(16000, 16, 1, true, false);
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[bytes]), f, bytes / 2),
            AudioFileFormat.Type.WAVE, new File(d, "07SDP.wav"));
    }

    /** Writes the aligner shell script into d and makes it the sphinx.align setting. */
    private static void aligner(File d, String script) throws Exception {
        File aligner = new File(d, "align");
        Files.writeString(aligner.toPath(), "#!/bin/sh\n" + script);
        // Without the execute bit the aligner cannot be started.
        assertTrue(aligner.setExecutable(true));
        // The property stays set for later tests in the same JVM.
        System.setProperty("sphinx.align", aligner.getPath());
    }

    @Test
    void alignedWordsGetMillisecondTimesFromTheirUtterance() throws Exception {
        File d = dir.toFile();
        // 128000 bytes is 4 s, enough to cover the second utterance, which ends at 4.0 s.
        silence(d, 128000);
        // The script fails unless the second clip was cut into the folder it is given, and it
        // writes its log to its second argument. audio_1 is logged with no alignment.
        aligner(d, "[ -f \"$1/audio_1.wav\" ] || exit 1\n"
            + "printf 'INFO: x Utt audio_0\\n Word Beg End AScr\\n <s> 0 2 -1\\n this 3 40 -100\\n </s> 41 50 -1\\n"
            + " Phone Beg End\\nacscr 1\\nINFO: x Utt audio_1\\nERROR: No alignment for audio_1\\n"
            + "No alignment for audio_1\\n' > \"$2\"\n");

        SpeechList speech = new SpeechList();
        speech.addEvent(new Speech(600, 1200, "this"));   // 1.0 s to 2.0 s
        speech.addEvent(new Speech(1800, 2400, "goes here")); // 3.0 s to 4.0 s
        ForceAligner fa = new ForceAligner(speech, new File(d, "07SDP.wav"), d);
        AGSet agset = fa.forceAlign();
        String xml = agset.toString();
        // "this" at frames 3..40 after 1.0 s; the unaligned utterance is spread evenly
        assertTrue(xml.contains("1030") && xml.contains("1400"), xml);
        // The unaligned "goes here" over 3.0 to 4.0 s gives each word half: goes runs 3000 to
        // 3500, here 3500 to 4000.
        assertTrue(xml.contains("goes") && xml.contains("3500") && xml.contains("here"), xml);
    }

    /**
     * An undrained pipe would block the script forever; the timeout turns that into a failure.
     */
    @Test
    @Timeout(60)
    void anAlignerWritingMuchOutputStillFinishes() throws Exception {
        File d = dir.toFile();
        silence(d, 64000);
        // more output than a pipe holds, then the log
        aligner(d, "head -c 300000 /dev/zero | tr '\\0' x\n"
            + "printf 'INFO: x Utt audio_0\\n Word Beg End AScr\\n this 3 40 -100\\n Phone Beg End\\n' > \"$2\"\n");
        SpeechList speech = new SpeechList();
        speech.addEvent(new Speech(600, 1200, "this"));
        String xml = new ForceAligner(speech, new File(d, "07SDP.wav"), d).forceAlign().toString();
        assertTrue(xml.contains("1030") && xml.contains("1400"), xml);
    }

    @Test
    void mainWritesTheWordsTimedByTheAlignerStandIn() throws Exception {
        // the corpus folder of prefix 07SDP: 5 s of audio and two utterances (ticks of 1/600 s)
        File d = new File(dir.toFile(), "07/diagram_piston");
        d.mkdirs();
        // 160000 bytes is 5 s of audio.
        silence(d, 160000);
        Files.writeString(new File(d, "07SDP.transcript.xml").toPath(), "<transcript><movie name=\"07SDP.mov\"/>"
            + "<timeline name=\"Speech\"><event><start_time>600</start_time><stop_time>1200</stop_time>"
            + "<slot slot_name=\"Utterance\">this piston</slot></event><event><start_time>1800</start_time>"
            + "<stop_time>2400</stop_time><slot slot_name=\"Utterance\">goes here</slot></event></timeline></transcript>");
        // The path is resolved against the working directory.
        System.setProperty("sphinx.align", new File("../stubs/src/main/scripts/sphinx2-align-fulldict").getAbsolutePath());
        String base = CorpusManager.s_basedir;
        // The static base directory is restored in finally, so other tests see the original.
        CorpusManager.s_basedir = dir.toString();
        try {
            ForceAligner.main(new String[] { "07SDP" });
        } finally {
            CorpusManager.s_basedir = base;
        }
        String xml = Files.readString(new File(d, "07SDP.ag.xml").toPath());
        // each one-second clip is 100 frames: the two words take frames 5-49 and 50-94 of it
        assertTrue(xml.contains("\"1050.0\"") && xml.contains("\"1490.0\"") && xml.contains(">piston<"), xml);
        assertTrue(xml.contains("\"3500.0\"") && xml.contains("\"3940.0\"") && xml.contains(">here<"), xml);
    }
}
