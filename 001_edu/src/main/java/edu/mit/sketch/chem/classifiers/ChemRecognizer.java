/*
 * Wraps a handwriting recognizer reached over a socket and narrows its raw text output to a fixed
 * set of chemistry symbols. The constructor starts the Recognizer thread, registers each symbol
 * with the strings it is often misread as, and then builds the label list from that registry.
 * recognizeGroup sends a group's strokes, parses the reply and stores symbol guesses with
 * confidences on the group as parallel lists, which refineRecognitions and recognitionScore later
 * read.
 */
package edu.mit.sketch.chem.classifiers;

import edu.mit.sketch.chem.StrokeGroup;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class ChemRecognizer {


    public ArrayList<ChemSymbol> chemSymbols;
    public String recognitionLabels = "text";

    public ArrayList<String> allsymbols;
    public ArrayList<String> allconfusions;


    Recognizer recognizer;
    Thread recognizerThread;


    /**
     * The listener thread starts before any symbol is registered; recognition only works once a
     * client has connected to this port.
     */
    public ChemRecognizer(int port) {

        recognizer = new Recognizer(port);
        recognizerThread = new Thread(recognizer);
        recognizerThread.start();


        allsymbols  = new ArrayList<String>();
        allconfusions = new ArrayList<String>();


        chemSymbols = new ArrayList<ChemSymbol>();

        addSymbol("H", ""); //h
        addSymbol("N", ""); //n
        addSymbol("O", "o 0");   //capital o, zero
        addSymbol("S", "s"); //capital s
        addSymbol("C",  "c ("); //capital c, open paren
        addSymbol("F", "");
        addSymbol("R", "");
        addSymbol("Ac", "AC");
        addSymbol("Br", "");
        addSymbol("Na", "");
        addSymbol("Me", "");
        addSymbol("Li", "");
        addSymbol("Si", "");
        addSymbol("Cl", "");
        addSymbol("B", "");

        addSymbol("2", "");
        addSymbol("3", "");


        // Runs after every symbol above is registered; a symbol added later is missing from
        // recognitionLabels until this is called again.
        generateRecognitionLabels();

    }

    public void addSymbol(String symbol, String confusions) {

        ChemSymbol s = new ChemSymbol(symbol, confusions);
        chemSymbols.add(s);

        allsymbols.add(s.symbol);
        allconfusions.addAll(s.confusions);
    }


    /**
     * Convert a recognized symbol into the appropriate class label
     */
    public String recognitionToLabel(String s) {

        String label = "";

        //e.g. Na is just used, no special case is needed
        if (isChemSymbol(s))
            return s;

        // Only the first character decides the label, and an empty string throws here. Punctuation
        // becomes "c" plus its char code, so "(" gives "c40" and "(x" gives "c40+", while "ab"
        // gives "a+".
        char c = s.charAt(0);
        int i = c;

        if (!Character.isDigit(i) && !Character.isLetter(i)) {
            label = "c" + i;
        } else {
            label =  c + "";
        }

        //super and subscript cases are words
        if (s.length() > 1) {
            label += "+";
        }

        return label;
    }


    public String generateRecognitionLabels() {

        // Lists a plain and a "+" label for each of the 256 single-byte character codes, then adds
        // multi-character symbols such as "Na", which no single character produces.
        recognitionLabels = "/";

        for (int i = 0; i < 256; i++) {
            recognitionLabels += ", " + recognitionToLabel(((char) (i)) + "");
            recognitionLabels += ", " + recognitionToLabel(((char) (i)) + "+");
        }

        for (int i = 0; i < allsymbols.size(); i++) {
            String s = allsymbols.get(i);
            if (s.length() > 1) {
                recognitionLabels += ", " + recognitionToLabel(s);
            }
        }



        return recognitionLabels;

    }


    public boolean isChemSymbol(String s) {

        if (allsymbols.contains(s))
            return true;

        return false;
    }

    public boolean isConfusionSymbol(String s) {

        if (allconfusions.contains(s))
            return true;

        return false;
    }

    public String convertChemSymbol(String s) {

        // Returns the first registered symbol whose confusions include s, so "0" gives "O";
        // anything else passes through unchanged.
        for (ChemSymbol symbol : chemSymbols) {
            if (symbol.confusions.contains(s))
                return symbol.symbol;
        }

        return s;
    }


    public void refineRecognitions(StrokeGroup sg) {

        //put tokens together and convert based on symbols

        ArrayList<String> newrecogs = new ArrayList<String>();
        ArrayList<Double> newconfs = new ArrayList<Double>();

        for (int i = 0; i < sg.recognitions.size(); i++) {
            String recog = convertChemSymbol(sg.recognitions.get(i));

            // Keeps only strings that map to a registered symbol, and only the first occurrence of
            // each, with the confidence at the same index; confidences must be parallel to
            // recognitions.
            if (isChemSymbol(recog) && !newrecogs.contains(recog)) {
                newrecogs.add(recog);
                newconfs.add(sg.confidences.get(i));
            }
        }

        sg.recognitions = newrecogs;
        sg.confidences = newconfs;
    }

    public ArrayList<String> recognizeGroup(StrokeGroup sg) {


        sg.recognitions = new ArrayList<String>();
        sg.confidences = new ArrayList<Double>();


        int index = 0;
        ArrayList<String> recogs = new ArrayList<String>();

        try {

            for (int i = 0; i < sg.strokes.size(); i++) {

                recognizer.sendStroke(sg.strokes.get(i));
            }

            String recog = recognizer.recognize();


            // The reply is read as pairs: a confidence word, then the text. An odd token count
            // makes nextToken throw, and the catch returns the pairs parsed so far.
            StringTokenizer st = new StringTokenizer(recog, " ");

            while (st.hasMoreElements()) {
                index++;
                String confidence = st.nextToken();
                String text = st.nextToken();

                double c = 0.0;

                // Strong gives 2 and Intermediate 1.5; any other word falls back to 1 over the
                // pair's position, so an unrated third pair gets 1/3.
                if (confidence.equalsIgnoreCase("Strong"))
                    c = 2;
                else if (confidence.equalsIgnoreCase("Intermediate"))
                    c = 1.5;
                else
                    c = 1.0 / index;

                recogs.add(text);


                //capture both exact matches and confusions up front
                if (isChemSymbol(text) || isConfusionSymbol(text)) {

                    String symbol = convertChemSymbol(text);

                    if (!sg.recognitions.contains(symbol)) {
                        sg.recognitions.add(convertChemSymbol(symbol));
                        sg.confidences.add(c);
                    }
                }


            }

            return recogs;

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return recogs;

    }

    /**
     * Each confidence is divided by its 1-based position, with confusion strings counting half,
     * and the total is capped at 1.0; two symbols at 0.5 each give 0.5 + 0.25 = 0.75.
     */
    public double recognitionScore(StrokeGroup sg) {


        double score = 0.0;

        for (int i = 0; i < sg.recognitions.size(); i++) {

            if (isChemSymbol(sg.recognitions.get(i))) {
                score += sg.confidences.get(i) / ((double) i + 1);
            } else if (isConfusionSymbol(sg.recognitions.get(i))) {
                score += 0.5 * sg.confidences.get(i) / ((double) i + 1);
            }
        }

        if (score > 1.0)
            return 1.0;

        return score;

    }

}
