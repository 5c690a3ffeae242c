/*
 * Renders a report as a PDF with iText. The constructor replaces the target file and ties a
 * Document and PdfWriter to a stream on it. createReport then opens the document, writes a header
 * of patient, doctor, clinic and comments taken from a metadata map, and adds a titled picture of
 * each of two drawings before closing the document and stream. Each picture comes from a
 * DrawingPanel that paints the drawing both into a PDF template and into a raster image. The
 * stream is closed at the end of createReport, so each instance serves one report.
 */
package edu.mit.sketch.clocksketch.report;

import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.DefaultFontMapper;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfTemplate;
import com.lowagie.text.pdf.PdfWriter;

import edu.mit.sketch.clocksketch.gui.DrawingPanel;
import edu.mit.sketch.clocksketch.model.PenDrawing;
import edu.mit.sketch.clocksketch.penIO.PenTags;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.TreeSet;

public class PDFReport {
	
	private Document report = null;
	private PdfWriter writer = null;
	private DrawingPanel drawingPanel = null;
	
	private FileOutputStream fileOutputStream;
	
	private File file = null;
	
	
	/**
	 * Any existing file is deleted and an empty one created, and both outcomes are printed. If
	 * opening the stream fails, the IOException is printed and report stays null, which makes
	 * createReport return false.
	 */
	public PDFReport(File reportFile) 
	{
		file = reportFile;
		
		try 
		{
			System.out.println("Delete: " + file.delete());
			System.out.println("Create New: " + file.createNewFile());
			
			
			fileOutputStream = new FileOutputStream(file);
			fileOutputStream.flush();
			
			report = new Document();
			writer = PdfWriter.getInstance(report, fileOutputStream);
			
		} 
		catch (IOException e) {
			e.printStackTrace();
		} 
		catch (DocumentException e) 
		{
			e.printStackTrace();
		}
		
	}
	
	
	/**
	 * Returns false if the document was not created or writing the content failed; those failures
	 * are printed. The document is closed before the stream so the PDF trailer gets written.
	 */
	public boolean createReport(PenDrawing commandDrawing, PenDrawing copyDrawing, HashMap metadata)
	{		
		if (report != null)
		{
			boolean written = false;
			report.open();
			
			try 
			{
				//Write the header of the report:
				writeHeader(metadata);
				
				//Write the Patient's info on the report:
				writePatientInfo(metadata);
				
				//Insert the clock images
				insertClockImage(commandDrawing, "Command");
				insertClockImage(copyDrawing, "Copy");
				written = true;
			}   
			catch (DocumentException e)
			{
			    e.printStackTrace();
			}   
	        catch (IOException e) 
	        {
	        	e.printStackTrace();
	        }
	        report.close();
	        writer.flush();
	        
	        try {
				fileOutputStream.flush();
				fileOutputStream.close();
			} 
	        catch (IOException e) {
					e.printStackTrace();
					// A failed flush or close marks the report unwritten even when all content was
					// added.
					written = false;
				}
			
			return written;
		}
		else
		{
			return false;
		}
		
	}


	/**
	 * Requires metadata to hold Patient and Doctor maps; if either is missing, the lookup yields
	 * null and the next get throws NullPointerException. Names are shown last name first, so last
	 * A and first B print as "A, B".
	 */
	private void writeHeader(HashMap metadata) throws DocumentException 
	{
		HashMap patientHashMap = (HashMap) metadata.get(PenTags.PATIENT_TAG);
		String patientLastName = (String) patientHashMap.get(PenTags.LASTNAME_ATTRIBUTE);
		String patientFirstName = (String) patientHashMap.get(PenTags.FIRSTNAME_ATTRIBUTE);
		
		HashMap doctorHashMap = (HashMap) metadata.get(PenTags.DOCTOR_TAG);
		String doctorLastName = (String) doctorHashMap.get(PenTags.LASTNAME_ATTRIBUTE);
		String doctorFirstName = (String) doctorHashMap.get(PenTags.FIRSTNAME_ATTRIBUTE);
		
		String clinicID = (String) metadata.get(PenTags.CLINIC_TAG);

		
		Font headerFont = new Font(Font.BOLD, 18, Font.BOLD);	//For PDF
		Font titleFont = new Font(Font.BOLD, 16);			//For PDF
		
		Paragraph p = new Paragraph();
		
		Chunk patientTitleChunk = new Chunk("Patient: ");
		Chunk patientChunk = new Chunk(patientLastName+", "+patientFirstName);
		Chunk doctorTitleChunk = new Chunk("Doctor: ");
		Chunk doctorChunk = new Chunk(doctorLastName+", "+doctorFirstName);
		Chunk clinicTitleChunk = new Chunk("Clinic ID: ");
		Chunk clinicChunk = new Chunk(clinicID);
		Chunk commentsTitle = new Chunk("Comments: ");
		Chunk comments = new Chunk((String) metadata.get(PenTags.COMMENTS_TAG));
		
		// Underline 1 unit thick, drawn 2 units below the baseline; the comments text is the only
		// chunk left without one.
		patientTitleChunk.setUnderline( 1, -2 );
		patientTitleChunk.setFont(titleFont);
		patientChunk.setUnderline( 1, -2 );
		doctorChunk.setUnderline( 1, -2 );
		clinicChunk.setUnderline( 1, -2 );
		doctorTitleChunk.setUnderline( 1, -2 );
		doctorTitleChunk.setFont(titleFont);
		clinicTitleChunk.setUnderline( 1, -2 );
		clinicTitleChunk.setFont(titleFont);
		commentsTitle.setFont(titleFont);
		commentsTitle.setUnderline( 1, -2 );
		comments.setFont(titleFont);
		patientChunk.setFont(titleFont);
		doctorChunk.setFont(titleFont);
		clinicChunk.setFont(titleFont);
		
		p.add(patientTitleChunk);
		p.add(patientChunk);
		// Each label and value pair ends with a newline, so the single paragraph shows four lines.
		p.add(Chunk.NEWLINE);
		p.add(doctorTitleChunk);
		p.add(doctorChunk);
		p.add(Chunk.NEWLINE);
		p.add(clinicTitleChunk);
		p.add(clinicChunk);
		p.add(Chunk.NEWLINE);
		p.add(commentsTitle);
		p.add(comments);
		p.add(Chunk.NEWLINE);
		
		report.add(p);
		
	}


	private void writePatientInfo(HashMap metadata) {
		
	}
	
	private void insertClockImage(PenDrawing drawing, String title) throws IOException, DocumentException 
	{
		// A clock that was not drawn has no strokes and so no size to draw at: it gets no image.
		if (drawing.getStrokes().isEmpty())
			return;
		
		// DrawingPanel takes a set of drawings, so the one drawing is wrapped in a one-element
		// TreeSet; the new panel replaces any left by an earlier call.
		TreeSet<PenDrawing> drawings = new TreeSet<PenDrawing>();
		
		drawings.add(drawing);

		drawingPanel = new DrawingPanel(drawings);
		drawingPanel.setDrawAncillaryInfo(false);
		
        double zoomX = 1, zoomY = 1;

        
        // The canvas is five times the drawing's size, so a 100 by 80 drawing gets a 500 by 400
        // template and image, while the paint calls below pass a zoom of 3 on each axis.
        float w = (float) drawing.getWidth()*5;
        float h = (float) drawing.getHeight()*5;
        DefaultFontMapper mapper = new DefaultFontMapper();

        PdfContentByte cb = writer.getDirectContent();
        PdfTemplate tp = cb.createTemplate(w, h);
        Graphics2D g2 = tp.createGraphics(w, h, mapper);
        tp.setWidth(w);
        tp.setHeight(h);
        
        // The raster copy truncates the float size to whole pixels.
        BufferedImage image = new BufferedImage((int)w, (int)h, BufferedImage.TYPE_INT_RGB);

		Graphics2D imageg2 = (Graphics2D) image.getGraphics();
        

        drawingPanel.displayDrawing(zoomX*3, zoomY*3, g2);
        // The template's graphics must be disposed before the document closes, or iText
        // refuses the template's unbalanced graphics state.
        g2.dispose();
        
        drawingPanel.displayDrawing(zoomX*3, zoomY*3, imageg2);
        
        

        Paragraph p = new Paragraph();
        Chunk imageTitle = new Chunk(title);
        
        // Color.WHITE is passed to iText as the colour for transparent pixels; the image goes into
        // the page flow right after its title paragraph.
        Image imagePDF = Image.getInstance(image, Color.WHITE);
        
        p.add(imageTitle);
        		
        report.add(p);
        report.add(imagePDF);
        
        
        // The vector template is placed separately at absolute position 20, 20 from the lower-left
        // corner of the current page, independent of the paragraph flow.
        cb.addTemplate(tp, 20, 20);
        
	}

}
