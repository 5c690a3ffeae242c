/*
 * A Swing panel for labeling parts of recorded pen sketches. Open queues one or more stroke files
 * and loads them one at a time. The user draws a stroke to lasso a region, and every stroke with a
 * vertex inside it gets a checkbox. The inside vertices of the checked strokes are gathered as
 * runs, each holding a stroke index and its first and last vertex. Create Label turns these runs
 * into a SketchElement of the type picked in the combo box. Save writes the current file's
 * elements as both .drs and .xml and then loads the next queued file.
 */
package edu.mit.sketch.early;

import edu.mit.sketch.geom.CompositeGeometricObject;
import edu.mit.sketch.geom.GeometricObject;
import edu.mit.sketch.geom.Point;
import edu.mit.sketch.geom.Polygon;
import edu.mit.sketch.geom.Vertex;
import edu.mit.sketch.language.shapes.Stroke;
import edu.mit.sketch.toolkit.MultimodalActionHistory;
import edu.mit.sketch.toolkit.StrokeData;
import edu.mit.sketch.toolkit.StrokeDataListener;
import edu.mit.sketch.toolkit.StrokeReader;
import edu.mit.sketch.ui.DistinctColors;
import edu.mit.sketch.ui.SketchPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class Labeler extends SketchPanel implements StrokeDataListener {

  private Sketch sketch;
  private ArrayList<SketchElement> elements;
  /**
   * Vertices of the checked strokes that lie inside the selection, in scan order; they are painted
   * blue and become the shape of the next label.
   */
  private List points;
  private List<StrokeData> strokes;
  private List checkboxes;
  private List selectedStrokes;
  private List checkedStrokes;
  /**
   * Parallel lists with one entry per run of consecutive inside vertices: the stroke index, the
   * run's first vertex index and its last vertex index. A stroke that enters the selection twice
   * gives two entries.
   */
  private ArrayList<Integer> starts, ends, strokeIds;
  /**
   * Files picked with Open that are not loaded yet, taken from the front one at a time.
   */
  private LinkedList<File> fileList = new LinkedList<File>();
  // there is only one selection shape in this application
  private StrokeData selection_stroke;
  private GeometricObject selection_shape;
  private DistinctColors colors;
  /**
   * Vertices where a run starts or ends in the middle of a stroke, so the stroke is split there;
   * they are painted red.
   */
  private ArrayList<Point> breakPoints;
  /**
   * The point set of each label created so far with its type's color, so earlier labels stay
   * visible.
   */
  private HashMap<CompositeGeometricObject, Color> labeledPoints;
  private File inputFile;
  /**
   * Set by saveAll when a write fails, so the Save button does not move on to the next file.
   */
  private boolean saveFailed;


  // label names and their type codes
  private static String[] typeStrings;
  /**
   * Parallel to typeStrings: the code stored for the label at the same combo box index.
   */
  private static int[] typeInts;
  private static String studyName;
  private static String domainName;

  private int selectedType;
  /**
   * The controls are static and each constructor reassigns them; main adds bottomPanel to the
   * frame after building its one Labeler.
   */
  private static JPanel bottomPanel;
  private static JPanel checkBoxPanel;
  private static JComboBox typeComboBox;
  private static JButton saveElementButton;
  private static JButton saveAllButton;
  private static JButton openButton;
  private static JScrollPane strokeScrollPane;
  private int numBoxes = 0;

  // ---------- constructor ----------------------------------------

  public Labeler() {
    // colors for labeling sketches
    colors = new DistinctColors(new Color[] {Color.black, Color.red, Color.blue});

    labeledPoints = new HashMap<CompositeGeometricObject, Color>();

    breakPoints = new ArrayList<Point>();

    bottomPanel = new JPanel();
    checkBoxPanel = new JPanel();
    // typeStrings must already be filled, as main does, before the panel is built.
    typeComboBox = new JComboBox(Labeler.typeStrings);
    saveElementButton = new JButton("Create Label");
    saveAllButton = new JButton("Save");
    openButton = new JButton("Open");
    strokeScrollPane = new JScrollPane(checkBoxPanel);

    // Zero rows lets the grid grow as needed, with six checkboxes per row.
    checkBoxPanel.setLayout(new GridLayout(0, 6));

    bottomPanel.setLayout(new BoxLayout(bottomPanel, BoxLayout.LINE_AXIS));
    strokeScrollPane.setPreferredSize(new Dimension(250, 30));
    strokeScrollPane.setAlignmentX(LEFT_ALIGNMENT);
    openButton.setAlignmentX(RIGHT_ALIGNMENT);

    bottomPanel.add(strokeScrollPane);
    bottomPanel.add(typeComboBox);
    bottomPanel.add(saveElementButton);
    bottomPanel.add(Box.createHorizontalGlue());
    bottomPanel.add(saveAllButton);
    bottomPanel.add(openButton);

    saveAllButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          JFileChooser chooser = new JFileChooser();
          // Proposes the input name with a final .drs or .xml replaced, e.g. sketch.xml becomes
          // sketch-labeled.drs; any other ending is left unchanged.
          String saveName = inputFile.getPath().replaceFirst("\\.(drs|xml)$", "-labeled.drs");
          chooser.setSelectedFile(new File(saveName));
          if (chooser.showSaveDialog(Labeler.this) ==  JFileChooser.APPROVE_OPTION) {
            File file = chooser.getSelectedFile();
            saveAll(file);
            // A successful save moves on to the next queued file, so a batch picked with Open is
            // labeled one file after another.
            if (!saveFailed)
              openNext();
          }
        }
      });

    openButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // The chooser starts at the last opened file, or at the working directory before any
          // file is opened.
          File where = inputFile == null ? new File(".") : inputFile;
          JFileChooser chooser = new JFileChooser(where);
          chooser.setMultiSelectionEnabled(true);
          if (chooser.showOpenDialog(Labeler.this) == JFileChooser.APPROVE_OPTION) {
            File[] files = chooser.getSelectedFiles();
            for (File file : files) {
              fileList.add(file);
            }
            // Only the first queued file is loaded now; the rest wait for successful saves.
            openNext();
          }
        }
      });

    saveElementButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          saveElement();
        }
      });

    strokes = new ArrayList<StrokeData>();
    elements = new ArrayList<SketchElement>();
    points = new ArrayList();
    starts = new ArrayList<Integer>();
    ends = new ArrayList<Integer>();
    strokeIds = new ArrayList<Integer>();
    checkboxes = new ArrayList();
    selectedStrokes = new ArrayList();
    checkedStrokes = new ArrayList();

    // The panel listens to its own finished strokes, so each drawn stroke becomes the new
    // selection and is not added to the sketch.
    this.addStrokeDataListener(this);

    setOpaque(true);
    setBackground(Color.white);
    setForeground(Color.black);
    repaint();
  }

  /**
   * Makes the new stroke's vertices the selection polygon and removes the old checkboxes, then
   * rebuilds the checkboxes and the inside points. getStrokes must run first because getPoints
   * reads the checked stroke indices that getStrokes fills.
   */
  public void handleStroke(StrokeData stroke) {
    selection_stroke = stroke;
    selection_shape = new Polygon(stroke.getVertices());

    for(Iterator it = checkboxes.iterator(); it.hasNext();) {
      Labeler.checkBoxPanel.remove((JCheckBox)it.next());
    }
          bottomPanel.revalidate();

    getStrokes();
    getPoints();
          bottomPanel.revalidate();

    repaint();
  }

  private void addStroke(StrokeData stroke) {
    strokes.add(stroke);
  }

  // repaint the whole panel
  public void paintComponent(Graphics g) {
    super.paintComponent(g);

    g.setColor(Color.black);
    for (Iterator it = strokes.iterator(); it.hasNext(); ) {
      StrokeData sd = (StrokeData)it.next();
      sd.paint(g);
    }
    g.setColor(Color.red);
    // The outline is drawn only while a selection exists; saveElement and openFile drop it by
    // nulling the stroke.
    if(selection_stroke != null) {
      selection_shape.paint(g);
    }

    //draw labeled strokes
    for(CompositeGeometricObject obj : labeledPoints.keySet()) {
      g.setColor(labeledPoints.get(obj));
      obj.paint(g);
    }
    g.setColor(Color.blue);
    for(int i = 0; i < points.size(); i++) {
      ((Point)points.get(i)).paint(g);

    }

    // draw break points
    g.setColor(Color.red);
    for(Point p : breakPoints) {
      p.paint(g);
    }

  }

  // collects the points of the checked strokes that lie inside the selection shape
  public void getPoints() {
    points.clear();
    // These are new lists rather than cleared ones, so lists already handed to a SketchElement are
    // not changed by this class on a later selection.
    starts = new ArrayList<Integer>();
    ends = new ArrayList<Integer>();
    strokeIds = new ArrayList<Integer>();
    breakPoints.clear();

    for (Iterator it = checkedStrokes.iterator(); it.hasNext();) {
      Integer strokeNum = (Integer)it.next();
      StrokeData sd = strokes.get(strokeNum);
      for(int i = 0; i < sd.vertices.length; i++) {
        Vertex v = sd.vertices[i];
        if (selection_shape.containsGeometricObject(v)) {
          strokeIds.add(strokeNum);
          // save the stroke that is being broken up
          starts.add(new Integer(i)); // starts
          points.add(v);

          // mark where broken strokes are
          if(i != 0) {
            System.out.println("Broke stroke: " + strokeNum + " at " + i);
            breakPoints.add(sd.vertices[i]);
          }

          // Extends the run while vertices stay inside. For example, in a stroke of 10 vertices
          // whose vertices 3 to 5 are inside, the start is 3. The loop adds 4 and 5 and stops with
          // i at 6, so the end is 5, and both 3 and 5 become break points. The outer loop then
          // resumes at 7.
          if(++i < sd.vertices.length) {
            v = sd.vertices[i];
            while(selection_shape.containsGeometricObject(v)) {
              points.add(v);
              i++;
              if(i < sd.vertices.length) {
                v = sd.vertices[i];
              } else
                break;
            }
          }

          // i is one past the last inside vertex; it equals the vertex count when the run reaches
          // the stroke's end, and that case adds no break point.
          ends.add(new Integer(i-1)); // ends

          // mark where broken strokes are
          if(i != sd.vertices.length) {
            System.out.println("Broke stroke: " + strokeNum + " at " + (i-1));
            breakPoints.add(sd.vertices[i-1]);
          }

        }
      }
    }
  }


  // get particular strokes from the data
  public void getStrokes() {
    // Each stroke with at least one vertex inside the selection gets exactly one checkbox, labeled
    // with its index in strokes and checked, so every touched stroke starts out included.
    selectedStrokes.clear();
    checkedStrokes.clear();


    numBoxes = 0;
    checkboxes.clear();

    int strokeNum = 0;
    boolean notadded = true;

    for(Iterator it = strokes.iterator(); it.hasNext();) {
      notadded = true;
      StrokeData sd = (StrokeData)it.next();
      for(int i = 0; i < sd.vertices.length; i++) {
        Vertex v = sd.vertices[i];
        // notadded prevents a second checkbox for the same stroke, though the inner loop still
        // scans its remaining vertices.
        if (selection_shape.containsGeometricObject(v) && notadded) {
          numBoxes++;
          selectedStrokes.add(sd);
          final JCheckBox cBox = new JCheckBox(Integer.toString(strokeNum));
          checkboxes.add(cBox);
          Labeler.checkBoxPanel.add(cBox);
          notadded = false;
          cBox.setSelected(true);
          checkedStrokes.add(Integer.valueOf(cBox.getText()));
          cBox.addActionListener(new ActionListener()
          {
            @Override
            public void actionPerformed(ActionEvent e) {
              checkedStrokes.clear();
              for(Iterator it = checkboxes.iterator(); it.hasNext();) {
                JCheckBox temp = (JCheckBox)it.next();
                if(temp.isSelected())
                  checkedStrokes.add(Integer.valueOf(temp.getText()));
              }
              getPoints();
              Labeler.this.repaint();
            }
          });
        }
      }
      strokeNum ++;
    }
    bottomPanel.revalidate();
  }

  /**
   * Records the current points and runs as one label of the selected type; the color is chosen by
   * type code, so labels of one type share a color.
   */
  public void getSketchElement() {
    int type = getType();
    String typeName = getTypeName();

    // add to the list of union polygons for that type
    labeledPoints.put(new CompositeGeometricObject(points), colors.getColor(type));

    SketchElement se = new SketchElement(sketch, strokeIds, type, typeName, starts, ends);
    elements.add(se);
  }

  // ---------- file handling -------------------------------------

  private void openNext() {
    // Does nothing when the queue is empty, and the current file stays shown.
    if(!fileList.isEmpty()) {
      File next = fileList.poll();
      openFile(next);
    }
  }

  /**
   * Discards the selection, checkboxes and all labels of the previous file before loading, so
   * labels not yet saved are lost.
   */
  public void openFile(File file) {
    inputFile = file;
    for(Iterator it = checkboxes.iterator(); it.hasNext();) {
      Labeler.checkBoxPanel.remove((JCheckBox)it.next());
    }
    bottomPanel.revalidate();
    checkboxes.clear();
    checkedStrokes.clear();
    selectedStrokes.clear();
    points.clear();
    starts = new ArrayList<Integer>();
    ends = new ArrayList<Integer>();
    strokeIds = new ArrayList<Integer>();
    selection_stroke = null;
    labeledPoints.clear();
    breakPoints.clear();
    elements.clear();
    try {
      // Any name ending in xml is read as a multimodal action history; every other name goes to
      // StrokeReader.
      if(file.getName().endsWith("xml")) {
        MultimodalActionHistory h = new MultimodalActionHistory();
        h.loadFile(file);
        strokes = new ArrayList<StrokeData>();
        List<Stroke> xmlStrokes = h.getStrokes(true);
        for (Stroke stroke : xmlStrokes) {
          strokes.add(stroke.getStrokeData());
        }
      } else {
        strokes = StrokeReader.loadStrokes(file);
      }
    } catch(IOException e) {
      e.printStackTrace();
      strokes = new ArrayList<StrokeData>();
    }
    // The Sketch is built from the same list that is painted and numbered by the checkboxes, so
    // the stroke indices in labels follow this list's order.
    sketch = new Sketch((ArrayList)strokes);
    repaint();

  }

  /**
   * Stores the label, then clears the blue points and the selection outline; the checkboxes stay
   * until the next stroke is drawn.
   */
  public void saveElement() {
    getSketchElement();
    points.clear();
    selection_stroke = null;
    repaint();
  }

  /**
   * Writes the given .drs file, then an .xml file named by dropping a trailing .drs and adding
   * .xml. For example, a-labeled.drs gives a-labeled.xml with sketch name a-labeled. An
   * IOException from either write sets saveFailed, and if the first write fails the second is not
   * attempted.
   */
  public void saveAll(File file) {
    LabeledSketch ls = new LabeledSketch(sketch, elements);
    saveFailed = false;
    try {
        LabeledSketchWriter.writeLabeledSketchToFile(file, "test", ls);
        String saveName = file.getPath().replaceFirst("\\.drs$", "") + ".xml";
        LabeledSketchWriter.writeLabeledSketchToXML(new File(saveName),
                                                    studyName, domainName,
                                                    file.getName().
                                                    replaceFirst("\\.drs$", ""), ls);
    } catch(IOException e) {
      e.printStackTrace();
      saveFailed = true;
    }
  }

  private int getType() {
    // The combo box index selects the matching entry in typeInts, so both arrays must be the same
    // length.
    int type = Labeler.typeInts[Labeler.typeComboBox.getSelectedIndex()];
    return type;
  }

  private String getTypeName() {
    return Labeler.typeStrings[Labeler.typeComboBox.getSelectedIndex()];
  }

  // ---------- main --------------------------------------------

  public static void main(String[] args) {
    // An optional label file holds one whitespace-separated name and code per line; StudyName and
    // DomainName lines set the names written to the XML and add no label.
    ArrayList labels = new ArrayList();
    ArrayList types = new ArrayList();

    if(args.length == 1) {
      try {
        FileReader fstream = new FileReader(args[0]);
        BufferedReader dstream = new BufferedReader (fstream);

        String line;
        while ((line = dstream.readLine()) != null) {
          StringTokenizer st = new StringTokenizer(line);
          // Blank lines are skipped.
          if (st.hasMoreTokens()) {
            String label = st.nextToken();
            String type = st.nextToken();
            if ("StudyName".equals(label)) {
              studyName = type;
            } else if ("DomainName".equals(label)) {
              domainName = type;
            } else {
              labels.add(label);
              types.add(type);
            }
          }
        }

        Labeler.typeStrings = new String[labels.size()];
        Labeler.typeInts = new int[types.size()];

        for(int i = 0; i < labels.size(); i++) {
          Labeler.typeStrings[i] = (String)labels.get(i);
          // Integer.decode also accepts hex and octal, e.g. Arrow 0x2 gives code 2, and 010 gives
          // 8.
          Labeler.typeInts[i] = Integer.decode((String)types.get(i));
        }
      }     catch (IOException e) {
        System.out.println("Problem opening file " + args[0]);
        e.printStackTrace();
      }
    }
    else if (args.length == 0) {
      Labeler.typeStrings = new String[1];
      Labeler.typeStrings[0] = "Default Label";
      Labeler.typeInts = new int[1];
      Labeler.typeInts[0] = 0;
    } else {
      System.out.println("Wrong number of inputs");
    }

    JFrame frame = new JFrame("Sketch Labeler");
    // The labeler must be constructed before bottomPanel is added, because the constructor creates
    // that panel.
    Labeler labeler = new Labeler();
    frame.getContentPane().add(labeler,BorderLayout.CENTER);
    frame.getContentPane().add(bottomPanel,BorderLayout.SOUTH);
    frame.setSize(900,600);
    frame.setVisible(true);
    frame.addWindowListener(new WindowAdapter() {
        public void windowClosing(WindowEvent e)
        {
          System.exit(0);
        }
      });

  }
}
