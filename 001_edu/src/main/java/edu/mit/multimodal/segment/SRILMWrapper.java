/*
 * Produces one language-model segmentation posterior per space-delimited token of a transcript.
 * The constructor normalizes "ok" to "okay", lowercases the joined text and names a cache file
 * after the transcript; getPosteriors runs the native segmenter only when that cache file is
 * absent, then parses it. Results are thus reused across runs from the posteriors directory.
 */
package edu.mit.multimodal.segment;

import edu.mit.multimodal.SpeechList;
import edu.mit.multimodal.TranscriptAnalyzer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

/**
 * Java wrapper around SRILM segmentation through a native library.
 */
public class SRILMWrapper {
    static {
	// A missing library is tolerated here; getPosteriors then prints the error and returns zero
	// posteriors if no cached posteriors file exists.
	try {
	    System.loadLibrary("srilm");
	}catch (UnsatisfiedLinkError e) {
	    System.err.println("SRILM not located on this system");
	    System.err.println("Using preexisting segmentation probabilities only");
	}
    }

    File posteriors_dir;

    SpeechList utterances;
    String one_string;
    SpeechList space_delimited;
    double [] lm_posteriors;
    String filename;

    public SRILMWrapper(TranscriptAnalyzer ta,
			String p_posteriors_dir) {
	utterances = ta.getUtterances();
	// This token count fixes the length of the posteriors array.
	space_delimited = utterances.segment(' ');
	for (int i=0; i < utterances.size(); i++) {
	    if (utterances.getSpeech(i).getWord().equals("ok")) {
		utterances.getSpeech(i).setWord("okay");
	    }
	}
	// Joined after the "ok" replacement so the text passed to the native segmenter carries "okay".
	one_string = utterances.oneString();
	one_string = one_string.toLowerCase();
	lm_posteriors = new double[space_delimited.size()];
	filename = ta.getFileName() + ".seg";
	posteriors_dir = new File(p_posteriors_dir);
	if (!posteriors_dir.exists() || !posteriors_dir.isDirectory()) {
	    // Created only if absent; mkdir makes a single directory level.
	    posteriors_dir.mkdir();
	}
    }
    
    protected native void srilmSegment(String text, String out_dir, String out_name);

    public static void main(String [] argv) {
	try {
	    TranscriptAnalyzer ta = new TranscriptAnalyzer(new File(argv[0]));
	    String path = ".";
	    // The optional second argument sets the posteriors directory, defaulting to the working
	    // directory.
	    if (argv.length > 1) {
		path = argv[1];
	    }
	    SRILMWrapper sw = new SRILMWrapper(ta, path);
	    sw.getPosteriors();
	}catch (Exception e) {
	    System.err.println("Usage: SRILMWrapper [fname] [segmentation dir]");
	    e.printStackTrace();
	}
    }


    /**
     * Returns the posterior probability for each token in the one_string field
     */
    public double[] getPosteriors() {
	double[] output = new double[space_delimited.size()];
	try {
	    File f_posteriors = new File(posteriors_dir, filename);
	    if (!f_posteriors.exists()) {
		srilmSegment(one_string, posteriors_dir.getPath(), filename);
	    }
	    // The file is read whether or not the native call ran, so it must exist by now or the read
	    // falls into the catch.
	    BufferedReader s_posteriors = new BufferedReader(new InputStreamReader(new FileInputStream(new File(posteriors_dir, filename))));
	    int ctr = 0;
	    while (s_posteriors.ready()) {
		String cur_line = s_posteriors.readLine();
		// Lines starting with <s> are skipped; every other line yields one value from its second
		// whitespace-separated field, e.g. "word 0.25" stores 0.25 at the next position.
		if (!cur_line.startsWith("<s>")) {
		    String [] all_words = cur_line.split("\\s");
		    output[ctr] = new Double(all_words[1]);
		    ctr++;
		}
	    }
	    return output;
	}catch (Exception | UnsatisfiedLinkError e) {
	    e.printStackTrace();
	}
	return output;
    }
}
