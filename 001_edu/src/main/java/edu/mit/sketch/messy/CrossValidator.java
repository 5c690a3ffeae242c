package edu.mit.sketch.messy;

import edu.mit.sketch.language.shapes.DrawnShape;
import edu.mit.sketch.language.util.lists.MapLists;
import edu.mit.sketch.toolkit.MultimodalActionHistory;
import edu.mit.util.CLITypeHandler;
import edu.mit.util.CommandLineException;
import edu.mit.util.CommandLineParser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import weka.classifiers.Classifier;
import weka.core.Instances;

/**
 * Class for running several eval trials for inter-user cross validation
 *
 */
public class CrossValidator {

	//
	// instance vars
	//
	
	//
	// TEMPLATES
	// Codebook
	private ArrayList<ShapeContextCalculator> m_codebook;
	// User datasets
	private MapLists<String, MultimodalActionHistory> m_userSketches;
	
	//
	// TRAINING PARAMS
	// size to normalize the shape to
	private double m_normalSize;
	// feature span for training
	private int m_featureSpan;
	// C parameter for SVM
	private double m_svmC;
	// gamma parameter for SVM
	private double m_svmGamma;
	// noise weight
	private double m_svmNoiseWeight;
	
	// 
	// PARAMS for EVALUATION
	//
	// hypothesis scan sizes
	private ArrayList<Double> m_scanSizes;
	// scanning feature spand
	private int m_scanFeatureSpan;
	// hypothesis overlap threshold
	private double m_scanOverlapThreshold;
	// boolean to use modified SVM eval that adds new hpyos for best classes
	private boolean m_scanAddExtraHypos;
	// min score to accept during eval
	private double m_evalMinScore;
	// overlap threshold for to match to a GT blob
	private double m_evalOverlapThreshold;
	
	//
	// NOISE PARAMS
	// Flag to generate noise for all hand-labeled strokes
	private boolean m_generateNoise = true;
	// size to generate scales nosie shapes
	private ArrayList<Double> m_noiseSizes;
	// feature span for building noise templates
	private int m_noiseFeatureSpan;
	// overlap threshold for building noise templates
	private double m_noiseOverlapThreshold;
	// boolean to guide noise generation to create new good instances too
	private boolean m_noiseAddGoods;
	
	// 
	// Instance vars for running multiple trials
	// 
	private File m_outFile;
	private PrintWriter m_output;
	private String m_message;
	/**
	 * Running totals across every user's trials; runOneTrial adds each history's stats here, and
	 * runTrials reports them as the overall row.
	 */
	private double[] m_stats = new double[6];
	// boolean to save used files
	private boolean m_saveFiles;
	
	
	//
	// methods
	//
	
	/*
	 * Constructor - sets values and runs addNoise(), then can run runTrials
	 */
	public CrossValidator(File outFile, String message, boolean saveFiles,
			ArrayList<ShapeContextCalculator> codebook,
			MapLists<String, MultimodalActionHistory> userSketches, 
			double normalSize, int featureSpan,
			double svmC, double svmGamma, double svmNoiseWeight,
			ArrayList<Double> scanSizes, int scanFeatureSpan,
			double scanOverlapThreshold, boolean scanAddExtraHypos,
			ArrayList<Double> noiseSizes, int noiseFeatureSpan,
			double noiseOverlapThreshold, boolean addGoods,
			double evalMinScore, double evalOverlapThreshold) {
		
		// open my output file
		try {
			// auto flush 
			boolean autoFlush = true;
			m_outFile = outFile;
			// If the file cannot be opened the constructor returns early, leaving every other
			// field unset and skipping addNoise, so later calls on this object will fail.
			m_output = new PrintWriter(new FileOutputStream(outFile),autoFlush);
			// print out message
			m_output.println(message);
			m_output.println();
		} catch (FileNotFoundException e) {
			// The output file is opened before any field is set, so the header message is the
			// first thing written to it.
			e.printStackTrace();
			return;
		}
		
		// set instance vars
		m_message = message;
		m_saveFiles = saveFiles;
		m_codebook = codebook;
		m_userSketches = userSketches;

		m_normalSize = normalSize;
		m_featureSpan = featureSpan;
		m_svmC = svmC;
		m_svmGamma = svmGamma;
		m_svmNoiseWeight = svmNoiseWeight;
		
		m_scanSizes = scanSizes;
		m_scanFeatureSpan = scanFeatureSpan;
		m_scanOverlapThreshold = scanOverlapThreshold;
		m_scanAddExtraHypos = scanAddExtraHypos;
		
		m_noiseSizes = noiseSizes;
		m_noiseFeatureSpan = noiseFeatureSpan;
		m_noiseOverlapThreshold = noiseOverlapThreshold;
		m_noiseAddGoods = addGoods;
		m_evalMinScore = evalMinScore;
		m_evalOverlapThreshold = evalOverlapThreshold;
		
		// add noise to histories
		addNoise();
	}
	

	/*
	 * toString()
	 */
	@Override
	public String toString() {
		StringWriter stringOut = new StringWriter();
		PrintWriter out = new PrintWriter(stringOut);
		out.println("normalSize \t" + m_normalSize);
		out.println("featureSpan \t" + m_featureSpan);
		out.println("svmC \t" + m_svmC);
		out.println("svmGamma \t" + m_svmGamma);
		out.println("svmNoiseWeight \t" + m_svmNoiseWeight);
		out.println("scanSizes \t" + m_scanSizes);
		out.println("scanFeatureSpan \t" + m_scanFeatureSpan);
		out.println("scanOverlapThreshold \t" + m_scanOverlapThreshold);
		out.println("scanAddExtraHypos \t" + m_scanAddExtraHypos);
		out.println("evalMinScore \t" + m_evalMinScore);
		out.println("evalOverlapThreshold \t" + m_evalOverlapThreshold);
		out.println("noiseSizes \t" + m_noiseSizes);
		out.println("noiseFeatureSpan \t" + m_noiseFeatureSpan);
		out.println("noiseOverlapThreshold \t" + m_noiseOverlapThreshold);
		out.println("addGoods \t" + m_noiseAddGoods);
		return stringOut.toString();
	}
	
	public String toSpreadSheet(double[] stats) {
		String out = toString();

		// convert to tabbed format
		out = out.replaceAll(".*\\t(.*)\\n", "$1\t");
		
		// The row is message, then the stats with whitespace turned into tabs, then the parameter
		// values; changing toString's field order changes the spreadsheet columns.
		return m_message + "\t" + 
			CandidateFinder.statsToString(stats, false).replaceAll("\\s+", "\t") +
			out;
	}

	
	/**
	 * This changes the stored histories in place, so it runs once, from the constructor, before
	 * any instances are built from them.
	 */
	protected void addNoise() {
		// add noise
		for (ArrayList<MultimodalActionHistory> hists : m_userSketches.valueSet()) {
			for (MultimodalActionHistory hist : hists) {
				System.out.print("Adding noise: " + hist);
				m_output.print("Adding noise: " + hist);
				BuildNoiseModel noiseMaker = new BuildNoiseModel(hist);
				noiseMaker.buildNoiseEveryNthPoint(m_noiseFeatureSpan, m_noiseSizes, m_noiseOverlapThreshold);
				noiseMaker.addNoiseToHistory();
				// New good shapes are added only after the noise has been added, and only when the
				// flag is set.
				if (m_noiseAddGoods) {
					noiseMaker.addNewGoodShapesToHistory();
				}
				System.out.println(": " + noiseMaker.getNoise().size() + " " + noiseMaker.getNewGoodShapes().size());
				m_output.println(": " + noiseMaker.getNoise().size() + " " + noiseMaker.getNewGoodShapes().size());
			}
		}
	}

	/*
	 * runTrials() - build instances per user and run one trial for each user
	 */
	@SuppressWarnings("unchecked")
	public void runTrials() throws IOException {
		System.out.println("Run trials");
		
		m_output.println(toString());
		
		// One converter is shared by all users so every user's Instances get the same codebook
		// features and class list and can be merged.
		WekaConverter wekaMaker = new WekaConverter(m_codebook, ContextUtils.CLASSES);
		HashMap<String, Instances> instanceMap = new HashMap<String, Instances>();
		HashSet<Instances> allInstances = new HashSet<Instances>();
		// make Instancs
		for (String user : m_userSketches.keySet()) {
			ArrayList<MultimodalActionHistory> hists = m_userSketches.getValues(user);
			TemplateLoader loader = new TemplateLoader(m_normalSize);
			// build set of ShapeContextCalculators
			ArrayList<ShapeContextCalculator> calcs = loader.loadTemplates((Collection)hists);
			// weka Instances
			Instances instances = wekaMaker.makeWekaData(calcs);
			System.out.println(user + " " + instances.numInstances());
			instanceMap.put(user, instances);
			allInstances.add(instances);
		}
		
		StringWriter w = new StringWriter();
		PrintWriter summary = new PrintWriter(w);
		summary.println("Summary:");
		for (String user : m_userSketches.keySet()) {
			ArrayList<MultimodalActionHistory> testHists = m_userSketches.getValues(user);
			// make set of train instances, minus current user
			HashSet<Instances> trainInstanceSet = new HashSet<Instances>(allInstances);
			trainInstanceSet.remove(instanceMap.get(user));
			Instances trainInstances = WekaConverter.mergeInstances(trainInstanceSet);
			System.out.println(user + " train: " + trainInstances.numInstances() + " test: " + testHists.size());
			double[] stats = runOneTrial(user, trainInstances, testHists);
			System.out.println("summary " + user + ": " + CandidateFinder.statsToString(stats, true));
			summary.println(user + " " + CandidateFinder.statsToString(stats, false));
		}
		
		// m_stats is summed over all users by runOneTrial, so this line is only complete after the
		// loop.
		summary.println("Overall " + CandidateFinder.statsToString(m_stats, false));
		m_output.println(w.toString());

		/*
		 * Print out spread sheet entry
		 */
		String toSpreadSheet = toSpreadSheet(m_stats);
		System.out.println(toSpreadSheet);
		m_output.println(toSpreadSheet  );
	}
	
	/*
	 * helper method to do one trial
	 */
	protected double[] runOneTrial(String name, Instances trainInstances, 
			ArrayList<MultimodalActionHistory> testHists) throws IOException {
		// train classifier
		Classifier classifier = null;
		// If building the SVM throws, the exception is printed and the classifier stays null,
		// which is then passed on to saving and scoring.
		BuildClassifier builder = new BuildClassifier(trainInstances,ContextUtils.CLASSES);
		System.out.println("Building LibSVM model for " + name);
		try {
			classifier = builder.buildLibSVM(m_svmC, m_svmGamma, m_svmNoiseWeight);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (m_saveFiles) {
			saveTraining(trainInstances, classifier, name);
		}
		
		//
		// TEST
		//
		double[] userStats = new double[6];
		for (MultimodalActionHistory testHist : testHists) {
			// create eval
			System.out.print("Testing " + testHist + ": ");
			List<DrawnShape> labeledShapes = getEvaluationLabels(testHist);
			// find candidates
			TemplateLoader loader = new TemplateLoader();
			ShapeContextCalculator img = loader.loadImage(testHist);
			CandidateFinder finder = new CandidateFinder(img, m_normalSize,m_scanFeatureSpan,m_scanSizes);
			// Passing null starts the timer; each later call logs the time for the step just
			// finished.
			ContextUtils.timeIt(null);
			finder.findCandidates();
			ContextUtils.timeIt("found candidates");
			// score
			finder.setScoreSVM(classifier, m_codebook, ContextUtils.CLASSES, m_evalMinScore, m_scanAddExtraHypos);
			ContextUtils.timeIt("Scored w/SVM");
			// The same minimum score is used in scoring and in hypothesis selection.
			finder.selectHypos(m_evalMinScore, m_scanOverlapThreshold);
			ContextUtils.timeIt("Selected hypos");
			// report coverage
			m_output.print(testHist + " ");
			double[] stats = 
				finder.reportStats(labeledShapes, m_evalOverlapThreshold);
			m_output.println(CandidateFinder.statsToString(stats, false));
			System.out.println(CandidateFinder.statsToString(stats, true));
			// Indexing by stats.length assumes reportStats never returns more than 6 values.
			for (int i = 0; i < stats.length; i++) {
				userStats[i] += stats[i];
				m_stats[i] += stats[i];
			}
		}
		return userStats;
	}
	
	private void saveTraining(Instances trainInstances,
			Classifier classifier, String name) throws IOException {

		// Output file names come from the results file plus a suffix that includes the user, so
		// each held-out user gets its own model and ARFF.
		File file = ContextUtils.makeOutputFile(null, 
				m_outFile, "-classifier-" + name + ".model");
		ContextUtils.serializeWekaClassifier(file, classifier);
		// save training data
		file = ContextUtils.makeOutputFile(null,
				m_outFile, "-train-" + name + ".arff");
		WekaConverter.saveARFF(trainInstances, file);
	}

	/*
	 * getEvaluationLabels() - get eval labels, warn on 'noise'
	 */
	private List<DrawnShape> getEvaluationLabels(MultimodalActionHistory testHist) {
		List<DrawnShape> labeledShapes = ContextUtils.getHandLabeledShapes(testHist);
		ArrayList<DrawnShape> noises = new ArrayList<DrawnShape>();
		// Shapes are gathered first and removed after the loop, because removing from the list
		// while iterating it would throw.
		for (DrawnShape shape : labeledShapes) {
			if (shape.isOfType("noise")) {
				System.out.println("Shouldn't be noise with: hand-labeled");
				noises.add(shape);
			}
		}
		// Hand-labeled noise is dropped so it does not count as a ground-truth target in
		// evaluation.
		labeledShapes.removeAll(noises);
		return labeledShapes;
	}

	//
	// Commandline parsing and main
	// 
	
	private static CommandLineParser makeCommandLine() {
		CommandLineParser p = new CommandLineParser();
		p.addOption(CLITypeHandler.FILE_EXISTS, "codebook", "codebook file(s)", true);
		p.addOption(CLITypeHandler.FILE_EXISTS, "files", "file to use for train test must have file names like: user-*.xml",true);
		p.addOption(CLITypeHandler.STRING, "out", "string used as part of output file name", true);
		p.addOption(CLITypeHandler.STRING, "msg", "Message to include in output file", false);
		p.addOption(CLITypeHandler.FLAG, "save", "Include this flag to save files", false);
		return p;
	}

	/*
	 * main for CrossValidator
	 */
	public static void main(String [] args) {
		CommandLineParser opts = makeCommandLine();
		try {
			opts.parseArgs(args);
			// templates
			TemplateLoader loader = new TemplateLoader();
			ArrayList<ShapeContextCalculator> codebook = loader.loadTemplates(opts.getFilesExisting("codebook"));
			
			// separate files by user
			ArrayList<File> files = opts.getFilesExisting("files");
			
			String msg = "Comment: " + opts.getString("msg", "");
			String outname = opts.getString("out", null);
			boolean saveFiles = opts.getBoolean("save", false);
			
			// output
			String date = new SimpleDateFormat("yyyy-MM-dd-").format(new Date());
			// The results name is the date plus the "out" option, e.g.
			// "results/<yyyy-MM-dd->run1.txt". The directory has to exist already.
			File file = new File("results/" + date + outname + ".txt");
			// Existing results are never overwritten; the run stops here instead.
			if (file.exists()) {
				System.out.println("File exists: " + file);
				return;
			}
			
			System.out.println("Loading histories:");
			MapLists<String, MultimodalActionHistory> map = new MapLists<String, MultimodalActionHistory>();
			for (File f : files) {
				// The user key is the file name up to its first '-', so "alice-3.xml" becomes
				// "alice". A name with no '-' keeps its whole name, suffix included, as the key.
				String user = f.getName().replaceFirst("-.*", "");
				MultimodalActionHistory hist = new MultimodalActionHistory();
				try {
					hist.loadFile(f);
				} catch (IOException e) {
					e.printStackTrace();
					// One unreadable history stops the whole run, so no fold is evaluated on
					// partial data.
					return;
				}
				map.add(user, hist);
			}
			
			//
			// PARAMS
			//
			// size to normalize the shape to
			double normalSize = 50;
			// feature span for training
			int featureSpan = 10;
			// C parameter for SVM
			double svmC = 500;
			// gamma parameter for SVM
			double svmGamma = 0.05;
			// noise weight
			double svmNoiseWeight = 0.01;
			
			// scanning feature span
			int scanFeatureSpan = 6;
			// scanning overlap threshold
			double scanOverlapThreshold = 2.0;
			// boolean scan extra hypos
			boolean scanAddExtraHypos = true;
			// scanning sizes
			ArrayList<Double> scanSizes = new ArrayList<Double>();
			scanSizes.add(50.0);
			scanSizes.add(100.0);
			scanSizes.add(200.0);

			// feature span for building noise templates
			int noiseFeatureSpan = 20;
			// overlap threshold for building noise templates
			double noiseOverlapThreshold = 0.2;
			// boolean to guide noise generation to create new good instances too
			boolean noiseAddGoods = false;
			
			// size to generate scales of noise shapes
			ArrayList<Double> noiseSizes = new ArrayList<Double>();
			noiseSizes.add(50.0);
			noiseSizes.add(100.0);
			
			// minScore for evaluating candidates
			double evalMinScore = 0.3;
			// overlap threshold for hitting matching the correct GT blob
			double evalOverlapThreshold = 0.5;
			
			
			//
			// SET up and RUN cross validation
			//
			CrossValidator cv = 
				new CrossValidator(file, msg, saveFiles, codebook, map, 
						normalSize, featureSpan,
						svmC, svmGamma, svmNoiseWeight,
						scanSizes, scanFeatureSpan, scanOverlapThreshold, scanAddExtraHypos,
						noiseSizes, noiseFeatureSpan, noiseOverlapThreshold, noiseAddGoods,
						evalMinScore, evalOverlapThreshold);
			cv.runTrials();
			System.out.println("Results in: " + file);
			System.out.println(msg);
		} catch (CommandLineException e) {
			e.printStackTrace();
			System.err.println(opts.getUsage());
			System.err.println(e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
// EOF
