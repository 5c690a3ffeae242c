package edu.mit.tools.spam;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JFrame;

import quicktime.QTSession;
import quicktime.app.view.MoviePlayer;
import quicktime.app.view.QTFactory;
import quicktime.app.view.QTJComponent;
import quicktime.std.movies.Movie;
import quicktime.std.movies.media.DataRef;

/**
 * Command-line tool: the first argument is the video file, the second the audio file; the sound
 * tracks are moved and the audio movie is played.
 */
public class MergeSound {

  static public void main(String argv[]) {
    try {
      QTSession.open();

      File vid_file = new File(argv[0]);
      File aud_file = new File(argv[1]);

      DataRef uriVid = new DataRef(PlayMovie.fixURI(vid_file));
      DataRef uriAud = new DataRef(PlayMovie.fixURI(aud_file));
      // Both movies are opened with the same flag value that PlayMovie uses when it opens a file.
      Movie video = Movie.fromDataRef(uriVid, 257);
      Movie audio = Movie.fromDataRef(uriAud, 257);
      
      TrackUtils.transferTracks(audio, video, Class.forName("quicktime.std.movies.media.SoundMediaHandler"));
  
      MoviePlayer player = new MoviePlayer(audio);
      // Create a QTJ Component to view the audio only
      QTJComponent component = QTFactory.makeQTJComponent(player);
      
      // Create an output GUI window and display the video/audio
      JFrame frame = new JFrame("video");
      // Add a listener that will close QuickTime when the window closes
      frame.addWindowListener(
			      new WindowAdapter() {
				// Closing the window ends the QuickTime session opened at the start of main.
				public void windowClosing(WindowEvent e) {
				  QTSession.close();
				  System.exit(0);
				}
			      });
      frame.getContentPane().add(component.asJComponent());
      
      // Make window match preferred size and display it
      frame.pack();
      frame.setVisible(true);
      frame.toFront();
      
      // A rate of 1 starts playback at normal speed.
      player.setRate(1);
    } 
    catch (Exception e) {e.printStackTrace();}
  }
}
