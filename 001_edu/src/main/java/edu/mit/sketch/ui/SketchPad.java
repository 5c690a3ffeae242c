/*
 * AWT sketch pad that records each finished stroke, draws a prefix of the recorded strokes and
 * registers a DataCollector for saving. The field last_index is the shared cursor. Painting draws
 * strokes up to it, the scrollbar moves it back through history, and adding, undoing or resetting
 * snaps it to the end. Loading clears both the pad and the collector, then gives a DataSimulator
 * built from the file the same two listeners.
 */
package edu.mit.sketch.ui;

import edu.mit.sketch.toolkit.DataCollector;
import edu.mit.sketch.toolkit.DataSimulator;
import edu.mit.sketch.toolkit.StrokeData;
import edu.mit.sketch.toolkit.StrokeDataListener;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class  SketchPad extends SketchPanel implements StrokeDataListener
{
  ArrayList strokes;
  DataCollector collector;
  Frame frame;
  Panel buttons;
  TextField filename;
  Scrollbar scrollbar;
  /**
   * Count of strokes, from the start of the list, that paint draws; the scrollbar range keeps it
   * between 0 and strokes.size().
   */
  int last_index;

  public SketchPad() {
    setBackground(Color.white);

    addStrokeDataListener(this);

    strokes = new ArrayList();
    last_index = strokes.size();
    scrollbar = new Scrollbar(Scrollbar.HORIZONTAL);
    Panel buttons = new Panel();
    Button undo = new Button("Undo");
    Button reset = new Button("Reset");
    Button saveData = new Button("Save Data");
    Button loadData = new Button("Load Data");
    filename = new TextField();
    scrollbar.setUnitIncrement (1);
    buttons.setLayout (new GridLayout(2, 4));

    buttons.add(undo);
    buttons.add(reset);
    buttons.add(saveData);
    buttons.add(scrollbar);
    buttons.add(loadData);
    buttons.add(filename);

    // The collector is registered as a second stroke listener; the Save Data and Reset buttons act
    // on it.
    collector = new DataCollector ();
    addStrokeDataListener (collector);


    scrollbar.addAdjustmentListener(
      new AdjustmentListener () {
        public void adjustmentValueChanged (AdjustmentEvent e) {
          last_index = scrollbar.getValue();
          System.out.println ("current stroke #" + last_index);
          frame.repaint();
        }
      }
    );

    undo.addActionListener(
      new ActionListener() {
        public void actionPerformed (ActionEvent e) {
          if (strokes.isEmpty())
            return;
          strokes.remove (strokes.size()-1);
          last_index = strokes.size();
          // A maximum of size+1 with visible amount 1 makes the value range 0 to size; e.g. if
          // undo leaves 2 strokes, the slider sits at 2 and can be pulled back to 0 to hide both.
          scrollbar.setValues(last_index, 1, 0, last_index+1);
          frame.repaint();
        }
      }
    );


    reset.addActionListener(
      new ActionListener() {
        public void actionPerformed (ActionEvent e) {
          reset();
          collector.reset();
        }
      }
    );


    saveData.addActionListener(
      new ActionListener() {
        public void actionPerformed (ActionEvent e) {
          // The typed name gets ".vrt" appended, the same suffix Load Data reads back.
          collector.saveData(new File (filename.getText() + ".vrt"));
        }
      }
    );

    loadData.addActionListener(
      new ActionListener() {
        public void actionPerformed (ActionEvent e) {
          // Both are cleared first so the loaded strokes do not pile onto the current drawing.
          reset();
          collector.reset();

          DataSimulator simulator = null;
          try {
            simulator = new DataSimulator(new File (filename.getText() + ".vrt").toURL());
          } catch (Exception ex) {
            System.err.println (ex);
            return;
          }

          List l = new ArrayList();
          l.add (SketchPad.this);
          l.add (collector);

          simulator.simulateData (l);
        }
      }
    );

    frame = new Frame();
    frame.add(this, BorderLayout.CENTER);
    frame.add(buttons, BorderLayout.SOUTH);
    frame.setSize (400,400);
    frame.setVisible(true);

    frame.addWindowListener(
      new WindowAdapter () {
        public void windowClosing(WindowEvent e) {
          // Closing the window ends the whole JVM, not just this frame.
          System.exit(0);
        }
      }
    );
  }

  public void handleStroke(StrokeData stroke) {
    System.out.println("handleStroke");

    strokes.add (stroke);
    last_index = strokes.size();
    // Draws straight onto the component's current Graphics, so the new stroke appears without
    // waiting for a repaint.
    paint (getGraphics());

    scrollbar.setValues(last_index, 1, 0, last_index+1); // set parameters of the slider

  }

  public void paint (Graphics g) {
    for (int i=0; i<last_index; i++) {
      ((StrokeData) strokes.get(i)).paint (g);
    }
  }

  public static void main (String [] argv) {
    new SketchPad();
  }

  /**
   * Clears only the pad's strokes; the Reset button resets the collector separately.
   */
  public void reset() {
    strokes.clear();
    last_index = strokes.size();
    scrollbar.setValues(last_index, 1, 0, last_index+1);
    frame.repaint();
  }
}
