/*
 * Builds a viewer for a recorded multimodal sketch history: a zoomable sketch panel with range
 * sliders, beside a table of history actions and, when requested or when the transcript has
 * content, a speech panel. Row selections in the table are pushed to the sketch panel, and the
 * sliders share the sketch panel's animation range model. Speech panel events return through the
 * SpeechChangeListener callbacks, which move the sketch to a time or repair a deleted phrase in
 * the history.
 */
package edu.mit.sketch.viewer;

import edu.mit.sketch.language.shapes.DrawnShape;
import edu.mit.sketch.language.shapes.Stroke;
import edu.mit.sketch.language.speech.Phrase;
import edu.mit.sketch.language.speech.SpeechTranscript;
import edu.mit.sketch.toolkit.MultimodalActionHistory;
import edu.mit.util.RangeModel;
import edu.mit.util.RangeSliders;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.geom.GeneralPath;
import java.awt.geom.NoninvertibleTransformException;
import java.util.List;

import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class SketchHistoryPanelAndTable extends JPanel implements SpeechChangeListener {

  private HistoryTablePanel m_table;
  private SketchHistoryPanel m_sketch;
  /**
   * Stays null unless the speech panel is built, so getSpeechViewPanel can return null.
   */
  private SpeechViewPanel m_speech = null;

  private RangeModel m_rangeModel;

  public SketchHistoryPanelAndTable (MultimodalActionHistory history) {
    this(history, false, false);
  }

  public SketchHistoryPanelAndTable (MultimodalActionHistory history, boolean showSpeechPanel, boolean speechEditMode) {

    m_sketch = new SketchHistoryPanel(history);
    // The table takes the sketch panel's shape collection, so the sketch panel must be created
    // first.
    m_table = new HistoryTablePanel(history, m_sketch.getShapes());

    SpeechTranscript speech = history.getMultimodalActionFactory().getSpeech();
    // The panel is built either on request or because the transcript already holds speech;
    // speakAll runs before the panel is created.
    if ( (showSpeechPanel) || (!speech.isEmpty())) {
      speech.speakAll();
      m_speech = new SpeechViewPanel(speech, history.getSketcherIndex(),
          history.getMediaIndex(), speechEditMode);
      m_speech.addSpeechChangeListener(this);
    }

    m_rangeModel = m_sketch.getAnimationRange();

    // Every selection change re-applies the state of all selectable rows, not just the changed
    // ones, casting each such row's action to DrawnShape.
    m_table.getTableModel().addShapeSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent eV) {
        final HistoryTableModel model = m_table.getTableModel();
        for (int i = 0; i < model.getRowCount(); i++) {
          if (model.isSelectable(i)) {
            if (model.isShapeSelected(i))
              m_sketch.selectShape((DrawnShape) model.getAction(i));
            else
              m_sketch.deselectShape((DrawnShape) model.getAction(i));
          }
        }
      }
    });

    // Sharing the sketch's RangeModel means moving a slider changes the animated range; minor
    // spacing 1 with snapping limits values to whole steps.
    final RangeSliders sliders = new RangeSliders(m_rangeModel);
    sliders.setMinorTickSpacing(1);
    sliders.setMajorTickSpacing(10);
    sliders.setPaintTicks(true);
    sliders.setSnapToTicks(true);
    sliders.setPaintTrack(true);

    SketchDisplayZoomControls controls = m_sketch.getZoomControls();
    controls.setFloatable(false);

    Box box = Box.createVerticalBox();
    box.add(controls);
    box.add(sliders);

    JPanel p = new JPanel();
    p.setLayout(new BorderLayout());
    p.add(new JScrollPane(m_sketch), BorderLayout.CENTER);
    p.add(box, BorderLayout.SOUTH);

    JPanel  rightSide = new JPanel();
    rightSide.setLayout( new BorderLayout());

    // The table sits above the speech panel, with the divider starting at 300 pixels and the table
    // taking 60% of any extra height.
    if(m_speech != null ){
      JSplitPane sp = new JSplitPane(JSplitPane.VERTICAL_SPLIT, m_table, m_speech);
      sp.setDividerLocation(300);
      sp.setResizeWeight(0.6);
      rightSide.add(sp, BorderLayout.CENTER);
    }
    else
    rightSide.add(m_table, BorderLayout.CENTER);

    JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, p,rightSide );
    splitPane.setResizeWeight(0.6);
    setLayout(new BorderLayout());
    add(splitPane, BorderLayout.CENTER);
  }

  public SketchHistoryPanel getSketchPanel() {
    return m_sketch;
  }

  public HistoryTablePanel getTablePanel() {
    return m_table;
  }

  public SpeechViewPanel getSpeechViewPanel() {
    return m_speech;
  }

  /**
   * Lasso selection: a press starts the path, drags draw it in red on the sketch panel, and
   * release closes it and selects the strokes it encloses. Drag and release expect a press to have
   * created m_path.
   */
  private class MouseHandler extends MouseAdapter implements MouseMotionListener {
    private GeneralPath m_path;
    public void mousePressed(MouseEvent e) {
      m_path = new GeneralPath();
      m_path.moveTo(e.getX(), e.getY());
    }
    public void mouseReleased(MouseEvent e) {
      m_path.lineTo(e.getX(), e.getY());
      m_path.closePath();
      Graphics2D g = (Graphics2D) getGraphics();
      g.setColor(Color.blue);
      g.setStroke(new BasicStroke(2f));
      try {
        // The path is in screen coordinates, so the inverse view transform maps it to shape
        // coordinates; at zoom 2, screen (100,40) becomes (50,20). A noninvertible transform ends
        // the selection.
        m_path.transform(m_sketch.getTransform().createInverse());
      } catch (NoninvertibleTransformException ex) {
        ex.printStackTrace();
        return;
      }
      List<Stroke> strokes = m_sketch.getShapes().getStrokesWithin(m_path);
      for (Stroke stroke: strokes) {
        // Each enclosed stroke is added to the table and then selected there.
        m_table.getTableModel().addAction(stroke);
        m_table.getTableModel().selectAction(stroke);
      }
      repaint();
    }

    public void mouseDragged(MouseEvent e) {
      m_path.lineTo(e.getX(), e.getY());
      Graphics2D g = (Graphics2D) m_sketch.getGraphics();
      g.setColor(Color.red);
      g.setStroke(new BasicStroke(2f));
      g.draw(m_path);
    }

    public void mouseMoved(MouseEvent e) {}
  }

  public void newPosition(long time) {
    // show the sketch as it was up to the given time
    m_sketch.showToTime( time);
  }

  /**
   * The history repairs itself around the phrase removed in the speech panel.
   */
  public void deletePhrase (Phrase p ) {
    m_sketch.getHistory().repairSpeechPhrase(p );
  }

  /**
   * Forwards to the speech panel, so it needs that panel to exist.
   */
  public void addSpeechChangeListener(SpeechChangeListener l) {
    m_speech.addSpeechChangeListener( l );
  }
}
