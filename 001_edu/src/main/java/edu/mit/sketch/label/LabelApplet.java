/*
 * Runs one labeling study inside a web page. init configures log4j from a bundled dist.lcf when
 * present and stops with a message unless the Java version starts with 1.4. It then looks up the
 * remote label manager over RMI, picks a task index from the labelTask parameter (random when
 * missing) and shows an email prompt. An address containing '@' builds the task's LabelUI through
 * LabelingSuite and shows its instruction page with a start button. Pressing that button swaps in
 * the UI and starts labeling. Each screen replaces the previous one through removeAll, a new
 * layout and validate.
 */
package edu.mit.sketch.label;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URL;
import java.rmi.Naming;
import java.util.Random;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.apache.log4j.PropertyConfigurator;

public class LabelApplet extends Applet
{
    /**
     * Null until a name with an '@' is submitted.
     */
    private LabelUI      m_ui;
    private RemoteLabelManager    m_manager;
    /**
     * 0 Best, 1 IsA, 2 CanBeA, 3 Context; LabelingSuite.getLabelUI chooses the UI from this value.
     */
    private int         m_taskId;
    private String      m_labelerName;
	private JTextField  m_nameInput;


    public void init()
    {
        // The config file is looked up next to this class; when it is not found, configuration is
        // skipped.
        URL logConfig = getClass().getResource("dist.lcf");
        if (logConfig != null) {
            PropertyConfigurator.configure(logConfig);
        }

        // Make sure we have java 1.4.x
        if (!System.getProperty("java.version").startsWith("1.4")) {
            String msg = "I'm sorry but you must have Java 1.4 installed to " +
                    "participate in this study.  It can be obtained from: " +
                    "http://java.sun.com/j2se/1.4.2/download.html";

            // Only the message is shown, and init returns before any server contact.
            setLayout(new BorderLayout());
            add("Center", new JTextArea(msg));
            this.validate();
            
            return;
        }

        // Connect to the server
        try {
            // The server is the labelserver.host setting, 127.0.0.1:1099 by default.
            String name = "//" + System.getProperty("labelserver.host", "127.0.0.1:1099") + "/LabelManagerServer";

            m_manager = (RemoteLabelManager) Naming.lookup(name);
        } catch(Exception err) {
            // Any lookup failure leaves m_manager null and ends init after the message.
            showMessage("Trouble conectecting to the server.  We're sorry but you " +
                    "will have to come back another time.");
            err.printStackTrace();
            return;
        }


        // The labeling task is taken from an applet parameter.
        String task = getParameter("labelTask");

        System.err.println("task is: " + task);

        // Randomly choose which one to do
        if (task == null) {
        	Random r = new Random();

            // nextInt(4) yields 0 to 3, so each of the four tasks can be chosen.
            m_taskId = r.nextInt(4);
        } else if (task.equals("Best")) {
            m_taskId = 0;
        } else if (task.equals("IsA")) {
            m_taskId = 1;
        } else if (task.equals("CanBeA")) {
            m_taskId = 2;
        } else if (task.equals("Context")) {
            m_taskId = 3;
        } else {
            // An unknown task name ends init with no prompt, leaving the applet empty.
            System.err.println("Bad task name in applet parameters.");
            return;
        }

        setLayout(new FlowLayout());
        askForLabelerName();
        this.validate();
        // Selection and focus are set after validate, so the field is already laid out when it
        // asks for focus.
        m_nameInput.selectAll();
        m_nameInput.requestFocus();

        m_nameInput.selectAll();
        this.setBackground(Color.white);
    }


    public void setLabelerName(String labelerName)
    {
        m_labelerName = labelerName;

        // The UI is created only now, since it needs the labeler name.
        m_ui = LabelingSuite.getLabelUI(m_manager, m_labelerName, m_taskId);
        showInstructions();
    }


    private void showInstructions()
    {
        JEditorPane editorPane = new JEditorPane();
        editorPane.setEditable(false);

        try {
            // The instruction file is resolved against the page's document base, e.g. Context.html
            // for the Context UI.
            URL helpURL = new URL(getDocumentBase(), m_ui.getInstructionFile());

            if (helpURL != null) {
                editorPane.setPage(helpURL);
            } else {
                System.err.println("Couldn't find file: " + helpURL);
            }
        } catch (IOException e) {
            // The instructions could not be loaded; the pane stays empty.
        }

        JScrollPane editorScrollPane = new JScrollPane(editorPane);
        editorScrollPane.setVerticalScrollBarPolicy(
                JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        JButton start = new JButton("Start the study");
        start.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                startTheStudy();
            }
        });

        // The name prompt is cleared before the instruction page and start button are added.
        removeAll();
        setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
        add(editorScrollPane);
        // An alignment of 0.5 centers the button along the vertical BoxLayout.
        start.setAlignmentX(0.5f);
        add(start);
        this.validate();
        start.requestFocus();
    }


	public void askForLabelerName()
	{
        JTextArea prompt =
                new JTextArea(
                        "Please enter a valid email address?\nIt must be valid so " +
                        "we know where to send your prize if you win.");
        prompt.setEditable(false);

        m_nameInput = new JTextField(30);
        m_nameInput.selectAll();
        // A single listener serves both Enter in the field and the Submit button.
        ActionListener listener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
				String name = m_nameInput.getText();

                // Only a simple check for an @ sign.
                if (name.indexOf("@") < 0) {
                    m_nameInput.setText("Please enter a valid email address");
                    m_nameInput.selectAll();
                } else {

                    setLabelerName(name);
                }
            }
        };
        m_nameInput.addActionListener(listener);
        JButton ok = new JButton("Submit");
        ok.addActionListener(listener);

        setLayout(new FlowLayout());
        add(prompt);

        JPanel box = new JPanel();
        box.setBackground(Color.white);
        box.add(m_nameInput);
        box.add(ok);

        add(box);
    }

    private void startTheStudy()
    {
        removeAll();
        setLayout(new BorderLayout());
        // Labeling is started before the UI is added and laid out.
        m_ui.startLabeling();
        add("Center", m_ui);
        validate();
    }


    private void showMessage(String msg)
    {
        // Replaces whatever screen was showing with a single centered label.
        removeAll();
        setLayout(new BorderLayout());
        add("Center", new JLabel(msg));
        validate();
    }
}
