/*
 * Counts six keywords in a transcript and relates them to gesture bindings. do_stuff builds a
 * table with one row per keyword and four columns. Column 0 counts keyword occurrences in the
 * utterances, and column 1 counts bindings whose utterance contains the keyword. Columns 2 and 3
 * split those bindings by whether the referent gesture is deictic. Bindings with non-empty
 * semantics are skipped throughout.
 */
package edu.mit.multimodal;

import java.io.File;

public class KeywordCounter extends TranscriptAnalyzer
{
    public KeywordCounter(File f)
    {
	super(f);
    }
    
    public int count(String keyword)
    {
	return utterances.findWord(keyword).size();
    }
    
    public BindingList filterBindings(String keyword)
    {
	BindingList to_return = new BindingList();
	for(int i = 0; i < ground_truth.size(); i++)
	{
	    // Keeps only bindings with empty semantics whose utterance holds the keyword as a whole
	    // word.
	    if (bindingContainsKeyword(ground_truth.getBinding(i), keyword) && ground_truth.getBinding(i).semantics.length() == 0) to_return.addBinding(ground_truth.getBinding(i));
	}
	return to_return;
    }

    public static boolean bindingContainsKeyword(Binding b, String keyword)
    {
	String utterance = b.speech.utterance;
	boolean match = false;
	// Splitting on single spaces means a word with attached punctuation, such as "here,", does not
	// match.
	String[] a_utterance = utterance.split(" ");
	for(int j = 0; j < a_utterance.length; j++)
	{
	    if (a_utterance[j].equalsIgnoreCase(keyword)) match = true;
	}
	return match;
    }


    static String[] keywords = {"here", "it", "that", "there", "they", "this"};
    
    public static int[][] do_stuff(File f)
    {
	KeywordCounter kc = new KeywordCounter(f);
	int[][] to_return = new int[keywords.length][4];
	for(int i = 0; i < keywords.length; i++)
	{
	    to_return[i][0] = kc.count(keywords[i]);
	}
	for(int i = 0 ; i < kc.ground_truth.size(); i++)
	{
	    int keyword_number = -1;
	    Binding current = kc.ground_truth.getBinding(i);
	    if (current.semantics.length() > 0) continue;
	    for(int j = 0; j < keywords.length; j++)
	    {
		if (bindingContainsKeyword(current, keywords[j]))
		{
		    to_return[j][1]++;
		    // keyword_number keeps the last matching keyword in array order, so "put that there"
		    // raises column 1 for both words but credits column 2 or 3 only to "there".
		    keyword_number = j;
		}
	    }
	    if (keyword_number == -1) 
	    {
		System.out.println("no keyword in: " + current.speech.utterance + " from File: " + f.getName());
            }
	    else
	    {
		if (current.referent.getGestureType() == Gesture.kDeictic)
		{
		    to_return[keyword_number][2]++;
		}
		else
		{
		    to_return[keyword_number][3]++;
		}
	    }
	}

	return to_return;
    }
    

    public static void main(String[] argv)
    {
	String fname = argv[0];
	File the_file = new File(fname);
	int[][] final_count = new int[keywords.length][4];
	if (the_file.isDirectory()) 
	{ 
	    // Every directory entry is read, not only .xml files; the summed table is printed as one
	    // line of four numbers per keyword.
	    String[] all_files = the_file.list();
	    for(int f = 0; f < all_files.length; f++)
	    {
		int[][] counts = do_stuff(new File(the_file, all_files[f]));
		for(int i = 0; i < keywords.length; i++)
		{
		    for(int j = 0; j < 4; j++)
		    {
			final_count[i][j] += counts[i][j];
		    }
		}
	    }
	    for(int i = 0; i < keywords.length; i++)
	    {
		System.out.print(keywords[i] + ": ");
		for(int j = 0; j < 4; j++)
		{
		    System.out.print(final_count[i][j] + " ");
		}
		System.out.println();
	    }
	}
	else do_stuff(the_file);
    }
}
