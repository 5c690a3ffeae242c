/*
 * Writes a Graph to a file as CDXML: a fixed header, one node element per vertex, one bond element
 * per edge, then the closing tags. Labelled vertices that have recognitions carry their current
 * recognition as text, benzene centres give a blank line, and every other vertex becomes a bare
 * node. Coordinates are scaled by cdxmlBondLength/bondLength, and curId numbers the text elements
 * across all calls.
 */
package edu.mit.sketch.chem.graph;

import edu.mit.sketch.geom.Point;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

public class CDXML{

    /**
     * Next text-element id; it is never reset, so a second convert continues numbering where the
     * first stopped.
     */
    public static int curId = 1000;
    /**
     * Scale is cdxmlBondLength/bondLength; at 30/30 a point (100, 60) is written as "100.0 60.0",
     * and with cdxmlBondLength 15 as "50.0 30.0".
     */
    public static double bondLength = 30.0;
    public static double cdxmlBondLength = 30.0;
    
    public static void convert(Graph g, String filename) throws IOException{
	File file = new File(filename);
	FileOutputStream out = new FileOutputStream(file);
	PrintStream p = new PrintStream(out);

	p.println("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
	p.println("<!DOCTYPE CDXML SYSTEM \"http://www.camsoft.com/xml/cdxml.dtd\" >");
	p.println("<CDXML><page><fragment>");
	
	for (int i=0; i<g.vertices.size(); i++){
	    GraphVertex v = g.vertices.get(i);
	    String line = "";
	    // Benzene centres are matched by the text of their label.
	    if (v.source!=null && !"benzene".equals(v.source.label) && v.source.component.recognitions!=null && v.source.component.recognitions.size() > 0)
		line = CDXML.vertexToCDXML(v.id, v.position, v.source.component.recognitions.get(v.source.component.recog));
	    else if (v.source!=null && "benzene".equals(v.source.label)){
		// benzene ring centres are written as an empty line
	    }
	    else
		line = CDXML.vertexToCDXML(v.id, v.position);
	    p.print( line + "\n");
	}
	for (int i=0; i<g.edges.size(); i++){
	    GraphEdge e = g.edges.get(i);
	    // figure out single, double or triple bond
	    int order = 1;
	    String type = "Solid";
	    // A bond drawn with two strokes gives Order 2, and three strokes give Order 3.
	    if (e.source.label.startsWith("bond"))
		order = e.source.component.strokes.size();
	    // Graph.createBenzene sets label 1 on alternating ring edges, so those single-stroke edges
	    // are written as double bonds.
	    if (order == 1 && e.label == 1) // grey double benzene bond
		order = 2;

	    // conversion of label
	    if (e.source.label.startsWith("hash"))
		type = e.source.type;
	    else if (e.source.label.startsWith("wedge"))
		type = e.source.type;

	    String line = CDXML.edgeToCDXML(e.v1.id, e.v2.id, type, order);
	    p.print( line + "\n");
	}
	p.println("</fragment></page></CDXML>");
	p.close();
    }

    public static String edgeToCDXML(int id1, int id2, String type, int order){
	/*<b B="26" E="30" Order="2" Display="Plain"/>*/
	String s = "<b B=\"" + id1 + "\" E=\"" + id2 + "\" Order=\"" + order + "\" Display=\"" + type + "\"/>";
	return s;
    }

    public static String vertexToCDXML(int id, Point p, String recog){
	/*<n id="17" p="131 255">
	  <t id="330">
	  <s font="3" size="10" face="96">OH</s>
	  </t>
	  </n>*/
	double scale = cdxmlBondLength / bondLength;
	String s = "<n id=\"" + id + "\" p=\"" + p.x*scale + " " + p.y*scale + "\"><t id=\"" + (curId++) + "\"><s font=\"3\" size=\"10\" face=\"96\">" + recog + "</s></t></n>";
	return s;
    }

    public static String vertexToCDXML(int id, Point p){
	double scale = cdxmlBondLength / bondLength;
	String s = "<n id=\"" + id + "\" p=\"" + p.x*scale + " " + p.y*scale + "\"/>";
	return s;
    }
    
    
}
