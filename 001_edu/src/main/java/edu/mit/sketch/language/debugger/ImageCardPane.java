/*
 * Stacks picture cards in a CardLayout behind a Next button, which steps through them and, as
 * CardLayout does, wraps from the last back to the first; a "No images" card stays until the first
 * picture arrives.
 */
package edu.mit.sketch.language.debugger;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * The pictures of a shape description, one card each with its description; Next shows the next.
 */
public class ImageCardPane extends JPanel {
	private static final long serialVersionUID = 1L;

	private CardLayout m_cards = new CardLayout();
	private JPanel m_cardPanel = new JPanel(m_cards);
	/**
	 * Number of pictures added since the last reset; it also names the cards image0, image1 and so
	 * on.
	 */
	private int m_count = 0;

	public ImageCardPane() {
		super(new BorderLayout());
		add(m_cardPanel, BorderLayout.CENTER);
		JButton next = new JButton("Next image");
		next.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				m_cards.next(m_cardPanel);
			}
		});
		add(next, BorderLayout.SOUTH);
		reset();
	}

	/** Removes the pictures. */
	public void reset() {
		m_cardPanel.removeAll();
		m_count = 0;
		m_cardPanel.add(new JLabel("No images", SwingConstants.CENTER), "none");
		revalidate();
	}

	/** Adds a picture (a missing file shows its name) with its description. */
	public void addImage(String path, String description) {
		// The first picture replaces the placeholder card.
		if (m_count == 0)
			m_cardPanel.removeAll();
		ImageIcon icon = new ImageIcon(path);
		// An ImageIcon that failed to load reports a width of -1, so the label shows the path with
		// the text instead.
		JLabel label = icon.getIconWidth() > 0 ? new JLabel(description, icon, SwingConstants.CENTER)
				: new JLabel(path + ": " + description, SwingConstants.CENTER);
		label.setVerticalTextPosition(SwingConstants.BOTTOM);
		label.setHorizontalTextPosition(SwingConstants.CENTER);
		m_cardPanel.add(label, "image" + m_count++);
		revalidate();
	}
}
