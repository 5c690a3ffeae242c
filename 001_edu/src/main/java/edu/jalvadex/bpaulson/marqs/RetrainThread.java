package edu.jalvadex.bpaulson.marqs;

import edu.jalvadex.bpaulson.linclassifier.DataSet;
import edu.jalvadex.bpaulson.linclassifier.LinearClassifier;

/**
 * Class to retrain the classifier in the background
 *
 */
public class RetrainThread extends Thread {
	/** The parent gui */
	private AlbumGUI gui;
	/** True if the classifier has been retrained, false otherwise */
	private volatile boolean finished;

	/**
	 *
	 * @param g	the AlbumGUI
	 */
	public RetrainThread(AlbumGUI g) {
		gui = g;
		// The flag starts true so the thread counts as done before it has been started.
		finished = true;
	}

	/**
	 *
	 * @return if the classifier has been retrained or not
	 */
	public boolean isDone() {
		return finished;
	}

	/**
	 * Marks the retraining as in progress before the thread begins running
	 */
	public synchronized void start() {
		if (getState() == Thread.State.NEW)
			finished = false;
		super.start();
	}

	/**
	 * This is the main code that actually retrains the classifier
	 */
	public void run() {
		System.out.println("Run Retraining...");
		// finished is volatile: AlbumGUI's constructor spins on isDone, and a plain field read there
		// may be hoisted out of the loop, so the window would never appear.
		finished = false;
		DataSet sketches = new DataSet();
		for (int i = 0; i < gui.getAlbums().size(); i++)
			sketches.add(gui.getAlbums().get(i).getSketchSet());
		// When doSingle is true no classifier is trained and the old classifier in gui is kept.
		boolean doSingle = sketches.doSingle();
		if (!doSingle) {
			try {
				// This line actually trains
				LinearClassifier c = new LinearClassifier(sketches);
				gui.setClassifier(c);
			} catch (Exception e) {
				e.printStackTrace();
				// A failed training keeps the old classifier; finished is still set to true below.
				doSingle = true;
			}
		}
		finished = true;
	}
}
