package edu.mit.sketch.language.users;

import java.io.File;

public class PictureGetter extends FileGetter{

	public PictureGetter(String startdir){
		super(startdir);
	}
	
	/**
	 * Returns the path of a random .gif not returned before, or null once every .gif has been used.
	 */
	public String getNextPicture(){
		File out = getRandFile(".gif");
		if(out == null)
			return null;
		System.out.println(out.getPath());
		return out.getPath();
	}	
}
