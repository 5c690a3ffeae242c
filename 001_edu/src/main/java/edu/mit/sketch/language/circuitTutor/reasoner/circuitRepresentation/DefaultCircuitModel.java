package edu.mit.sketch.language.circuitTutor.reasoner.circuitRepresentation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/* TODO
 * Create property which keeps track of which circuit the model applies to.
 * When nodes, assumptions, relations, subcomponents, etc are added to other components
 * check to ensure that the added entities are in the same circuit as the model.
 * Otherwise do not add (ignore)
 */
/**
 * Concrete implementation of the CircuitModel interface.
 *
 */
public class DefaultCircuitModel implements CircuitModel {
	
	/**
	 * Model name used as the key passed to activateModel/deactivateModel on each part and as the
	 * second element of getParameterPath.
	 */
	private String m_modelName = "";
	private List<ModelNode> m_nodes = new ArrayList<ModelNode>();
	private Map<String, Double> m_paramMap = new HashMap<String, Double>();
	private List<CircuitModelRelation> m_relations = new ArrayList<CircuitModelRelation>(); 
	private List<CircuitAssumptionSet> m_assumptions = new ArrayList<CircuitAssumptionSet>(); 
	/**
	 * Package-private and eagerly created; setParts clears it in place, so it must never be null
	 * when setParts runs.
	 */
	List<CircuitComponent> m_parts = new ArrayList<CircuitComponent>();
	private CircuitComponent m_parent;
	/**
	 * Kept in step with m_paramMap: every add or remove of a parameter touches both maps.
	 */
	private Map<String, String> m_unitMap = new HashMap<String, String>();
	private boolean m_active=false;

	public boolean isActive() {
		return m_active;
	}

	/**
	 * Propagates the new state to every current part; parts added later are activated by addPart
	 * only while the model is active.
	 */
	public void setActive(boolean active) {
		
		m_active = active;
		for(CircuitComponent part: getParts()){
			if (active){
				part.activateModel(this.getName());
			} else {
			part.deactivateModel(this.getName());
			}
		}
	}

	/**
	 * Creates a new model with name "". New model is NOT active.
	 * @param parent the circuit component that owns this model
	 */
	public DefaultCircuitModel(CircuitComponent parent) {
		this("", parent);
	}
	
	/**
	 * Creates a new model with name newModelName. New model is NOT active.
	 * @param newModelName The name of the new model
	 * @param parent the circuit component that owns this model
	 */
	public DefaultCircuitModel(String newModelName, CircuitComponent parent) {
		setName(newModelName);
		setParent(parent);
	}
	
	/**
	 * Creates a new model with the same name, correspondent arrays, relations, and assumption sets as modelToClone
	 * @param modelToClone The model to clone
	 */
	public DefaultCircuitModel(CircuitModel modelToClone){
		// Delegates so the clone gets the same parent; setParent rejects a null parent.
		this(modelToClone.getName(), modelToClone.getParent());
		for (ModelNode mn : modelToClone.getNodes()){
			// Nodes are deep copied and re-parented to this clone by addNode, while parts,
			// relations and assumption sets are shared with the original.
			addNode(new ModelNode(mn));
		}
		setAssumptionSets(new ArrayList<CircuitAssumptionSet>(modelToClone.getAssumptionSets())); // the assumption sets are not cloned in this implementation, but shallow copied
		setParts(new ArrayList<CircuitComponent>(modelToClone.getParts())); // get the same parts, ModelNodes are used in methods, so the ModelNode in the nodeArray should have "correct" parts
		setRelations(new ArrayList<CircuitModelRelation>(modelToClone.getRelations()));
		for(String param : modelToClone.getParameterNames()){
			// addParameter resets the value to NaN, so the value must be copied after it; swapping
			// these lines would leave every cloned value as NaN.
			this.addParameter(param, modelToClone.getParameterUnit(param));
			this.setParameterValue(param, modelToClone.getParameterValue(param));
		}
	}
	/**
	 * Returns the name of this model
	 *@return name 
	 */
	public String getName() {
		return m_modelName;
	}
	
	/**
	 * Sets the name of the model
	 *@params modelName
	 */
	public void setName(String modelName) {
		m_modelName = modelName;
	}

	/**
	 * Returns a list of all the nodes defined for this model
	 *@return list on nodes defined for this model
	 */
	public List<ModelNode> getNodes() {
		if(m_nodes==null){
			setNodes(new ArrayList<ModelNode>());
		}
		// Returns a copy, so callers cannot add or remove nodes without going through
		// addNode/removeNode.
		return new ArrayList<ModelNode>(m_nodes);
	}

	/**
	 * Despite the name, returns every node connected to t; the list is empty when none is.
	 */
	public List<ModelNode> getNode(Terminal t){
		List<ModelNode> retNodes = new ArrayList<ModelNode>();
		for(ModelNode node : getNodes()){
			if(node.hasConnection(t)){
				retNodes.add(node);
			}
		}
		return retNodes;
	}

	/**
	 * Set the list of nodes defined for this model.
	 * @param nodes the new set of nodes defined for the model
	 * @throws NullPointerException if the new list of nodes is null 
	 */
	public void setNodes(List<ModelNode> nodes) {
		if(nodes==null){
			throw new NullPointerException("New list of nodes cannot be null");
		}else{
		// The list is copied, but the node objects are shared, and each one is re-parented to this
		// model below.
		this.m_nodes= new ArrayList<ModelNode>(nodes);
		}
		for(ModelNode n : m_nodes){
			n.setParent(this);
		}
	}

	/**
	 * Adds a node to the list of nodes defined for this model.
	 * @param newNode The node to add to the list of nodes for this model 
	 */
	public void addNode(ModelNode newNode) {
		if(m_nodes==null){
			this.setNodes(new ArrayList<ModelNode>());
		}
		m_nodes.add(newNode);
		newNode.setParent(this);
	}

	/**
	 * Removes the specified node from the list of nodes defined for the model.
	 * @param node the node to remove from the model
	 */
	public void removeNode(ModelNode node) {
		if(m_nodes==null){
			this.setNodes(new ArrayList<ModelNode>());
		}
		m_nodes.remove(node);
		node.setParent(null);
	}

	/**
	 * Clears node list.
	 */
	public void removeAllNodes() {
		// Assumes m_nodes is non-null, unlike the other node methods.
		for(ModelNode n : m_nodes){
			n.setParent(null);
		}
		m_nodes.clear();
	}

	/**
	 * Returns a list of parameter names defined for this model. Note that
	 * a parameter name is unique to a model. The parameterPath should be
	 * used as a unique identifier for the model
	 * @return a list of the parameter of names defined for this model
	 */
	public List<String> getParameterNames() {
		if(m_paramMap==null){
			m_paramMap=new HashMap<String, Double>();
		}
		// Order follows HashMap iteration and is not stable between runs.
		return new ArrayList<String>(m_paramMap.keySet());
	}

	/**
	 * Returns the value of the parameter with the specified name
	 * or null if the parameter is not defined.
	 * @param paramName name of the parameter whose value is to be returned
	 * @return the value of the parameter described by the specified parameterName
	 */
	public Double getParameterValue(String paramName) {
		if(m_paramMap==null){
			m_paramMap=new HashMap<String, Double>();
			// The map is only null if replaced externally; a new map is created and null returned
			// since nothing can be defined yet.
			return null;
		}else{
			return m_paramMap.get(paramName);
		}
	}
	
	public String getParameterUnit(String paramName) {
		return m_unitMap.get(paramName);
	}

	/**
	 * Adds the specified parameter to this model with default value NaN
	 * and no default unit specified
	 * @param newName Name of the parameter to add
	 */
	public void addParameter(String newName){
		addParameter(newName,null);
	}
	/**
	 * Adds the specified parameter to this model with value NaN and the given unit
	 * @param newName Name of the parameter to add
	 * @param unit default unit
	 */
	public void addParameter(String newName, String unit) {
		if(newName==null){
			System.out.println("Null parameter name");
			return;
		}
		if (m_paramMap == null){
			m_paramMap=new HashMap<String, Double>();
		}
		// Re-adding an existing name resets its value to NaN and overwrites its unit.
		m_paramMap.put(newName, Double.NaN);
		m_unitMap.put(newName, unit);
	}

	/**
	 * Removes the specified parameter from the model if the parameter is 
	 * defined for the model.
	 * @param oldName name of the parameter to remove from the model
	 */
	public void removeParameter(String oldName) {
		if(m_paramMap==null){
			m_paramMap = new HashMap<String, Double>();
		}
		m_paramMap.remove(oldName);
		m_unitMap.remove(oldName);
	}

	/**
	 * Removes all the parameters from the list of model parameters
	 */
	public void clearParameters() {
		if (m_paramMap == null) {
			m_paramMap=new HashMap<String, Double>();
		}		else {
			m_paramMap.clear();
		}
		m_unitMap.clear();
	}

	/**
	 *  Sets the value of the specified parameter.
	 *  This is a null operation if the value is not a Double, if the name or
	 *  value is null, or if no parameter with the specified name is defined.
	 *  @param paramName the paramName of the parameter
	 *  @param val the value to be set
	 */
	public void setParameterValue(String paramName, Object val) {
		// Type check comes first, and isInstance is false for null, so a null value never reaches
		// the later null check.
		if(!(Double.class.isInstance(val))){
			System.out.println("Parameter value must be of type Double");
			return;
		}
		if(paramName==null || val==null){
			System.out.println("Null parameter name or value");
			return;
		}
		if(m_paramMap==null){
			m_paramMap=new HashMap<String, Double>();
		}
		// Only updates parameters already added; an unknown name is silently ignored.
		if(m_paramMap.containsKey(paramName)){
			m_paramMap.put(paramName,(Double)val);
			}

	}

	public void setParameterUnit(String paramName, String newUnit){
		// An unknown name is created here with value NaN rather than ignored, unlike
		// setParameterValue.
		if(!m_paramMap.containsKey(paramName)){
			addParameter(paramName,newUnit);
		}else{
			m_unitMap.put(paramName, newUnit);
		}
	}

	/**
	 * Returns the parameter path (relative to this model) of the
	 * specified parameter name. Note that parameter names are 
	 * unique to a model, so the path is unique for each parameter
	 * @return relative parameter path as scheme expression string
	 */
	public String getParameterPath(String paramName) {
		if(!m_paramMap.containsKey(paramName)){
			return "";
		}
		// For example parameter "R" in model "m1" gives "(R m1)".
		String varPath = "("+paramName+" "+this.getName()+")";
		return varPath;
	}

	/**
	 * Returns the genealogical list of modelRelations defined for this model
	 *@return modelRelations defined for this model
	 */
	public List<CircuitModelRelation> getRelations() {
		if(m_relations==null){
			setRelations(new ArrayList<CircuitModelRelation>());
		}
		return new ArrayList<CircuitModelRelation>(m_relations); // returns explicit copy to prevent tampering
	}

	/**
	 * Returns the relation with the specified name (ignoring case),
	 * or null if no such relation is found
	 * @param name the name of the relation to be returned
	 */
	public CircuitModelRelation getRelation(String name){
		if(m_relations!=null){
			for(Relation r: m_relations){
				// Match is case-insensitive; the first hit wins even if several relations share a
				// name.
				if(r.getName().equalsIgnoreCase(name)){
					return (CircuitModelRelation)r;
				}
			}
		}else {
			this.setRelations(new ArrayList<CircuitModelRelation>());
			return null;
		}
		return null;
	}
	
	/**
	 * Sets the list of genealogical modelRelations correspondent to
	 * the arraylist newRelations. newRelations cannot be null
	 * @param newRelations the modelRelations to be set
	 * @throws NullPointerException if new relations is null.
	 */
	public void setRelations(List<CircuitModelRelation> newRelations) {
		if(newRelations==null){
			throw new NullPointerException("newRelations cannot be null");
		}else{
		m_relations = new ArrayList<CircuitModelRelation>(newRelations); // explicitly copies arraylist to prevent tampering
		}
	}
	
	/**
	 * Adds the specified relation to this model.
	 * Null operation if the relation is already defined for this model.
	 * @param newRel relation to be added
	 * @throws NullPointerException if new relation is null.
	 */
	public void addRelation(CircuitModelRelation newRel){
		if(newRel==null){
			throw new NullPointerException();
		}
		if(m_relations==null){
			this.setRelations(new ArrayList<CircuitModelRelation>());
		}
		// Duplicate test uses the relation's equals, not its name, so two relations with equal
		// names can both be added here.
		if(!m_relations.contains(newRel)){
			m_relations.add(newRel);
		}
	}
	
	/**
	 * Adds a relation to the model with the specified name and body
	 * @param name the name of the new relation
	 * @param bod the body of the new relation
	 * @throws NullPointerException if name or body is null
	 */
	public void addRelation(String name, Object bod){
		if(name==null || bod==null){
			throw new NullPointerException();
		}
		if(m_relations ==null){
			this.setRelations(new ArrayList<CircuitModelRelation>());
		}
		// Unlike the object overload, this one refuses a name that already exists, ignoring case.
		for(Relation r: m_relations){
			if(r.getName().equalsIgnoreCase(name)){
				System.out.println("Name already exists");
				return;
			}
		}
		Object bod1 = null;
		try {
			// A parse failure is printed and the relation is not added.
			bod1 = SchemeExpr.parseString(bod.toString());
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		m_relations.add(new CircuitModelRelation(name, bod1));
		return;
	}

	
	
	/**
	 * removes a modelRelation from the list defined for this model.
	 * Null operation if the relation is not found.
	 * @param rel relation to be removed
	 */
	public void removeRelation(CircuitModelRelation rel){
		if(m_relations ==null){
			this.setRelations(new ArrayList<CircuitModelRelation>());
		}
		m_relations.remove(rel);
	}

	/**
	 * removes all relations with the specified name from the list defined for this component.
	 * Null operation if no modelRelations with the specified name is found
	 * @param name name of relation to be removed
	 */
	public void removeRelation(String name){
		if(m_relations != null){
			m_relations.removeIf(r -> r.getName().equalsIgnoreCase(name));
		}else {
			this.setRelations(new ArrayList<CircuitModelRelation>());
		}
	}
	
	/**
	 * clears the relations list
	 */
	public void removeAllRelations(){
		if(this.m_relations ==null){
			this.setRelations(new ArrayList<CircuitModelRelation>());
		}
		m_relations.clear();
	}

	/**
	 * Returns a list of all genealogical List<CircuitAssumptionSet>s that this
	 * model is defined over
	 *@return assumptionSet this model is defined over
	 */
	public List<CircuitAssumptionSet> getAssumptionSets() {
		if(m_assumptions==null){
			this.setAssumptionSets(new ArrayList<CircuitAssumptionSet>());
		}
		return new ArrayList<CircuitAssumptionSet>(m_assumptions);
	}
	
	/**
	 * Sets the new list of AssumptionSets that this model
	 * is to be defined over.
	 *@params assSet the assSet to be set
	 *@throws NullPointerException if assSet is null
	 */
	public void setAssumptionSets(List<CircuitAssumptionSet> assSet) {
		if(assSet==null){
			throw new NullPointerException("New AssumptionSet list cannot be null");
		}else{
		m_assumptions = new ArrayList<CircuitAssumptionSet>(assSet);
		}
	}
	
	/**
	 * Adds the specified assumptionSet to list of AssumptionSets that this model
	 * is to be defined over.
	 *@param asSet the asssumptionset to be added
	 *@throws NullPointerException if asSet is null
	 */
	public void addAssumptionSet(CircuitAssumptionSet asSet) {
		if(asSet==null){
			throw new NullPointerException();
		}
		if(m_assumptions==null){
			this.setAssumptionSets(new ArrayList<CircuitAssumptionSet>());
		}
		// Duplicates are not checked, so the same set can be added twice.
		m_assumptions.add(asSet);
	}
	
	/**
	 * Removes the specified assumptionSet from the list of AssumptionSets that 
	 * model is defined over
	 *@param asSet the assumptionSet to be removed
	 *@throws NullPointerException if asSet is null
	 */
	public void removeAssumptionSet(CircuitAssumptionSet asSet) {
		if(asSet==null){
			throw new NullPointerException();
		}
		if(m_assumptions==null){
			this.setAssumptionSets(new ArrayList<CircuitAssumptionSet>());
		}
		m_assumptions.remove(asSet);
	}

	/**
	 * Removes all the assumption sets
	 */
	public void removeAllAssumptionSets() {
		if(m_assumptions==null){
			this.setAssumptionSets(new ArrayList<CircuitAssumptionSet>());
		}
		m_assumptions.clear();
	}

	/**
	 * Returns a copy of the list of parts that this model applies to
	 *@returns a list of m_parts
	 */
	public List<CircuitComponent> getParts() {
		if(m_parts==null){
			this.setParts(new ArrayList<CircuitComponent>());
		}
		return new ArrayList<CircuitComponent>(m_parts);
	}
	
	/**
	 * Sets the list of model-specific parts that this model applies to
	 * m_parts cannot be set to null
	 *@param parts list of parts that this model applies to
	 *@throws NullPointerException if parts is null
	 */
	public void setParts(List<CircuitComponent> parts) {
		if(parts==null){
			throw new NullPointerException("new model-specific parts list is null");
		}else{
			// Clears in place and re-adds through addPart, so duplicates in the argument collapse
			// and active models get activated on each part.
			m_parts.clear(); 
			for(CircuitComponent c: parts){
				addPart(c); 
			}
		}
	}
	
	/**
	 * Adds the specified component to the list of parts that this model applies to,
	 * activating this model on it if the model is active. Null operation if the
	 * component is already a part of this model
	 * @param part component to be added
	 */
	public void addPart(CircuitComponent part) {
		if(m_parts==null){
			this.setParts(new ArrayList<CircuitComponent>());
		}
		// Containment uses the component's equals.
		if(!m_parts.contains(part)){
			m_parts.add(part);
			if (this.isActive()){
			part.activateModel(this.getName());
			}
		}
	}
	
	/**
	 * Removes the specified component from the list of parts that this model applies to
	 * @param part component to be removed
	 */
	public void removePart(CircuitComponent part) {
		if(m_parts==null){
			this.setParts(new ArrayList<CircuitComponent>());
		}
		// Removing a part does not deactivate this model on it.
		m_parts.remove(part);
	}

	/**
	 * Removes all the parts defined for this model
	 */
	public void removeAllParts() {
		if(m_parts==null){
			this.setParts(new ArrayList<CircuitComponent>());
		}
		m_parts.clear();
	}

	/**
	 * Output layout: (name (nodes...) (parts...) (params...) (relations and assumption sets)).
	 * Each part lists name, type, then per terminal the parent's terminal name if connected there,
	 * otherwise the first model node connected to it.
	 */
	public String toOutputString() {
		SchemeExpr model = SchemeExprFactory.makeCompound();
		
		model.addSub(this.getName());
		
		SchemeExpr nodes = SchemeExprFactory.makeCompound();
		for(ModelNode n:m_nodes){
			nodes.addSub(n.getName());
		}
		model.addSub(nodes);
		
		SchemeExpr parts = SchemeExprFactory.makeCompound();
		for (CircuitComponent cc:m_parts){
			SchemeExpr currentPart = SchemeExprFactory.makeCompound();
			currentPart.addSub(cc.getName());
			currentPart.addSub(cc.getType());
			for(Terminal t : cc.getTerminals()){
				boolean connected=false;
				List<Terminal> lst = m_parent.getTerminals();
				for(Terminal pt : lst){
					if(pt.hasConnection(t)){
						// Parent terminals take priority over model nodes; a terminal connected to
						// neither adds nothing, so part entries can differ in length.
						currentPart.addSub(pt.getName());
						connected = true;
						break;
					}
				}
				if (!connected){
					List<ModelNode> n_lst = this.getNodes();
					for(ModelNode mn :n_lst){
						if(mn.hasConnection(t)){
							currentPart.addSub(mn.getName());
							break;
						}
					}
				}
			}
			parts.addSub(currentPart);
		}
		model.addSub(parts);
		SchemeExpr params = SchemeExprFactory.makeCompound();
		for(String paramName : m_paramMap.keySet()){
			params.addSub(paramName);
		}
		model.addSub(params);
		SchemeExpr rel = SchemeExprFactory.makeCompound();
		for(CircuitModelRelation cmr : m_relations){
			rel.addSub(cmr.toOutputString());
		}
		// Assumption sets are written into the same list as relations.
		for(CircuitAssumptionSet cmass : m_assumptions){
			rel.addSub(cmass.toOutputString());
		}
		model.addSub(rel);
		return model.toString();
	}

	public CircuitComponent getParent() {
		return m_parent;
	}

	public void setParent(CircuitComponent parent) {
		// Parent is required; the constructors pass their argument through here, so a null parent
		// fails at construction.
		if(parent==null) throw new NullPointerException();
		m_parent = parent;
		
	}
	
}
