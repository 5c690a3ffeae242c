/*
 * Loads one transcript and measures how well its gesture units line up with its segments, counting
 * the gaps between consecutive gestures and how many of those gaps no segment spans. main runs
 * this over a single file or over every entry of a directory, printing the counts for each file
 * and their sums.
 */
package edu.mit.multimodal;

import java.io.File;

public class UnitSegment extends TranscriptAnalyzer {

  public UnitSegment(File f) {
    super(f);
  }

  public static int[] do_stuff(File f) {
    UnitSegment um = new UnitSegment(f);
    return um.unitSegmentCorrelator();
  }

  /*
    returns: gesture boundaries, segment boundaries,
    gesture boundaries not broken by any segment
   */
  public int [] unitSegmentCorrelator() {
    // Entries 0 and 1 are the number of gaps between consecutive sorted gestures and between
    // consecutive sorted segments, which is -1 for an empty list. A segment breaks gap i when it
    // starts more than fudge_factor before gesture i stops and ends more than fudge_factor after
    // gesture i+1 starts. For example, with 125, a gesture stopping at 1000 and the next starting
    // at 1200, a segment from 800 to 1400 breaks the gap.
    int [] to_return = new int[3];
    gestures.sort();
    segments.sort();

    to_return[0] = gestures.size()-1;
    to_return[1] = segments.size()-1;
    int i=0;
    while(i < gestures.size()-1) {
      boolean broken_boundary = false;
      for(int j=0;j<segments.size();j++)
	if(segments.getEvent(j).start < gestures.getEvent(i).stop-fudge_factor &&
	   segments.getEvent(j).stop > gestures.getEvent(i+1).start + fudge_factor) {
	  System.out.println("Unit"+gestures.getEvent(i).start+"_"+gestures.getEvent(i).stop+
			     " to "+
			     "Unit"+gestures.getEvent(i+1).start+"_"+gestures.getEvent(i+1).stop+
			     " broken by "+"Segment"+segments.getEvent(j).start+"_"+segments.getEvent(j).stop);
	  broken_boundary = true;
	}
      if(!broken_boundary) {
	to_return[2]++;
      }
      i++;
    }
    return to_return;
  }

  int fudge_factor = 125;

  public static void main(String[] argv) {
    String fname = argv[0];
    File the_file = new File(fname);
    int [] final_count = new int[3];
    if(the_file.isDirectory()) {
      String [] all_files = the_file.list();
      for(int f = 0;f<all_files.length;f++) {
         int [] counts = do_stuff(new File(the_file,all_files[f]));
	 for(int j=0;j<3;j++) final_count[j] += counts[j];
	 System.out.print(all_files[f]+": ");
	 for(int i=0;i<3;i++) System.out.print(counts[i]+" ");
	 System.out.println();
      }
      for(int i=0;i<3;i++) System.out.println(final_count[i]+" ");
      return;
    }
    // For a single file, only the broken-boundary messages are printed; the counts are discarded.
    do_stuff(the_file);
  }
}
