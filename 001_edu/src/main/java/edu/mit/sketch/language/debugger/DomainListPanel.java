/*
 * Shows a domain list's shapes in a sorted list beside the description of the selected one, and
 * rebuilds the names each time the domain list reports a change. List entries carry a # prefix for
 * commented shapes. getSelectedShapeDef strips that prefix to look the shape up again, and a
 * double click passes the plain name to the parent frame's shape page.
 */
package edu.mit.sketch.language.debugger;

import edu.mit.sketch.language.parser.DomainList;
import edu.mit.sketch.language.parser.ShapeDef;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The debugger's domain page: the shapes of the domain list (commented ones marked #) and the
 * description of the one selected. A double click opens it on the shape page.
 */
public class DomainListPanel extends JPanel implements ChangeListener {
	private static final long serialVersionUID = 1L;

	private DebuggerFrame m_parent;
	private DomainList m_domainList;
	private DefaultListModel m_names = new DefaultListModel();
	/**
	 * Holds the strings from getNames, so an entry may begin with #.
	 */
	private JList m_list = new JList(m_names);
	private JTextArea m_description = new JTextArea(20, 40);
	private JLabel m_title = new JLabel();

	public DomainListPanel(DebuggerFrame parent, DomainList domainList) {
		super(new BorderLayout());
		m_parent = parent;
		m_description.setEditable(false);
		add(m_title, BorderLayout.NORTH);
		add(new JScrollPane(m_list), BorderLayout.WEST);
		add(new JScrollPane(m_description), BorderLayout.CENTER);
		m_list.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				ShapeDef sd = getSelectedShapeDef();
				m_description.setText(sd == null ? "" : sd.toString());
			}
		});
		m_list.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2 && getSelectedShapeDef() != null)
					m_parent.showShape(getSelectedShapeDef().getName());
			}
		});
		// Called last, once the listeners exist; m_domainList is still null here, so no old
		// listener is removed.
		setDomainList(domainList);
	}

	public void setDomainList(DomainList domainList) {
		// Detaching from the old list stops its later changes from rewriting this panel.
		if (m_domainList != null)
			m_domainList.removeChangeListener(this);
		m_domainList = domainList;
		domainList.addChangeListener(this);
		update();
	}

	public void stateChanged(ChangeEvent e) {
		update();
	}

	private void update() {
		m_title.setText("Domain " + m_domainList.getName() + ": " + m_domainList.getSize() + " shapes");
		m_names.clear();
		for (String name : getNames())
			m_names.addElement(name);
	}

	/** The names of the domain's shapes, sorted; commented ones start with #. */
	public List<String> getNames() {
		List<String> names = new ArrayList<String>();
		for (ShapeDef sd : m_domainList.getShapeDefs())
			names.add((sd.isCommented() ? "#" : "") + sd.getName());
		// '#' sorts before letters and digits, so commented shapes appear ahead of names that
		// start with either.
		Collections.sort(names);
		return names;
	}

	public ShapeDef getSelectedShapeDef() {
		Object name = m_list.getSelectedValue();
		if (name == null)
			return null;
		String n = name.toString();
		// "#Arrow" is looked up as "Arrow"; a null result leaves the description empty.
		return m_domainList.getShapeDef(n.startsWith("#") ? n.substring(1) : n);
	}

	/** The domain list as an .ldl file writes it: one long name a line, # if commented. */
	public String getLDLText() {
		StringBuilder b = new StringBuilder();
		// Writes long names rather than the short names the list shows, and keeps the domain's own
		// order instead of sorting.
		for (ShapeDef sd : m_domainList.getShapeDefs())
			b.append(sd.isCommented() ? "#" : "").append(sd.getLongName()).append('\n');
		return b.toString();
	}
}
