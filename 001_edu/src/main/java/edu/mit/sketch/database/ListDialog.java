package edu.mit.sketch.database;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * A modal dialog that lets the user pick one of a list of values.
 */
public class ListDialog {

    /**
     * Holds the answer of the dialog being shown; it is static, so every call resets it first.
     */
    private static String s_value;

    /**
     * @param frameComp the component whose frame owns the dialog (null for none)
     * @param locationComp the component the dialog is placed over (null: the screen's middle)
     * @param labelText the text above the list
     * @param title the dialog's title
     * @param possibleValues the values to choose from
     * @param initialValue the value selected at first
     * @param longValue a value as wide as the list should be (null: the values' own width)
     * @return the chosen value, or null when the dialog is cancelled or closed
     */
    public static String showDialog(Component frameComp, Component locationComp, String labelText,
                                    String title, String[] possibleValues, String initialValue,
                                    String longValue) {
        Frame owner = frameComp == null ? null : JOptionPane.getFrameForComponent(frameComp);
        // Modal: setVisible(true) below blocks until Cancel, Set or close hides the dialog.
        final JDialog dialog = new JDialog(owner, title, true);
        final JList<String> list = new JList<String>(possibleValues);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        if (longValue != null) {
            // The prototype sets the cell size, so every value is given the width of longValue.
            list.setPrototypeCellValue(longValue);
        }
        // true also scrolls the list to the initial value.
        list.setSelectedValue(initialValue, true);
        // Cleared so a cancel or close returns null, not an earlier call's choice.
        s_value = null;

        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(e -> dialog.setVisible(false));
        final JButton set = new JButton("Set");
        set.addActionListener(e -> {
            // With nothing selected, Set also yields null.
            s_value = list.getSelectedValue();
            dialog.setVisible(false);
        });
        list.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    // A double-click goes through the Set button, so it does exactly what Set
                    // does.
                    set.doClick();
                }
            }
        });
        // Enter presses Set.
        dialog.getRootPane().setDefaultButton(set);

        JPanel listPane = new JPanel(new BorderLayout());
        listPane.add(new JLabel(labelText), BorderLayout.NORTH);
        listPane.add(new JScrollPane(list), BorderLayout.CENTER);
        listPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        Box buttons = Box.createHorizontalBox();
        buttons.add(Box.createHorizontalGlue());
        buttons.add(cancel);
        buttons.add(Box.createHorizontalStrut(10));
        buttons.add(set);
        buttons.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
        dialog.getContentPane().add(listPane, BorderLayout.CENTER);
        dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
        dialog.pack();
        dialog.setLocationRelativeTo(locationComp);
        dialog.setVisible(true);
        // Runs only after the modal dialog is hidden; each call builds and frees its own dialog.
        dialog.dispose();
        return s_value;
    }
}
