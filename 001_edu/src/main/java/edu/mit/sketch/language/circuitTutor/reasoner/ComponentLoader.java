/*
 * Turns a collection of drawn shapes into one compound circuit. loadShapes first makes a primitive
 * component for each recognized shape and gives each line or wire a topology node. It then tests
 * each eligible pair of shapes for touching segments and links the matching terminals and line
 * nodes. Finally it floods across those links so each group of connected terminals lands in one
 * named model node. Templates in the primitives map supply visibility settings, label text on
 * labelled shapes sets parameter values, and the finished circuit goes to the controller.
 */
package edu.mit.sketch.language.circuitTutor.reasoner;

import edu.mit.sketch.geom.Line;
import edu.mit.sketch.geom.Point;
import edu.mit.sketch.language.ShapeCollection;
import edu.mit.sketch.language.circuitTutor.reasoner.circuitRepresentation.CircuitAssumption;
import edu.mit.sketch.language.circuitTutor.reasoner.circuitRepresentation.CircuitAssumptionSet;
import edu.mit.sketch.language.circuitTutor.reasoner.circuitRepresentation.CircuitComponent;
import edu.mit.sketch.language.circuitTutor.reasoner.circuitRepresentation.CircuitModel;
import edu.mit.sketch.language.circuitTutor.reasoner.circuitRepresentation.CircuitNode;
import edu.mit.sketch.language.circuitTutor.reasoner.circuitRepresentation.ModelNode;
import edu.mit.sketch.language.circuitTutor.reasoner.circuitRepresentation.Relation;
import edu.mit.sketch.language.circuitTutor.reasoner.circuitRepresentation.Terminal;
import edu.mit.sketch.language.circuitTutor.reasoner.circuitRepresentation.primitives.PrimitiveComponentFactory;
import edu.mit.sketch.language.shapes.DrawnShape;
import edu.jalvadex.hammond.sketch.shapes.TLine;
import edu.jalvadex.hammond.sketch.shapes.TPoint;
import edu.jalvadex.hammond.sketch.shapes.TText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ComponentLoader
{
	/**
	 * Templates keyed by drawn shape type, filled with the factory defaults at construction and
	 * extendable through addPrimitive.
	 */
	private Map<String, CircuitComponent> m_primitivesMap = new HashMap<String, CircuitComponent>();	
	/**
	 * Component instance made for each drawn shape during the current load, used to find a shape's
	 * terminals by port name.
	 */
	private Map<DrawnShape, CircuitComponent> m_shapeToComponent = new HashMap<DrawnShape, CircuitComponent>();
	/**
	 * Topology node for each line; for a wire the key is the segment stored under "whyR", not the
	 * wire shape itself.
	 */
	private Map<DrawnShape, CircuitNode> m_lineToNode = new HashMap<DrawnShape, CircuitNode>(); 
	private CircuitAnalysisController m_parent; 
	
	/**
	 * Compound circuit under construction; replaced at the start of each loadShapes call and null
	 * after reset.
	 */
	private CircuitComponent finalCircuit;

	/** Shorthands for various units */
	public static final String	volt = "V", ampere = "A", ohm = "", farad = "F", henry = "H";
	
	/**
	 * Creates a loader that turns drawn shapes into a circuit of primitive
	 * components and hands the result to the given controller.
	 */
	public ComponentLoader(CircuitAnalysisController controller)
	{
		m_parent = controller;
		
		//	Generates CircuitComponents (i.e. Symbols)
		//  from primitives defined in PrimitiveComponentFactory
		loadShapeMap();
	}
	
	//	Places default primitive components in the shape map
	private void loadShapeMap()
	{
		for (String name : PrimitiveComponentFactory.DEFAULT_PRIMITIVES)
		{
			m_primitivesMap.put(name, PrimitiveComponentFactory.newPrimitive(name));
		}
	}
	
	/** Primitive recognizers will be added to an internal map. */
	public void addPrimitive(String drawnShapeType, CircuitComponent component)
	{
		// A later call with the same key replaces the earlier template; templates are consulted
		// when copying visibility onto new instances.
		m_primitivesMap.put(drawnShapeType, component);
	}
	
	public Map<String, CircuitComponent> getPrimitiveMap()
	{
		// Returns a new map, so adding or removing entries in it leaves the loader's map
		// unchanged, though the component objects are shared.
		return new HashMap<String, CircuitComponent>(m_primitivesMap);
	}
	
	public void loadShapes(ShapeCollection shapes)
	{
		m_shapeToComponent.clear();
		finalCircuit = PrimitiveComponentFactory.makeAnonCompoundCircuit();
			
		// Order matters: components and line nodes must exist before pair checking, because the
		// connection step looks them up in the shape maps.
		List<Terminal> allTerminals = generateComponents(shapes);
		checkAllPairsForConnections(shapes);
		
		int count = 0;
		// Add every terminal in the CircuitModel to some node
		CircuitModel model = finalCircuit.getModel("any-model");
		//new name for every node
		while (!allTerminals.isEmpty())
		{
			// Each pass takes the first unassigned terminal, makes node n0, n1, ... for it, floods
			// through its links, then drops every terminal the node gathered so none of them
			// starts a node of its own. For example, a resistor port touching line l0, which
			// touches a source port, yields one node holding both terminals.
			Terminal t = allTerminals.get(0);
			allTerminals.remove(t);
			ModelNode n = new ModelNode("n" + count++, model);
			model.addNode(n);
			addTerminalToNode(t, n); // This also Clears the terminal's connectedList
			allTerminals.removeAll(n.getConnected()); //remove anything conntected to n from allTerminals
		}
		
		// No labelled voltage or current source switched a model on, so the bias model is
		// activated as a default.
		if (finalCircuit.getActiveModelNames().isEmpty()) finalCircuit.activateModel("bias");
		m_parent.setCircuit(finalCircuit);
	}
	
	public void reset ()
	{
		finalCircuit = null;
		m_lineToNode.clear();
		m_shapeToComponent.clear(); 
	}
	
	//Generates hollow CircuitComponents (Symbols) and assigns labels to lines, "l__", and physical components "p__"
	
	private List<Terminal> generateComponents(ShapeCollection shapes)
	{
		// Fresh maps each load, so shapes from an earlier load are never matched.
		m_shapeToComponent = new HashMap<DrawnShape, CircuitComponent>();
		m_lineToNode = new HashMap<DrawnShape, CircuitNode>();
		List<Terminal> allTerminals = new ArrayList<Terminal>();
		
		CircuitModel model = finalCircuit.getModel("any-model");
		
		int lineNum = 0;
		int count = 0;
		for (DrawnShape shape : shapes)
		{
			String type = shape.getType();
			// Lines and wires share one counter, giving l0, l1, ... in iteration order; neither
			// becomes a component.
			if(type.equalsIgnoreCase("line") && !m_lineToNode.containsKey(shape))
			{
				m_lineToNode.put(shape, new CircuitNode("l" + lineNum));
				lineNum++;
			}
			else if(shape.isOfType("Wire") && !m_lineToNode.containsKey(shape))
			{
				m_lineToNode.put((TLine) shape.get("whyR"), new CircuitNode("l" + lineNum));
				lineNum++;
			}
			else
			{
				// Any other shape becomes a primitive; types the factory does not know give null
				// and are skipped, so they add no terminals.
				CircuitComponent newInstance = PrimitiveComponentFactory.newPrimitive(type);
				if (newInstance != null)
				{
					// populate visibility settings from the original template
					cloneVisibility(newInstance);
					allTerminals.addAll(newInstance.getTerminals());
					// Components are named p0, p1, ... counting only shapes that produced a
					// primitive.
					newInstance.setName("p" + count);
					count++;
					m_shapeToComponent.put(shape, newInstance);
					// updateLabel reads the shape back from the instance, so this must come before
					// it.
					newInstance.setDrawnShape(shape);  
					updateLabel(newInstance);
					model.addPart(newInstance);
				}
			}	
		}
		
		return allTerminals;
	}
	
	private void updateLabel(CircuitComponent newInstance)
	{
		DrawnShape shape = newInstance.getDrawnShape();
		String type = shape.getType(); 
		
		// Only types starting with the exact prefix "Labelled" carry a value; the rest of the type
		// name picks the parameter, compared ignoring case.
		if (0 == type.indexOf("Labelled"))
		{
			type = type.substring("Labelled".length());		// Careful - this might not always work
			// A label is "name value" (e.g. "R1 10k", as the Circuits link reads it) or the value alone.
			String label = ((TText) shape.get("label")).getText().trim();
			// Keeps the text after the last space, so "C1 4.7u" gives "4.7u", and a label without
			// a space is kept whole.
			label = label.substring(label.lastIndexOf(' ') + 1);
			
			if(type.equalsIgnoreCase("voltage"))
			{
				double value = interpretLabel(label, volt);	
				// Sources also switch the "bias" model on for the whole circuit and for the
				// instance, and store the value in the instance's bias model rather than on the
				// component itself.
				finalCircuit.activateModel("bias");
				newInstance.activateModel("bias");
				CircuitModel bias = newInstance.getActiveModel("bias");
				bias.setParameterValue("voltage", value);
			}
			else if(type.equalsIgnoreCase("current"))
			{
				finalCircuit.activateModel("bias");
				newInstance.activateModel("bias");
				double value = interpretLabel(label, ampere);	
				CircuitModel bias = newInstance.getActiveModel("bias");
				bias.setParameterValue("current", value);
			}
			else if(type.equalsIgnoreCase("resistor"))					
			{
				double value = interpretLabel(label, ohm);
				// Passive parts set the parameter on the component directly; for example "4.7u" on
				// a LabelledCapacitor gives a capacitance of 4.7e-6.
				newInstance.setParameterValue("resistance", value);
			}
			else if(type.equalsIgnoreCase("capacitor"))
			{
				double value = interpretLabel(label, farad);
				newInstance.setParameterValue("capacitance", value);
			}
			else if(type.equalsIgnoreCase("inductor"))
			{
				double value = interpretLabel(label, henry);
				newInstance.setParameterValue("inductance", value);
				System.out.println("inductance: " + newInstance.getParameterValue("inductance"));
			}

		}
	}
	
	
	/**
	 * Strips one trailing V, A, F or H in either case, applies a metric prefix from the new last
	 * character, then an exponent after "e". Tracing "10kV": "10k", prefix k gives factor 1000,
	 * "10" parses to 10, result 10000. Tracing "2.2e3": no unit or prefix, so the digit is put
	 * back, the exponent makes the factor 1000, and "2.2" gives 2200.
	 */
	private double interpretLabel(String label, String unit)
	{
		//separates units from label
		String last = String.valueOf(label.charAt(label.length() - 1));
		if (last.equalsIgnoreCase(volt) || last.equalsIgnoreCase(ampere) || last.equalsIgnoreCase(farad) || last.equalsIgnoreCase(henry))
		{
			label = label.substring(0, label.length() - 1);
		}
		//finds magnitude of numerical value
		last = String.valueOf(label.charAt(label.length() - 1));
		label = label.substring(0, label.length() - 1);
		
		double factor = 1;
		
		// M and m are case-sensitive (mega versus milli), while k accepts either case.
		if(last.equals("M"))
		{
			factor = 1000000;
		}
		else if(last.equalsIgnoreCase("k"))
		{
			factor = 1000;
		}
		else if(last.equals("m"))
		{
			factor = .001;
		}
		else if(last.equals("u"))
		{
			factor = .000001;
		}
		else if(last.equals("n"))
		{
			factor = .000000001;
		}
		else if(last.equals("p"))
		{
			factor = .000000000001;
		}
		else
		{
			// The last character was not a prefix, so it is restored to the number.
			label = label + last;
		}
		
		int index = label.indexOf("e");
		if(index != -1) //if it is in scientific notation
		{
			int power = Integer.parseInt(label.substring(index+1));
			factor = factor * Math.pow(10, power); 
		}
		else
		{
			index = label.length();
		}
		//converts to double and returns
		try
		{
			// Only the text before "e" is parsed; text that Double.parseDouble rejects falls to
			// Integer.parseInt, and an exception there propagates out through loadShapes.
			double value = Double.parseDouble(label.substring(0, index));
			return value * factor;
		}
		catch(Exception e)
		{
			int value = Integer.parseInt(label.substring(0, index));
			return value * factor;
		}
	}
	
	/**
	 * Copies the visibility information from the primitive template for this
	 * component's type onto this component and its sub-models.
	 */
	private void cloneVisibility(CircuitComponent newInstance)
	{
		// find the template for the component
		CircuitComponent template = getPrimitiveTemplate(newInstance.getType());
		// An unknown type leaves the instance's visibility as the factory created it.
		if (null == template) return;
		
		// First compile a map from keys to relation objects
		// (To facilitate finding the relations that correspond to one another
		// from the template or the instance.)
		Map<String, Relation> relMap = new HashMap<String, Relation>();
	
		// Keys join names so entries from different scopes do not clash: relation name alone at
		// component level, relation plus model name inside a model, and assumption plus set plus
		// model name for assumptions.
		for (Relation r : template.getRelations()) relMap.put(r.getName(), r);
		for (CircuitModel m : template.getModels())
		{
			for (Relation r : m.getRelations()) relMap.put(r.getName()+m.getName(), r);
			for (CircuitAssumptionSet cas : m.getAssumptionSets())
			{
				for (CircuitAssumption ca : cas.getAssumptions())
				{
					relMap.put(ca.getName()+cas.getName()+m.getName(), ca);
				}
			}
		}
		
		// now copy the visibility setting to the component
		for (Relation r : newInstance.getRelations())
			r.setVisible(relMap.get(r.getName()).isVisible());
		// Each relation and assumption of the instance needs a matching template key, because
		// every lookup result is used without a null check.
		for (CircuitModel m : newInstance.getModels())
		{
			for (Relation r : m.getRelations())
				r.setVisible(relMap.get(r.getName()+m.getName()).isVisible());
			for (CircuitAssumptionSet cas : m.getAssumptionSets())
			{
				for (CircuitAssumption ca : cas.getAssumptions())
				{
					ca.setVisible(relMap.get(
							ca.getName()+cas.getName()+m.getName()).isVisible());
				}
			}
		}
	}
	
	//finds CircuitComponent from m_primitivesMap based on type
	private CircuitComponent getPrimitiveTemplate(String type)
	{
		// Scans every template and returns the first whose type matches ignoring case; with
		// several matches the map's iteration order decides.
		for (CircuitComponent comp : m_primitivesMap.values())
			if (comp.getType().equalsIgnoreCase(type)) return comp;
		return null;
	}
	//Examines every pair of shapes, lines and wires and connects the parts that touch

	private void checkAllPairsForConnections(ShapeCollection shapes)
	{	
		// A shape is marked before its inner loop, so it is never paired with itself and each
		// unordered pair is examined once.
		Set<DrawnShape> alreadyChecked = new HashSet<DrawnShape>();
		for (DrawnShape shape : shapes)
		{
			alreadyChecked.add(shape);	
			// Only final shapes, lines and wires can connect; anything else is skipped on both
			// sides of the pair.
			if (!shape.isOfType("FinalShape") && !shape.getType().equalsIgnoreCase("line") && !shape.isOfType("Wire")) 
				continue;
			for (DrawnShape connect : shapes)
			{
				if (alreadyChecked.contains(connect)) continue;
				if (!connect.isOfType("FinalShape") && !connect.isOfType("Wire") && !connect.isOfType("Line"))
					continue;
				checkPairwiseConnection(shape, connect);
			}
		}
	}
	
	private void addTerminalToNode(Terminal start, CircuitNode node)
	{
		// The start terminal joins the node first, and hasConnection then keeps it from being
		// added again.
		node.connect(start);
		
		List<CircuitNode> connectedNodes = start.getConnected();
		Set<CircuitNode> visited = new HashSet<CircuitNode>();
		
		// Breadth-first walk over the links recorded by checkPairwiseConnection; line nodes are
		// traversed to reach further terminals, but only terminals become members, and the visited
		// set stops loops between nodes that link back to each other.
		while (connectedNodes.size() > 0 )
		{
			CircuitNode con = connectedNodes.get(0);
			connectedNodes.remove(0);
			if (!node.hasConnection(con) && visited.add(con)) 
			{
				if (Terminal.class.isInstance(con)) //only connect terminals to the node
				{
					node.connect(con);
				}
				connectedNodes.addAll(con.getConnected()); //queue is final circuitnodes, and terminals connected together (+ or -)
			}
		}
	}


	private void checkPairwiseConnection(DrawnShape shape, DrawnShape connect)
	{
		if (shape == null || connect == null) return;
		if (shape.equals(connect)) return;
		// Each shape is reduced to its segments, each tied to the line node or terminal it stands
		// for.
		Map<TLine, CircuitNode> shapeMap = getPhysicalToTopologyMap(shape);
		Map<TLine, CircuitNode> connMap = getPhysicalToTopologyMap(connect);
		
		for (TLine l1 : shapeMap.keySet())
		{
			for (TLine l2 : connMap.keySet())
			{
				TPoint intersection = getXPt(l1, l2);
				if (null != intersection)
				{
					CircuitNode n1 = shapeMap.get(l1);
					CircuitNode n2 = connMap.get(l2);
					
					// Each touching segment pair records a link at the contact point; these links
					// are what addTerminalToNode later follows.
					n1.connect(n2, intersection);
				} 
			}
		}
	}
	
	// recover the mapping from physical segment to circuit topology component (Node or Terminal)
	private Map<TLine, CircuitNode> getPhysicalToTopologyMap(DrawnShape shape)
	{
		Map<TLine, CircuitNode> shapeMap = new HashMap<TLine, CircuitNode>();
		
		String shapeType = shape.getType();
		if (shapeType.equalsIgnoreCase("line"))
		{
			// A plain line contributes its single segment from getLac.
			shapeMap.put(shape.getLac(), m_lineToNode.get(shape));
		}
		else if (shape.isOfType("Wire"))
		{
			shapeMap.put((TLine) shape.get("whyR"), m_lineToNode.get((TLine) shape.get("whyR")));
		}
		else
		{
			// Components contribute one segment per port, read from port1/port1End, port2/port2End
			// and so on until a start or end point is missing; a shape with no port1 yields an
			// empty map and no links.
			int count = 1;
			while (true)
			{
				String portName = "port" + count;
				TPoint portStart = (TPoint) shape.get(portName);
				TPoint portEnd = (TPoint) shape.get(portName + "End");
						
				if(portStart == null || portEnd == null) break;
								
				TLine portline = new TLine(portStart, portEnd);
				shapeMap.put(portline, m_shapeToComponent.get(shape).getTerminal(portName));
				count++;
			}
		}
		return shapeMap;
	}
	
	private TPoint getXPt(TLine l1, TLine l2)
	{
		// Crossing segments connect at their intersection point, copied into a new point that
		// keeps its time.
		if (l1.intersects(l2))
		{
			TPoint intersect = l1.getIntersection(l2);
			if (intersect != null)
			{
				TPoint midpoint = new TPoint(intersect.getX(), intersect.getY(), intersect.getTime());
				return midpoint;
			}
			return null;
		}
		else
		{
			TPoint l1p1 = (TPoint) l1.get("p1");
			TPoint l1p2 = (TPoint) l1.get("p2");
			TPoint l2p1 = (TPoint) l2.get("p1");
			TPoint l2p2 = (TPoint) l2.get("p2");
			
			// distances between every pair of endpoints
			double l1p1l2p1 = l1p1.distance(l2p1);
			double l1p2l2p1 = l1p2.distance(l2p1);
			double l1p1l2p2 = l1p1.distance(l2p2);
			double l1p2l2p2 = l1p2.distance(l2p2);
			
			// Segments that do not cross still connect when closer than 10 units; the contact is
			// the midpoint of the nearest endpoint pair, with the time of l1's endpoint. For
			// example, l1 ending at (0,0) and l2 starting at (6,0) give distance 6 and a contact
			// at (3,0).
			double min = l1.distance(l2);
			//threshold of 10
			if (min < 10)
			{			
				// the connection point is the midpoint of the closest pair of endpoints
				Double minimumEndptDistance = Math.min(Math.min(l1p1l2p1, l1p2l2p1), Math.min(l1p1l2p2, l1p2l2p2));
				if (minimumEndptDistance == l1p1l2p1) 
				{
					Point midpoint = (new Line(new Point(l1p1.getX(), l1p1.getY()), new Point(l2p1.getX(), l2p1.getY()))).getMidpoint();
					return new TPoint(midpoint.getX(), midpoint.getY(), l1p1.getTime());
				}
				else if (minimumEndptDistance == l1p2l2p1)
				{
					Point midpoint = (new Line(new Point(l1p2.getX(), l1p2.getY()), new Point(l2p1.getX(), l2p1.getY()))).getMidpoint();
					return new TPoint(midpoint.getX(), midpoint.getY(), l1p2.getTime());
				}
				else if (minimumEndptDistance == l1p1l2p2) 
				{
					Point midpoint = (new Line(new Point(l1p1.getX(), l1p1.getY()), new Point(l2p2.getX(), l2p2.getY()))).getMidpoint();
					return new TPoint(midpoint.getX(), midpoint.getY(), l1p1.getTime());
				}
				else if (minimumEndptDistance == l1p2l2p2)
				{						
					Point midpoint = (new Line(new Point(l1p2.getX(), l1p2.getY()), new Point(l2p2.getX(), l2p2.getY()))).getMidpoint();
					return new TPoint(midpoint.getX(), midpoint.getY(), l1p2.getTime());
				}
				
			}
			// Beyond the threshold the pair is treated as unconnected.
			return null;
		}	
	}
	
	
	/**
	 * @return the **closest** distance between the two lines
	 */
	public static double lineDistance(Line l1, Line l2)
	{
		// Crossing segments have distance 0.
		if (l1.intersectsLine(l2)) return 0;
		
		// Non-crossing segments come closest at an endpoint of one of them, so the squared
		// distances from each endpoint to the other segment cover every case, with one square root
		// at the end. For example, a nearest endpoint 5 above the other segment gives 25, then 5.
		double d1 = Math.min(l1.ptSegDistSq(l2.x1, l2.y1), l1.ptSegDistSq(l2.x2, l2.y2));
		double d2 = Math.min(l2.ptSegDistSq(l1.x1, l1.y1), l2.ptSegDistSq(l1.x2, l1.y2));
		
		return Math.sqrt(Math.min(d1, d2));
	}
}
