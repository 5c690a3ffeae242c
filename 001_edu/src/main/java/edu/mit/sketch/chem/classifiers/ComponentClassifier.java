/*
 * Base for classifiers that turn runs of consecutive strokes into Weka feature rows and score
 * them. saveFeatures walks the owning ChemClassifier's strokes, grows a group one stroke at a time
 * and calls the subclass's printData for each window size in range; in HashClassifier that writes
 * one row and saves one copy of the group, and classify relies on row order matching savedgroups
 * order. classify trains Weka, writes those rows to a test file, reads back per-class
 * probabilities and files one weighted StrokeGroup per label into candidateMatrix.
 */
package edu.mit.sketch.chem.classifiers;

import edu.mit.sketch.chem.ChemClassifier;
import edu.mit.sketch.chem.FileUtil;
import edu.mit.sketch.chem.StrokeGroup;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

public abstract class ComponentClassifier {

    public ChemClassifier chemClassifier;

    //Defines for which label to output training data
    public ArrayList<String> targetLabels;

    //Defines how to weights recognition probabilities generated for each label
    public ArrayList<Double> weights;
    /**
     * Per-label factor raised to the power of stroke count minus one in classify, so it favors or
     * penalizes larger groups.
     */
    public ArrayList<Double> sizebiases; //treat as across strokes
    public boolean skipSubgroups = true;

    public WekaClassifier wekaclassifier;

    /**
     * Indexed by start stroke and stroke count minus one; each cell keeps its candidates sorted by
     * prob.
     */
    public Candidate candidateMatrix[][];
    public String classifierType = "Component";

    /**
     * Both bounds compare against the zero-based window index j, so a minimum of 2 means groups of
     * at least 3 strokes.
     */
    public int minrecwindow = 0; //minimum recognition window for training
    public int maxrecwindow = 0; //maximum recognition window for training

    public boolean weka = true;

    ArrayList<StrokeGroup> savedgroups;

    public ComponentClassifier(ChemClassifier chemclass) {
        wekaclassifier = new WekaClassifier();

        targetLabels = new ArrayList<String>();
        weights = new ArrayList<Double>();
        sizebiases = new ArrayList<Double>();
        chemClassifier = chemclass;

        maxrecwindow = chemClassifier.recwindow;
    }

    public abstract String printFeatureHeader();

    public abstract int printData(StrokeGroup sg, String target, BufferedWriter fp)  throws IOException;

    public String printTargetLabels() {

        // "none" always comes first and so is class index 0; classify relies on this when it maps
        // probability j to targetLabels[j - 1].
        String str = "none";

        for (String label : targetLabels) {
            str += " " + label;
        }

        return str;
    }

    public void makeHeader() {
        try {
            BufferedWriter fp = new BufferedWriter(new FileWriter(getTrainFile(), false));
            String targetstr = printTargetLabels();

            String features = printFeatureHeader();

            String header = "@RELATION " +
                    classifierType + "\n" +
                    "@ATTRIBUTE class     {" + targetstr + "}\n" +
                    features + "\n" +
                    "@DATA\n";

            fp.write(header);
            fp.close();

        } catch (Exception ex) {

            ex.printStackTrace();
        }
    }


    public ArrayList<StrokeGroup> saveFeatures(String filename,
                                               String labels[],
                                               boolean append,
                                               int start) throws IOException {

        savedgroups = new ArrayList<StrokeGroup>();

        String target = "none";

        BufferedWriter fp = null;

        // When bonds are not being classified, strokes are interpreted first and any stroke with
        // an interpretation other than "none" is skipped below.
        if (!chemClassifier.classifyBonds) {

            chemClassifier.interpretStrokes();
        }

        if (filename != null) {

            fp = new BufferedWriter(new FileWriter(filename, append));


            // The header is written only for a fresh file, so appended runs keep a single header.
            if (!append) {
                String targetstr = printTargetLabels();

                String features = printFeatureHeader();


                String header = "@RELATION " + classifierType + "\n" +
                        "@ATTRIBUTE class    {" + targetstr + "}\n" +
                        features + "\n" +
                        "@DATA\n";

                fp.write(header);
            }
        }


        int next_i = start+1;

        for (int i = start; i < chemClassifier.strokes.size(); i = next_i) {

            // Normally advances one stroke, but a fully matched labeled group moves it past the
            // whole group.
            next_i = i + 1;

            StrokeGroup sg = new StrokeGroup();


            //only mal-formed if already classifying strokes & non-bond
            if (!chemClassifier.classifyBonds &&
                    chemClassifier.interpretations != null &&
                    !chemClassifier.interpretations[i].equals("none"))
                continue;

            boolean skip = false;
            // Strokes are added for every j, even outside the window bounds, so each row describes
            // the whole run from i to i + j.
            for (int j = 0; !skip && j < chemClassifier.recwindow && (i + j) < chemClassifier.strokes.size(); j++) {

                sg.addStroke(chemClassifier.strokes.get(i + j), i + j);


                if (j < minrecwindow || j > maxrecwindow)
                    continue;

                target = "none";

                //don't create abiguous or empty training data, labels is null if we are testing
                if (labels != null && labels[i] != null && labels[i].startsWith("none")) {
                    skip = true;
                    continue;
                } else if (labels != null &&
                        labels[i] != null &&
                        targetLabels.contains(FileUtil.labelHeader(labels[i])) &&
                        (labels[i + j].equals(labels[i]))) {

                    // The label is used only when the run ends at the last stroke carrying it;
                    // strokes 4 to 6 labeled alike with stroke 7 different give the label to the
                    // 4-6 window and resume at 7. Shorter windows inside the run are skipped or
                    // written as "none" depending on skipSubgroups.
                    if (!((i + j + 1) < chemClassifier.strokes.size()) || !labels[i + j + 1].equals(labels[i])) {
                        target = labels[i];
                        next_i = i+j+1; //skip to next set of strokes
                    } else if (skipSubgroups) //will declare upto the longest matching set as the train stroke
                        continue;
                    else //make all subgroups none
                        target = "none";
                } else {
                    target = "none";
                }


                printData(sg, target, fp);

                // The same group keeps growing, so per-window results are cleared before the next
                // stroke is added.
                sg.recognitions.clear();
                sg.confidences.clear();
                sg.prob = 0.0;
                sg.label = "none";
            }
        }

        if (fp != null) {
            fp.write("\n");
            fp.close();
        }

        return savedgroups;
    }

    public String getTrainFile() {

        // "train.arff" becomes "train-Hash.arff"; a name without that suffix comes back unchanged.
        return chemClassifier.trainFile.replaceFirst("\\.arff$", "-" + classifierType + ".arff");
    }


    public void train(String[] trainLabels,
                      boolean append) {

        String trainfile = getTrainFile();

        chemClassifier.polyFit(false);

        File file = new File(trainfile);
        // A missing file forces a fresh write so it gets a header.
        if (!file.exists()) {
            append = false;
        }

        try {
            saveFeatures(getTrainFile(), trainLabels, append, 0);

            wekaclassifier.reset();


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    public void createCandidateMatrix(int size, int start) {


        Candidate newCandidateMatrix[][] = new Candidate[size][chemClassifier.recwindow];


        for (int i = 0; i < newCandidateMatrix.length; i++) {
            for (int j = 0; j < chemClassifier.recwindow; j++) {

                // Rows before start are copied from the previous matrix so earlier results survive
                // a partial reclassify; all other cells start empty.
                if (candidateMatrix != null && candidateMatrix.length > i && i < start)
                    newCandidateMatrix[i][j] = candidateMatrix[i][j];
                else
                    newCandidateMatrix[i][j] = new Candidate();
            }
        }


        candidateMatrix = newCandidateMatrix;

    }


    public void classifyNoWeka(int startstroke) {

        createCandidateMatrix(chemClassifier.strokes.size(), startstroke);

        ArrayList<StrokeGroup> classifiedGroups = null;

        try {
            classifiedGroups = saveFeatures(null,
                    null, false, startstroke);


            for (int i = 0; i < classifiedGroups.size(); i++) {

                StrokeGroup sg = classifiedGroups.get(i);
                int size = sg.strokes.size();

                // Groups go in with whatever label and prob printData left on them, since no Weka
                // scores exist on this path.
                candidateMatrix[sg.startID][size - 1].add(sg);


                if (sg != null && chemClassifier.verbose) {
                    System.out.println(sg.label + ": " + sg.startID + "-" + sg.endID + ": " + sg.prob + ": " + sg.recognitions);
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    public void loadTrainFile(boolean append) {

        try {
            wekaclassifier.loadInstances(getTrainFile(), append);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    public void classify(int startstroke) {

        if (!weka) {
            classifyNoWeka(startstroke);
            return;
        }


        String testfile = chemClassifier.chempath + "\\classifier\\" + classifierType + "-" + "test.arff";

        //create candidate matrix to store the recognized symbols
        // for each individual set of strokes
        createCandidateMatrix(chemClassifier.strokes.size(), startstroke);

        ArrayList<StrokeGroup> classifiedGroups = null;

        try {
            //populate stroke classifications, things can get messed up if we classify the same strokes twice
            wekaclassifier.trainInstances();

            classifiedGroups = saveFeatures(testfile, null, false, startstroke);
            // Row i of wekaProbs is taken to describe classifiedGroups[i], one row per saved
            // group.
            double[][] wekaProbs = wekaclassifier.classifyInstances(testfile);


            for (int i = 0; i < classifiedGroups.size(); i++) {

                StrokeGroup sg = classifiedGroups.get(i);
                int size = sg.strokes.size();

                for (int j = 1; j < wekaProbs[i].length; j++) {

                    double bias = 1.0;

                    if (weights.size() > j - 1)
                        bias = weights.get(j - 1);

                    if (sizebiases.size() > j - 1) {
                        // Hash with weight 0.90 and size bias 1.10 on a 3-stroke group with Weka
                        // probability 0.8 gives 0.8 × 0.90 × 1.10² ≈ 0.871.
                        bias *= Math.pow(sizebiases.get(j - 1), sg.strokes.size() - 1);
                    }

                    sg.prob = wekaProbs[i][j] * bias;
                    sg.label = targetLabels.get(j - 1);


                    // sg is reused for every label, so a copy is stored each time.
                    candidateMatrix[sg.startID][size - 1].add(new StrokeGroup(sg));


                    if (sg != null && chemClassifier.verbose && sg.prob > 0.2) {
                        System.out.println(sg.label + ": " + sg.prob + " " + sg.startID + "-" + sg.endID + ": " + sg.prob + ": " + sg.recognitions);
                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

}
