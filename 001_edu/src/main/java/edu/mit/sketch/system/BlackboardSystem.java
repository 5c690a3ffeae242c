/*
 * Collects user input and passes it to a Blackboard. It also owns the knowledge source manager and
 * displays, and writes per-sample statistics to a file. Pending input waits in a synchronized
 * queue: newUserInput appends to it, and addUserInputToBB drains it into the blackboard in arrival
 * order. addPackage registers a package's knowledge sources and shapes. initialize adds the domain
 * shapes and opens the stats file, so setFileName must come before it to change that file's name.
 * updateDisplay, reset and undo use the scheduler, so setScheduler must be called first.
 */
package edu.mit.sketch.system;

import java.util.Collection;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class BlackboardSystem {
	private static final Logger LOG = Logging.BB;
	private static final Logger DISPLAY_LOG = Logging.DISPLAY;
	/**
	 * A static count of user inputs, shared by every instance; the constructor and reset set it
	 * back to zero.
	 */
	private static int s_num = 0;
	private Scheduler m_scheduler;
	private Blackboard m_blackboard;
	private KnowledgeSourceManager m_ksManager;
	private java.util.List m_packages;
	private java.io.PrintStream m_statsFile;
	private static int s_statsFileNum = 0;
	private boolean m_outputStats = true;
	private long m_time;
	/**
	 * A static sample number, starting at 1 and rising with each printStats call; reset rotates
	 * the stats file only when it is above 1.
	 */
	private static int s_sampleNum = 1;
	protected java.util.List m_newItemQueue;
	private java.util.List m_displays;
	private String m_fileName;

	public BlackboardSystem() {
		PrimitiveTypes.initialize();
		m_blackboard = new Blackboard();
		m_ksManager = new KnowledgeSourceManager();
		m_packages = new java.util.LinkedList();
		m_displays = new java.util.LinkedList();
		// A synchronized list, because the input side adds to it while addUserInputToBB and undo
		// remove from it.
		m_newItemQueue = java.util.Collections.synchronizedList(new java.util.ArrayList());
		s_num = 0;
	}

	public void setScheduler(Scheduler scheduler) {
		m_scheduler = scheduler;
	}

	public Scheduler getScheduler() {
		return m_scheduler;
	}

	public void newUserInput(BBItem item) {
		System.out.println("Adding user input number " + s_num);
		s_num++;
		m_newItemQueue.add(item);
		// The query cache is cleared so queries do not miss the queued item; notifyAll wakes any
		// thread waiting on this object's monitor.
		m_blackboard.invalidateQueryCache();
		synchronized (this) {
			notifyAll();
		}
	}

	void addUserInputToBB() {
		// The lock is held for the whole loop, so undo cannot remove an item between the isEmpty
		// check and remove(0); taking from the front keeps arrival order.
		synchronized (m_newItemQueue) {
			while (!m_newItemQueue.isEmpty()) {
				System.out.println("Adding new user stroke");
				m_blackboard.addUserInput(
						(BBItem)m_newItemQueue.remove(0));
			}
		}
	}

	public void setProbFilename(String filename) {
		m_blackboard.getBayesNet().setFilename(filename);
	}
	public boolean hasNewUserInput() {
		return !m_newItemQueue.isEmpty();
	}


	public Collection addPackage(RecPackage pkg) {
		m_packages.add(pkg);
		m_ksManager.addKnowledgeSources(pkg.getKSs(),pkg.getName());
		return m_blackboard.addShapes(pkg.getShapes());
	}

	public void initialize(Collection domainShapes) {
		Collection dss = new java.util.HashSet();
		Iterator it = domainShapes.iterator();
		while (it.hasNext()) {
			String s = (String)it.next();
			dss.add(BBItemType.newType(s));
		}
		m_blackboard.addDomainShapes(dss);

		m_blackboard.initialize();

		if (m_outputStats) {
			try {
				String fileName = "stats_output.txt";
				// With setFileName("run") the stats go to "run.dat"; otherwise they go to
				// "stats_output.txt".
				if (m_fileName != null)
					fileName = m_fileName+".dat";
				m_statsFile = new java.io.PrintStream(new java.io.FileOutputStream(new java.io.File(fileName)));
				m_time = System.currentTimeMillis();
				System.out.println("Saving stats to: " + fileName);
			}
			catch(Exception e) {
				System.out.println("Error opening output file ouput for stats: " + e);
				// Once the file fails to open, stats are turned off, so printStats and reset no
				// longer touch m_statsFile.
				m_outputStats = false;
			}

			m_time = System.currentTimeMillis();
		}
	}

	public KnowledgeSourceManager getKSManager() {
		return m_ksManager;
	}

	public Blackboard getBlackboard() {
		return m_blackboard;
	}

	// TODO move this somewhwere else.  it should know nothing about
	// about observers
	public void addBlackboardObserver(java.util.Observer o) {
		m_blackboard.addObserver(o);
	}

	public void addDisplay(BBDisplay display) {
		m_displays.add(display);
	}

	public void updateDisplay() {
		Iterator it = m_displays.iterator();
		while (it.hasNext()) {
			BBDisplay display = (BBDisplay)it.next();
			display.displayBB(m_blackboard, m_scheduler.isRecognizing());
		}
	}

	/**
	 * Writes one line of stats (sample number, time and the BN stats)
	 * and resets the BN stats.
	 */
	public void printStats(long totalTime) {
		if(m_outputStats) {
			String out = new String();
			// For sample 3 with totalTime 250, the line is "3 250 " followed by the Bayes net
			// stats.
			out += s_sampleNum + " " + totalTime + " " + m_blackboard.getBayesNet().getBNStats();

			m_blackboard.getBayesNet().resetBNStats();

			s_sampleNum++;
			m_statsFile.println(out);
		}
	}

	public void reset() {
		// The control loop is stopped before the queue, blackboard and scheduler are cleared, and
		// it is restarted only after they are empty.
		m_scheduler.stopControlLoopThread();
		m_newItemQueue.clear();
		m_blackboard.reset();
		m_scheduler.reset();
		s_num = 0;

		m_scheduler.startControlLoopThread();

		// Once stats have been written, the next run goes to a new numbered file (run1.dat,
		// stats_output1.txt, ...), so the stats collected so far are kept.
		if (m_outputStats && s_sampleNum > 1) {
			m_statsFile.flush();
			m_statsFile.close();
			s_statsFileNum++;
			try {
				String fileName = "stats_output" + s_statsFileNum + ".txt";
				if (m_fileName != null)
					fileName = m_fileName + s_statsFileNum + ".dat";
				m_statsFile = new java.io.PrintStream(new java.io.FileOutputStream(new java.io.File(fileName)));
				m_time = System.currentTimeMillis();
				s_sampleNum = 1;
			}
			catch (Exception e) {
				System.err.println("Error opening output file for stats: " + e);
				m_outputStats = false;
			}
		}
	}



	/**
	 * Undo the last strike, by first checking to see if there are any
	 * new strokes that haven't been added to the bb. If there are, 
	 * undo add them, otherwise, tell the scheduler to undo.
	 */
	public void undo() {
		// Locking the queue stops addUserInputToBB from draining it during the check; only the
		// newest queued item is dropped, so undo reaches the scheduler only when nothing is
		// pending.
		synchronized(m_newItemQueue) {
			if(m_newItemQueue.size() > 0) {
				m_newItemQueue.remove(m_newItemQueue.size()-1);
			}
			else {
				m_scheduler.undo();
			}
		}
	}



	public String toString() {
		return "BlackboardSystem";
	}

	public void setFileName(String fileName) {
		m_fileName = fileName;
	}
	public void closeStats() {
		m_statsFile.close();
	}
}
