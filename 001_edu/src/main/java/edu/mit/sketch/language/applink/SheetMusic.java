package edu.mit.sketch.language.applink;

import edu.mit.sketch.language.Constants;
import edu.mit.sketch.language.shapes.DrawnShape;

import java.awt.Color;
import java.util.ArrayList;

/**
 * Plays a wav for each whole or half note, sharp or not, from left to right, and highlights each
 * one as it plays.
 */
public class SheetMusic extends AppLink {
    public void connect() {
        ArrayList<DrawnShape> notes = new ArrayList<DrawnShape>();

        // loop through all the shapes first
        for(DrawnShape s : getViewableShapes()) {
            System.out.println(s);
            // find the notes
            if(s.isOfType("WholeNote") || s.isOfType("HalfNote") ||
               s.isOfType("SharpWholeNote")||s.isOfType("SharpHalfNote")) {
                notes.add(s);
                System.out.println("added");
            }
        }
        // sort the items left to right
        // one-time bubble sort, so that the notes are played
        // in the order they appear on the screen
        for (int i=0;i<notes.size()-1;i++)
            for (int j=i+1;j<notes.size();j++)
                if(notes.get(i).getX() > notes.get(j).getX()) {
                    // swap
                    DrawnShape temp = notes.get(i);
                    // Swapping whenever a later note lies further left leaves the leftmost
                    // remaining note at i. Notes with equal x may swap order.
                    notes.set(i,notes.get(j));
                    notes.set(j,temp);
                }
        // now play all the notes, in order
        // highlights the notes as it goes
        for(DrawnShape s : notes) {
            String sharp = "";
            String note = s.getType();
            System.out.println("note = "+s.getType());
            if(s.isOfType("SharpWholeNote") || s.isOfType("SharpHalfNote")) {
                note = s.get("note").getType();
            }
            // The file name comes from the shape's own type, e.g. WholeNote.wav or
            // SharpHalfNote.wav under sheetmusic.
            String filename = Constants.getDRGdir()+
                "/language/applink/sheetmusic/"+
                s.getType()+sharp+".wav";
            // Each note is played before it is highlighted.
            playWav(filename);
            // whole notes are highlighted twice as long as the others
            if(s.isOfType("WholeNote"))
                setPauseColor(s,Color.red,2000);
            else
                setPauseColor(s,Color.red,1000);
        }
    }
}
