package edu.jalvadex.bpaulson.marqs;

import edu.jalvadex.bpaulson.linclassifier.Classifiable;
import edu.jalvadex.bpaulson.linclassifier.ClassificationResult;
import edu.jalvadex.bpaulson.linclassifier.DataSet;
import edu.jalvadex.bpaulson.linclassifier.ExampleSet;
import edu.jalvadex.bpaulson.linclassifier.LinearClassifier;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Tests the retrieval accuracy of the standard linear
 * classifier system or a single classifier system 
 */
public class SketchTester {

	/**
	 * Rebuilt from the chosen file on every call to doTest.
	 */
	private static ArrayList<Album> albums;
	private static File albumFile;
	private static ArrayList<Sketch> allSketches;
	
	//The main set of sketches that will be searched through (num sketches by num albums)
	private static DataSet allSketchSets;
	
	private static LinearClassifier classifier;
	
	//The set of ONE sketch from each album for training
	private static DataSet testSketchSet;
	private static Document xmlDoc;
	
	private static final String linear = "LINEAR";
	private static final String single = "SINGLE";
	
	/**
	 * Number of test rounds; the per-sketch rank totals are divided by 10 at the end to match it.
	 */
	private static final int numTests = 10;
	
	/**
	 * These totals are static and span all rounds, unlike the per-round counters in doTest.
	 */
	private static double numQueries = 0;
	private static double numLinearTest = 0;
	private static double numSingleTest = 0;
	private static double totalAvg = 0;
	private static double linearAvg = 0;
	private static double singleAvg = 0;
	
	/**
	 * Only ranks 1 to 10 are counted here; a correct class found lower in the list adds nothing.
	 */
	private static double[] allRanks = new double[10];
	/**
	 * Indexed by a sketch's position in the shuffled query order, not by the sketch itself.
	 */
	private static double[] sketchRanks = new double[135];
	
	/**
	 * Main method that runs the testing process the specified number of times
	 * @param args
	 */
	public static void main(String[] args){
		JFileChooser c = new JFileChooser();
		int returnVal = c.showOpenDialog(null);
		if(returnVal == JFileChooser.APPROVE_OPTION){	
			// A round that throws a RuntimeException is retried up to four more times; the fifth
			// failure propagates and ends the program.
			for(int i=0; i<numTests; i++){
				System.out.println("Test " + (i+1) + ":");
				// doTest rereads the file each time, so albums and sketch sets restart clean, but
				// the static totals keep whatever a failed attempt had already added.
				try{
					doTest(c);
				} catch(RuntimeException e){
					try{
						doTest(c);
					} catch(RuntimeException e2){
						try{
							doTest(c);
						} catch (RuntimeException e3) {
							try {
								doTest(c);
							} catch (RuntimeException e4) {
								doTest(c);
							}
						}
					}
				}
			}
		}
		System.out.println("");
		System.out.println("Average Search Rank (Single): " + singleAvg + "/" + numSingleTest + " = " +  (singleAvg/numSingleTest)); 
		System.out.println("Average Search Rank (Linear): " + linearAvg + "/" + numLinearTest + " = " + (linearAvg/numLinearTest)); 
		System.out.println("Average Search Rank (Overall): " + totalAvg + "/" + numQueries + " = " + (totalAvg/numQueries));
		
		for(int i=0; i<allRanks.length; i++){
			System.out.println("Rank " + (i+1) + ": " + allRanks[i]);
		}
		System.out.println("");
		for(int i=0; i<sketchRanks.length; i++){
			// Turns the rank sum from all rounds into an average over the ten rounds.
			sketchRanks[i] /= 10;
			System.out.println(sketchRanks[i]);
		}
	}
	
	/**
	 * Executes the experiment
	 * @param c The file choosing destination
	 */
	private static void doTest(JFileChooser c){
		//Read in the selected file
		albumFile = c.getSelectedFile();

		//Read in the album from the file
		readXMLAlbums();

		//Handle any errors with reading in the file
		if(albums == null){
			JOptionPane.showMessageDialog(null, "Albums could not be read!");
			System.exit(0);
		}
		if(albums.size() == 0){
			JOptionPane.showMessageDialog(null, "Albums are empty!");
			System.exit(0);
		}

		allSketches = new ArrayList<Sketch>();
		allSketchSets = new DataSet();
		testSketchSet = new DataSet();

		//Separate each album and prepare data structures
		for(int n=0; n<albums.size(); n++){
			Album a = albums.get(n);
			// Every album needs at least one sketch; get(0) below fails on an empty album.
			allSketchSets.add(a.getSketchSet());

			// The first sketch of each album is the only starting training example for its class;
			// the rest become queries.
			ExampleSet newSet = new ExampleSet();
			newSet.add(a.getSketchSet().get(0));
			((Sketch)a.getSketchSet().get(0)).setName(a.getName() + "_" + 0);
			((Sketch)a.getSketchSet().get(0)).setAlbumNum(n);
			
			// testSketchSet keeps album order, so its index equals the album number set on each
			// sketch.
			testSketchSet.add(newSet);
			for(int i=1; i<a.getSketchSet().size(); i++){
				allSketches.add((Sketch)a.getSketchSet().get(i));
				((Sketch)a.getSketchSet().get(i)).setName(a.getName() + "_" + i);
				((Sketch)a.getSketchSet().get(i)).setAlbumNum(n);
			}
		}

		//Shuffle the order of the sketches for a random presentation
		ArrayList<Sketch> randomSketches = new ArrayList<Sketch>();
		// Each pick removes the chosen sketch, so every sketch appears exactly once in the
		// shuffled list.
		int numSketches = allSketches.size();
		for(int i=0; i<numSketches; i++){
			int rand = (int)(Math.random()*allSketches.size());
			randomSketches.add(allSketches.get(rand));
			allSketches.remove(rand);
		}

		allSketches = randomSketches;
		if(sketchRanks.length < allSketches.size()){
			sketchRanks = Arrays.copyOf(sketchRanks, allSketches.size());
		}

		double numClassified = 0;
		double avgRank = 0;
		double avgSingle = 0;
		double avgLinear = 0;
		double numSingle = 0;
		double numLinear = 0;
		// Per-round rank histogram, one slot per album, since a result list cannot rank more
		// classes than that.
		double[] rank = new double[testSketchSet.size()];

		//Classify each sketch and look at the ranks of the classification result
		for(int n=0; n<allSketches.size(); n++){
			Sketch s = allSketches.get(n);
			numQueries++;

			ArrayList<ClassificationResult> results;
			
			//Choose the classifier to use
			if(testSketchSet.doSingle()){
				results = SingleClassifier.classify(testSketchSet, s, -1);
				s.setClassifierUsed(single);

				numSingle++;
				numSingleTest++;
			} else{
				// Rebuilt for every query because the training set grows after each one.
				classifier = new LinearClassifier(testSketchSet);
				results = classifier.classify(s, -1);
				s.setClassifierUsed(linear);

				numLinear++;
				numLinearTest++;
			}

			//Find the rank of the actual class
			boolean classFound = false;
			for(int i=0; i<results.size() && !classFound; i++){
				// A result at list position i means rank i+1; a correct class listed first is rank
				// 1.
				if(results.get(i).getClassChosen() == s.getAlbumNum()){
					classFound = true;
					s.setSearchRank(i+1);

					avgRank += (i+1);
					totalAvg += (i+1);
					
					// Reference comparison works because the classifier name is always set from
					// one of these two constants.
					if(s.getClassifierUsed() == linear){
						avgLinear += (i+1);
						linearAvg += (i+1);
					}
					else if(s.getClassifierUsed() == single){
						avgSingle += (i+1);
						singleAvg += (i+1);
					}

					rank[i]++;
					if(i < allRanks.length){
						allRanks[i]++;
					}
					sketchRanks[n] += (i+1);
				}
			}
			testSketchSet.get(s.getAlbumNum()).add(s);
			numClassified++;
		}

		for(Sketch s : allSketches){
			System.out.println(s.getName() + "," + s.getClassifierUsed() + "," + s.getSearchRank());
		}

		//Output the average rank information
		System.out.println("Average Search Rank (Single): " + avgSingle + "/" + numSingle + " = " +  (avgSingle/numSingle)); 
		System.out.println("Average Search Rank (Linear): " + avgLinear + "/" + numLinear + " = " + (avgLinear/numLinear)); 
		System.out.println("Average Search Rank (Overall): " + avgRank + "/" + numClassified + " = " + (avgRank/numClassified));
		for(int i=0; i<rank.length; i++){
			System.out.println("Rank " + (i+1) + ": " + rank[i]);
		}
		System.out.println("");
	}

	/**
	 * Creates the DOM from the XML file of albums
	 */
	private static void readXMLAlbums(){
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try{
			//Do not resolve external entities
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			// External entities were switched off above before parsing.
			xmlDoc = db.parse(albumFile);
			parseXMLFile();
		} catch (ParserConfigurationException pce){
			pce.printStackTrace();
		} catch (SAXException se){
			se.printStackTrace();
		} catch (IOException ioe){
			ioe.printStackTrace();
		}
	}

	/**
	 * Turns the albums in the XML file into actual albums
	 */
	private static void parseXMLFile(){
		Element doc = xmlDoc.getDocumentElement();
		albums = new ArrayList<Album>();
		// Finds Album elements at any depth under the root.
		NodeList albumElems = doc.getElementsByTagName("Album");
		for(int i=0; i<albumElems.getLength(); i++){
			Element e = (Element)albumElems.item(i);
			Album a = Album.getAlbumFromXML(e);
			albums.add(a);
		}
	}
}
