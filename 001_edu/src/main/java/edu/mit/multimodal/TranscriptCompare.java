/*
 * Compares two directories of coded transcripts, pairing transcripts by array index, and measures
 * how closely the two coders agree. The constructor loads both sets and checks that they match.
 * Each get method computes its result on its first call and caches it in a field, so later changes
 * to fuzz_factor or the verbosity flags do not affect an array already built. The agreement arrays
 * hold agreements in row 0, disagreements in row 1 and their ratio in row 2, with one column per
 * transcript. getAgreementString condenses those arrays into pooled and averaged figures, and main
 * parses flags, configures an instance and prints the measures selected.
 */
package edu.mit.multimodal;

import edu.mit.util.stats.Kappa;

import java.io.File;
import java.util.Arrays;

import weka.core.Utils;

/*******************************************************
  TranscriptCompare:
   - compares two sets of transcripts for coding similarity
*/
public class TranscriptCompare {

  /**
   * verbose prints the figures for each transcript; very_verbose also prints every disagreeing
   * binding.
   */
  boolean verbose=false, very_verbose=false;
  MultiTranscript mt1,mt2;
  /**
   * Cached results, where null means not yet computed; the three frame agreement arrays and
   * frame_confusion_matrix are all filled together by computePhaseAgreement.
   */
  double [][] verbal_binding_agreement = null;
  double [][] binding_confusion_matrix = null;
  double [][] frame_confusion_matrix = null;
  double [][][] phrase_type_confusion_matrix = null;
  double [][] segmented_frame_agreement = null;
  double [][] half_segmented_frame_agreement = null;
  double [][] raw_frame_agreement = null;

  /**
   * Be aware that fuzz_factor is used in absolute (not percentage) error.
   * Agreement is based on %agreement
   */

  public int fuzz_factor = 300;

  /**
   * Fails when the directories hold different numbers of transcripts, or when the two name lists,
   * once sorted, differ at any position, so both directories must contain identically named files.
   */
  public TranscriptCompare(File dir1,File dir2) throws IllegalArgumentException {
    mt1 = new MultiTranscript(dir1,1.0);
    mt2 = new MultiTranscript(dir2,1.0);
    mt1.sort();
    mt2.sort();
    if(mt1.training.length != mt2.training.length)
       throw new IllegalArgumentException("Directories must have same number of XML files");
    Arrays.sort(mt1.training_names);
    Arrays.sort(mt2.training_names);
    for(int i=0;i<mt1.training_names.length;i++)
       if(!mt1.training_names[i].equals(mt2.training_names[i]))
          throw new IllegalArgumentException("Mismatch files: "+mt1.training_names[i]+" "+mt2.training_names[i]);
  
  }    

  public double [][] getVerbalBindingAgreement() throws IllegalArgumentException {
    if(verbal_binding_agreement != null) return verbal_binding_agreement;
    verbal_binding_agreement = new double[3][mt1.training.length];
    for(int i=0;i<mt1.training.length;i++) {
      // Both transcripts must list the same number of anaphoric utterances, because the j-th
      // anaphor of one is compared with the j-th of the other.
      if(mt1.training[i].getUtterances().getAnaphora().size() != 
	 mt2.training[i].getUtterances().getAnaphora().size())
         throw new	IllegalArgumentException("Transcripts are incomparable"+
						" since they don't have the same sets of utterances: "+
						mt1.training[i].getUtterances().getAnaphora().size()+" "+
						mt2.training[i].getUtterances().getAnaphora().size()); 
      for(int j=0;j<mt1.training[i].getUtterances().getAnaphora().size();j++) {
        /*
	  Find all bindings for each utterance that is anaphoric
	*/
        BindingList b1 = mt1.training[i].getBindings().findBindings(mt1.training[i].getUtterances().getAnaphora().getSpeech(j));
        BindingList b2 = mt2.training[i].getBindings().findBindings(mt2.training[i].getUtterances().getAnaphora().getSpeech(j));
	// An utterance counts as agreed when any binding of the first coder is compatible with any
	// binding of the second, or when neither coder bound it; for example, 0 and 0 bindings agree,
	// while 0 and 1 disagree.
	boolean compatible = false;
	for(int k=0;k<b1.size();k++) {
	  for(int l=0;l<b2.size();l++)
	    if(b1.getBinding(k).compatible(b2.getBinding(l)))
	      compatible=true;
	}
	if(!compatible && (b1.size()!=0 || b2.size()!=0)) {
	  if(very_verbose) {
	    System.out.println("* * * * * * * * * * *");
	    System.out.println("* Bindings for: ");
	    System.out.println("* "+mt1.training[i].getUtterances().getAnaphora().getSpeech(j).toString());
	    System.out.println("*   *   *   *   *   *");
	    System.out.println("* "+mt1.training[i].getFilePath());
	    for(int k=0;k<b1.size();k++) System.out.println("* "+b1.getBinding(k).referent.toString());
	    System.out.println("*   *   *   *   *   *");
	    System.out.println("* "+mt2.training[i].getFilePath());
	    for(int k=0;k<b2.size();k++) System.out.println("* "+b2.getBinding(k).referent.toString());
	    System.out.println("* * * * * * * * * * *");
	  }
	  verbal_binding_agreement[1][i]++;
	}
	else verbal_binding_agreement[0][i]++;
      }
      // If a transcript has no anaphora, both counts are 0 and the ratio is NaN, which also makes
      // the mean in getAgreementString NaN.
      verbal_binding_agreement[2][i] = verbal_binding_agreement[0][i] / 
	(verbal_binding_agreement[0][i]+verbal_binding_agreement[1][i]);
      if(verbose) {
	System.out.println(mt1.training[i].getFilePath()+"\t"+
			   verbal_binding_agreement[0][i]+" "+
			   verbal_binding_agreement[1][i]+" "+
			   verbal_binding_agreement[2][i]); 
      }
    }
    return verbal_binding_agreement;
  }

  /**
   * Builds one 2x2 table summed over all transcripts, with the first coder on rows and the second
   * on columns; index 0 means bound and index 1 means unbound.
   */
  public double [][] getBindingConfusion() throws IllegalArgumentException {
    if(binding_confusion_matrix != null) return binding_confusion_matrix;
    binding_confusion_matrix = new double[2][2];
    for(int i=0;i<mt1.training.length;i++) {
      BindingList b1 = mt1.training[i].getBindings();
      BindingList b2 = mt2.training[i].getBindings();
      // Candidate bindings are enumerated from the first transcript only; the second transcript's
      // enumeration is used just to check that both have the same number of candidates.
      BindingList all1 = BindingList.allBindings(mt1.training[i].getUtterances(),
						 mt1.training[i].getGestures());
      BindingList all2 = BindingList.allBindings(mt2.training[i].getUtterances(),
						 mt2.training[i].getGestures());
      if(all1.size() != all2.size()) 
	throw new IllegalArgumentException("Incompatible transcripts: "+mt1.training[i].getFileName()+" "+mt2.training[i].getFileName());
      for(int j=0;j<all1.size();j++) {
	/*
	  if the binding is in both b1 and b2, the agreement is y/y;
	  if it is in neither, it is n/n.
	  If the first is y and the second is not, we call that an insertion
	  If the first is n and the second is y, we call that a deletion
	*/
	int in_b1 = b1.find(all1.getBinding(j));
	// Both lookups use the first transcript's candidate, so whether it is found in b2 depends on
	// how find matches bindings across transcripts.
	int in_b2 = b2.find(all1.getBinding(j));
	if(in_b1 != -1) {
	  if(in_b2 != -1) binding_confusion_matrix[0][0]++;
	  else {
	    if(very_verbose) System.out.println("INSERTION: "+b1.getBinding(in_b1).toString());
	    binding_confusion_matrix[0][1]++;
	  }
	}
        else {
	  if(in_b2 != -1) {
	    if(very_verbose) System.out.println("DELETION: "+b2.getBinding(in_b2).toString());
	    binding_confusion_matrix[1][0]++;
	  }
	  else {
	    binding_confusion_matrix[1][1]++;
	  }
	}
      }
    }
    return binding_confusion_matrix;
  }

  public double [][] getFrameConfusion() {
    if(frame_confusion_matrix==null) computePhaseAgreement();
    return frame_confusion_matrix;
  }

  public double [][] getFrameAgreement() {
    if(raw_frame_agreement==null) computePhaseAgreement();
    return raw_frame_agreement;
  }

  public double [][] getSegmentedFrameAgreement() {
    if(segmented_frame_agreement==null) computePhaseAgreement();
    return segmented_frame_agreement;
  }

  public double [][] getHalfSegmentedFrameAgreement() {
    if(half_segmented_frame_agreement==null) computePhaseAgreement();
    return half_segmented_frame_agreement;
  }
  
  /**
   * Walks every frame index up to the longer of the two gesture lists and classifies each frame
   * three ways. Raw agreement needs only equal phase types, half-segmented agreement also needs
   * the start or the stop to differ by less than fuzz_factor, and segmented agreement needs both.
   * Example with fuzz_factor 300: starts 100 apart and stops 500 apart give raw and half-segmented
   * agreement but segmented disagreement.
   */
  protected void computePhaseAgreement() {
    raw_frame_agreement = new double[3][mt1.training.length];
    segmented_frame_agreement = new double[3][mt1.training.length];
    half_segmented_frame_agreement = new double[3][mt1.training.length];
    // A phase type outside 10 to 14 would index outside this matrix.
    frame_confusion_matrix = new double[5][5]; // one row/column per phase type (types start at 10)
    for(int i=0;i<mt1.training.length;i++) {
      int frame_agrees=0;
      int frame_disagrees=0;
      TranscriptAnalyzer ta1 = mt1.training[i];
      TranscriptAnalyzer ta2 = mt2.training[i];
      GestureList gl1 = ta1.getGestures();
      GestureList gl2 = ta2.getGestures();
      if(verbose) 
	System.out.print(ta1.getFilePath()+" "+gl1.size()+" "+ta2.getFilePath()+" "+gl2.size()+"\t");
      /*
	we need to do a frame by frame agreement
      */
      for(int j=0;j<gl1.numFrames() || j<gl2.numFrames();j++) {
	frame_confusion_matrix[gl1.getPhaseTypeAtTime(j)-10][gl2.getPhaseTypeAtTime(j)-10]++;
	if(gl1.getPhaseTypeAtTime(j) == gl2.getPhaseTypeAtTime(j)) {
	  raw_frame_agreement[0][i]++;
	  Event p1 = gl1.getPhaseAtTime(j);
	  Event p2 = gl2.getPhaseAtTime(j);
	  // Frames with no phase on either side count as full segmented agreement.
	  if( (p1 == null && p2 == null) ||
	      (Math.abs(p1.start - p2.start)<fuzz_factor && Math.abs(p1.stop - p2.stop)<fuzz_factor)) {
	    segmented_frame_agreement[0][i]++;
	    half_segmented_frame_agreement[0][i]++;
	  }
	  else {
	    // If both boundaries are off by fuzz_factor or more, the frame fails both measures; if
	    // only one is off, it passes half-segmented agreement alone.
	    if( Math.abs(p1.start - p2.start)>=fuzz_factor && Math.abs(p1.stop - p2.stop)>=fuzz_factor){
	      segmented_frame_agreement[1][i]++;
	      half_segmented_frame_agreement[1][i]++;
	    }
	    else {
	      segmented_frame_agreement[1][i]++;
	      half_segmented_frame_agreement[0][i]++;
	    }
	    
	  }
	}
	else {
	  raw_frame_agreement[1][i]++;
	  segmented_frame_agreement[1][i]++;
	  half_segmented_frame_agreement[1][i]++;
	}
      }
      raw_frame_agreement[2][i] = raw_frame_agreement[0][i] / 
	(raw_frame_agreement[0][i] + raw_frame_agreement[1][i]);
      half_segmented_frame_agreement[2][i] = half_segmented_frame_agreement[0][i] / 
	(half_segmented_frame_agreement[1][i] + half_segmented_frame_agreement[0][i]);
      segmented_frame_agreement[2][i] = segmented_frame_agreement[0][i] / 
	(segmented_frame_agreement[0][i] + segmented_frame_agreement[1][i]);


      if(verbose) 
	System.out.println(Utils.doubleToString(raw_frame_agreement[2][i],3)+" "+
			   Utils.doubleToString(half_segmented_frame_agreement[2][i],3)+" "+
			   Utils.doubleToString(segmented_frame_agreement[2][i],3));
    }
  }

  /**
   * Returns total agreements, total comparisons, the pooled ratio and the unweighted mean of the
   * per-transcript ratios, each ratio to three decimals. Example: transcripts at 90/100 and 1/2
   * give a pooled 91/102 = 0.892 but a mean of (0.9+0.5)/2 = 0.700, so small transcripts weigh
   * more in the mean.
   */
  public String getAgreementString(double [][] agreement) {
    double sum_ags = Utils.sum(agreement[0]);
    double sum_tot = Utils.sum(agreement[0]) + Utils.sum(agreement[1]);
    double avg = Utils.mean(agreement[2]);
    return sum_ags+" "+sum_tot+" "+Utils.doubleToString(sum_ags/sum_tot,3)+" "+Utils.doubleToString(avg,3);
  }

  public double[][][] getPhraseTypeConfusion() { return null; }


  public static void main(String [] argv) {
    File dir1,dir2;
    boolean show_raw_frame_agreement = false;
    boolean show_segmented_agreement = false;
    boolean show_half_segmented_agreement = false;
    boolean show_raw_frame_kappa = false;
    boolean show_raw_frame_confusion = false;
    boolean l_verbose = false;
    boolean l_very_verbose = false;
    boolean show_binding_kappa = false;
    boolean show_binding_verbal_agreement = false;
    String str_fuzz = null;
    // -1 marks that no -f option was given, which keeps the default fuzz_factor of 300.
    int l_fuzz_factor = -1;
    // Missing directory arguments or a non-numeric -f value fall into the catch below, which
    // prints the usage message and exits with status 0.
    try {
      dir1 = new File(argv[0]);
      dir2 = new File(argv[1]);
      if(Utils.getFlag('r',argv)) show_raw_frame_agreement = true;
      if(Utils.getFlag('s',argv)) show_segmented_agreement = true;
      if(Utils.getFlag('h',argv)) show_half_segmented_agreement = true;
      if(Utils.getFlag('k',argv)) show_raw_frame_kappa = true;
      if(Utils.getFlag('c',argv)) show_raw_frame_confusion = true;
      if(Utils.getFlag('v',argv)) l_verbose = true;
      if(Utils.getFlag('V',argv)) l_very_verbose = true;
      if(Utils.getFlag('K',argv)) show_binding_kappa= true;
      if(Utils.getFlag('b',argv)) show_binding_verbal_agreement= true;
      try { str_fuzz = Utils.getOption('f',argv); }
      catch(Exception e) {}
      if(str_fuzz !=null && str_fuzz.length()!=0) l_fuzz_factor = Integer.parseInt(str_fuzz);
    }
    catch(Exception e) {
      e.printStackTrace();
      System.err.println("Usage: \nTranscriptCompare dir1 dir2 [flags]*");
      System.exit(0);
    }
    try { 
      TranscriptCompare tc = new TranscriptCompare(new File(argv[0]),new File(argv[1]));
      // Settings must be applied before any get method runs, because results are cached when first
      // computed.
      if(l_verbose) tc.verbose = true;
      if(l_very_verbose) tc.very_verbose = true;
      if(l_fuzz_factor != -1) tc.fuzz_factor = l_fuzz_factor;
      if(show_raw_frame_agreement) {
	System.out.println("--- Raw Frame Agreement -----------");
    System.out.println(tc.getAgreementString(tc.getFrameAgreement()));
	System.out.println("-----------------------------------");
	System.out.println();
      }
      if(show_half_segmented_agreement) {
	System.out.println("--- Half Segmented Agreement ------");
    System.out.println(tc.getAgreementString(tc.getHalfSegmentedFrameAgreement()));
	System.out.println("-----------------------------------");
	System.out.println();
      }
      if(show_segmented_agreement) {
	System.out.println("--- Segmented Agreement -----------");
	System.out.println(tc.getAgreementString(tc.getSegmentedFrameAgreement()));
	System.out.println("-----------------------------------");
	System.out.println();
      }
      // Prints the first element of what Kappa.computeKappa returns for the 5x5 phase confusion
      // matrix.
      if(show_raw_frame_kappa) {
	double [][] confusion = tc.getFrameConfusion();
	System.out.println(Kappa.computeKappa(confusion)[0]);
      }
      if(show_raw_frame_confusion) {
	double [][] confusion = tc.getFrameConfusion();
	Kappa.printMatrix(confusion);
      }
      if(show_binding_verbal_agreement) {
	System.out.println("--- Verbal Binding Agreement ------");
	System.out.println(tc.getAgreementString(tc.getVerbalBindingAgreement()));
	System.out.println("-----------------------------------");
	System.out.println();
      }
      // Binding kappa is computed from the 2x2 table that getBindingConfusion builds.
      if(show_binding_kappa) {
	System.out.println("--- Binding Kappa -----------------");
	System.out.println(Kappa.computeKappa(tc.getBindingConfusion())[0]);
	System.out.println("-----------------------------------");
	System.out.println();
      }
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }
}
