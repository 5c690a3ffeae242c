/*
 * Records 8 kHz, 8-bit signed mono audio from the default capture line into an AU file on a
 * background thread. The constructor opens the line and wraps it in a stream. recordAudio starts
 * both the line and the thread, whose run copies the stream into the file. stopRecording stops the
 * line, and closeLine releases it.
 */
package edu.jalvadex.hammond.io;

import java.io.File;
import java.io.IOException;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.TargetDataLine;

public class AudioRecorder extends Thread
{
	File m_recdir;
	
	File m_recfile;	
	AudioFormat m_audioFormat;
	DataLine.Info m_info;
	TargetDataLine m_targetDataLine;
	AudioFileFormat.Type m_targetType;
	AudioInputStream m_audioInputStream;	
	
	public AudioRecorder(String recdir)
	{
		m_recdir = new File(recdir);

		// The format is 8000 samples per second, 8-bit signed PCM, one channel, a 1-byte frame at
		// 8000 frames per second, big-endian.
		m_audioFormat = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, 8000, 8, 1, 1, 8000.f, true);
		m_info = new DataLine.Info(TargetDataLine.class,m_audioFormat);

		m_targetDataLine = null;
		try{
			m_targetDataLine = (TargetDataLine) AudioSystem.getLine(m_info);
			m_targetDataLine.open(m_audioFormat);
		}catch (LineUnavailableException e)
		{
			System.out.println("Unable to get a recording line.");
			e.printStackTrace();
			// Failing to get or open a line ends the whole JVM, so callers never see a half-built
			// recorder.
			System.exit(1);
		}
		  m_targetType = AudioFileFormat.Type.AU;
		  
		  // The stream reads from the already opened line, so whatever the line captures flows to
		  // AudioSystem.write in run.
		  m_audioInputStream = new AudioInputStream(m_targetDataLine);
	}
	
	public void recordAudio(String recfile) 
	{
		m_recfile = new File(m_recdir, recfile);
		m_targetDataLine.start();
		// A Thread can be started only once, so each recorder can record a single file; a second
		// call throws IllegalThreadStateException.
		super.start();
	}
	
	// writes the line's audio to the file until the line is stopped
	public void run()
	{
		System.out.println("Writing audio");
		try{
			// Blocks this thread while it pulls data from the line.
			AudioSystem.write(m_audioInputStream, m_targetType, m_recfile);
			System.out.println("After write.");
		}catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	

	public void stopRecording()
	{		
		m_targetDataLine.stop();
	}
	
	public void closeLine()
	{
	    m_targetDataLine.close();
	}
	
	public static void main(String args[])
	{
		// The recording directory is the first argument ("c:" when none is given).
		AudioRecorder ar = new AudioRecorder(args.length > 0 ? args[0] : "c:");
		// The file holds AU data, as m_targetType sets, whatever its extension.
		ar.recordAudio("tempaudio.wav");
		try{
			// Blocks until a byte arrives on standard input, for example when Enter is pressed.
			System.in.read();
		}catch(IOException e)
		{
			e.printStackTrace();
		}
		ar.stopRecording();
	}
}
