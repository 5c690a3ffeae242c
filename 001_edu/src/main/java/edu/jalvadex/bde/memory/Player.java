package edu.jalvadex.bde.memory;

import edu.jalvadex.hammond.sketch.shapes.TStroke;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class Player {

	private int level;
	private String id; //get rid of raw id
	
	//Holds pool of possible gestures
	private List<TStroke> gameboard = new ArrayList<TStroke>(); 
	private List<TStroke> memorySequence = new ArrayList<TStroke>();
	
	//Random number generator seeded by clock
	Date currentTime = new Date();
	/**
	 * Date.getSeconds() is 0..59, so only 60 different seeds are possible and runs started in the
	 * same second repeat the same sequences.
	 */
	Random generator = new Random(currentTime.getSeconds());
	
	
	//Sets default level and id
	public Player (){
		
		this.level = 1;
		this.id = "Jordan";
	}
	
	//increases level by 1 member method
	public void increaseLevel (){
		
		this.level = this.level + 1;
	}
	
	//return getter for ID
	public String getID (){
		return this.id;
	}
	
	//return getter for Level
	public int getLevel (){
		return this.level;
	}
	
	//set function for level, this could probably be taken out as increase level is used
	public void setLevel(int newLevel) {
		this.level = newLevel;
	}
	
	//Member method loads in gameboard which holds the pool of TStrokes
	//should only be called at start of game
	public void setGameboard (List<TStroke> list){
		
		//Loop through received list of TStrokes
		for( int i = 0; i < list.size() ; i++)
		{
			// Appends rather than replaces, so calling this twice leaves duplicate strokes in the
			// pool.
			this.gameboard.add(	list.get(i) ); //add each TStrokes to member var gameboard at index i
		}
	}
	
	
	// Member Method returns member var gameboard 
	public List<TStroke> getGameBoard() 
	{
		return this.gameboard;
	}
	
	//Member method randomly generates a sequence of TStrokes with the length that is linear with
	//the level
	public List<TStroke> getSequence ()
	{
		
		
		// Length grows by one per level, e.g. level 1 gives 3 strokes and level 4 gives 6.
		int sequenceLength = 2 + this.level;
		
		//Resets the sequence to 0
		this.memorySequence.clear();
		
		//loop to step through the sequenceLength
		for(int i = 0; i < sequenceLength; i++)
		{
			// Picks with replacement, so the same stroke may repeat in a sequence; throws if the
			// gameboard is empty since nextInt(0) is illegal.
			TStroke holder = this.gameboard.get(this.generator.nextInt(this.gameboard.size()));
			this.memorySequence.add(holder); //adds stroke holder to the TStroke list
		}
		
		// Returns the shared internal list, so the next call clears and refills what the caller is
		// holding.
		return memorySequence;
	}
	

	  
}
