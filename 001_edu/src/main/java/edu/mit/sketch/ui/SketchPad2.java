/*
 * Swing sketch pad that stores each drawn stroke, runs shape classifiers on it, and keeps every
 * fitted shape the regression classifier reports. Strokes and shapes live in two separate lists.
 * Painting draws strokes in black, then shapes in red on top. Save writes only strokes, open
 * replaces strokes and clears shapes, and undo removes only the newest stroke. embedInJFrame wraps
 * the pad with Save, Reset, Undo and Open buttons, and main shows that frame.
 */
package edu.mit.sketch.ui;

import edu.mit.sketch.geom.GeometricObject;
import edu.mit.sketch.toolkit.SimpleClassifier3;
import edu.mit.sketch.toolkit.StrokeData;
import edu.mit.sketch.toolkit.StrokeDataListener;
import edu.mit.sketch.toolkit.StrokeReader;
import edu.mit.sketch.toolkit.StrokeWriter;
import edu.mit.sketch.toolkit.regClassifier;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class SketchPad2 
   extends SketchPanel 
   implements StrokeDataListener {

   private static final long serialVersionUID = 1L;

   /**
    * Strokes in drawing order; padOpen replaces the whole list with the one StrokeReader returns,
    * so later strokes are added to that list.
    */
   private List<StrokeData> m_strokes;
   
   /**
    * Fitted shapes, which need not number one per stroke: a single stroke can add several or none.
    */
   private List<GeometricObject> m_shapes;

   public SketchPad2() {
      m_strokes = new ArrayList<StrokeData>();
      m_shapes = new ArrayList<GeometricObject>();
     
      addStrokeDataListener(this);

      this.setOpaque(true);
      this.setBackground(Color.white);
      this.setForeground(Color.black);
   }

   /**
    * Keeps the stroke (for save and undo) and the fitted shapes.
    */
   public void handleStroke(StrokeData stroke) {
      // The stroke is kept even if no classifier predicate below matches.
      addStroke(stroke);
      regClassifier c = new regClassifier(stroke);
      SimpleClassifier3 c3 = new SimpleClassifier3(stroke);
      // The SimpleClassifier3 result is only printed; shapes come from the regClassifier alone.
      int c3_result = c3.classify();
      
      System.out.println(
         "c3 = " + c3_result 
      );

      int result = c.getBestClass();
      System.out.println("result = " + result);

      // These are independent ifs, not else-ifs, so every predicate that reports true adds its own
      // fit; each predicate is paired with a fixed index passed to getFit.
      if (c.isLine()) {
         addShape(c.getFit(3));
      }
      if (c.isEllipse()) {
         addShape(c.getFit(1));
      }
      if (c.isArc()) {
         addShape(c.getFit(4));          
      }
      if (c.isSpiral()) {
         addShape(c.getFit(5));          
      }
      if (c.isOCurve()) {
         addShape(c.getFit(7));          
      }
      if (c.isCCurve()) {
         addShape(c.getFit(6));          
      }
      if (c.isPolygon()) {
         addShape(c.getFit(0));          
      }
      if (c.isPolyline()) {
         addShape(c.getFit(8));          
      }
      if (c.isComplex()) {
         addShape(c.getFit(2));          
      }
      if (c.isTooSmall()) {
         addShape(c.getFit(9));          
      }

      // Repaint is requested once, after all shapes for this stroke are added.
      this.repaint();
   }
   
   protected void addStroke(StrokeData stroke) {
      m_strokes.add(stroke);
   }
   
   protected void addShape(GeometricObject shape) {
      m_shapes.add(shape);
   }

   /**
    * Shapes are drawn after all strokes so the red fits sit on top of the black ink.
    */
   public void paintComponent(Graphics g) {
       super.paintComponent(g);
              
       Iterator<StrokeData> it = m_strokes.iterator();
       while (it.hasNext()) {
          StrokeData sd = it.next();
          g.setColor(Color.black);
          sd.paint(g);
       }
              
       Iterator<GeometricObject> it2 = m_shapes.iterator();
       while (it2.hasNext()) {
          GeometricObject sh = it2.next();
          g.setColor(Color.red);
          sh.paint(g);
       }
   }
      
   public void padSave(File file) {
      StrokeWriter sw = null;
      FileWriter w = null;
      try {
         w = new FileWriter(file);
         // Writes through the FileWriter opened just above, using the file's name; an IOException
         // from opening or writing shows an error dialog instead of propagating.
         sw = new StrokeWriter(w, 1, file.getName());     
         sw.writeStrokes(m_strokes);
      } catch (IOException e) {
         JOptionPane.showMessageDialog(this,
            "Could not save " + file.getName() + ": " + e.getMessage(),
            "Save", JOptionPane.ERROR_MESSAGE);
      }
   }
   
   /**
    * Replaces the stroke list whole, clears the fitted shapes and repaints. If loading throws
    * IOException the previous list stays.
    */
   public void padOpen(File file) {
      try {
         m_strokes = StrokeReader.loadStrokes(file);
         m_shapes.clear();
         this.repaint();
      } catch (IOException e) {
         ;
      }
   }
   
   public void padReset() {
      m_shapes.clear();
      m_strokes.clear();
      this.repaint();
   }
   
   /**
    * Removes only the newest stroke; shapes fitted from it stay in m_shapes and keep being
    * painted.
    */
   public void padUndo() {
      if (m_strokes.isEmpty())
         return;
      m_strokes.remove(m_strokes.size()-1);
      this.repaint();
   }
   
   public JFrame embedInJFrame(String title) {      
      JFrame frame = new JFrame(title);
      // Closing disposes only this frame; main later switches the standalone frame to exiting the
      // JVM.
      frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
      JPanel buttons = new JPanel();
            
      JButton saveButton = new JButton("Save");
      JButton resetButton = new JButton("Reset");
      JButton undoButton = new JButton("Undo");
      JButton openButton = new JButton("Open");
      
      buttons.add(saveButton);
      buttons.add(resetButton);
      buttons.add(undoButton);
      buttons.add(openButton);
            
      resetButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            padReset();
         }
      });
      
      undoButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            padUndo();
         }
      });
      
      saveButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            JFileChooser chooser = new JFileChooser();
            // Nothing is saved if the dialog is cancelled or closed.
            if (chooser.showSaveDialog(SketchPad2.this) == JFileChooser.APPROVE_OPTION) {
                File file = chooser.getSelectedFile();
                padSave(file);
            }
         }
      });
      
      openButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            JFileChooser chooser = new JFileChooser();
            if (chooser.showOpenDialog(SketchPad2.this) == JFileChooser.APPROVE_OPTION) {
                File file = chooser.getSelectedFile();
                padOpen(file);
            }
         }
      });

      frame.getContentPane().add(this, BorderLayout.CENTER);
      frame.getContentPane().add(buttons, BorderLayout.SOUTH);
      frame.setSize(400, 400);

      return frame;
   }

   public static void main(String[] argv) {
      SketchPad2 pad = new SketchPad2();
      JFrame frame = pad.embedInJFrame("SketchPad");
      frame.setVisible(true);
      // Set after the frame is shown, replacing the dispose-on-close that embedInJFrame chose.
      frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
   }
}
