/*
 * Asks the user for a training directory and then a classifying directory through two
 * directory-only choosers, and passes both to the LinearClassifier constructor, which does all of
 * the training, classifying and printing itself.
 */
package edu.jalvadex.bde.rubineclassifier;

import java.io.File;

import javax.swing.JFileChooser;

public class LinearClassifierTester {

    public static void main(String[] args) {
        JFileChooser c = new JFileChooser();

        c.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        c.setDialogTitle("Select Training Directory");
        c.showOpenDialog(null);
        File trainDir = c.getSelectedFile();

        JFileChooser d = new JFileChooser();

        d.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        d.setDialogTitle("Select Classifying Directory");
        d.showOpenDialog(null);
        File classifyDir = d.getSelectedFile();

        //Contains all of the individual linear classification methods
        new LinearClassifier(trainDir, classifyDir);
    }

}
