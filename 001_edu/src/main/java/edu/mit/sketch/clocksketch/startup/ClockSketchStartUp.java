/*
 * Starts the sketch application: it shows a splash screen, picks a look and feel, prepares a
 * per-user data folder and an error log, and then builds the main window on the Swing event
 * thread. The splash progress bar moves from 0 to 100 along this path and is closed once the
 * window is visible. The command-line arguments and the folder URL are kept in static fields so
 * that the deferred startup task can read them after main has returned.
 */
package edu.mit.sketch.clocksketch.startup;

import edu.mit.sketch.clocksketch.gui.ClockFaceGUI;
import edu.mit.sketch.clocksketch.gui.SplashScreen;
import edu.mit.sketch.clocksketch.util.ErrorLogger;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class ClockSketchStartUp {

    /**
     * Neither this nor the user.dir value below is read in this class; the data folder is built
     * from the home directory.
     */
    private static String USERDIR = System.getProperty("user.dir");

    private static String USERHOME = System.getProperty("user.home");

    private static String[] argsIn;

    private static URL applicationDirectoryPath;

    public static void main(String[] args) {
        // The splash is created first so that progress can be shown while the look and feel and
        // the log are set up.
        SplashScreen.createSplashScreen();
        SplashScreen.setProgressBar(0, "Setting Look & Feel");
        try {
            UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
        } catch (Exception e) {
            // If both attempts throw, the exceptions are swallowed and Swing keeps its default
            // look and feel.
            try {
                UIManager.setLookAndFeel("javax.swing.plaf.metal.OceanTheme");
            } catch (Exception f) {
            }
        }

        // Stored for the Runnable in init, which runs later on the event thread and cannot see
        // main's local variables.
        argsIn = args;
        SplashScreen.setProgressBar(10, "Initializing Application");
        init();
    }

    @SuppressWarnings("deprecation")
    private static void init() {

        // For example, a home directory of /home/u gives /home/u/Application Data/ClockSketch,
        // which is created along with any missing parents.
        String appPath = USERHOME + File.separator + "Application Data" + File.separator + "ClockSketch";

        File appDirectory = new File(appPath);
        if (!appDirectory.exists())
            appDirectory.mkdirs();

        SplashScreen.setProgressBar(15, null);

        applicationDirectoryPath = null;
        try {
            // File.toURL is deprecated, hence the annotation on init; if it throws, the field
            // stays null and null is what reaches the window constructor.
            applicationDirectoryPath = appDirectory.toURL();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        // The timestamp gives each run its own log file, e.g. ErrorLog-2000-01-31-13-05-09.txt.
        String dateString = dateFormatter.format(Long.valueOf(System.currentTimeMillis()));

        // Must come before any logged exception, since ErrorLogger only accepts a file before its
        // first log call.
        ErrorLogger.initializeErrorLogger(new File(appPath + File.separator + "ErrorLog-" + dateString + ".txt"));

        SplashScreen.setProgressBar(20, null);

        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                ClockFaceGUI clockfacegui = null;
                try {
                    // Any argument selects the constructor that takes the arguments as well; with
                    // none, only the folder URL is passed.
                    if (argsIn.length >= 1)
                        clockfacegui = new ClockFaceGUI(argsIn, applicationDirectoryPath);
                    else
                        clockfacegui = new ClockFaceGUI(applicationDirectoryPath);

                    SplashScreen.setProgressBar(100, null);

                    clockfacegui.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

                    clockfacegui.setVisible(true);

                    SplashScreen.closeSplashScreen();
                } catch (Exception e) {
                    e.printStackTrace();
                    // An empty string is not null, so the log entry still gets an empty extra-info
                    // block.
                    ErrorLogger.logException(e, "");
                }
            }
        });
    }

}
