/*
 * Static helpers for QuickTime movies that select tracks whose media handler has an exact class,
 * add sound tracks built from them to another movie, and list each track's handler class name.
 * transferTracks chains extract into merge, and main prints the handler names for the movie file
 * given as the first argument. All of these need an open QTSession, which main opens before any
 * call.
 */
package edu.mit.tools.spam;

import java.io.File;
import java.util.Vector;

import quicktime.QTException;
import quicktime.QTSession;
import quicktime.std.StdQTException;
import quicktime.std.movies.Movie;
import quicktime.std.movies.Track;
import quicktime.std.movies.media.DataRef;
import quicktime.std.movies.media.Media;
import quicktime.std.movies.media.SoundMedia;

public class TrackUtils {
  
  /**
   * QuickTime track indices start at 1, hence i+1. The handler class must match exactly, since ==
   * excludes subclasses, and the result keeps movie order.
   */
  public static Track[] extract(Movie m, Class handlerClass) throws QTException, StdQTException {
    Vector vout = new Vector();
    for (int i=0; i<m.getTrackCount(); i++) {
      Track track = m.getIndTrack(i+1);
      if (Media.fromTrack(track).getHandler().getClass() == handlerClass) {
        vout.add(track);
      }
    }

    Track[] output = new Track[vout.size()];
    for (int i=0; i<vout.size(); i++) {
      output[i] = (Track)vout.elementAt(i);
    }
    return output;
  }

  /**
   * Every given track must carry sound media or the cast throws ClassCastException. For each one,
   * a new track with the same size and volume is added to m, with sound media at the source's time
   * scale and the source's user data copied over. The same movie m is returned, now modified.
   */
  public static Movie merge(Movie m, Track[] tracks) 
    throws QTException, StdQTException {
    for (int i=0; i<tracks.length; i++) {
      SoundMedia media_src = (SoundMedia)tracks[i].getMedia();
      Track track = m.addTrack(
          tracks[i].getSize().getHeight(),
          tracks[i].getSize().getWidth(),
          tracks[i].getVolume()
          );
      SoundMedia media_dst = new SoundMedia(track, media_src.getTimeScale());
      media_src.copyUserDataToMedia(media_dst, true);
    }
    return m;
  }
  
  public static Movie transferTracks(Movie source, Movie target, Class handlerClass) 
                                throws QTException, StdQTException {
    Track[] tracks = extract(source, handlerClass);
    return merge(target, tracks);
  }
  
  public static String[] listTracks(Movie m) throws QTException, StdQTException {
    // The array is sized to the track count and filled from the 1-based track index i at position
    // i-1.
    String[] output = new String[m.getTrackCount()];
    for (int i=1; i<=m.getTrackCount(); i++) {
      Track track = m.getIndTrack(i);
      System.out.println("Doing track: " + i);
      System.out.println(Media.fromTrack(track).getClass().getName());  
      output[i-1] = Media.fromTrack(track).getHandler().getClass().getName();
    }
    return output;
  }
  
  public static void main (String[] argv) { 
    try { 
      QTSession.open();
      File file = new File(argv[0]);
      // The file path is turned into a URI so that QuickTime can open the movie through a DataRef.
      String uri = PlayMovie.fixURI(file);
      System.out.println(uri);
      DataRef urlMovie = new DataRef(uri);
      Movie m = Movie.fromDataRef(urlMovie, 257);
      String[] tracks = listTracks(m);
      for (int i=0; i<tracks.length; i++) {
        System.out.println(tracks[i]);
      }
      QTSession.close();
    } catch (Exception e) { e.printStackTrace(); }
  }
}
