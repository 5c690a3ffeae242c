package edu.mit.sketch.language.users;

import java.io.File;

public class PictureGetter extends FileGetter{

	public PictureGetter(String startdir){
		super(startdir);
	}
	
	/**
	 * Returns the path of a random .gif not returned before.
	 */
	public String getNextPicture(){
		File out = getRandFile(".gif");
		System.out.println(out.getPath());
		return out.getPath();
	}	
}
