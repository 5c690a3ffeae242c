/*
 * Holds the shared state of an edit gesture: the action that set it off, the shapes it acts on and
 * a command string. All of it sits on a MultimodalAction whose type names the kind of edit.
 */
package edu.mit.sketch.language.edits;

import edu.mit.sketch.language.parser.CommandString;
import edu.mit.sketch.language.shapes.DrawnShape;
import edu.mit.sketch.language.shapes.MultimodalAction;

import java.util.ArrayList;
import java.util.List;

public class EditGesture extends MultimodalAction {
	
	protected MultimodalAction m_trigger;
	
	public EditGesture() {

		this.setType("Edit");
	}

	/**
	 * Sets no type, unlike the no-argument constructor; m_shapes already exists here because field
	 * initializers run before this body.
	 */
	public EditGesture(DrawnShape trigger, DrawnShape moveShape) {
		
		m_trigger = trigger;
		this.addShape(moveShape);
	}
	
	protected ArrayList<DrawnShape> m_shapes = new ArrayList<DrawnShape>();

	protected CommandString m_action;
	
	public DrawnShape getShape(int i) {
		return m_shapes.get(i);
	}
	
	public List<DrawnShape> getShapes() {
		return m_shapes;
	}
	
	/**
	 * Strips nulls from the stored list and from the caller's list, so the argument is changed in
	 * place before its entries are appended.
	 */
	public void addShapes (List<DrawnShape> shapes){
		ArrayList<DrawnShape> nullArray = new ArrayList<DrawnShape>();
		nullArray.add (null);
		m_shapes.removeAll (nullArray);
		shapes.removeAll(nullArray);
		m_shapes.addAll (shapes);
		
	}
	
	public void addShape (DrawnShape shape){
		if (shape != null){
			m_shapes.add (shape);
		}
	}
	
	public MultimodalAction getTrigger() {
		return m_trigger;
	}
	
	public void setTrigger(MultimodalAction trigger) {
		if (trigger != null) {
			m_trigger = trigger;
		}
	}
	
	public CommandString getAction() {
		return m_action;
	}
	
	public void setAction(CommandString action) {
		m_action = action;
	}
}
