/*
 * Scans the movie's tracks for audio media, reads its samples 64 at a time and writes each block's
 * signed peak as one byte to the output file. A missing audio track or a write error is reported
 * as a QTException.
 */
package edu.mit.tools.spam;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import quicktime.QTException;
import quicktime.std.movies.Movie;
import quicktime.std.movies.media.AudioMediaHandler;
import quicktime.std.movies.media.Media;

/**
 * Writes the audio cache SPAM reads (readSounds): one signed byte per 64 samples of the movie's
 * audio track, the peak of those samples scaled to -128..127.
 */
public class StripSound {
    public static final int BLOCK = 64;

    protected Movie m_movie;
    protected File m_output;

    public StripSound(Movie movie, File output) {
	m_movie = movie;
	m_output = output;
    }

    public void run() throws QTException {
	Media audio = null;
	// Tracks are numbered from 1, and when several hold audio the last one found is used.
	for (int i = 1; i <= m_movie.getTrackCount(); i++) {
	    Media media = Media.fromTrack(m_movie.getIndTrack(i));
	    if (media.getHandler() instanceof AudioMediaHandler) {
		audio = media;
	    }
	}
	if (audio == null) {
	    throw new QTException("The movie has no audio track");
	}
	// Integer division drops a final partial block, so 200 samples give 3 blocks and the last 8
	// samples are not written.
	int blocks = audio.getSampleCount() / BLOCK;
	try {
	    OutputStream out = new BufferedOutputStream(new FileOutputStream(m_output));
	    for (int b = 0; b < blocks; b++) {
		short[] samples = audio.getSamples(b * BLOCK, BLOCK);
		int peak = 0;
		for (short s : samples) {
		    // Keeps the sample of largest magnitude but with its sign; Math.abs works on the int
		    // the short is widened to, so -32768 is handled.
		    if (Math.abs(s) > Math.abs(peak)) {
			peak = s;
		    }
		}
		// Dividing by 256 maps 16-bit to 8-bit: -32768 gives -128 and 32767 gives 127. write()
		// keeps the low 8 bits, so a negative peak comes out as a signed byte.
		out.write(Math.max(-128, Math.min(127, peak / 256)));
	    }
	    out.close();
	} catch (IOException e) {
	    throw new QTException("Cannot write " + m_output + ": " + e.getMessage());
	}
    }
}
