/*
 * Builds Templates from a parsed .ddl tree by visiting it top down, each visit returning the piece
 * it built. Every shape gets a fresh ShapeState, passed as the data argument to all visits under
 * that shape, so components, renamings and derived properties go into that shape's state only.
 * Lookups into the renames and derived maps happen when a reference is visited, so a renaming or
 * derived property must come before the references that use it in child order. Expression nodes
 * return ArithmaticExpression trees, and component references return name strings.
 */
package edu.mit.sketch.ddlcompiler.ddljtree;

import edu.mit.sketch.system.BBItemType;
import edu.mit.sketch.system.ConstraintTypes;
import edu.mit.sketch.system.PrimitiveTypes;
import edu.mit.sketch.system.PropertyTypes;
import edu.mit.sketch.system.Template;
import edu.mit.sketch.system.constraints.AddExpression;
import edu.mit.sketch.system.constraints.ArithmaticExpression;
import edu.mit.sketch.system.constraints.DivExpression;
import edu.mit.sketch.system.constraints.IdentityExpression;
import edu.mit.sketch.system.constraints.MultExpression;
import edu.mit.sketch.system.constraints.NumberExpression;
import edu.mit.sketch.system.constraints.SubExpression;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Turns the parse tree of a .ddl file into one Template per defined shape, the way ShapeParser3
 * does for .lsd files: components become slots, named relations object constraints, numeric
 * comparisons property constraints over arithmetic expressions. Visiting the
 * DomainDescriptionUnit returns the list of Templates; each shape's type is registered, so a
 * later shape in the file may use an earlier one as a component type.
 */
public class BuildTemplatesVisitor extends DDLParser2DefaultVisitor {
	/** What is being built for the shape under visit. */
	private static class ShapeState {
		/**
		 * The template under construction; components and both kinds of constraints are added to
		 * it directly as children are visited.
		 */
		Template m_template;
		/**
		 * New name to old name; only the part of a reference before its first dot is looked up,
		 * and only once, so renamings are not chained.
		 */
		Map<String, String> m_renames = new HashMap<String, String>();
		/**
		 * Derived property name to its expression; every reference returns the same expression
		 * object, so constraints using it share that tree.
		 */
		Map<String, ArithmaticExpression> m_derived = new HashMap<String, ArithmaticExpression>();
	}

	private static final Map<String, BBItemType> s_comparisons = new HashMap<String, BBItemType>();

	static {
		// the blackboard's built-in shape, constraint and property types
		PrimitiveTypes.initialize();
		BBItemType[] loaded = { PropertyTypes.LENGTH };
		s_comparisons.put("<", ConstraintTypes.LESS_THAN);
		s_comparisons.put(">", ConstraintTypes.GREATER_THAN);
		s_comparisons.put("=", ConstraintTypes.EQUALS);
		s_comparisons.put("<=", ConstraintTypes.LESS_THAN_EQUAL);
		s_comparisons.put(">=", ConstraintTypes.GREATER_THAN_EQUAL);
	}

	/**
	 * Children are visited with null data, since each shape builds its own state; the list keeps
	 * the shapes in file order.
	 */
	public Object visit(ASTDomainDescriptionUnit node, Object data) {
		List<Template> templates = new LinkedList<Template>();
		for (int i = 0; i < node.jjtGetNumChildren(); i++)
			templates.add((Template) node.jjtGetChild(i).jjtAccept(this, null));
		return templates;
	}

	public Object visit(ASTShape node, Object data) {
		ShapeState state = new ShapeState();
		// The type is created before any child is visited, so it is already registered when the
		// shape's own parts are processed.
		state.m_template = new Template(BBItemType.newType(node.getType()));
		node.childrenAccept(this, state);
		return state.m_template;
	}

	public Object visit(ASTComponents node, Object data) {
		Template t = ((ShapeState) data).m_template;
		// children come in pairs: Type, Name
		for (int i = 0; i + 1 < node.jjtGetNumChildren(); i += 2) {
			String type = ((ASTType) node.jjtGetChild(i)).getName();
			String name = ((ASTName) node.jjtGetChild(i + 1)).getName();
			t.addComponent(name, knownType(type, "component type"), true);
		}
		return data;
	}

	public Object visit(ASTRenaming node, Object data) {
		((ShapeState) data).m_renames.put(node.getNewName(), node.getOldName());
		return data;
	}

	public Object visit(ASTDerivedProperty node, Object data) {
		String name = ((ASTName) node.jjtGetChild(0)).getName();
		((ShapeState) data).m_derived.put(name, (ArithmaticExpression) node.jjtGetChild(1).jjtAccept(this, data));
		return data;
	}

	public Object visit(ASTBinaryConstraint node, Object data) {
		// The relation's name must already be a registered type, or knownType throws; meets and
		// touches below use fixed types instead.
		return addObjectConstraint(node, knownType(node.getType(), "constraint"), (ShapeState) data);
	}

	public Object visit(ASTMeetsConstraint node, Object data) {
		return addObjectConstraint(node, ConstraintTypes.MEETS, (ShapeState) data);
	}

	public Object visit(ASTTouchesConstraint node, Object data) {
		return addObjectConstraint(node, ConstraintTypes.TOUCHES, (ShapeState) data);
	}

	public Object visit(ASTNumericComparison node, Object data) {
		ArithmaticExpression a1 = (ArithmaticExpression) node.jjtGetChild(0).jjtAccept(this, data);
		ArithmaticExpression a2 = (ArithmaticExpression) node.jjtGetChild(1).jjtAccept(this, data);
		((ShapeState) data).m_template.addPropertyConstraint(s_comparisons.get(node.getType()), a1, a2, true);
		return data;
	}

	/** The (renamed) component name the reference stands for. */
	public Object visit(ASTComponentReference node, Object data) {
		String name = ((ASTName) node.jjtGetChild(0)).getName();
		Map<String, String> renames = ((ShapeState) data).m_renames;
		// Example: with renames {"top" to "head"}, "top.p1" has head "top" and becomes "head.p1",
		// and a bare "top" becomes "head".
		int dot = name.indexOf('.');
		String head = dot < 0 ? name : name.substring(0, dot);
		if (renames.containsKey(head))
			name = renames.get(head) + (dot < 0 ? "" : name.substring(dot));
		return name;
	}

	public Object visit(ASTPropertyExpression node, Object data) {
		List<String> args = new LinkedList<String>();
		for (int i = 0; i < node.jjtGetNumChildren(); i++)
			args.add((String) node.jjtGetChild(i).jjtAccept(this, data));
		Template t = ((ShapeState) data).m_template;
		// The arguments are the component names resolved by the reference visits above, in child
		// order.
		return new IdentityExpression(t.makeProperty(knownType(node.getType(), "property"), args));
	}

	public Object visit(ASTPropertyReference node, Object data) {
		String name = ((ASTName) node.jjtGetChild(0)).getName();
		ArithmaticExpression e = ((ShapeState) data).m_derived.get(name);
		// A reference to a derived property not yet visited in this shape fails here rather than
		// later.
		if (e == null)
			throw new IllegalArgumentException("Unknown derived property " + name + " in " + ((ShapeState) data).m_template.getType());
		return e;
	}

	public Object visit(ASTNumberLiteral node, Object data) {
		return new NumberExpression(node.getValue());
	}

	public Object visit(ASTAdd node, Object data) {
		return new AddExpression(operand(node, 0, data), operand(node, 1, data));
	}

	public Object visit(ASTSub node, Object data) {
		return new SubExpression(operand(node, 0, data), operand(node, 1, data));
	}

	public Object visit(ASTMult node, Object data) {
		return new MultExpression(operand(node, 0, data), operand(node, 1, data));
	}

	public Object visit(ASTDiv node, Object data) {
		return new DivExpression(operand(node, 0, data), operand(node, 1, data));
	}

	/** (- e) is 0 - e */
	public Object visit(ASTUnaryExpression node, Object data) {
		// For example, -3 becomes the tree 0 - 3.
		return new SubExpression(new NumberExpression(0), operand(node, 0, data));
	}

	private ArithmaticExpression operand(SimpleNode node, int i, Object data) {
		return (ArithmaticExpression) node.jjtGetChild(i).jjtAccept(this, data);
	}

	/**
	 * Every child must visit to a String, so only component references can serve as arguments;
	 * they are added in child order.
	 */
	private Object addObjectConstraint(SimpleNode node, BBItemType type, ShapeState state) {
		List<String> args = new LinkedList<String>();
		for (int i = 0; i < node.jjtGetNumChildren(); i++)
			args.add((String) node.jjtGetChild(i).jjtAccept(this, state));
		state.m_template.addObjectConstraint(type, args, true);
		return state;
	}

	private static BBItemType knownType(String name, String what) {
		BBItemType type = BBItemType.getType(name);
		// The message names what kind of type was expected, such as a component type, constraint
		// or property.
		if (type == null)
			throw new IllegalArgumentException("Unknown " + what + ": " + name);
		return type;
	}
}
