/*
 * Lets a user pause, resume or single-step a running scheduler, and lists the triggered items and
 * the processes it has run. A thread calling isReady blocks while the status is STOPPED, and the
 * toolbar buttons change the status under this object's lock and wake that thread. After a step
 * the status drops back to STOPPED, so exactly one further isReady call passes.
 */
package edu.mit.sketch.system.browser;

import edu.mit.sketch.system.SchedulerItem;
import edu.mit.util.ResourceFinder;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

public class SchedulerGui extends JPanel {
    protected static final int STOPPED = 0;
    protected static final int RUNNING = 1;
    protected static final int STEPPING = 2;

    private JToggleButton m_run;
    private JToggleButton m_pause;
    private JButton       m_step;

    /**
     * The status starts as RUNNING to match the Run button selected in makeToolbar, so isReady
     * passes at once until Pause is pressed.
     */
    private int m_status = RUNNING;

    private DefaultListModel m_triggerModel = new DefaultListModel();
    private DefaultListModel m_ranModel = new DefaultListModel();

    public SchedulerGui() {
        MultiList multiList = new MultiList();

        multiList.addModel("Triggered KSs", m_triggerModel);
        multiList.addModel("Processes", m_ranModel);
        multiList.makePanel(MultiList.HORIZONTAL_SPLIT);

        JToolBar toolbar = makeToolbar();

        setLayout(new BorderLayout());
        add(toolbar, "North");
        add(multiList, "Center");
    }

    public void isReady() {
        if (m_status == STOPPED) {
            // The panel is made visible before blocking so that the user can reach the buttons.
            setVisible(true);
        }

        // stall the thread until we should resume
        synchronized (this) {
            while (m_status == STOPPED) {
                try {
                    // The wait is bounded, so the status is rechecked every half second even
                    // without notifyAll. An interrupt is ignored and the loop continues.
                    wait(500);
                }
                catch (InterruptedException e) {}
            }
        }

        // re-stop if we were previously stepping
        if (m_status == STEPPING) {
            // Example: while paused, the user clicks Step. step sets STEPPING and wakes this
            // thread, which leaves the loop, sets STOPPED here and returns, so the next call waits
            // again.
            m_status = STOPPED;
        }
    }

    public synchronized void pause() {
        m_status = STOPPED;
    }

    public synchronized void step() {
        // allow the reasoner to pick one thing out and do it
        m_status = STEPPING;
        notifyAll();
    }

    public synchronized void run() {
        // allow the reasoner to go on free-spin
        m_status = RUNNING;
        notifyAll();
    }

    public void reset() {
        m_triggerModel.clear();
        m_ranModel.clear();
    }

    public void addTrigger(SchedulerItem ks) {
        m_triggerModel.addElement(ks);
    }

    public void addRunProcess(SchedulerItem ks) {
        m_ranModel.addElement(ks);
    }

    private Icon getIcon(String name, String iconResource) {
        return ResourceFinder.getIcon(name, iconResource);
    }

    private JToolBar makeToolbar() {
        JToolBar toolbar = new JToolBar();

        m_step = new JButton(getIcon("Step", "toolbarButtonGraphics/media/StepForward24.gif"));
        m_run = new JToggleButton(getIcon("Run", "toolbarButtonGraphics/media/Play24.gif"));
        m_pause = new JToggleButton(getIcon("Pause", "toolbarButtonGraphics/media/Pause24.gif"));

        ButtonGroup group = new ButtonGroup();
        // Pause and Run are grouped so that only one stays pressed. Step is a plain button outside
        // the group.
        group.add(m_pause);
        group.add(m_run);

        m_step.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                SchedulerGui.this.step();
            }
        });
        m_run.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                SchedulerGui.this.run();
            }
        });
        m_pause.addActionListener(new ActionListener() {
           public void actionPerformed(ActionEvent e) {
               SchedulerGui.this.pause();
           }
        });

        // This matches the initial RUNNING status. setSelected fires no action event, so run is
        // not called here.
        m_run.setSelected(true);

        toolbar.add(m_pause);
        toolbar.add(m_run);
        toolbar.add(m_step);
        return toolbar;
    }

}
