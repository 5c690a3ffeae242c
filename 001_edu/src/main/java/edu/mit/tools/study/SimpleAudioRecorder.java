package edu.mit.tools.study;

import java.io.File;
import java.io.IOException;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.TargetDataLine;

/**
 * Records an opened capture line to a file in its own thread: start() starts the line and the
 * writing thread, stopRecording() stops and closes the line, which ends the write.
 */
public class SimpleAudioRecorder extends Thread {
	private TargetDataLine m_line;
	private AudioFileFormat.Type m_targetType;
	private AudioInputStream m_audioInputStream;
	private File m_outputFile;

	public SimpleAudioRecorder(TargetDataLine line, AudioFileFormat.Type targetType, File file) {
		m_line = line;
		// The stream reads from the line until the line is closed, which is what ends the file
		// write in run().
		m_audioInputStream = new AudioInputStream(line);
		m_targetType = targetType;
		m_outputFile = file;
	}

	/**
	 * The line starts before the writing thread, so capture is already running when the write
	 * begins.
	 */
	public void start() {
		m_line.start();
		super.start();
	}

	public void stopRecording() {
		m_line.stop();
		m_line.close();
	}

	public void run() {
		try {
			// Blocks until the stream ends, meaning until stopRecording closes the line. Write
			// errors are only printed.
			AudioSystem.write(m_audioInputStream, m_targetType, m_outputFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
