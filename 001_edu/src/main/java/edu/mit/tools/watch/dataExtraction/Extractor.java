package edu.mit.tools.watch.dataExtraction;

import edu.mit.tools.watch.Logging;
import edu.mit.tools.watch.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Iterator;

import jess.Jesp;
import jess.JessException;
import jess.Rete;

import org.apache.log4j.Logger;

/**
 * This class takes the data output by speech recognition, 
 * and runs rules to organize and group it.
 */
public class Extractor
{
	/**
	 * Jess engine that holds all rules and facts; facts asserted in one pass stay visible to the
	 * rule sets loaded in later passes.
	 */
	private static Logger LOG = Logging.EXTRACTOR;
	private int m_sketchNum;
	private int m_speechNum;
	private Rete m_r;
	private Jesp m_jesp;

	public Extractor()
	{
		m_sketchNum = 0;
		m_speechNum = 0;

		// One Rete is reused for every run, so calling run twice on the same Extractor keeps the
		// facts from the earlier file.
		m_r = new jess.Rete();
		// Registers the custom string functions before any rule file is parsed, so rules can call
		// them.
		m_r.addUserpackage(new ExStringFunctions());
	}

	/**
	 * Load gap rules and text rules.
	 */
	private void loadRulesSet1() throws ExtractorException
	{
		LOG.debug("Loading first set of files");
		loadFile(Utils.globalPath() + "dataExtraction.templates");		
		loadFile(Utils.globalPath() + "dataExtraction.functions");		
		loadFile(Utils.globalPath() + "dataExtraction.gap_rules");		
		loadFile(Utils.globalPath() + "dataExtraction.text_rules");		
	}

	/**
	 * Load group rules.
	 */
	private void loadRulesSet2() throws ExtractorException
	{
		LOG.debug("Loading second set of files");
		// Templates and functions are parsed again with each rule set, so each set can be loaded
		// on its own.
		loadFile(Utils.globalPath() + "dataExtraction.templates");		
		loadFile(Utils.globalPath() + "dataExtraction.functions");		
		loadFile(Utils.globalPath() + "dataExtraction.group_rules");		
	}

	/**
	 * Load sketch unit rules and break rules.
	 */
	private void loadRulesSet3() throws ExtractorException
	{
		LOG.debug("Loading third set of files");
		loadFile(Utils.globalPath() + "dataExtraction.templates");		
		loadFile(Utils.globalPath() + "dataExtraction.functions");		
		loadFile(Utils.globalPath() + "dataExtraction.sketch_unit_rules");		
		loadFile(Utils.globalPath() + "dataExtraction.break_rules");		
	}

	/**
	 * Read sketch and speech data into Jess.
	 *
	 * @param file is the data file that will be read.
	 */
	private void loadData(File file) throws ExtractorException
	{
		LOG.info("Loading data file: " + file.getName());

		try
		{
			// A data line is recognised by a leading digit; every line before the first such line
			// is treated as header.
			boolean pastHeaderInfo = false;
			
			//reset the sketch numbers
			m_sketchNum = 0;
			m_speechNum = 0;

			String command;
			BufferedReader in = new BufferedReader(new FileReader(file));
			String line = null;

			// skip lines until we get to data
			LOG.debug("reading past headers");
			while(!pastHeaderInfo)
			{
				// If the file ends before any data line, readLine returns null and no data is
				// read.
				line = in.readLine();
				if(line == null)
					break;
				try
				{
					// An empty line throws here (index out of range) and is skipped as header.
					Integer.parseInt(line.substring(0,1));
					pastHeaderInfo = true;
				}
				catch(NumberFormatException e)
				{}
				catch(StringIndexOutOfBoundsException e)
				{}
			}

			// read and assert data in one line chunks
			while(line != null)
			{
				command = parseLine(line);

				LOG.debug("executing command: " + command);
				// parseLine returns null for a line it cannot read, and that line is skipped.
				if(command != null)
					m_r.executeCommand(command);

				line = in.readLine();
			}

			// The reader is closed only on the normal path; an exception thrown above leaves it
			// open.
			in.close();
		}
		catch(JessException jessEx)
		{
			LOG.error("Jess error while reading data " + jessEx.toString());
			throw new ExtractorException("Jess error while reading data " + jessEx);
		}
		catch(FileNotFoundException fileEx)
		{
			LOG.error("A file cannot be found " + fileEx.toString());
			throw new ExtractorException("A file is missing " + fileEx);
		}
		catch(IOException ioEx)
		{
			LOG.error("IO error reading file " + ioEx.toString());
			throw new ExtractorException("IOException reading line " + ioEx);
		}		
	}

	/**
	 * Run the Rete.
	 */
	private void runRete() throws ExtractorException
	{
		try
		{
			LOG.debug("running the rete");
			m_r.run();
		}
		catch(JessException e)
		{
			LOG.error("Jess error while running the rete "+ e.toString());
			throw new ExtractorException("JESS error while running! " + e);
		}		
	}

	/**
	 * Put the data through the extractor rules.
	 *
	 * @param file is the data file that will be read.
	 */
	public void run(File file) throws ExtractorException
	{
		// Order matters: gap and text rules fire on the raw facts, then the group rules, then the
		// sketch unit and break rules, each in a separate run over the facts left by the one
		// before.
		loadRulesSet1();
		loadData(file);
		runRete();
		loadRulesSet2();
		runRete();
		loadRulesSet3();
		runRete();
	}

	/**
	 * Return a list of the results of running the extractor.
	 */
	public Iterator<String> getResults()
	{
		// Lists every fact in the Rete, including the raw sketch and speech facts as well as the
		// derived ones.
		return m_r.listFacts();
	}

	/**
	 * Load the specified file into Jess.
	 *
	 * @param fileN The name of the file to load.
	 */
	private void loadFile(String fileN) throws ExtractorException
	{
		try
		{
			LOG.debug("trying to load file " + fileN);
			// The reader is handed to Jesp and is never closed here.
			BufferedReader fileR = edu.mit.tools.watch.Utils.getFile(null, fileN, edu.mit.tools.watch.Utils.JESS_FILE_SUFFIX);
			m_jesp = new jess.Jesp(fileR, m_r);
			m_jesp.parse(false);
		}		
		catch(JessException jessEx)
		{
			LOG.error("Error parsing file " + jessEx.toString());
			throw new ExtractorException("Error parsing file: " + fileN + " Jess error: " + jessEx);
		}
		catch(IOException ioEx)
		{
			LOG.error("IO error " + ioEx.toString());
			throw new ExtractorException(fileN + " is missing " + ioEx + " \n");
		}
	}

	/**
	 * Parses line to produce a command string.
	 * Inspects the time and turns 30 second block indices into actual times.
	 * 
	 * @param line A line of a file containing sketch and speech information.
	 * @return A command string which contains the corresponding fact.
	 */
	private String parseLine(String line)
	{
		// Line format is startBlock,startSec,endBlock,endSec,text, where each block is 30 seconds,
		// so 2,15,3,4 gives start 75 and end 94.
		final int comma = ',';
		final int quote = '"';

		String subStr;

		int totalStart = 0;
		int totalEnd = 0;

		int beginIndex = 0;
		int endIndex = 0;

		/** Parse the line
		 * First, read in large time blocks and turn into total offset seconds. 
		 * Then, read in small time blocks and add them to the above seconds
		 * to get total start seconds. 
		 * Comma positions are between time blocks.
		 */

		// start large 
		endIndex = line.indexOf(comma, beginIndex);
		// A missing comma makes indexOf return -1, and the line is then skipped.
		if(endIndex == -1)
			return null;
		subStr = line.substring(beginIndex, endIndex);
		try
		{
			// A malformed field is logged and left as 0, or as the part already summed, so the
			// fact is still built.
			totalStart = Integer.parseInt(subStr) * 30;
		}
		catch(NumberFormatException e)
		{
			LOG.error("malformed number " + e.toString());
		}

		// start small 
		beginIndex = endIndex + 1;
		endIndex = line.indexOf(comma, beginIndex);
		if(endIndex == -1)
			return null;
		subStr = line.substring(beginIndex, endIndex);
		try
		{
			totalStart += Integer.parseInt(subStr);
		}
		catch(NumberFormatException e)
		{
			LOG.error("malformed number " + e.toString());
		}

		// end large 
		beginIndex = endIndex + 1;
		endIndex = line.indexOf(comma, beginIndex);
		if(endIndex == -1)
			return null;
		subStr = line.substring(beginIndex, endIndex);
		try
		{
			totalEnd = Integer.parseInt(subStr) * 30;
		}
		catch(NumberFormatException e)
		{
			LOG.error("malformed number " + e.toString());
		}

		// end small
		beginIndex = endIndex + 1;
		endIndex = line.indexOf(comma, beginIndex);
		if(endIndex == -1)
			return null;
		subStr = line.substring(beginIndex, endIndex);
		try
		{
			totalEnd += Integer.parseInt(subStr);
		}
		catch(NumberFormatException e)
		{
			LOG.error("malformed number " + e.toString());
		}

		// text
		beginIndex = endIndex + 1;
		// The text runs to the end of the line, so any commas inside it are kept.
		endIndex = line.length();
		
		// remove quotes
		if(line.charAt(beginIndex) == quote)
		{
			// Only the leading quote is checked; the last character is dropped on the assumption
			// that it is the matching quote.
			beginIndex++;
			endIndex--;
		}
		String text = line.substring(beginIndex, endIndex);

		if(isSketch(text))
		{
			return createSketchString(totalStart, totalEnd, text);
		}
		else if(isSpeech(text))
		{
			return createSpeechString(totalStart, totalEnd, text);
		}
		else
		{
			// Text with only one of the two brackets matches neither test and lands here.
			LOG.error("ERROR: not speech or text. \"" + text + "\"");
			return null;
		}
	}

	/**
	 * Determines whether the given text is sketch or not.
	 */
	private boolean isSketch(String text)
	{
		if(text.startsWith("[") && text.endsWith("]"))
		{
			return true;
		}
		return false;
	}

	/**
	 * Determines whether the given text is speech or not.
	 */
	private boolean isSpeech(String text)
	{
		// This is not the negation of isSketch: text with only one bracket is neither sketch nor
		// speech.
		if(!text.startsWith("[") && !text.endsWith("]"))
		{
			return true;
		}
		return false;
	}

	/**
	 * Create a String command for inserting a sketch fact.
	 * 
	 * @param totalStart Start time in seconds.
	 * @param totalEnd End time in seconds.
	 * @param text Description of the sketch.
	 * @return A command String to assert a sketch fact.
	 */
	private String createSketchString(int totalStart, int totalEnd, String text)
	{
		StringBuffer result = new StringBuffer();
		StringBuffer objType = new StringBuffer();
		StringBuffer objID = new StringBuffer();
		StringBuffer actionType = new StringBuffer();

		try
		{
			parseSketchType(text, objType, objID, actionType);

			// construct the sketch item string
			result.append("(assert (sketch ");
			// The text is placed inside Jess string quotes, with quotes and backslashes escaped.
			result.append("(text \"" + escapeJess(text) + "\") ");
			result.append("(startTime " + totalStart + ") ");
			result.append("(endTime " + totalEnd + ") ");
			result.append("(idNum " + m_sketchNum + ") ");
			result.append("(objType " + objType + ") ");
			result.append("(objID " + objID + ") ");
			result.append("(actionType " + actionType + ") ");
			result.append("))");

			// The id advances only when the description parses; on failure an empty string is
			// returned and the same id is reused.
			m_sketchNum++;
			return result.toString();
		}
		catch(BadSketchDescriptionException e)
		{
			LOG.error("Error parsing sketch description: " + e.toString());
		}
		// Reached only after a parse failure, so the result holds whatever was appended before the
		// exception, here an empty command.
		return result.toString();
	}

	/**
	 * Create a String command for inserting a speech fact.
	 * 
	 * @param totalStart Start time in seconds.
	 * @param totalEnd End time in seconds.
	 * @param text Text of the speech.
	 * @return A command String to assert a speech fact.
	 */
	private String createSpeechString(int totalStart, int totalEnd, String text)
	{
		StringBuffer result = new StringBuffer();

		// construct the speech item string
		result.append("(assert (speech ");
		result.append("(text \"" + escapeJess(text) + "\") ");
		result.append("(startTime " + totalStart + ") ");
		result.append("(endTime " + totalEnd + ") ");
		result.append("(idNum " + m_speechNum + ") ");
		result.append("))");

		// Speech ids count separately from sketch ids and both restart at 0 for each data file.
		m_speechNum++;
		return result.toString();
	}

	/**
	 * Escapes backslashes and double quotes for use inside a Jess string.
	 */
	private String escapeJess(String text)
	{
		return text.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	/**
	 * Parses the sketch description.
	 *
	 * @param text The sketch description, enclosed in brackets.
	 * @throws BadSketchDescriptionException
	 */
	private void parseSketchType(String text, StringBuffer objType, StringBuffer objID, StringBuffer actionType)
    	throws BadSketchDescriptionException
	{
		final int colon = ':';
		final int space = ' ';

		int beginIndex = 0;
		int endIndex = 0;

		/** parse the text inside the brackets:
		 * objType:objID:actionType
		 * the action type ends at the first following space
		 */
		
		if(text.startsWith("[") && text.endsWith("]"))
		{
			beginIndex = 1;
			endIndex = text.indexOf(colon, beginIndex);
			if(endIndex == -1)
				throw new BadSketchDescriptionException("Error when looking for objType" + "\"" + text + "\"");
			objType.append(text.substring(beginIndex, endIndex));

			beginIndex = endIndex + 1;
			endIndex = text.indexOf(colon, beginIndex);
			if(endIndex == -1)
				throw new BadSketchDescriptionException("Error when looking for objID");
			objID.append(text.substring(beginIndex, endIndex));

			beginIndex = endIndex + 1;
			// The action type must be followed by a space; "[a:b:c]" with no space throws even
			// though the brackets are valid.
			endIndex = text.indexOf(space, beginIndex);
			if(endIndex == -1)
				throw new BadSketchDescriptionException("Error when looking for actionType");
			actionType.append(text.substring(beginIndex, endIndex));
		}
		else
		{
			throw new BadSketchDescriptionException("Does not start or end with brackets");
		}
	}
}
