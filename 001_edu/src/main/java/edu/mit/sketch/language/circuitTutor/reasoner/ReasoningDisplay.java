/*
 * Runs a step-by-step animation of a Scheme constraint reasoner solving a sketched circuit, on its
 * own thread. run waits for the reasoner to report finish-circuit. It then repeatedly fires one
 * rule and queries every variable path built by makeTodoList. Each newly known value is drawn near
 * its part by showValue, followed by the relation or assumption that justified it, drawn by
 * showRelation. Each step's shapes go into two parallel history lists indexed by stepPoint, which
 * stepBack, stepForward and the replay code use to undo and redraw steps. Pause, step and reset
 * flags set from other threads are polled between drawing stages.
 */
package edu.mit.sketch.language.circuitTutor.reasoner;

import edu.mit.sketch.geom.Point;
import edu.mit.sketch.language.circuitTutor.Toolkit.SchemeConnectionManager;
import edu.mit.sketch.language.circuitTutor.reasoner.circuitRepresentation.AnyModel;
import edu.mit.sketch.language.circuitTutor.reasoner.circuitRepresentation.CircuitAssumption;
import edu.mit.sketch.language.circuitTutor.reasoner.circuitRepresentation.CircuitAssumptionSet;
import edu.mit.sketch.language.circuitTutor.reasoner.circuitRepresentation.CircuitComponent;
import edu.mit.sketch.language.circuitTutor.reasoner.circuitRepresentation.CircuitModel;
import edu.mit.sketch.language.circuitTutor.reasoner.circuitRepresentation.CircuitNode;
import edu.mit.sketch.language.circuitTutor.reasoner.circuitRepresentation.DefaultCircuitComponent;
import edu.mit.sketch.language.circuitTutor.reasoner.circuitRepresentation.Relation;
import edu.mit.sketch.language.circuitTutor.reasoner.circuitRepresentation.SchemeExpr;
import edu.mit.sketch.language.circuitTutor.reasoner.circuitRepresentation.SchemeExprFactory;
import edu.mit.sketch.language.circuitTutor.reasoner.circuitRepresentation.Terminal;
import edu.mit.sketch.language.shapes.DrawnShape;
import edu.mit.sketch.language.shapes.RRectangle;
import edu.jalvadex.hammond.sketch.shapes.TLine;
import edu.jalvadex.hammond.sketch.shapes.TPoint;
import edu.jalvadex.hammond.sketch.shapes.TText;

import java.awt.Color;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Interface to the Scheme Reasoner
 */
public class ReasoningDisplay extends Thread {

	/**
	 * Line-based connection to the reasoner; every command written must be followed by reading
	 * exactly its reply lines in order, so an extra or skipped read shifts every later reply.
	 */
	private SchemeConnectionManager m_scheme;
	
	/**
	 * Top-level circuit whose name addresses the constraint network and whose models, parts and
	 * terminals receive the computed values.
	 */
	private CircuitComponent m_circuit;
	
	/**
	 * Set by setPause; while true, each drawing stage waits in 200 ms sleeps until step is set.
	 */
	private boolean m_pause=false;
	
	/**
	 * Supplies the drawing panel, the text output and the display speed; speed times 200 gives the
	 * milliseconds paused between drawing stages.
	 */
	private CircuitDisplayController m_parent;
	
	/** mapping of the varPath to the shapes shown for it */
	private Map<String,List<DrawnShape>> varShapes = new HashMap<String,List<DrawnShape>>();

	/**
	 * Raised from outside to stop the animation; it is checked between stages so drawing returns
	 * early, and run clears it once the loop ends.
	 */
	private boolean reset = false;

	private Set<String> shown = new HashSet<String>();

	/**
	 * One list of newly drawn value shapes per displayed step, in display order; index i pairs
	 * with index i of justificationHistory.
	 */
	private List<List<DrawnShape>> shapeHistory = new ArrayList<List<DrawnShape>>();
	
	/**
	 * Justification shapes for each step, kept the same length as shapeHistory by appending an
	 * empty list when a step had none.
	 */
	private List<List<DrawnShape>> justificationHistory = new ArrayList<List<DrawnShape>>();
	
	/**
	 * Assumption paths from getAssumptionsList; a support found here needs no earlier drawn value.
	 */
	private Set<String> assumptionsList;

	/**
	 * Number of recorded steps currently on screen; stepBack lowers it, while stepForward and the
	 * replays raise it back towards shapeHistory.size().
	 */
	private int stepPoint = 0;

	/**
	 * Lets one step through while paused; stepForward sets it when no recorded step is left to
	 * replay, and printVariables clears it after recording the next new step.
	 */
	private boolean step = false;
	
	/**
	 * Rejects a null or non-running reasoner connection up front, since run reads from it at once;
	 * circuit and parent are stored as given.
	 */
	public ReasoningDisplay(SchemeConnectionManager scheme, CircuitComponent circuit, CircuitDisplayController parent){
		if(scheme == null)
			throw new IllegalArgumentException("null scheme thread");
		if(!scheme.isAlive())
			throw new IllegalArgumentException("Scheme thread is dead, dead I tell you!!!!!!");
		m_scheme = scheme;
		m_circuit = circuit;
		m_parent = parent;
	}
	
	/**
	 * Draws the whole solution: after the reasoner finishes loading the circuit, alternates firing
	 * one rule, drawing every newly available value, and asking for pending work, until nothing is
	 * left to awaken or a reset is requested.
	 */
	public void run(){
		//clear state
		varShapes.clear();
		shown.clear();

		
		//read to and through finish-circuit
		String out="";
		// Discards reply lines up to and including finish-circuit so the first one-step reply is
		// read in sync; an IOException leaves out unchanged and the loop simply reads again.
		while(!out.trim().equals("finish-circuit")){
			try {
				out = m_scheme.readNextLine();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		
		// Built once per run; printVariables removes each path it draws, so later rounds query
		// only values still unknown.
		List<String> todoList = makeTodoList(m_circuit, "", "");
		assumptionsList = getAssumptionsList(m_circuit);		

		
		boolean quiescent = false;
		while(!quiescent){
			String output = "";
			//fire one rule
			try {
				// Fires a single rule and reads exactly one reply line; a reply containing
				// contradiction is also sent to the text output.
				m_scheme.writeToScheme(oneStep(m_circuit.getName()).toString());
			
			output = m_scheme.readNextLine();

			//Read the output from scheme
				System.out.println(output);
				if(output.indexOf("contradiction") != -1){
					showContradiction(output);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			//create the text to display the values
			printVariables(todoList);

			

			
			
			//ASK if quiecent
			System.out.println("step");
			try {
				// An empty reply, printed as (), means no constraint is waiting to run, so the
				// network is quiescent; a pending reset ends the loop the same way.
				m_scheme.writeToScheme(isDone(m_circuit.getName()).toString());
				output = m_scheme.readNextLine();
				if((isReset()) || (output.trim().equals("()"))){
					quiescent = true;
					// The closing message is recorded as a step of its own with an empty
					// justification, keeping both histories the same length and stepPoint at their
					// end.
					TText done = new TText("DONE!    ^_^");
					done.setLocation(new TPoint(15,15, 0));
					m_parent.m_draw_panel.addShape(done, false);
					List<DrawnShape> dwon = new ArrayList<DrawnShape>();
					dwon.add(done);
					shapeHistory.add(dwon);
					justificationHistory.add(new ArrayList<DrawnShape>());
					stepPoint++;
					// Clearing reset here lets a later run start without stopping immediately.
					setReset(false);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			
		}
		
	}
	
	/**
	 * Sends the reasoner's contradiction reply and then a fixed CONTRADICTION! line to the
	 * parent's text output.
	 */
	private void showContradiction(String output) {
		//output is reason for contradiction

		//set text
		m_parent.addText(output);
		m_parent.addText("CONTRADICTION!");
	}

	/**
	 * 
	 * @precondtion the scheme stuff has just been read out so the next writable thing will be a scheme command
	 */
	private synchronized void printVariables(List<String> todoList) {
		
		List<String> toRemove = new ArrayList<String>();
		List<String> queue = new ArrayList<String>(todoList);

		//for each variable (in the sensible order)
		for(;!queue.isEmpty();){
			// Each query writes (the-value circuit 'path) and must then read exactly the matching
			// reply lines: one for #f, three for a derived value (set-by, because, value), two for
			// an assumed one.
			String todo = queue.remove(0);
			try {

				System.out.println(theValue(m_circuit.getName(), todo));
				//example: the-value circuit '(R32 current) -> #f
			m_scheme.writeToScheme(theValue(m_circuit.getName(), todo).toString());

			//read out the value
				String because = "";
				String theValue = "";
			String next=m_scheme.readNextLine();
			System.out.println(next);
			
			
			if(next==null || next.trim().equalsIgnoreCase("#f")){
				//do nothing for now
			}
			else if(next.indexOf("set by") != -1){
				if(next.indexOf("assumption") == -1){
					because = m_scheme.readNextLine();//read the becauses
					System.out.println(because);
					theValue = m_scheme.readNextLine();//read the actual value
					System.out.println(theValue);
					//check to see if has supports in assumptions list
					//if not then add to queue of todo and continue

					boolean supported = true;
					// The first element of the because expression is skipped; each remaining
					// support is normalised by beautifySchemeExpr and counts as met if it was
					// already drawn or is an assumption.
					SchemeExpr bec = SchemeExpr.parseString(because);
					List<Object> supports = bec.getSubs();
					//skip the first sub
					supports = supports.subList(1, supports.size());
					for(Object o : supports){
						String varPath = beautifySchemeExpr(o.toString()).trim();
						if(shown.contains(varPath))
							continue;
						if(assumptionsList.contains(varPath))
							continue;
						if(todoList.contains(varPath)){
							supported = false;
							break;
						}
					}
					if(!supported){
						//FIXME maybe detect infinite loop in calculation
						queue.add(todo);
						continue;
					}
					
					this.shown.add(todo);
					toRemove.add(todo);
				}
				else{
					//just read the value
					theValue = m_scheme.readNextLine();
					System.out.println(theValue);
					toRemove.add(todo);
					shown.add(todo);
				}

				
				Double value;
				// A plain number is parsed directly; otherwise the reply is parsed as an
				// expression whose second element holds the number, e.g. a reply of (& 5) gives
				// 5.0.
				try{
					value = Double.parseDouble(theValue);
				}catch(Exception e){
					SchemeExpr val = SchemeExpr.parseString(theValue);
					value = Double.parseDouble(val.getSubs().get(1).toString().trim());
				}
				
				//pause
				while((isPaused()) && !step)
					shleep(200, 0);
				// After stepBack, stepPoint lags the history; once unpaused, every undone step is
				// replayed in order before any new value is drawn, bringing stepPoint back to the
				// end.
				if(!isPaused() && stepPoint != shapeHistory.size()){
					while(stepPoint < shapeHistory.size()){
						List<DrawnShape> val = shapeHistory.get(stepPoint);
						List<DrawnShape> just = justificationHistory.get(stepPoint);
						long time = Math.round(m_parent.getDisplaySpeed() * 200);
						replayJustification(val, just, time);
						shleep(time, 0);
						stepPoint++;
					}
				}

				if(isReset())
					return;

				//show the value on the screen
				
				//calculate the amount of time to sleep
				long totalTime = Math.round(m_parent.getDisplaySpeed() * 200);
				
				// get the opposing shapes so that the view can be checked to see if
				// any shapes were added
				Set<DrawnShape> origDrawn = new HashSet<DrawnShape>(m_parent.m_draw_panel.getShapes().getShapes());
				
				//show the value, watch how long it takes
				long time = System.currentTimeMillis();
				// showValue draws straight onto the panel, so comparing the panel's shapes before
				// and after is how this step's shapes are found, including arrow lines that
				// showCurrent does not return.
				showValue(todo, value);
				time = System.currentTimeMillis() - time;

				Set<DrawnShape> newDrawn = new HashSet<DrawnShape>(m_parent.m_draw_panel.getShapes().getShapes());
				// Only a step that added shapes is recorded; when showValue draws nothing, for
				// example for an already assigned value, there is no step, no justification and no
				// pause.
				boolean shown = newDrawn.size() != origDrawn.size();
				if(shown){
					List<DrawnShape> stepShapes = new ArrayList<DrawnShape>();
					for(DrawnShape sh : newDrawn)
						if(!origDrawn.contains(sh))
							stepShapes.add(sh);
						// Recording the step moves stepPoint to the end; while paused, clearing
						// step makes the next stage wait for another stepForward.
						shapeHistory.add(stepShapes);
						stepPoint++;
						if(isPaused())
							setStep(false);

					// getRelation resolves the set-by reply to the object that produced the value;
					// visible relations are animated, hidden ones cost one pause, and any other
					// result, including null, draws no justification.
					Object justification = getRelation(next);
					if(Relation.class.isInstance(justification)){
						if(((Relation) justification).isVisible())
							showRelation((Relation) justification, next, todo, totalTime);
						else
							shleep(totalTime, 0);
					}
					else if(CircuitAssumptionSet.class.isInstance(justification)){
						showCircuitAssumption((CircuitAssumptionSet) justification, next, because, todo, totalTime);
					}
				}
				// Keeps both histories the same length when no justification list was appended for
				// this step.
				if(shapeHistory.size() > justificationHistory.size())
					justificationHistory.add(new ArrayList<DrawnShape>());
			}
			else{
				// Any reply that is neither #f nor a set-by line stops the thread with an
				// unchecked exception.
				throw new RuntimeException("check scheme");
			}
			
			}catch (IOException e) {
				e.printStackTrace();
			}

		}
		todoList.removeAll(toRemove);
	}

	/**
	 * Animates each visible assumption of the set whose name appears in the because text, then
	 * merges the justification lists those showRelation calls appended into the first, so the step
	 * keeps a single entry.
	 */
	private void showCircuitAssumption(CircuitAssumptionSet set, String next, String because,
			String todo, long totalTime) {
		boolean shown = false;
		// Index where the first new justification list lands; e.g. with 4 lists and two
		// assumptions shown, lists 4 and 5 exist and list 5 is folded into list 4.
		int start = justificationHistory.size();
		for(CircuitAssumption as : set.getAssumptions()){
			if((because.indexOf(as.getName()) != -1) && (as.isVisible())){
				showRelation(as, next, todo, totalTime);
				shown = true;
			}
		}
		while(justificationHistory.size() > start + 1)
			justificationHistory.get(start).addAll(justificationHistory.remove(start + 1));
		// With nothing shown the step still gets one pause, matching the timing of hidden
		// relations.
		if(!shown)
			shleep(totalTime, 0);
	}

	/**
	 * Animates why the latest value holds: the value turns white, then the relation name, its body
	 * as symbolic text and, when useful, the body with numbers substituted appear below in green,
	 * each after a pause; then the value turns green, the extra text is removed and the value
	 * turns black.
	 */
	private void showRelation(Relation rel, String setBy, String todo, long totalTime) {
		// make shapes
		List<DrawnShape> allJust = new ArrayList<DrawnShape>();
		// Appended before anything is drawn, so even an early return on reset leaves this step
		// with a justification list.
		justificationHistory.add(allJust);
		List<DrawnShape> temp = new ArrayList<DrawnShape>();
		String output = rel.getName();
		// The newest shapeHistory entry holds the value shapes printVariables just recorded; the
		// justification is placed under them.
		List<DrawnShape> lastShown = shapeHistory.get(shapeHistory.size()-1);
		// x ends as the centre x of the last shape in the list and lowestY as the largest y among
		// all of them, using a text's anchor point or another shape's bounding box bottom.
		double x=0, lowestY = Double.NEGATIVE_INFINITY, testY = Double.NEGATIVE_INFINITY;
		for(DrawnShape sh : lastShown){
			// set the shapes to white
			sh.setColor(Color.white);
			
			//get the x location of the shape added
			x = sh.getCenter().getX();
			
			//use the text location for text shapes, otherwise the max y of the bounding box
			if(TText.class.isInstance(sh))
				testY = ((TText) sh).getLocation().getY();
			else
				testY = sh.getBoundingBox().getMaxY();

			//size test
			lowestY = testY > lowestY ? testY : lowestY;
		}

		TPoint location = new TPoint(x, lowestY + 20, 0);
		// Each stage returns first on reset, then pauses for totalTime, then waits in 200 ms
		// slices while paused with no pending step; a return leaves the shapes added so far on the
		// panel.
		if(isReset())
			return;
		shleep(totalTime, 0);

		while((isPaused()) && !step)
			shleep(200, 0);
		
		TText relName = new TText(location, output);
		relName.setColor(Color.GREEN);
		
		List<DrawnShape> shapes = new ArrayList<DrawnShape>();
		shapes.add(relName);
		
		m_parent.m_draw_panel.addShapes(shapes, false);
		allJust.add(relName);
		// temp gathers every justification shape put on the panel so all of them can be removed
		// together at the end.
		temp.addAll(shapes);
		shapes.clear();
		
		if(isReset())
			return;
		shleep(totalTime, 0);

		while((isPaused()) && !step)
			shleep(200, 0);
		
		location = new TPoint(x, lowestY + 40, 0);
		// The body is reparsed from its string form and must hold its two sides at positions 1 and
		// 2, which toHumanText and getValues read.
		SchemeExpr body = SchemeExpr.parseString(rel.getBody().toString());
		//From body make readable text
		shapes = toHumanText(body, location);
		m_parent.m_draw_panel.addShapes(shapes, false);
		
		allJust.addAll(shapes);
		temp.addAll(shapes);
		shapes.clear();
		
		
		location = new TPoint(x, lowestY+80, 0);
		if(isReset())
			return;
		shleep(totalTime, 0);

		while((isPaused()) && !step)
			shleep(200, 0);
		
		// setBy is the full set-by reply; getValues needs its relation path to build the full
		// paths of the other variables.
		shapes = getValues(body, location, setBy, todo);
		// The substituted lines are drawn only when some text in them contains a parenthesis, that
		// is, when a side is still a compound expression after substitution.
		if(showValues(shapes)){
			m_parent.m_draw_panel.addShapes(shapes, false);
			
			allJust.addAll(shapes);
			temp.addAll(shapes);
		
			if(isReset())
				return;
			shleep(totalTime, 0);

			while((isPaused()) && !step)
				shleep(200, 0);
		}
		//change color to signify not new
		for(DrawnShape sh : lastShown)
			sh.setColor(Color.green);
		
		// Repaint so the colour change is visible before the next pause.
		m_parent.m_draw_panel.repaint();
		
		if(isReset())
			return;
		shleep(totalTime, 0);
		while((isPaused()) && !step)
			shleep(200, 0);
		
		//remove shapes
		m_parent.m_draw_panel.removeShapes(temp);
		//set last shown to black
		for(DrawnShape sh : lastShown)
			sh.setColor(Color.black);
		
		m_parent.m_draw_panel.repaint();
		
		if(isReset())
			return;
		shleep(totalTime, 0);

		while((isPaused()) && !step)
			shleep(200, 0);
	}

	/**
	 * Returns true as soon as any text shape contains '('; non-text shapes are skipped and an
	 * empty list gives false.
	 */
	private boolean showValues(List<DrawnShape> shapes) {
		for(DrawnShape sh : shapes)
			if(sh.getType().equalsIgnoreCase("text"))
				if(((TText) sh).getText().indexOf("(") != -1)
					return true;
		return false;
	}

	/**
	 * Builds the same two green lines as toHumanText, 15 units apart, but with every variable
	 * reference except the one being set replaced by its current value from the reasoner.
	 */
	private List<DrawnShape> getValues(SchemeExpr body, TPoint location,
			String supplementalInfo, String todo) {
		List<DrawnShape> ret = new ArrayList<DrawnShape>();
		
		String first = toValueTextHelper(body.getSubs().get(1), todo,supplementalInfo);
		first = " = " + first + "\n";
		TText text = new TText(location, first);
		text.setColor(Color.GREEN);
		ret.add(text);
		
		String second = "   " + toValueTextHelper(body.getSubs().get(2), todo, supplementalInfo);
		text = new TText(new TPoint(location.getX(), location.getY() + 15, 0), second);
		text.setColor(Color.GREEN);
		ret.add(text);
		
		return ret;
	}

	/**
	 * Rewrites one side of a body: strings pass through, (& v) becomes v, a (>> ...) reference
	 * stays symbolic when it names the variable being set and is otherwise replaced by its value
	 * fetched from the reasoner, and any other list is rebuilt from its rewritten elements.
	 */
	private String toValueTextHelper(Object object, String todo, String setBy) {
		//printing out the text with the values
		if(String.class.isInstance(object)){
			return object.toString();
		}
		SchemeExpr expr = (SchemeExpr) object;
		String first = expr.getSubs().get(0).toString();
		if(first.equals(">>")){
			
			
			String todoCheck = "";
			List subs = expr.getSubs();
			// The reference's last element is left out of the match when it equals the last
			// element of the relation path; e.g. (>> current t1 m) with path (ohm R1 m) gives the
			// text current t1.
			int index = subs.size();
			String last = subs.get(subs.size()-1).toString();
			SchemeExpr relRef = SchemeExpr.parseString(SchemeExpr.parseString(setBy).getSubs().get(2).toString());
			if(last.equalsIgnoreCase(relRef.getSub(relRef.numSubs()-1).toString()))
				index = subs.size()-1;
			
			for(int i=1; i<index; i++)
				todoCheck += subs.get(i).toString() + " ";
			
			if(todo.indexOf(todoCheck.trim()) != -1){
				return toHumanTextHelper(expr);
			}else{
				
				for(int i = 1; i <relRef.numSubs(); i++)
					todoCheck += relRef.getSub(i).toString() + " ";
				todoCheck = "(" + todoCheck.trim() + ")";
				// Writes a new the-value query and reads its full reply, so this must only run
				// between complete replies of the main loop.
				SchemeExpr theValue = theValue(m_circuit.getName(), todoCheck);
				return getValueFromScheme(theValue.toString());
			}
		}
		if(first.equals("&"))
			return expr.getSubs().get(1).toString();
		
		SchemeExpr ret = SchemeExprFactory.makeCompound();
		for(Object sub : expr.getSubs()){
			ret.addSub(toValueTextHelper(sub, todo, setBy));
		}
		return ret.toString();
	}

	/**
	 * Sends a the-value query and reads its reply: #f returns the query text itself; otherwise the
	 * set-by line is skipped, a because line too if present, and the value line is formatted by
	 * toScientific, taking the second element of an & expression.
	 */
	private String getValueFromScheme(String string) {
		try {
			m_scheme.writeToScheme(string);
			String next = m_scheme.readNextLine();
			if(next.equalsIgnoreCase("#f"))
				return string;
			next = m_scheme.readNextLine();
			if(next.indexOf("because") != -1)
				next = m_scheme.readNextLine();
			if(next.indexOf("&") != -1){
				return toScientific(Double.parseDouble(SchemeExpr.parseString(next).getSub(1).toString()));
			}
			else{
				return toScientific(Double.parseDouble(next.trim()));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		//something went wrong return what was passed in
		return string;
	}

	private List<DrawnShape> toHumanText(SchemeExpr body, TPoint location) {
		List<DrawnShape> ret = new ArrayList<DrawnShape>();
		
		String first = toHumanTextHelper(body.getSubs().get(1));
		first = " = " + first + "\n";
		TText text = new TText(location, first);
		text.setColor(Color.GREEN);
		ret.add(text);
		
		String second = "   " + toHumanTextHelper(body.getSubs().get(2));
		text = new TText(new TPoint(location.getX(), location.getY() + 15, 0), second);
		text.setColor(Color.GREEN);
		ret.add(text);
		
		return ret;
	}

	/**
	 * turn The template into readable text
	 */
	private String toHumanTextHelper(Object object) {
		//printing out just the text
		if(String.class.isInstance(object))
			return object.toString();
		// (>> name) gives name; (>> current x) and (>> potential x) give Ix and Vx, any other kind
		// gives kind, a space and x, so (>> r R1) gives 'r R1'; references of other lengths give
		// null.
		SchemeExpr expr = (SchemeExpr) object;
		String first = expr.getSubs().get(0).toString();
		if(first.equals(">>")){
			if(expr.getSubs().size() == 2){
				String ret = expr.getSubs().get(1).toString();
				return ret;
			}
			if(expr.getSubs().size() == 3){
				String currOrPot = expr.getSubs().get(1).toString();
				if(currOrPot.equalsIgnoreCase("current"))
					currOrPot = "I";
				else if(currOrPot.equalsIgnoreCase("potential"))
					currOrPot = "V";
				else
					currOrPot += " ";
				return currOrPot + expr.getSubs().get(2);
			}
			return null;
		}
		// (& v) shows only v; any other list is rebuilt element by element, so nested references
		// are converted too.
		if(first.equals("&"))
			return expr.getSubs().get(1).toString();
		
		SchemeExpr ret = SchemeExprFactory.makeCompound();
		for(Object sub : expr.getSubs()){
			ret.addSub(toHumanTextHelper(sub));
		}
		return ret.toString();
	}

	/**
	 * Sleeps the calling thread for totalTime minus alreadySlept, or totalTime when alreadySlept
	 * is not positive; alreadySlept must not exceed totalTime, since Thread.sleep throws on a
	 * negative duration. An interrupt is printed and the sleep just ends early.
	 */
	private void shleep(long totalTime, long alreadySlept) {
		long toSleep = 0;
		if(alreadySlept > 0)
			toSleep = totalTime - alreadySlept;
		else
			toSleep = totalTime;
		try {
			sleep(toSleep);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	private String beautifySchemeExpr(String o) {
		SchemeExpr expr = SchemeExpr.parseString(o);
		SchemeExpr newExpr = SchemeExprFactory.makeCompound();
		for(Object sub : expr.getSubs()){
			String str = sub.toString();
			if(str.indexOf("(") != -1)
				str = beautifySchemeExpr(str);
			if(str.indexOf(":") != -1)
				str = str.substring(str.lastIndexOf(":")+1, str.length());
			if(str.charAt(0) == '*')
				str = str.substring(1);
			if(str.charAt(0) == '-')
				str = str.substring(1);
			if(str.charAt(0) == '+')
				str = str.substring(1);
			newExpr.addSub(SchemeExpr.parseString(str));
		}
		return newExpr.toString();
	}

	/**
	 * Command that makes the reasoner fire one rule of the circuit's constraint network.
	 */
	private static SchemeExpr oneStep(String circuitName){
		SchemeExpr oneStep;
		oneStep = SchemeExpr.parseString("(one-step (constraint-network " + circuitName + "))");
		return oneStep;
	}
	
	/**
	 * @return the scheme command asking for the value at the given path
	 */
	private static SchemeExpr theValue(String cn, String varPath){
		// The path is quoted so the reasoner receives it as data, e.g. (the-value c '(current t1
		// R1 m)).
		SchemeExpr theValue = SchemeExpr.parseString("(the-value " + cn + " '" + varPath + ")");
		return theValue;
	}
	
	/**
	 * Query for the network's pending work; run treats an empty reply () as quiescence.
	 */
	private static SchemeExpr isDone(String cn){
		SchemeExpr isDone = SchemeExpr.parseString("(cn-to-be-awakened (constraint-network " + cn + "))");
		return isDone;
	}


	/**
	 * Toggles the pause that printVariables, showRelation and the replay loop poll in 200 ms
	 * intervals.
	 */
	public void setPause(boolean p) {
		m_pause = p;
	}

	public boolean isPaused() {
		return m_pause;
	}
	
	/**
	 * Lists every variable path of a component in query order: its own parameters, then potential
	 * and current of each terminal, then for each active model (only the one named by model, when
	 * given) its parameters, node potentials and, recursively, the paths of each part scoped by
	 * part and model names.
	 */
	protected synchronized List<String> makeTodoList(CircuitComponent circuit, String superPart, String model){
		List<String> todoList = new ArrayList<String>();
		
		superPart = superPart.trim();
		model = model.trim();

		// Parameter paths get superPart appended; terminal paths get superPart and then model, so
		// a part's terminal path ends with the part and model names.
		for(String paramName : circuit.getParameterNames()){
			SchemeExpr expr = SchemeExpr.parseString(circuit.getParameterPath(paramName));
			expr.addSub(superPart);
			todoList.add(expr.toString());
		}
		for(Terminal t : circuit.getTerminals()){
			SchemeExpr expr = SchemeExpr.parseString(t.getPotentialPath());
			expr.addSub(superPart);
			expr.addSub(model);
			todoList.add(expr.toString());
			expr = SchemeExpr.parseString(t.getCurrentPath());
			expr.addSub(superPart);
			expr.addSub(model);
			todoList.add(expr.toString());
		}
		for(String name : circuit.getActiveModelNames()){
			if((model != null) && !model.trim().equals("")){
				if(!model.trim().equals(name))
					continue;
			}
				CircuitModel m = circuit.getActiveModel(name);
				for(String paramName : m.getParameterNames()){		
					SchemeExpr expr = SchemeExpr.parseString(m.getParameterPath(paramName));
					int index = expr.getSubs().size() - 1;
					// Model parameter paths keep their last element last and get superPart
					// inserted just before it.
					expr.addSub(index, superPart);
					todoList.add(expr.toString());
				}
				for(CircuitNode n : m.getNodes()){
					// Node paths are written directly, with the part name only when superPart is
					// non-empty: (potential n1 m) at top level, (potential n1 R1 m) inside part
					// R1.
					SchemeExpr expr = SchemeExpr.parseString("(potential " + n.getName() + (superPart.equals("") ? superPart : " " + superPart) + " " + m.getName() + ")");
					todoList.add(expr.toString());
				}
				for(CircuitComponent comp : m.getParts()){
					// Each part is listed with its own name as superPart and this model's name as
					// model, which also limits its own models to that name.
					todoList.addAll(makeTodoList(comp, comp.getName(), m.getName()));
				}
		}		
		return todoList;
	}
	
	/**
	 * displays the value of a variable
	 * @param varPath		the path of the variable to show the value of
	 * @param value	the value of the variable
	 */
	protected boolean showValue(String varPath, Double value) {
		// Formats the value once for every label; e.g. 0.00047 becomes 4.7E-4 and 12.5 stays 12.5.
		String val = toScientific(value);
		String paramText = "";
		//variable example: expr (<parts>* <diagram>)
		SchemeExpr var = SchemeExpr.parseString(varPath);
		//resistor resistance
		//(R4 (current temp))
		//(R4 (potential temp))
		//(R4 v1+)
		//(r23 r24 series-resistors)
		List<Object> subs = var.getSubs();
		// One element: a top-level parameter. One that already has a value is not shown again
		// (false); a name matching no parameter adds nothing yet still returns true.
		if(subs.size() == 1){
			String p = subs.get(0).toString();
			for(String paramName : m_circuit.getParameterNames())
				if(p.trim().equalsIgnoreCase(paramName.trim())){
					if(m_circuit.getParameterValue(paramName) != null)
						return false;
					paramText = paramName + " = " + val;
					String unit = m_circuit.getParameterUnit(paramName);
					unit = unit != null ? " " + unit : "";
					paramText += unit;
						paramText = paramText.trim();
					TText text = new TText(paramText);
					Point location = new Point(10,10);
					boolean taken = true;
					// Margin labels stack downwards: starting at y 20 and moving down by 10 until
					// testForIntersection finds no recorded shape in the way.
					do{
						location = new Point(location.getX(), location.getY()+10);
						text.setLocation(new TPoint(location.x, location.y, location.time_stamp));
						taken = testForIntersection(text.getLocation(), paramText.length()*8);
					}while(taken);
					m_parent.m_draw_panel.addShape(text, false);
					List<DrawnShape> potShapes2 = new ArrayList<DrawnShape>();
					potShapes2.add(text);
					varShapes.put(varPath, potShapes2);
				}
			return true;
		}
		// Two elements: potential or current of a top-level terminal, a parameter of an active
		// top-level model, or else a parameter of a part inside the circuit's first model, which
		// is cast to AnyModel.
		if(subs.size() == 2){
			String first = subs.get(0).toString().trim();
			String second = subs.get(1).toString().trim();
			Terminal t = m_circuit.getTerminal(second);
			if(t != null){
				if(first.equalsIgnoreCase("potential")){
					// An already assigned terminal is not redrawn; otherwise the value is stored,
					// drawn and, for potential, copied to every node connected to the terminal.
					if(t.isPotentialAssigned())
						return false;
					
					t.setPotential(value);
					List<DrawnShape> shapes = showPotential(t, val, m_circuit);
					varShapes.put(varPath, shapes);
					//set all uninitialized connected to this
					setAllReachable(t, value, shapes);
					
				}else if(first.equalsIgnoreCase("current")){
					if(t.isCurrentAssigned())
						return false;
					t.setCurrentIn(value);
					varShapes.put(varPath, showCurrent(t, val, m_circuit));
				}
			}else{
				
				CircuitModel m = m_circuit.getActiveModel(second.trim());
				if(m != null){
					// A model parameter is set and labelled only while it has no value; an
					// existing value returns false.
					if((m.getParameterValue(first.trim()) == null) || m.getParameterValue(first.trim()).equals(Double.NaN)){
						m.setParameterValue(first.trim(), value);
						paramText = first + " (" + second + ") = " + val + " " + (m.getParameterUnit(first) == null ? "" : m.getParameterUnit(first));
						TText text = new TText(paramText);
						Point location = new Point(10,10);
						boolean taken = true;
						do{
							location = new Point(location.getX(), location.getY()+10);
							text.setLocation(new TPoint(location.x, location.y, location.time_stamp));
							taken = testForIntersection(text.getLocation(), paramText.length()*8);
						}while(taken);
						m_parent.m_draw_panel.addShape(text, false);
						
						List<DrawnShape> potShapes2 = new ArrayList<DrawnShape>();
						potShapes2.add(text);
						varShapes.put(varPath, potShapes2);
						
					}else
						return false;
				}else{
					// The part is found by case-insensitive name in the first model; a new value
					// is also written to the same-named part of every instantiated model.
					AnyModel any = (AnyModel) m_circuit.getModels().get(0);
					CircuitComponent p = null;
					for(CircuitComponent comp : any.getParts()){
						if(comp.getName().equalsIgnoreCase(second))
							p = comp;
					}
					if((p.getParameterValue(first.trim()) == null) || p.getParameterValue(first.trim()).equals(Double.NaN)){
						p.setParameterValue(first.trim(), value);
						for(CircuitModel cm : any.getInstantiated()){
							for(CircuitComponent comp : cm.getParts()){
								if(comp.getName().equalsIgnoreCase(second))
									p = comp;
							}
							p.setParameterValue(first.trim(), value);
						}
						
						DrawnShape s = p.getDrawnShape();
						
						RRectangle box = s.getBoundingBox();
						// Tall shapes get candidate spots left and right, others above and below
						// the centre; 11 offsets from 0 to 100 units give 44 or 22 candidates,
						// tried in order.
						boolean vertical = (box.getHeight() > box.getWidth()) ? true : false;
						
						List<Point> testPoints = new ArrayList<Point>();
						//make points to try (in order)
						if(vertical){
							//points to the left and right of the shape
							Point start = new Point(s.getX(), s.getY());
							for(int i = 0; i<11; i++){
								Point left1 = new Point(start.getX() - s.getBoundingBox().getWidth()/2 - (paramText.length() * 3), start.getY() + (i*10));
								testPoints.add(left1);
								Point left2 = new Point(start.getX() - s.getBoundingBox().getWidth()/2 - (paramText.length() * 3), start.getY() - (i*10));
								testPoints.add(left2);
								
								Point right1 = new Point(start.getX() + s.getBoundingBox().getWidth()/2, start.getY() + (i*10));
								testPoints.add(right1);
								Point right2 = new Point(start.getX() + s.getBoundingBox().getWidth()/2, start.getY() - (i*10));
								testPoints.add(right2);
							}
						}else{
							//points above and below the center of the shape
							Point start = new Point(s.getCenter().getX(), s.getCenter().getY());
							for(int i = 0; i<11; i++){
								Point top = new Point(start.getX(), start.getY() + (i*10));
								testPoints.add(top);
								Point bottom = new Point(start.getX(), start.getY() - (i*10));
								testPoints.add(bottom);
							}
						}
						//loop through and test each point to see if anything intersects it
						String unit = p.getParameterUnit(first);
						TText text = null;
						TText text2 = null;
						if(unit == null)
							unit = "";
						if(first.length() > 9){
							paramText = first;
							String paramText2 = "= " + val + unit;
							text = new TText(paramText);
							text2 = new TText(paramText2);
						}
						else
						paramText = first + " = " + val + unit;
						
						// The first candidate with no recorded shape in reach is used; if every
						// one is blocked, the label stays at the last candidate.
						boolean taken = true;
						for(Point pt : testPoints){
							text = new TText(new TPoint(pt.x, pt.y, pt.time_stamp), paramText);
							if(text2 != null)
								text2.setLocation(new TPoint(pt.getX(), pt.getY() + 10, 0));
							taken = testForIntersection(new TPoint(pt.x, pt.y, pt.time_stamp), paramText.length()*8);
							if(!taken)
								break;
						}
						m_parent.m_draw_panel.addShape(text, false);
						if(text2 != null)
							m_parent.m_draw_panel.addShape(text2, false);
						
						List<DrawnShape> potShapes2 = new ArrayList<DrawnShape>();
						potShapes2.add(text);
						if(text2 != null)
							potShapes2.add(text2);
						varShapes.put(varPath, potShapes2);						
						return true;
					}else
						return false;
				}
			}
		}
		else if(subs.size() == 3){
			// Three elements (param part model): the part is looked up in the named active model
			// and then its own model of that name; the label is drawn only when neither that model
			// nor the part already holds a value.
			String param = subs.get(0).toString().trim();
			String part = subs.get(1).toString().trim();
			String model = subs.get(2).toString().trim();
			CircuitModel mod = m_circuit.getActiveModel(model);
			if(mod == null)
				return false;
			//lookup model:part
			for(CircuitComponent p : mod.getParts()){
				if(p.getName().equalsIgnoreCase(part)){
					CircuitModel m = p.getActiveModel(model);
					if(m == null)
						return false;
					if(m.getParameterNames().contains(param) || p.getParameterNames().contains(param)){
						if(m.getParameterValue(param) != null)
						return false;
						if(p.getParameterValue(param) != null)
							return false;
						
						DrawnShape s = p.getDrawnShape();
						
						RRectangle box = s.getBoundingBox();
						boolean vertical = (box.getHeight() > box.getWidth()) ? true : false;
						
						List<Point> testPoints = new ArrayList<Point>();
						//make points to try (in order)
						if(vertical){
							//points to the right and left of the shape
							Point start = new Point(s.getCenter().getX(), s.getCenter().getY());
							for(int i = 0; i<11; i++){
								Point left1 = new Point(start.getX() + s.getBoundingBox().getWidth()/2, start.getY() + (i*10));
								testPoints.add(left1);
								Point left2 = new Point(start.getX() + s.getBoundingBox().getWidth()/2, start.getY() - (i*10));
								testPoints.add(left2);
								
								Point right1 = new Point(start.getX() - s.getBoundingBox().getWidth()/2, start.getY() + (i*10));
								testPoints.add(right1);
								Point right2 = new Point(start.getX() - s.getBoundingBox().getWidth()/2, start.getY() - (i*10));
								testPoints.add(right2);
							}
						}else{
							//points above and below the shape
							
							Point start = new Point(s.getCenter().getX(), s.getCenter().getY());
							for(int i = 0; i<11; i++){
								Point top = new Point(start.getX(), start.getY() + (s.getBoundingBox().getHeight()/2) + (i*10));
								testPoints.add(top);
								Point bottom = new Point(start.getX(), start.getY() - (s.getBoundingBox().getHeight()/2) - (i*10));
								testPoints.add(bottom);
							}
						}
						//loop through and test each point to see if anything intersects it
						String unit = m.getParameterUnit(param);
						if(unit == null){
							unit = p.getParameterUnit(param);
							if(unit == null)
								unit = "";
						}						
						paramText = param + " (" + model + ") = " + val + unit;
						TText text = new TText(paramText);
						boolean taken = true;
						for(Point pt : testPoints){
							text.setLocation(new TPoint(pt.getX(), pt.getY(), 0));
							taken = testForIntersection(text.getLocation(), paramText.length()*8);
							if(!taken)
								break;
						}
						m_parent.m_draw_panel.addShape(text, false);
						List<DrawnShape> potShapes2 = new ArrayList<DrawnShape>();
						potShapes2.add(text);
						varShapes.put(varPath, potShapes2);
					}else
						return false;
				}
			}
			// A part not found in the model draws nothing but still returns true.
			return true;
		}
		else if(subs.size() == 4){
			//(potential <terminal> <component> <model>)
			//(current <terminal> <part> <model>)
			//(<paramLabel> <templateName> <part> <model>)
			String first = subs.get(0).toString();
			String second = subs.get(1).toString();
			String part = subs.get(2).toString();
			String model = subs.get(3).toString();
			
			CircuitModel m = m_circuit.getActiveModel(model);
			if(m == null)
				return false;
			for(CircuitComponent p : m.getParts()){
				if(p.getName().equalsIgnoreCase(part)){
					if(first.trim().equalsIgnoreCase("potential")){
						Terminal t = p.getTerminal(second);
						if(t.isPotentialAssigned())
							return false;
						t.setPotential(value);
						List<DrawnShape> shapes = showPotential(t, val, p);
						varShapes.put(varPath, shapes);
						
						setAllReachable(t, value, shapes);
					}else if(first.trim().equalsIgnoreCase("current")){
						Terminal t = p.getTerminal(second);
						if(t.isCurrentAssigned())
							return false;
						t.setCurrentIn(value);
						
						//if this terminal is part of a two terminal thing and the other terminal has current
						//already, don't show it again
						
						if(p.getTerminals().size() == 2){
							// Current through a two-terminal part is drawn once: if the other
							// terminal already has a current, this one is stored but not drawn; a
							// one-terminal part's current is stored but never drawn.
							for(Terminal other : p.getTerminals()){
								if(other.equals(t))
									continue;
								if(other.isCurrentAssigned())
									return false;
							}
						}
						if(p.getTerminals().size() == 1){
							return false;
						}						
						
						varShapes.put(varPath, showCurrent(t, val, p));
					}
					else{
						//template name m/s
						if(m == null)
							return false;
						for(CircuitComponent comp : m.getParts()){
							if(comp.getName().equalsIgnoreCase(part)){
								CircuitModel subM = comp.getActiveModel(model);
								
								for(CircuitComponent subPart : subM.getParts()){
									if(subPart.getParameterValue(first) != null)
										return false;
									
									
									DrawnShape s = comp.getDrawnShape();
									
									RRectangle box = s.getBoundingBox();
									boolean vertical = (box.getHeight() > box.getWidth()) ? true : false;
									
									List<Point> testPoints = new ArrayList<Point>();
									//make points to try (in order)
									if(vertical){
										//points to the right and left of the shape
										Point start = new Point(s.getCenter().getX(), s.getCenter().getY());
										for(int i = 0; i<11; i++){
											Point left1 = new Point(start.getX() + s.getBoundingBox().getWidth()/2, start.getY() + (i*10));
											testPoints.add(left1);
											Point left2 = new Point(start.getX() + s.getBoundingBox().getWidth()/2, start.getY() - (i*10));
											testPoints.add(left2);
											
											Point right1 = new Point(start.getX() - s.getBoundingBox().getWidth()/2, start.getY() + (i*10));
											testPoints.add(right1);
											Point right2 = new Point(start.getX() - s.getBoundingBox().getWidth()/2, start.getY() - (i*10));
											testPoints.add(right2);
										}
									}else{
										//points above and below the center of the shape
										
										Point start = new Point(s.getCenter().getX(), s.getCenter().getY());
										for(int i = 0; i<11; i++){
											Point top = new Point(start.getX(), start.getY() + (i*10));
											testPoints.add(top);
											Point bottom = new Point(start.getX(), start.getY() - (i*10));
											testPoints.add(bottom);
										}
									}
									//loop through and test each point to see if anything intersects it
									paramText = first + " (" + subPart.getName() + " " + model + ") = " + val + (subPart.getParameterUnit(first) != null ? subPart.getParameterUnit(first) : "");
									TText text = new TText(paramText);
									boolean taken = true;
									for(Point pt : testPoints){
										text.setLocation(new TPoint(pt.x, pt.y, pt.time_stamp));
										taken = testForIntersection(text.getLocation(), paramText.length()*8);
										if(!taken)
											break;
									}
									m_parent.m_draw_panel.addShape(text, false);
									List<DrawnShape> potShapes2 = new ArrayList<DrawnShape>();
									potShapes2.add(text);
									varShapes.put(varPath, potShapes2);
								}
							}
						}
					}
				}
			}
		}
		return true;
	}
	
	/**
	 * Breadth-first walk from n over connected nodes, giving each reached node the same potential,
	 * or clearing it when pot is null; expanded records visited nodes so loops in the wiring do
	 * not repeat.
	 */
	private void setAllReachable(CircuitNode n, Double pot, List<DrawnShape> shapes) {
		List<CircuitNode> todo = n.getConnected();
		List<CircuitNode> expanded = new ArrayList<CircuitNode>();
		expanded.add(n);
		while(!todo.isEmpty()){
			CircuitNode next = todo.remove(0);
			if(expanded.contains(next))
				continue;
			if(pot != null)
				next.setPotential(pot);
			else
				next.unassignPotential();
			todo.addAll(next.getConnected());
			expanded.add(next);
		}
	}

	/**
	 * Checks a label position only against shapes recorded in shapeHistory, not all panel shapes.
	 * A shape blocks it when under 20 units away vertically and closer horizontally than the width
	 * in effect: the label's width while shapes lie at or right of loc, replaced by a left-lying
	 * shape's text width (8 per character, 0 for non-text).
	 */
	private boolean testForIntersection(TPoint loc, int textLength) {
		for(List<DrawnShape> shapeLst : shapeHistory)
			for(DrawnShape shape : shapeLst){
				TPoint testPoint = shape.getCenter();
				int shapeLength = 0;
				if(shape.getType().equalsIgnoreCase("Text")){
					testPoint = ((TText) shape).getLocation();
					shapeLength = ((TText) shape).getText().length()*8;
				}
				if(testPoint.getX() < loc.getX())
					textLength = shapeLength;
				// E.g. a 10-character label at (100,50) is 80 wide; a text at (150,55) is 5 away
				// vertically and 50 horizontally, so the spot is taken.
				if((20 > Math.abs(testPoint.getY() - loc.getY())) &&
						(textLength > (Math.abs(testPoint.getX() - loc.getX())))){
					return true;
				}
			}
		return false;
	}

	/**
	 * Uses scientific notation only for exponents of magnitude 3 or more: 1500 gives 1.5E3 and
	 * 0.00047 gives 4.7E-4, while 12.5 has exponent 1 and is shown as 12.5; at most three fraction
	 * digits remain either way.
	 */
	private String toScientific(Double value) {
		NumberFormat formatter = new DecimalFormat("0.###E0");
		String sciNum = formatter.format(value);
		int e = sciNum.indexOf("E");
		int exp = Integer.parseInt(sciNum.substring(e+1));
		if(Math.abs(exp) < 3)
			return new DecimalFormat("0.###").format(value);
		return sciNum;
	}

	/**
	 * Show the amount of potential at this location
	 * <br>Example: R1 [0] --> [5] V
	 * <br>Example: .
	 *          <br>.
	 *          <br>[0]--- V1 --[10]   <-- another terminal
	 *          <br>.                            <br>.
	 *          <br>.                            <br>.
	 *          <br>R1                           <br>..
	 *          <br>[5]                           .
	 *          <br>.                                .
	 *          <br>+                                . <--connectionPoint           
	 * @param value the value of the potential
	 * @param p the component the terminal belongs to
	 * @param t from this location
	 */
	protected List<DrawnShape> showPotential(Terminal t, String value, CircuitComponent p) {
		List<DrawnShape> ret = new ArrayList<DrawnShape>();
		// Adds the volt unit; a part with no drawn shape gets no label and an empty list.
		value += " V";
		DrawnShape shape = p.getDrawnShape();
		if(shape != null){
			//lookup the terminal to get the nearest connection point
			TPoint closest = shape.get(t.getName()).getCenter();
			// Starts from the terminal's own sub-shape and switches to any connection point nearer
			// the part's centre.
			for(CircuitNode n : t.getConnected()){
				TPoint conn = t.getConnectLocation(n); 
				if(conn == null)
					continue;
				if(conn.distance(shape.getCenter()) < closest.distance(shape.getCenter()))
					closest = conn;
			}
			
			TText text = new TText(value);
			// The label ends about 5 units left of that point and sits 10 above it; e.g. '5 V' has
			// 3 characters, so it starts 20 units left.
			text.setLocation(new TPoint(closest.getX() - 5 - (value.length()*5), closest.getY() - 10, 0));
			m_parent.m_draw_panel.addShape(text, false);
			ret.add(text);
		}
		return ret;
	}

	/**
	 * Draws a labelled arrow by a terminal, using the terminal sub-shape and its End sub-shape to
	 * pick the axis with the larger offset; that offset's sign sets the direction. Only the text
	 * is returned; printVariables finds the three lines by comparing panel shapes.
	 */
	protected List<DrawnShape> showCurrent(Terminal t, String value, CircuitComponent p) {
		List<DrawnShape> ret = new ArrayList<DrawnShape>();
		value += " A";
		DrawnShape shape = p.getDrawnShape();
		if(shape != null){
			//FIXME need to figure out which "side" the terminal is on (this defins the slope and orientation of things)
			
			TPoint port = shape.get(t.getName().trim()).getCenter();
			TPoint portEnd = shape.get(t.getName().trim() + "End").getCenter();

			//determine the direction of the arrow from the port and its end point
			//TODO potentially check the model to verify direction
			Double yDiff = port.getY() - portEnd.getY();
			Double xDiff = port.getX() - portEnd.getX();

			
			// The arrow starts 15 units from the End point along the axis and 10 across it, the
			// shaft runs 30 units further the same way, and each head side is a 10-unit segment
			// turned by 60 in rotate's units, the second side mirrored.
			Double length = 30.0;
			Double headLength = 10.0;
			
			TPoint head = new TPoint(portEnd.getX(),portEnd.getY(),0);
			TPoint tail = null, head1 = null, head2 = null;
			TText text = new TText(value);

			if(Math.abs(yDiff) > Math.abs(xDiff)){
				//y displacement is larger, y determines the direction (up/down)
				head.translate(10, 15 * (yDiff/Math.abs(yDiff)));
				tail = new TPoint(head.getX(), head.getY() + (length * (yDiff) / Math.abs(yDiff)), 0);
				head1 = new TPoint(headLength, 0, 0);
				head1.rotate(60 * (yDiff) / Math.abs(yDiff));
				head2 = new TPoint(head1.getX() * -1, head1.getY(), 0);
				head1.translate(head.getX(), head.getY());
				head2.translate(head.getX(), head.getY());
				
				TPoint textLoc = new TPoint(head.getX() + 5, head.getY() + (0*(tail.getY() - head.getY())), 0);
				text.setLocation(textLoc);
			}else{
				//x displacement is larger, x determines the direction
				head.translate(15 * (xDiff/Math.abs(xDiff)), 10);
				tail = new TPoint(head.getX() + (length * (xDiff) / Math.abs(xDiff)), head.getY(), head.getTime());
				head1 = new TPoint(0, headLength, head.getTime());
				head1.rotate(-60 * (xDiff) / Math.abs(xDiff));
				head2 = new TPoint(head1.getX(), head1.getY() * -1, head1.getTime());
				head1.translate(head.getX(), head.getY());
				head2.translate(head.getX(), head.getY());
				
				TPoint textLoc = new TPoint(Math.min(head.getX(), tail.getX()), head.getY() + 15, 0);
				text.setLocation(textLoc);
			}
			
			TLine shaft = new TLine(head, tail);
			TLine side1 = new TLine(head, head1);
			TLine side2 = new TLine(head, head2);
			m_parent.m_draw_panel.addShape(text, false);
			m_parent.m_draw_panel.addShape(shaft, false);
			m_parent.m_draw_panel.addShape(side1, false);
			m_parent.m_draw_panel.addShape(side2, false);
			ret.add(text);
		}
		return ret;
	}

	/**
	 * Synchronized with setReset so a reset made on another thread is seen by the drawing thread.
	 */
	public synchronized boolean isReset() {
		return reset;
	}

	public synchronized void setReset(boolean reset) {
		this.reset = reset;
	}

	/**
	 * Takes the last on-screen step off the panel, value and justification shapes, and moves
	 * stepPoint back; at 0 nothing happens. The shapes stay in the histories so stepForward or an
	 * unpause can draw them again.
	 */
	public void stepBack() {
		if(stepPoint == 0)
			return;
			List<DrawnShape> toUndo = shapeHistory.get(stepPoint-1);
			m_parent.m_draw_panel.removeShapes(toUndo);
			toUndo = justificationHistory.get(stepPoint-1);
			m_parent.m_draw_panel.removeShapes(toUndo);
			stepPoint--;
	}


	/**
	 * At the end of the history, sets step so a paused reasoner draws one new value; otherwise
	 * replays the next recorded step on its own thread so the caller does not wait through the
	 * pauses, advancing stepPoint before that thread starts.
	 */
	public void stepForward() {
		if(stepPoint >= shapeHistory.size()){
			setStep(true);
		}else{
			List<DrawnShape> toRedo = shapeHistory.get(stepPoint);
			List<DrawnShape> just = justificationHistory.get(stepPoint);
			Thread step = new stepForwardReplay(toRedo, just, Math.round(m_parent.getDisplaySpeed() * 200));
			stepPoint++;
			step.start();
		}
	}

	/**
	 * toggle whether the system is going to take a step if it is paused
	 */
	protected void setStep(boolean b) {
		step = b;
	}


	/**
	 * looks up the object (relation, assumption set, part, node, terminal) that set a value
	 * @param setBy    SchemeExpression in the form (set by terminal model final-variable because-chain injectivity)
	 * @return the object found, or null
	 */
	private Object getRelation(String setBy) {
		//parse the passed in string into a SchemeExpr, slct 3rd sub
		SchemeExpr rel = (SchemeExpr) SchemeExpr.parseString(setBy).getSubs().get(2);
		//Scoping
		rel = SchemeExpr.parseString(beautifySchemeExpr(rel.toString()));
		
		// Walks the path from its second-to-last element back to its first, looking each up inside
		// the object found so far, with the last element as model name. E.g. (ohm R1 m) finds part
		// R1 in the circuit's model m, then ohm inside R1; a failed lookup gives null.
		int num = rel.getSubs().size();
		Object get = m_circuit;
		for(int i = num-2; i>-1; i--){
			get = lookup(get, rel.getSubs().get(i).toString(), rel.getSubs().get(num-1).toString());
			if(get == null)
				break;
		}
		return get;
	}

	/**
	 * searches for a relation or assumption with the name searchString in the from object
	 * @param from the object to search
	 * @param searchString
	 * @precondition null != searchString
	 * @return the object that is the relation (null if the searchString is '<none>')
	 */
	private Object lookup(Object from, String searchString, String modelName) {
		if(CircuitComponent.class.isInstance(from)){
			//look in components model
			String comp = searchString;
			CircuitComponent cc = (CircuitComponent) from;
			
			// Search order inside a component: its active model's relation, assumption sets, parts
			// and nodes, then the component's own relations, then its terminals; the first match
			// wins.
			if(modelName != null){
				CircuitModel m = cc.getActiveModel(modelName);
				if(m != null){
					Relation r = m.getRelation(comp);
					if(r != null)
						return r;
					
					for(CircuitAssumptionSet s : m.getAssumptionSets()){
						if(s.getName().equalsIgnoreCase(comp))
							return s;
					}
					
					for(CircuitComponent part : m.getParts()){
						if(part.getName().equalsIgnoreCase(comp))
							return part;
					}

					for(CircuitNode n : m.getNodes()){
						if(n.getName().equalsIgnoreCase(comp))
							return n;
					}
				}
			}
			
			for(Relation r : cc.getRelations()){
				if(r.getName().equalsIgnoreCase(comp))
					return r;
			}
			
			//if it makes it to here
			Terminal t = cc.getTerminal(comp);
			if(t != null)
				return t;
			
			return null;
		}else if(CircuitModel.class.isInstance(from)){
			CircuitModel m = (CircuitModel) from;
			
			Relation r = m.getRelation(searchString);
			if(r != null)
				return r;
			
			for(CircuitAssumptionSet s : m.getAssumptionSets()){
				if(s.getName().equalsIgnoreCase(searchString))
					return s;
			}
			
			for(CircuitComponent part : m.getParts()){
				if(part.getName().equalsIgnoreCase(searchString))
					return part;
			}
			
			for(CircuitNode n : m.getNodes()){
				if(n.getName().equalsIgnoreCase(searchString))
					return n;
			}
		}else if(CircuitNode.class.isInstance(from)){
			// Inside a node, kcl-node yields the name string itself, which printVariables treats
			// as neither relation nor assumption set; any other name yields the node.
			if(searchString.trim().equalsIgnoreCase("kcl-node"))
				return searchString.trim();
			return from;
		}else{
			// Any other kind of object ends the walk with null after a console message.
			System.out.println("unknown type");
		}
		
		return null;
	}

	/**
	 * create a list of strings that represent the circuit to the fullest depth
	 * the assumptions, models, and components are all represented
	 * @param circuit the circuit to make the list from
	 * @return the list of assumptions in scheme format
	 */
	protected Set<String> getAssumptionsList(CircuitComponent circuit) {
		List<SchemeExpr> lst = new ArrayList<SchemeExpr>();
		// Top-level assumption sets give (set) and each active assumption (assumption set); sets
		// of active models get the model name added at the end.
		for(CircuitAssumptionSet asSet : circuit.getAssumptionSets()){
			SchemeExpr assSet = SchemeExpr.parseString("(" + asSet.getName() + ")");
			lst.add(assSet);
			for(CircuitAssumption ca : asSet.getAssumptions()){
				if(ca.isActive()){
					SchemeExpr nodeAssume = SchemeExpr.parseString("(" + ca.getName() + " " + asSet.getName() +")");
					lst.add(nodeAssume);
				}
			}
		}
		for(String mName : circuit.getActiveModelNames()){
			CircuitModel m = circuit.getActiveModel(mName);
			for(CircuitAssumptionSet asSet : m.getAssumptionSets()){
				SchemeExpr assSet = SchemeExpr.parseString("(" + asSet.getName() + " " + m.getName() + ")");
				lst.add(assSet);
				for(CircuitAssumption ca : asSet.getAssumptions()){
					if(ca.isActive()){
						SchemeExpr nodeAssume = SchemeExpr.parseString("(" + ca.getName() + " " + asSet.getName() + " " + m.getName() + ")");
						lst.add(nodeAssume);
					}
				}
			}
			for(CircuitComponent part : m.getParts()){
				// Only DefaultCircuitComponent parts are descended into; each of their entries
				// gains the part name, inserted before the last element when that is one of the
				// part's active model names, else appended. E.g. (a s m) from part R1 with model m
				// becomes (a s R1 m), and (s) becomes (s R1).
				if(!DefaultCircuitComponent.class.isInstance(part))
					continue;
				Set<String> partNodeAssumes = getAssumptionsList(part);
				for(String blah : partNodeAssumes){
					SchemeExpr stmt = SchemeExpr.parseString(blah);
					List subs = stmt.getSubs();
					String possibleNameOfModel = subs.get(subs.size()-1).toString();
					if(!part.getActiveModelNames().contains(possibleNameOfModel))
						stmt.addSub(part.getName());
					else
						stmt.addSub(subs.size()-1 , part.getName());
					lst.add(stmt);
				}
			}
		}
		
		// Returned as strings so printVariables can compare them with beautified support paths;
		// duplicates collapse.
		Set<String> ret = new HashSet<String>();
		for(SchemeExpr expr : lst)
			ret.add(expr.toString());	
		return ret;
	}

	/**
	 * Redraws one recorded step: justification shapes appear one by one with a pause after each,
	 * value shapes are added in green and held one more pause if any justification was shown, then
	 * turn black while the justification is removed. Pauses fall on whichever thread calls it.
	 */
	private void replayJustification(List<DrawnShape> value, List<DrawnShape> just, long totalTime) {
		for(DrawnShape sh : just){
			m_parent.m_draw_panel.addShape(sh, false);
			m_parent.m_draw_panel.repaint();
			shleep(totalTime, 0);
		}
		for(DrawnShape sh : value){
			sh.setColor(Color.GREEN);
			m_parent.m_draw_panel.addShape(sh, false);
		}
		if(!just.isEmpty())
			shleep(totalTime, 0);

		for(DrawnShape sh : value)
			sh.setColor(Color.BLACK);
		m_parent.m_draw_panel.removeShapes(just);
		m_parent.m_draw_panel.repaint();
	}



	/**
	 * Thread that replays one step for stepForward so its pauses do not block the caller; it uses
	 * the enclosing instance's panel and replayJustification.
	 */
	class stepForwardReplay extends Thread{
		private List<DrawnShape> m_val;
		private List<DrawnShape> m_just;
		private long m_total;
		
		stepForwardReplay(List<DrawnShape> value, List<DrawnShape> just, long totalTime){
			m_val = value;
			m_just = just;
			m_total = totalTime;
		}
		
		public void run(){
			replayJustification(m_val, m_just, m_total);
			
		}
	}
}
