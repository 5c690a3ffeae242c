/*
 * Table model for the load dialog, with one row per file and columns for file, author and task.
 * Author and task come from replacing the path with a chosen group of a regular expression.
 * setRegexValues rebuilds both lists for every file and notifies the JTable.
 */
package edu.mit.sketch.database;

import java.io.File;
import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

class StudyTable extends AbstractTableModel {
    private static final String[] s_cols = {"File Name", "Author Name", "Task"};
    private ArrayList<File> m_files;
    private ArrayList<String> m_authors;
    private ArrayList<String> m_tasks;
    private String m_regex;
    private int m_authorPos;
    private int m_taskPos;
    
    public StudyTable(ArrayList<File> names, String regex, int author, int task){
        // A null file list becomes an empty table.
        m_files = names == null ? new ArrayList<File>() : names;
        m_authors = new ArrayList<String>();
        m_tasks = new ArrayList<String>();
        
        setRegexValues(regex, author, task);
    }
    
    public String getColumnName(int col) {
        return s_cols[col];
    }

    public int getColumnCount() {
        return s_cols.length;
    }

    public int getRowCount() {
        return m_files.size();
    }

    public Object getValueAt(int row, int col) {
        switch (col) {
        case 0: return m_files.get(row);
        case 1: return m_authors.get(row);
        case 2: return m_tasks.get(row);
        default: return "internal error";
        }
    }

    public void setRegexValues(String regex, int author, int task){
        m_regex = regex;
        m_authorPos = author;
        m_taskPos = task;
        m_authors.clear();
        m_tasks.clear();
        
        File file;
        String name;
        // The author and task lists are rebuilt in file order, so row i of each matches file i.
        for (int i=0; i<m_files.size(); i++){
            file = m_files.get(i);
            name = file.getPath();
             
            m_authors.add(getAuthor(name));
            m_tasks.add(getTask(name));
        }
        fireTableDataChanged();
    }
    
    private String getAuthor(String name){
        // replaceFirst swaps the match for the chosen group, such as "$1". When the pattern spans
        // the whole path, as the default does, only the group remains. A path the pattern doesn't
        // match comes back unchanged, so the full path shows as the author.
        return name.replaceFirst(m_regex, "$" + m_authorPos);
    }
    
    private String getTask(String name){
        return name.replaceFirst(m_regex, "$" + m_taskPos);
    }
    
    
    public ArrayList<File> getFiles() {
        return m_files;
    }

    public ArrayList<String> getAuthors() {
        return m_authors;
    }

    public ArrayList<String> getTasks() {
        return m_tasks;
    }

   
}
