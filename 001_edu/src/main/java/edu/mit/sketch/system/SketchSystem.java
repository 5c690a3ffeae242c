/*
 * Wires the sketch application around one blackboard. The constructor registers the drawing
 * surface, the browser and the recognition panel as blackboard displays, and sends surface stroke
 * events to the view controller and the data collector. main sets up log4j, loads the recognition
 * package named by the first argument, then calls runTheSystem to open the window and, given a
 * second argument, replay a stored .drs stroke file. Replay, undo and reset all go through the
 * shared blackboard and refresh its displays afterward.
 */
package edu.mit.sketch.system;

import edu.mit.sketch.system.browser.Browser;
import edu.mit.sketch.system.recognitionDisplay.RecognitionDisplay;
import edu.mit.sketch.toolkit.DataCollector;
import edu.mit.sketch.toolkit.DataSimulator;
import edu.mit.sketch.toolkit.DrawingOrderDataSimulator;
import edu.mit.sketch.util.LoadStoreModule;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.util.Collection;

import javax.swing.JFrame;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class SketchSystem
{
	private static final Logger SETUP_LOG  = Logging.SETUP; 
	
	/** The GUI (just a JFrame) */
	private JFrame m_frame;

	/** The ViewController */
	private ViewController m_controller;

	/** The surface for drawing */
	protected SurfaceView m_surface;

	private Browser m_browser;
	
	/** The blackboard system */
	private BlackboardSystem m_bbSystem = new BlackboardSystem();

	/** The data collector to save strokes */
	private DataCollector m_dataCollector;
	
	private RecognitionDisplay m_recognitionPanel;
	
	/**
	 * The name of the data file (without extension) loaded at startup
	 */
	private String m_fileName;

	public SketchSystem()
	{
		m_controller = new ViewController(this);
		m_surface = new BasicSurface();
		m_bbSystem.addDisplay(m_surface);
		
		m_browser = new Browser(this);
		m_bbSystem.addDisplay(m_browser);

		m_dataCollector = new DataCollector();
		
		m_recognitionPanel = new RecognitionDisplay();
		m_bbSystem.addDisplay(m_recognitionPanel);
		
		// add the only viewController and the dataCollector to the surface's listening list
		m_surface.addStrokeDataListener(m_controller);
		// With the collector listening, drawn strokes are recorded for saveData. Replay sends
		// strokes through this same listener list, so replayed data is recorded too.
		m_surface.addStrokeDataListener(m_dataCollector);
	}

	public void runTheSystem(String fileName)
	{
		m_frame = new SketchSystemUI(this);
		m_frame.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				System.exit(0);
			}
		});
		

		if (fileName != null) {
			URL fileURL = null;
			try{
				m_fileName = fileName;
				// The stored name has no extension, so ".drs" is added here. Any exception from
				// building the URL is printed and not rethrown.
				File file = new File(m_fileName + ".drs");
				fileURL = file.toURL();
				} 
			catch (Exception e)
				{
				System.out.println(e);
				}
			boolean tryAgain = true;

				
			while (tryAgain)
				{
				tryAgain = false;
				try
					{
						loadData(fileURL, this);
					}
				catch (Throwable e)
					{
					System.out.println("Exception caught, quitting: " + e);
					System.exit(4);
					}
				}
		}
	}

	public String getFileName(){
		return m_fileName;
	}

	public BlackboardSystem getBBSystem()
	{
		return m_bbSystem;
	}

	public SurfaceView getSurfaceView()
	{
		return m_surface;
	}
	
	public Browser getBrowser()
	{
		return m_browser;
	}
	
	public RecognitionDisplay getRecognitionPanel()
	{
		return m_recognitionPanel;
	}

	public ViewController getViewController()
	{
		return m_controller;
	}
	

	public void saveData(File file)
	{
		m_dataCollector.saveData(file);
	}

	public void loadData(URL url, SketchSystem system){ 
		// Clears the blackboard and collector first, so replayed strokes do not mix with earlier
		// ones.
		reset();
		DataSimulator simulator = new DataSimulator(url);
		simulator.simulateData(m_surface.getStrokeDataListeners(), system);
	}


	//sim
	public void simulateDataDrawingOrder(URL url){
		reset();
		DrawingOrderDataSimulator simulator = new DrawingOrderDataSimulator(url);
		int data_length = simulator.getDataLength();
		int[] order = new int[data_length];
		Thread timer = new Thread();
		timer.start();
		int l = 0;
		// enumerate every sequence of data_length digits in base data_length
		for (long i = 0; i < (long) Math.pow(data_length, data_length); i++){
			
		
			long current_value = i;
			
			for (int digits = 0; digits < data_length; digits++){	
				order[digits] = (int)current_value % data_length;
				current_value = current_value/data_length;
			}
		
			boolean has_duplicate = false;
			for (int j = 0; j < data_length && !has_duplicate; j++){
				for (int k = j + 1; k < data_length; k++){ 		
 					if (order[j] == order[k]){
 						has_duplicate = true;
 						break;
 					}
				}
				if (has_duplicate) { break; } 
			}
			String to_be_saved = "";
			String filename = "";
			if (!has_duplicate) {
				if (!has_duplicate) {
				to_be_saved = "order = ";
				filename = "c:\\orders\\order_";
				for (int j = 0; j < data_length; j++){
					to_be_saved = to_be_saved + " " + order[j] ;
					// The file name encodes the order, so [2,1,0] ends in "_2_1_0.txt".
					filename = filename + "_" + order[j] ;
				}
				filename = filename + ".txt";
				
				to_be_saved = to_be_saved + "\n";
				
				
			} 
			
			if (!has_duplicate) {
				//erase what was done before 
				reset();
				
				//perform the simulation
								
				to_be_saved = to_be_saved + simulator.simulateData(m_surface.getStrokeDataListeners(), order, this);
				// Saves the order line followed by the text that the simulation returns.
				LoadStoreModule.storeStringInFile(filename, to_be_saved);
				
				//sleep
				try {
				m_surface.repaint();	
				Thread.sleep(2000);		
				 l++;
				 // Pauses 2 seconds after each run, plus 30 seconds and a garbage-collection
				 // request after every 100 runs.
				 if (l % 100 == 0) {
					 Thread.sleep(30000);
					 System.out.println("wait for gc");
					System.gc();
				 }
				
				}catch(Exception e){System.err.println(e);}
			}
		 }	
		}
	}


	//end sim

	
	
	public void undo()
	{
		m_bbSystem.undo();
		m_bbSystem.updateDisplay();
	}

	public void reset()
	{
		m_bbSystem.reset();
		m_dataCollector.reset();
		m_bbSystem.updateDisplay();
	}

	/**
	 * Loads the configuration file & recognition system
	 */
	private boolean loadConfiguration(String configFileName)
	{
		// The scheduler and its monitor are installed before the package loads. A missing file, a
		// format error or a read error is logged and returns false, and main then exits with
		// status 1.
		Scheduler scheduler = new StageBasedScheduler(m_bbSystem);
		m_bbSystem.setScheduler(scheduler);
		m_bbSystem.addBlackboardObserver(new BBMonitor(scheduler));
		m_browser.addTab(scheduler.getGui(), "Scheduler", "Control the scheduler and view its history");

		RecPackage pkg = null;
		try
		{
			pkg = new RecPackage(m_bbSystem, configFileName);
		}
		catch (FileNotFoundException e)
		{
			SETUP_LOG.error("Couldn't find package file: " + e, e);
			return false;
		}
		catch (DataFormatException e)
		{
			SETUP_LOG.error("Syntax error in package file: " + e, e);
			return false;
		}
		catch (IOException e)
		{
			SETUP_LOG.error("Trouble reading package file: " + e, e);
			return false;
		}

		// addPackage returns the package's domain shapes, and the blackboard is initialized with
		// them.
		Collection domainShapes = m_bbSystem.addPackage(pkg);
		m_bbSystem.initialize(domainShapes);
		return true;
	}

	//-----------------------
	// Main Method
	//-----------------------

	public static void main(String[] args)
	{
		java.lang.System.setProperty("java.util.prefs.syncInterval", "2000000");

		String configFilename = null;
		if (args.length < 1) {
			// With no arguments, a fixed placeholder string is passed as the package name.
			configFilename = "Not Used Yet";
		} else {
			configFilename = args[0];
		}

		// log4j setup
		URL logConfig = SketchSystem.class.getResource("my-logger.lcf");
		// If no my-logger.lcf resource is found beside this class, log4j falls back to basic
		// console setup at WARN level.
		if (logConfig == null) {
			// if there is no configuration file use the default configuration.
			BasicConfigurator.configure();
			Logger.getRootLogger().setLevel(Level.WARN);
		} else {
			PropertyConfigurator.configure(logConfig);
		}

		SketchSystem ss = new SketchSystem();
		String fileName = null;
		// A data file is taken only when exactly two arguments are given. Its name is also set on
		// the blackboard, and runTheSystem loads it after the window opens.
		if (args.length == 2) {
			fileName = args[1];
			ss.getBBSystem().setFileName(fileName);			//load the data later
		}
		boolean isLoaded = ss.loadConfiguration(configFilename);
		if (!isLoaded) {
			System.exit(1);
		}

		ss.runTheSystem(fileName);
	}
}
