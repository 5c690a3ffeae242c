package edu.jalvadex.bpaulson.userstudy;

import java.io.Serializable;

/**
 * Holds information about a user study.
 */
public class UserStudyInfo implements Serializable
{
	/**
	 * Changing this id makes files serialized before the change fail to load.
	 */
	private static final long serialVersionUID = 8661133454540927290L;

	// the title of the study
	private String title;
	// the study's type
	private int type;
	// the study's directory
	private String dir;
	// the study's user information file
	private String userInfoFile;
	// the study's user information
	private String[] userInfo;
	// the shapes that the user will draw
	private String[] shapes;
	// the directories to draw in
	private String[] shapeDirs;
	// the number of each image the user should draw
	private int[] numToDraw;
	// the maximum number of each image a user should be allowed to draw
	private int[] maxToAllow;
	// the directories in which the drawings will be saved
	private String[] imageDirs;
	
	// type defines
	public static int TYPE_COLLECT = 0;
	/**
	 * Matched against getType; a new study kind needs a new distinct value here.
	 */
	public static int TYPE_VERIFY = 1;
	
	/**
	 * The constructor delegates to set, so both paths store the same fields in the same way.
	 */
	public UserStudyInfo(String title, int type, String dir, String userInfoFile, String[] userInfo, String[] shapes,
					String[] shapesDirs, int[] numToDraw, int[] maxToAllow, String[] imageDirs)
	{
		this.set(title, type, dir, userInfoFile, userInfo, shapes, shapesDirs, numToDraw, maxToAllow, imageDirs);
	}
	
	// set function
	public void set(String title, int type, String dir, String userInfoFile, String[] userInfo, String[] shapes,
					String[] shapesDirs, int[] numToDraw, int[] maxToAllow, String[] imageDirs)
	{
		this.title = title;
		this.type = type;
		this.dir = dir;
		this.userInfoFile = userInfoFile;
		// Arrays are stored by reference, so later changes by the caller show up here and in the
		// getters.
		this.userInfo = userInfo;
		this.shapes = shapes;
		this.shapeDirs = shapesDirs;
		// numToDraw and maxToAllow are read by position, one entry per shape, so set them with the
		// same length as shapes.
		this.numToDraw = numToDraw;
		this.maxToAllow = maxToAllow;
		this.imageDirs = imageDirs;
	}
	
	// access functions
	public String getTitle() { return title; }
	public int getType() { return type; }
	public String getDir() { return dir; }
	public String getUserInfoFile() { return userInfoFile; }
	public String[] getUserInfo() { return userInfo; }
	public String[] getShapes() { return shapes; }
	public String[] getShapeDirs() { return shapeDirs; }
	public int[] getNumToDraw() { return numToDraw; }
	public int[] getMaxToAllow() { return maxToAllow; }
	public String[] getImageDirs() { return imageDirs; }
}
