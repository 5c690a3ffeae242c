/*
 * Plays a QuickTime recording beside its transcript and marks tracked hand and body positions on
 * each drawn frame. The constructor builds the file paths. initialize then opens the first movie
 * suffix that loads and registers this object as the movie's drawing-complete callback. It also
 * reads three tab-separated tracking tables and parses the annotation XML into a
 * TranscriptionModel shown in a table with a Save button. After every draw, execute maps the movie
 * time to a transcript row and a still-frame index, then paints letters at the tracked positions.
 * main asks for a prefix, finds its directory and opens the QuickTime session before building the
 * viewer.
 */
package edu.mit.multimodal.viewer;

import ag.AGException;
import ag.AGSet;

import edu.mit.multimodal.CorpusManager;
import edu.mit.util.DataFileReader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.filechooser.FileFilter;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import quicktime.QTSession;
import quicktime.app.view.QTComponent;
import quicktime.app.view.QTFactory;
import quicktime.io.OpenMovieFile;
import quicktime.io.QTFile;
import quicktime.std.movies.Movie;
import quicktime.std.movies.MovieController;
import quicktime.std.movies.MovieDrawingComplete;
import quicktime.std.movies.Track;
import quicktime.std.movies.media.DataRef;

public class Viewer implements MovieDrawingComplete
{
  /**
   * execute draws its markers on the graphics of this component.
   */
  QTComponent qtc;
  MovieController player;

  public JTable t_trans;
  public JScrollPane sp_trans;

  /**
   * Holds start_times and stop_times in milliseconds, which execute compares against the movie
   * time.
   */
  public TranscriptionModel tm;

  public JPanel movie_pane;
  public JFrame video_frame;
  public JFrame text_frame;

  public Movie movie;

  /**
   * Hand tracking files are read from the "<prefix>.hands" subdirectory, and the transcript from
   * "<prefix>.ag.xml" in dir.
   */
  public Viewer(File dir, String prefix)
  {
    File handdir = new File(dir, prefix + ".hands");
    File yhdata = new File(handdir, "hand.ybk");
    File phdata = new File(handdir, "hand.pbk");
    File bdata = new File(handdir, "hand.bk.pos");
    File transcript = new File(dir, prefix + ".ag.xml");
    initialize(dir, prefix, yhdata, phdata, bdata, transcript);
  }

  private void initialize(File dir, String prefix,
                          File yhdata, File phdata, File bdata,
                          File transcript)
  {
    // Suffixes are tried in order until one loads, so i ends one past the winning suffix, hence
    // suffixes[i-1] below. If none load, the process exits.
    String[] suffixes = {".mov", ".avi", ".mpeg"};
    int i = 0;
    for (i = 0; i < suffixes.length && movie == null; i++) {
      movie = loadMovie(dir, prefix, suffixes[i]);
    }

    if (movie == null) {
      System.err.println("Had trouble loading the movie");
      System.exit(0);
    }
 
    try {
      System.out.println("Successfully loaded: " + suffixes[i-1]);
      // Registering this object makes QuickTime call execute after each frame is drawn.
      movie.setDrawingCompleteProc(0, this);
      player = new MovieController(movie);
      qtc = QTFactory.makeQTComponent(player);
    } catch (Exception e) {
      System.err.println("Movie trouble");
      e.printStackTrace();
      System.exit(0);
    }

    video_frame = new JFrame( "Video" );
    movie_pane = new JPanel();
    movie_pane.add( qtc.asComponent() );
    video_frame.getContentPane().setLayout(new BorderLayout());
    video_frame.getContentPane().add(movie_pane, BorderLayout.CENTER);
    video_frame.pack();
    video_frame.toFront();
    video_frame.addWindowListener( new WindowAdapter() {
      public void windowClosing( WindowEvent e ) {
        QTSession.close();
        System.exit( 0 );
      }
    });

    try {
      yellow_data = DataFileReader.readDoubleFile(yhdata, '\t');
      purple_data = DataFileReader.readDoubleFile(phdata, '\t');
      body_data = DataFileReader.readDoubleFile(bdata, '\t');
      // Treats the movie duration as counted at qt_rate units per second. For example, 9000 rows
      // over a duration of 180000 gives 600*9000/180000 = 30 stills per second. If reading fails,
      // the default of 29.97 stays.
      still_frames_per_second =
	(qt_rate * (double)yellow_data.length) / 
	((double)movie.getDuration());
      System.out.println(yellow_data.length + " " + movie.getDuration() + 
			 " " + still_frames_per_second);
    } catch (Exception e) {
      e.printStackTrace();
    }

    try {
      FileInputStream fin = new FileInputStream(transcript);
      DOMParser parser = new DOMParser();
      parser.parse(new InputSource(fin));
      fin.close();

      Document doc = parser.getDocument();

      // Only the first AGSet element in the document is used.
      NodeList nodes = doc.getElementsByTagName("AGSet");
      AGSet agset = new AGSet((Element)nodes.item(0));
      tm = TranscriptionModel.fromAGSet(agset);
      // The text frame exists only if parsing reaches this point, which is why it is null-checked
      // before being shown.
      text_frame = new JFrame();
      t_trans = new JTable(tm);
      sp_trans = new JScrollPane(t_trans);
      text_frame.getContentPane().add(sp_trans, BorderLayout.CENTER);

      JButton save_button = new JButton("Save");
      text_frame.getContentPane().add(save_button, BorderLayout.SOUTH);
      // Although an open dialog is used, the chosen file is overwritten with the model's XML.
      save_button.addActionListener(new AbstractAction() {
          public void actionPerformed(ActionEvent e) {
            File rootdir = new File(CorpusManager.s_basedir);
            JFileChooser chooser = new JFileChooser(rootdir);
            javax.swing.filechooser.FileFilter filter = new
              javax.swing.filechooser.FileFilter() {
                  public boolean accept(File f) {
                    // Directories are accepted so the user can navigate. Any name ending in "xml"
                    // passes, with or without a dot.
                    if (f.getName().endsWith("xml") || f.isDirectory())
                      return true;
                    else
                      return false;
                  }
                  public String getDescription() {
                    return "XML Files";
                  }
                };

            chooser.setFileFilter(filter);
            int returnVal = chooser.showOpenDialog(text_frame);
            if(returnVal == JFileChooser.APPROVE_OPTION) {
              writeFile(chooser.getSelectedFile(), tm);
            }
          }
        });

      sp_trans.setPreferredSize(new Dimension(80, 400));
      text_frame.setSize(new Dimension(250, 500));
      text_frame.setLocation(700, 0);
    } catch (AGException e) {
      e.printStackTrace();
      System.err.println(e.error());
    } catch (Exception e) {
      e.printStackTrace();
    }    
      
    video_frame.setVisible( true );
    if (text_frame != null)
      text_frame.setVisible(true);
  }

  public QTFile qtf = null;
  public double[][] yellow_data;
  public double[][] purple_data;
  public double[][] body_data;
  public int[] speech_times;
  public String[] words;

  public double still_frames_per_second = 29.97; 
  public double qt_rate = 600;
  /**
   * -1 means not yet computed. execute sets it on first call to the movie width divided by
   * default_tracking_width.
   */
  public double size_ratio = -1;
  public static double default_tracking_width = 720;

  /**
   * Load up a QuickTime file named 'prefix' + 'suffix' in 'dir'.  Unless
   * it is an .mpeg, its video track is added to the matching .wav movie
   * and scaled to the sound's duration.
   */
  public static Movie loadMovie(File dir, String prefix, String suffix) {
    try {
      // The path is joined with "/" rather than the platform separator.
      QTFile qtf = new QTFile(dir.getPath() + "/" + prefix + suffix);

      // An .mpeg movie is returned as loaded. Any other suffix has its video copied into the
      // matching .wav movie, and that sound movie is returned.
      boolean add_sound = true;
      if (suffix.equals(".mpeg"))
        add_sound = false;

      Movie o_movie = null;
      Movie m_sound = null;
      OpenMovieFile omf_m = OpenMovieFile.asRead(qtf);
      o_movie = Movie.fromFile(omf_m);

      if (add_sound) {
        QTFile qt_sound = new QTFile(dir.getPath() + "/" + prefix + ".wav");
        OpenMovieFile omf = OpenMovieFile.asRead(qt_sound);
        m_sound = Movie.fromFile(omf);

        System.out.println("Durations: " + o_movie.getDuration() +  " " + 
                           m_sound.getDuration());
        int sound_duration = m_sound.getDuration();
    
        // Track 1 is taken to be the video track.
        Track vidtrack = o_movie.getTrack(1);
        System.out.println("TRACK 1 CLASS: " + vidtrack.getMedia().getClass());
        // An empty track referring to the same media is added to the sound movie, and the whole
        // video duration is inserted into it at time 0.
        DataRef trackref = DataRef.fromMedia(vidtrack.getMedia(), 1);
        Track destvideo = m_sound.addEmptyTrack(vidtrack, trackref);
        vidtrack.insertSegment(destvideo, 0, o_movie.getDuration(), 0);

        System.out.println("Durations: " + o_movie.getDuration() +  " " + 
                           m_sound.getDuration() + " " + 
                           vidtrack.getMedia().getDuration() + " " + 
                           sound_duration);
        double ratio = ((double) o_movie.getDuration()) / 
          ((double) sound_duration);
        System.out.println("RATIO:" + ratio);
	// Stretches the inserted video to the sound's length. For example, a video of 6000 against
	// sound of 6060 plays 1.01 times slower; ratio is only printed.
	destvideo.scaleSegment(0, o_movie.getDuration(),
			       sound_duration);
        o_movie.prePreroll(0, 1.f);
        o_movie.preroll(0, 1.f);
      }

      if (!add_sound)
        return o_movie;
      else
        return m_sound;
    } catch (Exception e) {
      e.printStackTrace();
      System.err.println("Could not load: " + suffix);
    } 

    // A null result makes initialize try the next suffix.
    return null;
  }

 /** This is called when a movie is drawn.  It finds the current still
   *  frame that the picture is displaying, and plots the current
   * location of the hand.
   */
  public int execute(Movie m)
  {
    try {
      if (size_ratio == -1)
	size_ratio = (double)movie.getBounds().getWidth()/
	  default_tracking_width;

      // Each still spans qt_rate/still_frames_per_second time units. At 600 and 30 that is 20, so
      // time 100 gives 100/20-1 = 4. Times below 20 give -1, which skips drawing but still updates
      // the transcript.
      int cur_still = ((int)(m.getTime() / 
			     (qt_rate/still_frames_per_second))) - 1;
      // Converted to seconds here and to milliseconds when compared with the transcript times.
      double cur_time = ((double) m.getTime()) / qt_rate;

      // Select the transcript row spanning the current time
      int i = 0;
      // The search starts at the current selection and wraps around, so the row already selected
      // or the next one is found first. Because the bounds are strict, a time exactly on a
      // boundary matches no row.
      while (t_trans != null && i < t_trans.getRowCount()) {
        int index = (i + tm.getSelection()) % t_trans.getRowCount();
        if (cur_time*1000 > tm.start_times[index] &&
            cur_time*1000 < tm.stop_times[index]) {
          tm.setSelection(index);
          double yloc = t_trans.getCellRect(index, 1, true).getY();
          JScrollBar vsb = sp_trans.getVerticalScrollBar();
          // Scrolls only when the row lies below the visible area, with a 20-pixel margin, and
          // then places the row 5 pixels below the top. Rows above the view do not trigger
          // scrolling.
          if (vsb.getValue() + sp_trans.getSize().getHeight() < yloc + 20) {
            vsb.setValue((int)yloc - 5);
            System.out.println("\tsetting the vsb");
          }
          t_trans.repaint();
          text_frame.toFront();
          break;
        }
        i++;
      }

      if (cur_still < 0)
        return 0;

      // Markers are painted straight onto the component, so the next drawn frame replaces them.
      Graphics2D graphics = (Graphics2D) qtc.asComponent().getGraphics();
      // For the hands, column 1 is x, scaled to the displayed width, and column 0 is y. The body
      // table uses column 0 for x and column 1 for y. Only x is scaled.
      int yx = (int)(yellow_data[cur_still][1]*size_ratio);
      int yy = (int)(yellow_data[cur_still][0]);
      int px = (int)(purple_data[cur_still][1]*size_ratio);
      int py = (int)(purple_data[cur_still][0]);
      int bx = (int)(body_data[cur_still][0]*size_ratio);
      int by = (int)(body_data[cur_still][1]);

      System.out.println("" + cur_still + " " + 
			 yx + " " + yy + " " + 
			 px + " " + py);

      /* Mark the yellow hand, purple hand and body positions */
      graphics.setColor(Color.RED);
      Font font = graphics.getFont();
      graphics.setFont(font.deriveFont(24.0f));
      graphics.drawString("y", yx, yy); 
      graphics.drawString("p", px, py); 
      graphics.drawString("b", bx, by); 
    } catch (Exception e)  {
      e.printStackTrace();
    }
    // Returns 0 on every path, including after a caught exception.
    return 0;
  }

  public static void writeFile(File file, TranscriptionModel tm) {
    try {
      BufferedWriter writer = new BufferedWriter(new PrintWriter(new FileOutputStream(file)));
      String xmlstr = tm.getAGSet().toString();
      int buffsize = 64;
      // Writes in 64-character chunks. The count length/64+1 includes the final partial chunk, so
      // 130 characters give writes of 64, 64 and 2; an exact multiple ends with a zero-length
      // write.
      for (int i = 0; i < xmlstr.length() / buffsize + 1; i++) {
        int amount = Math.min(buffsize, xmlstr.length() - (i*buffsize));
        writer.write(xmlstr, i*buffsize, amount);
      }
      writer.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public static void main(String[] argv) {
    try {
      // Any session left open is closed before a new one is opened. argv is ignored, and the
      // prefix comes from the dialog.
      if (QTSession.isInitialized())
      	QTSession.close();
      
      String prefix = JOptionPane.showInputDialog("Enter prefix: ");
      File dir = CorpusManager.findDir(prefix);
      QTSession.open();
      new Viewer(dir, prefix);
    } catch (Exception e) {
      // On failure a usage line is printed and the QuickTime session is closed.
      e.printStackTrace();
      System.err.println("Viewer [directory] [prefix]");
      QTSession.close();
    }
  }
}
