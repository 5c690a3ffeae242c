/*
 * The GC_DATA values inside a GC_LIST element are collected in arrival order. At the GC_LIST end
 * tag, the list is returned to the parent handler.
 */
package edu.mit.lcs.sls.galaxy.xml;

import java.util.LinkedList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Handles list returns for the various list operations.
 *
 */
public class ListHandler 
  extends DataHandler 
{
    LinkedList elts = new LinkedList();

    ListHandler() { }

    @Override
    public void handleValue(String key, Object value) {
	elts.add(value);
    }       

    /**
     * A new list at each GC_LIST start tag keeps values from an earlier list out of this one.
     */
    @Override
    public void startElement(String namespace, String name, String qName, Attributes attrs)
	throws SAXException
    {
	// Redirect data elements (for superclasses).
	if (name.equals("GC_LIST"))
	    elts = new LinkedList();
	else
	    super.startElement(namespace, name, qName, attrs);
    }

    @Override
    public void endElement(String namespace, String name, String qName) 
	throws SAXException
    {
	// Redirect data elements (for superclasses).
	if (name.equals("GC_LIST")) 
	    returnResult(elts);
	else
	    super.endElement(namespace, name, qName);
    }
}
