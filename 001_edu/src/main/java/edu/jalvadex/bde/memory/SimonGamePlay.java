package edu.jalvadex.bde.memory;

import edu.jalvadex.hammond.sketch.shapes.TStroke;

import java.util.List;

public class SimonGamePlay {
	
	
	// global to track the level that a player is on
	// currently not saving the last level the user was on
	private int level = 1;
	
	
	
	public SimonGamePlay()
	{
	}
	
	// placeholder for creating a sequence of TStrokes; currently always returns "True"
	public String createSequence (List<TStroke> strokeList){
		
		return "True";
	}

	// placeholder for comparing the true sequence with the user's sequence; currently always returns true
	public boolean checkCorrectness (String trueSequence, String userSequence){
		
		return true;	
		
	}
	
	
	// returns the current level associated with a player
	public int returnLevel (){
		
		return level;
	}
	
	// placeholder for updating the player's level; currently only prints a message
	public void updateProfile ()
	{
		System.out.println("What");
	}
	
	//function returns the number of TStrokes to be used in each level
	public int levelShapeCount (int level){
	
		// Always 5 regardless of the level argument.
		return 5;
	
	}
	
	/**
	 * Always 1.2 regardless of the level argument.
	 */
	public double levelSpeed (int level){
	
		return 1.2;
	}
}
