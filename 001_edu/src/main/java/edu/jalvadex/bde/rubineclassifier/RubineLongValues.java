/*
 * Lets the user pick one directory, treats each entry in it as a gesture directory, builds a
 * Gesture from each entry and prints it through Gesture.print, one entry after another.
 */
package edu.jalvadex.bde.rubineclassifier;

import java.io.File;

import javax.swing.JFileChooser;

public class RubineLongValues {

    public static void main(String[] args) {

        //JFile chooser
        JFileChooser c = new JFileChooser();

        //Display directories only
        c.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        c.setDialogTitle("Select Stroke Directory");
        c.showOpenDialog(null);
        File fileDir = c.getSelectedFile();

        File[] gestureDirs = fileDir.listFiles();

        for(int i = 0; i < gestureDirs.length; i++){
            Gesture myGestures = new Gesture(gestureDirs[i]);
            myGestures.print();
        }
    }
}
