package edu.mit.tools.study;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import edu.mit.tools.study.trimodal.QuestionnaireClient;
import edu.mit.tools.study.trimodal.TDConditionFactory;
import edu.mit.util.ResourceFinder;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * The study server and a print client over 127.0.0.1, with the shipped study properties, and the
 * manager on them. In name order: the first StudyServerUI built owns the shared devices panel, so
 * the manager's case comes after the server's.
 */
@TestMethodOrder(MethodOrderer.MethodName.class)
class StudyServerTest {
    static final String PROPS = "edu/mit/tools/study/study.properties";

    @TempDir
    Path dir;

    static Properties props() throws Exception {
        Properties p = new Properties();
        try (InputStream in = ResourceFinder.getResourceURL(PROPS).openStream()) {
            p.load(in);
        }
        return p;
    }

    @Test
    void serverRunsACommandRoundOnAConnectedClient() throws Exception {
        StudyServer server = new StudyServer(props());
        new StudyServerUI(server, null).getPanel(); // ticks "allow new clients", as the manager does
        new PrintClient(PROPS);
        // the speaker's specs name its role, which is set after the client has connected
        new QuestionnaireClient(PROPS, QuestionnaireClient.PRE);
        for (int i = 0; i < 100 && server.getNumClients() < 2; i++) {
            Thread.sleep(100);
        }
        assertTrue(server.deviceConnected("Print"));
        assertTrue(server.deviceConnected("Questionnaire_S"));
        StudyClientConnection c = server.getClient(0);
        assertEquals("Prints the tablet sketches out", c.getDescription());

        GenericFile task = new GenericFile(dir.toString(), dir.toString());
        // an inactive client is left alone
        server.setActiveDevices(Collections.singleton("Web Browser"));
        assertTrue(server.startExecuting("42", task, task, "Drawing_pez", " "));
        assertEquals("Connected", c.getStatus());

        server.setActiveDevices(Collections.singleton("Print"));
        assertTrue(server.startExecuting("42", task, task, "Drawing_pez", " "));
        assertEquals("executing", c.getStatus());
        assertTrue(server.ping());
        assertTrue(server.stop());
        assertEquals("stopped", c.getStatus());
        // the task is done: a skip's stop sends the print client nothing (it would print again)
        assertTrue(server.ping());
        assertTrue(server.stop());
        assertEquals("ping", c.getStatus());
    }

    @Test
    void clientSpecsAndConditionOrders() throws Exception {
        ClientSpecs linux = new ClientSpecs("Print,Prints,Linux");
        assertTrue(linux.isValid());
        assertEquals(1, linux.getOS());
        assertEquals(0, new ClientSpecs("Audio0,Audio,Windows XP").getOS());
        assertEquals(2, new ClientSpecs("Audio0,Audio,Mac OS X").getOS());
        assertFalse(new ClientSpecs("Audio0,no os").isValid());

        // study 4: condition order line 4 % 3 = 1, diagram order line 4 % 4 = 0, even: no drawing
        assertEquals(List.of("NoDiagram_Object", "Diagram_pinball", "Diagram_latchbox", "Drawing_pez",
                "NoDiagram_piston", "NoDiagram_Cartoon"), names(TDConditionFactory.getConditionList(props(), 4)));
        // study 1 (odd) draws the object, and a drawing condition needs the Mimio too
        List<? extends Task> odd = TDConditionFactory.getConditionList(props(), 1);
        assertEquals("Drawing_Object", odd.get(0).getName());
        assertTrue(odd.get(0).getRequiredDevices().contains("Mimio"));
        assertFalse(odd.get(1).getRequiredDevices().contains("Mimio"));
    }

    @Test
    @Timeout(60)
    void stopPressedAsTheTimeRunsOutEndsTheTaskOnce() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb)");
        Properties p = props();
        for (String port : new String[] {"serverPort", "responsePort", "queryPort"})
            p.setProperty(port, "0"); // any free port: the server case holds the shipped ones
        p.setProperty("rootLinuxFilePath", dir.toString());
        p.setProperty("localRootLinuxFilePath", dir.toString());
        Path file = Path.of(StudyServerTest.class.getResource("/").toURI()).resolve("time-limit-study.properties");
        try (OutputStream out = Files.newOutputStream(file)) {
            p.store(out, null);
        }
        try {
            StudyManager[] m = new StudyManager[1];
            SwingUtilities.invokeAndWait(() -> {
                m[0] = new StudyManager("time-limit-study.properties");
                m[0].controlUIChanged(new ControlUIEvent(m[0], ControlUIEvent.NEW_STUDY));
            });
            // the timer thread has begun the limit's last second when the operator presses Stop
            Thread lastTick = new Thread(m[0].new ConditionTimerTask(0));
            SwingUtilities.invokeAndWait(() -> m[0].conditionUIChanged(new ConditionUIEvent(m[0], ConditionUIEvent.STOP)));
            lastTick.start();
            for (int i = 0; i < 30 && lastTick.isAlive(); i++) {
                Thread.sleep(100);
                for (Window w : Window.getWindows())
                    if (w instanceof JDialog && w.isShowing())
                        w.dispose(); // the expiry message, OK'd
            }
            lastTick.join();
            SwingUtilities.invokeAndWait(() -> { });
            File study = dir.toFile().listFiles()[0];
            String notes = Files.readString(new File(study, "studyNotes.txt").toPath());
            assertEquals(1, notes.split("end time of recording", -1).length - 1, notes);
        } finally {
            Files.delete(file);
            for (Window w : Window.getWindows())
                w.dispose();
        }
    }

    static List<String> names(List<? extends Task> tasks) {
        List<String> n = new ArrayList<String>();
        for (Task t : tasks) {
            n.add(t.getName());
        }
        return n;
    }
}
