package edu.mit.sketch.language.applink;

import edu.mit.sketch.language.shapes.DrawnShape;
import edu.jalvadex.hammond.sketch.shapes.TText;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * Feeds the input string to the drawn automaton one character at a time, highlighting each state
 * and transition taken. Reports whether the final state is an accept state.
 */
public class Finitestate extends AppLink {
    public void connect() {
        DrawnShape startState = null;
        List<DrawnShape> stateList = new ArrayList<DrawnShape>();
        List<DrawnShape> transitionList = new ArrayList<DrawnShape>();
        String inputString = null;

        // populate the state and transition lists
        // find the input string
        // find the start state
        for(DrawnShape s : getViewableShapes()) {
            System.out.println(s);
            // The input shape supplies both the text and the state it points at. A StartState
            // visited later in the loop replaces that state, because the last match wins.
            if(s.isOfType("AbstractInput")) {
                inputString = ((TText)s.get("text")).getText();
                
                stateList.add( s.get("state") );
                startState = s.get("state");
            }
            if(s.isOfType("StartState")) {
                startState = s;
            }
            if(s.isOfType("AbstractState")) {
                stateList.add(s);
            }
            if(s.isOfType("Transition")) {
                transitionList.add(s);
            }

        }

        if(inputString == null) {
            popUp(true,"Please add input string");
            return;
        }
        if(startState == null) {
            popUp(true,"can't find input state");
            return;
        }

        // The start state stays red for 3000, longer than the 2000 used for each later step.
        setPauseColor(startState,Color.red,3000);

        // run through all the input one at a time
        DrawnShape currentState = startState;
        // An empty input string skips this loop, so the verdict depends only on the start state.
        for(int i = 0; i < inputString.length(); i++) {
            // find the next state
            String letter = inputString.substring(i,i+1);
            DrawnShape nextState = null;
            // loop through all the transitions
            for(DrawnShape transition : transitionList) {
                // find all transitions which take from this start state
                if(!currentState.contains( transition.get("tail")))
                    continue;
                // A transition counts only when its tail lies inside the current state. Among
                // several matches for the same letter, the earliest in transitionList wins.
                String transLetter = ((TText)transition.get("text")).getText();
                // is this the correct transition?
                if(transLetter.equals(letter)) {
                    // find the corresponding end state
                    for(DrawnShape state : stateList) {
                        // The end state is the first state containing the transition's head. A
                        // state listed twice finds the same shape either way.
                        if(state.contains(transition.get("head"))) {
                            nextState = state;
                            setPauseColor(transition.get("arrow"),
                                          Color.red,2000);
                            break;
                        }
                    }
                }
                // if we found what we were looking for exit the loop
                if(nextState != null)
                    break;
            }
            // did this transition ever go anywhere?
            if(nextState == null) {
                // Stops at the first character with no usable transition, without an accept or
                // reject verdict.
                popUp(true,"No Next state for "+letter+" transition!");
                return;
            }
            // animate the transition
            setPauseColor(nextState,Color.red,2000);
            //set the next transition
            currentState = nextState;
        }
        // The verdict depends only on the type of the last state reached.
        if(currentState.isOfType("AcceptState")) {
            popUp(false,"String \""+inputString+"\" ends in an accept state");
        } else {
            popUp(false,"String \""+inputString+"\" ends in a reject state");  
        }
    }


}
