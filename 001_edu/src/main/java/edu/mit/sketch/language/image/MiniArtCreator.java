/*
 * Runs a Swing window that turns a folder of photos into a photo mosaic of one chosen image. Text
 * fields and Browse buttons set the photo, color bin, source image and output paths held in shared
 * fields. Process Photos passes the photo and bin directories to ImageProcessor.createColorBin,
 * which copies each photo into a bin for its average color. Create New Mosaic then splits the
 * source image into a grid, picks a random photo from the nearest bin for each cell, saves the
 * painted MosaicImage and shows it in a new window. Bins must exist before a mosaic can be made.
 */
package edu.mit.sketch.language.image;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class MiniArtCreator {
    
   
    /**
     * Each path has a text field that shows it and a File that the listeners below keep in step
     * with it; the defaults come from system properties, and the fallback names are relative
     * paths.
     */
    private JTextField m_photoDirTextField = new JTextField (25);
    private String m_photoPath = System.getProperty("miniart.photos", "photos");
    private File m_photoDir = new File (m_photoPath);
    private JTextField m_colorDirTextField = new JTextField (25);
    private String m_colorPath = System.getProperty("miniart.colors", "colorBin");
    private File m_colorDir = new File (m_colorPath);
    private JTextField m_mimicDirTextField = new JTextField (25);
    /**
     * The mimic and output values name single files, not folders.
     */
    private String m_mimicPath = System.getProperty("miniart.mimic", "sample-photo.jpg");
    private File m_mimicDir = new File (m_mimicPath);
    private JTextField m_outputDirTextField = new JTextField (25);
    /**
     * The fallback name ends in .txt, which ImageIO has no writer for, so saving falls back to
     * PNG.
     */
    private String m_outputPath = System.getProperty("miniart.output", "outputImage.txt");
    private File m_outputDir = new File (m_outputPath);
    /**
     * The grid and size values stay as text until a mosaic is created, when all four are parsed.
     */
    private JTextField m_xPiecesTextField = new JTextField (5);
    private JTextField m_yPiecesTextField = new JTextField (5);
    private JTextField m_xTotalTextField = new JTextField (5);
    private JTextField m_yTotalTextField = new JTextField (5);
    
    //The number of actual photos
    private int m_xPieces = 32;
    private int m_yPieces = 32;
    
    //The size of the output photo
    private int m_xTotal = 1028;
    /**
     * Used as the pixel width and height of both the saved image and the mosaic window.
     */
    private int m_yTotal = 1028;
    
    /**
     * Lays out seven rows in order: photo directory, color bin directory, the process button,
     * source image, output file, the four size fields and the create button.
     */
    public MiniArtCreator(){
        JFrame frame = new JFrame ("Mini Photo Art Creator, by Alex Sample");
        frame.setBounds (50,50,500,250);
        frame.getContentPane().setLayout (new GridLayout (1,1));
        JPanel panel = new JPanel (new GridLayout (7,1));
        frame.add (panel);
        
        //Choose photo directory
        JPanel photoDirPanel = new JPanel();
        JLabel photoDirLabel = new JLabel ("Photo Directory:");
        m_photoDirTextField.setText(m_photoPath);
        JButton selectPhotoDir = new JButton ("Browse");
        photoDirPanel.add (photoDirLabel);
        photoDirPanel.add (m_photoDirTextField);
        photoDirPanel.add (selectPhotoDir);
        // A typed path takes effect only when Enter is pressed in its field; editing without Enter
        // leaves the old path in use.
        m_photoDirTextField.addActionListener (new PhotoDirTextListener());
        selectPhotoDir.addActionListener (new PhotoDirBrowseListener());
        panel.add (photoDirPanel);
        
        //Choose color bin
        JPanel colorDirPanel = new JPanel();
        JLabel colorDirLabel = new JLabel ("Color Bin Directory:");
        m_colorDirTextField.setText(m_colorPath);
        JButton selectColorDir = new JButton ("Browse");
        colorDirPanel.add (colorDirLabel);
        colorDirPanel.add (m_colorDirTextField);
        colorDirPanel.add (selectColorDir);
        m_colorDirTextField.addActionListener (new ColorDirTextListener());
        selectColorDir.addActionListener (new ColorDirBrowseListener());
        panel.add (colorDirPanel);
        
        //Process photo directory to create color bin
        JButton processPhotos = new JButton ("Process Photos");
        // Bin creation runs on the event thread, so the window stays unresponsive until every
        // photo has been copied.
        processPhotos.addActionListener (new ProcessPhotosListener());
        panel.add (processPhotos);
        
        //Choose an image to mimic
        JPanel mimicDirPanel = new JPanel();
        JLabel mimicDirLabel = new JLabel ("File to create: ");
        m_mimicDirTextField.setText(m_mimicPath);
        JButton selectMimicDir = new JButton ("Browse");
        mimicDirPanel.add (mimicDirLabel);
        mimicDirPanel.add (m_mimicDirTextField);
        mimicDirPanel.add (selectMimicDir);
        m_mimicDirTextField.addActionListener (new MimicDirTextListener());
        selectMimicDir.addActionListener (new MimicDirBrowseListener());
        panel.add (mimicDirPanel);
        
        //output directory
        JPanel outputDirPanel = new JPanel();
        JLabel outputDirLabel = new JLabel ("Output File:");
        m_outputDirTextField.setText(m_outputPath);
        JButton selectOutputDir = new JButton ("Browse");
        outputDirPanel.add (outputDirLabel);
        outputDirPanel.add (m_outputDirTextField);
        outputDirPanel.add (selectOutputDir);
        m_outputDirTextField.addActionListener (new OutputDirTextListener());
        selectOutputDir.addActionListener (new OutputDirBrowseListener());
        panel.add (outputDirPanel);
        
        JPanel sizePanel = new JPanel();
        JLabel xPiecesLabel = new JLabel ("X Pieces: ");
        m_xPiecesTextField.setText(String.valueOf(m_xPieces));
        sizePanel.add (xPiecesLabel);
        sizePanel.add (m_xPiecesTextField);
        JLabel yPiecesLabel = new JLabel ("Y Pieces: ");
        m_yPiecesTextField.setText(String.valueOf(m_yPieces));
        sizePanel.add (yPiecesLabel);
        sizePanel.add (m_yPiecesTextField);
        JLabel xTotalLabel = new JLabel ("Width: ");
        m_xTotalTextField.setText(String.valueOf(m_xTotal));
        sizePanel.add (xTotalLabel);
        sizePanel.add (m_xTotalTextField);
        JLabel heightLabel = new JLabel ("Height: ");
        m_yTotalTextField.setText(String.valueOf(m_yTotal));
        sizePanel.add (heightLabel);
        sizePanel.add (m_yTotalTextField);
        panel.add (sizePanel);
        
        
        JButton createMosaic = new JButton ("Create New Mosaic");
        createMosaic.addActionListener (new CreateMosaicListener());
        panel.add (createMosaic);
        
        frame.setVisible (true);
    }
    
    /**
     * Parses the size fields, averages each grid cell of the source image and fills the mosaic
     * with a photo for each cell.
     */
    private class CreateMosaicListener implements ActionListener{
        public void actionPerformed(ActionEvent e) {
            // A non-numeric entry makes parseInt throw, which ends the handler before any image
            // work is done.
            m_xPieces = Integer.parseInt (m_xPiecesTextField.getText().trim());
            m_yPieces = Integer.parseInt (m_yPiecesTextField.getText().trim());
            m_xTotal = Integer.parseInt (m_xTotalTextField.getText().trim());
            m_yTotal = Integer.parseInt (m_yTotalTextField.getText().trim());
            // Built from the path strings rather than m_mimicDir and m_colorDir; the two agree
            // because every listener sets the path and the File together.
            File mimicFile = new File (m_mimicPath);
            File colorDirFile = new File (m_colorPath);
            MosaicImage finalImage = new MosaicImage (m_xPieces, m_yPieces, 
                    m_xTotal, m_yTotal);
            // Cells go in with y outer and x inner, left to right then top to bottom. For a 640 by
            // 480 source and 32 by 32 pieces, each cell is 20 by 15 pixels, so cell x=2, y=1
            // averages x 40..60 and y 15..30, ends included.
            for (int y = 0; y < m_yPieces; y++) {
                for (int x=0; x< m_xPieces; x++){
                    //get color and find similar image
                    Color c = ImageProcessor.getAverageColor (mimicFile, x,y, m_xPieces, m_yPieces);
                    // Searches growing color distances until some bin exists; with no bin at all
                    // no mosaic is shown. The whole loop runs on the event thread, so the window
                    // does not repaint until it ends.
                    File imageSpot =  ImageProcessor.getClosestColorFile (colorDirFile, c);
                    // Returning here also skips the save, so an existing output file is left
                    // unchanged.
                    if (imageSpot == null) return;
                    // Each call draws a random file from the chosen bin, so the same inputs can
                    // give different mosaics.
                    finalImage.addImage (imageSpot.getPath());
                }
            }
            // Writes the mosaic to the output file in the format its extension names, or as PNG
            // when there is no writer for it (as for the default .txt).
            BufferedImage output = new BufferedImage (m_xTotal, m_yTotal, BufferedImage.TYPE_INT_RGB);
            // The mosaic is painted into the image buffer before the window exists, so the saved
            // file does not depend on the window.
            finalImage.paint (output.getGraphics());
            // Takes the text after the last dot, so "outputImage.txt" gives "txt"; with no dot,
            // lastIndexOf returns -1 and the whole path becomes the format name.
            String format = m_outputPath.substring (m_outputPath.lastIndexOf ('.') + 1);
            try {
                if (!ImageIO.write (output, format, m_outputDir))
                    ImageIO.write (output, "png", m_outputDir);
            } catch (IOException ex) {
                // An I/O failure is only printed, and the mosaic window still opens.
                ex.printStackTrace();
            }
            // Each run opens another frame titled with the source file name; with the default
            // close operation, closing it only hides it.
            JFrame mosaicFrame = new JFrame (mimicFile.getName());
            finalImage.setPreferredSize (new Dimension (m_xTotal, m_yTotal));
            mosaicFrame.add (finalImage);
            mosaicFrame.pack ();
            mosaicFrame.setVisible (true);
        }
    }
    
    private class OutputDirTextListener implements ActionListener{
        public void actionPerformed(ActionEvent e) {
            m_outputPath = m_outputDirTextField.getText();
            m_outputDir = new File (m_outputPath);
        }
    }
    
    private class OutputDirBrowseListener implements ActionListener{
        public void actionPerformed(ActionEvent e) {
            // Starts in the parent of the current output file; a bare name such as outputImage.txt
            // has no parent, so the chooser opens in its default directory.
            JFileChooser chooser = new JFileChooser (m_outputDir.getParentFile());
            chooser.setDialogTitle("Please select the output file");
            chooser.setApproveButtonText("Output");
            if (chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION){
                m_outputPath = chooser.getSelectedFile().getPath();
                m_outputDir = chooser.getSelectedFile();
                m_outputDirTextField.setText(m_outputPath);
            }
        }
    }
    
    private class MimicDirTextListener implements ActionListener{
        public void actionPerformed(ActionEvent e) {
            m_mimicPath = m_mimicDirTextField.getText();
            m_mimicDir = new File (m_mimicPath);
        }
    }
    
    private class MimicDirBrowseListener implements ActionListener{
        public void actionPerformed(ActionEvent e) {
            JFileChooser chooser = new JFileChooser (m_mimicDir.getParentFile());
            chooser.setDialogTitle("Please select the image to replicate");
            chooser.setApproveButtonText("image to replicate");
            if (chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION){
                m_mimicPath = chooser.getSelectedFile().getPath();
                m_mimicDir = chooser.getSelectedFile();
                m_mimicDirTextField.setText(m_mimicPath);
            }
        }
    }
    
    private class ProcessPhotosListener implements ActionListener{
        public void actionPerformed(ActionEvent e) {
            // Uses the directories as last set; bins are added to and never cleared, and each copy
            // gets a fresh temporary name, so a second run copies every photo again.
            ImageProcessor.createColorBin (m_photoDir, m_colorDir);
            
        }
    }
    
    private class PhotoDirTextListener implements ActionListener{
        public void actionPerformed(ActionEvent e) {
            m_photoPath = m_photoDirTextField.getText();
            m_photoDir = new File (m_photoPath);
        }
    }
    
    private class PhotoDirBrowseListener implements ActionListener{
        public void actionPerformed(ActionEvent e) {
            JFileChooser chooser = new JFileChooser (m_photoDir.getParentFile());
            // Only folders can be picked, since createColorBin reads the matching files inside the
            // chosen one.
            chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            chooser.setDialogTitle("Please select your photo directory");
            chooser.setApproveButtonText("photo directory");
            if (chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION){
                m_photoPath = chooser.getSelectedFile().getPath();
                m_photoDir = chooser.getSelectedFile();
                m_photoDirTextField.setText(m_photoPath);
            }
        }
    }
    
    private class ColorDirTextListener implements ActionListener{
        public void actionPerformed(ActionEvent e) {
            m_colorPath = m_colorDirTextField.getText();
            m_colorDir = new File (m_colorPath);
        }
    }
    
    private class ColorDirBrowseListener implements ActionListener{
        public void actionPerformed(ActionEvent e) {
            JFileChooser chooser = new JFileChooser (m_colorDir.getParentFile());
            chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            chooser.setDialogTitle("Please select your color bin directory");
            chooser.setApproveButtonText("color bin directory");
            if (chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION){
                m_colorPath = chooser.getSelectedFile().getPath();
                m_colorDir = chooser.getSelectedFile();
                m_colorDirTextField.setText(m_colorPath);
            }
        }
    }
    
    /**
     * The constructor builds and shows the frame, so the returned reference is not needed.
     */
    public static void main (String args[]){
        MiniArtCreator mac = new MiniArtCreator();
    }
}
