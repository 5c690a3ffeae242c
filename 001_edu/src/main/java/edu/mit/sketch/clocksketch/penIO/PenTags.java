/*
 * Holds the fixed strings of the pen-data XML format. Most are bare element and attribute names
 * for building or reading the document tree. Four are complete start and end tags kept as literal
 * markup. PDFReport reads its header fields from a metadata map keyed by several of these names.
 */
package edu.mit.sketch.clocksketch.penIO;

public final class PenTags
{	
	/**
	 * These four include the angle brackets and slash, so they can be written or matched as raw
	 * text, while the constants further down are bare names.
	 */
	public final static String PENDATATAGSTART = "<PenData>";
	public final static String PENDATATAGEND = "</PenData>";
	public final static String CLOCKSKETCHDATATAGSTART = "<ClockSketch>";
	public final static String CLOCKSKETCHDATATAGEND = "</ClockSketch>";

// Element & Attribute Tags

	public final static String ROOT_TAG = "ClockSketchXMLFile";
	public final static String PENDATA_TAG = "PenData";
	public final static String RAWDATA_TAG = "RawData";
	public final static String CLOCKSKETCHDATA_TAG = "ClockSketchData";
	public final static String VERSION_ATTRIBUTE = "version";
	/**
	 * In the metadata map that PDFReport reads, the Patient and Doctor keys hold nested maps keyed
	 * by the last and first attributes, while Clinic and Comments hold plain strings.
	 */
	public final static String PATIENT_TAG = "Patient";
	public final static String DOCTOR_TAG = "Doctor";
	public final static String CLINIC_TAG = "Clinic";
	public final static String COMMENTS_TAG = "Comments";
	public final static String ALWAYS_PRINT = "Print";
	public final static String LASTNAME_ATTRIBUTE = "last";
	public final static String FIRSTNAME_ATTRIBUTE = "first";
	public final static String DRAWING_TAG = "drawing";
	public final static String SYMBOL_TAG = "symbol";
	public final static String STROKE_TAG = "stroke";
	public final static String XCOORDINATE_ATTRIBUTE = "y";
	public final static String YCOORDINATE_ATTRIBUTE = "x";
	public final static String TIMESTAMP_ATTRIBUTE = "timestamp";
	public final static String POINT_TAG = "point";
	public final static String LABEL_ATTRIBUTE = "label";
	public final static String STROKECOUNT_ATTRIBUTE = "index";
	public final static String HIGHLIGHT_ATTRIBUTE = "highlight";
	public final static String HIDDEN_ATTRIBUTE = "hidden";
	public final static String SHOW_ANALYSIS_ATTRIBUTE = "showAnalysis";
	public final static String KEEP_CLASSIFIED_ATTRIBUTE = "keepClassified";
	public final static String TYPE_ATTRIBUTE = "type";
	public final static String ARROWHEADDIRECTION = "AHDirection";
	public final static String POINTPRESSURE_ATTRIBUTE = "pressure";
	public final static String EXTRAPOLATEDPOINT_ATTRIBUTE = "extrapolated";
	public final static String HOOKLETPOINT_ATTRIBUTE = "hooklet";
	public final static String VALUE_ATTRIBUTE = "value";

}
