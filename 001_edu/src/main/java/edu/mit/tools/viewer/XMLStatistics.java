/*
 * Loads sketch session XML files in a Swing window and counts, for each author, strokes, erase
 * strokes, silences and spoken words, with a count for each distinct word. The user can also merge
 * selected list entries into a named group. The Load button runs promptOpenFile, then loadFiles,
 * then loadFile, which builds a MultimodalActionHistory; the Stats constructor walks its actions
 * through addAction into one AuthorStats per author nickname. The Group button passes the selected
 * entries to groupFiles, which folds them into a new Stats with merge. The report text area is not
 * filled by a selection listener: the cell renderer rewrites it whenever it paints the row at the
 * lowest selected index.
 */
package edu.mit.tools.viewer;

import edu.mit.sketch.language.shapes.MultimodalAction;
import edu.mit.sketch.language.shapes.Stroke;
import edu.mit.sketch.language.speech.Silence;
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
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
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

public class XMLStatistics extends JFrame {

  /**
   * Last file that loaded without an IOException, used as the start directory for the next
   * chooser; it stays null until the first such load.
   */
  private File m_lastFile = null;
  /**
   * Holds StatListElement entries for both single files and groups, in the order they were added.
   * Grouping appends a new entry and keeps the originals, so an entry can belong to several
   * groups.
   */
  private DefaultListModel m_fileGroupModel = new DefaultListModel();
  private JList m_fileGroupList = new JList(m_fileGroupModel);
  /**
   * Written by MyListCellRenderer during painting, not by any listener.
   */
  private JTextArea m_results = new JTextArea();

  public XMLStatistics() {
    setTitle("XML File Statistics Analyzer");

    JPanel panel1 = new JPanel();
    // The custom renderer is required because it also refreshes m_results as a side effect of
    // drawing the selected row.
    m_fileGroupList.setCellRenderer(new MyListCellRenderer());
    // Several disjoint ranges can be selected so that any set of entries can be grouped.
    m_fileGroupList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    m_fileGroupList.setVisibleRowCount(25);
    JScrollPane scrollList = new JScrollPane(m_fileGroupList);
    panel1.add(scrollList);

    JButton loadButton = new JButton("Load File(s)");
    loadButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        File[] files = promptOpenFile();
        loadFiles(files);
      }
    });

    JButton groupFileButton = new JButton("Group File(s)");
    groupFileButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The selected values come back in list index order, and that is the order in which
        // groupFiles merges them.
        Object[] objs = m_fileGroupList.getSelectedValues();
        ArrayList<StatListElement> filesToGroup = new ArrayList<StatListElement>();
        for (Object object : objs)
          if (object instanceof StatListElement)
            filesToGroup.add((StatListElement) object);
        // With nothing selected, no dialogs are shown.
        if (filesToGroup.size() <= 0)
          return;
        // get the group name
        String groupName = JOptionPane.showInputDialog("Please input a name for the group");
        // if they don't put a group name, return
        if (groupName == null || groupName.length() <= 0)
          return;

        // choose the duration
        Object[] options = { "Overall duration", "Sum durations" };
        // The dialog returns 0 for the first option, 1 for the second, or -1 if it is closed.
        // YES_OPTION is 0, so only "Overall duration" passes true; closing the dialog falls
        // through to summing the durations.
        int durationChoice = JOptionPane.showOptionDialog(null, "Would you like the duration of the new group to "
            + "be the overall duration or the sum of the exisiting durations?", "Merged Duration for " + groupName,
            JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
        groupFiles(groupName, filesToGroup, (durationChoice == JOptionPane.YES_OPTION));
      }
    });
    panel1.add(loadButton);
    panel1.add(groupFileButton);

    JPanel panel2 = new JPanel();
    m_results.setColumns(40);
    m_results.setRows(40);
    JScrollPane textScroll = new JScrollPane(m_results);
    panel2.add(textScroll);

    this.setLayout(new FlowLayout());

    this.add(panel1);
    this.add(panel2);
    // pack sizes the frame to its components' preferred sizes and must run before setVisible.
    this.pack();

    this.setVisible(true);

  }

  /**
   * Files is null when the chooser is cancelled. A file whose load fails is skipped and the
   * remaining files are still added. Each entry is labelled with the bare file name, while its
   * Stats name is the canonical path.
   */
  private void loadFiles(File[] files) {
    if (files != null) {
      for (File file : files) {
        Stats fileStats = loadFile(file);
        if (fileStats == null)
          continue;
        StatListElement fileElement = new StatListElement(file.getName(), fileStats);
        m_fileGroupModel.addElement(fileElement);
      }
    }
  }

  /**
   * Starts from an empty Stats (times -1, duration 0, no files) and merges each selected entry in
   * turn. Grouping two single files gives a file count of 2; grouping that group with a third file
   * gives 3.
   */
  private void groupFiles(String groupName, ArrayList<StatListElement> filesToGroup, boolean overallDuration) {
    Stats mergedStats = new Stats(groupName);
    for (StatListElement element : filesToGroup) {
      Stats stats = element.getStats();
      mergedStats.merge(stats, overallDuration);
    }
    StatListElement group = new StatListElement(groupName, mergedStats);
    m_fileGroupModel.addElement(group);
  }

  /**
   * A list row that pairs a display label with its Stats. toString supplies the label that the
   * renderer draws.
   */
  public class StatListElement extends Component {
    private String m_displayName;
    private Stats m_stats;

    public StatListElement(String displayName, Stats stats) {
      m_displayName = displayName;
      m_stats = stats;
    }

    public Stats getStats() {
      return m_stats;
    }

    @Override
    public String toString() {
      return m_displayName;
    }
  }

  class MyListCellRenderer extends JLabel implements ListCellRenderer {
    // This is the only method defined by ListCellRenderer.
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
        boolean cellHasFocus) {
      String s = value.toString();
      setText(s);
      if (isSelected) {
        setBackground(list.getSelectionBackground());
        setForeground(list.getSelectionForeground());
      } else {
        setBackground(list.getBackground());
        setForeground(list.getForeground());
      }

      // getMinSelectionIndex is -1 when nothing is selected, so then no row matches. The cast
      // holds because loadFiles and groupFiles add only StatListElement objects to the model.
      if (list.getMinSelectionIndex() == index) {
        StatListElement element = (StatListElement) value;
        m_results.setText(getStatsText(element.getStats()));
        m_results.setCaretPosition(0);
      }

      setEnabled(list.isEnabled());
      setFont(list.getFont());
      setOpaque(true);
      return this;
    }
  }

  /**
   * Authors appear in Hashtable key order, which has no defined sort. Each author's words are
   * listed by descending count, as getSortedWordCounts returns them.
   */
  private String getStatsText(Stats stats) {
    String str = "";
    str += "Stats:\n";
    str += "name: " + stats.getName() + "     contains " + stats.getNumContainedFiles() + " files.\n";
    str += "start: " + stats.getStartTimeMillis() + "    end: " + stats.getEndTimeMillis() + "    duration: "
        + stats.getDurationStr() + "\n";
    Enumeration<String> authors = stats.getAuthors();
    while (authors.hasMoreElements()) {
      String author = authors.nextElement();
      // The name comes from getAuthors, so the key already exists and this lookup never inserts a
      // new entry.
      AuthorStats as = stats.getAuthorStats(author);
      str += "author: " + author + "\n";
      str += " strokes: " + as.getNumStrokes() + "     erase strokes : " + as.getNumEraseStrokes() + "\n";
      str += " silence: " + as.getNumSilence() + "\n";
      str += " total words: " + as.getNumberOfTotalWords() + "     different words: "
          + as.getNumberOfDifferentWords() + "\n";
      str += " words and counts:\n";
      for (WordCount wc : as.getSortedWordCounts()) {
        str += " " + wc.getWord() + ":  " + wc.getCount() + "\n";
      }
      str += "\n";
    }
    return str;
  }

  private File getLastFile() {
    // "." is the process working directory, used before any file has loaded.
    if (m_lastFile == null) return new File(".");
    return m_lastFile;
  }

  /**
   * Returns null if the dialog is cancelled or closed without approval; loadFiles treats null as
   * nothing to load.
   */
  public File[] promptOpenFile() {
    JFileChooser fc = new JFileChooser(getLastFile());
    fc.addChoosableFileFilter(new FileTypeFilter("xml", "xml - Sketch Data Files"));
    fc.setMultiSelectionEnabled(true);
    int returnVal = fc.showOpenDialog(null);
    if (returnVal == JFileChooser.APPROVE_OPTION) {
      File[] files = fc.getSelectedFiles();
      return files;
    }
    return null;
  }

  /**
   * Returns null when history.loadFile throws IOException. In that case the error is printed and
   * m_lastFile keeps its earlier value.
   */
  private Stats loadFile(File file) {
    MultimodalActionHistory history = new MultimodalActionHistory();
    history.setMultimodalActionFactory(new SketchViewerFactory(true));

    try {
      history.loadFile(file);
      // The canonical path becomes the Stats name, shown on the report's "name:" line.
      Stats stats = calculateStatistics(history, file.getCanonicalPath());
      m_lastFile = file;
      return stats;

    } catch (IOException ex) {
      System.err.println("IOException opening file " + file.getName());
    }
    return null;
  }

  private Stats calculateStatistics(MultimodalActionHistory history, String name) {
    Stats historyStats = new Stats(history, name);
    return historyStats;
  }

  /**
   * Totals for one file or a merged group. A start or end time of -1 means the time is not set.
   */
  public class Stats {
    private long m_startTimeMillis = -1;
    private long m_endTimeMillis = -1;
    private long m_duration = 0;
    private String m_name = "";
    private int m_numContainedFiles = 0;
    private Hashtable<String, AuthorStats> m_authorStats = new Hashtable<String, AuthorStats>();

    /**
     * Per-file constructor: it takes the history's times, sets duration to end minus start, counts
     * itself as one file, and tallies every action.
     */
    public Stats(MultimodalActionHistory history, String name) {
      setTimes(history.getStartTime(), history.getEndTime());
      setDuration(getEndTimeMillis() - getStartTimeMillis());
      m_name = name;
      m_numContainedFiles = 1;
      for (MultimodalAction action : history.getActions())
        addAction(history, action);
    }

    /**
     * Empty accumulator for groupFiles, meant to be filled by merge calls.
     */
    public Stats(String name) {
      m_name = name;
    }

    /**
     * For A spanning 1000 to 5000 and B spanning 8000 to 9000, merged into an empty group: overall
     * gives start 1000, end 9000 and duration 8000, while summing gives 0 + 4000 + 1000 = 5000.
     * Overall duration is recomputed after each merge from the widened span.
     */
    public void merge(Stats statsToMerge, boolean overallDuration) {
      updateStartTime(statsToMerge.getStartTimeMillis());
      updateEndTime(statsToMerge.getEndTimeMillis());
      if (overallDuration)
        setDuration(getEndTimeMillis() - getStartTimeMillis());
      else
        setDuration(statsToMerge.getDuration() + getDuration());
      m_numContainedFiles += statsToMerge.getNumContainedFiles();

      Enumeration<String> authors = statsToMerge.getAuthors();
      while (authors.hasMoreElements()) {
        String author = authors.nextElement();
        AuthorStats as = statsToMerge.getAuthorStats(author);
        // AuthorStats.merge returns a new object, so put replaces the entry. The source Stats'
        // AuthorStats objects are never stored in the group or changed.
        if (m_authorStats.containsKey(author)) {
          AuthorStats oldStats = m_authorStats.get(author);
          AuthorStats newStats = oldStats.merge(as);
          m_authorStats.put(author, newStats);
        } else {
          AuthorStats newStats = new AuthorStats().merge(as);
          m_authorStats.put(author, newStats);
        }
      }
    }

    public void setTimes(long startTimeMillis, long endTimeMillis) {
      m_startTimeMillis = startTimeMillis;
      m_endTimeMillis = endTimeMillis;
    }

    public void updateStartTime(long startTimeMillis) {
      // An unset incoming time is ignored. The first set time replaces -1, and later times only
      // widen the range.
      if (startTimeMillis == -1) return;
      if (m_startTimeMillis == -1 || startTimeMillis < getStartTimeMillis()) m_startTimeMillis = startTimeMillis;
    }

    public void updateEndTime(long endTimeMillis) {
      if (endTimeMillis == -1) return;
      if (m_endTimeMillis == -1 || endTimeMillis > getEndTimeMillis()) m_endTimeMillis = endTimeMillis;
    }

    public long getStartTimeMillis() {
      return m_startTimeMillis;
    }

    public long getEndTimeMillis() {
      return m_endTimeMillis;
    }

    public void setDuration(long duration) {
      m_duration = duration;
    }

    public long getDuration() {
      return m_duration;
    }

    /**
     * For 125034 ms this gives "2:05.034". Minutes do not roll over into hours, so 3725000 ms gives
     * "62:05.000".
     */
    public String getDurationStr() {
      int millis = (int) (m_duration % 1000);
      int seconds = (int) ((m_duration / 1000) % 60);
      int minutes = (int) ((m_duration / (1000 * 60)));
      // Milliseconds are padded to three digits and seconds to two, so 7 ms shows as "007".
      return minutes + ":" + (seconds < 10 ? "0" : "") + seconds + "." + (millis < 100 ? "0" : "") + (millis < 10 ? "0" : "") + millis;
    }

    public int getNumContainedFiles() {
      return m_numContainedFiles;
    }

    public String getName() {
      return m_name;
    }

    /**
     * On a miss, this creates and stores a zeroed AuthorStats, so a lookup also registers the
     * author. addAction relies on this to start counts for new authors.
     */
    private AuthorStats getAuthorStats(String author) {
      if (m_authorStats.containsKey(author))
        return m_authorStats.get(author);
      else {
        AuthorStats as = new AuthorStats();
        m_authorStats.put(author, as);
        return as;
      }
    }

    public Enumeration<String> getAuthors() {
      return m_authorStats.keys();
    }

    /**
     * Only Stroke and Word actions are counted; other actions are skipped. Each action's "author"
     * id is mapped to a nickname through the sketcher index, so ids that share a nickname are
     * counted together.
     */
    public void addAction(MultimodalActionHistory history, MultimodalAction action) {
      if (action instanceof Stroke) {
        Stroke s = (Stroke) action;
        String authorId = s.getProperty("author");
        String author = history.getSketcherIndex().getSketcherNickname(authorId);
        AuthorStats authorStats = getAuthorStats(author);
        // stroke
        if (s.isErase())
          authorStats.addEraseStroke();
        else
          authorStats.addStroke();

      } else if (action instanceof Word) {
        Word w = (Word) action;
        String authorId = w.getProperty("author");
        String author = history.getSketcherIndex().getSketcherNickname(authorId);
        AuthorStats authorStats = getAuthorStats(author);
        // Silence
        if (w instanceof Silence)
          authorStats.addSilence();
        // word
        else
          authorStats.addWord(w.getWord());
      }
    }
  }

  /**
   * Counters for one author, with a table mapping each distinct word to the number of times it
   * occurs.
   */
  public class AuthorStats {
    private Hashtable<String, Integer> m_words = new Hashtable<String, Integer>();
    private int m_numSilence = 0;
    private int m_numStrokes = 0;
    private int m_numEraseStrokes = 0;
    private int m_numTotalWords = 0;

    public AuthorStats() {
    }

    /**
     * Keeps the given table itself as its word table instead of copying it.
     */
    public AuthorStats(int numSilence, int numStrokes, int numEraseStrokes, int numTotalWords,
        Hashtable<String, Integer> words) {
      m_words = words;
      m_numSilence = numSilence;
      m_numStrokes = numStrokes;
      m_numEraseStrokes = numEraseStrokes;
      m_numTotalWords = numTotalWords;
    }

    /**
     * Sums every counter and builds a fresh word table, so neither operand changes. For example,
     * this with box=2 merged with toMerge holding box=3 and line=1 gives box=5 and line=1. The
     * sorted lists are used only for iteration, so their order does not matter here.
     */
    public AuthorStats merge(AuthorStats toMerge) {
      int numSilence = getNumSilence() + toMerge.getNumSilence();
      int numStrokes = getNumStrokes() + toMerge.getNumStrokes();
      int numEraseStrokes = getNumEraseStrokes() + toMerge.getNumEraseStrokes();
      int numTotalWords = getNumberOfTotalWords() + toMerge.getNumberOfTotalWords();
      Hashtable<String, Integer> words = new Hashtable<String, Integer>();
      for (WordCount wc : getSortedWordCounts())
        words.put(wc.getWord(), wc.getCount());
      for (WordCount wc : toMerge.getSortedWordCounts()) {
        String word = wc.getWord();
        int count = wc.getCount();
        if (words.containsKey(word)) {
          words.put(word, count + words.get(word));
        } else
          words.put(word, count);
      }
      AuthorStats as = new AuthorStats(numSilence, numStrokes, numEraseStrokes, numTotalWords, words);
      return as;
    }

    /**
     * Every call adds one to the total, while the distinct count is the table size: the words a,
     * b, a give a total of 3 and 2 different words.
     */
    public void addWord(String word) {
      if (m_words.containsKey(word))
        m_words.put(word, m_words.get(word) + 1);
      else
        m_words.put(word, 1);
      m_numTotalWords++;
    }

    public int getNumberOfDifferentWords() {
      return m_words.size();
    }

    public int getNumberOfTotalWords() {
      return m_numTotalWords;
    }

    public List<WordCount> getSortedWordCounts() {
      ArrayList<WordCount> wordCounts = new ArrayList<WordCount>();
      for (String word : m_words.keySet()) {
        wordCounts.add(new WordCount(word, m_words.get(word)));
      }
      // compareTo orders by count, so reverseOrder puts the highest counts first. Collections.sort
      // is stable, so words with equal counts keep the table's key order.
      Collections.sort(wordCounts, Collections.reverseOrder());
      return wordCounts;
    }

    public void addSilence() {
      m_numSilence++;
    }

    public int getNumSilence() {
      return m_numSilence;
    }

    public void addStroke() {
      m_numStrokes++;
    }

    public int getNumStrokes() {
      return m_numStrokes;
    }

    public void addEraseStroke() {
      m_numEraseStrokes++;
    }

    public int getNumEraseStrokes() {
      return m_numEraseStrokes;
    }
  }

  public class WordCount implements Comparable<WordCount> {
    private String m_word;
    private int m_count;

    public WordCount(String word, int count) {
      m_word = word;
      m_count = count;
    }

    public String getWord() {
      return m_word;
    }

    public int getCount() {
      return m_count;
    }

    /**
     * Only counts are compared and the word is ignored, so different words with equal counts
     * compare as 0.
     */
    public int compareTo(WordCount wc) {
      Integer i = new Integer(getCount());
      return i.compareTo(new Integer(wc.getCount()));
    }
  }

  public static void main(String[] args) {
    // The constructor builds and shows the window itself, so main needs no further calls.
    new XMLStatistics();
  }

}
