/*
 * Turns drawn shapes into idealised ones by hill climbing their components against the constraints
 * of their shape definition. A single low-priority daemon worker, started lazily by init, drains a
 * static queue. createShape(DrawnShape) appends to that queue and wakes the worker, which
 * beautifies each shape outside the lock and stores the result with setIdealShape.
 * createShape(ShapeDef) and beautifyShape instead run synchronously on the caller's thread.
 */
package edu.mit.sketch.language.beautify;

import edu.mit.sketch.language.nearmiss.constraintsolver.ShapeHillClimber;
import edu.mit.sketch.language.parser.ComponentDef;
import edu.mit.sketch.language.parser.ConstraintDef;
import edu.mit.sketch.language.parser.ShapeDef;
import edu.mit.sketch.language.shapes.DrawnShape;
import edu.jalvadex.hammond.sketch.shapes.TLine;

import java.io.Serializable;
import java.util.List;
import java.util.Vector;

public class IdealShapeCreator extends Thread implements Serializable {

	private static final long serialVersionUID = 5135213266370990449L;

	/**
	 * The queue is shared between callers and the worker, which waits on the monitor of m_isc, the
	 * worker thread object itself.
	 */
	private static List<DrawnShape> m_shapesToProcess = new Vector<DrawnShape>();

	private static boolean m_initialized = false;
	public static boolean isInitialized() {
		return m_initialized;
	}
	
	public static IdealShapeCreator m_isc = null;
	
	/**
	 * Runs the IdealShapeCreator which waits for shapes to be input for processing
	 */
	@Override
	public void run() {
		this.setPriority(Thread.MIN_PRIORITY);
		boolean running = true;
		while(running) {
			DrawnShape shape;
			synchronized (this) {
				// Looping instead of waiting once covers spurious wakeups and interruptions; an
				// interruption is only printed before the worker waits again.
				while (m_shapesToProcess.size() == 0) {
					try {
						this.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				shape = m_shapesToProcess.remove(0);
			}
			// Beautifying outside the synchronized block lets new shapes be queued while a climb
			// runs; the loop never ends, and the daemon flag keeps it from holding the JVM open.
			shape.setIdealShape(beautifyShape(shape));
		}
		
	}
	
	/**
	 * Queues a drawn shape so that its ideal shape gets created
	 * @param inputShape the drawn shape
	 */
	public static synchronized void createShape(DrawnShape inputShape) {
		if (inputShape.getShapeDef() == null) { // shape def hasn't been defined
			return;
		}
		init();
		
		System.out.println("Adding task to ideal shape creator");
		
		m_shapesToProcess.add(inputShape);
		// Notifying requires holding the worker's monitor, the same one that run waits on.
		synchronized (m_isc) {
			m_isc.notifyAll();
		}

	}
	
	public static DrawnShape createShape(ShapeDef shapedef) {
		
		if (shapedef == null) {
			return null;
		}
		
		init();
		
		DrawnShape shape = new DrawnShape("gen",0.0);
		
		// Only components of type "Line" are built, each as a zero-length TLine at the origin
		// carrying the component's name; other component types are skipped.
		for (ComponentDef cd : shapedef.getComponents()) {
			if (cd.getType().equals("Line")) {
				DrawnShape comp = new TLine(0,0,0,0);
				comp.setName(cd.getName());
				shape.addComponent(comp);
			}
		}
		
		shape.setShapeDef(shapedef);
		
		return beautifyShape(shape);
	}
	
	private static void init() {
		
		
		if (IdealShapeCreator.isInitialized() == false) {
			IdealShapeCreator isc = new IdealShapeCreator();
			// Set here, before the thread runs, so that a shape queued at once finds it.
			m_isc = isc;
			m_initialized = true;
			isc.setDaemon(true);
			isc.start();
		}
		
	}
	
	public static DrawnShape beautifyShape(DrawnShape shape) {
		
		init();
		
		List<ConstraintDef> constraintList = shape.getShapeDef().getConstraints();
		
		System.out.println("creating hill");
		ShapeHillClimber climber = new ShapeHillClimber();
		
		for (DrawnShape comp : shape.getComponents()) {
			comp.print();
		}
		
		// Climbs on a clone of the shape with the definition's constraints and returns the
		// climber's solution.
		DrawnShape solution = climber.climbShape(shape.clone(), constraintList);
		
		for (DrawnShape comp : solution.getComponents()) {
			comp.print();
		}
		
		System.out.println("Error = " + solution.getGenError());
		
		return solution;
	}
	
}
