/*
 * Opens a stand-alone Swing window holding a sketch panel the size of the recognizer canvas,
 * without starting any recognizer.
 */
package edu.mit.sketch.language.circuitTutor.gui.textRecognizer;

import edu.mit.sketch.clearpanel.CSketchPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JFrame;

public class TextRecognizerTest
{
    static JFrame frame;
    static CSketchPanel sketch ;


    /**
     * Builds and packs the frame at the recognizer canvas size and shows it.
     */
    public static void Initialize()
    {
        frame = new JFrame("Ink Collector");

        // Create a sketch panel
        sketch = new CSketchPanel() ;

        // pack uses this preferred size, so the window fits the 472 by 288 canvas.
        sketch.setPreferredSize( new Dimension( TextRecognizer.WIDTH, TextRecognizer.HEIGHT ) ) ;

        // Closing the window ends the whole program.
        frame.setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );
        frame.getContentPane().add(sketch, BorderLayout.CENTER);
        frame.pack();
        frame.setVisible(true);
    }

    public static void main( String args[] )
    {
        Initialize() ;

        System.out.println("running");
    }
}
