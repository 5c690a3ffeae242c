/*
 * Counts gesture movement kinds over the bindings of one transcript or a directory of them.
 * movementArray skips bindings with non-empty semantics and tallies each referent's morpheme into
 * slots 0 to 4. Slot 5 counts matches between a referent's start and the start of another
 * binding's referent.
 */
package edu.mit.multimodal;

import java.io.File;

public class MovementCount extends TranscriptAnalyzer
{
    public MovementCount(File f)
    {
	super(f);
    }

    public static int[] do_count(File f)
    {
	MovementCount mc = new MovementCount(f);
	return mc.movementArray();
    }
    public int[] movementArray()
    {
	// return array of counts for movements in current file
	int[] results = new int[6];
	for(int i = 0 ; i < ground_truth.size(); i++)
	{
	    Binding current = ground_truth.getBinding(i);
	    if (current.semantics.length() > 0) 
	    {
		continue;
	    }
	    Referent cur_ref = ground_truth.getBinding(i).referent;
	    // Morphemes 10-13 (prepare to retract) count in slots 0-3 and the phrase (15) in slot 4.
	    results[cur_ref.getMorpheme() == Referent.kPhrase ? 4 : cur_ref.getMorpheme() - Gesture.kPrepare]++;
	    
	    if (cur_ref.getMorpheme() == Referent.kPhrase) continue;
	    int cur_start = cur_ref.getRefStart();
	    boolean found_one_overlap = false;
	    // Each other binding with a matching referent start adds one, so three bindings sharing a
	    // start add two each; phrase referents are skipped above but can still be the partner.
	    for(int j = 0; j < ground_truth.size(); j++)
	    {
		Binding j_current = ground_truth.getBinding(j);
		if (j_current.semantics.length() > 0 || i == j) continue;
		if (cur_start == j_current.referent.start)
		{
		    if (found_one_overlap) System.out.println("double overlap!!");
		    results[5]++;
		    found_one_overlap = true;
		}
	    }
	}
	return results;
    }
    

    public static void main(String[] argv)
    {
	String fname = argv[0];
	File the_file = new File(fname);
	int[] final_count = new int[6];
	if (the_file.isDirectory()) 
	{ 
	    String[] all_files = the_file.list();
	    for(int f = 0; f < all_files.length; f++)
	    {
		int[] counts = do_count(new File(the_file, all_files[f]));
		for(int j = 0; j < 6; j++)
		{
		    final_count[j] += counts[j];
		}
		System.out.print(all_files[f] + ": ");
		for(int i = 0; i < 6; i++)
		{
		    System.out.print(counts[i] + " ");
		}
		System.out.println();
	    }
	    for(int i = 0; i < 6; i++)
	    {
		// The totals follow the per-file lines, one number per line.
		System.out.println(final_count[i] + " ");
	    }

	}
	else do_count(the_file);
    }
    
}
