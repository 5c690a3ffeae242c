/*
 * Builds a window with a drawing panel above a row of six buttons, where every button acts on that
 * one panel. Recognize, compute features and show original strokes call the panel directly, while
 * clear, load and save go through private methods. Load and save share one file chooser and set
 * its filter to the XML filter before each dialog. Loading reads the chosen file into the panel,
 * and saving writes the panel's content to the chosen path.
 */
package edu.jalvadex.bpaulson.userstudy;

import edu.jalvadex.hammond.sketch.input.DrawPanel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

public class StrokeEditorFrame extends JFrame {

  private static final long serialVersionUID = 4722315409219301376L;

  /**
   * The panel holds all sketch state the buttons act on; the frame keeps no stroke data of its
   * own.
   */
  private DrawPanel drawPanel = new DrawPanel();
  private JPanel buttonPanel = new JPanel();
  private JButton recognize = new JButton("Recognize");
  private JButton compute = new JButton("Compute Features");
  private JButton orig = new JButton("Show Original Strokes");
  private JButton clear = new JButton("Clear");
  private JButton load = new JButton("Load");
  private JButton save = new JButton("Save");
  /**
   * A single chooser is reused for both dialogs, so it keeps its current directory from one load
   * or save to the next.
   */
  private JFileChooser fileChooser = new JFileChooser();
  private XMLFilter xmlFilter = new XMLFilter();

  /*
   * Constructor
   */
  public StrokeEditorFrame() {
    super("Stroke Editor");
    setSize(800, 600);
    // Closing this window disposes of it only, so a host that opened it keeps running.
    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    setLayout(new BorderLayout());
    
    buttonPanel.add(recognize);
    buttonPanel.add(compute);
    buttonPanel.add(orig);
    buttonPanel.add(clear);
    buttonPanel.add(load);
    buttonPanel.add(save);

    recognize.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent arg0) {
        drawPanel.recognize();
      }
    });

    compute.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent arg0) {
        drawPanel.computeFeatures();
      }
    });

    orig.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent arg0) {
        drawPanel.original();
      }
    });

    clear.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent arg0) {
        clear();
      }
    });

    load.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent arg0) {
        load();
      }
    });

    save.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent arg0) {
        save();
      }
    });

    // The panel in CENTER gets whatever space is left after the button row in SOUTH, so it grows
    // and shrinks with the window.
    getContentPane().add(drawPanel, BorderLayout.CENTER);
    getContentPane().add(buttonPanel, BorderLayout.SOUTH);
  }

  private void clear() {
    drawPanel.clear();
  }

  private void load() {
    fileChooser.setFileFilter(xmlFilter);
    int val = fileChooser.showOpenDialog(this);
    if (val == JFileChooser.APPROVE_OPTION) {
      drawPanel.loadXML(fileChooser.getSelectedFile().getAbsolutePath());
    }
    // This runs whether the dialog was approved or cancelled.
    repaint();
  }

  private void save() {
    fileChooser.setFileFilter(xmlFilter);
    int val = fileChooser.showSaveDialog(this);
    if (val == JFileChooser.APPROVE_OPTION) {
      // The extension is appended only when the name does not already end with it.
      String path = fileChooser.getSelectedFile().getAbsolutePath();
      // The check ignores case, so a name already ending in the extension in capitals keeps its
      // name, and a name with no extension gets a dot and the extension added.
      if (!path.toLowerCase().endsWith("." + XMLFilter.XML_EXT.toLowerCase()))
        path = path + "." + XMLFilter.XML_EXT;
      drawPanel.writeXML(path);
    }
  }

}
