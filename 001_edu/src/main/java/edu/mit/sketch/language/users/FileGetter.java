package edu.mit.sketch.language.users;

import edu.mit.sketch.language.util.io.FileAccess;

import java.io.File;
import java.util.Random;

public class FileGetter {

	Random generator;
	/**
	 * Up to 1000 used numbers are recorded; -1 marks a free slot.
	 */
	int[] numlist = new int[1000];
	File m_startdir;
	File m_finaldir;
	
	public FileGetter(String startdir){
		generator = new Random();
		initList();
		m_startdir = new File(startdir);
	}
	
	 /**
	  *  return the most recently chosen file
	  * 
	  * @return the most recently chosen file
	  */
	public File getDir(){
		return m_finaldir;
	}
	 
	/**
	 *  return the starting directory
	 * 
	 * @return the starting directory
	 */
	public File getStartDir(){
		return m_startdir;
	}
	
	/**
	 * The chosen file is remembered and returned later by getDir. Once every file has been used,
	 * null is returned (and remembered).
	 */
	public File getRandFile(String end){
		int total = FileAccess.numFiles(m_startdir,end);
		int rand = getNextRand(total);
		
		m_finaldir = rand < 0 ? null : FileAccess.getIthFile(m_startdir, end, rand);
		
		return m_finaldir;
	}
	
	
	/**
	 * nextInt throws IllegalArgumentException when total is 0. Retries until an unrecorded index
	 * comes up; once all total indices are recorded there is none, and -1 is returned.
	 */
	public int getNextRand(int total){
		int rand;
		rand = generator.nextInt(total);
		
		int used = 0;
		for(int i = 0; i < numlist.length; i++)
			if(numlist[i] >= 0 && numlist[i] < total)
				used++;
		if(used >= total)
			return -1;
		while(!addToList(rand))
			rand = generator.nextInt(total);
		
		return rand;
	}
	
	private  void initList(){
		for(int i = 0; i < numlist.length;i++){
			numlist[i] = -1;
		}
	}
	
	/**
	 * Adds a number to the list of used numbers.
	 * 
	 * @param rand the number to add
	 * @return false if the number was already in the list, true otherwise
	 * (also when the list is full)
	 */
	public boolean addToList(int rand){
		// -1 can never be recorded, because it matches the first free slot and is reported as
		// used. Once all 1000 slots are full, every number is accepted.
		for(int i = 0; i < numlist.length;i++){
			if(numlist[i] == rand){
				return false;
			}
			if(numlist[i] == -1){
				numlist[i] = rand;
				return true;
			}
		}
		
		return true;
	}
}
