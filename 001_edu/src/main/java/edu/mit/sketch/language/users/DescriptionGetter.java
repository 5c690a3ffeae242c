package edu.mit.sketch.language.users;

import edu.mit.sketch.language.util.io.FileAccess;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;

public class DescriptionGetter extends FileGetter{

	String m_description = "hello";
	String m_shapefile;
	PictureGetter m_pg;
	
	public DescriptionGetter(String filename, PictureGetter pg){
		super(filename);
		m_pg = pg;
	}
	
	/**
	 * Loops until it draws a description whose picture the PictureGetter has not yet used, so each
	 * picture is described once. A rejected .txt file stays marked as used here. Once every .txt
	 * file has been used, null is returned.
	 */
	public String getNextDescription(){
		boolean foundone = false;
		while(!foundone){
			File m_file = this.getRandFile(".txt");
			if(m_file == null)
				return null;
			  System.out.println(m_file.getPath());
			  this.processFile();
			  System.out.println("m_shapefile= " + m_shapefile);
			  File newFile = new File(m_shapefile);
			  System.out.println("shapefile = " + newFile.getName());
			  // Looks up the picture's index among the .gif files in the picture directory,
			  // matched by file name.
			  int num = FileAccess.getFileNum(m_pg.getStartDir(), ".gif",newFile.getName());
			  System.out.println("num = " + num);
			  	  
			  foundone = m_pg.addToList(num);
		}
		return m_description;
	}
	
	/**
	 * Before the "Description" line, lines are read as key:value. After it, every later line is
	 * appended with a newline. A file with no Description line leaves the previous description in
	 * place.
	 */
	private void processFile(){
		BufferedReader in;
		boolean founddesc = false;
		String inputLine, type;
	    	
	    try{	    		
	      FileReader fr = new FileReader(this.getDir().getPath());
	      in = new BufferedReader(fr);
	      inputLine = in.readLine();
	      while (inputLine != null){
	    	  if(founddesc)
	    		  m_description = m_description.concat(inputLine)+"\n";
	    	  else{
	    		  StringTokenizer tokenizer = new StringTokenizer(inputLine, ":");
	    		  // An empty line before the description has no tokens and matches no key,
	    		  // so it is passed over.
	    		  type = tokenizer.hasMoreTokens() ? tokenizer.nextToken() : "";
	    		  if(type.equals("File_name")){
	    			  m_shapefile = tokenizer.nextToken();
	    			  // Tokens are rejoined with ':' so a path that itself contains colons is kept
	    			  // whole.
	    			  while(tokenizer.hasMoreTokens())
	    				  m_shapefile = m_shapefile + ":" + tokenizer.nextToken();
	    		  }
	    		  if(type.equals("Description")){
	    			  // Only text up to the next ':' on this line is kept.
	    			  m_description = tokenizer.nextToken() + "\n";
	    			  founddesc = true;
	    		  }
	    	  }
	    	  inputLine = in.readLine();
	      }
	      m_description.replaceAll("\n","<br>\n");
	      fr.close();
	    }
	     catch (IOException e) { e.printStackTrace(); }
	    
	}
}
