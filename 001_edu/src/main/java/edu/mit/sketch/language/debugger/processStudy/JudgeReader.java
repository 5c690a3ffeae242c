package edu.mit.sketch.language.debugger.processStudy;

import edu.mit.sketch.language.Constants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;
import java.util.Vector;

/**
 * @desc A simple class to read through the study's results from the files that 
 * are saved after each level of the study is complete.
 *
 */
public class JudgeReader {

	public static void main(String args[]){
		// Every entry in the judge directory is read as a properties file, with no filter on name
		// or type.
		File judgeDir = new File(Constants.getStudyJudgeDir());
		String answers[] = judgeDir.list();
		
		Vector<Properties> allquestions = new Vector<Properties>();
		for(int i = 0; i < answers.length; i++){
			Properties prop = new Properties();
			try
            {
                // A file that fails to load still adds an empty or partly filled Properties to the
                // list; the stream is never closed here.
                prop.load(new FileInputStream(new File(judgeDir, answers[i])));
            } catch (FileNotFoundException e)
            {
                e.printStackTrace();
            } catch (IOException e)
            {
                e.printStackTrace();
            }
			allquestions.add(prop);
		}
		
		// Output order follows list(), which has no guaranteed order.
		for(Properties p : allquestions){
			System.out.println(p.toString());
		}
	}
}
