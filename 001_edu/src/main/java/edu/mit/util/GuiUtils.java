package edu.mit.util;

import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Small Swing helpers: actions with their menu/toolbar properties, centred frames and panels.
 */
public class GuiUtils {

    /**
     * Gives the action its name, mnemonic (0 for none), icon (a class path resource, "" or a
     * missing resource for none) and tool tip.
     */
    public static Action makeAction(String name, int mnemonic, String iconResource, String tooltip,
                                    AbstractAction action) {
        action.putValue(Action.NAME, name);
        if (mnemonic != 0) {
            // Swing reads MNEMONIC_KEY as an Integer key code.
            action.putValue(Action.MNEMONIC_KEY, Integer.valueOf(mnemonic));
        }
        if (iconResource != null && iconResource.length() > 0) {
            // ClassLoader.getResource resolves from the class path root, so the path takes no
            // leading slash.
            URL url = GuiUtils.class.getClassLoader().getResource(iconResource);
            if (url != null) {
                action.putValue(Action.SMALL_ICON, new ImageIcon(url));
            }
        }
        // The tool tip is set even when null, which leaves the action with no tool tip.
        action.putValue(Action.SHORT_DESCRIPTION, tooltip);
        return action;
    }

    /** Places the frame in the middle of the screen and shows it if asked to. */
    public static void centerFrame(JFrame frame, boolean show) {
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        // The frame must be sized (for example packed) first, or it is placed by its corner as a
        // zero-size frame.
        Dimension size = frame.getSize();
        // Clamped at 0, so a frame larger than the screen keeps its top left, and title bar, on
        // screen.
        frame.setLocation(Math.max(0, (screen.width - size.width) / 2),
                          Math.max(0, (screen.height - size.height) / 2));
        if (show) {
            frame.setVisible(true);
        }
    }

    /** @return a panel that keeps the component at its preferred size in its middle */
    public static JPanel centeredPanel(JComponent component) {
        // GridBagLayout with default constraints centres a single child and keeps it at its
        // preferred size.
        JPanel panel = new JPanel(new GridBagLayout());
        panel.add(component);
        return panel;
    }
}
