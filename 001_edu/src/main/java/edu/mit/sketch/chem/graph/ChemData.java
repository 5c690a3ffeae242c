package edu.mit.sketch.chem.graph;

import edu.mit.sketch.chem.StrokeGroup;

public class ChemData{

    public static void updateValence(GraphVertex v){
	// update current valence of vertices, and potential valence based on recognition result of text symbols
	int edges = 0;
	for (int j=0; j<v.edges.size(); j++){
	    GraphEdge e = v.edges.get(j);
	    if (e.source.label.startsWith("bond"))
		edges += e.source.component.strokes.size();
	    else
		edges++;
	}
	v.bonds = edges;
	if (v.source != null && v.source.label.startsWith("text") && v.source.component.recognitions != null && v.source.component.recognitions.size() > 0){
	    StrokeGroup sg = v.source.component;
	    v.valence = valenceOf(sg.recognitions.get(sg.recog)); 
	}
	else
	    v.valence = -4;
    }

    public static boolean updateRecognition(GraphVertex v){
	// pick the first recognition result of a text symbol whose valence matches the current bonds
	boolean updated = false;
	if (v.source != null && v.source.label.startsWith("text") && v.source.component.recognitions != null && v.source.component.recognitions.size() > 0){
	    StrokeGroup sg = v.source.component;
	    for (int j=0; j<sg.recognitions.size(); j++){
		int valence = valenceOf(sg.recognitions.get(j));
		// Valences are non-positive, so a match means the bonds exactly fill the symbol, e.g. OH
		// gives -1 and needs one bond.
		if (valence + v.bonds == 0){
		    sg.recog = j;
		    v.valence = valence;
		    updated = true;
		    break;
		}
	    }
	}
	return updated;
    }

    public static int valenceOf(String compound){
	// remaining valence of a compound: the largest single element minus the rest, as a non-positive number
	int valence = 0;
	int maxvalence = 0;
	int totalvalence = 0;
	for (int i=0; i<compound.length(); i++){
	    int multiple = 1;
	    // A following character counts as lowercase when toLowerCase leaves it unchanged, so a
	    // non-letter also joins the pair unless it is a digit.
	    if (i<compound.length()-1 && compound.charAt(i+1) == Character.toLowerCase(compound.charAt(i+1)) && !Character.isDigit(compound.charAt(i+1))){ // next character is a lowercase character
		valence = valenceOfElement(compound.substring(i,i+2));
		i++;
	    }
	    else // single letter element symbol
		valence = valenceOfElement(compound.substring(i,i+1));
	    if (i<compound.length()-1 && Character.isDigit(compound.charAt(i+1))){ // next character is a digit
		// Only one digit is read, so "H12" counts as H1 followed by the element "2", which is
		// worth 0.
		multiple = Character.getNumericValue(compound.charAt(i+1));
		i++;
	    }
	    valence *= multiple;
	    // Only unmultiplied atoms can become the central atom, so in "CH3" the 3 hydrogens never
	    // take the lead.
	    if (multiple == 1 && valence > maxvalence)
		maxvalence = valence;
	    totalvalence += valence;
	}
	if (maxvalence != totalvalence)
	    totalvalence = maxvalence - (totalvalence - maxvalence);
	return -Math.abs(totalvalence);
    }

    public static int valenceOfElement(String element){
	if (element.equals("C")) // Carbon
	    return 4;
	if (element.equals("Si")) // Silicon
	    return 4;
	if (element.equals("N")) // Nitrogen
	    return 3;
	if (element.equals("O")) // Oxygen
	    return 2;
	if (element.equals("S")) // Sulfur
	    return 2; // can be 3-6 bonds
	if (element.equals("H")) // Hydrogen
	    return 1;
	if (element.equals("F")) // Fluorine
	    return 1;
	if (element.equals("R")) // R group
	    return 1;
	if (element.equals("Cl")) // Chlorine
	    return 1;
	if (element.equals("Na")) // Sodium
	    return -1;
	if (element.equals("Ac")) // acetate
	    return 1;
	if (element.equals("Li")) // Lithium
	    return 1; 
	// Unknown symbols count 0 and add nothing to a compound's valence.
	return 0;
    }


}
