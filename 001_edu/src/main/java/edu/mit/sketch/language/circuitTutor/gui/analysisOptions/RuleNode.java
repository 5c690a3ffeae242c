/*
 * Tree node for the analysis options tree that wraps a circuit component, model, assumption set or
 * relation and builds its own subtree from the object passed in. Relation nodes are leaves that
 * keep the Relation and mirror its visibility; container nodes are checked only while every child
 * is checked. setSelected pushes a new state down through RECURSIVE_SELECTION nodes and writes it
 * to each wrapped relation. updateSelection then recomputes ancestors up to the root. After
 * construction the user object is the wrapped object's name or type, the text the popup matches
 * against.
 */
package edu.mit.sketch.language.circuitTutor.gui.analysisOptions;

import edu.mit.sketch.language.circuitTutor.reasoner.circuitRepresentation.CircuitAssumption;
import edu.mit.sketch.language.circuitTutor.reasoner.circuitRepresentation.CircuitAssumptionSet;
import edu.mit.sketch.language.circuitTutor.reasoner.circuitRepresentation.CircuitComponent;
import edu.mit.sketch.language.circuitTutor.reasoner.circuitRepresentation.CircuitModel;
import edu.mit.sketch.language.circuitTutor.reasoner.circuitRepresentation.CircuitModelRelation;
import edu.mit.sketch.language.circuitTutor.reasoner.circuitRepresentation.IntermodelRelation;
import edu.mit.sketch.language.circuitTutor.reasoner.circuitRepresentation.Relation;

import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;

public class RuleNode extends DefaultMutableTreeNode {

        private static final long serialVersionUID = -1442303850777939069L;
        public static final int SINGLE_SELECTION = 0;
        public static final int RECURSIVE_SELECTION = 1;

        private int selectionMode;
        /**
         * Checkbox state. m_rel is set only for relation nodes; container nodes leave it null and
         * have no visibility of their own.
         */
        boolean m_isSelected;
        protected Relation m_rel = null;
        boolean m_changed = false;

        public RuleNode(Object userObj) {
            // The type checks run in this order, so an object matching several types is handled as
            // the first. Anything else becomes a plain labelled container, such as the popup's
            // "ALL" nodes.
            if (CircuitComponent.class.isInstance(userObj))
                handleCircuitComponent((CircuitComponent)userObj);
            else if (CircuitModel.class.isInstance(userObj))
                handleCircuitModel((CircuitModel)userObj);
            else if (CircuitAssumptionSet.class.isInstance(userObj))
                    handleAssumptions((CircuitAssumptionSet)userObj);
            else if (Relation.class.isInstance(userObj))
                handleRelation((Relation)userObj);
            else{
                setSelectionMode(RECURSIVE_SELECTION);
                setAllowsChildren(true);
                setUserObject(userObj);
            }
        }

        //In this case, no children
        private void handleRelation(Relation relation){
            setSelectionMode(SINGLE_SELECTION);
            setAllowsChildren(false);
            // The name string becomes the displayed text, and the node starts checked exactly when
            // the relation is visible.
            setUserObject( relation.getName() );
            m_rel = relation;
            m_isSelected = relation.isVisible();
        }

        private void handleAssumptions(CircuitAssumptionSet userObj) {
                setSelectionMode(RECURSIVE_SELECTION);
                setAllowsChildren(true);
                // Starts true and any unchecked child clears it, so the node is checked only if
                // all children are; a set with no assumptions stays checked.
                m_isSelected = true;
                for (CircuitAssumption rel : userObj.getAssumptions() ){
                        RuleNode relNode = new RuleNode(rel);
                        if ( !relNode.isSelected())
                                m_isSelected=false;
                        add( relNode);
                }
                setUserObject( userObj.getName());
        }

        private void handleCircuitModel(CircuitModel model){
            setSelectionMode(RECURSIVE_SELECTION);
            setAllowsChildren(true);
            m_isSelected = true;
            // Assumption set nodes are added before the model's relations, fixing the child order
            // shown in the tree.
            for( CircuitAssumptionSet asSets : model.getAssumptionSets() ){
                RuleNode asNode = new RuleNode(asSets);
                if ( !asNode.isSelected())
                    m_isSelected=false;
                add( asNode);
            }
            for( CircuitModelRelation rel : model.getRelations() ){
                RuleNode relNode = new RuleNode(rel);
                if ( !relNode.isSelected())
                    m_isSelected=false;
                add( relNode );
            }
            // The name replaces the model as user object only after the children are built.
            setUserObject( model.getName() );
        }

        private void handleCircuitComponent(CircuitComponent component){
            setSelectionMode(RECURSIVE_SELECTION);
            setAllowsChildren(true);
            m_isSelected = true;
            // Example: a component with two models, one holding a hidden relation, builds that
            // model node unchecked and therefore the component node unchecked too.
            for( CircuitModel model : component.getModels() ){
                RuleNode cmNode = new RuleNode(model);
                if ( !cmNode.isSelected())
                    m_isSelected=false;
                add( cmNode);
            }
            for( IntermodelRelation rel : component.getRelations()){
                RuleNode relNode = new RuleNode(rel);
                if ( !relNode.isSelected())
                    m_isSelected=false;
                add( relNode );
            }
            setUserObject( component.getType());
        }


        /**
         * Set the selection styles available for this node
         * @param mode Must be, as of now, either SINGLE_SELECTION or RECURSIVE_SELECTION
         */
        public void setSelectionMode(int mode) {
            selectionMode = mode;
        }

        public int getSelectionMode() {
            return selectionMode;
        }

        public void setSelected(boolean isSelected) {
            this.m_isSelected = isSelected;
            // children is the DefaultMutableTreeNode field, null until a child is added, so leaves
            // skip the loop; SINGLE_SELECTION nodes never push their state downward.
            if (selectionMode == RECURSIVE_SELECTION && children != null) {
                Enumeration<?> childEnum = children.elements();
                while (childEnum.hasMoreElements()) {
                    RuleNode node = (RuleNode)childEnum.nextElement();
                    node.setSelected(isSelected);
                }
            }
            // Visibility is written only when it differs, so setting a node to its current state
            // leaves m_changed untouched.
            if (m_rel != null && m_rel.isVisible() != isSelected){
                m_rel.setVisible(isSelected);
                // Toggles instead of setting the flag, so the flag tracks whether the visibility
                // changed an odd number of times since the node was built. Cancel relies on this.
                m_changed= !m_changed;
            }
            // During the loop above each child's call recomputed this node from partly updated
            // siblings; the last child's call saw them all, and this call then refreshes the
            // ancestors.
            if ( parent != null)
                ((RuleNode)parent).updateSelection();
            
        }

        /**
         * Recomputes this node from its children and repeats up the chain to the root. Here it is
         * called only from a child, so children is non-null. Example: checking the last unchecked
         * leaf of a model checks the model, then its component, then the root if all the root's
         * other children are checked.
         */
        protected void updateSelection(){
            for( Object n : children){
                if (!((RuleNode)n).isSelected()){
                    m_isSelected=false;
                    if ( parent != null)
                        ((RuleNode)parent).updateSelection();
                    return;
                }
            }
            m_isSelected=true;
            if ( parent != null)
                ((RuleNode)parent).updateSelection();
            return;
        }

        public boolean isSelected() {
            return m_isSelected;
        }
    }
