/*
 * Holds one author row as Database reads it: id, name, single-letter handedness, experience and
 * study id.
 */
package edu.mit.sketch.system.data;

public class DbAuthor {

    private int m_id;
    private String m_name;
    private char m_handedness;
    private String m_experience;
    private int m_studyId;
    
    public DbAuthor(int id, String name, String handedness, String experience, int studyId) {
        m_id=id;
        m_name=name;
        // Keeps only the first character of the handedness text; an empty string throws
        // StringIndexOutOfBoundsException.
        m_handedness=handedness.charAt(0);
        m_experience=experience;
        m_studyId=studyId;
    }
    
    public int getId() {
        return m_id;
    }    
        
    public String getName() {
        return m_name;
    }
    
    /**
     * Returns the stored char widened to int, so 'l' comes back as 108.
     */
    public int getHandedness() {
        return m_handedness;
    }
        
    public String getExperience() {
        return m_experience;
    }
    
    public int getStudyId() {
        return m_studyId;
    }
    
    public String toString() {
        return m_name;
    }    
}
