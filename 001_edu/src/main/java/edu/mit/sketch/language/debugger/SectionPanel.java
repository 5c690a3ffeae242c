package edu.mit.sketch.language.debugger;

import edu.mit.sketch.language.debugger.combobox.ConstraintComboBox;
import edu.mit.sketch.language.debugger.combobox.DisplayComboBox;
import edu.mit.sketch.language.debugger.combobox.ShapeComboBox;
import edu.mit.sketch.language.parser.DomainList;
import edu.mit.sketch.language.parser.ShapeDef;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * One section of a shape description (components, constraints, aliases, display, editing or
 * properties), one LADDER entry a line as the description file writes it. The row below adds an
 * entry: pick the type, constraint or command, type the arguments, Add. Reading the section back
 * goes through the description parser.
 */
public class SectionPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * Index into KEYWORDS and TITLES; no section has type 5, so both arrays keep an empty slot
	 * there and PROPERTIES is 6.
	 */
	public static final int COMPONENTS = 0, CONSTRAINTS = 1, ALIASES = 2, DISPLAY = 3, EDITING = 4,
			PROPERTIES = 6;
	/**
	 * The keyword get wraps the text in; its order must match the type numbers.
	 */
	private static final String[] KEYWORDS = {"components", "constraints", "aliases", "display", "editing", "", "properties"};
	private static final String[] TITLES = {"Components", "Constraints", "Aliases", "Display", "Editing", "", "Properties"};

	private int m_type;
	private JTextArea m_text = new JTextArea(4, 30);
	private JComboBox m_choice;
	private JTextField m_args = new JTextField(15);

	public SectionPanel(DomainList domainList, int type, String syntax) {
		super(new BorderLayout());
		m_type = type;
		add(new JLabel(syntax), BorderLayout.NORTH);
		add(new JScrollPane(m_text), BorderLayout.CENTER);
		// Constraints and display offer their own choices and editing an empty list to type into;
		// components, aliases and properties offer the domain's shapes.
		if (type == CONSTRAINTS)
			m_choice = new ConstraintComboBox();
		else if (type == DISPLAY)
			m_choice = new DisplayComboBox();
		else if (type == EDITING)
			m_choice = new JComboBox();
		else
			m_choice = new ShapeComboBox(domainList);
		// Editable so any name can be typed, not only those offered.
		m_choice.setEditable(true);
		JButton add = new JButton("Add");
		add.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addBlank(entry());
			}
		});
		JPanel row = new JPanel();
		row.add(m_choice);
		row.add(m_args);
		row.add(add);
		add(row, BorderLayout.SOUTH);
	}

	/** Another domain: the shape choices of the add row come from it. */
	public void setDomainList(DomainList domainList) {
		if (m_choice instanceof ShapeComboBox) {
			// Only shape choices depend on the domain; the new box goes back at index 0, ahead of
			// the arguments and Add, and Add reads the field, so it uses the new box.
			JPanel row = (JPanel) m_choice.getParent();
			row.remove(m_choice);
			m_choice = new ShapeComboBox(domainList);
			m_choice.setEditable(true);
			row.add(m_choice, 0);
			row.revalidate();
		}
	}

	public String getTitle() {
		return TITLES[m_type];
	}

	/** The entry the add row makes: "(choice args)", a "not x" choice as "(not (x args))". */
	private String entry() {
		Object choice = m_choice.getSelectedItem();
		// No choice or a blank one gives null, which addBlank ignores.
		if (choice == null || choice.toString().trim().equals(""))
			return null;
		String c = choice.toString().trim();
		String args = m_args.getText().trim();
		String body = args.equals("") ? c : c + " " + args;
		// E.g. choice "not touches" with arguments "a b" gives body "not touches a b", and
		// dropping the first four characters gives (not (touches a b)).
		if (c.startsWith("not "))
			return "(not (" + body.substring(4) + "))";
		// E.g. choice parallel with arguments a b gives (parallel a b).
		return "(" + body + ")";
	}

	/** Adds the entry as a line (none: nothing), and empties the add row. */
	public void addBlank(String entry) {
		if (entry != null)
			m_text.append((m_text.getText().equals("") || m_text.getText().endsWith("\n") ? "" : "\n") + entry + "\n");
		m_args.setText("");
	}

	public void removeAllLADDER() {
		m_text.setText("");
	}

	/** Shows this section of the description. */
	public void set(ShapeDef sd) {
		StringBuilder b = new StringBuilder();
		for (Object o : section(sd))
			b.append(m_type == DISPLAY || m_type == EDITING ? "(" + o + ")" : o).append('\n');
		m_text.setText(b.toString());
	}

	/** Puts this section, as written, into the description and returns it. */
	public ShapeDef get(ShapeDef sd) {
		// The text is wrapped as a shape definition holding only this section, so it is parsed
		// just as in a file.
		ShapeDef parsed = new ShapeDef("(define shape " + sd.getName() + "\n  (" + KEYWORDS[m_type] + "\n"
				+ m_text.getText() + "\n    )\n  )");
		switch (m_type) {
		case COMPONENTS: sd.setComponents(parsed.getComponents()); break;
		case CONSTRAINTS: sd.setConstraints(parsed.getConstraints()); break;
		case ALIASES: sd.setAliases(parsed.getAliases()); break;
		case DISPLAY: sd.setDisplays(parsed.getDisplay()); break;
		case EDITING: sd.setEditings(parsed.getEditing()); break;
		// PROPERTIES, and any other type, lands here.
		default: sd.setProperties(parsed.getProperties());
		}
		// sd itself is changed, not a copy; only this section of it is replaced.
		return sd;
	}

	private List<?> section(ShapeDef sd) {
		switch (m_type) {
		case COMPONENTS: return sd.getComponents();
		case CONSTRAINTS: return sd.getConstraints();
		case ALIASES: return sd.getAliases();
		case DISPLAY: return sd.getDisplay();
		case EDITING: return sd.getEditing();
		default: return sd.getProperties();
		}
	}
}
