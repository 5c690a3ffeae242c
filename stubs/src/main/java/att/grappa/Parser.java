/*
 * Fills a new Graph on each parse() call from the DOT text after the first '{', then gives every
 * node a position, so getGraph() returns null until parse() has run.
 */
package att.grappa;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.Reader;
import java.io.InputStreamReader;
import java.io.StreamTokenizer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Grappa's DOT parser: reads node statements, edge chains (a -&gt; b, a -&gt; { b; c })
 * and their [attributes] into a Graph. Node positions come from "pos" attributes when the DOT text
 * was laid out by GraphViz; nodes without one are placed in layers by the longest path that
 * reaches them.
 */
public class Parser
{
    private final Reader in;
    private final PrintStream err;
    private Graph graph;

    public Parser(InputStream input, PrintStream err)
    {
        this.in = new InputStreamReader(input);
        this.err = err;
    }

    public Graph getGraph()
    {
        return graph;
    }

    /**
     * In Grappa, parse() comes from the generated parser, returns a parse symbol and declares
     * Exception; this stub returns nothing and throws only IOException.
     */
    public void parse() throws IOException
    {
        graph = new Graph();
        StreamTokenizer t = new StreamTokenizer(in);
        t.resetSyntax();
        t.wordChars('a', 'z');
        t.wordChars('A', 'Z');
        t.wordChars('0', '9');
        t.wordChars('_', '_');
        t.wordChars('.', '.');
        t.wordChars(128, 0xffff);
        t.whitespaceChars(0, ' ');
        t.quoteChar('"');
        t.slashSlashComments(true);
        t.slashStarComments(true);
        // skip the header up to the opening brace
        while (t.nextToken() != StreamTokenizer.TT_EOF && t.ttype != '{')
            ;
        List<String> previous = null;
        boolean edgePending = false;
        while (t.nextToken() != StreamTokenizer.TT_EOF && t.ttype != '}') {
            if (t.ttype == ';' || t.ttype == ',') {
                previous = null;
                edgePending = false;
                continue;
            }
            if (t.ttype == '-') {
                t.nextToken(); // '>' or '-'
                edgePending = true;
                continue;
            }
            List<String> current = new ArrayList<String>();
            if (t.ttype == '{') {
                String last = null;
                while (t.nextToken() != StreamTokenizer.TT_EOF && t.ttype != '}') {
                    if (t.ttype == '[') {
                        Map<String, String> a = new HashMap<String, String>();
                        readAttributes(t, a);
                        if (last != null)
                            graph.node(last).attributes.putAll(a);
                    } else if (t.ttype == StreamTokenizer.TT_WORD || t.ttype == '"') {
                        String w = t.sval;
                        if (t.nextToken() == '=') { // an attribute of the subgraph: skip it
                            t.nextToken();
                            last = null;
                            continue;
                        }
                        t.pushBack();
                        last = isKeyword(w) ? null : w;
                        if (last != null)
                            current.add(w);
                    }
                }
            } else if (t.ttype == StreamTokenizer.TT_WORD || t.ttype == '"') {
                current.add(t.sval);
            } else if (t.ttype == '[') {
                t.pushBack();
            }
            Map<String, String> attributes = new HashMap<String, String>();
            if (t.nextToken() == '[') {
                readAttributes(t, attributes);
            } else if (t.ttype == '=' && current.size() == 1) { // graph attribute a=b
                t.nextToken();
                previous = null;
                continue;
            } else {
                t.pushBack();
            }
            if (current.size() == 1 && isKeyword(current.get(0))) {
                previous = null;
                continue;
            }
            if (edgePending && previous != null) {
                for (String tail : previous)
                    for (String head : current)
                        graph.edge(tail, head).attributes.putAll(attributes);
            } else {
                for (String n : current)
                    graph.node(n).attributes.putAll(attributes);
            }
            edgePending = false;
            previous = current;
        }
        placeNodes();
    }

    private static boolean isKeyword(String w)
    {
        return w.equals("node") || w.equals("edge") || w.equals("graph") || w.equals("Graph");
    }

    private void readAttributes(StreamTokenizer t, Map<String, String> attributes) throws IOException
    {
        while (t.nextToken() != StreamTokenizer.TT_EOF && t.ttype != ']') {
            if (t.ttype == StreamTokenizer.TT_WORD || t.ttype == '"') {
                String key = t.sval;
                if (t.nextToken() == '=') {
                    t.nextToken();
                    attributes.put(key, t.sval == null ? String.valueOf((char)t.ttype) : t.sval);
                } else {
                    t.pushBack();
                }
            }
        }
    }

    /**
     * Grappa's parser lays out nothing itself; this stub puts nodes lacking "pos" in rows by
     * longest-path layer, 110 apart across and 80 down, then shifts all nodes so the smallest x is
     * 50 and the smallest y is 30.
     */
    private void placeNodes()
    {
        List<Graph.Node> nodes = graph.getNodes();
        Map<Graph.Node, Integer> layer = new HashMap<Graph.Node, Integer>();
        for (Graph.Node n : nodes) {
            String pos = n.attributes.get("pos");
            if (pos != null) {
                String[] xy = pos.split(",");
                try {
                    n.position = new java.awt.geom.Point2D.Double(Double.parseDouble(xy[0]), -Double.parseDouble(xy[1]));
                } catch (RuntimeException e) {
                    err.println("Bad position " + pos + " of " + n.name);
                }
            }
            layer.put(n, 0);
        }
        for (int round = 0; round < nodes.size(); round++)
            for (Graph.Edge e : graph.getEdges())
                if (layer.get(e.head) <= layer.get(e.tail) && layer.get(e.tail) < nodes.size())
                    layer.put(e.head, layer.get(e.tail) + 1);
        Map<Integer, Integer> used = new HashMap<Integer, Integer>();
        for (Graph.Node n : nodes) {
            if (n.position != null)
                continue;
            int l = layer.get(n);
            int i = used.containsKey(l) ? used.get(l) : 0;
            used.put(l, i + 1);
            n.position = new java.awt.geom.Point2D.Double(60 + 110 * i, 40 + 80 * l);
        }
        double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE;
        for (Graph.Node n : nodes) {
            minX = Math.min(minX, n.position.x);
            minY = Math.min(minY, n.position.y);
        }
        for (Graph.Node n : nodes)
            n.position.setLocation(n.position.x - minX + 50, n.position.y - minY + 30);
    }
}
