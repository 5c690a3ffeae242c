/*
 * Groups an ordered list of pen strokes into labeled stroke groups such as bonds, wedges, hashes
 * and text. setStrokes must run first, since it sizes the per-stroke forced-group table. polyFit
 * then fits lines and polygons and sets bondLength, the unit every distance test is scaled by.
 * classify runs the text classifier, plus the wedge and hash classifiers when learnBonds is set,
 * merges their candidate matrices and greedily picks groups in interpretCandidates. Tried and
 * forced groups override that choice, and every override reruns the interpretation from stroke 0.
 */
package edu.mit.sketch.chem;

import edu.mit.sketch.chem.classifiers.Candidate;
import edu.mit.sketch.chem.classifiers.HashClassifier;
import edu.mit.sketch.chem.classifiers.TextClassifier;
import edu.mit.sketch.chem.classifiers.WedgeClassifier;
import edu.mit.sketch.geom.Line;
import edu.mit.sketch.geom.Point;
import edu.mit.sketch.geom.Polygon;
import edu.mit.sketch.toolkit.StrokeData;
import edu.mit.sketch.util.AWTUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChemClassifier {

	/**
	 * Parallel per-stroke lists, indexed by stroke number and rebuilt by polyFit; lineerrors is
	 * refilled by calculateBondLength.
	 */
	public ArrayList<Polygon> polygons = null;
	public ArrayList<Double> polyerrors = null;
	public ArrayList<Double> lineerrors = null;
	public ArrayList<Double> polymaxerrors = null;
	/**
	 * Length of the longest nearly straight stroke, at least 40; hash, wedge and merge thresholds
	 * are fractions of it.
	 */
	public double bondLength = 0;

	/**
	 * Per-stroke heuristic labels such as "hash-2" from interpretStrokes; when set,
	 * interpretCandidates uses them for strokes no candidate claims.
	 */
	public String[] interpretations = null;
	public List<StrokeData> strokes;
	public List<StrokeGroup> strokeGroups;
	public List<StrokeGroup> combinedGroups;

	/**
	 * Indexed by a group's start stroke; a tryGroup starting at the same stroke takes precedence
	 * over a forced group.
	 */
	public StrokeGroup[] forcedGroups;
	public StrokeGroup tryGroup;

	Candidate[][] candidateMatrix;

	TextClassifier chemtext;
	WedgeClassifier chemwedge;
	HashClassifier chemhash;

	public boolean learnBonds = true;
	public boolean classifyBonds = true;
	public boolean verbose = true;
	/**
	 * backtrack is how many trailing groups an incremental classify redoes; recwindow is how many
	 * candidate columns each stroke row is scanned over.
	 */
	public int backtrack = 3;
	public int recwindow = 5;

	public String chempath = "C:\\ChemSketch";
	public String trainFile = chempath + "\\classifiers";

	public boolean template = true;

	public ChemClassifier() {
		strokeGroups = new ArrayList<StrokeGroup>();
		combinedGroups = new ArrayList<StrokeGroup>();
		chemtext = new TextClassifier(this,false);
		chemwedge = new WedgeClassifier(this);
		chemhash = new HashClassifier(this);
	}

	/**
	 * Reallocating forcedGroups here drops every forced group, and its size must match the stroke
	 * count that later indexing assumes.
	 */
	public void setStrokes(ArrayList<StrokeData> newstrokes) {
		strokes = newstrokes;
		forcedGroups = new StrokeGroup[strokes.size()];
		tryGroup = null;
	}

	public void resetTrainFile() {
		try {
			chemtext.wekaclassifier.reset();
			if (learnBonds) {
				chemwedge.wekaclassifier.reset();
				chemhash.wekaclassifier.reset();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void setTrainFile(String drsFile) {
		// For example "sketch1.drs" becomes "sketch1.arff"; a name not ending in ".drs" is kept
		// unchanged.
		trainFile = drsFile.replaceFirst("\\.drs$", ".arff");
	}

	public void loadTrainFile(String drsFile) {
		setTrainFile(drsFile);
		try {
			chemtext.loadTrainFile(true);
			if (learnBonds) {
				chemwedge.loadTrainFile(true);
				chemhash.loadTrainFile(true);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void makeHeader() {
		if (learnBonds) {
			chemwedge.makeHeader();
			chemhash.makeHeader();
		}
		chemtext.makeHeader();
	}

	public void train(String labelfile, boolean append) {
		if (!learnBonds) {
			polyFit(false);
		}
		try {
			// Labels are read for exactly strokes.size() entries, so setStrokes must have been
			// called first.
			String[] trainLabels = FileUtil.loadLabels(new File(labelfile),
					strokes.size());
			if (learnBonds) {
				chemwedge.train(trainLabels, append);
				chemhash.train(trainLabels, append);
			}
			chemtext.train(trainLabels, append);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void classify(boolean incremental) {
		polyFit(false);

		int startstroke = 0;
		int startgroup = 0;

		// Keeps all but the last backtrack groups and resumes after the last kept one; with 10
		// groups and backtrack 3, groups 0 to 6 stay and classification restarts at the stroke
		// after group 6's endID.
		if (incremental && (strokeGroups.size() > backtrack)) {
			startgroup = strokeGroups.size() - backtrack;
			strokeGroups = strokeGroups.subList(0, startgroup);
			startstroke = strokeGroups.get(strokeGroups.size() - 1).endID + 1;
		} else {
			strokeGroups = new ArrayList<StrokeGroup>();
		}

		if (learnBonds) {
			chemwedge.classify(startstroke);
			chemhash.classify(startstroke);
			chemtext.classify(startstroke);
			// Wedge and hash matrices merge first, then text; cells filled in both get the second
			// cell's candidates added into the first.
			candidateMatrix = combineCandidateMatrices(chemwedge.candidateMatrix,
					chemhash.candidateMatrix);
			candidateMatrix = combineCandidateMatrices(candidateMatrix,
					chemtext.candidateMatrix);
		} else {
			chemtext.classify(startstroke);
			candidateMatrix = chemtext.candidateMatrix;
		}

		// add weak candidates for bonds
		for (int i = 0; i < candidateMatrix.length; i++) {
			if (candidateMatrix[i][0] != null) {
				StrokeGroup bondsg = new StrokeGroup(strokes.get(i), i);
				bondsg.label = "bond";
				bondsg.prob = 0.1;
				candidateMatrix[i][0].add(bondsg);
			}
		}

		interpretCandidates(startstroke);
	}

	public Candidate[][] combineCandidateMatrices(Candidate[][] c1, Candidate[][] c2) {
		// Output takes c1's shape; c1's Candidate objects are reused and extended in place rather
		// than copied.
		Candidate[][] c = new Candidate[c1.length][c1[0].length];
		for (int i = 0; i < c1.length; i++) {
			for (int j = 0; j < c1[i].length; j++) {
				c[i][j] = c1[i][j];
				if (c[i][j] != null && c2[i][j] != null) {
					c[i][j].add(c2[i][j]);
				} else if (c[i][j] == null) {
					c[i][j] = c2[i][j];
				}
			}
		}
		return c;
	}

	public void reInterpret() {
		strokeGroups.clear();
		combinedGroups.clear();
		interpretCandidates(0);
	}

	/**
	 * Column 0 sets the first choice; a wider candidate replaces it only if its probability is at
	 * least that of the best group starting one stroke later and its localScore exceeds 95% of the
	 * current score, e.g. 0.96 beats 1.0. Precedence is tryGroup, forced group, best above 0.3,
	 * then joining the previous group when interpretations match, else a one-stroke group.
	 * Assigning i = endID skips the strokes the chosen group covers.
	 */
	public void interpretCandidates(int startstroke) {
		StrokeGroup sg;

		for (int i = startstroke; i < strokes.size(); i++) {
			StrokeGroup best = candidateMatrix[i][0].best();
			double bestscore = 0;
			if (best != null) {
				bestscore = localScore(best);
			}

			// greedily choose highest confidence group in the window
			for (int j = 1; j < recwindow; j++) {
				sg = candidateMatrix[i][j].best();
				if (sg != null && sg.prob > 0) {
					double score = localScore(sg);

					// confidence in the next group should be, ideally, lower than that in the current group
					double nextprob = bestCandidateProb(sg.startID + 1);

					if (sg.prob >= nextprob && score > bestscore * 0.95) {
						best = sg;
						bestscore = score;
					}
				}
			}

			if (tryGroup != null && tryGroup.startID == i) {
				sg = tryGroup;
				strokeGroups.add(sg);
				i = sg.endID;
			} else if (forcedGroups[i] != null) {
				sg = forcedGroups[i];
				strokeGroups.add(sg);
				i = sg.endID;
			} else if (best != null && best.prob > 0.3) {
				strokeGroups.add(best);
				i = best.endID;
			} else if (i > 1 && interpretations != null
					&& !interpretations[i].startsWith("none")
					&& interpretations[i].equals(interpretations[i - 1])) {
				// bonds from interpretations
				strokeGroups.get(strokeGroups.size() - 1).addStroke(strokes.get(i), i);
			} else {
				sg = new StrokeGroup(strokes.get(i), i);
				sg.label = "bond";
				if (interpretations != null) {
					sg.label = FileUtil.labelHeader(interpretations[i]);
				}
				strokeGroups.add(sg);
				sg = null;
			}
		}
	}

	/**
	 * Builds groups from ground-truth labels: consecutive equal labels other than bond and none
	 * join one group, e.g. "text-1-O" twice gives one text group recognized as "O" with confidence
	 * 1.
	 */
	public void interpretLabels(String[] labels) {
		strokeGroups = new ArrayList<StrokeGroup>();
		polyFit(false);

		StrokeGroup sg = new StrokeGroup(strokes.get(0), 0);
		sg.label = FileUtil.labelHeader(labels[0]);
		if (sg.label.startsWith("text")) {
			sg.label = FileUtil.labelHeader(labels[0]);
			sg.recognitions.add(0, FileUtil.labelRecog(labels[0]));
			sg.confidences.add(0, 1d);
		}
		strokeGroups.add(sg);

		for (int i = 1; i < strokes.size(); i++) {
			if (!labels[i].startsWith("bond") && !labels[i].startsWith("none")
					&& labels[i].equals(labels[i - 1])) {
				sg.label = FileUtil.labelHeader(labels[i]);
				sg.addStroke(strokes.get(i), i);
				sg.recognitions.add(0, FileUtil.labelRecog(labels[i]));
				sg.confidences.add(0, 1d);
			} else {
				sg = new StrokeGroup(strokes.get(i), i);
				sg.label = FileUtil.labelHeader(labels[i]);
				if (sg.label.startsWith("text")) {
					sg.recognitions.add(FileUtil.labelRecog(labels[i]));
					sg.confidences.add(1d);
				}
				strokeGroups.add(sg);
			}
		}
	}

	/**
	 * Copies strokeGroups into combinedGroups, merging a group into the previous combined one when
	 * its label starts with that one's label, is not none and lies closer than the threshold. With
	 * bondLength 40, text merges below 12; other labels need a distance below 0. strokeGroups must
	 * not be empty.
	 */
	public void combineGroups() {
		combinedGroups.clear();
		double threshold = 0;
		
		combinedGroups.add(new StrokeGroup(strokeGroups.get(0)));
		for (int i = 1; i < strokeGroups.size(); i++) {
			StrokeGroup sg = strokeGroups.get(i);
			StrokeGroup last = combinedGroups.get(combinedGroups.size()-1);
			
			if (sg.label.startsWith("text")) {
				threshold = bondLength*0.3;
			} else {
				threshold = bondLength*0.0;
			}
			
			if (i > 0 && !sg.label.startsWith("none") &&
					sg.label.startsWith(last.label) && 
					sg.minDistance(last) < threshold) {
				last.addGroup(sg);
			} else {
				combinedGroups.add(new StrokeGroup(strokeGroups.get(i)));
			}
		}
	}

	/**
	 * Returns the highest-probability best() across the stroke's columns, or null past the last
	 * stroke.
	 */
	public StrokeGroup bestCandidate(int index) {
		if (index >= candidateMatrix.length)
			return null;
		StrokeGroup best = candidateMatrix[index][0].best();
		for (int i = 1; i < recwindow; i++) {
			if (candidateMatrix[index][i].best() != null
					&& candidateMatrix[index][i].best().prob > best.prob) {
				best = candidateMatrix[index][i].best();
			}
		}
		return best;
	}

	public double bestCandidateProb(int index) {
		StrokeGroup best = bestCandidate(index);
		if (best != null) {
			return best.prob;
		} else {
			return 0;
		}
	}

	/**
	 * Rewards a strong next group and, for multi-stroke groups, penalizes a strong group at its
	 * last stroke: prob 0.6, next 0.4, at-end 0.5 gives 0.6 + 0.2 - 0.1 = 0.7.
	 */
	public double localScore(StrokeGroup sg) {
		StrokeGroup nextbest = bestCandidate(sg.endID + 1);

		if (nextbest != null) {
			if (sg.strokes.size() > 1 && bestCandidate(sg.endID) != null) {
				return sg.prob + 0.5 * bestCandidateProb(sg.endID + 1) - 0.2
						* bestCandidateProb(sg.endID);
			} else {
				return sg.prob + 0.5 * bestCandidateProb(sg.endID + 1);
			}
		}

		return sg.prob;
	}

	/**
	 * Only sg1's two endpoints are tested against sg2's stroke range.
	 */
	public boolean overlapGroup(StrokeGroup sg1, StrokeGroup sg2) {
		if (sg1.startID >= sg2.startID && sg1.startID <= sg2.endID) {
			return true;
		}
		if (sg1.endID >= sg2.startID && sg1.endID <= sg2.endID) {
			return true;
		}

		return false;
	}

	/**
	 * Scans start rows from recwindow strokes before sg to recwindow-1 after its end, clipped to
	 * the sketch, and skips sg itself by reference.
	 */
	public List<StrokeGroup> alternatives(StrokeGroup sg) {
		List<StrokeGroup> alts = new ArrayList<StrokeGroup>();

		for (int i = Math.max(sg.startID - recwindow, 0); i < Math.min(sg.endID
				+ recwindow, strokes.size()); i++) {
			for (int j = 0; j < recwindow; j++) {
				for (int k = 0; k < candidateMatrix[i][j].size(); k++) {
					StrokeGroup alt = candidateMatrix[i][j].get(k);
					if (alt.prob > 0.01 && alt != sg) {
						alts.add(alt);
					}
				}
			}
		}

		return alts;
	}

	public double avgScore() {
		double score = 0;
		StrokeGroup sg;

		for (int i = 0; i < strokeGroups.size(); i++) {
			sg = strokeGroups.get(i);
			score += sg.prob;
		}

		// An empty group list gives 0/0, which is NaN in double arithmetic.
		return score / strokeGroups.size();
	}

	public void tryInterpretation(StrokeGroup sg) {
		// Each of these setters reruns the whole interpretation through reInterpret, so they need
		// candidateMatrix from an earlier classify.
		tryGroup = sg;
		reInterpret();
	}

	public void unTry() {
		tryGroup = null;
		reInterpret();
	}

	public void forceInterpretation(StrokeGroup sg) {
		// Keyed by start stroke, so a new forced group replaces any earlier one starting at the
		// same stroke.
		forcedGroups[sg.startID] = sg;
		reInterpret();
	}

	public void restoreInterpretation(StrokeGroup sg) {
		forcedGroups[sg.startID] = null;
		reInterpret();
	}

	public void restoreInterpretations() {
		// Reallocating drops every forced group; reInterpret clears the existing groups before
		// interpreting again from stroke 0.
		forcedGroups = new StrokeGroup[strokes.size()];
		reInterpret();
	}

	public void interpretStrokes() {
		// Every stroke starts as "none"; a hash labels the three strokes ending at i, and a wedge
		// labels the stroke and its near neighbors. Only a wedge advances curgroup, so a hash
		// shares its number with the next wedge.
		interpretations = new String[strokes.size()];
		int curgroup = 1;

		for (int i = 0; i < strokes.size(); i++) {
			interpretations[i] = "none";
		}

		// wedge/hash bonds
		for (int i = 0; i < strokes.size(); i++) {
			StrokeData sd1 = strokes.get(i);

			// check for hash bond
			if (i >= 2 && isHashBond(strokes, i, 3)) {
				for (int j = i - 2; j <= i; j++) {
					interpretations[j] = "hash-" + curgroup;
				}
			}

			// check for wedge bond
			if (isWedgeBond(sd1)) {
				interpretations[i] = "wedge-" + curgroup;

				// tag nearby strokes that must be part of this group
				for (int j = i - 5; j < i + 5; j++) {
					if (j > 0 && j < strokes.size() && j != i
							&& (Util.maxminDistance(strokes.get(j), sd1) < 0.2 * bondLength
									|| Util.bbDistance(strokes.get(j), sd1) < 0.15 * bondLength)) {
						interpretations[j] = "wedge-" + curgroup;
					}
				}
				curgroup++;
			}
		}
	}

	/**
	 * First rejects the run of s strokes ending at i if the stroke before or after it touches an
	 * end stroke (distance at most 2) without being parallel. Then each adjacent pair must be
	 * parallel, 0.01 to 0.4 bond lengths apart, with bounding boxes at most 0.5 apart and each
	 * stroke at most half a bond. Lengths may differ at most twofold, and length over diagonal may
	 * be at most 1.5. With bondLength 40, strokes 12 and 15 long with a gap of 6 pass.
	 */
	public boolean isHashBond(List<StrokeData> strokes, int i, int s) {
		if ((((i - s + 1) > 0 && Util.minDistance(strokes.get(i - s + 1),
				strokes.get(i - s)) <= 2.0) && !Util.parallel(strokes.get(i - s + 1),
				strokes.get(i - s), 0.8))
				|| ((i < (strokes.size() - 1) && Util.minDistance(strokes.get(i), strokes
						.get(i + 1)) <= 2.0) && !Util.parallel(strokes.get(i),
						strokes.get(i + 1), 0.8))) {
			return false;
		}

		for (int j = (i - s + 1); j <= (i - 1); j++) {
			StrokeData sd1 = strokes.get(j);
			StrokeData sd2 = strokes.get(j + 1);

			double distance = Util.minDistance(sd1, sd2);
			double bbdist = Util.bbDistance(sd1, sd2);
			double diag1 = Util.diagnolLength(sd1.getBoundingBox()) / bondLength;
			double diag2 = Util.diagnolLength(sd2.getBoundingBox()) / bondLength;
			double length1 = sd1.getStrokeLength() / bondLength;
			double length2 = sd2.getStrokeLength() / bondLength;

			if (distance / bondLength < 0.01
					|| distance / bondLength > 0.4
					|| bbdist / bondLength > 0.5
					|| length1 > 0.50 || length2 > 0.50
					|| Math.max(length1 / length2, length2 / length1) > 2
					|| length1 / diag1 > 1.5 || length2 / diag2 > 1.5
					|| !Util.parallel(sd1, sd2, 0.8)) {
				return false;
			}
		}

		return true;
	}

	public boolean isWedgeBond(StrokeData sd1) {
		double length = sd1.getStrokeLength();
		double diag = Util.diagnolLength(sd1.getBoundingBox());

		// A path much longer than its bounding-box diagonal means heavy back-and-forth filling:
		// length 200 in a box of diagonal 50 gives 4, which counts as a wedge.
		if (length / diag > 3.5) {
			return true;
		}

		return false;
	}

	/**
	 * Each stroke is fitted by the line from its first to last vertex; a stroke sets bondLength if
	 * its error is under 5% of that length and it is the longest so far, e.g. length 100 with
	 * error 3. lineerrors must already exist, which polyFit ensures.
	 */
	public double calculateBondLength() {
		bondLength = 40;
		lineerrors.clear();

		for (int i = 0; i < strokes.size(); i++) {
			// line fit
			StrokeData sd = strokes.get(i);
			Point[] points = sd.vertices;
			Line line = new Line(points[0], points[points.length - 1]);
			double error = AWTUtil.leastSquaresForLine(line, points);
			double length = line.length();

			lineerrors.add(i, Double.valueOf(error));

			if (error / length < 0.05 && length > bondLength) {
				bondLength = length;
			}
		}
		return bondLength;
	}

	public void polyFit(boolean incremental) {
		if (strokes.size() == 0)
			return;

		int start = 0;

		// Incremental mode fits only strokes added since the last call, but bondLength is still
		// recomputed over all strokes.
		if (incremental && polygons != null) {
			start = polygons.size();
		} else {
			polygons = new ArrayList<Polygon>(strokes.size());
			polyerrors = new ArrayList<Double>(strokes.size());
			polymaxerrors = new ArrayList<Double>(strokes.size());
			lineerrors = new ArrayList<Double>(strokes.size());
		}

		bondLength = calculateBondLength();

		for (int i = start; i < strokes.size(); i++) {
			StrokeData sd = strokes.get(i);

			// polygon fit
			polygons.add(i, Util.chemPolygonFit(sd, bondLength, ChemSketch.polythreshold));
			polyerrors.add(i, Double.valueOf(AWTUtil.leastSquaresForPolygon(
					polygons.get(i), sd.vertices)));
			polymaxerrors.add(i, Double.valueOf(Util.maxErrorForPolygon(polygons.get(i),
					sd.vertices)));
		}
	}

	// scale a measure and normalize it by the bond length
	public double standardize(double val, double scale) {
		// With bondLength 40, standardize(10, 2) gives 0.5.
		val *= scale;
		return val / bondLength;
	}

	public void reset(boolean complete) {
		// Clears derived results only; strokes, forcedGroups, tryGroup and candidateMatrix are
		// left as they are.
		interpretations = null;
		if (polygons != null) {
			polygons.clear();
			polyerrors.clear();
			lineerrors.clear();
			polymaxerrors.clear();
		}

		strokeGroups.clear();
		combinedGroups.clear();
	}
}
