/*
 * Represents one circuit part for a Scheme-based circuit reasoner. It holds a type, a name,
 * terminals, named numeric parameters with units, candidate models, intermodel relations,
 * assumption sets and the names of currently active models. List getters hand out copies, so
 * callers change state only through the add, remove and set methods. toTypeString serialises the
 * part's type definition, while toNewInstanceString emits a define statement followed by
 * assume-value and node-assume! statements. makeParamList and makeNodeAssumeList gather those
 * statements by recursing into the parts of each active model and splicing each part's name into
 * the paths the parts return, so models must be activated before instance text is generated.
 */
package edu.mit.sketch.language.circuitTutor.reasoner.circuitRepresentation;

import edu.mit.sketch.language.shapes.DrawnShape;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DefaultCircuitComponent implements CircuitComponent {

	private String m_type                         = "";
	private String m_name                         = "";
	private List<Terminal> m_terminals            = new ArrayList<Terminal>();
	/**
	 * Parameter values keyed by name. NaN marks a parameter that exists but has no value yet, and
	 * such entries produce no assume-value statement.
	 */
	private Map<String,Double> m_paramMap         = new HashMap<String,Double>();
	/**
	 * Units keyed like m_paramMap. A null unit makes the value print bare instead of as (& value
	 * unit).
	 */
	private Map<String,String> m_unitMap          = new HashMap<String,String>();
	private List<CircuitModel> m_models           = new ArrayList<CircuitModel>();
	private List<IntermodelRelation> m_relations  = new ArrayList<IntermodelRelation>();
	private DrawnShape m_shape                    = null;
	/**
	 * Names of active models, filled by activateModel. As a hash set it keeps no fixed order, so
	 * the order of generated per-model statements is not fixed.
	 */
	private Set<String> m_active                  = new HashSet<String>();
	private List<CircuitAssumptionSet> m_assumptions = new ArrayList<CircuitAssumptionSet>();

	
	@Override
	public String getType() {
		if(m_type == null) {
			this.setType("");
		}
		return m_type;
	}

	@Override
	public void setType(String type) {
		if(type == null) {
			throw new NullPointerException("Type cannot be null");
		}
		m_type = type;
	}

	@Override
	public String getName() {
		if(m_name == null) {
			this.setName("");
		}
		return m_name;
	}

	@Override
	public void setName(String name) {
		if(name == null) {
			throw new NullPointerException("Name cannot be null");
		}
		m_name = name;
	}

	/**
	 * Returns a copy, so a caller may iterate over it while terminals are removed, as
	 * removeTerminal(String) does.
	 */
	@Override
	public List<Terminal> getTerminals() {
		if(m_terminals == null) {
			m_terminals = new ArrayList<Terminal>();
		}
		return new ArrayList<Terminal>(m_terminals);
	}
	/**
	 * Returns the first terminal whose name matches ignoring case. It returns null when none
	 * matches, including for a null name.
	 */
	public Terminal getTerminal(String name) {
		if(m_terminals == null) {
			m_terminals = new ArrayList<Terminal>();
		}
		for(Terminal t : this.getTerminals()) {
			if(t.getName().equalsIgnoreCase(name)) {
				return t;
			}
		}
		return null;
	}

	@Override
	public void setTerminals(List<Terminal> terms) {
		if(terms == null) {
			throw new NullPointerException("New terminals null");
		}
		m_terminals = new ArrayList<Terminal>(terms);
	}

	/**
	 * Unlike addModel, terminals are not checked for duplicates, so a name can appear twice and
	 * getTerminal returns the first one.
	 */
	@Override
	public void addTerminal(String termName) {
		if(m_terminals == null) {
			m_terminals = new ArrayList<Terminal>();
		}
		m_terminals.add(new Terminal(termName, this));
	}

	@Override
	public void addTerminal(Terminal t) {
		if(m_terminals == null) {
			m_terminals = new ArrayList<Terminal>();
		}
		m_terminals.add(t);
	}

	@Override
	public void removeTerminal(Terminal t) {
		if(m_terminals == null) {
			m_terminals = new ArrayList<Terminal>();
		}
		m_terminals.remove(t);
	}

	/**
	 * Removes every terminal whose name matches ignoring case. A null name throws
	 * NullPointerException once at least one terminal exists.
	 */
	@Override
	public void removeTerminal(String name) {
		if(m_terminals != null) {
			// iterate over a copy so removal does not disturb the iteration
			for(Terminal t : this.getTerminals()) {
				if(name.equalsIgnoreCase(t.getName())) {
					this.removeTerminal(t);
				}
			}
		} else {
			m_terminals = new ArrayList<Terminal>();
		}
	}

	@Override
	public void clearTerminals() {
		m_terminals = new ArrayList<Terminal>();
	}

	/**
	 * Names come from a hash map's key set, so their order is not fixed, and that order carries
	 * through to toTypeString and makeParamList.
	 */
	@Override
	public List<String> getParameterNames() {
		if(m_paramMap == null) {
			m_paramMap  = new HashMap<String,Double>();
		}
		return new ArrayList<String>(m_paramMap.keySet());
	}

	/**
	 * Returns null for an unknown name and NaN for a known name that has no value yet.
	 */
	@Override
	public Double getParameterValue(String paramName) {
		if(m_paramMap == null) {
			m_paramMap  = new HashMap<String,Double>();
		}
		return m_paramMap.get(paramName);
	}

	@Override
	public String getParameterUnit(String paramName) {
		return m_unitMap.get(paramName);
	}

	@Override
	public void addParameter(String newName) {
		this.addParameter(newName, null);
	}

	/**
	 * New parameters start with value NaN. Re-adding an existing name resets its value to NaN and
	 * replaces its unit.
	 */
	@Override
	public void addParameter(String newName, String unit) {
		if(m_paramMap == null) {
			m_paramMap  = new HashMap<String,Double>();
		}
		if(newName == null)	{
			throw new NullPointerException("new param name null");
		}
		m_paramMap.put(newName, Double.NaN);
		m_unitMap.put(newName, unit);
	}

	@Override
	public void removeParameter(String oldName) {
		if(m_paramMap == null) {
			m_paramMap  = new HashMap<String,Double>();
		}
		m_paramMap.remove(oldName);
	}

	@Override
	public void clearParameters() {
		m_paramMap.clear();
		m_unitMap.clear();
	}

	/**
	 * Only Double values are accepted. Null or any other type, such as an Integer 5, throws
	 * IllegalArgumentException. The value is stored through its string form, so 2.5 is stored as
	 * 2.5.
	 */
	@Override
	public void setParameterValue(String paramName, Object val) {
		if(paramName == null) {
			throw new NullPointerException();
		}
		if(Double.class.isInstance(val)) {
			m_paramMap.put(paramName, Double.parseDouble(val.toString()));
		} else {
			throw new IllegalArgumentException();
		}
	}

	/**
	 * For an unknown name this creates the parameter with value NaN and the given unit.
	 */
	@Override
	public void setParameterUnit(String paramName, String newUnit) {
		if(m_paramMap.containsKey(paramName)) {
			m_unitMap.put(paramName, newUnit);
		} else {
			this.addParameter(paramName, newUnit);
		}
	}
	
	/**
	 * Builds the reasoner path of a parameter: "r" gives "(r)". An unknown name gives the empty
	 * string.
	 */
	@Override
	public String getParameterPath(String paramName) {
		if(!m_paramMap.containsKey(paramName)) {
			return "";
		}
		String varPath =  "(" + paramName + ")";
		return varPath;
	}

	@Override
	public List<CircuitModel> getModels() {
		if(m_models == null) {
			m_models = new ArrayList<CircuitModel>();
		}
		return new ArrayList<CircuitModel>(m_models);
	}
	/**
	 * Matches model names ignoring case and returns the first hit or null. Instantiated AnyModel
	 * copies are not found here; getActiveModel handles those.
	 */
	public CircuitModel getModel(String modelName) {
		for(CircuitModel cm : this.getModels()) {
			if(cm.getName().equalsIgnoreCase(modelName)) {
				return cm;
			}
		}
		return null;
	}

	@Override
	public void setModels(List<CircuitModel> newModels) {
		if(newModels == null) {
			throw new NullPointerException();
		}
		m_models = new ArrayList<CircuitModel>(newModels);
	}

	/**
	 * Null models and models already present, by equals, are ignored rather than rejected.
	 */
	@Override
	public void addModel(CircuitModel newModel) {
		if(m_models == null) {
			m_models = new ArrayList<CircuitModel>();
		}
		if(newModel == null) {
			return;
		}
		if(!m_models.contains(newModel)) {
			m_models.add(newModel);
		}
	}

	@Override
	public void removeModel(CircuitModel model) {
		if(m_models == null) {
			m_models = new ArrayList<CircuitModel>();
		}
		m_models.remove(model);
	}

	@Override
	public void removeAllModels() {
		if(m_models == null) {
			m_models = new ArrayList<CircuitModel>();
		} else {
			m_models.clear();
		}
	}

	@Override
	public List<IntermodelRelation> getRelations() {
		if(m_relations == null) {
			m_relations = new ArrayList<IntermodelRelation>();
		}
		return new ArrayList<IntermodelRelation>(m_relations);
	}

	@Override
	public void setRelations(List<IntermodelRelation> newRelations) {
		if(newRelations == null) {
			throw new NullPointerException();
		}
		m_relations = new ArrayList<IntermodelRelation>(newRelations);
	}

	/**
	 * As with models, null and duplicate relations are silently ignored.
	 */
	@Override
	public void addRelation(IntermodelRelation newRel) {
		if(m_relations == null) {
			m_relations = new ArrayList<IntermodelRelation>();
		}
		if(newRel == null) {
			return;
		}
		if(!m_relations.contains(newRel)) {
			m_relations.add(newRel);
		}
	}

	@Override
	public void removeRelation(IntermodelRelation rel) {
		if(m_relations == null) {
			m_relations = new ArrayList<IntermodelRelation>();
		}
		m_relations.remove(rel);
	}

	@Override
	public void removeAllRelations() {
		if(m_relations == null) {
			m_relations = new ArrayList<IntermodelRelation>();
		} else {
			m_relations.clear();
		}
	}
	
	/**
	 * Builds a compound of the form (part-type 'type '(terminal names) '(parameter names) '(model
	 * outputs) '(relation outputs)), with each group quoted after being added.
	 */
	@Override
	public String toTypeString() {
		SchemeExpr comp = SchemeExprFactory.makeCompound();
		comp.addSub("part-type");
		comp.addSub(SchemeExprFactory.quote(this.getType()));
		
		SchemeExpr terminals = SchemeExprFactory.makeCompound();
		for(Terminal t : this.getTerminals()) {
			terminals.addSub(t.getName());
		}
		comp.addSub(terminals);
		terminals.quote();
		
		SchemeExpr params = SchemeExprFactory.makeCompound();
		for(String paramName : this.getParameterNames()) {
			params.addSub(paramName);
		}
		comp.addSub(params);
		params.quote();
		
		SchemeExpr models = SchemeExprFactory.makeCompound();
		for(CircuitModel cm : this.getModels()) {
			models.addSub(cm.toOutputString());
		}
		comp.addSub(models);
		models.quote();
		
		SchemeExpr intermodel = SchemeExprFactory.makeCompound();
		for(IntermodelRelation rel : this.getRelations()) {
			intermodel.addSub(rel.toOutputString());
		}
		comp.addSub(intermodel);
		intermodel.quote();
		
		return comp.toString();
	}
	

	/**
	 * A blank name falls back to "circuit". The result is the define line, then every assume-value
	 * line, then every node-assume! line, each ending in a newline, so the define comes before the
	 * statements that name the instance.
	 */
	@Override
	public String toNewInstanceString() {
		String name = this.getName();
		if(name == null || name.trim().equalsIgnoreCase("")) {
			name = "circuit";
		} else {
			name = this.getName();
		}
		// For a part named r1 of type resistor with active model m, this builds roughly (define r1
		// (create-circuit 'r1 'resistor '(m))).
		SchemeExpr newInstance = SchemeExprFactory.makeCompound("define");
		newInstance.addSub(name);
		SchemeExpr createStmt = SchemeExprFactory.makeCompound("create-circuit");
		createStmt.addSub("'" + name);
		createStmt.addSub("'" + this.getType());
		
		SchemeExpr models = SchemeExprFactory.makeCompound();
		for(String activeName : this.getActiveModelNames()) {
			models.addSub(activeName);
		}
		models.quote();
		
		createStmt.addSub(models);
		newInstance.addSub(createStmt);
		
		List<SchemeExpr> parameters = makeParamList(name);
		
		String retStr = newInstance.toString() + "\n";
		for(SchemeExpr stmt : parameters) {
			retStr += stmt.toString() + "\n";
		}
		
		List<SchemeExpr> nodeAssumes = makeNodeAssumeList(name);
		for(SchemeExpr stmt : nodeAssumes) {
			retStr += stmt.toString() + "\n";
		}
		
		return retStr;
	}
	
	/**
	 * Collects one node-assume! statement for each active assumption. It takes this part's own
	 * sets first, giving '(a s), then each active model's sets, giving '(a s m), then the parts
	 * nested in active models.
	 */
	protected List<SchemeExpr> makeNodeAssumeList(String circuitName) {
		List<SchemeExpr> lst = new ArrayList<SchemeExpr>();
		for(CircuitAssumptionSet asSet : this.getAssumptionSets()) {
			for(CircuitAssumption ca : asSet.getAssumptions()) {
				if(ca.isActive()) {
					SchemeExpr nodeAssume = SchemeExpr.parseString("(node-assume! (referent " + circuitName + " '(" + ca.getName() + " " + asSet.getName() + ")))");
					lst.add(nodeAssume);
				}
			}
		}
		for(String mName : this.getActiveModelNames()) {
			CircuitModel m = this.getActiveModel(mName);
			for(CircuitAssumptionSet asSet : m.getAssumptionSets()) {
				for(CircuitAssumption ca : asSet.getAssumptions()) {
					if(ca.isActive()) {
						SchemeExpr nodeAssume = SchemeExpr.parseString("(node-assume! (referent " + circuitName + " '(" + ca.getName() + " " + asSet.getName() + " " + m.getName() + ")))");
						lst.add(nodeAssume);
					}
				}
			}
			for(CircuitComponent part : m.getParts()) {
				if(!DefaultCircuitComponent.class.isInstance(part)) {
					continue;
				}
				// The nested part builds its statements with the same circuitName. Its quoted list
				// sits at sub 2 of the referent expression, which is sub 1 of the statement.
				List<SchemeExpr> partNodeAssumes = ((DefaultCircuitComponent)part).makeNodeAssumeList(circuitName);
				for(SchemeExpr stmt : partNodeAssumes) {
					SchemeExpr inner = (SchemeExpr)((SchemeExpr)stmt.getSubs().get(1)).getSubs().get(2);
					inner.unquote();
					// Inserting the part name at position 2 turns '(a s) into '(a s p) and '(a s
					// pm) into '(a s p pm). Deeper nesting repeats this at each level.
					inner.addSub(2, part.getName());
					inner.quote();
					
					lst.add(stmt);
				}
			}
		}
		return lst;
	}
	/**
	 * Collects assume-value statements whose subs are assume-value, circuitName, a quoted path and
	 * a value. It covers terminal potentials and currents, then this part's own parameters, then,
	 * for each active model, its parameters, node potentials and the statements of its nested
	 * parts.
	 */
	protected List<SchemeExpr> makeParamList(String circuitName) {
		List<SchemeExpr> paramList = new ArrayList<SchemeExpr>();
		for(Terminal t : this.getTerminals()) {
			
			Double potential = t.getPotential();
			// Double.equals treats NaN as equal to NaN, so unset potentials are skipped. A
			// potential of 5.0 on terminal t1 yields path (potential t1) with value (& 5.0 volt).
			if(!potential.equals(Double.NaN)) {
				SchemeExpr assume = SchemeExprFactory.makeCompound("assume-value");
				// Terminal, node and parameter assumptions all use circuitName.
				assume.addSub(circuitName);
				SchemeExpr pot = SchemeExprFactory.makeCompound("potential");
				pot.addSub(t.getName());
				pot.quote();
				assume.addSub(pot);
				assume.addSub("(& " + potential + " volt)");
				paramList.add(assume);
			}
			
			Double current = t.getCurrent();
			if(!current.equals(Double.NaN)) {
				SchemeExpr assumeCurrent = SchemeExprFactory.makeCompound("assume-value");
				assumeCurrent.addSub(circuitName);
				SchemeExpr cur = SchemeExprFactory.makeCompound("current");
				cur.addSub(t.getName());
				cur.quote();
				assumeCurrent.addSub(cur);
				assumeCurrent.addSub("(& "+current+" ampere)");
				paramList.add(assumeCurrent);
			}
		}

		for(String paramName : this.getParameterNames()) {
			Object value = this.getParameterValue(paramName);
			// Null and NaN values are skipped. A value of 100.0 with unit ohm on parameter r gives
			// path (r) and value (& 100.0 ohm).
			if(value == null || value.equals(Double.NaN)) {
				continue;
			}
			SchemeExpr assumeVal = SchemeExprFactory.makeCompound("assume-value");
			assumeVal.addSub(circuitName);
			SchemeExpr param = SchemeExprFactory.makeCompound(paramName);
			param.quote();
			assumeVal.addSub(param);
			String unit = this.getParameterUnit(paramName);
			if(unit != null) {
				assumeVal.addSub("(& " + value + " " + unit + ")");
			} else {
				assumeVal.addSub(value.toString());
			}
			paramList.add(assumeVal);
		}
		
		for(String modelName : this.getActiveModelNames()) {
			CircuitModel m = this.getActiveModel(modelName);
			for(String paramName : m.getParameterNames()) {
				Object value = m.getParameterValue(paramName);
				if(value == null || value.equals(Double.NaN)) {
					continue;
				}
				SchemeExpr assumeVal = SchemeExprFactory.makeCompound("assume-value");
				assumeVal.addSub(circuitName);
				SchemeExpr param = SchemeExprFactory.makeCompound(paramName);
				// Model parameters carry the model name in their path, so r in model m becomes (r
				// m).
				param.addSub(m.getName());
				param.quote();
				assumeVal.addSub(param);
				String unit = m.getParameterUnit(paramName);
				if(unit != null) {
					assumeVal.addSub("(& " + value + " " + unit + ")");
				} else {
					assumeVal.addSub(value.toString());
				}
				paramList.add(assumeVal);
			}
			// Node potentials use the path (potential n) and do not include the model name.
			for(ModelNode n : m.getNodes()) {
				Double potential = n.getPotential();
				if(!potential.equals(Double.NaN)) {
					SchemeExpr assume = SchemeExprFactory.makeCompound("assume-value");
					assume.addSub(circuitName);
					SchemeExpr pot = SchemeExprFactory.makeCompound("potential");
					pot.addSub(n.getName());
					pot.quote();
					assume.addSub(pot);
					assume.addSub("(& " + potential + " volt)");
					paramList.add(assume);
				}
			}
			for(CircuitComponent part : m.getParts()) {
				if(!DefaultCircuitComponent.class.isInstance(part)) {
					continue;
				}
				List<SchemeExpr> partParams = ((DefaultCircuitComponent)part).makeParamList(circuitName);
				for(SchemeExpr stmt : partParams) {
					// Sub 2 is the quoted path and sub 3 is the value, matching the layout the
					// nested call built above.
					SchemeExpr inner = (SchemeExpr)stmt.getSubs().get(2);
					inner.unquote();
					Object fst = inner.getSubs().get(0);
					int index = 1;
					// A potential or current path such as (potential t1 model) gets the part name
					// after the terminal or node name, giving (potential t1 part model). Any other
					// path, such as (r model), gets the part name right after the parameter name.
					// The size check makes sure a terminal or node name follows.
					if((fst.toString().equalsIgnoreCase("current") || fst.toString().equalsIgnoreCase("potential")) && inner.getSubs().size() > 1) {
						index = 2;
					}
					inner.addSub(index, part.getName());
					inner.quote();
					Object value = stmt.getSubs().get(3);
					// The statement is rebuilt around the changed path, using this level's
					// circuitName and the value's text.
					SchemeExpr newStmt = SchemeExprFactory.makeCompound("assume-value");
					newStmt.addSub(circuitName);
					newStmt.addSub(inner);
					newStmt.addSub(value.toString());
					paramList.add(newStmt);
				}
			}
		}
		
		return paramList;
	}

	@Override
	public DrawnShape getDrawnShape() {
		return m_shape;
	}


	@Override
	public void setDrawnShape(DrawnShape shape) {
		m_shape = shape;
	}

	/**
	 * Activates the named model in the parts of each model it visits. It stops at the first model
	 * that is either an AnyModel, which instantiates the name and records it as active, or a model
	 * whose name matches ignoring case. An AnyModel earlier in the list handles the name before a
	 * later matching model is reached. An unmatched name changes only the parts.
	 */
	@Override
	public void activateModel(String name) {
		for(CircuitModel m : this.getModels()) {
			for(CircuitComponent comp : m.getParts()) {
				comp.activateModel(name);
			}
			if(AnyModel.class.isInstance(m)) {
				((AnyModel)m).instantiate(name);
				((AnyModel)m).setActive(name, true);
				if(!m_active.contains(name)) {
					m_active.add(name);
				}
				return;
			}
			if(m.getName().equalsIgnoreCase(name)) {
				if(DefaultCircuitModel.class.isInstance(m)) {
					((DefaultCircuitModel)m).setActive(true);
				}
				m_active.add(name);
				return;
			}
		}
	}
	@Override
	public List<String> getActiveModelNames() {
		return new ArrayList<String>(m_active);
	}
	
	/**
	 * Looks up a declared model by name first. Otherwise, if the name is active, it asks each
	 * AnyModel for its instantiated copy, and the last AnyModel in the list decides the result,
	 * which may be null.
	 */
	@Override
	public CircuitModel getActiveModel(String name) {
		CircuitModel ret = this.getModel(name);
		if(ret == null && m_active.contains(name)) {
			for(CircuitModel m : this.getModels()) {
				if(AnyModel.class.isInstance(m)) {
					ret = ((AnyModel)m).getInstantiated(name);
				}
			}
			return ret;
		}
		return ret;
	}
	
	/**
	 * Mirrors activateModel without touching parts: the first AnyModel or name-matching model
	 * deactivates the name and drops it from m_active.
	 */
	@Override
	public void deactivateModel(String name) {
		for(CircuitModel m : this.getModels()) {
			if(AnyModel.class.isInstance(m)) {
				((AnyModel)m).uninstantiate(name);
				((AnyModel)m).setActive(name, false);
				m_active.remove(name);
				return;
			}
			if(m.getName().equalsIgnoreCase(name)) {
				if(DefaultCircuitModel.class.isInstance(m)) {
					((DefaultCircuitModel)m).setActive(false);
				}
				m_active.remove(name);
				return;
			}
		}
	}

	@Override
	public List<CircuitAssumptionSet> getAssumptionSets() {
		if(m_assumptions == null) {
			this.setAssumptionSets(new ArrayList<CircuitAssumptionSet>());
		}
		return new ArrayList<CircuitAssumptionSet>(m_assumptions);
	}

	@Override
	public void setAssumptionSets(List<CircuitAssumptionSet> assSet) {
		if(assSet == null) {
			throw new NullPointerException("New AssumptionSet list cannot be null");
		}
		m_assumptions = new ArrayList<CircuitAssumptionSet>(assSet);
	}

	/**
	 * A null set throws, while duplicate sets are kept.
	 */
	@Override
	public void addAssumptionSet(CircuitAssumptionSet asSet) {
		if(asSet == null) {
			throw new NullPointerException();
		}
		if(m_assumptions == null) {
			this.setAssumptionSets(new ArrayList<CircuitAssumptionSet>());
		}
		m_assumptions.add(asSet);
	}

	@Override
	public void removeAssumptionSet(CircuitAssumptionSet asSet) {
		if(asSet == null) {
			throw new NullPointerException();
		}
		if(m_assumptions == null) {
			this.setAssumptionSets(new ArrayList<CircuitAssumptionSet>());
		}
		m_assumptions.remove(asSet);
	}

	@Override
	public void removeAllAssumptionSets() {
		if(m_assumptions == null) {
			this.setAssumptionSets(new ArrayList<CircuitAssumptionSet>());
		}
		m_assumptions.clear();
	}

}
