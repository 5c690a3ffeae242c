/*
 * Provides a small window for trying out clock-sketch recognition one step at a time on a file of
 * raw strokes. The constructor parses the file into strokes, wraps them in a Clock model and shows
 * that model in a ClockView above two rows of buttons. Each of the four classify buttons runs one
 * recognition step on the shared model and then repaints the view, so the results of successive
 * presses add up on screen. Reset undoes all classification, and Exit ends the program.
 */
package edu.mit.sketch.danclock.gui;

import edu.mit.sketch.danclock.io.Parser;
import edu.mit.sketch.danclock.model.Clock;
import edu.mit.sketch.danclock.model.Stroke;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class AnalysisTester extends JFrame {

	private JButton findFace, findCenter, findHands, findDigits, reset, exit;

	private JPanel buttonHolder;

	private Container canvas;

	private ClockView drawArea;

	private Clock model;

	/**
	 * Holds the file that was parsed; nothing else in this class reads it.
	 */
	private File origFile = null;

	public AnalysisTester(File rawFile) {

		super("clock capture tool");
		origFile = rawFile;
		canvas = getContentPane();
		canvas.setLayout(new BorderLayout());
		findFace = new JButton("Face");
		findCenter = new JButton("Center");
		findHands = new JButton("Hands");
		findDigits = new JButton("Digits");
		reset = new JButton("Reset");
		exit = new JButton("Exit");
		JPanel upperButtons = new JPanel();
		upperButtons.setLayout(new BoxLayout(upperButtons, BoxLayout.X_AXIS));
		JPanel lowerButtons = new JPanel();
		lowerButtons.setLayout(new BoxLayout(lowerButtons, BoxLayout.X_AXIS));
		// A maximum size without limit and a minimum of zero let BoxLayout stretch and shrink the
		// buttons so they split each row evenly.
		findFace.setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
		findCenter.setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
		findHands.setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
		findDigits.setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
		reset.setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
		exit.setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
		findFace.setMinimumSize(new Dimension(0, 0));
		findCenter.setMinimumSize(new Dimension(0, 0));
		findHands.setMinimumSize(new Dimension(0, 0));
		findDigits.setMinimumSize(new Dimension(0, 0));
		reset.setMinimumSize(new Dimension(0, 0));
		exit.setMinimumSize(new Dimension(0, 0));
		upperButtons.add(findFace);
		upperButtons.add(findCenter);
		upperButtons.add(findHands);
		upperButtons.add(findDigits);
		lowerButtons.add(reset);
		lowerButtons.add(exit);
		buttonHolder = new JPanel();
		buttonHolder.setLayout(new BoxLayout(buttonHolder, BoxLayout.Y_AXIS));
		buttonHolder.add(upperButtons);
		buttonHolder.add(lowerButtons);
		// Only the button area gets a preferred size; the drawing area takes 300 by 300 from
		// ClockView, so pack gives a window about 300 wide.
		buttonHolder.setPreferredSize(new Dimension(300, 50));

		// The empty set is replaced by the parse result; the program exits on either parse
		// failure, so the model is never built from it.
		SortedSet<Stroke> modelStrokes = new TreeSet<Stroke>();
		try {
			modelStrokes = Parser.parseRaw(rawFile);
		} catch (FileNotFoundException fnfe) {
			System.out.println("File not found!!!");
			System.exit(1);
		} catch (IOException ioe) {
			System.out.println("I/O EXCEPTION!!!");
			System.exit(1);
		}

		// Printing the stroke count before and after the model is built shows whether the Clock
		// constructor kept every parsed stroke.
		System.out.println(modelStrokes.size());

		model = new Clock(modelStrokes);

		System.out.println(model.getStrokes().size());

		// The view gets the same model object that the button listeners change, which is why a
		// repaint alone shows each new classification.
		drawArea = new ClockView(model, new Dimension(300, 300));
		canvas.add(drawArea, "Center");
		canvas.add(buttonHolder, "South");

		drawArea.repaint();

		findFace.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Steps can be pressed in any order; what a step does with results from an earlier
				// step is up to Clock.
				model.classifyClockFace();
				drawArea.repaint();
			}
		});
		findCenter.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				model.classifyClockCenter();
				drawArea.repaint();
			}
		});
		findHands.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				model.classifyHands();
				drawArea.repaint();
			}
		});
		findDigits.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				model.classifyDigits();
				drawArea.repaint();
			}
		});
		reset.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Clears the classification but keeps the strokes, so the steps can be run again
				// from the start.
				model.unclassifyAll();
				drawArea.repaint();
			}
		});
		exit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				System.exit(0);
			}
		});
	}

	/**
	 * Expects the raw stroke file path as the first argument; with no arguments, args[0] throws
	 * before any window is made.
	 */
	public static void main(String[] args) {

		JFrame frame = new AnalysisTester(new File(args[0]));
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.pack();
		frame.setVisible(true);

	}
}
