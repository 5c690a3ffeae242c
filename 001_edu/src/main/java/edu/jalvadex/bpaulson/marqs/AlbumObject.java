package edu.jalvadex.bpaulson.marqs;

import java.awt.Image;
import java.io.File;

import javax.swing.ImageIcon;

/**
 * This class represents an object in a media album
 * Each object has a type, which is either a picture
 * (bmp, gif, jpeg, jpg, png, tif, tiff),
 * Music (mp3, wav),
 * or other (everything else)
 */
public class AlbumObject extends File{
	private static final long serialVersionUID = -7942795714014687418L;
	/*
	 * Sets OTHER = 0, PICTURE = 1, MUSIC = 2
	 * For easy testing of type 
	 */
	public static int OTHER = 0, PICTURE = 1, MUSIC = 2;
	
	private String ext; //extension
	private int type; //type of object
	private String name; //filename
	
	private final int THUMB_SIZE = 90;
	
	/**
	 * Accepts a string of the absolute path 
	 * of a file and opens the file
	 * @param filename - the file to open
	 */
	public AlbumObject(String filename){
		super(filename);
		name = filename;
		// The extension is compared case-sensitively, so "JPG" is typed OTHER unless
		// Utils.getExtension has already lowercased it.
		ext = Utils.getExtension(this);
		if(ext.equals("mp3") || ext.equals("wav"))
			type = MUSIC;
		else if(ext.equals("bmp") || ext.equals("gif") || ext.equals("jpeg") || ext.equals("jpg") || ext.equals("png") || ext.equals("tif") || ext.equals("tiff"))
			type = PICTURE;
		else
			type = OTHER;
	}
	
	/**
	 * 
	 * @return the extension of the file
	 */
	public String getExtension(){
		return ext;
	}
	
	/**
	 * 
	 * @return the filename of the file
	 */
	public String getFilename(){
		return name;
	}
	
	/**
	 * 
	 * @return true if the item is a picture, false otherwise
	 * Determines if item is a picture by it's extension,
	 * and not by opening the file.
	 * This should speed up the execution time as well
	 * as prevent errors.
	 */
	public boolean isPicture(){
		if(type == PICTURE)
			return true;
		else
			return false;
	}
	
	/**
	 * 
	 * @return true if the item is a music file, false otherwise
	 */
	public boolean isMusic(){
		if(type == MUSIC)
			return true;
		else
			return false;
	}
	
	/**
	 * Creates a thumbnail of the image and returns it
	 * @return the thumbnail
	 */
	public ImageIcon getThumbnail(){
		if(isPicture() == false)
			return null;
		ImageIcon thumb = new ImageIcon(getPath());
		// ImageIcon is never null after new; a file that fails to load reports width -1 and is
		// returned unscaled.
		if(thumb != null && thumb.getIconWidth() > THUMB_SIZE)
			thumb = new ImageIcon(thumb.getImage().getScaledInstance(THUMB_SIZE, -1, Image.SCALE_DEFAULT));
		return thumb;
	}
	
	/**
	 * 
	 * @return	the image, or null if it is not an image
	 */
	public ImageIcon getImage(){
		if(isPicture() == false)
			return null;
		ImageIcon i = new ImageIcon(this.getPath());
		return i;
	}
	
	/**
	 * @param x	the object to be compared to
	 * @return	true of the objects are equal, false otherwise
	 */
	public boolean equals(AlbumObject x){
		// Paths match ignoring case, so "A.jpg" and "a.JPG" count as the same object.
		if(getPath().compareToIgnoreCase(x.getPath()) == 0)
			return true;
		return false;
	}
}
