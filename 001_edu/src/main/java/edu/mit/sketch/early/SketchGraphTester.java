/*
 * A drawing pad that records each pen stroke it receives from itself and repaints them. Its
 * buttons reset, undo, load strokes from a file, or turn the current strokes into a Sketch, build
 * a proximity graph of its elements, and print both that graph and its triangulation. Strokes
 * enter through handleStroke or Padopen, and makeGraph reads whatever m_strokes holds at that
 * moment.
 */
package edu.mit.sketch.early;

import edu.mit.sketch.geom.GeometricObject;
import edu.mit.sketch.toolkit.StrokeData;
import edu.mit.sketch.toolkit.StrokeDataListener;
import edu.mit.sketch.toolkit.StrokeReader;
import edu.mit.sketch.ui.SketchPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * A very simple pad, showing how to handle pen events.
 */
public class SketchGraphTester
  extends SketchPanel
  implements StrokeDataListener
{

  /**
   * StrokeData objects in drawing order; Padundo drops the last one, and Padopen replaces the
   * whole list.
   */
  private List m_strokes;
  /**
   * GeometricObjects painted in red over the strokes; Padreset empties this list together with the
   * strokes.
   */
  private List m_shapes;
    
  /**
   *  Create a pad that listens to its own strokes.
   */
  public SketchGraphTester()
  {
    m_strokes = new ArrayList();
    m_shapes = new ArrayList();

    // The pad listens to its own pen input, so each finished stroke reaches handleStroke, which
    // stores it and repaints.
    addStrokeDataListener( this );
    setOpaque( true );
    setBackground( Color.white );
    setForeground( Color.black );
  }
    
  // Implement StrokeDataListener interface.  Not strictly necessary, since
  // we're just notifying ourselves that we have a stroke.
  public void handleStroke( StrokeData stroke )
  {
    addStroke( stroke );
    repaint( );
  }
    
  // Add a stroke to the list of strokes.
  private void addStroke( StrokeData stroke )
  {
    m_strokes.add( stroke );
  }
    
  // Add a shape to the list of shapes.
  private void addShape( GeometricObject shape )
  {
    m_shapes.add( shape );
  }

  // Draw all our strokes (and ink) each time we need to paint.
  public void paintComponent( Graphics g )
  {
    // Painting the background first matters because the panel is opaque; without it, undone or
    // reset strokes would stay on screen.
    super.paintComponent( g );
    Iterator it = m_strokes.iterator( );
        
    while ( it.hasNext( ) )
    {
      StrokeData stroke = (StrokeData)it.next( );
      g.setColor( Color.black );
      stroke.paint( g );
    }
        
    // Shapes are painted after all strokes, so they appear on top of the ink.
    it = m_shapes.iterator( );
    while ( it.hasNext( ) )
    {
      GeometricObject shape = (GeometricObject)it.next( );
      g.setColor( Color.red );
      shape.paint( g );
    }
  }
    

  public void makeGraph() 
  {
    Set types = new HashSet();
    // Only the element type coded 0 is requested, so the graph contains just the elements that
    // SketchElementFinder returns for that code.
    types.add(new Integer(0));
	
    // The list is copied into an array because the Sketch constructor takes one; with no strokes
    // the array has length zero.
    StrokeData[] strokeArray = new StrokeData[m_strokes.size()];
    for (int i = 0; i < m_strokes.size(); i++) 
	{
      strokeArray[i] = (StrokeData) m_strokes.get(i);
	}
	
    Sketch sketch = new Sketch(strokeArray);
    // Edges join two distinct elements that are within 100 of each other when of the same type, or
    // within 50 when the types differ. For example, elements 70 apart are linked only if their
    // types match.
    SketchGraphBuilder builder = new SketchGraphBuilder(sketch, types);
	Graph graph = builder.getGraph();
    String graphString = graph.toString();
    System.out.println(graphString);
	// The triangulated graph is built from the graph returned above and printed on its own line.
	Graph triangulated = graph.triangulate();
    String triangulatedString = triangulated.toString();
    System.out.println(triangulatedString);
  }
  
  // Hooks to add functionality buttons.
  public void Padopen(File file)
  {
	try
	{ 
	  // If loading throws IOException, the previous strokes stay in place; there is no repaint
	  // here, so loaded strokes appear at the next repaint.
	  m_strokes = StrokeReader.loadStrokes(file);
	}
	catch(IOException exc)
	{ 
    }
  }
	
  public void Padreset()
  {
    m_shapes.clear();
    m_strokes.clear();
    repaint();
  }
 
  public void Padundo()
  {
	// Calling undo on an empty pad does nothing except repaint.
	if ( !m_strokes.isEmpty() )
	{
	  m_strokes.remove( m_strokes.size() - 1 );
	}
    repaint();
  }
    
  // Make the tester application.
  public static void main( String[] args )
  {
    System.setProperty( "java.util.prefs.syncInterval", "2000000" );
    final JFrame frame;
    frame = new JFrame( "SketchPad" );
    JPanel buttons  = new JPanel();
    final JButton graphButton  = new JButton( "Make Graph" );
    final JButton resetButton  = new JButton( "Reset" );
    final JButton undoButton   = new JButton( "Undo" );
    final JButton openButton   = new JButton( "Open" );
    buttons.add( graphButton );
    buttons.add( resetButton );
    buttons.add( undoButton );
    buttons.add( openButton );
    final SketchGraphTester sketchGraphTester;
    sketchGraphTester = new SketchGraphTester();
    
    resetButton.addActionListener(new ActionListener() 
	{
      public void actionPerformed( ActionEvent e ) 
      {
        sketchGraphTester.Padreset();
      }
    });
    
    undoButton.addActionListener(new ActionListener() 
	{
      public void actionPerformed( ActionEvent e ) 
      {
        sketchGraphTester.Padundo();
      }
    });
    
    graphButton.addActionListener(new ActionListener() 
	{
        public void actionPerformed( ActionEvent e ) 
        {
          sketchGraphTester.makeGraph();
        }
      });

    openButton.addActionListener(new ActionListener() 
	{
      public void actionPerformed(ActionEvent e) 
	  {
		JFileChooser chooser = new JFileChooser();
        // Strokes load only when the user confirms a file; cancelling leaves the pad unchanged.
        if (chooser.showOpenDialog(frame) == JFileChooser.APPROVE_OPTION) 
		{
          File file = chooser.getSelectedFile();
          sketchGraphTester.Padopen( file );
        }
      }
    });
    
    frame.getContentPane().add(sketchGraphTester, BorderLayout.CENTER);
    frame.getContentPane().add(buttons,    BorderLayout.SOUTH);
    frame.setSize(400,400);
    frame.setVisible( true );
    frame.addWindowListener( new WindowAdapter() 
    {
      public void windowClosing( WindowEvent e )
      {
        // Closing the window ends the whole JVM, not only the frame.
        System.exit( 0 );
      }
    } );
  }
}
