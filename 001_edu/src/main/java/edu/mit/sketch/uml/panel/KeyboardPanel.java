/*
 * Builds a 4-by-10 grid of on-screen keyboard buttons and passes the text of whichever button is
 * pressed to a LetterSink. The constructor adds forty buttons row by row through addLetter, which
 * gives each button its own listener. When a button is clicked, its listener reads the button's
 * label and passes it on, printing it first when the debug level is above 2.
 */
package edu.mit.sketch.uml.panel;

import edu.mit.sketch.uml.Debug;
import edu.mit.sketch.uml.interfaces.LetterSink;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

public class KeyboardPanel extends JPanel {
    private static final long serialVersionUID = 3905242342394115640L;
    
    /**
     * Receives every key press; set once in the constructor.
     */
    LetterSink m_letter_sink;
    
    public KeyboardPanel(LetterSink letter_sink) {
        m_letter_sink = letter_sink;
        
        // Four rows of ten; GridLayout fills left to right, then top to bottom, so the order of
        // the addLetter calls below fixes each key's position.
        this.setLayout(new GridLayout(4,10));
        
        this.addLetter("1");
        this.addLetter("2");
        this.addLetter("3");
        this.addLetter("4");
        this.addLetter("5");
        this.addLetter("6");
        this.addLetter("7");
        this.addLetter("8");
        this.addLetter("9");
        this.addLetter("0");
        
        this.addLetter("Q");
        this.addLetter("W");
        this.addLetter("E");
        this.addLetter("R");
        this.addLetter("T");
        this.addLetter("Y");
        this.addLetter("U");
        this.addLetter("I");
        this.addLetter("O");
        this.addLetter("P");
        
        this.addLetter("A");
        this.addLetter("S");
        this.addLetter("D");
        this.addLetter("F");
        this.addLetter("G");
        this.addLetter("H");
        this.addLetter("J");
        this.addLetter("K");
        this.addLetter("L");
        // A space key ends the third row so that every row holds exactly ten keys.
        this.addLetter(" ");
        
        this.addLetter("Z");
        this.addLetter("X");
        this.addLetter("C");
        this.addLetter("V");
        this.addLetter("B");
        this.addLetter("N");
        this.addLetter("M");
        this.addLetter("_");
        this.addLetter("(");
        this.addLetter(")");
    }
    
    private void addLetter(String letter) {
        JButton b = new JButton(letter);
        b.setBackground(new Color(213, 203, 146));
        b.addActionListener(new keyboardListener());
        b.setMargin(new Insets(1,1,1,1));
        this.add(b);
    }
    
    private class keyboardListener implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            // The button's label is the text sent, so what the sink receives is always the key's
            // visible text.
            String letter = ((JButton)event.getSource()).getText();
            if (Debug.getLevel() > 2) {
                System.out.println(letter);
            }
            m_letter_sink.sendLetter(letter);
        }
    }
}
