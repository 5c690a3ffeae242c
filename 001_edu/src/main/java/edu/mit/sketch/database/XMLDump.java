/*
 * Reads sketches and labels from the sketch database and writes them as indented XML through a SAX
 * DataWriter. writeSketchesXML walks every sketch ordered by study and id, opening one file per
 * study, and each sketch is written by makeSketch, which hands every stroke to makeStroke. The two
 * label writers run a label query, write each stroke's points once, and then write one SHAPE per
 * label that refers to the stroke through makePart. Point ids come from m_pointIndex, a counter
 * kept on the instance and never reset, so ids keep rising across all files one instance writes.
 * main runs the three dumps in order on one instance and then exits.
 */
package edu.mit.sketch.database;

import cern.colt.list.LongArrayList;

import com.megginson.sax.DataWriter;

import edu.mit.sketch.geom.Point;
import edu.mit.sketch.system.Logging;
import edu.mit.sketch.system.data.Database;
import edu.mit.sketch.system.data.DbSketch;
import edu.mit.sketch.system.data.SketchDbException;
import edu.mit.sketch.toolkit.StrokeData;

import java.io.FileWriter;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import org.apache.log4j.Logger;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/** Class for XML dumps of the sketches and labels in the database.
 *  
 */
public class XMLDump
{
	private static final Logger LOG = Logging.DATA;
	/**
	 * Row cap for the three dump loops; it equals Integer.MAX_VALUE, so in practice every row is
	 * read.
	 */
	private static final int LIMIT = 2147483647;
	private Database m_db;
	/**
	 * Next id handed to a Point element; makeStroke increments it once per point.
	 */
	private long m_pointIndex;
	/**
	 * Reused by makeLabel, which overwrites indexes 0 to 3 as condition, type, study, sketch; the
	 * order of the additions below must match those indexes.
	 */
	private AttributesImpl m_labelAttr;
	/**
	 * Reused by makeLabeler with the same first four indexes plus labeler at index 4.
	 */
	private AttributesImpl m_labelerAttr;

  public XMLDump()
  {
  	m_pointIndex = 0;
  	try {
  		m_db = new Database();
  		m_db.setAllowTransactions(true);
  		
  		// Values start empty and are filled per label by setValue.
  		m_labelAttr = makeAttr("condition", "");
  		addAttr(m_labelAttr, "type", "");
  		addAttr(m_labelAttr, "study", "");
  		addAttr(m_labelAttr, "sketch", "");
  	
  		m_labelerAttr = makeAttr("condition", "");
  		addAttr(m_labelerAttr, "type", "");
  		addAttr(m_labelerAttr, "study", "");
  		addAttr(m_labelerAttr, "sketch", "");
  		addAttr(m_labelerAttr, "labeler", "");
  	} catch (SketchDbException e) {
    	System.out.println("Trouble with DB");
    	e.printStackTrace();
    	// Walks the cause chain; an SQLException links its further errors through getNextException
    	// rather than getCause, so both kinds of link are followed.
    	Throwable cause = e.getCause();
    	while (cause != null) {
    		cause.printStackTrace();
    		if (cause instanceof SQLException) {
    			cause = ((SQLException)cause).getNextException();
    		} else {
    			cause = cause.getCause();
    		}
    	}
  	}
  }
 
  /** Make an AttributesImpl with a single attribute.
   */
  private static AttributesImpl makeAttr(String type, String value)
  {
    AttributesImpl att = new AttributesImpl();
    // Only the local name is set; the namespace URI, qualified name and type stay empty.
    att.addAttribute("", type, "", "", value);
    return att;
  }
  
  /** Add an attribute to an existing AttributesImpl
   */
  private static AttributesImpl addAttr(AttributesImpl attr, String type, String value)
  {    
    attr.addAttribute("", type, "", "", value);
    return attr;
  }
  
  private void makeSketch(DataWriter doc, DbSketch sketch) throws SketchDbException, SAXException
  {
  	// Writes a SKETCH element carrying the sketch id, then sketcher and study child elements, then
  	// the sketch's strokes in list order.
  	doc.startElement("", "SKETCH", "", makeAttr("id",String.valueOf(sketch.getId())));
  	doc.dataElement("sketcher",String.valueOf(sketch.getAuthor()));
  	doc.dataElement("study",m_db.findStudy(sketch.getStudy()));
  	ArrayList<StrokeData> strokes = sketch.getStrokes();
  	Iterator<StrokeData> it = strokes.iterator();
  	while (it.hasNext()) {
  		StrokeData stroke = it.next();
  		// Each stroke is written with the id the sketch reports for it.
  		makeStroke(doc, stroke, String.valueOf(sketch.getStrokeId(stroke)));
  	}
  	doc.endElement("SKETCH");
  }

  private void makeStroke(DataWriter doc, StrokeData stroke, String id) throws SAXException
  {
		// Collects the id given to each point so the SHAPE below can list them; the vertex count
		// is only the starting capacity.
		LongArrayList indexes = new LongArrayList(stroke.getNumVertices());
		// One attribute object serves every Point; indexes 0 to 3 (id, X, Y, TIME) are overwritten
		// before each element is written.
		AttributesImpl shapeAtts = makeAttr("id", "");
		addAttr(shapeAtts, "X", "");
		addAttr(shapeAtts, "Y", "");
		addAttr(shapeAtts, "TIME", "");
	
		Point[] points = stroke.getOrigPoints();
	
		for (int i = 0; i < points.length; i++) {
			// On a fresh instance, a first stroke of 3 points gets ids 0, 1 and 2, and the next
			// stroke starts at 3.
			long index = m_pointIndex++;
			indexes.add(index);
			shapeAtts.setValue(0, Long.toString(index));
			shapeAtts.setValue(1, String.valueOf(points[i].getX()));
			shapeAtts.setValue(2, String.valueOf(points[i].getY()));
			shapeAtts.setValue(3, String.valueOf(points[i].getTimeStamp()));
			doc.emptyElement("","Point","",shapeAtts);
		}
			
		AttributesImpl strokeAtts = makeAttr("type", "Stroke");
		addAttr(strokeAtts, "id", id);
		AttributesImpl pointAtts = makeAttr("type", "POINT");
	
		indexes.trimToSize();
	
		// The Point elements come first; this SHAPE then lists one PART of type POINT per id, in
		// point order.
		doc.startElement("", "SHAPE", "", strokeAtts);

		for (int i = 0; i < indexes.size(); i++) {
			doc.startElement("", "PART", "", pointAtts);
			doc.characters(Long.toString(indexes.get(i)));
			doc.endElement("PART");
		}
	
		doc.endElement("SHAPE");
  }

  /** Create an XML file containing all the sketches in the database.
   * 
   * @param filename Filename prefix to use for generating multiple files
   */
  public void writeSketchesXML(String filename) throws SQLException
  {
  
  	try {
    	// Sorting by study keeps each study's sketches contiguous, which the study-change check
    	// below relies on to write one file per study.
    	ResultSet results = m_db.getAllSketches("study, id");
    	String oldStudy = null;
    	FileWriter writer = null;
    	DataWriter doc = null;
    	int count = 0;
    	LOG.error("Debugging on, only dumping " + LIMIT + " sketches");
    	// results.next() runs before the count test, so the cursor moves even on the row where the
    	// cap is reached.
    	while (results.next() && count++ < LIMIT) {

    			String study = results.getString("study");
    			// On the first row oldStudy is null, so the test is true and the first file is
    			// opened.
    			if (!study.equals(oldStudy)) {
    				if (writer != null) {
      			doc.endElement("SKETCHES");
      			doc.endDocument();
      			writer.flush();
      			writer.close();
    				}
    				LOG.debug("Next Study " + study);
  		    // With prefix "strokes" and study "a", the file is strokes-a.xml; FileWriter replaces
  		    // any existing file of that name.
  		    writer = new FileWriter(filename + "-" + study + ".xml");
  		    doc = new DataWriter(writer);
  		    doc.setIndentStep(2);
  		    doc.startDocument();
  		    doc.startElement("SKETCHES");
      		oldStudy = study;
    			}
    			int sketchId = results.getInt("id");
    			DbSketch sketch = m_db.getSketch(sketchId);
    			makeSketch(doc, sketch);
    	}
    	// writer stays null only if the query returned no rows, in which case no file is created.
    	if (writer != null) {
    		doc.endElement("SKETCHES");
    		doc.endDocument();
    		writer.close();
    	}
  	} catch (SketchDbException e) {
  		LOG.error("Problem getting data", e);
  	} catch (SAXException e) {
  		LOG.error("Problem writing data", e);
  	} catch (IOException e) {
  		LOG.error("Problem writing data", e);
  	}
  	return;
  }
  
  public void makePart(DataWriter doc, String type, String id) throws SAXException
  {
		// Writes a PART element with a type attribute and the id as its text.
		doc.dataElement("", "PART", "", makeAttr("type", type), id);
  }
  
  
  /** Create an XML file containing all the final labels in the database.
   * 
   * @param filename File to use in generating the XML output
   */
  public void writeFinalLabelsXML(String filename) throws SQLException
  {
  	// Stroke ids already written to this file, kept in their string form.
  	HashSet<String> strokes = new HashSet<String>();
  	
  	try {
  		FileWriter writer = new FileWriter(filename);
  		DataWriter doc = new DataWriter(writer);
  		doc.setIndentStep(2);
    	// Each row supplies stroke_id, study, sketch, condition and class for one final label.
    	String labelQuery = "select * from final_label_info";
    	ResultSet results = m_db.runQuery(labelQuery);
    	int count = 0;
    	LOG.error("Debugging on, only dumping " + LIMIT + " labels");
    	while (results.next() && count++ < LIMIT) {

      		int strokeId = results.getInt("stroke_id");
      		String strokeStr = results.getString("stroke_id");
      		// A stroke's points are written only before its first label; later labels for it only
      		// refer to its id.
      		if (!strokes.contains(strokeStr)) {
      			StrokeData stroke = m_db.getStroke(strokeId);
      			makeStroke(doc, stroke, strokeStr);
      			strokes.add(strokeStr);
      		}
      		makeLabel(doc, strokeStr, results.getString("study"), results.getInt("sketch"),
      				results.getString("condition"), results.getString("class"));
    	}
    	writer.close();
  	} catch (SAXException e) {
  		LOG.error("Problem writing data", e);
  	} catch (IOException e) {
  		LOG.error("Problem writing data", e);
  	}
  	return;
  }

  private void makeLabel(DataWriter doc, String strokeId, String study, int sketchId, String condition, String label) throws SAXException
  {
  	// Indexes follow the order the attributes were added in the constructor.
  	m_labelAttr.setValue(0, condition);
  	m_labelAttr.setValue(1, label);
  	m_labelAttr.setValue(2, study);
  	m_labelAttr.setValue(3, String.valueOf(sketchId));
  	
  	doc.startElement("", "SHAPE", "", m_labelAttr);
  	makePart(doc, "stroke", strokeId);  
  	doc.endElement("SHAPE");
  }

  private void makeLabeler(DataWriter doc, String strokeId, String study, int sketchId, String condition, String label, String labeler) throws SAXException
  {
  	m_labelerAttr.setValue(0, condition);
  	m_labelerAttr.setValue(1, label);
  	m_labelerAttr.setValue(2, study);
  	m_labelerAttr.setValue(3, String.valueOf(sketchId));
  	m_labelerAttr.setValue(4, labeler);
  	
  	doc.startElement("", "SHAPE", "", m_labelerAttr);
  	makePart(doc, "stroke", strokeId);  
  	doc.endElement("SHAPE");
  }
  
  /** Create an XML file containing all the labels in the database.
   * 
   * @param filename File to use in creating XML output
   */
  public void writeAllLabelsXML(String filename) throws SQLException
  {
  	HashSet<String> strokes = new HashSet<String>();
  	
  	try {
  		FileWriter writer = new FileWriter(filename);
  		DataWriter doc = new DataWriter(writer);
  		doc.setIndentStep(2);
    	// Keeps only rows whose value is 't' and whose condition is not 'drg isa labeling'.
    	String labelQuery = "select * from label_info  " +
    	  " where condition <> 'drg isa labeling' and " +
    	  "        value = 't' ";
    	ResultSet results = m_db.runQuery(labelQuery);
    	int count = 0;
    	LOG.error("Debugging on, only dumping " + LIMIT + " labels");
    	while (results.next() && count++ < LIMIT) {

      		String strokeStr = results.getString("stroke_id");
      		int strokeId = results.getInt("stroke_id");
      		if (!strokes.contains(strokeStr)) {
      			StrokeData stroke = m_db.getStroke(strokeId);
      			makeStroke(doc, stroke, strokeStr);
      			strokes.add(strokeStr);
      		}
      		// The class column becomes the type attribute and labeler names who gave the label.
      		makeLabeler(doc, strokeStr, results.getString("study"), results.getInt("sketch"),
      				results.getString("condition"), results.getString("class"),
      				results.getString("labeler"));
    	}
    	writer.close();
  	} catch (SAXException e) {
  		LOG.error("Problem writing data", e);
  	} catch (IOException e) {
  		LOG.error("Problem writing data", e);
  	}
  	return;
  }

  
  /**
   * One instance runs all three dumps, so point ids continue from the sketch files into both label
   * files.
   */
  public static void main(String[] args)
  {
  	Logging.startLogging();
  	XMLDump dump = new XMLDump();
  	try {
  		dump.writeSketchesXML("strokes");
  		dump.writeFinalLabelsXML("final-labels.xml");
  		dump.writeAllLabelsXML("all-labels.xml");
  	} catch (SQLException e) {
  		LOG.error(e);
  		e.printStackTrace();
  	}
  	System.exit(0);
  }
}
