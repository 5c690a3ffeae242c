package edu.mit.tools.study;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.mit.tools.study.trimodal.QuestionnaireClient;
import edu.mit.tools.study.trimodal.TDConditionFactory;
import edu.mit.util.ResourceFinder;

import java.io.InputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The study server and a print client over 127.0.0.1, with the shipped study properties. */
class StudyServerTest {
    static final String PROPS = "edu/mit/tools/study/study.properties";

    @TempDir
    Path dir;

    /**
     * The shipped properties are read from the classpath, so every test sees the same study setup.
     */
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
        // Waits at most 100 × 100 ms = 10 s for both clients to connect.
        for (int i = 0; i < 100 && server.getNumClients() < 2; i++) {
            Thread.sleep(100);
        }
        assertTrue(server.deviceConnected("Print"));
        assertTrue(server.deviceConnected("Questionnaire_S"));
        // Index 0 is the print client, as its description shows.
        StudyClientConnection c = server.getClient(0);
        assertEquals("Prints the tablet sketches out", c.getDescription());

        // The same temp dir serves as both file arguments of the task.
        GenericFile task = new GenericFile(dir.toString(), dir.toString());
        // an inactive client is left alone
        server.setActiveDevices(Collections.singleton("Web Browser"));
        // startExecuting still returns true when no active device is connected; the print client's
        // status is left untouched.
        assertTrue(server.startExecuting("42", task, task, "Drawing_pez", " "));
        assertEquals("Connected", c.getStatus());

        server.setActiveDevices(Collections.singleton("Print"));
        assertTrue(server.startExecuting("42", task, task, "Drawing_pez", " "));
        assertEquals("executing", c.getStatus());
        // ping followed by stop takes the executing client to "stopped".
        assertTrue(server.ping());
        assertTrue(server.stop());
        assertEquals("stopped", c.getStatus());
        // the task is done: a skip's stop sends the print client nothing (it would print again)
        assertTrue(server.ping());
        assertTrue(server.stop());
        // The second stop is not sent to the client, so its status stays at the last command it
        // got, the ping.
        assertEquals("ping", c.getStatus());
    }

    @Test
    void clientSpecsAndConditionOrders() throws Exception {
        // A spec is name, description, OS, comma separated. OS codes: Windows XP 0, Linux 1, Mac
        // OS X 2; a spec with two fields is invalid.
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

    /**
     * Keeps the tasks' order, which the condition-order asserts depend on.
     */
    static List<String> names(List<? extends Task> tasks) {
        List<String> n = new ArrayList<String>();
        for (Task t : tasks) {
            n.add(t.getName());
        }
        return n;
    }
}
