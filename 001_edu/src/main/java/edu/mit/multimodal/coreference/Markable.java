package edu.mit.multimodal.coreference;

import ag.AGException;
import ag.AGSet;

import edu.stanford.nlp.ling.SentenceUtils;
import edu.stanford.nlp.ling.TaggedWord;
import edu.stanford.nlp.ling.Word;
import edu.stanford.nlp.process.PTBTokenizer;
import edu.stanford.nlp.process.Morphology;
import edu.stanford.nlp.tagger.maxent.MaxentTagger;

import java.io.StringReader;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

// Note: discourse new markables are treated as referring to themselves,
// for the purposes of muc6 evaluation.

public class Markable implements Comparable, Cloneable {

  // Constructor -- takes the annotation id and storage from a phrase annotation, as well as the id of its annotation graph.
  public Markable(String p_annotation_id, AGSet agset, String agid) throws AGException{

    // Add the markable (id and reference id, if any)
    annotation_id = p_annotation_id;
    // ID is required: if it is absent, the AGException goes to the caller. IDENT is optional, and
    // without it ref_id stays null, so the markable is treated as referring to itself.
    id = agset.getFeature(annotation_id, "ID");
    try {
      ref_id = agset.getFeature(annotation_id, "IDENT");
    }
    catch (AGException e) {
    }

    //  add the linguistic features (sentence number, verb, and position) based on the property bags.
    try {
      verb = agset.getFeature(annotation_id, "sentence_verb");
    }
    catch (Exception e) {
    }

    try {
      String role = agset.getFeature(annotation_id, "syntactic_role");
      // A stored role (as linguifyAG writes it) means the verb and position are known, so
      // linguify() leaves this markable as it is; without one the tagger finds them.
      linguified = true;

      // Any other role, or a missing role, leaves position at its default of 0, the same value as
      // SUBJECT_POSITION.
      if (role.equals("subject")){
	position = SUBJECT_POSITION;
      }
      
      if (role.equals("object")){
	position = OBJECT_POSITION;
      }
      
      if (role.equals("unknown")){
	position = NEITHER_POSITION;
      }
    }

    catch (Exception e) {
    }

    start = agset.getStartOffset(annotation_id);
    stop = agset.getEndOffset(annotation_id);

    // The words is the contents of the phrase annotation.
    Set allwords = agset.getAnnotationSetByType(agid, "utterance");
    Set wordset = agset.getAnnotationSeqByOffset(agid,start, stop);
    // Keeps only utterance annotations within the markable's offsets. Each word is followed by a
    // space, so the text ends with one.
    wordset.retainAll(allwords);
    StringBuffer i_words = new StringBuffer();

    Iterator iterator = wordset.iterator();
    while (iterator.hasNext()){
      String cur_id = (String) iterator.next();
      i_words.append(agset.getFeature(cur_id, "word") + " ");
    }
    words = new String(i_words);

    /* The sentence number is the number of SU annotations that
       start at or before the start of this markable. */

    sentence_number = 0;
    Set suset = agset.getAnnotationSetByType(agid,"SU");

    iterator = suset.iterator();
    float sentence_start = 0;
    float sentence_end = -1;
    // The count stops at the first SU annotation that starts after this markable. This assumes the
    // iteration goes in start-offset order, since any later earlier-starting SU is not counted.
    while (iterator.hasNext()){
      String cur_id = (String) iterator.next();
      float cur_start_time = agset.getStartOffset(cur_id);
      if (cur_start_time <= start) {
	sentence_number++;
	sentence_start = cur_start_time;
      }
      else {
	sentence_end = cur_start_time-1;
	break;
      }
    }

    // With no later SU, the sentence runs to the end of the graph.
    if (sentence_end < 0){
      sentence_end = Float.MAX_VALUE;
    }

    wordset = agset.getAnnotationSeqByOffset(agid,sentence_start, sentence_end);
    wordset.retainAll(allwords);

    // first reconstruct the sentence via a stringbuffer
    iterator = wordset.iterator();
    StringBuffer i_sentence = new StringBuffer();
    while (iterator.hasNext()){
      String word_id = (String) iterator.next();
      String cur_word = (String) agset.getFeature(word_id, "word");
      // Words starting with "++" are left out of the rebuilt sentence.
      if (!cur_word.startsWith("++")) {
	i_sentence.append(cur_word + " ");
      }
    }

    sentence = new String(i_sentence);

  }

  /**
   * Leaves every field at its default, including obj_ref -1, ref_id null and linguified false.
   */
  public Markable(){
  }


  // gets the reference object from a list of markables
  public Markable getReference(Markable[] markables){
    for (int i=0; i < markables.length; i++){
      // Uses getID() of every entry, so no element of the array may be null and each must have an
      // ID. The first match wins.
      if (markables[i].getID().equals(getRefID())){
	return markables[i];
      }
    }
    return null;
  }


  // Compare markables by their start and stop times. Used for sorting.
  public int compareTo(Object o) throws ClassCastException {
    Markable m = (Markable) o;
    // Ordered by start, then by stop. Equal spans compare as 0, whatever their ids.
    if (this.start < m.start){
      return -1;
    }
    else if (this.start > m.start){
      return 1;
    }
    else if (this.start == m.start){
      if (this.stop < m.stop){
	return -1;
      }
      else if (this.stop > m.stop){
	return 1;
      }
    }
    return 0;
  }

  /**
   * obj_ref gives one number to each chain of references: a markable with no referent starts a new
   * number, and the others inherit their referent's number. The return value is the next unused
   * count when a new number is taken, and the inherited number otherwise. A reference cycle would
   * recurse without end.
   */
  public int canonizeReferenceObject(int cur_count, Markable[] markables){
    if (obj_ref > -1){
      return obj_ref;
    }
    else if (getReference(markables) == null){
      // The first call from a chain's head claims cur_count. For example, if cur_count is 5,
      // obj_ref becomes 5 and 6 is returned.
      obj_ref = cur_count;
      return cur_count+1;
    }
    else {
      int next = getReference(markables).canonizeReferenceObject(cur_count, markables);
      obj_ref = getReference(markables).getObjRefID();
      return next;
    }
  }

  public void linguify(MaxentTagger tagger){
    // Runs at most once per markable, and never for markables read with a stored syntactic role.
    if (linguified){
      return;
    }

    linguified = true;

    Morphology stemmer = new Morphology();

    StringReader sentence_reader = new StringReader(sentence);
    PTBTokenizer sentence_tokenizer = PTBTokenizer.newPTBTokenizer(sentence_reader);
    List sentence_tokens = sentence_tokenizer.tokenize();

    /** Stems each token of the sentence. **/
    Iterator iterator = sentence_tokens.iterator();
    List stemmed_tokens = new Vector();
    while (iterator.hasNext()) {
      stemmed_tokens.add(stemmer.stem((Word)iterator.next()));
    }

    List stemmed_sentence_tokens = stemmed_tokens;

    // The tagger sees stemmed tokens, so verb holds the stemmed form of the word.
    List tagged_sentence = tagger.tagSentence(stemmed_sentence_tokens);

    StringReader markable_reader = new StringReader(words);
    PTBTokenizer markable_tokenizer = PTBTokenizer.newPTBTokenizer(markable_reader);
    List markable_tokens = new Vector();
    iterator = markable_tokenizer.tokenize().iterator();
    while (iterator.hasNext()) {
      markable_tokens.add(stemmer.stem((Word)iterator.next()));
    }

    int verb_pos = -1;
    int markable_ctr = 0;
    int markable_pos = -1;
    for (int i=0; i < tagged_sentence.size(); i++) {
      TaggedWord word = (TaggedWord)tagged_sentence.get(i);
      // The last verb in the sentence is taken as the main verb
      if (word.tag().startsWith("V")) {
	verb_pos = i;
	verb = word.word(); 
      }

      /**  Extract the mention position from the sentence - mention tokens match consecutive
	   tokens in the constructed sentence. **/
      if (markable_ctr > -1) {
	// Only consecutive tokens count as a match. A mismatch does not reset markable_ctr, and once a
	// match completes, the counter is set to -1 to stop further searching.
	if (((Word)markable_tokens.get(markable_ctr)).word().equals(word.word())) {
	  markable_ctr++;
	  if (markable_ctr == markable_tokens.size()) {
	    // This gives the index of the first mention token. For example, a 2-token mention
	    // completed at i = 6 starts at 5.
	    markable_pos = i-markable_ctr + 1;
	    markable_ctr = -1;
	  }
	}
      }
    }

    // If the verb or the mention cannot be placed, or both start at the same token, the position
    // is NEITHER.
    if ((verb_pos == -1) || // no verb found
	(markable_pos == -1) || // It should always be found
	(markable_pos == verb_pos)) { // It should never overlap the verb
      position = NEITHER_POSITION; 
    }

    else if (markable_pos < verb_pos){
      position = SUBJECT_POSITION; 
    }

    else if (markable_pos > verb_pos){  
      position = OBJECT_POSITION; 
    }  


  }

  public String getSentence(){
    return sentence;
  }

  public static String tokenizeSentence(String p_sentence){
    Morphology stemmer = new Morphology();
    StringReader reader = new StringReader(p_sentence);
    PTBTokenizer tokenizer = PTBTokenizer.newPTBTokenizer(reader);  
    List tokens = tokenizer.tokenize();

    /* Stem each token of the sentence. */
    Iterator iterator = tokens.iterator();
    List stemmed_tokens = new Vector();
    while (iterator.hasNext()) {
      stemmed_tokens.add(stemmer.stem((Word)iterator.next()));
    }
    
    return SentenceUtils.listToString(stemmed_tokens);
    }

  public String tagSentence(MaxentTagger st){
    String tokens = tokenizeSentence(sentence);
    return (String) st.tagString(tokens);
  }


  public String toTaggedString(MaxentTagger st){
    return toString() + "\t" + tagSentence(st);
  }

  public String toString(){
    // Tab-separated columns: id, optional ->ref_id, (obj_ref), start:stop, words, sentence number,
    // an empty column, verb, position and the stemmed sentence.
    return id + (ref_id == null?"\t":"->" + ref_id + "\t")+ "(" + obj_ref + ")" + "\t" + start + ":" + stop + "\t" + words + "\t" + sentence_number  + "\t" + ""+ "\t" + verb + "\t" + position + "\t" + tokenizeSentence(sentence); 
  }


  public void setID(String p_id){
    id = p_id;
  }

  public String getID(){
    return id;
  }

  public void setRefID(String p_ref_id){    
    ref_id = p_ref_id;
  }
    
  public String getRefID(){
    return ref_id;
  }

  public int getObjRefID(){
    return obj_ref;
  }

  /**
   * Overwrites any value set by canonizeReferenceObject. A value of 0 or more makes that method
   * return it unchanged.
   */
  public void setObjRefID(int p_obj_ref){    
    obj_ref = p_obj_ref;
  }


  public boolean refers(){
    if (ref_id != null){
      return true;
    }
    else {
      return false;
    }
  }

  public String getWords(){
    return words;
  }

  public String getVerb(){
    return verb;
  }

  public float getStart(){
    return start;
  }

  public float getStop(){
    return stop;
  }

  public int getPosition(){
    return position;
  }

  public int getSentenceNumber(){
    return sentence_number;
  }

  /**
   * Copies every field into a new instance. The string fields are immutable, so sharing them is
   * enough.
   */
  public Object clone() {
    Markable output = new Markable();
    output.linguified = this.linguified;
    output.sentence_number = this.sentence_number;
    output.start = this.start;
    output.stop = this.stop;
    output.sentence = this.sentence;
    output.verb = this.verb;
    output.position = this.position;
    output.words = this.words;
    output.ref_id = this.ref_id;
    output.annotation_id = this.annotation_id;
    output.id = this.id;
    output.obj_ref = this.obj_ref;
    return output;
  }
  protected boolean linguified = false;
  protected int sentence_number;
  protected float start;
  protected float stop;
  protected String sentence;
  protected String verb = "";
  protected int position;
  protected String words;
  protected String id;
  protected String ref_id = null;
  protected String annotation_id;
  protected int obj_ref = -1;

  public static final int SUBJECT_POSITION = 0;
  public static final int OBJECT_POSITION = 1;
  public static final int NEITHER_POSITION = 2;
  // Tagger models are settings (tagger.model, tagger.model.slow): paths of Stanford POS tagger models.
  public static final String FAST_TAGGER = System.getProperty("tagger.model", "/afs/lab.example/u/a/analyst/drg/lib/tagger-2004-08-16/left3words/wsj3t0-18.holder");
  public static final String SLOW_TAGGER = System.getProperty("tagger.model.slow", "/afs/lab.example/u/a/analyst/drg/lib/tagger-2004-08-16/bidirectional/wsj3t0-18.holder");
  

}
