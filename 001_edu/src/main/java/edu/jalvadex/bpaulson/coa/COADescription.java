/*
 * Holds sixteen unit flags that together describe a course-of-action symbol. The flags are set one
 * at a time through the setters, or from text: parseFromFilename drops the extension and hands
 * each underscore-separated token to addString, which raises the one flag that token names. equals
 * compares all sixteen flags, and toString joins the names of the raised flags into a label.
 */
package edu.jalvadex.bpaulson.coa;

public class COADescription {

	/**
	 * Each flag starts false; addString only ever sets flags to true, while the setters can also
	 * clear them.
	 */
	private boolean command = false,friendly = false,enemy = false,
	artillery = false,antitank = false,armored = false,supply = false,
	engineering = false,bridging = false,infantry = false,
	reconnaissance = false,medical = false,observation = false,
	signals = false,rocket = false,transport = false;

	/**
	 * parses a filename beginning with one or more primitive names separated by underscores, followed by ".\*"
	 */
	public static COADescription parseFromFilename(String filename){
		COADescription d = new COADescription();
		// Everything from the first dot on is dropped, so "Friendly_Armored.xml" leaves
		// "Friendly_Armored"; a name with no dot makes indexOf return -1, and substring then
		// throws StringIndexOutOfBoundsException, which this method does not catch.
		String tmp = filename.substring(0, filename.indexOf('.'));
		// Each pass adds the text before the next underscore and keeps the rest, so
		// "Friendly_Armored" adds "Friendly" here and leaves "Armored" for the call after the
		// loop.
		while(tmp.indexOf('_') != -1){
			// An unknown token, or an empty one from two underscores in a row, is reported on
			// standard error and skipped, so the tokens after it are still parsed.
			try{
				d.addString(tmp.substring(0, tmp.indexOf('_')));
			}
			catch(Exception e){
				System.err.println(e.getMessage());
			}
			tmp = tmp.substring(tmp.indexOf('_') + 1);
		}
		// Adds the last token: the text after the final underscore, or the whole name when it has
		// no underscore.
		try{
			d.addString(tmp);
		}
		catch(Exception e){
			System.err.println(e.getMessage());
		}
		return d;
	}
	
	/**
	 * True only when all sixteen flags match; because the parameter is COADescription rather than
	 * Object, this overloads Object.equals and is chosen only when the argument's static type is
	 * COADescription.
	 */
	public boolean equals(COADescription d){
		if(isCommand() == d.isCommand() && isFriendly() == d.isFriendly()
				&& isEnemy() == d.isEnemy() && isArtillery() == d.isArtillery()
				&& isAntitank() == d.isAntitank() && isArmored() == d.isArmored()
				&& isSupply() == d.isSupply() && isEngineering() == d.isEngineering()
				&& isBridging() == d.isBridging() && isInfantry() == d.isInfantry()
				&& isReconnaissance() == d.isReconnaissance() && isMedical() == d.isMedical()
				&& isObservation() == d.isObservation() && isSignals() == d.isSignals()
				&& isRocket() == d.isRocket() && isTransport() == d.isTransport())
			return true;
		return false;
	}
	public boolean isCommand(){
		return command;
	}
	public boolean isFriendly(){
		return friendly;
	}
	public boolean isEnemy(){
		return enemy;
	}
	
	public boolean isArtillery(){
		return artillery;
	}
	public boolean isAntitank(){
		return antitank;
	}
	public boolean isArmored(){
		return armored;
	}
	public boolean isSupply(){
		return supply;
	}
	public boolean isEngineering(){
		return engineering;
	}
	public boolean isBridging(){
		return bridging;
	}
	public boolean isInfantry(){
		return infantry;
	}
	public boolean isReconnaissance(){
		return reconnaissance;
	}
	public boolean isMedical(){
		return medical;
	}
	public boolean isObservation(){
		return observation;
	}
	public boolean isSignals(){
		return signals;
	}
	public boolean isRocket(){
		return rocket;
	}
	public boolean isTransport(){
		return transport;
	}

	public void setCommand(boolean val){
		command = val;
	}

	public void setFriendly(boolean val){
		friendly = val;
	}

	public void setEnemy(boolean val){
		enemy = val;
	}
	public void setArtillery(boolean val){
		artillery = val;
	}
	public void setAntitank(boolean val){
		antitank = val;
	}

	public void setArmored(boolean val){
		armored = val;
	}

	public void setSupply(boolean val){
		supply = val;
	}

	public void setEngineering(boolean val){
		engineering = val;
	}

	public void setBridging(boolean val){
		bridging = val;
	}

	public void setInfantry(boolean val){
		infantry = val;
	}

	public void setReconnaissance(boolean val){
		reconnaissance = val;
	}

	public void setMedical(boolean val){
		medical = val;
	}

	public void setObservation(boolean val){
		observation = val;
	}

	public void setSignals(boolean val){
		signals = val;
	}

	public void setRocket(boolean val){
		rocket = val;
	}

	public void setTransport(boolean val){
		transport = val;
	}

	@Override
	public String toString(){
		// Field order fixes the word order, so a name given as "Armored_Friendly" still prints
		// "Friendly Armored".
		String x = "";
		if(isCommand())
			x += "Command ";
		if(isFriendly())
			x += "Friendly ";
		if(isEnemy())
			x += "Enemy ";
		if(isArtillery())
			x += "Artillery ";
		if(isAntitank())
			x += "Antitank ";
		if(isArmored())
			x += "Armored ";
		if(isSupply())
			x += "Supply ";
		if(isEngineering())
			x += "Engineering ";
		if(isBridging())
			x += "Bridging ";
		if(isInfantry())
			x += "Infantry ";
		if(isReconnaissance())
			x += "Reconnaissance ";
		if(isMedical())
			x += "Medical ";
		if(isObservation())
			x += "Observation ";
		if(isSignals())
			x += "Signals ";
		if(isRocket())
			x += "Rocket ";
		if(isTransport())
			x += "Transport ";
		// Removes the trailing space; skipped when no flag is raised, because x is then empty.
		if(x.length() > 0)
			x = x.substring(0, x.length() - 1);
		// Every label except "Command" (case ignored) gets " Unit": Friendly plus Armored gives
		// "Friendly Armored Unit", command alone gives "Command", and no flags gives " Unit".
		if(x.compareToIgnoreCase("Command") != 0)
			x += " Unit";
		return x;
	}

	/**
	 * Compares the token to the flag names, ignoring case, and raises at most one flag per call;
	 * "Infanty" also raises infantry, "Unit" is accepted and changes nothing, and any other token
	 * throws an Exception that quotes it.
	 */
	public void addString(String s) throws Exception{
		if(s.compareToIgnoreCase("Command") == 0)
			command = true;
		else if(s.compareToIgnoreCase("Friendly") == 0)
			friendly = true;
		else if(s.compareToIgnoreCase("Enemy") == 0)
			enemy = true;
		else if(s.compareToIgnoreCase("Artillery") == 0)
			artillery = true;
		else if(s.compareToIgnoreCase("Antitank") == 0)
			antitank = true;
		else if(s.compareToIgnoreCase("Armored") == 0)
			armored = true;
		else if(s.compareToIgnoreCase("Supply") == 0)
			supply = true;
		else if(s.compareToIgnoreCase("Engineering") == 0)
			engineering = true;
		else if(s.compareToIgnoreCase("Bridging") == 0)
			bridging = true;
		else if(s.compareToIgnoreCase("Infantry") == 0 || s.compareToIgnoreCase("Infanty") == 0)
			infantry = true;
		else if(s.compareToIgnoreCase("Reconnaissance") == 0)
			reconnaissance = true;
		else if(s.compareToIgnoreCase("Medical") == 0)
			medical = true;
		else if(s.compareToIgnoreCase("Observation") == 0)
			observation = true;
		else if(s.compareToIgnoreCase("Signals") == 0)
			signals = true;
		else if(s.compareToIgnoreCase("Rocket") == 0)
			rocket = true;
		else if(s.compareToIgnoreCase("Transport") == 0)
			transport = true;
		else if(s.compareToIgnoreCase("Unit") == 0)
			;
		else
			throw new Exception("\"" + s + "\" is not a valid CoA type");
	}
}
