/*
 * Loads each entry of a directory as a TranscriptAnalyzer, in the order dir.list() returns, and
 * splits them by index into contiguous folds. Both fold methods compute the same fractional
 * bounds, so for one fold number the test and training results together hold every file exactly
 * once.
 */
package edu.mit.multimodal;

import java.io.File;
import java.util.Vector;

/** Splits the transcripts of a directory into folds for cross-validation. */
public class CrossValidator {

  public TranscriptAnalyzer[] all_files;
  int num_folds;
  public String[] file_names;

  public CrossValidator(File dir, int p_num_folds) throws IllegalArgumentException
  {
    if (!dir.isDirectory()) {
      throw new IllegalArgumentException(dir.getName()+" is not a directory.");
    }
    file_names=dir.list();
    num_folds=p_num_folds;
    all_files=new TranscriptAnalyzer[file_names.length];
    for (int i=0; i<all_files.length; i++) {
      all_files[i]=new TranscriptAnalyzer(new File(dir,file_names[i]));
    }
  }

  /** Returns every file outside the given fold's range. */
  public TranscriptAnalyzer[] getTrainingFold(int fold_num)
          throws IllegalArgumentException
  {
    if (num_folds<=fold_num) {
      throw new IllegalArgumentException
              ("There are only "+num_folds+" folds, not "+fold_num);
    }
    // Bounds stay fractional, so fold sizes may differ by one: with 10 files and 3 folds the step
    // is 3.333, and fold 1 covers indices 4, 5 and 6.
    double step_size=((double)all_files.length)/num_folds;
    double start_point=step_size*fold_num;
    double stop_point=step_size*(fold_num+1);
    Vector output=new Vector(0);
    for (int i=0; i<all_files.length; i++) {
      // This is the exact negation of the test-fold condition, which keeps the two sets
      // complementary.
      if ((i<start_point) || (i>=stop_point)) output.add(all_files[i]);
    }
    return ((TranscriptAnalyzer[])(output.toArray(new TranscriptAnalyzer[0])));
  }

  /** Returns the files within the given fold's range. */
  public TranscriptAnalyzer[] getTestFold(int fold_num)
          throws IllegalArgumentException
  {
    if (num_folds<=fold_num) {
      throw new IllegalArgumentException
              ("There are only "+num_folds+" folds, not "+fold_num);
    }
    // These bounds must match getTrainingFold's, or a file could land in both sets or in neither.
    double step_size=((double)all_files.length)/num_folds;
    double start_point=step_size*fold_num;
    double stop_point=step_size*(fold_num+1);
    Vector output=new Vector(0);
    for (int i=0; i<all_files.length; i++) {
      if ((i>=start_point) && (i<stop_point)) output.add(all_files[i]);
    }
    return ((TranscriptAnalyzer[])(output.toArray(new TranscriptAnalyzer[0])));
  }

}
