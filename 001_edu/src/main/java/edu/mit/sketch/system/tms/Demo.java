/*
 * Drives a TruthMaintenanceSystem through scripted steps and shows its graph as tabs in a window.
 * The constructor builds the system with a DefaultContradictionHandler, builds the graph generator
 * that reads it, and creates a fixed set of named sketch items of the "NODE" type. demo1 and demo2
 * each add interpretations, groups, selections and deselections. After chosen steps they call
 * addGraph, which renders the current state of the system into a new tab. main runs demo2. If a
 * TMSContradiction escapes, main adds one more tab before failing.
 */
package edu.mit.sketch.system.tms;

import att.grappa.GrappaPanel;

import edu.mit.sketch.system.BBItemType;
import edu.mit.sketch.system.BBSketchItem;
import edu.mit.sketch.system.Template;
import edu.mit.sketch.util.DotVisualizer;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;

import org.apache.log4j.BasicConfigurator;

/** This class is a very quick and dirty graphical interface for showing the
    Graphs that the truth maintenance system creates.
 */
public class Demo {

    /**
     * Holds one tab per addGraph call, in the order the steps ran.
     */
    private JTabbedPane m_tabs;
    private DotVisualizer m_viz;

    /**
     * Shared by every demo method; tmsGraph reads this tms each time addGraph renders it.
     */
    TruthMaintenanceSystem tms;
    TMSGraphGenerator tmsGraph;

    BBSketchItem stroke1;
    BBSketchItem stroke2;
    BBSketchItem stroke3;
    BBSketchItem stroke4;
    BBSketchItem stroke5;

    BBSketchItem line1;
    BBSketchItem line2;
    BBSketchItem line3;
    BBSketchItem line4;

    BBSketchItem triangle1;

    BBSketchItem circle1;
    BBSketchItem circle2;

    BBSketchItem arc1;
    BBSketchItem arc2;

    static { BBItemType.newType("NODE"); }

    
    public Demo() {
        super();

        BasicConfigurator.configure();

        tms = new TruthMaintenanceSystem();
        // The handler is pushed before any interpretation is added, so contradictions met during
        // either demo are handed to it.
        tms.pushContradictionHandler(new DefaultContradictionHandler());
        tmsGraph = new TMSGraphGenerator(tms);
        m_viz = new DotVisualizer();

        stroke1 = makeSketchItem("stroke1");
        stroke2 = makeSketchItem("stroke2");
        stroke3 = makeSketchItem("stroke3");
        stroke4 = makeSketchItem("stroke4");
        stroke5 = makeSketchItem("stroke5");

        line1 = makeSketchItem("line1");
        line2 = makeSketchItem("line2");
        line3 = makeSketchItem("line3");
        line4 = makeSketchItem("line3");

        triangle1 = makeSketchItem("triangle1");

        circle1 = makeSketchItem("circle1");
        circle2 = makeSketchItem("circle2");

        arc1 = makeSketchItem("arc1");
        arc2 = makeSketchItem("arc2");

        m_tabs = new JTabbedPane();
        final JFrame frame = new JFrame("TMS Demo Graphs");

        frame.addWindowListener(new WindowAdapter(){
                public void windowClosing(WindowEvent e){
                    System.exit(0);}});

        frame.getContentPane().add(m_tabs);

        frame.setSize(640, 480);
        frame.setVisible(true);
    }

    public void addGraph(String name) {
        // Each call builds a new panel from the generator as the TMS stands at that moment and
        // appends it as a tab named name.
        GrappaPanel panel = m_viz.visualize(tmsGraph);
        panel.setScaleToFit(true);
        m_tabs.addTab(name, panel);
    }

    private BBSketchItem makeSketchItem(String name) {
        // Relies on the "NODE" type registered in the static initializer, which runs when the
        // class loads and so before any constructor.
        Template temp = new Template(BBItemType.getType("NODE"));
        BBSketchItem item = new BBSketchItem(temp);
        item.setName(name);

        return item;
    }

    public void demo1() throws TMSContradiction {
        BBSketchItem iceCreamCone = makeSketchItem("ice-cream-cone");
        // All five strokes are registered as root interpretations before anything is built on
        // them.
        tms.addRootInterpretation(stroke1);
        tms.addRootInterpretation(stroke2);
        tms.addRootInterpretation(stroke3);
        tms.addRootInterpretation(stroke4);
        tms.addRootInterpretation(stroke5);

        // line1 and arc1 both list stroke1 as their only candidate, so they compete for the same
        // stroke; line2 and arc2 do the same with stroke2.
        List lineCandidates = Arrays.asList(new Object[] { stroke1 });
        List arcCandidates = Arrays.asList(new Object[] { stroke1 });
                                       
        tms.addInterpretation(line1, lineCandidates);
        tms.addInterpretation(arc1, arcCandidates);
        addGraph("line1");

        tms.addInterpretation(line2, Arrays.asList(new Object[] { stroke2 }));
        tms.addInterpretation(arc2,  Arrays.asList(new Object[] { stroke2 }));

        tms.addInterpretation(line3, Arrays.asList(new Object[] { stroke3 }));
        addGraph("line3");

        tms.addInterpretation(triangle1, Arrays.asList(new Object[] { line1, line2, line3 }));
        addGraph("triangle");

        tms.addInterpretation(circle1, Arrays.asList(new Object[] { stroke4 }));
        tms.addInterpretation(circle2, Arrays.asList(new Object[] { stroke5 }));
        addGraph("circles");

        // The cone depends on the triangle and both circles, which makes a three-level chain down
        // to the strokes.
        tms.addInterpretation(iceCreamCone, Arrays.asList(new Object[] { triangle1, circle1, circle2 }));
        addGraph("cone");

        // The strokes are selected one at a time, and stroke1 is then deselected, with a tab after
        // each step to show how every change spreads through the graph.
        tms.selectInterpretation(stroke1);
        addGraph("select 1");

        tms.selectInterpretation(stroke2);
        addGraph("select 2");

        tms.selectInterpretation(stroke3);
        addGraph("select 3");

        tms.deselectInterpretation(stroke1);
        addGraph("deselect 1");
    }

    public void demo2() throws TMSContradiction {
        // In demo2 the strokes are added through addInterpretation with null candidates instead of
        // through addRootInterpretation.
        tms.addInterpretation(stroke1, null);
        tms.addInterpretation(stroke2, null);

        tms.addInterpretation(line1, Arrays.asList(new Object[] { stroke1 }));

        // line2 and line3 are added as one group built on stroke2 alone.
        tms.addGroup(Arrays.asList(new Object[] { line2, line3 }), 
                     Arrays.asList(new Object[] { stroke2 }));
        addGraph("group");

        tms.addInterpretation(triangle1, Arrays.asList(new Object[] { line1, line2, line3 }));
        addGraph("added triangle");

        tms.selectInterpretation(line1);
        tms.selectInterpretation(line2);
        tms.selectInterpretation(line3);
        addGraph("select lines");

        // The lines are deselected after being selected, so the next step selects the triangle
        // while none of its lines is selected.
        tms.deselectInterpretation(line1);
        tms.deselectInterpretation(line2);
        tms.deselectInterpretation(line3);
        addGraph("deselect lines");

        tms.selectInterpretation(triangle1);
        addGraph("select triangle");

        tms.selectInterpretation(stroke1);
        addGraph("select stroke2");
    
    }

    public static void main(String[] args) {
        System.setProperty("java.util.prefs.syncInterval", "2000000");
        
        Demo d1 = new Demo();

        try {
            // Only demo2 runs; demo1 is never called.
            d1.demo2();
        } catch(TMSContradiction exc) {
            // Adds a last tab that shows the graph at the point of failure, then ends main with an
            // Error.
            d1.addGraph("Contradiction");
            System.err.println("Contradiction: " + exc);
            throw new Error("TMS Contradiction: " + exc);
        }
    }
}
