/*
 * Holds a word-level transcription as three parallel arrays (word, start, stop) and shows them as
 * a three-column Swing table. fromAGSet fills the arrays from an annotation-graph set, sorting
 * each graph's annotations by time. getAGSet writes the arrays back into a new set. The selected
 * row is shown in upper case wrapped in HTML, and setValueAt removes that wrapper again before
 * storing an edit.
 */
package edu.mit.multimodal.viewer;

import ag.AGException;
import ag.AGSet;

import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * Class for viewing and manipulating Sphinx transcriptions
 */
public class TranscriptionModel implements TableModel {
    
    String agsetid = "";
    protected int selection = 0;
    public double[] start_times = null;
    public double[] stop_times = null;
    public String[] words = null;
    
    /* These constants are for specifying the table columns */
    final static int word_index = 0;
    final static int start_index = 1;
    final static int stop_index = 2;
    
    /**
     * Every graph in the set gets new arrays, so after the loop the model holds only the
     * annotations of the graph read last.
     */
    public static TranscriptionModel fromAGSet(AGSet agset) 
                throws AGException {
            TranscriptionModel output = new TranscriptionModel();
            output.agsetid = agset.getID();
            Set set_of_ags = agset.getAGIds();
            Iterator ag_it = set_of_ags.iterator();
            while (ag_it.hasNext()) {
                String cur_ag_id = (String) ag_it.next();
                System.out.println("CURAG = " + cur_ag_id);
                // The offset range from -Float.MAX_VALUE to Float.MAX_VALUE fetches every
                // annotation, one at offset 0 too.
                Set set_of_anns = agset.getAnnotationSeqByOffset(cur_ag_id, -Float.MAX_VALUE, Float.MAX_VALUE);
                // The three arrays share one index, so row i of the table is words[i],
                // start_times[i] and stop_times[i].
                output.start_times = new double[set_of_anns.size()];
                output.stop_times = new double[set_of_anns.size()];
                output.words = new String[set_of_anns.size()];
                
                Vector ann_vec = new Vector();
                
                Iterator an_it = set_of_anns.iterator();
                while (an_it.hasNext()) {
                    String cur_ann_id = (String) an_it.next();
                    Transcription trans = new Transcription(agset, cur_ann_id);
                    ann_vec.add(trans);
                }
                
                int counter = 0;
                // Sorts by start time, then stop time, then word, which sets the row order shown
                // in the table.
                Collections.sort(ann_vec);
                for (Iterator sorted_it = ann_vec.iterator(); sorted_it.hasNext(); ) {
                    Transcription current = (Transcription) sorted_it.next();
                    output.start_times[counter] = current.start;
                    output.stop_times[counter] = current.stop;
                    output.words[counter] = current.word;
                    counter++;
                }
        }
        return output;        
    }
    
    /**
     * Builds a new set with one timeline and one "words" graph, adding one anchor pair and
     * annotation per row. If a call throws, the trace is printed and the partly built set is
     * returned.
     */
    public AGSet getAGSet() {
        AGSet agset = new AGSet(agsetid);
        try {
            String tl = agset.createTimeline(agsetid);
            String ag_words = agset.createAG(agsetid, tl, "words");
            agset.setFeature(ag_words, "creator", "Sam Carter");
            agset.setFeature(ag_words, "time-aligner", "Sphinx-2");
            agset.setFeature(ag_words, "manually-modified", "Viewer");
            agset.setFeature(ag_words, "date", (new Date()).toString());
            for (int i=0; i<words.length; i++) {
                System.out.println("CREATING: " + words[i] + " " + start_times[i] + " " + stop_times[i]);
                // Offsets are cut to whole milliseconds, so 1234.9 becomes anchor 1234.
                String start_anchor = agset.createAnchor(ag_words, (int) (start_times[i]), "milliseconds", "");
                String stop_anchor = agset.createAnchor(ag_words, (int) (stop_times[i]), "milliseconds", "");
                String ann = agset.createAnnotation(ag_words, start_anchor, stop_anchor, "utterance");
                agset.setFeature(ann, "word", words[i]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
       return agset;
    }
    
    /**
     * One annotation's word and its time span, used only to sort annotations before they are
     * copied into the arrays.
     */
    static class Transcription implements Comparable {
        String word;
        double start;
        double stop;
        
        public Transcription(String p_word, double p_start, double p_stop) {
            word = p_word;
            start = p_start;
            stop = p_stop;
        }
        public Transcription(AGSet agset, String id)
                    throws AGException {
            word = agset.getFeature(id, "word");
            start = agset.getStartOffset(id);
            stop = agset.getEndOffset(id);
        }
        
        /**
         * Example: (a, 100, 200) sorts before (b, 100, 250) because the starts are equal and 200 <
         * 250. Only two entries with the same start, stop and word compare as equal.
         */
        public int compareTo(Object o) {
            Transcription other = (Transcription) o;
            if (start > other.start) {
                return 1;
            } else if (start < other.start) {
                return -1;
            } else if (stop > other.stop) {
                return 1;
            } else if (stop < other.stop) {
                return -1;
            } else {
                return word.compareTo(other.word);
            }
        }
    }
    
    /* Methods from TableModel */
    public void addTableModelListener(TableModelListener l) {
    }
    public void removeTableModelListener(TableModelListener l) {
    }
    public Class getColumnClass(int columnIndex) {
        // Reads row 0, so the model needs at least one row before a table asks for column classes.
        return getValueAt(0, columnIndex).getClass();
    }
    public int getColumnCount() {
        return 3;
    }
    public String getColumnName(int index) {
        switch (index) {
            case (word_index) :
                return "word";
            case (start_index) :
                return "start";
            case (stop_index) :
                return "stop";
            default:
                return null;
        }
    }
    public int getRowCount() {
        // Throws if fromAGSet has not filled the arrays.
        return stop_times.length;
    }
    public void setSelection(int i) {
        selection = i;
    }
    public int getSelection() {
        return selection;
    }
    public Object getValueAt(int row, int col) {
        switch (col) {
            case (word_index) :
                // Words are shown in lower case. Example: with selection 2 and words[2] "Hello",
                // row 2 displays "<HTML><h2><B>HELLO</B></h2></HTML>".
                String output = words[row].toLowerCase();
                if (selection == row) output = "<HTML><h2><B>" + output.toUpperCase() + "</B></h2></HTML>";
                return output;
            case (start_index) :
                return new Double(start_times[row]);
            case (stop_index) :
                return new Double(stop_times[row]);
            default:
                return null;
        }
    }
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return true;
    }
    public void setValueAt(Object aValue, int row, int col) {
        System.out.println("SETTING");
        switch (col) {
            case (word_index) :
                String value = (String) aValue;
                String prefix = "<HTML><h2><B>";
                String suffix = "</B></h2></HTML>";
                // A value committed from the selected row still carries the HTML wrapper from
                // getValueAt. The wrapper is stripped here, and the length test makes sure the
                // prefix and suffix do not overlap.
                if (value != null && value.startsWith(prefix) && value.endsWith(suffix)
                        && value.length() >= prefix.length() + suffix.length()) {
                    value = value.substring(prefix.length(), value.length() - suffix.length());
                    // If the unwrapped text equals the stored word ignoring case, the original
                    // spelling is kept, so committing "HELLO" unchanged leaves "Hello".
                    if (value.equalsIgnoreCase(words[row])) return;
                    value = value.toLowerCase();
                }
                words[row] = value;
                return;
            case (start_index) :
                // Time columns expect a Double; any other type throws ClassCastException.
                start_times[row] = ((Double) aValue).doubleValue();
                return;
            case (stop_index) :
                stop_times[row] = ((Double) aValue).doubleValue();
                return;
        }
    }
    
}
