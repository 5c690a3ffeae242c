/*
 * Holds one location as both a Windows and a Linux path string and picks the one for the running
 * system, which is detected once from the os.name property. Child locations append a name using
 * each system's separator and inherit the parent's detected system. On any other system the File
 * getters return null.
 */
package edu.mit.tools.study;

import java.io.File;
import java.util.Properties;

public class GenericFile {

    private String m_windowsPath;
    private String m_linuxPath;
    private int m_os;
    
    public static final int WINDOWS=0;
    public static final int LINUX=1;
    public static final int UNKNOWN=2;
    
    public GenericFile(String windowsPath, String linuxPath){
        m_windowsPath = windowsPath;
        m_linuxPath = linuxPath;

        Properties sys = System.getProperties();
        // Case-insensitive substring test, so any name containing "windows" becomes WINDOWS.
        // Windows is tested before Linux.
        String os = sys.getProperty("os.name").toLowerCase();
        int i = os.indexOf("windows");
        if (i != -1) {
            m_os = WINDOWS;
        } else {
            i = os.indexOf("linux");
            if (i != -1) {
                m_os = LINUX;
            } else {
                m_os = UNKNOWN;
            }
        }
    }
    
    public GenericFile(GenericFile gf, String filename){
        // A backslash is added for the Windows path and a slash for the Linux path, e.g. bases
        // C:\data and /data with s1 give C:\data\s1 and /data/s1.
        m_windowsPath = gf.getWindowsPath() + '\\' + filename;
        m_linuxPath = gf.getLinuxPath() + '/' + filename;
        m_os = gf.getOS();
    }
    
    public String getWindowsPath(){
        return m_windowsPath;
    }
    public String getLinuxPath(){
        return m_linuxPath;
    }
    public int getOS(){
        return m_os;
    }
    
    public File getFile(){
        switch(m_os){
        case(WINDOWS):
            return new File(m_windowsPath);
        case(LINUX):
            return new File(m_linuxPath);
        case(UNKNOWN):
            return null;
        }
        return null;
    }
    
    public File getFile(String filename){
        switch(m_os){
        case(WINDOWS):
            return new File(m_windowsPath,filename);
        case(LINUX):
            return new File(m_linuxPath,filename);
        case(UNKNOWN):
            return null;
        }
        return null;
    }
    
    public GenericFile getGenericFile(String file){
        GenericFile g = new GenericFile(this,file);
        return g;
    }
    
    /**
     * Returns the path for the given code regardless of the detected system, and any other code
     * gives an empty string.
     */
    public String getPath(int os){
        switch(os){
        case(WINDOWS):
            return m_windowsPath;
        case(LINUX):
            return m_linuxPath;
        default:
            return new String("");
        }
    }
}
