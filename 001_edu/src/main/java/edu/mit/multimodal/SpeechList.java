/*
 * Ordered list of Speech words whose joined text is sent to MontyLingua for chunking, lemmatising
 * and predicate extraction, with the results mapped back onto word timings. oneString builds the
 * text each MontyLingua call uses, and the JMontyLingua instance is created lazily and kept in the
 * public field. jistify runs getJists and then timeJists, which reads the jists field getJists
 * fills; getClosestJist later searches those timed jists. Other methods pick words by text or time
 * window, split utterances into tokens, and pull out tag, stem or word arrays.
 */
package edu.mit.multimodal;

import java.util.Vector;

import montylingua.JMontyLingua;

public class SpeechList extends EventList {

    public JMontyLingua montylingua = null;
    /**
     * Filled by getJists; while it is null getClosestJist finds nothing.
     */
    public Vector jists = null;

    /**
     * Shallow copy sharing the Speech and Jist objects; montylingua is not carried over and is
     * made again on demand.
     */
    public Object clone() {
	SpeechList output = new SpeechList();
	output.events = (Vector) this.events.clone();
	if (this.jists != null) {
	    output.jists = (Vector) this.jists.clone();
	}
	return output;
    }

    public String chunk() {
	if (montylingua == null) {
	    montylingua = new JMontyLingua();
	}
	return montylingua.chunk_text(oneString());
    }

    /**
     * Strips tags such as "/NN" from the chunker output, then splits on '(' and ')': text before a
     * ')' becomes a chunk with three characters cut from each end, and text after it is split on
     * whitespace into single words. A piece shorter than six characters before its ')' is dropped
     * together with the words after it.
     */
    public String[] chunks() {
	Vector v_output = new Vector();
	String chunky = chunk();
	chunky = chunky.replaceAll("/[A-Z]+", "");
	String[] first_split = chunky.split("\\(");
	for (int i = 0; i < first_split.length; i++) {
	    String[] pre_post_chunk = first_split[i].split("\\)");
	    int start_length = pre_post_chunk[0].length();
	    if (start_length >= 6) {
		String cur_chunk = pre_post_chunk[0].substring(3, start_length - 3);
		v_output.add(cur_chunk);
		if (pre_post_chunk.length > 1) {
		    String[] remaining = pre_post_chunk[1].split("\\s");
		    for (int j = 0; j < remaining.length; j++) {
			String cur_word = remaining[j];
			if (cur_word.length() > 0) {
			    v_output.add(cur_word);
			}
		    }
		}
	    }
	}
	String[] output = new String[v_output.size()];
	for (int i = 0; i < v_output.size(); i++) {
	    output[i] = (String) v_output.elementAt(i);
	}
	return output;
    }

    public void jistify() {
	getJists();
	timeJists();
    }

    /**
     * Resets jists first, but on an empty list returns a fresh empty Vector rather than the field.
     * Each newline-separated line of jist_predicates becomes a Jist spanning the first word's
     * start to the last word's stop, which timeJists narrows later.
     */
    public Vector getJists() {
	jists = new Vector();
	String all_jists;
	if (events.size() == 0) {
	    return new Vector(0);
	}
	if (montylingua == null) {
	    montylingua = new JMontyLingua();
	}
	all_jists = montylingua.jist_predicates(oneString());
	String[] a_jists = all_jists.split("\n");
	for (int i = 0; i < a_jists.length; i++) {
	    Jist cur = new Jist(getSpeech(0).start, getSpeech(events.size() - 1).stop, a_jists[i]);
	    jists.add(cur);
	}
	return jists;
    }

    // For each jist, find the first word window that still yields it,
    // then shrink the window from the end to set the jist's start and stop.
    public void timeJists() {
	// start_word carries over between jists, so each search begins just past the previous match;
	// after a miss it falls back to the last matching start.
	int start_word = 0;
	int last_matching_start_word = 0;

	for (int i = 0; i < jists.size(); i++) {
	    int end_word = events.size();
	    Jist current = (Jist) jists.elementAt(i);
	    boolean found_it = false;
	    Jist cur_start;
	    while (!found_it && start_word < events.size()) {
		SpeechList ss1 = subsetSpeech(start_word, end_word);
		// Each window costs one MontyLingua run through getJists, and only the first jist it
		// yields is compared.
		if (ss1.getJists().size() > 0) {
		    cur_start = (Jist) ss1.getJists().elementAt(0);
		    if (current.equalContent(cur_start)) {
			found_it = true;
			// The end_word > start_word guard keeps the window non-empty, since elementAt(0) on an
			// empty result would throw.
			while (end_word > start_word && current.equalContent(cur_start)) {
			    ss1 = subsetSpeech(start_word, end_word);
			    cur_start = (Jist) ss1.getJists().elementAt(0);
			    end_word--;
			}
			current.start = getSpeech(start_word).start;
			// With a match first found on words 2..9 (end_word 10), if the windows down to words
			// 2..5 still match but words 2..4 do not, the last test leaves end_word at 4 and word
			// 5's stop is used. If even word 2 alone matches, end_word ends at 2 and word 2's stop
			// is used.
			current.stop = getSpeech(current.equalContent(cur_start) ? end_word : end_word + 1).stop;
			last_matching_start_word = start_word;
			System.out.println("Found: " + current.toString());
		    }
		}
		start_word++;
	    }
	    if (!found_it) {
		start_word = last_matching_start_word;
		System.out.println("Could not find: " + current.toString());
	    }
	}
    }
	
    /**
     * Considers only jists strictly inside (start, stop) and picks the one whose start is nearest
     * middle; ties keep the earlier jist because the distance must strictly improve. Returns null
     * if jists is unset or none fits.
     */
    public Jist getClosestJist(int start, int middle, int stop) {
	Jist closest = null;
	int closest_distance = Integer.MAX_VALUE;

	if (jists == null) {
	    return null;
	}

	for (int i = 0; i < jists.size(); i++) {
	    Jist current = (Jist) jists.elementAt(i);
	    if (current.start > start && current.stop < stop) {
		if (Math.abs(middle - current.start) < closest_distance) {
		    closest = current;
		    closest_distance = Math.abs(middle - current.start);
		}
	    }
	}
	
	return closest;
    }

    /**
     * Rewrites "<undecipherable>" to "#" in the stored Speech objects themselves, so this call
     * changes the list. Each word, empty or not, adds one trailing space.
     */
    public String oneString() {
	for (int i = 0; i < events.size(); i++) {
	    if (getSpeech(i).utterance.equals("<undecipherable>")) {
		getSpeech(i).utterance = "#";
	    }
	}
	StringBuffer sb_words = new StringBuffer();
	for (int i = 0; i < events.size(); i++) {
	    String utt = getSpeech(i).utterance.replaceAll("\\.\\.\\.", ""); // strip ellipses
	    sb_words.append(utt + " ");
	}
	return new String(sb_words);
    }

    /**
     * Lemmatises the whole text once, then walks words and lemmas together: each word takes lemmas
     * until one's surface form is a prefix of the next word's own lemmatised text, and the last
     * word takes all remaining lemmas. Only lemmas of the form word/tag/stem become output
     * entries.
     */
    public SpeechList linguify() {
	SpeechList output;
	if (montylingua == null) {
	    montylingua = new JMontyLingua();
	}
	output = new SpeechList();
	String result = montylingua.lemmatise_text(oneString());
	String[] lemmas = result.split(" ");

	int lemma_ctr = 0;
	for (int speech_ctr = 0; speech_ctr < events.size(); speech_ctr++) {

	    int num_lemmas = 1;
	    // Needs at least as many lemmas as words; lemma_ctr otherwise runs past the array.
	    String cur_lemma = lemmas[lemma_ctr];
	    
	    System.out.println("LEMMA " + lemma_ctr + ": " + cur_lemma);
	    System.out.println("SPEECH " + speech_ctr + ": " + getSpeech(speech_ctr).utterance);
	    
	    if (lemma_ctr < lemmas.length - 1) {
		String next_lemma = lemmas[lemma_ctr + num_lemmas];
		if (speech_ctr < events.size() - 1) {
		    while (!montylingua.lemmatise_text(
			    getSpeech(speech_ctr + 1).utterance.toLowerCase()).startsWith(next_lemma.split("/")[0].toLowerCase()))
		    {
			System.out.println(next_lemma.split("/")[0] + "\t" + montylingua.lemmatise_text(getSpeech(speech_ctr + 1).utterance));
			// Stops at the final lemma so the index stays in range; the current word then keeps
			// all lemmas up to the one before it, and the next word starts at the final one.
			if (lemma_ctr + num_lemmas + 1 >= lemmas.length) {
			    break;
			}
			num_lemmas++;
			next_lemma = lemmas[lemma_ctr + num_lemmas];
		    }
		} else {
		    num_lemmas += lemmas.length - lemma_ctr - 1;
		}
	    }
	    for (int i = 0; i < num_lemmas; i++) {
		int overall_start = getSpeech(speech_ctr).start;
		int overall_stop = getSpeech(speech_ctr).stop;
		// Splits the word's span among its lemmas with truncation: span 100-110 and 3 lemmas give
		// 100-103, 103-106 and 106-110.
		int cur_start = overall_start + (int)(((double)i / num_lemmas) * (overall_stop - overall_start));
		int cur_stop = overall_start + (int)(((double)(i+1) / num_lemmas) * (overall_stop - overall_start));
		String[] lemma_parts = lemmas[lemma_ctr + i].split("/");
		if (lemma_parts.length == 3) {
		    Speech current = new Speech(cur_start, cur_stop, lemma_parts[0], lemma_parts[1], lemma_parts[2]);
		    output.addEvent(current);
		}
	    }
	    lemma_ctr += num_lemmas;
	}
	
	return output;
    }

    public String[] getTags() {
	String[] output = new String[events.size()];
	for (int i = 0; i < events.size(); i++) {
	    output[i] = getSpeech(i).getPOS();
	}
	return output;
    }
    
    public String[] getStems() {
	String[] output = new String[events.size()];
	for (int i = 0; i < events.size(); i++) {
	    output[i] = getSpeech(i).getStem();
	}
	return output;
    }

    /**
     * Words built without tag or stem hold null here, and the joined forms print it as "null".
     */
    public String[] getStemTags() {
	String[] output = new String[events.size()];
	for (int i = 0; i < events.size(); i++) {
	    output[i] = getSpeech(i).getStem() + ":" + getSpeech(i).getPOS();
	}
	return output;
    }

    public String[] getWordTags() {
	String[] output = new String[events.size()];
	for (int i = 0; i < events.size(); i++) {
	    output[i] = getSpeech(i).utterance + ":" + getSpeech(i).getPOS();
	}
	return output;
    }
    
    public Speech getSpeech(int index) {
	return (Speech) events.elementAt(index);
    }

    /**
     * Shares the Speech objects; this list's words come before e's, with no re-sorting by time.
     */
    public SpeechList combine(SpeechList e) {
	SpeechList output = new SpeechList();
	for (int i = 0; i < this.size(); i++) {
	    output.addEvent(this.getSpeech(i));
	}
	for (int i = 0; i < e.size(); i++) {
	    output.addEvent(e.getSpeech(i));
	}
	return output;
    }

    /**
     * "here" matches come before "this" matches rather than in time order.
     */
    public SpeechList getAnaphora() {
	SpeechList here_words = this.findWord("here");
	SpeechList this_words = this.findWord("this");
	return here_words.combine(this_words);
    }

    /**
     * Splits each utterance on single spaces and adds the whole Speech once per matching token, so
     * a Speech can appear more than once.
     */
    public SpeechList findWord(String word) {
	SpeechList toreturn = new SpeechList();
	for(int i = 0; i < events.size(); i++) {
	    Speech speech = (Speech) events.elementAt(i);
	    String[] words = speech.utterance.split(" ");
	    for (int j = 0; j < words.length; j++) {
		if (words[j].equalsIgnoreCase(word)) {
		    toreturn.addEvent(speech);
		}
	    }
	}
	return toreturn;
    }

    public SpeechList segment(char delim) {
	SpeechList output = new SpeechList();
	for (int i = 0; i < events.size(); i++) {
	    Speech current = getSpeech(i);
	    SpeechList allwords = current.segment(delim);
	    for (int j = 0; j < allwords.size(); j++) {
		output.addEvent(allwords.getSpeech(j));
	    }
	}
	return output;
    }

    public void print() {
	for (int i = 0; i < events.size(); i++) {
	    System.out.print(getSpeech(i).utterance + "/" + getSpeech(i).pos + " ");
	}
    }

    /**
     * Tokens come from segment(' '), which also times each piece, but only the text is returned.
     */
    public String[] getWordArray() {
	SpeechList tokens = this.segment(' ');
	String[] toreturn = new String[tokens.size()];
	for (int i = 0; i < tokens.size(); i++) {
	    toreturn[i] = tokens.getSpeech(i).utterance;
	}
	return toreturn;
    }

    /**
     * Breaks on spaces and before apostrophes, keeping the apostrophe on the next token: "don't
     * go" gives "don", "'t", "go". Consecutive spaces or a leading apostrophe give empty tokens,
     * and null utterances are skipped.
     */
    public String[] getWordTokenArray() {
	Vector word_v = new Vector();
	StringBuffer cur_buffer = new StringBuffer();
	for (int i = 0; i < events.size(); i++) {
	    if (((Speech) events.elementAt(i)).utterance != null) {
		StringBuffer cur_utterance = new StringBuffer(((Speech) this.events.elementAt(i)).utterance);
		for (int j = 0; j < cur_utterance.length(); j++) {
		    if (cur_utterance.charAt(j) == '\'') {
			word_v.addElement(new String(cur_buffer));
			cur_buffer = new StringBuffer("'");
		    } else if (cur_utterance.charAt(j) == ' ') {
			word_v.addElement(new String(cur_buffer));
			cur_buffer = new StringBuffer();
		    } else {
			cur_buffer.append(cur_utterance.charAt(j));
		    }
		}
		word_v.addElement(new String(cur_buffer));
		cur_buffer = new StringBuffer();
	    }
	}
	String[] toreturn = new String[word_v.size()];
	for (int i = 0; i < word_v.size(); i++) {
	    toreturn[i] = (String) word_v.elementAt(i);
	}
	return toreturn;
    }

    /**
     * Half-open range from i up to but not including j; empty when j <= i.
     */
    public SpeechList subsetSpeech(int i, int j) {
	SpeechList to_return = new SpeechList();
	while (i < j) {
	    to_return.addEvent(this.getEvent(i));
	    i++;
	}
	return to_return;
    }

    /**
     * Skips words until one starts strictly after window_start, then adds words until the first
     * whose stop passes window_stop. Because it stops at that word instead of filtering, it relies
     * on the list being in time order.
     */
    public SpeechList getSpeechWindow_startstop(int window_start, int window_stop) {
	boolean inside_window = false;
	SpeechList to_return = new SpeechList();
	for (int i = 0; i < this.size(); i++) {
	    if (!inside_window) {
		if (getSpeech(i).start > window_start) {
		    inside_window = true;
		} else {
		    continue;
		}
	    }
	    if (getSpeech(i).stop > window_stop) {
		break;
	    }
	    to_return.addEvent(getSpeech(i));
	}	    
	return to_return;
    }

    /**
     * Puts most of the width after center: with center 1000 and width 200, 0.9*200 truncates to
     * 180, but 1.0-0.9 is slightly below 0.1 in double arithmetic, so the start offset truncates
     * to 19 and the window is 981 to 1180.
     */
    public SpeechList getSpeechWindow(int center, int width) {
	double bias = .9;
	int window_start = center - (int)((1.0 - bias) * width); 
	int window_stop = center + (int)(bias * width);
	return getSpeechWindow_startstop(window_start, window_stop);
    }
}
