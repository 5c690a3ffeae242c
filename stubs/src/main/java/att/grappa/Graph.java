/*
 * Keeps nodes by name in insertion order and edges in a list. node creates a node the first time a
 * name is asked for, and edge does so for both of its ends. Messages go to the error writer, or
 * nowhere when none is set.
 */
package att.grappa;

import java.awt.geom.Point2D;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for AT&amp;T Grappa's graph: the nodes (with label, colour, shape and position) and
 * edges read from a DOT text by Parser.
 */
public class Graph
{
    /** A node: its DOT name, attributes and centre. */
    public static class Node
    {
        public final String name;
        public final Map<String, String> attributes = new LinkedHashMap<String, String>();
        public Point2D.Double position;

        Node(String name)
        {
            this.name = name;
        }

        public String getLabel()
        {
            String label = attributes.get("label");
            return label == null ? name : label;
        }
    }

    /** An edge between two nodes. */
    public static class Edge
    {
        public final Node tail;
        public final Node head;
        public final Map<String, String> attributes = new LinkedHashMap<String, String>();

        Edge(Node tail, Node head)
        {
            this.tail = tail;
            this.head = head;
        }
    }

    private final Map<String, Node> nodes = new LinkedHashMap<String, Node>();
    private final List<Edge> edges = new ArrayList<Edge>();
    private boolean editable;
    private PrintWriter errorWriter;

    public Node node(String name)
    {
        Node n = nodes.get(name);
        if (n == null) {
            n = new Node(name);
            nodes.put(name, n);
        }
        return n;
    }

    public Edge edge(String tail, String head)
    {
        Edge e = new Edge(node(tail), node(head));
        edges.add(e);
        return e;
    }

    public List<Node> getNodes()
    {
        return new ArrayList<Node>(nodes.values());
    }

    public List<Edge> getEdges()
    {
        return edges;
    }

    public void setEditable(boolean editable)
    {
        this.editable = editable;
    }

    public boolean isEditable()
    {
        return editable;
    }

    public void setErrorWriter(PrintWriter errorWriter)
    {
        this.errorWriter = errorWriter;
    }

    void error(String message)
    {
        if (errorWriter != null)
            errorWriter.println(message);
    }
}
