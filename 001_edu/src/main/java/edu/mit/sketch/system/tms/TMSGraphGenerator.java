/*
 * Writes a TruthMaintenanceSystem as a Graphviz dot digraph. Root nodes are placed in the sink
 * rank. Normal and conjunction nodes get labels, styles and antecedent edges. Support edges are
 * drawn last in red. The system is read fresh on every writeDotGraph call, so each output reflects
 * its state at that moment.
 */
package edu.mit.sketch.system.tms;

import edu.mit.sketch.util.DotGraph;
import edu.mit.sketch.util.GraphDebugger;

import java.io.PrintWriter;
import java.util.Collection;
import java.util.Iterator;

public class TMSGraphGenerator implements DotGraph {

    private TruthMaintenanceSystem m_tms;

    public TMSGraphGenerator(TruthMaintenanceSystem tms) {
        m_tms = tms;
    }


    public void writeDotGraph(PrintWriter out) {
        out.println("digraph G {");
        out.println("    nodesep=0.1;");
        // Antecedent edges are written as node -> antecedent, but dir=back puts the arrowhead at
        // the dependent node, so arrows point from antecedent to dependent.
        out.println("    edge [dir=back];");
        out.println("    node [style=filled];");

        writeRoots(m_tms.getRootInterpretationNodes(), out);
        writeDotNodes(m_tms.getNormalNodes(), out);
        writeDotNodes(m_tms.getConjunctionNodes(), out);
        // Support edges come last because the edge defaults set in writeSupportEdges apply only to
        // edges written after them; constraint=false keeps them from changing the layout.
        writeSupportEdges(m_tms.getAllNodes(), out);

        out.println("}");
    }

    private void writeRoots(Collection roots, PrintWriter out) {
        out.print("    { rank = sink; ");
        for(Iterator it = roots.iterator(); it.hasNext(); ) {
            TMSNode root = (TMSNode) it.next();
            out.print(nodeName(root) + "; ");
        }
        // An empty root collection still writes a valid empty rank group.
        out.println(" }");
    }

    private void writeDotNodes(Collection nodes, PrintWriter out) {
        for(Iterator it = nodes.iterator(); it.hasNext(); ) {
            TMSNode node = (TMSNode) it.next();

            out.println("    " + nodeName(node) + 
                        " [label=\"" + node.getDatum() + "\"" +
                        getShape(node) + "];");

            // One edge statement lists all of a node's antecedents in braces; a node with no
            // antecedents writes empty braces.
            out.print("    " + nodeName(node) +  " -> { ");
            for(Iterator antecedents = node.getAntecedents().iterator();
                antecedents.hasNext(); ) {
                TMSNode antecedent  = (TMSNode) antecedents.next();
                out.print(nodeName(antecedent) + "; ");
            }
            out.println(" }; ");
        }
    }

    private void writeSupportEdges(Collection nodes, PrintWriter out) {
        out.println("    edge [dir=forward,color=red,constraint=false];");
        for(Iterator it = nodes.iterator(); it.hasNext(); ) {
            TMSNode node = (TMSNode) it.next();
            if(node.isSupported()) {
		// A red edge runs from the supporting node to the node it supports; unsupported nodes get
		// no support edge.
		out.println(nodeName(node.getSupport()) +
			    " -> " + nodeName(node) + " [color=red];");
	    }
        }
    }

    private String nodeName(TMSNode node) {
        // Dot identifiers come from the node id, so an id of 7 gives Node7; the datum appears only
        // as the label, so two data with the same text still stay separate nodes.
        return "Node" + node.getId();
    }

    /** Conjunction nodes are drawn as triangles; other nodes are
        colored by their label. */
    private String getShape(TMSNode node) {
        String shape;
        // The out type is checked first, so a node with out type 3 is drawn as a triangle whatever
        // its label; otherwise, for example, label 2 gives red and any value that is not listed
        // gives cyan.
        if(node.hasOutType(3)) {
            shape = "shape=triangle";
        } else {
            switch(node.getLabel()) {
            case 1:
                shape = "color=green";
                break;
            case 2:
                shape = "color=red";
                break;
            case -1:
                shape = "color=orange";
                break;
            case 0:
                shape = "color=white";
                break;
            default:
                shape = "color=cyan";
            }
        }

        return shape;
    }

    public static void showGraph(TruthMaintenanceSystem tms, String name) {
        // Wraps tms in a new generator and hands it to GraphDebugger under the given name.
        GraphDebugger.showGraph( new TMSGraphGenerator(tms), name );
    }

}
