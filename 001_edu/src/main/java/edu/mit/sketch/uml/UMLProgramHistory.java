package edu.mit.sketch.uml;

import java.util.List;
import java.util.Vector;

/**
 * This class represents the undo/redo porition of the application.
 * It stores an array of Programs that we can refer back to when we
 * undo or redo.
 */
public class UMLProgramHistory 
{

	private List<UMLProgram> programHistoryVector = new Vector<UMLProgram>();  
	/**
	 * Index of the current snapshot; -1 means the history is empty.
	 */
	private int currentSpot = -1;

	/** Add a program to the vector */
	public void addProgram(UMLProgram p)
	{
		try
		{
			// Adding after an undo discards every snapshot that redo could have reached.
			deleteFuture();

			// A clone is stored, so later edits to p do not change the snapshot.
			programHistoryVector.add((UMLProgram)p.clone());

			currentSpot++;
		}
		catch (ArrayIndexOutOfBoundsException e)
		{
			System.out.println(
					"Array Error: " + e.toString()
					+ "\n" + e.getLocalizedMessage());
			System.exit(0);

		}		

	}

	/** Print Statistics */
	public void printStatistics()
	{
		// This prints the index of the current snapshot, which is one less than the number of
		// snapshots up to it.
		System.out.println("Program Size: " + currentSpot);
		int i;
		UMLProgram p;
		for (i = 0; i <= currentSpot; i++)
		{
			p = programHistoryVector.get(i);
			p.printStatistics();
		}
	}

	/** Delete every program after the current spot. */
	private void deleteFuture()
	{
		while (currentSpot + 1 < programHistoryVector.size())
			programHistoryVector.remove(programHistoryVector.size()-1);

	}


	/** Undo the last segment. */
	public UMLProgram undo()
	{
		// Undo stops at the first snapshot. On an empty history the index stays -1 and get throws.
		if (currentSpot > 0)
			currentSpot--;
		System.out.println("Spot less one is " + currentSpot);

		return (UMLProgram)programHistoryVector.get(currentSpot).clone();
	}

	/** Redo the last undone segment. */
	public UMLProgram redo()
	{
		// At the newest snapshot, redo returns that snapshot again.
		if(currentSpot +1 < programHistoryVector.size())
			currentSpot++;
		return (UMLProgram)programHistoryVector.get(currentSpot).clone();
	}

}
