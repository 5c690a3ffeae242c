/*
 * Displays a reduced waveform of an audio file, with a vertical toolbar for paging, zooming,
 * creating speech events and playing the selection, and a text field below for the event's words.
 * The constructor builds the SoundWaveDisplayPanel, wires the buttons and a right-click popup
 * whose items just click those buttons, then loads the file's samples. Positions are converted
 * between waveform sample indices, movie frames (MovieDialogueFrame.getDuration) and milliseconds
 * by simple proportion against the sample count. Clicking a position in the waveform moves the
 * movie time, and the frame can push a text and highlighted region back through setTextAndRegion.
 */
package edu.mit.tools.viewer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class DialogueSoundPanel  extends JPanel
{	
	protected JToolBar m_toolBar = new JToolBar();
	protected JButton m_zoomInButton, m_zoomOutButton;
	protected JButton m_moveBackButton, m_moveForwardButton;
	protected JButton m_eventButton;
	protected JButton m_playButton;
	
	protected JMenuItem m_eventMenu, m_playClipMenu;
	
	protected JTextField m_text;
	
	private MovieDialogueFrame m_frame;
	
	protected SoundWaveDisplayPanel m_soundPanel;
	 //Change SAMPLE_FREQ to change sampling rate.
	final protected int SAMPLE_FREQ = 40;

	public DialogueSoundPanel(File audioFile, MovieDialogueFrame frame) 
	{
		super();
		m_frame = frame;
		this.setLayout(new BorderLayout());
		this.setBorder(new TitledBorder(new EtchedBorder(), "Audio Waveform"));
		this.setPreferredSize(new Dimension(400,150));
		
		m_soundPanel = new SoundWaveDisplayPanel();
		// Only POSITION events are handled: the sample is turned into a frame, and setLocalTime
		// then snaps the waveform cursor to the clamped frame's sample.
		m_soundPanel.addSoundWaveListener(new SoundWaveDisplayPanel.SoundWaveListener() {			
			public void newSoundWaveEvent(SoundWaveDisplayPanel.SoundWaveEvent event) {								
					if (event.getType().equals(SoundWaveDisplayPanel.SoundWaveEventType.POSITION)) {
						setLocalTime(computeFrameFromSample(event.getSample()));						
					}							
				}			
		});		
		
		this.add(m_soundPanel, BorderLayout.CENTER);
		
		JPanel control1 = new JPanel();
		JPanel control2 = new JPanel();
						
		m_moveBackButton = new JButton(new MoveAction("<"));
		m_moveBackButton.setPreferredSize(new Dimension(42,27));
		m_moveForwardButton = new JButton(new MoveAction(">"));
		m_moveForwardButton.setPreferredSize(new Dimension(42,27));
		
		control1.add(m_moveBackButton);
		control1.add(m_moveForwardButton);
				
		m_zoomInButton = new JButton(new ZoomAction("+"));
		m_zoomInButton.setPreferredSize(new Dimension(42,27));
		m_zoomOutButton = new JButton(new ZoomAction("-"));
		m_zoomOutButton.setPreferredSize(new Dimension(42,27));
		
		control2.add(m_zoomInButton);
		control2.add(m_zoomOutButton);
		
		// Event and Play share AddSpeechAction, which chooses its work by comparing the event
		// source with these two fields, so they must be assigned before any click.
		m_eventButton = new JButton(new AddSpeechAction("Event"));
		m_eventButton.setPreferredSize(new Dimension(65,27));
		
		m_playButton = new JButton(new AddSpeechAction("Play"));
		m_playButton.setPreferredSize(new Dimension(65,27));
		
		control1.add(m_eventButton);
		control2.add(m_playButton);
		
		m_toolBar.add(control1);
		m_toolBar.add(control2);
		m_toolBar.setOrientation(JToolBar.VERTICAL);
				
		this.add(m_toolBar, BorderLayout.WEST);
		
		// Loading happens after m_soundPanel exists; a null, non-file or unreadable file passes
		// null to setSamples.
		openFile(audioFile);
			
		// right-click menu
		JPopupMenu popup = new JPopupMenu("Sound selection");
		// The popup items call doClick so that the action's event source is the button itself,
		// which is what AddSpeechAction tests for.
		m_eventMenu = popup.add("Eventify");
		m_eventMenu.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				m_eventButton.doClick();
			}
		});
		
		m_playClipMenu = popup.add("Play");
		m_playClipMenu.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				m_playButton.doClick();
			}
		});
		
		m_soundPanel.setPopupMenu(popup);
		
		m_text = new JTextField(60);
		this.add(m_text, BorderLayout.PAGE_END);
	}
	
	/**
	 * Clamps the frame to the range 0..duration-1 before moving the movie, e.g. with a duration of
	 * 100 a frame of 150 sets time 99 and moves the cursor to the sample for frame 99.
	 */
	protected void setLocalTime(int frame) {
		int duration = m_frame.getDuration();
		if (frame <= 0) {			
			m_frame.setTime(0);
			setSample(computeSampleFromFrame(0));
		} else if (frame >= duration) {			
			m_frame.setTime(duration - 1);
			setSample(computeSampleFromFrame(duration - 1));
		} else {			
			m_frame.setTime(frame);
			setSample(computeSampleFromFrame(frame));
		}
	}
	
	protected void playRegion(int startFrame, int endFrame) {
		m_frame.playSegment(startFrame, endFrame);
	}
	
	/**
	 * Start and end are in milliseconds. An author and non-empty trimmed text are required;
	 * processSpeechElement returns null on success, which clears the text, otherwise the text is
	 * kept so it can be edited.
	 */
	public void addSpeechElement(int start, int end) {		
		if (m_frame.getAuthor() != null) {
			String text = getText();
			if (text.length() > 0) {						
				String errorMsg = m_frame.processSpeechElement(start, end, getText());
				if (errorMsg == null) {
					clearText();
				} else {						
					// only single-word text may override the alignment error
					if (getText().indexOf(' ') != -1) {
						JOptionPane.showMessageDialog(this,
							    "An error occurred:\n" + errorMsg,
							    "Forced Alignment Error",
							    JOptionPane.ERROR_MESSAGE);	
					} else {
						int result = JOptionPane.showConfirmDialog(this,
							    "An error occurred:\n" + errorMsg +
							    "\n\nDo you want to override the error?",
							    "Forced Alignment Error",
							    JOptionPane.YES_NO_OPTION,
							    JOptionPane.ERROR_MESSAGE);					
						if (result == JOptionPane.YES_OPTION) {
							m_frame.forceSpeech(start, end, getText());
						}
					}
				}
			} else {
				JOptionPane.showMessageDialog(this,
					    "You have not entered any text for this event.",
					    "No text error",
					    JOptionPane.ERROR_MESSAGE);
			}
		} else {
			JOptionPane.showMessageDialog(this,
				    "Author is not set for this movie.",
				    "No author error",
				    JOptionPane.ERROR_MESSAGE);	
		}
	}
	
	protected class AddSpeechAction extends AbstractAction
	{
		AddSpeechAction(String name) 
		{
			super(name);
		}

		public void actionPerformed(ActionEvent e)
		{
			// Event needs a selection and passes its bounds as milliseconds, while Play passes the
			// bounds as movie frames.
			if ((e.getSource() == m_eventButton) && (m_soundPanel.hasSelection())) {
				addSpeechElement(computeMilliSecondsFromSample(m_soundPanel.getSelectionBegin()), computeMilliSecondsFromSample(m_soundPanel.getSelectionEnd()));
			}	
			if (e.getSource() == m_playButton) {
				playRegion(computeFrameFromSample(m_soundPanel.getSelectionBegin()),
						computeFrameFromSample(m_soundPanel.getSelectionEnd()));				
			}	
		}
	}
	
	protected class ZoomAction extends AbstractAction
	{
		ZoomAction(String name) 
		{
			super(name);
		}

		public void actionPerformed(ActionEvent e)
		{
			if ((e.getSource() == m_zoomInButton)) {
				m_soundPanel.zoomIn();				
			}	
			if ((e.getSource() == m_zoomOutButton)) {
				m_soundPanel.zoomOut();				
			}	
		}
	}
	
	protected class MoveAction extends AbstractAction
	{
		MoveAction(String name) 
		{
			super(name);
		}

		public void actionPerformed(ActionEvent e)
		{
			if ((e.getSource() == m_moveBackButton)) {
				m_soundPanel.backPage();				
			}	
			if ((e.getSource() == m_moveForwardButton)) {
				m_soundPanel.forwardPage();				
			}	
		}
	}
	
	/**
	 * Proportional scaling in float, rounded: with 10000 ms of movie and 2000 samples, sample 500
	 * gives 2500 ms.
	 */
	public int computeMilliSecondsFromSample(int sample) {
		float time =  (float) sample * m_frame.getDurationInMillis() / m_soundPanel.getSampleCount();
		return Math.round(time);		
	}
	
	public int computeSampleFromMilliSeconds(int relativeMilliSeconds) {
		float sample = (float) relativeMilliSeconds * m_soundPanel.getSampleCount()/m_frame.getDurationInMillis();
		return Math.round(sample);		
	}
	
	public int computeFrameFromSample(int sample) {
		// With a duration of 300 frames and 2000 samples, sample 500 gives 500 * 0.15 = 75.
		return Math.round((float)sample * ((float)m_frame.getDuration()/(float)m_soundPanel.getSampleCount()));		
	}
	
	public int computeSampleFromFrame(int frame) {
		return Math.round((float)frame * ((float)m_soundPanel.getSampleCount()/(float)m_frame.getDuration()));		
	}
	
	public void openFile(File audioFile) {		
		m_soundPanel.setSamples(getAudioBytes(audioFile));		
	}	
	
	
	
	/**
	 * Returns null for a null or non-file argument, for any exception while reading, and for
	 * sample sizes other than 8 or 16 bits.
	 */
	private int[] getAudioBytes(File inputFile) {
		int [] audioData = null;
		if (inputFile != null && inputFile.isFile()) {
		     try {
		           AudioInputStream audioInputStream =
		              AudioSystem.getAudioInputStream(inputFile);

		           AudioFormat audioFormat = audioInputStream.getFormat();

		           //create array for samples (1 sample per block)
		           int audioLength = (int)(audioInputStream.getFrameLength() *
												 audioFormat.getFrameSize());

		           if (audioFormat.getSampleSizeInBits() == 16) {
		           	byte [] byteData = new byte[SAMPLE_FREQ*2];

			           // One value per block of SAMPLE_FREQ*2 bytes, e.g. 16000 bytes of 16-bit
			           // mono gives 16000/40/2 = 200 values.
			           int numSamples = audioLength/SAMPLE_FREQ/2;
			           audioData = new int [numSamples];

			           int index = 0;
			           int sampleIndex = 0;

			           int byteValue1 = 0;
			           int byteValue2 = 0;
			           int sampleValue;

			           //check for big or little endian
			           boolean bigEndian = audioFormat.isBigEndian();

			           while(sampleIndex < numSamples) {
			              // Each read fills the whole block, and only its first two bytes form the
			              // stored value.
			              audioInputStream.read(byteData);
			              byteValue1 = byteData[0];
			              byteValue2 = byteData[1];

			              if (bigEndian) {
			                 // The high byte keeps its sign when shifted and the low byte is
			                 // masked to 0..255, so bytes 0xFF, 0x38 give -256 | 56 = -200.
			                 sampleValue = (byteValue1 << 8) |(0xFF & byteValue2);
			              } else {
			                 // Little-endian puts the high byte second, so the roles of the two
			                 // bytes swap.
			                 sampleValue = (byteValue2 << 8) | (0xFF & byteValue1);
			              }

			              audioData[index] = sampleValue;
			              index++;

			              sampleIndex++;
			           }

		           } else if (audioFormat.getSampleSizeInBits() == 8) {
		           	byte [] byteData = new byte[SAMPLE_FREQ];

		           	// With one byte per value, 16000 bytes give 16000/40 = 400 values.
		           	int numSamples = audioLength/SAMPLE_FREQ;
		           	audioData = new int [numSamples];
		           	int index = 0;

		           	int byteValue = 0;

		           	// Matches the PCM_SIGNED encoding name; any other encoding is read as
		           	// unsigned.
		           	boolean signed = audioFormat.getEncoding().toString().startsWith("PCM_SIGN");
		           	while(index < numSamples) {
		           		audioInputStream.read(byteData);
		           		byteValue = byteData[0];

		           		if (signed) {
		           			audioData[index] = byteValue;
		           		} else {
		           			// Unsigned 8-bit audio is centred on 128: the byte's unsigned value
		           			// (0..255) less 128.
		           			audioData[index] = (0xFF & byteValue) - 128;
		           		}
		           		index++;	
		           	}		           	
		           }
		     } catch (Exception ex) {
		           System.out.println("exception: " + ex.toString());
		           return null;
		     }
		}
		return audioData;
	}
	
	/**
	 * Trimmed, so text made only of spaces counts as empty in addSpeechElement.
	 */
	private String getText() {
		return m_text.getText().trim();
	}
	
	private void setText(String text) {
		m_text.setText(text);
	}
	
	private void clearText() {
		m_text.setText("");
	}
	
	public void setSample(int newSample) {
		m_soundPanel.setSamplePosition(newSample);
	}
	
	/**
	 * Millisecond bounds are converted to sample indices before highlighting, e.g. 2500 ms with
	 * 10000 ms and 2000 samples gives sample 500.
	 */
	public void setTextAndRegion(String text, int startTimeMillis, int endTimeMillis) {
		setText(text);
		m_soundPanel.highlightRegion(computeSampleFromMilliSeconds(startTimeMillis), computeSampleFromMilliSeconds(endTimeMillis));
	}
}
