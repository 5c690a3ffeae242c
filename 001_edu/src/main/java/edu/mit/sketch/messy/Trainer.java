/*
 * Builds shape-classifier training data from shape-context templates. A codebook list and optional
 * train and test lists of ShapeContextCalculator are loaded from the command line. They can be
 * size-normalized and thinned to fewer feature points. They are then written out as serialized
 * templates, ARFF, libSVM or pyramid-matcher point files, or used to train an SMO or LibSVM model
 * that is saved beside the codebook. The sorted class-name set built in the constructor is shared
 * state: every WekaConverter and every pyramid label file takes its class order from it. main
 * fixes the call order, so normalization and feature selection happen before anything is written
 * or trained.
 */
package edu.mit.sketch.messy;

import cern.colt.matrix.DoubleMatrix1D;
import cern.colt.matrix.DoubleMatrix2D;
import cern.colt.matrix.doublealgo.Sorting;
import cern.colt.matrix.impl.DenseDoubleMatrix2D;

import edu.mit.sketch.geom.Point;
import edu.mit.sketch.toolkit.StrokeSet;
import edu.mit.sketch.util.AngleUtils;
import edu.mit.sketch.viewer.ShapeDisplay;
import edu.mit.util.CLITypeHandler;
import edu.mit.util.CommandLineException;
import edu.mit.util.CommandLineParser;
import edu.mit.util.PlotHelper;
import edu.jalvadex.hammond.sketch.shapes.TPoint;

import hep.aida.bin.DynamicBin1D;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import javax.swing.JFrame;

import weka.classifiers.Classifier;
import edu.mit.sketch.messy.SMO;
import weka.core.Instances;

public class Trainer
{
	
	/**
	 * Sorted shape names of the train and test templates; its iteration order gives each class its
	 * index in the label files, and it is passed to every WekaConverter.
	 */
	private TreeSet<String> m_classes;
	
	/**
	 * Templates that define the feature space; the selection methods restrict these templates,
	 * while sizeNormalize replaces the whole list.
	 */
	private List<ShapeContextCalculator> m_codebook;
	/**
	 * Either list may be null; the file writers check and then skip that set.
	 */
	private List<ShapeContextCalculator> m_trainCalcs;
	private List<ShapeContextCalculator> m_testCalcs;
	
	public Trainer( List<ShapeContextCalculator> codebook, 
					List<ShapeContextCalculator> trainCalcs, 
					List<ShapeContextCalculator> testCalcs )
	{
		m_classes = new TreeSet<String>();

        // this looks weird, but we want to make sure we get all the labels that 
        // are needed for all training files, so we try to add in all the train 
        // and test examples.
		HashSet<ShapeContextCalculator> allCalcs = new HashSet<ShapeContextCalculator>();
		if( trainCalcs != null ) { allCalcs.addAll( trainCalcs ); } 
		if( testCalcs != null ) { allCalcs.addAll( testCalcs ); }
		
		// The HashSet drops a template that appears in both lists, and the TreeSet then drops
		// repeated names, so three circle examples yield one class. Codebook names are never
		// added.
		for( ShapeContextCalculator calc : allCalcs ) {
			m_classes.add( calc.getShapeName() );
		}
		// The lists are kept by reference, not copied.
		m_codebook = codebook;
		m_trainCalcs = trainCalcs;
		m_testCalcs = testCalcs;
	}

	
	/**
	 * Each list is replaced by whatever sizeNormalizeTeplates returns for the given size; a null
	 * train or test list stays null, while the codebook is always processed.
	 */
	public void sizeNormalize( double size ) {
		m_codebook = ContextUtils.sizeNormalizeTeplates( m_codebook, size );
		if( m_trainCalcs != null ) { m_trainCalcs = ContextUtils.sizeNormalizeTeplates( m_trainCalcs, size ); } 
		if( m_testCalcs != null ) { m_testCalcs = ContextUtils.sizeNormalizeTeplates( m_testCalcs, size ); }
	}

	
	// ---------------- WEKA STUFF -----------------------
	
	public void writeARFF( File outFile ) throws IOException {
		// One converter serves both sets, so the train and test files share the same codebook and
		// class list.
		WekaConverter wekaMaker = new WekaConverter( m_codebook, m_classes );
		
		// Do training
		if( m_trainCalcs != null ) {
			// The suffix is added to outFile, giving for example out-train.arff; a null result
			// ends the method with an IOException before the test set is tried.
			File trainOut = ContextUtils.makeOutputFile( null, outFile, "-train.arff" ); 
			if( trainOut == null )  { throw new IOException( trainOut + " had trouble." ); }
			System.out.println( "Writing training: " + trainOut );
			wekaMaker.saveARFF( m_trainCalcs, trainOut );
			System.out.println( "Wrote training: " + trainOut );
		}
		if( m_testCalcs != null ) {
			File testsOut = ContextUtils.makeOutputFile( null, outFile, "-test.arff" ); 
			if( testsOut == null ) { throw new IOException( testsOut + " had trouble." ); }
			System.out.println( "Writing tests: " + testsOut );
			wekaMaker.saveARFF( m_testCalcs, testsOut );
			System.out.println( "Wrote tests: " + testsOut );
		}
	}
	
	public void writeLibSVM( File outFile ) throws IOException {
		// Follows the same steps as writeARFF, using .libsvm suffixes and saveLibSVM.
		WekaConverter wekaMaker = new WekaConverter( m_codebook, m_classes );
		
		// Do training
		if( m_trainCalcs != null ) {
			File trainOut = ContextUtils.makeOutputFile( null, outFile, "-train.libsvm" ); 
			if( trainOut == null ) { throw new IOException( trainOut + " had trouble." ); }
			System.out.println( "Writing training: " + trainOut );
			wekaMaker.saveLibSVM( m_trainCalcs, trainOut );
			System.out.println( "Wrote training: " + trainOut );
		}
		if( m_testCalcs != null ) {
			File testsOut = ContextUtils.makeOutputFile( null, outFile, "-test.libsvm" );
			if( testsOut == null ) { throw new IOException( testsOut + " had trouble." ); }
			System.out.println( "Writing tests: " + testsOut );
			wekaMaker.saveLibSVM( m_testCalcs, testsOut );
			System.out.println( "Wrote tests: " + testsOut );
		}
	}
	
	
	
	
	// ---------------- Calcs out --------------------
	
	public void saveTrainSet( File outFile ) throws IOException {
		// A missing train set writes nothing; the stored list must really be an ArrayList for the
		// cast below to succeed.
		if( m_trainCalcs == null ) { return; }
		File out = ContextUtils.makeOutputFile( null, outFile, "-train.srl" );
		ContextUtils.serializeTemplates( out, (ArrayList<ShapeContextCalculator>)m_trainCalcs );
	}
	
	public void saveTestSet( File outFile ) throws IOException {
		// Same rules as saveTrainSet, with a -test.srl suffix.
		if( m_testCalcs == null ) { return; }
		File out = ContextUtils.makeOutputFile( null, outFile, "-test.srl" );
		ContextUtils.serializeTemplates( out, (ArrayList<ShapeContextCalculator>)m_testCalcs );		
	}
	
	public void saveCodebook( File outFile ) throws IOException {
		// The codebook is always written, and it too must be an ArrayList for the cast.
		File out = ContextUtils.makeOutputFile( null, outFile, "-codebook.srl" );
		ContextUtils.serializeTemplates( out, (ArrayList<ShapeContextCalculator>)m_codebook );				

	}
	
	// --------------- SELECT FEATURES ---------------
	
	private static ArrayList<Integer> selectFeaturesFrom( ShapeContextCalculator calc, 
														  List<ShapeContextCalculator> rest, 
														  int numPerTemplate )
	{
		// Matches every template in rest against calc; as read below, column 2 of the cost matrix
		// is a feature index within calc and column 3 is the match cost.
		ShapeContextMatcher matcher = 
			new ShapeContextMatcher( rest, calc, true, Double.MAX_VALUE );
		DoubleMatrix2D costs = matcher.getMatchCost();
		
		// Groups the costs by feature index, so each feature of calc gets one bin holding its
		// costs against all the other shapes; keys are doubles because they come straight from the
		// matrix.
		HashMap<Double, DynamicBin1D> map = new HashMap<Double, DynamicBin1D>();
		for( int i = 0; i < costs.rows(); ++i ){
			double tmpPtId = costs.get( i, 2 );
			DynamicBin1D binOfCosts = map.get( tmpPtId );
			if( binOfCosts == null ) { 
				binOfCosts = new DynamicBin1D(); 
				map.put( tmpPtId, binOfCosts );
			}
			binOfCosts.add( costs.get( i, 3 ) );
		}

		// get the quantile ranges for each element in the costs array
		// store it in the ranges array.
		DoubleMatrix2D best = new DenseDoubleMatrix2D( map.size(), 2 );
		
		int row = 0;
		for( double tmpPtId : map.keySet() ) {
			DynamicBin1D binOfCosts = map.get( tmpPtId );
			best.set( row, 0, tmpPtId );
			// quantileInverse gives the fraction of that feature's costs at or below
			// LIBERAL_MATCH_THRESHOLD, that is, how often other shapes match it cheaply; with a
			// threshold of 0.3, costs 0.1, 0.5 and 0.9 give 1/3.
			best.set( row, 1, binOfCosts.quantileInverse( Constants.LIBERAL_MATCH_THRESHOLD ) );
			++row;
		}
		
		
		// plot the points
		ArrayList<TPoint> pts = new ArrayList<TPoint>();
		// Every feature point of calc is drawn grey, and the kept ones are added again in red
		// below.
		for( Point point : calc.getAllPointObjects() ){ 
			TPoint pt = new TPoint( point.x, point.y, point.time_stamp );
			pt.setColor( Color.lightGray );
			pts.add( pt );
		}
		
		// sort the array, to print out the lowest range
		best = 
			cern.colt.matrix.doublealgo.Sorting.quickSort.sort( best, 1 );
		
		// The ascending sort on column 1 puts the features that other shapes match cheaply least
		// often first, so the first numPerTemplate rows are the most distinctive. If there are
		// fewer rows than numPerTemplate, all of them are kept.
		ArrayList<Integer> keepers = new ArrayList<Integer>();
		double last = 0;
		for( int i = 0; i < Math.min( best.rows(), numPerTemplate ); ++i ){
			int ptIndex = (int)best.get( i, 0 );
			keepers.add( ptIndex );
			
			TPoint p = new TPoint( calc.getFeaturePoint( ptIndex ).x,
								   calc.getFeaturePoint( ptIndex ).y,
								   calc.getFeaturePoint( ptIndex ).time_stamp );
			p.setColor( Color.red );
			pts.add( p );
			
			// last ends as the score of the final kept feature, so the printout shows the range of
			// scores that were kept.
			last = best.get( i, 1 );
		}
		// best.get(0, 1) needs at least one row, which the matcher supplies when it returns any
		// costs.
		System.out.println( "Range " + calc.getShapeName() + ": " + best.get( 0, 1 ) + " " + last );

		JFrame f = ShapeDisplay.buildShapeFrame( pts );
		// After the sort, the last row holds the largest score over all features, and the title
		// shows it beside the last kept score.
		f.setTitle( calc.getShapeName() + ": " + best.get( best.rows() - 1, 1 ) + " " + last );
		f.setVisible( true );
		
		return keepers;
	}
	
	public void selectFeatures( int numPerTemplate ) {
		// Select the best features of each template, matched against the
		// templates of other shapes, then restrict each template to them
		HashMap<ShapeContextCalculator, ArrayList<Integer> > map = 
			new HashMap<ShapeContextCalculator, ArrayList<Integer> >();
		
		ContextUtils.timeIt( null );
		// For each template, the opponents are all codebook entries with a different shape name,
		// so a feature is not penalized for matching templates of its own class.
		for( ShapeContextCalculator calc : m_codebook ) {
			List<ShapeContextCalculator> subset = 
				new ArrayList<ShapeContextCalculator>( m_codebook );
			subset.remove( calc );
			Iterator<ShapeContextCalculator> iter = subset.iterator();
			while( iter.hasNext() ) {
				ShapeContextCalculator temp = iter.next();
				if( calc.getShapeName().equals( temp.getShapeName() ) ) {
					iter.remove();
				}
			}
			
			ArrayList<Integer> keepers = selectFeaturesFrom( calc, subset, numPerTemplate );
			map.put( calc, keepers );
			ContextUtils.timeIt( "Trained calc: " + calc );
		}
		
		
		// Restriction waits until every template has been scored, so later templates are still
		// matched against the full features of earlier ones.
		for( ShapeContextCalculator calc : m_codebook ) {
			calc.restrictFeatures( map.get( calc ) );
		}
	}
	
	
	
	/**
	 * Keeps interior features whose orientation changes little compared with both neighbours,
	 * spaced out along each stable run, then displays the restricted shape.
	 */
	public static void selectStableAngleFeatures( ShapeContextCalculator calc )
	{
		DoubleMatrix1D angles = calc.getFeatureAngles();

		PlotHelper.plotValues( "Angles: " + calc.getShapeName(), angles );
		
		// attempts to select features with stable angles
		double threshold = Math.toRadians( 20 ); 
		int minSpan = 10;

		ArrayList<Double> diffs = new ArrayList<Double>();
		// diffs entry k belongs to feature k+1 and sums its absolute orientation change to both
		// neighbours. The first and last features are therefore never scored or kept, and fewer
		// than three angles leave keepers empty.
		for( int i = 1; i < angles.size()-1; ++i ) {
			diffs.add( 
					Math.abs( AngleUtils.orientationDiff( angles.get( i ), angles.get( i-1 ) ) ) +
					Math.abs( AngleUtils.orientationDiff( angles.get( i ), angles.get( i+1 ) ) )
				     );
		}
		PlotHelper.plotValues( "Diffs " + calc.getShapeName(), diffs );
		
		ArrayList<Integer> keepers = new ArrayList<Integer>(); 
		int counter = 0;
		// counter counts consecutive stable features and resets on an unstable one, so each run
		// keeps its first feature and every minSpan-th after it; a stable run over diffs 3 to 27
		// keeps features 4, 14 and 24.
		for( int i = 0; i < diffs.size(); ++i ){
			if( diffs.get( i ) < threshold ) { 
				if( counter % minSpan == 0 ) { 
					keepers.add( i+1 );
				}
				++counter;
			} else { 
				counter = 0;
			}
		}

		calc.restrictFeatures( keepers );

		ShapeDisplay.buildShapeFrame( (Collection)Collections.singletonList( calc.toDrawnShape() ) )
			.setVisible( true );				
	}
	
	
	public void selectStableContextFeatures() {
		assert( false ) : "does nothing";
	}

	static int m_debugCounter = 0;
	
	/**
	 * Greedily keeps feature points whose context differs enough from the last kept one, by
	 * matching calc's contexts against themselves.
	 */
	public static void selectStableContextFeatures( ShapeContextCalculator calc )
	{
		// Try to find the most stable keypoints
		ShapeContextMatcher matcher = 
		new ShapeContextMatcher( Collections.singletonList( calc ), calc, true, Double.MAX_VALUE );
		
		// diffs only feeds the plot: it holds the cost of feature 0 against each later feature.
		double[] diffs = new double[calc.getNumFeatures()-1];
		for( int i = 0; i < calc.getNumFeatures()-1; ++i ){
			diffs[ i ] = matcher.getBestCostFor(0, 0, i+1);
		}
		PlotHelper.plotValues( calc.getShapeName(), diffs );
		
		ArrayList<Integer> keepers = new ArrayList<Integer>();
		
		
		// basic idea: find stable areas
		double threshold = 0.08;
		double maxGap = 50;
		
		int n = calc.getNumFeatures();
		int last = 0;
		keepers.add( 0 );
		// Feature 0 is always kept. Each later feature is kept when its cost against the last kept
		// one exceeds 0.08, or when the span since the last kept one would exceed 50. With all
		// costs small, the kept indices are 0, 50, 100 and so on.
		for( int i = 1; i < n; ++i ){
			double dist = matcher.getBestCostFor( last, 0, i );
			if( dist > threshold || i-last+1 > maxGap ) { 
				keepers.add( i );
				last = i;
			}
		}

		System.out.println( calc.getShapeName() + ": kept " + keepers.size() + " of " + n + " (" + ((keepers.size()*100.0) / n) + "%)" );
		calc.restrictFeatures( keepers );
	}
	
	
	
	/**
	 * Keeps features 0, n, 2n and so on of every codebook template, so n must be at least 1; 25
	 * features with n = 10 keep 0, 10 and 20, printed as 3 of 25 (12.0%).
	 */
	public void selectEveryNthFeature( int n )
	{
		int numFeatures = 0;
		int minFeatures = Integer.MAX_VALUE;
		for( ShapeContextCalculator calc : m_codebook ) {
			ArrayList<Integer> keepers = new ArrayList<Integer>();
			int num = calc.getNumFeatures();
			for( int i = 0; i < num; i+=n ) {
				keepers.add( i );
			}
				
			calc.restrictFeatures( keepers );

			System.out.println( calc.getShapeName() + ": kept " + keepers.size() + " of " + num + " (" + ((keepers.size()*100.0) / num) + "%)" );
			
			numFeatures += keepers.size();
			minFeatures = Math.min( minFeatures, keepers.size() );
		}
		// With an empty codebook, the minimum stays Integer.MAX_VALUE.
		System.out.println( "Features in codebook: " + numFeatures );
		System.out.println( "Min num per template: " + minFeatures );
	}
	
	
	//--------------- Pyramid out --------------------------
		
	public void dumpPyramidPtFiles( List<ShapeContextCalculator> calcs, File outFile, boolean normalize ) throws IOException {
		// Writes one .pts file. It starts with the template count and the context length. Then
		// each template gets its row count, all its context values on one line row after row, and
		// a line with a weight of 1.0 per row.
		PrintWriter w = new PrintWriter( ContextUtils.makeOutputFile( null, outFile, ".pts" ) );
		w.println( calcs.size() );
		// The header takes the column count only from the first template, so calcs must not be
		// empty.
		w.println( calcs.get( 0 ).getAllContexts().columns() );
		for( ShapeContextCalculator calc : calcs ) {
			System.out.println( "dumping: " + calc );
			DoubleMatrix2D ctxs = calc.getAllContexts();
			if( normalize ) { ShapeContextCalculator.normalizeRows( ctxs ); }
			
			w.println( ctxs.rows() );
			for( int row = 0; row < ctxs.rows(); ++row ) {
				for( int col = 0; col < ctxs.columns(); ++col ) {
					w.print( ctxs.get( row, col ) + " " );
				}
				
			}
			w.println();
			for( int row = 0; row < ctxs.rows(); ++row ) {
				w.print( 1.0 + " " );
			}
			w.println();
			
			w.flush();
		}
		w.close();
		
		// The .labels file holds one class index per template, which is its position in the sorted
		// class set; with classes arrow, circle and square, a circle template writes 1, and a name
		// missing from the set writes -1.
		w = new PrintWriter( ContextUtils.makeOutputFile( null, outFile, ".labels" ) );
		ArrayList<String> names = new ArrayList<String>( m_classes );
		for( ShapeContextCalculator calc : calcs ) {
			w.println( names.indexOf( calc.getShapeName() ) );
		}
		w.flush();
		w.close();
	}

	
	/**
	 * Trains and saves an SMO model directly from stroke sets. labels.get(i) names
	 * examples.get(i), so both lists must have the same size. The examples become the train set,
	 * and there is no test set.
	 */
	public static void buildSMOClassifier( File outFile, 
										   List<StrokeSet> codebook, 
										   List<String> labels, 
										   List<StrokeSet> examples,
										   double c, double gamma ) throws IOException {
		if( labels.size() != examples.size() ) { throw new Error( "Size mismatch in num labels and shapes" ); }
		
		ArrayList<ShapeContextCalculator> codebookCalcs = new ArrayList<ShapeContextCalculator>();
		ArrayList<ShapeContextCalculator> trainingCalcs = new ArrayList<ShapeContextCalculator>();
		
		for( StrokeSet set : codebook ) {
			codebookCalcs.add( ShapeContextCalculator.makeCalculator( set, null ) );
		}
		for( int i = 0; i < labels.size(); ++i ) {
			// The label overwrites whatever name makeCalculator gave the example, so class names
			// come only from labels.
			ShapeContextCalculator calc = ShapeContextCalculator.makeCalculator( examples.get( i ), null );
			calc.setShapeName( labels.get( i ) );
			trainingCalcs.add( calc );
		}
		
		Trainer trainer = new Trainer( codebookCalcs, trainingCalcs, null );
		SMO smo = trainer.buildSMOClassifier(c, gamma, true);
		trainer.saveClassifier( outFile, smo );
	}
	
	/**
	 * Converts the train templates into Weka instances over the codebook and fits an RBF-kernel
	 * SMO with the given C and gamma; fitLogistic switches on the logistic models. If training
	 * throws, it prints the trace and returns null.
	 */
	public SMO buildSMOClassifier( double c, double gamma, boolean fitLogistic ) {
		WekaConverter wekaMaker = new WekaConverter( m_codebook, m_classes );
		
		Instances insts = wekaMaker.makeWekaData( m_trainCalcs );
		
		SMO smo = new SMO();
		smo.setUseRBF( true );
		smo.setBuildLogisticModels( fitLogistic );
		smo.setC( c );
		smo.setGamma( gamma );
		
		try { smo.buildClassifier( insts ); } 
		catch( Exception e ) {
			e.printStackTrace();
			return null;
		}
		return smo;
	}
	
	public void saveClassifier( File outFile, Classifier classifier ) throws IOException {
		// Saves the codebook beside the model because the converter builds the model's inputs from
		// these templates; the model file is named after the classifier class, for example
		// out-SMO.
		File codebookFile = 
			ContextUtils.makeOutputFile( null, outFile, "-codebook.srl" );
		File modelFile = 
			ContextUtils.makeOutputFile( null, outFile, "-" + classifier.getClass().getSimpleName() );
		
		// Copying into a new ArrayList lets any List type be serialized without the cast the other
		// save methods need.
		ContextUtils.serializeTemplates( codebookFile, new ArrayList<ShapeContextCalculator>( m_codebook ) );
		ContextUtils.serializeWekaClassifier( modelFile, classifier );
	}
	
	
	/**
	 * Each set gets its own base name, out-train or out-test, to which dumpPyramidPtFiles adds
	 * .pts and .labels; contexts are always row-normalized here.
	 */
	public void savePyramidFiles( File outFile ) throws IOException {
		System.out.println( "Dumping point files for pyramid matcher" );
		
		if( m_trainCalcs != null ) {
			File out = ContextUtils.makeOutputFile( null, outFile, "-train" );
			// Do training
			System.out.println( "Dumping pyramid training set" );
			dumpPyramidPtFiles( m_trainCalcs, out, true );
		}

		if( m_testCalcs != null ) {
			// Now do testing
			File out = ContextUtils.makeOutputFile( null, outFile, "-test" );
			System.out.println( "Dumping pyramid testing set" );
			dumpPyramidPtFiles( m_testCalcs, out, true );
		}
	}
	

	// ------------------ Visualization --------------------------
	
	@SuppressWarnings("unused")
	private static void mainViewCalcs( ArrayList<File> files ) {
		// Loads the templates from the given files and shows them in a grid; a load failure only
		// prints the trace.
		List<ShapeContextCalculator> calcs;
		try {
			calcs = TemplateLoader.DEFAULT.loadTemplates( files );
			ContextUtils.displayCalcGrid( calcs );			
		} catch( IOException e ) {
			e.printStackTrace();
		}
	}
	
	// --------------- Command line tool foo -----------------------



	@SuppressWarnings("unused")
	public static Trainer makeTrainer( CommandLineParser opts ) throws IOException, CommandLineException
	{
		List<ShapeContextCalculator> codebook = null;
		List<ShapeContextCalculator> train = null;
		List<ShapeContextCalculator> test = null;
		
		
		System.out.println( "Loading codebook" );
		// The codebook is required; train and test load only when given, and otherwise stay null
		// so the Trainer skips them.
		codebook = TemplateLoader.DEFAULT.loadTemplates( opts.getFilesExisting( "codebook" ) );
		
		if( opts.hasArguments( "train" ) ) { 
			System.out.println( "Loading train" );
			train = TemplateLoader.DEFAULT.loadTemplates( opts.getFilesExisting( "train" ) ); 
		}
		if( opts.hasOption( "test" ) ) { 
			System.out.println( "Loading test" );
			test = TemplateLoader.DEFAULT.loadTemplates( opts.getFilesExisting( "test" ) ); 
		}
		
		return new Trainer( codebook, train, test );
	}
	
	private static CommandLineParser makeCommandLine()
	{
		CommandLineParser p = new CommandLineParser();
		
		p.addOption( CLITypeHandler.FLAG, "help", "Show simple help", false );
		p.addOption( CLITypeHandler.FLAG, "view", "View the args", false );
		p.addOption( CLITypeHandler.FILE_EXISTS, "codebook", "The file(s) that make up the codebook", true );
		p.addOption( CLITypeHandler.FILE_EXISTS, "train", "xml or srl file(s) to train with", false );
		p.addOption( CLITypeHandler.FILE_EXISTS, "test", "xml or srl file(s) to test with", false );
		
		p.addOption( CLITypeHandler.DOUBLE, "size", "Size to scale to (applies to codebook, train, and test)", false );
		p.addOption( CLITypeHandler.INTEGER, "select", "Number of features to select from each codebook entry", false );

		p.addOption( CLITypeHandler.FILE_NEW, "o", "Output location (without any extension)", true );

		p.addOption( CLITypeHandler.FLAG, "pyramid", "Generate the pyramid files for use with libSvm/matlab code", false );
		
		p.addOption( CLITypeHandler.FLAG, "srl", "Save a copy of the codebook, train, and test data sets", false );
		p.addOption( CLITypeHandler.FLAG, "arff", "Save a copy of the train and/or test data sets in arff format", false );
		p.addOption( CLITypeHandler.FLAG, "libsvm", "Save a copy of the train and/or test data sets in libSVM format", false );
		
		// smo and train-libsvm each take several doubles, and main checks how many were given.
		p.addOption( CLITypeHandler.DOUBLE, "smo", "Build and save an SMO model file: Takes C and Gamma as arguments", false );
		p.addOption( CLITypeHandler.DOUBLE, "train-libsvm", "Build and save a weka LibSvm model file: Takes C, Gamma, and noiseWeight as arguments", false );
		return p;
	}
	
	public static void main( String[] args ) 
	{
		CommandLineParser opts = makeCommandLine();
		try {
			opts.parseArgs( args );
			System.out.println( opts.getParseSummary() );
			
			if( opts.getBoolean( "help", false ) ) {
				opts.printUsage();
				return;
			}

			if( opts.hasOption( "view" ) ) {
				mainViewCalcs( opts.getFilesExisting( "view" ) );
				return;
			}
			
			Trainer trainer = null;
			trainer = makeTrainer( opts );
			
			
			// Order matters: sizing comes first, then feature selection, both before any output,
			// so every file and model sees the same normalized, thinned codebook.
			if( opts.hasOption( "size" ) ) {
				double size = opts.getDouble( "size", 1.0 );
				trainer.sizeNormalize( size );
			}
			
			if( opts.hasOption( "select" ) ) {
				// The select value is used as the step between kept features, not as a count per
				// template; it defaults to 10.
				int numPerTemplate = opts.getInteger( "select", 10 );
				trainer.selectEveryNthFeature( numPerTemplate );
			}
			
			File outFile = null;
			if( opts.hasOption( "o" ) ) {
				outFile = opts.getFile( "o", null );	
			}

			if( opts.hasOption( "pyramid" ) ) {
				trainer.savePyramidFiles( outFile );
			}
			
			if( opts.hasOption( "srl" ) ) {
				trainer.saveCodebook( outFile );
				trainer.saveTrainSet( outFile );
				trainer.saveTestSet( outFile );
			}
		
			if( opts.hasOption( "arff" ) ) {
				trainer.writeARFF( outFile ); 
			}
			
			if( opts.hasOption( "libsvm" ) ) {
				trainer.writeLibSVM( outFile ); 
			}
	
			List<Double> vals; 
			if( opts.hasOption( "smo" ) ) {
				vals = opts.getDoubles( "smo" );
				// Exactly two values are needed, C then gamma.
				if( vals.size() != 2 ) { throw new CommandLineException( "Not enough args to smo" ); }
				double c = vals.get( 0 );
				double gamma = vals.get( 1 );
				
				try {
					SMO smo = trainer.buildSMOClassifier( c, gamma, true );
					// A failed save ends main here, so train-libsvm is not attempted.
					trainer.saveClassifier( outFile, smo );
				} catch( IOException e ) {
					e.printStackTrace();
					return;
				}
			}
			if( opts.hasOption( "train-libsvm" ) ) {
				vals = opts.getDoubles( "train-libsvm" );
				// Exactly three values are needed: C, gamma and the noise weight.
				if( vals.size() != 3 ) { throw new CommandLineException( "Not enough args to train-libsvm" ); }
				double c = vals.get( 0 );
				double gamma = vals.get( 1 );
				double noiseWeight = vals.get( 2 );
								
				try {
					System.out.println( "Building LibSVM model" );
					Classifier svm = trainer.buildLibSVM( c, gamma, noiseWeight );
					System.out.println( "saving LibSVM model" );
					trainer.saveClassifier( outFile, svm );
					
				} catch( IOException e ) {
					e.printStackTrace();
				} catch( Exception e ) {
					e.printStackTrace();
				}
			}
		}
		catch( CommandLineException e ) {
			// A bad command line prints the trace, the usage text and the message, and no later
			// step runs.
			e.printStackTrace();
			System.err.println( opts.getUsage() );
			System.err.println( e.getMessage() );
		}
		catch( IOException e ) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds Weka instances from the train set as buildSMOClassifier does, and hands them with the
	 * class set to BuildClassifier; on failure it prints the trace and returns null.
	 */
	public Classifier buildLibSVM( double c, double gamma, double noiseWeight ) {
		WekaConverter wekaMaker = new WekaConverter( m_codebook, m_classes );
		Instances insts = wekaMaker.makeWekaData( m_trainCalcs );

		BuildClassifier toolbox = new BuildClassifier( insts, m_classes );
		try {
			return toolbox.buildLibSVM( c, gamma, noiseWeight );
		} catch( Exception e ) {
			e.printStackTrace();
		}
		return null;
	}
}
