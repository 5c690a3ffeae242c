package edu.jalvadex.bpaulson.marqs;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Standalone tool: loads a serialized album list picked by the user and writes it out as indented
 * XML.
 */
public class XMLConverter
{
	/** List of all of the Album objects in the Photo Album MARQS application */
	private static ArrayList<Album> albums;
	/** File that stores the albums data */
	private static File albumFile;
	
	private static Document xmlDoc;
	
	public static void main(String[] args) {
		
		//Set up the file chooser
		JFileChooser chooser = new JFileChooser();
		int returnVal = chooser.showOpenDialog(null); // Open
		
		if (returnVal == JFileChooser.APPROVE_OPTION)
		{
			albumFile = chooser.getSelectedFile();
			
			//Read the albums in from the file
			readAlbums();
			// readAlbums substitutes an empty list on any failure, so an unreadable file reaches
			// the empty-albums message below.
			if (albums == null)
			{
				JOptionPane.showMessageDialog(null, "Albums could not be read!");
				System.exit(0);
			}
			if (albums.size() == 0)
			{
				JOptionPane.showMessageDialog(null, "Albums are empty!");
				System.exit(0);
			}
			
			createXMLDocument();
			// The output path is fixed and overwritten on each run.
			printXML(xmlDoc, "C:\\albums.xml");
		}
	}
	
	/**
	 * Reads the album data in from a file. If the file
	 * cannot be read, an empty album list is used.
	 */
	private static void readAlbums()
	{
		try //If the file exists
		{
			//Set up file streams to read the albums
			FileInputStream is = new FileInputStream(albumFile);
			ObjectInputStream ois = new ObjectInputStream(is);
			
			//Read the albums from the file into the global array list
			albums = (ArrayList<Album>)ois.readObject();
			
			//If the file was empty, make sure there is still at least
			//one arraylist element that can have items added to it
			if (albums == null)
				albums = new ArrayList<Album>();
		}
		catch (Exception e) { albums = new ArrayList<Album>(); } //If the file didn't exist or was designed incorrectly
	}
	
	/**
	 * Creates an XML document with a node for each album and picture.
	 */
	private static void createXMLDocument()
	{
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        DocumentBuilder db;
		
        //Set up the XML document
        try
        {
            db = dbf.newDocumentBuilder();
            xmlDoc = db.newDocument();
        }
        catch (ParserConfigurationException pce)
        {
            pce.printStackTrace();
        }
        
        // One root "Albums" element, with one child per album in list order.
        Element root = xmlDoc.createElement("Albums");
        xmlDoc.appendChild(root);
        
        for (Album album : albums)
        	root.appendChild(album.getXMLElement(xmlDoc));
	}
	
	public static void printXML(Document d, String fname)
	{
		try
		{
		    OutputFormat format = new OutputFormat(d);
		    // Indenting puts each nested element on its own line.
		    format.setIndenting(true);
		    
		    FileOutputStream fs = new FileOutputStream(new File(fname));
		    XMLSerializer serializer = new XMLSerializer(fs, format);
		    
		    serializer.serialize(d);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
}
