package edu.mit.sketch.language.parser;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLParser {
  public static void main(String[] args) {
    try {
      DOMParser parser = new DOMParser();
      // Do not resolve external entities from the remote document
      parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
      parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      // The document to read is the first argument (a file or URL); without one, the original
      // shape server address.
      parser.parse(args.length > 0 ? args[0] : "http://shapes.example/research/language/examples/sketch/shapes/geom/arrows.xml");
      Document doc = parser.getDocument();

      NodeList nodes = doc.getElementsByTagName("ShapeCollection");
      System.out.println("There are " + nodes.getLength() + " elements.");

      // item(0) is null when no ShapeCollection exists; the resulting exception is caught below
      // and printed.
      Element SC = (Element)nodes.item(0);
      System.out.println("SCName = " + SC.getAttribute("name"));

      // Searches all descendants of the collection, not only its direct children.
      NodeList shapes = SC.getElementsByTagName("DrawnShape");
      System.out.println("There are " + shapes.getLength() + " elements.");
      for (int i=0; i<shapes.getLength(); i++){
        Node shape = shapes.item(i);
        // DOM defines getNodeValue as null for element nodes, so each line ends in null.
        System.out.println("Item " + i + ": " + shape.getNodeName() + ", " + shape.getNodeValue());
      }
    }
    catch (Exception ex){
      System.out.println(ex);
    }
  }
}
