/*
 * Trains a LinearClassifier on a separate thread, can show a wait window meanwhile, and passes the
 * result to the client.
 */
package edu.jalvadex.bpaulson.linclassifier;

public class TrainThread extends Thread {
	protected LinearClassifier classifier;
	protected DataSet trainSet;
	protected Trainable client;
	protected TrainWaitFrame waitFrame;
	protected boolean showWait = false;
	public TrainThread(LinearClassifier lc, DataSet ts, Trainable c) {
		classifier = lc;
		trainSet = ts;
		client = c;
	}
	
	/**
	 * The flag is read at both the start and end of run, so set it before starting the thread.
	 */
	public void showWait(boolean show) {
		showWait = show;
	}
	
	public void run() {
		System.out.println("Training linear classifier...");
		if(showWait) {
			waitFrame = new TrainWaitFrame();
			waitFrame.setVisible(true);
		}
		classifier = new LinearClassifier(trainSet);
		client.setLinClassifier(classifier);
		System.out.println("Done training linear classifier!");
		if(showWait) waitFrame.setVisible(false);
	}
	
}
