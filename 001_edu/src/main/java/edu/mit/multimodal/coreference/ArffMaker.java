/*
 * Turns a document's markables into a Weka dataset of coreference training pairs, one row per
 * anaphor and candidate antecedent. Each constructor calls initialize, which rebuilds the
 * class-wide static attribute list from the static use_ flags. getInstances calls the inherited
 * canonizeReferences and linguifyAll, then pairs each markable with earlier ones. getInstance
 * fills each row's features using the string helpers contentString, overlap, substring, isPronoun
 * and getNumber, under the same flags. The flags therefore must be set before construction and
 * left unchanged while rows are built.
 */
package edu.mit.multimodal.coreference;

import edu.mit.multimodal.CorpusManager;
import edu.mit.util.EditDistance;
import edu.stanford.nlp.tagger.maxent.MaxentTagger;

import java.io.File;
import java.util.Arrays;
import java.util.regex.Pattern;

import weka.core.Attribute;
import weka.core.FastVector;
import weka.core.Instance;
import weka.core.Instances;

/**
 * All attribute and flag fields are static, so constructing another ArffMaker reassigns every
 * attribute object and the shared attribute list.
 */
public class ArffMaker extends MarkableManager{
    /**
     * Column order of the dataset is the order initialize appends to this list; the class
     * attribute COREFERS is always appended last.
     */
    static FastVector attributes;
    static FastVector boolean_labels;
    static FastVector syntactic_role_labels;

    public ArffMaker(String basename) {

	super(basename);
	initialize();
    }

    public ArffMaker(File linguified_xml) {
	super(linguified_xml);
	initialize();
    }

    /**
     * Every attribute object is created, but only flagged ones join the list; STR_MATCH, SAMEVERB
     * and COREFERS have no flag and are always added. With the default flags the list holds 9
     * columns: DIST, I_PRONOUN, J_PRONOUN, STR_MATCH, DEF_NP, DEM_NP, NUMBER, SAMEVERB, COREFERS.
     */
    protected void initialize() {
	//define attributes
	attributes = new FastVector();
	boolean_labels =  new FastVector(2);
	boolean_labels.addElement("TRUE");
	boolean_labels.addElement("FALSE");

	syntactic_role_labels = new FastVector(3);
	syntactic_role_labels.addElement("SUBJECT");
	syntactic_role_labels.addElement("OBJECT");
	syntactic_role_labels.addElement("UNKNOWN");

	// Attributes built without a label vector (DIST, MDIST, EDIT_DIST) are numeric; all others are
	// nominal and accept only their listed labels.
	att_dist = new Attribute("DIST");
	att_mdist = new Attribute("MDIST");
	att_i_pronoun = new Attribute("I_PRONOUN", boolean_labels);
	att_j_pronoun = new Attribute("J_PRONOUN", boolean_labels);
	att_strmatch = new Attribute("STR_MATCH", boolean_labels);

	att_exactmatch = new Attribute("EXACT_MATCH", boolean_labels);
	att_overlap = new Attribute("OVERLAP", boolean_labels);
	att_i_substring_j = new Attribute("I_SUBSTRING_J", boolean_labels);
	att_j_substring_i = new Attribute("J_SUBSTRING_I", boolean_labels);

	att_def_np = new Attribute("DEF_NP", boolean_labels);
	att_dem_np = new Attribute("DEM_NP", boolean_labels);
	att_indef_np = new Attribute("INDEF_NP", boolean_labels);
	att_number = new Attribute("NUMBER", boolean_labels );
	att_semclass = new Attribute("SEMCLASS", boolean_labels );
	att_same_verb = new Attribute("SAMEVERB", boolean_labels);
	att_i_role = new Attribute("I_SYN_ROLE", syntactic_role_labels);
	att_j_role = new Attribute("J_SYN_ROLE", syntactic_role_labels);
	att_pro_str = new Attribute("PRO_STR", boolean_labels);
	att_nonpro_str = new Attribute("NONPRO_STR", boolean_labels);
	att_both_def = new Attribute("BOTH_DEF_NP", boolean_labels);
	att_both_pro = new Attribute("BOTH_PRO", boolean_labels);
	att_pro_inconsistent = new Attribute("PRO_INCONSISTENT", boolean_labels);
	att_both_subj = new Attribute("BOTH_SUBJ", boolean_labels);
	att_edit = new Attribute("EDIT_DIST");
	att_corefers = new Attribute("COREFERS", boolean_labels);

	if (use_dist) attributes.addElement(att_dist);
	if (use_mdist) attributes.addElement(att_mdist);
	if (use_i_pronoun) attributes.addElement(att_i_pronoun);
	if (use_j_pronoun) attributes.addElement(att_j_pronoun);
	attributes.addElement(att_strmatch);
	if (use_exact_match) attributes.addElement(att_exactmatch);
	if (use_overlap) attributes.addElement(att_overlap);
	if (use_i_substring_j) attributes.addElement(att_i_substring_j);
	if (use_j_substring_i) attributes.addElement(att_j_substring_i);
	if (use_def_np) attributes.addElement(att_def_np);
	if (use_dem_np) attributes.addElement(att_dem_np);
	if (use_indef_np) attributes.addElement(att_indef_np);
	if (use_number) attributes.addElement(att_number);
	if (use_semclass) attributes.addElement(att_semclass);
	attributes.addElement(att_same_verb);
	if (use_i_role) attributes.addElement(att_i_role);
	if (use_j_role) attributes.addElement(att_j_role);
	if (use_pro_str) attributes.addElement(att_pro_str);
	if (use_pro_inconsistent) attributes.addElement(att_pro_inconsistent);
	if (use_nonpro_str) attributes.addElement(att_nonpro_str);
	if (use_both_def) attributes.addElement(att_both_def);
	if (use_both_pro) attributes.addElement(att_both_pro);
	if (use_edit) attributes.addElement(att_edit);
	if (use_both_subj) attributes.addElement(att_both_subj);
	attributes.addElement( att_corefers );
    }


    /**
     * Each use_ flag is read by both initialize and getInstance; getInstance sets an attribute
     * only under the same flag that put it in the list, so the two must agree.
     */
    static boolean use_edit=false;
    static Attribute att_edit;

    static Attribute att_dist;
    static boolean use_dist = true;
    static Attribute att_mdist;
    static boolean use_mdist = false;
    static Attribute att_i_pronoun;
    static boolean use_i_pronoun = true;
    static Attribute att_j_pronoun;
    static boolean use_j_pronoun = true;
    static Attribute att_strmatch;
    static Attribute att_def_np;
    static boolean use_def_np = true;
    static Attribute att_dem_np;
    static boolean use_dem_np = true;
    static Attribute att_semclass;
    static boolean use_semclass = false;
    static Attribute att_exactmatch;
    static boolean use_exact_match = false;
    static Attribute att_overlap;
    static boolean use_overlap = false;
    static Attribute att_i_substring_j;
    static boolean use_i_substring_j = false;
    static Attribute att_j_substring_i;
    static boolean use_j_substring_i = false;
    static Attribute att_indef_np;
    static boolean use_indef_np = false;
    static Attribute att_number;
    static boolean use_number = true;
    static Attribute att_same_verb;
    static Attribute att_i_role;
    static boolean use_i_role = false;
    static Attribute att_j_role;
    static boolean use_j_role = false;
    static Attribute att_pro_str;
    static boolean use_pro_str = false;
    static Attribute att_nonpro_str;
    static boolean use_nonpro_str = false;
    static Attribute att_both_def;
    static boolean use_both_def = false;
    static Attribute att_both_pro;
    static boolean use_both_pro = false;
    static Attribute att_pro_inconsistent;
    static boolean use_pro_inconsistent = false;
    static Attribute att_both_subj;
    static boolean use_both_subj = false;
    static Attribute att_corefers;  //class attribute


    /**
     * j is the later markable (anaphor) and i the candidate antecedent; m_dist is the
     * markable-index gap supplied by getInstances. Both word strings are lowercased and trimmed
     * first so the literal prefix and pronoun tests below match.
     */
    public Instance getInstance( Markable j, Markable i, Instances dataset, int m_dist ) {
	Instance curr = new Instance(attributes.size());
	curr.setDataset(dataset);

	String j_words = j.getWords().toLowerCase().trim();  //j is anaphor, i is antecedent
	String i_words = i.getWords().toLowerCase().trim();
	// DIST is the sentence gap, e.g. j in sentence 5 and i in sentence 3 gives 2.
	if (use_dist)
	    curr.setValue(att_dist, j.getSentenceNumber() - i.getSentenceNumber());
	if (use_mdist)
	    curr.setValue(att_mdist, m_dist );

	if (use_i_pronoun){
	    if (isPronoun( i_words )) {
		curr.setValue(att_i_pronoun, "TRUE"); }
	    else {
		curr.setValue(att_i_pronoun,"FALSE");}
	}

	if (use_j_pronoun){
	    if (isPronoun( j_words )) {
		curr.setValue(att_j_pronoun, "TRUE"); }
	    else {
		curr.setValue(att_j_pronoun,"FALSE");}
	}

	if (use_both_pro){
	    if (isPronoun( i_words )&&isPronoun( j_words )) {
		curr.setValue(att_both_pro, "TRUE"); }
	    else {
		curr.setValue(att_both_pro,"FALSE");}

	}

	if (use_pro_str){
	    if (isPronoun( i_words )&&isPronoun( j_words )&&i_words.equals(j_words)) {
		curr.setValue(att_pro_str, "TRUE"); }
	    else {
		curr.setValue(att_pro_str,"FALSE");}
	}

	if ( use_pro_inconsistent ) {
	    if ( isPronoun( i_words ) && !isPronoun( j_words )){
		curr.setValue(att_pro_inconsistent, "TRUE"); }
	    else {
		curr.setValue(att_pro_inconsistent,"FALSE");}

	}
	// STR_MATCH compares text with stop words removed: "the red box" and "a red box" both become
	// "red box" and match. Markables made only of stop words, such as "this" and "that", both
	// reduce to the empty string and also match.
	if ( contentString(i_words).equals(contentString(j_words)) ) {
	    curr.setValue(att_strmatch, "TRUE"); }
	else {
	    curr.setValue(att_strmatch,"FALSE");}

	if (use_nonpro_str){
	    if (!isPronoun( i_words )&& !isPronoun( j_words )&&
		contentString(i_words).equals(contentString(j_words)) ) {
		curr.setValue(att_nonpro_str, "TRUE"); }
	    else {
		curr.setValue(att_nonpro_str,"FALSE");}
	}

	if ( use_exact_match ) {
	    if ( i_words.equals(j_words)) {
		curr.setValue(att_exactmatch, "TRUE"); }
	    else {
		curr.setValue(att_exactmatch,"FALSE");}
	}

	if ( use_overlap ) {
	    if ( overlap( contentString(i_words), contentString(j_words))) {
		curr.setValue(att_overlap, "TRUE") ;}
	    else {
		curr.setValue(att_overlap,"FALSE");}
	}

	if (use_i_substring_j) {
	    if ( substring( contentString(i_words), contentString(j_words))) {
		curr.setValue(att_i_substring_j, "TRUE"); }
	    else {
		curr.setValue(att_i_substring_j,"FALSE");}
	}

	if ( use_j_substring_i ) {
	    if ( substring( contentString(j_words), contentString(i_words))) {
		curr.setValue(att_j_substring_i, "TRUE") ;}
	    else {
		curr.setValue(att_j_substring_i,"FALSE");}
	}

	if ( use_edit ) {
		// EDIT_DIST is numeric and computed on the full lowercased strings, stop words included.
		curr.setValue(att_edit,EditDistance.ed(i_words, j_words));
	}

	if (use_def_np){
	    // DEF_NP tests only the anaphor, and the trailing space means a bare "the" or a word like
	    // "theory" does not count.
	    if (j_words.startsWith("the ")) {
		curr.setValue(att_def_np, "TRUE"); }
	    else {
		curr.setValue(att_def_np,"FALSE");}
	}

	if ( use_both_def){
	    if (j_words.startsWith("the ")&&i_words.startsWith("the ")) {
		curr.setValue(att_both_def, "TRUE"); }
	    else {
		curr.setValue(att_both_def,"FALSE");}
	}

	if ( use_indef_np ) {
	    if ( j_words.startsWith("a ") || j_words.startsWith("an ")){
		curr.setValue(att_indef_np,"TRUE"); }
	    else {
		curr.setValue(att_indef_np,"FALSE");}
	}

	if ( use_dem_np){
	    if ( j_words.startsWith("these ") || j_words.startsWith("this ") ||
		 j_words.startsWith("that ") || j_words.startsWith("those ")){
		curr.setValue(att_dem_np,"TRUE"); }
	    else {
		curr.setValue(att_dem_np,"FALSE");}
	}
	if (use_number){
	    // NUMBER is TRUE when getNumber guesses the same value (1 or 2) for both strings.
	    if (ArffMaker.getNumber(j_words) == ArffMaker.getNumber(i_words)){
		curr.setValue(att_number,"TRUE");}
	    else{
		curr.setValue(att_number,"FALSE");}
	    }

	if ( use_semclass){
	    if ( semClassMatch(j_words, i_words)){
		curr.setValue(att_semclass, "TRUE"); }
	    else {
		curr.setValue(att_semclass,"FALSE");}
	}

	// SAMEVERB compares the verbs attached to the two markables with equals.
	if ( j.getVerb().equals( i.getVerb())) {
	    curr.setValue(att_same_verb,"TRUE");}
	else {
	    curr.setValue(att_same_verb, "FALSE");}

	if (use_i_role) {
	    setSynRoleAttr( curr, att_i_role, i);
	}

	if (use_j_role){
	    setSynRoleAttr( curr, att_j_role, j);
	}

	// Position 0 is the subject position, as setSynRoleAttr maps it.
	if (use_both_subj) {
	    if ((i.getPosition()==0 && j.getPosition()==0)){
		curr.setValue(att_both_subj, "TRUE"); }
	    else {
		curr.setValue(att_both_subj, "FALSE"); }
	}
	// The class label is TRUE only when both markables carry the same object reference ID under
	// ==.
	if( j.getObjRefID() == i.getObjRefID()) {
	    curr.setValue( att_corefers, "TRUE" );}
	else {
	    curr.setValue( att_corefers,"FALSE" );	}
	return curr;

    }

    /**
     * Maps position 0, 1 and 2 to SUBJECT, OBJECT and UNKNOWN; any other position leaves the
     * attribute unset, so the row holds a missing value there.
     */
    private static void setSynRoleAttr( Instance instance, Attribute attribute, Markable markable) {
	switch (markable.getPosition()) {
	case 0: //it's a subject
	    instance.setValue(attribute, "SUBJECT");
	    break;
	case 1: //it's an object
	    instance.setValue(attribute, "OBJECT");
	    break;
	case 2: //something erroneous has happened
	    instance.setValue(attribute, "UNKNOWN");
	    break;
	}
    }


    /**
     * Same test as INDEF_NP in getInstance: the string must start with "a " or "an ", so "an"
     * alone or "apple" returns false.
     */
    public static boolean isIndefinite( String word_string ) {
	if (!word_string.startsWith("a ") && !word_string.startsWith("an "))
	    return false;
	else
	    return true;
    }

    /**
     * Matches the whole string against a fixed lowercase list, so "It" or "the it" returns false;
     * callers lowercase and trim first.
     */
    public static boolean isPronoun( String word_string ){

	if ( word_string.equals( "this" ) ||
	     word_string.equals( "it" ) ||
	     word_string.equals( "that" ) ||
	     word_string.equals( "he" ) ||
	     word_string.equals( "she" ) ||
	     word_string.equals( "him" ) ||
	     word_string.equals( "they" ) ||
	     word_string.equals( "them" ) ||
	     word_string.equals( "her" )  ||
	     word_string.equals( "it's" ) ||
	     word_string.equals( "their" ) ||
	     word_string.equals( "they're" ) ||
	     word_string.equals( "his" )  ||
	     word_string.equals( "hers" ) ||
	     word_string.equals( "its" ) ||
	     word_string.equals( "himself" ) ||
	     word_string.equals( "herself" ) ||
	     word_string.equals( "itself" ) )

	    return true;
	else
	    return false;

    }

    /**
     * Uses prefix tests and a trailing "s": "the boxes" gives 2, "them" gives 2, "theme" also
     * gives 2 through the "them" prefix, and "his" stays 1 because pronouns skip the "s" rule.
     */
    public static int getNumber(String words) {
	// 1 = singular , 2 = plural
	    if (words.startsWith("these")||
		words.startsWith("they")||
		words.startsWith("them")||
		words.startsWith("their")||
		(!isPronoun(words)&&words.endsWith("s"))) {
	    return 2; //plural
	}
	else {
	    return 1; //default to singular
	}

    }

    /**
     * Always returns true, so SEMCLASS, when enabled, is TRUE for every pair.
     */
    public static boolean semClassMatch(String words1, String words2) {
	return true;
    }




    /**
     * Removes stop-word tokens and rejoins the rest with single spaces, e.g. "the big box" becomes
     * "big box".
     */
    protected static String contentString( String words_string) {
	Pattern pattern = Pattern.compile("\\s");

	String[] stop_words = {
	    "the",
	    "a",
	    "an",
	    "this",
	    "that",
	    "here",
	    "his",
	    "its",
	    "her",
	    "these",
	    "those"
	};
	// binarySearch needs a sorted array and the literal list is not in order ("here" precedes
	// "his" but "her" comes later), so this sort is required.
	Arrays.sort( stop_words );

	String[] words = pattern.split( words_string );

	StringBuffer output = new StringBuffer();

	for (int i=0; i<words.length; i++){
	    if (Arrays.binarySearch(stop_words, words[i])<0){
		output.append(words[i]+" ");
	    }

	}

	return new String(output).trim();
    }


    /**
     * Returns true on the first token the two strings share, e.g. "red box" and "box lid" share
     * "box"; splitting an empty string yields one empty token, so two empty strings overlap.
     */
    public static boolean overlap( String string1, String string2 ) {
	Pattern pattern = Pattern.compile("\\s");

	String[] words1 = pattern.split( string1 );
	String[] words2 = pattern.split( string2 );

	for (int i=0; i<words1.length; i++){
	    for (int j=0; j<words2.length; j++){
		if ( words1[i].equals(words2[j])){
		    return true;
		}
	    }
	}
	return false;
    }

    /**
     * True when every token of smaller occurs somewhere in bigger, ignoring order and repeats,
     * e.g. "box red" against "big red box" is true; the scan stops at the first missing token.
     */
    public static boolean substring( String smaller, String bigger ) {
	Pattern pattern = Pattern.compile("\\s");
	String[] small_words = pattern.split( smaller );
	String[] big_words = pattern.split( bigger );
	boolean found = false;
	for (int i=0; i<small_words.length; i++){

	    found = false;

	    for (int j=0; j<big_words.length; j++){
		if (small_words[i].equals(big_words[j])){
		    found = true;
		}
	    }
	    if (!found){
		return false;
	    }
	}
	return true;
    }

    /**
     * For each markable i, walks backward through earlier markables and adds one row per pair,
     * stopping after the first one with the same object reference ID. Negatives are therefore only
     * the markables between i and its nearest coreferent one, or all earlier ones if none
     * corefers. For markables A, B, C with C coreferent to A, C yields (C,B) FALSE with distance
     * 1, then (C,A) TRUE with distance 2.
     */
    public Instances getInstances (MaxentTagger tagger) {
	canonizeReferences();
	linguifyAll(tagger);
	Instances instances = new Instances("Coreferences", attributes, 100);
	// Marking COREFERS as the class tells Weka which column is the label.
	instances.setClass(att_corefers);

	for( int i=0; i<markables.length; i++) {
	    markables[i].linguify(tagger);
	    for( int j=i-1; j>=0; j-- ) {
		Instance instance = getInstance(markables[i], markables[j], instances, i-j);
		instance = (Instance)instance.copy();
		instances.add( instance );
		if( markables[i].getObjRefID() == markables[j].getObjRefID() )
		    break;
	    }
	}
	return instances;
    }

    /**
     * Expects the corpus basename as argv[0], reads basename.conll.xml from the directory
     * CorpusManager finds, builds rows with a null tagger and prints the dataset text. Any
     * exception, including a missing argument, is caught and its stack trace printed.
     */
    public static void main(String argv[]) {
	try {
	    String basename = argv[0];
	    File dir = CorpusManager.findDir(basename);
	    File lingfile = new File(dir,basename+".conll.xml");
	    ArffMaker am = new ArffMaker(lingfile);
	    Instances instances = am.getInstances(null);
	    System.out.println(instances.toString());
	} catch( Exception e) {
	    e.printStackTrace();
	}
    }
}
