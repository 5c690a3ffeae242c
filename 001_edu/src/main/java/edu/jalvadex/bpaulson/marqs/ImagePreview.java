package edu.jalvadex.bpaulson.marqs;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;

/**
 * Chooser accessory: shows a thumbnail of the selected picture, or plays the selected wav file
 * until another file is chosen or stopPreview is called.
 */
public class ImagePreview extends JComponent implements PropertyChangeListener {

	private static final long serialVersionUID = 1L;
	private static final int SIZE = 90;

	/** The sound being previewed, shared so the album window can stop it. */
	private static Clip clip;

	private ImageIcon thumbnail;

	public ImagePreview(JFileChooser fc) {
		// Ten pixels wider than the thumbnail, as a margin.
		setPreferredSize(new Dimension(SIZE + 10, SIZE));
		fc.addPropertyChangeListener(this);
	}

	/**
	 * Static and synchronized, so any window can stop the one shared sound.
	 */
	public static synchronized void stopPreview() {
		if (clip != null) {
			clip.stop();
			clip.close();
			clip = null;
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent e) {
		if (!JFileChooser.SELECTED_FILE_CHANGED_PROPERTY.equals(e.getPropertyName()))
			return;
		// Any sound still playing stops before the new selection is shown.
		stopPreview();
		thumbnail = null;
		File f = (File) e.getNewValue();
		if (f != null) {
			AlbumObject o = new AlbumObject(f.getPath());
			if (o.isPicture()) {
				ImageIcon icon = new ImageIcon(f.getPath());
				if (icon.getIconWidth() > SIZE)
					icon = new ImageIcon(icon.getImage().getScaledInstance(SIZE, -1, Image.SCALE_DEFAULT));
				thumbnail = icon;
			} else if (o.isMusic() && "wav".equals(o.getExtension())) {
				play(f);
			}
		}
		repaint();
	}

	private static synchronized void play(File f) {
		try {
			clip = AudioSystem.getClip();
			clip.open(AudioSystem.getAudioInputStream(f));
			clip.start();
		} catch (Exception ex) {
			// No sound line or an unreadable file: the preview stays silent.
			clip = null;
		}
	}

	@Override
	protected void paintComponent(Graphics g) {
		if (thumbnail != null) {
			// The max keeps an oversized icon from being drawn at a negative offset; it is drawn
			// from the top-left instead.
			int x = Math.max(0, getWidth() / 2 - thumbnail.getIconWidth() / 2);
			int y = Math.max(0, getHeight() / 2 - thumbnail.getIconHeight() / 2);
			thumbnail.paintIcon(this, g, x, y);
		}
	}
}
