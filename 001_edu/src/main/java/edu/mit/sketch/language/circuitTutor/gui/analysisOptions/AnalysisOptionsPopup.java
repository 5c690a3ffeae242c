/*
 * Modal dialog for choosing which analysis relations are visible. It shows a checkbox-style tree
 * of RuleNode objects, built from the controller's component definitions under an "ALL" root with
 * "ALL KVL" and "ALL KCL" aggregate nodes. Clicks go to NodeSelectionListener, and
 * RuleNode.setSelected applies visibility to the underlying relations at once. OK only hides the
 * dialog, so those changes stay. Cancel walks the tree and flips back each relation whose node
 * recorded an odd number of visibility changes. Each showing rebuilds the tree, so checkboxes
 * reflect current visibility and change flags start cleared.
 */
package edu.mit.sketch.language.circuitTutor.gui.analysisOptions;

import edu.mit.sketch.language.circuitTutor.reasoner.AnalysisController;
import edu.mit.sketch.language.circuitTutor.reasoner.circuitRepresentation.CircuitComponent;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class AnalysisOptionsPopup extends JDialog {

	private static final long serialVersionUID = -6224903866186344245L;
	private AnalysisController m_reasoner;
	private JTree ruleTree;
	private JScrollPane m_scroll = new JScrollPane();

	/**
	 * Signed tallies: each selected KVL/KCL leaf adds one and each unselected leaf subtracts one,
	 * so a tally equals its MAX count only when every leaf of that kind is selected.
	 */
	private int allKVL = 0;
	private int allKCL = 0;
	private int kvlMAX = 0;
	private int kclMAX = 0;

	private RuleNode all, kvl, kcl;

	public AnalysisOptionsPopup(AnalysisController reasoner){
		super();
		// A null controller only prints a notice; the tree then holds just the "ALL" root.
		if (reasoner==null)
			System.out.println("No analysis controller");
		m_reasoner = reasoner;
		initComponents();
		setModal(true);
		setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
	}

	private void initComponents(){
		Container contents = getContentPane();
		contents.setLayout( new BorderLayout());
		contents.add( new JLabel("Please select visible rules:"), BorderLayout.NORTH);
		ruleTree = initRuleTree();
		m_scroll.setViewportView(ruleTree);
		contents.add( m_scroll, BorderLayout.CENTER);

		JPanel buttonsPanel = new JPanel();
		JButton okButton = new JButton("OK");
		okButton.addActionListener(
				new ActionListener(){
					public void actionPerformed(ActionEvent arg0) {
						setVisible(false);
					}
				}
		);
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(
				new ActionListener(){
					public void actionPerformed(ActionEvent arg0) {
						updateCancelled();
						setVisible(false);
					}
				}
		);
		buttonsPanel.add(okButton);
		buttonsPanel.add(cancelButton);
		contents.add( buttonsPanel, BorderLayout.SOUTH);

	}

	private JTree initRuleTree(){
		all = new RuleNode("ALL");
		kvl = new RuleNode("ALL KVL");
		kcl = new RuleNode("ALL KCL");
		// The aggregate nodes are added first, so they sit directly under the root ahead of the
		// components, which follow in the order getComponentDefs returns them.
		if (m_reasoner != null){
			all.add(kvl);
			all.add(kcl);
			for ( CircuitComponent comp : m_reasoner.getComponentDefs()){
				all.add( new RuleNode( comp));
			}
		}

		// Runs after the tree is filled, so each aggregate checkbox starts checked exactly when
		// every matching leaf is checked.
		updateKVLKCL();
		
		JTree retTree = new JTree( all);
		retTree.setCellRenderer( new RuleNodeRenderer());
		retTree.addMouseListener( new NodeSelectionListener( retTree));
		return retTree;
	}

	public void setVisible(boolean vis){
		if (vis){
			// Rebuilding on each show discards the previous nodes, so m_changed flags restart at
			// false and Cancel reverts only edits made during this showing. Because the dialog is
			// modal, super.setVisible(true) returns only once OK, Cancel or closing hides it.
			ruleTree = initRuleTree();
			m_scroll.setViewportView(ruleTree);
			setSize(200,400);
		}
		super.setVisible(vis);
	}
	
	@SuppressWarnings("unchecked")
	private void updateKVLKCL(){
		kvlMAX = 0;
		kclMAX = 0;
		allKCL = 0;
		allKVL = 0;
		Enumeration<RuleNode> enumFromRoot = (Enumeration<RuleNode>) (Enumeration<?>) all.breadthFirstEnumeration();
		while( enumFromRoot.hasMoreElements()){
			RuleNode next = enumFromRoot.nextElement();
			String name = next.getUserObject().toString();
			// The aggregate nodes have no children and so count as leaves; they are excluded by
			// identity so they don't count themselves. Matching is by substring of the displayed
			// name, "KVL" or "kvl" only. Example: three KVL leaves with two selected give kvlMAX 3
			// and allKVL 1+1-1 = 1, so "ALL KVL" ends unchecked.
			if ( !next.equals(kvl) && !next.equals(kcl) && next.isLeaf() ){
				if ( name.contains("KVL") || name.contains("kvl")){
					kvlMAX++;
					if ( next.isSelected())
						allKVL++;
					else
						allKVL--;
				}
				else if ( name.contains("KCL") || name.contains("kcl")){
					kclMAX++;
					if (next.isSelected())
						allKCL++;
					else
						allKCL--;
				}
			}
		}
		
		// With no leaves of a kind both values are 0, so that aggregate node is checked.
		if ( kvlMAX == allKVL)
			kvl.setSelected(true);
		else
			kvl.setSelected(false);
		if ( kclMAX == allKCL)
			kcl.setSelected(true);
		else
			kcl.setSelected(false);
	}
	
	@SuppressWarnings("unchecked")
	private void updateCancelled(){
		kvlMAX = 0;
		kclMAX = 0;
		allKCL = 0;
		allKVL = 0;
		Enumeration<RuleNode> enumFromRoot = (Enumeration<RuleNode>) (Enumeration<?>) all.breadthFirstEnumeration();
		while( enumFromRoot.hasMoreElements()){
			RuleNode next = enumFromRoot.nextElement();
			// m_changed is true only when the relation's visibility flipped an odd number of times
			// since the node was built, so one more flip restores the visibility it had when the
			// dialog opened. Node checkboxes are not updated here; the next showing rebuilds them.
			if (next.m_rel != null && next.m_changed){
				next.m_rel.setVisible( !next.m_rel.isVisible());
			}
		}
	}


	class NodeSelectionListener extends MouseAdapter {
		JTree tree;

		NodeSelectionListener(JTree tree) {
			this.tree = tree;
		}

		@SuppressWarnings("unchecked")
		public void mouseClicked(MouseEvent e) {
			int x = e.getX();
			int y = e.getY();
			// A click outside every row gives -1, for which getPathForRow returns null and the
			// click is ignored.
			int row = tree.getRowForLocation(x, y);
			TreePath  path = tree.getPathForRow(row);
			if (path != null) {
				RuleNode node = (RuleNode)path.getLastPathComponent();
				boolean ischecked = !node.isSelected();
				node.setSelected(ischecked);
				// Toggling an "ALL KVL"/"ALL KCL" node sets every leaf of that kind
				// to the new state. Any other click recomputes those two aggregate nodes instead.
				if ( node.getUserObject().equals("ALL KVL") || node.getUserObject().equals("ALL KCL")){
					// Row 0 is the root, so the walk below reaches the leaves under every
					// component.
					TreePath tPath = tree.getPathForRow(0);
					RuleNode root = (RuleNode)tPath.getLastPathComponent();
					// kind is lowercase and its uppercase form is also tried, matching the same
					// names updateKVLKCL counts.
					String kind = node.getUserObject().equals("ALL KVL") ? "kvl" : "kcl";
					Enumeration<RuleNode> enumFromRoot = (Enumeration<RuleNode>) (Enumeration<?>) root.breadthFirstEnumeration();
					while( enumFromRoot.hasMoreElements()){
						RuleNode next = enumFromRoot.nextElement();
						if ( next.isLeaf() && !next.getUserObject().equals("ALL KVL") && !next.getUserObject().equals("ALL KCL")
								&& ( next.getUserObject().toString().contains(kind.toUpperCase())
										|| next.getUserObject().toString().contains(kind))){
							next.setSelected(ischecked);
						}
					}
				}
				else
					updateKVLKCL();
				((DefaultTreeModel)tree.getModel()).nodeChanged(node);
				// the root node needs a revalidate to be redrawn
				if (row == 0) {
					tree.revalidate();
					tree.repaint();
				}
			}
		}
	}

}
