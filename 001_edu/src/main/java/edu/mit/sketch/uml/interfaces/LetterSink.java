/*
 * Receives the text of each key pressed on an on-screen keyboard.
 */
package edu.mit.sketch.uml.interfaces;

public interface LetterSink {
    public void sendLetter(String letter);
}
