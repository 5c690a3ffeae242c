package edu.mit.tools.spam;

import edu.mit.tools.viewer.SoundWaveDisplayPanel;

import java.awt.Dimension;

/**
 * The audio window of SPAM: the movie's sound envelope (values in [-1, 1), one per 64 media
 * samples) drawn as a wave with the cursor at the current movie time.
 */
public class SpamSoundPanel extends SoundWaveDisplayPanel {
    protected SpamFrame m_frame;

    public SpamSoundPanel(SpamFrame frame) {
	m_frame = frame;
	// Starts with an empty wave, so the panel can paint before any envelope is loaded.
	setSamples(new int[0]);
	setPreferredSize(new Dimension(600, 150));
    }

    /** Stores the envelope scaled to 16-bit sample values. */
    public void setSamples(float[] samples) {
	int[] ints = new int[samples.length];
	for (int i = 0; i < samples.length; i++) {
	    // 32767 maps 1.0 to the largest 16-bit value. For example, 0.5 becomes 16384 and -1.0
	    // becomes -32767.
	    ints[i] = Math.round(samples[i] * 32767);
	}
	setSamples(ints);
    }

    /** Moves the cursor to a sample index. */
    public void setTime(int sample) {
	setSamplePosition(sample);
    }
}
