/*
 * Loads a transcript's utterances into an editable, line-wrapped Swing text area, one chunk per
 * line, and shows it in a window whose only control is an OK button that ends the program. The
 * constructor fills the text area, and showWindow must follow it to build the frame around that
 * same area.
 */
package edu.mit.multimodal.segment;

import edu.mit.multimodal.TranscriptAnalyzer;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class ManualSegmenter {
    public ManualSegmenter(TranscriptAnalyzer p_ta) {
	ta = p_ta;
	text = new JTextArea();
	text.setLineWrap(true);
	text.setEditable(true);
	// Each chunk gets a trailing newline, so the area holds one chunk per line in the order
	// chunks() returns them.
	String [] multilines = ta.getUtterances().chunks();
	for (int i=0; i < multilines.length; i++) {
	    text.append(multilines[i] + "\n");
	}
    }
    
    public void showWindow() {
	window = new JFrame("Segmenter");
	JPanel p_outer = new JPanel(new BorderLayout());
	JPanel p_buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 20, 10));
	JButton b_ok = new JButton("OK");
	p_buttons.add(b_ok);
	b_ok.addActionListener(new AbstractAction() {
		public void actionPerformed(ActionEvent e) {
		    finishUp();
		}
	    });
	p_outer.add(p_buttons, BorderLayout.SOUTH);
	window.getContentPane().add(p_outer);
	// Horizontal scrolling is off because line wrapping already keeps text within the width.
	JScrollPane sp_text = new JScrollPane(text, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
					      JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
	p_outer.add(sp_text, BorderLayout.CENTER);
	window.setSize(800, 600);
	window.setVisible(true);
    }
    
    public void finishUp() {
	// System.exit stops the whole JVM, not just this window.
	System.out.println("All done");
	System.exit(0);
    }
    JTextArea text;
    JFrame window;
    TranscriptAnalyzer ta;
    public static void main(String [] args) {
	// args[0] must name the transcript file; with no argument this throws before any window opens.
	TranscriptAnalyzer l_ta = new TranscriptAnalyzer(new File(args[0]));
	ManualSegmenter ms = new ManualSegmenter(l_ta);
	ms.showWindow();
    }
}
