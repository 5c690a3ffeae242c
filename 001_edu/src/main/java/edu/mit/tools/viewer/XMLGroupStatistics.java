package edu.mit.tools.viewer;

import edu.mit.sketch.language.shapes.MultimodalAction;
import edu.mit.sketch.language.shapes.Stroke;
import edu.mit.sketch.language.speech.Word;
import edu.mit.sketch.toolkit.MultimodalActionHistory;
import edu.mit.sketch.viewer.SketchViewerFactory;
import edu.mit.util.FileTypeFilter;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.UUID;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class XMLGroupStatistics extends JFrame
{
	public enum Overlap
	{
		//  named after the location of the sketch event in the conversation
		//  speech starts first and ends at the same time
		SPEECH_FIRST_END_SAME,
		//  speech starts first and ends last 
		SPEECH_FIRST_SPEECH_LAST,
		//  speech starts first and sketch finishes last
		SPEECH_FIRST_SKETCH_LAST,
		//  sketch starts first and ends at the same time
		SKETCH_FIRST_END_SAME,
		//  sketch starts first and finishes last
		SKETCH_FIRST_SKETCH_LAST,
		//  sketch starts first and speech continues past it
		SKETCH_FIRST_SPEECH_LAST,
		//  speech and sketch events start at the same time end at the same time
		START_SAME_END_SAME,
		//  speech and sketch events start at the same time and sketch completes last
		START_SAME_SKETCH_LAST,
		//  speech and sketch events start at the same time and speech completes last
		START_SAME_SPEECH_LAST;
	}
	
	/**
	 * Inclusive tolerance in milliseconds used by Group.computeStats; start or end differences
	 * whose absolute value is at most this count as simultaneous.
	 */
	private final int SIMULTANEOUS_THRESHOLD = 50; // mills - cutoff for determining if match speech and sketch event are the same or first differs

	private File m_lastFile = null;
	private DefaultListModel m_fileGroupModel = new DefaultListModel();
	private JList m_fileGroupList = new JList(m_fileGroupModel);
	private JTextArea m_results = new JTextArea();
	JCheckBox m_excelOut = new JCheckBox("output in excel format"); // force all output to be in excel format
	
	/**
	 * Cache of loaded histories keyed by the "file" attribute string, so several components that
	 * name one history file load it once. It is cleared at the end of each loadFile call, so it
	 * never spans two group files.
	 */
	private Hashtable<String, MultimodalActionHistory> m_fileToHistoryHash = new Hashtable<String, MultimodalActionHistory>();
	
	
	// constructor
	public XMLGroupStatistics()
	{
		setTitle("XML Group File Statistics Analyzer");
		
		JPanel listPanel = new JPanel();
		m_fileGroupList.setCellRenderer(new MyListCellRenderer());
		m_fileGroupList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		m_fileGroupList.setVisibleRowCount(25);
		JScrollPane scrollList = new JScrollPane(m_fileGroupList);
		listPanel.add(scrollList);
		
		JButton loadButton = new JButton("Load File(s)");
		loadButton.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e)
			{
				File[] files = promptOpenFile();
				loadGroupFiles(files);
			}
		});
		JButton groupFileButton = new JButton("Group File(s)");
		groupFileButton.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Only StatGroupListElement selections are grouped; a cancelled or empty name adds
				// nothing.
				Object[] objs = m_fileGroupList.getSelectedValues();
				
				ArrayList<StatGroupListElement> filesToGroup = new ArrayList<StatGroupListElement>();
				for(Object object : objs)
				{
					if(object instanceof StatGroupListElement)
					{
						filesToGroup.add((StatGroupListElement)object);
					}
				}
				if(filesToGroup.size() > 0)
				{
					// prompt for a group name
					String groupName = JOptionPane.showInputDialog("Please input a name for the group");
					if(groupName != null && groupName.length() > 0)
					{
						groupFiles(groupName, filesToGroup);
					}
				}
			}
		});
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(loadButton);
		buttonPanel.add(groupFileButton);
		buttonPanel.add(m_excelOut);
		
		JPanel resultPanel = new JPanel();
		m_results.setColumns(40);
		m_results.setRows(40);
		JScrollPane textScroll = new JScrollPane(m_results);
		resultPanel.add(textScroll);
		
		setLayout(new FlowLayout());
		add(listPanel);
		add(buttonPanel);
		add(resultPanel);
		pack();
		setVisible(true);
	}
	
	//  group the specified files into a new group and add to the list
	private void groupFiles(String groupName, ArrayList<StatGroupListElement> filesToGroup)
	{
		GroupStats mergedStats = getMergedGroupStats(filesToGroup);
		mergedStats.setName(groupName);
		StatGroupListElement group = new StatGroupListElement(groupName, mergedStats);
		// The new group is appended alongside its sources, so it can be selected and grouped
		// again; its file count is the sum of its sources' counts.
		m_fileGroupModel.addElement(group);
	}
	
	//  return a new GroupStats that is the result of mering all the input stats
	private GroupStats getMergedGroupStats(ArrayList<StatGroupListElement> filesToGroup)
	{
		// A fresh container is created each time so that merging never adds into one of the
		// selected groups' lists. The merged lists still share the same Group objects with the
		// originals.
		GroupStats mergedStats = new GroupStats("merged");
		for(StatGroupListElement element : filesToGroup)
		{
			GroupStats stats = element.getStats();
			mergedStats.merge(stats);
		}
		
		return mergedStats;
	}
	
	//  returns the last place a file was loaded from or the current
	//  working directory if no file has yet been loaded
	private File getLastFile()
	{
		if(m_lastFile == null)
			return new File(".");

		return m_lastFile;
	}

	//  prompt user to select xml file(s)
	public File[] promptOpenFile()
	{
		JFileChooser fc = new JFileChooser(getLastFile());
		fc.addChoosableFileFilter(new FileTypeFilter("xml","xml - Sketch Data Files"));
		fc.setMultiSelectionEnabled(true);
		// Returns null on cancel or error, and loadGroupFiles treats null as nothing to load.
		int returnVal = fc.showOpenDialog(null);
		if (returnVal == JFileChooser.APPROVE_OPTION)
		{
			File[] files = fc.getSelectedFiles();
			return files;
		}
		else
			return null;
	}

	//  load the history object from the specified file
	private MultimodalActionHistory loadHistory(File file)
	{
		// The loaded history is returned only on success; on IOException null is returned and the
		// caller must handle it.
		MultimodalActionHistory history = new MultimodalActionHistory();
		history.setMultimodalActionFactory(new SketchViewerFactory(true));

		try
		{
			history.loadFile(file);
			return history;
		}
		catch(IOException ex)
		{
			System.err.println("IOException opening file " + file.getName());
		}

		return null;
	}
	
	//  load the specified files into the file list
	public void loadGroupFiles(File[] files)
	{
		// nothing to load if the file dialog was cancelled
		if(files == null)
			return;
		
		for(File f: files)
		{
			loadGroupFile(f);
		}
	}
	
	//  load the specified group file information into a new group and add to the list
	public void loadGroupFile(File file)
	{
		// parse the xml
		try
		{
			// This sets a process-wide system property, which affects every later
			// DocumentBuilderFactory.newInstance call in this JVM and requires the Xerces
			// implementation to be on the classpath.
			System.setProperty("javax.xml.parsers.DocumentBuilderFactory","org.apache.xerces.jaxp.DocumentBuilderFactoryImpl");
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// do not resolve external entities or DTDs
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			dbf.setExpandEntityReferences(false);
			dbf.setIgnoringElementContentWhitespace(true);
			dbf.setValidating(false);
			dbf.setNamespaceAware(true);
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(file);
			NodeList nodes = doc.getChildNodes();
			Element groups = null;
			// Only the document's top-level children are searched; if several match, the last
			// groups element found is used.
			for(int i = 0; i < nodes.getLength(); ++i)
			{
				Node n = nodes.item(i);
				if(n instanceof Element)
				{
					Element e = (Element)n;
					if("groups".equals(e.getTagName()))
					{
						groups = e;
					}
				}
			}
			
			// if the root element is not found, exit
			if(groups == null)
			{
				System.err.println("error first item should be groups");
				return;
			}
			// elements are found and loaded
			GroupStats stats = loadFile(file, groups);
			// The file name alone is the display name, so two files with the same name in
			// different directories appear identical in the list.
			StatGroupListElement le = new StatGroupListElement(file.getName(), stats);
			m_fileGroupModel.addElement(le);
			// Updated only after a successful load, so the chooser reopens at the last good file.
			m_lastFile = file;
		}
		catch (ParserConfigurationException e)
		{
			e.printStackTrace();
		}
		catch (SAXException saxException)
		{
			saxException.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	//  parse the loaded file nodes and return the match and pair groups as stats
	private GroupStats loadFile(File file, Element groups)
	{
		ArrayList<Group> matches = new ArrayList<Group>();
		ArrayList<Group> pairs = new ArrayList<Group>();
		
		NodeList groupings = groups.getChildNodes();
		
		for(int i = 0; i < groupings.getLength(); ++i)
		{
			Node n = groupings.item(i);
			if(n instanceof Element)
			{
				Element e = (Element)n;
				String tag = e.getTagName();
				
				//  this grouping is either match or pair
				ArrayList<Stroke> strokes = new ArrayList<Stroke>();
				ArrayList<Word> words = new ArrayList<Word>();
				NodeList components = e.getChildNodes();
				for(int k = 0; k < components.getLength(); ++k)
				{
					Node childNode = components.item(k);
					if(childNode instanceof Element)
					{
						Element component = (Element)childNode;
						String compId = component.getAttribute("id");
						String compFile = component.getAttribute("file");
						String componentTag = component.getTagName();
						if(compId.length() > 0)
						{
							// UUID.fromString throws IllegalArgumentException on a malformed id;
							// this method does not catch it, so the whole load fails.
							UUID actionId = UUID.fromString(compId);
							MultimodalActionHistory history = getHistory(compFile);
							if(history == null)
							{
								System.err.println("could not find file needed for loading "+compFile);
								// Skips only this component; the group is still built from
								// whatever components were found.
								continue;
							}
							// Casts assume the history entry has the type that the tag names; a
							// mismatch throws ClassCastException, and a missing id adds whatever
							// get returns to the list.
							MultimodalAction action = history.get(actionId);
							if(componentTag.equals("stroke"))
								strokes.add((Stroke)action);
							else if(componentTag.equals("word"))
								words.add((Word)action);
						}
					}
				}
				
				Group g = new Group(strokes, words);
				// Tags other than match or pair still build a Group but discard it.
				if(tag.equals("match"))
					matches.add(g);
				else if(tag.equals("pair"))
					pairs.add(g);
				
			}
		}
	
		// processing is complete return the file contents
		m_fileToHistoryHash.clear();
		return new GroupStats(file.getName(), file, matches, pairs);
	}
	
	//  return the history file for the specified filename
	private MultimodalActionHistory getHistory(String filename)
	{
		MultimodalActionHistory history = m_fileToHistoryHash.get(filename);
		if(history != null)
			return history;
		
		File f = new File(filename);
		history = loadHistory(f);
		if(history != null)
		{
			m_fileToHistoryHash.put(filename,history);
			return history;
		}
		
		return null;
	}
	
	//  returns the number of groups in the list that have the specified type of overlap
	private int getOverlapTypeCount(ArrayList<Group> groups, Overlap type)
	{
		int count = 0;
		for(Group group : groups)
		{
			if(group.getOverlapType() == type)
				count++;
		}
		
		return count;
	}
	//  group class 
	public class Group
	{
		ArrayList<Stroke> m_strokes;
		ArrayList<Word> m_words;
		//  time between strokes.getStartTime() and  words.getStartTime() in milliseconds
		int m_millisStrokesStartsFirst;
		//  time between the strokes' end time and words.getEndTime() in milliseconds
		int m_millisStrokesEndFirst;
		Overlap m_overlap;
		
		/**
		 * Stores the given lists without copying them and derives the overlap timing once; later
		 * changes to the lists do not update the computed statistics.
		 */
		public Group(ArrayList<Stroke> strokes, ArrayList<Word> words)
		{
			m_strokes = strokes;
			m_words = words;
			
			// compute the stats
			long strokeStart = -1;
			long strokeEnd = -1;
			long wordStart = -1;
			long wordEnd = -1;
			// compute the start and end times
			for(Stroke s: m_strokes)
			{
				// start time
				if(strokeStart == -1 || s.getStartTime() < strokeStart)
					strokeStart = s.getStartTime();
				// end time
				if(strokeEnd == -1 || s.getTime() > strokeEnd)
					strokeEnd = s.getTime();
			}
			for(Word word: words)
			{
				// start time
				if(wordStart == -1 || word.getStartTime() < wordStart)
					wordStart = word.getStartTime();
				// end time
				if(wordEnd == -1 || word.getEndTime() > wordEnd)
					wordEnd = word.getEndTime();
			}
			
			computeStats(strokeStart, strokeEnd, wordStart, wordEnd);
		}
		
		//  compute the stats using the specified times
		private void computeStats(long strokeStart, long strokeEnd, long wordStart, long wordEnd)
		{
			// time between strokes.getStartTime() and words.getStartTime() in milliseconds
			m_millisStrokesStartsFirst = (int)(wordStart - strokeStart);
			// Both differences are word minus stroke, so negative means the sketch came earlier
			// and positive means the speech came earlier, e.g. strokes 1000..1800 and words
			// 900..2000 give -100 and 200. A group with no strokes or no words leaves its times at
			// -1, so the differences are computed against -1 and are not meaningful.
			m_millisStrokesEndFirst = (int)(wordEnd - strokeEnd);
			
			//  determine overlap type
			if(Math.abs(m_millisStrokesStartsFirst) <= SIMULTANEOUS_THRESHOLD)
			{
				if(Math.abs(m_millisStrokesEndFirst) <= SIMULTANEOUS_THRESHOLD)
				{
					m_overlap = Overlap.START_SAME_END_SAME;
				}
				else if(m_millisStrokesEndFirst > 0)
				{
					m_overlap = Overlap.START_SAME_SPEECH_LAST;
				}
				else
				{
					m_overlap = Overlap.START_SAME_SKETCH_LAST;
				}
			}
			else if(m_millisStrokesStartsFirst < 0)
			{
				if(Math.abs(m_millisStrokesEndFirst) <= SIMULTANEOUS_THRESHOLD)
				{
					m_overlap = Overlap.SPEECH_FIRST_END_SAME;
				}
				else if(m_millisStrokesEndFirst > 0)
				{
					m_overlap = Overlap.SPEECH_FIRST_SPEECH_LAST;
				}
				else
				{
					m_overlap = Overlap.SPEECH_FIRST_SKETCH_LAST;
				}
			}
			else
			{
				if(Math.abs(m_millisStrokesEndFirst) <= SIMULTANEOUS_THRESHOLD)
				{
					m_overlap = Overlap.SKETCH_FIRST_END_SAME;
				}
				else if(m_millisStrokesEndFirst > 0)
				{
					m_overlap = Overlap.SKETCH_FIRST_SPEECH_LAST;
				}
				else
				{
					m_overlap = Overlap.SKETCH_FIRST_SKETCH_LAST;
				}
			}
		}
		
		public ArrayList<Stroke> getStrokes()
		{
			return m_strokes;
		}
		public ArrayList<Word> getWords()
		{
			return m_words;
		}
		public int getStrokeStartFirstInMillis()
		{
			return m_millisStrokesStartsFirst;
		}
		public int getStrokeEndFirstInMillis()
		{
			return m_millisStrokesEndFirst;
		}
		public Overlap getOverlapType()
		{
			return m_overlap;
		}
		
		public String toString()
		{
			String strokes = "";
			String words = "";
			for(Stroke stroke: m_strokes)
			{
				if(strokes.length() > 0)
					strokes += ",";
				strokes += stroke.getName();
			}
			
			for(Word word: m_words)
			{
				if(words.length() > 0)
					words += ",";
				words += word.getWord();
			}
			
			return strokes + ": " + words+"\n";
		}
	}
	
	//  the custom list element that will contain the action list
	public class StatGroupListElement extends Component
	{
		private String m_displayName;
		private GroupStats m_stats; // group stats as described by this file/s
		
		public StatGroupListElement(String displayName, GroupStats stats)
		{
			m_displayName = displayName;
			m_stats = stats;
		}
		
		public GroupStats getStats()
		{
			return m_stats;
		}
		
		public String toString()
		{
			return m_displayName;
		}
	}
	
	// create the custom list cell renderer for the StatGroupListElement
	class MyListCellRenderer extends JLabel implements ListCellRenderer
	{
		/**
		 * Swing calls this for every cell on each repaint, so the results text is rebuilt and any
		 * merge is recomputed that many times for each repaint of the list.
		 */
		public Component getListCellRendererComponent(JList list, Object value, // value to display
													int index, // cell index
													boolean isSelected, // is the cell selected
													boolean cellHasFocus) // the list and the cell have the focus
		{
			String s = value.toString();
			setText(s);
			if(isSelected)
			{
				setBackground(list.getSelectionBackground());
				setForeground(list.getSelectionForeground());
			}
			else
			{
				setBackground(list.getBackground());
				setForeground(list.getForeground());
			}
			
			// update the stats display based on which files are selected
			Object[] objs = m_fileGroupList.getSelectedValues();
			
			ArrayList<StatGroupListElement> sgle = new ArrayList<StatGroupListElement>();
			for(Object object : objs)
			{
				if(object instanceof StatGroupListElement)
				{
					sgle.add((StatGroupListElement)object);
				}
			}
			
			updateStatsDisplay(sgle);
			
			setEnabled(list.isEnabled());
			setFont(list.getFont());
			setOpaque(true);
			return this;
		}
	}
	
	//  update the stats display
	private void updateStatsDisplay(ArrayList<StatGroupListElement> sgle)
	{
		// With nothing selected, the previous text is left in place.
		if(sgle.size() > 0)
		{
			if(sgle.size() == 1)
			{
				if(m_excelOut.isSelected())
					m_results.setText(getExcelStatsText(sgle.get(0).getStats()));
				else
					m_results.setText(getStatsText(sgle.get(0).getStats()));
			}
			else
			{
				// A new GroupStats is merged for every display update; the selected elements' own
				// lists are only read, never changed.
				GroupStats merged = getMergedGroupStats(sgle);
				if(m_excelOut.isSelected())
					m_results.setText(getExcelStatsText(merged));
				else
					m_results.setText(getStatsText(merged));
			}
			// Scrolls the results back to the top after each replacement.
			m_results.setCaretPosition(0);
		}
	}
	
	//  return the statistics results in text format
	private String getStatsText(GroupStats stats)
	{
		String str = "";
		
		str += "Stats:\n";
		str += "name: " + stats.getName()+ "     contains "+stats.getNumContainedFiles()+" files.\n";
		str += "number of matches: " + stats.getMatches().size()+ "      number of pairs: " + stats.getPairs().size() + "\n";
		str += "matches:\n";
		for(Group g : stats.getMatches())
		{
			str += " strokes start first by: "+ g.getStrokeStartFirstInMillis()+"     strokes end first by: "+ g.getStrokeEndFirstInMillis()+"\n";
		}
		
		str += "\n";
		str += "pairs:\n";
		for(Group g : stats.getPairs())
		{
			str += " strokes start first by: "+ g.getStrokeStartFirstInMillis()+"     strokes end first by: "+ g.getStrokeEndFirstInMillis()+"\n";
		}
		
		str += "\n";
		str += "match temporal overlap patterns:";
		// The heading has no newline, so the first overlap count shares a line with it; the Excel
		// version adds one.
		for(Overlap type: Overlap.values())
		{
			int count = getOverlapTypeCount(stats.getMatches(), type);
			str += " "+type +":   "+count+"\n";
		}
		
		str += "\n";
		str += "pair temporal overlap patterns:";
		for(Overlap type: Overlap.values())
		{
			int count = getOverlapTypeCount(stats.getPairs(), type);
			str += " "+type +":   "+count+"\n";
		}
		
		return str;
	}
	
	//  return the stats formated for excel
	private String getExcelStatsText(GroupStats stats)
	{
		String str = "";
		
		str += "name: " + stats.getName()+ ","+"files: "+stats.getNumContainedFiles()+"\n";
		str += "matches:\n";
		str += "Strokes start first mills,Strokes end first mills\n";
		for(Group g : stats.getMatches())
		{
			str += g.getStrokeStartFirstInMillis()+","+ g.getStrokeEndFirstInMillis()+"\n";
		}
		
		str += "\n";
		str += "pairs:\n";
		str += "Strokes start first mills,Strokes end first mills\n";
		for(Group g : stats.getPairs())
		{
			str += g.getStrokeStartFirstInMillis()+","+ g.getStrokeEndFirstInMillis()+"\n";
		}
		
		str += "\n";
		str += "match temporal overlap patterns:\n";
		for(Overlap type: Overlap.values())
		{
			int count = getOverlapTypeCount(stats.getMatches(), type);
			str += ""+type +","+count+"\n";
		}
		
		str += "\n";
		str += "pair temporal overlap patterns:\n";
		for(Overlap type: Overlap.values())
		{
			int count = getOverlapTypeCount(stats.getPairs(), type);
			str += ""+type +","+count+"\n";
		}
		
		return str;
	}
	
	//  match and pair groups loaded from one or more files
	public class GroupStats
	{
		private String m_name = "";
		/**
		 * A merged stats object starts at zero and accumulates its sources' counts; a single-file
		 * stats object counts one.
		 */
		private int m_numContainedFiles = 0;
		private File m_file = null; // file if not merged
 		private ArrayList<Group> m_matches = new ArrayList<Group>();
		private ArrayList<Group> m_pairs = new ArrayList<Group>();
		
		public GroupStats(String name, File file, ArrayList<Group> matches, ArrayList<Group> pairs)
		{
			m_name = name;
			m_file = file;
			m_matches = matches;
			m_pairs = pairs;
			m_numContainedFiles = 1;
		}
		
		public GroupStats(String name)
		{
			m_name = name;
		}
		
		public int getNumContainedFiles()
		{
			return m_numContainedFiles;
		}
		
		public void setName(String name)
		{
			m_name = name;
		}
		
		public String getName()
		{
			return m_name;
		}
		
		public File getFile()
		{
			return m_file;
		}
		
		public ArrayList<Group> getMatches()
		{
			return m_matches;
		}
		
		public ArrayList<Group> getPairs()
		{
			return m_pairs;
		}
		
		// merge the input stats into the current stats
		public void merge(GroupStats stats)
		{
			// increase the contained files by input stats contained file total
			m_numContainedFiles += stats.getNumContainedFiles();
			// A merged result no longer corresponds to a single file.
			m_file = null;
			// Appends rather than copies, so this object's lists must not be the same list objects
			// as the input's. A GroupStats built with the four-argument constructor holds the
			// caller's lists directly, which makes merging into it alter those lists.
			m_matches.addAll(stats.getMatches());
			m_pairs.addAll(stats.getPairs());
		}
	}
	
	public static void main(String[] args)
	{
		new XMLGroupStatistics();
	}
}
