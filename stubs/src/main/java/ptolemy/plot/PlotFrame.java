package ptolemy.plot;

import java.awt.BorderLayout;

import javax.swing.JFrame;

/**
 * Stand-in for Ptolemy's PlotFrame (the plot library is not served): a window holding one plot.
 */
public class PlotFrame extends JFrame {

    private static final long serialVersionUID = 1L;

    public PlotFrame(String title, PlotBox plotArg) {
        super(title);
        // No menu bar, unlike Ptolemy's PlotFrame.
        getContentPane().add(plotArg, BorderLayout.CENTER);
        pack();
    }
}
