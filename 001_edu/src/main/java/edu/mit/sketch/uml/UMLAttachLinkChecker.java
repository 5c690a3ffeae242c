package edu.mit.sketch.uml;

import edu.mit.sketch.geom.Point;

/**
   Attaches links to nearby files when a link end is only a test interface.
 **/
public class UMLAttachLinkChecker {
    
    /**
     * Checks all the hierarchy classes and shapes for links to attach to
     * 
     * @param program the program whose viewable shapes are checked
     * @param drawOrig passed on to the nearby check of each file
     * @return returns true if there was a link that was found and attached 
     * 			to a class, returns false if there was no attachment
     */
    public static boolean checkAllAttachments(UMLProgram program, boolean drawOrig)
    {
        // The first pass sets every link end whose file is no longer in the program to a test end,
        // so the second pass can reattach it.
        ShapeCollection viewable = program.getViewableShapes();
    	Shape s;
    	boolean foundone = false;
        System.out.println("Checking all Attachments");

        // clean up old messes, if applicable
        for (int i = 0; i < viewable.size(); i++) {
            s = viewable.getShape(i);
            if (s.getShortDescription().equals("UMLLink"))
            {
                // need to check for the endpoints!
                UMLLink l = (UMLLink) s;

                if (!program.containsShape(l.getEnd()))
                {
                    l.setTestEnd();
                }

                if (!program.containsShape(l.getStart()))
                {
                    l.setTestStart();
                }
            }
        }

        // now look for better solutions.
        for (int i = 0; i < viewable.size(); i++) {
    		s = viewable.getShape(i);
            System.out.println("Checking shape: " + s.getShortDescription());
            
            if (s.getShortDescription().equals("UMLObject") ||
                s.getShortDescription().equals("UMLInterface") ||
                s.getShortDescription().equals("UMLAgent")  ||
                s.getShortDescription().equals("UMLSpeechGrammar"))
			{
                UMLFile c = (UMLFile) s;
                // Every listed file is tried even after one attaches, so several links can be
                // repaired in a single call.
                if(attachToLink(viewable, c, drawOrig))
                    foundone = true;
            }
        }
        return foundone;
    }
    
    /**
     * Checks if the links and the class can connect.  If it can connect, set the appropriate
     * vertex to that class
     * 
     * @param viewable the ShapeCollection that contains the currently viewable shapes
     * @param c the class that we are checking for the link
     * @param drawOrig passed on to the nearby check of the class
     * @return returns true if there was a link that was attached, returns false if there was no attachment
     */
    public static boolean attachToLink(ShapeCollection viewable, UMLFile c, boolean drawOrig)
    {
        Shape s;
	boolean foundone = false;

	
	// At debug levels above 2 this returns false without checking any links.
	if(Debug.getLevel() > 2) { 
	    System.out.println("****************Checking For Attachment");
	    if(c == null)
		System.out.println("Class is null!");
	    return false;
	}

        // Cycle through every viewable shape
	for (int i = 0; i < viewable.size(); i++) {
    	    s = viewable.getShape(i);

	    // if it's null, we have a problem!
    	    if (s != null) {

		// if it is a link, see if it is a good link
		if(s.getShortDescription().equals("UMLLink")) {
        	    UMLLink l = (UMLLink) s;
		    
        	    UMLFile c_start = l.getStart();
        	    UMLFile c_end = l.getEnd();
		    
		    // if it's not connected at either end
        	    if (c_start != c && c_end != c) {
			if(checkConnection(l, c, drawOrig)) {
			    foundone = true;
			}
        	    }
    		}
    	    }
	}
	return foundone;
    }

    /**
       Make a good connection if possible between a class and a link.
     **/
    public static boolean attachLink(ShapeCollection viewable, UMLLink l, boolean drawOrig)
    {
    	Shape s;
        
        // Cycle through every viewable shape
	for (int i = 0; i < viewable.size(); i++) {
	    s = viewable.getShape(i);
	    
	    // if it's null, we have a problem!
	    if (s != null) {
    		if(s.getShortDescription().equals("UMLObject") ||
            s.getShortDescription().equals("UMLInterface") ||
            s.getShortDescription().equals("UMLAgent") ||
            s.getShortDescription().equals("UMLSpeechGrammar")) {
		    UMLFile sc = (UMLFile) s;
        	    
		    UMLFile sc_start = l.getStart();
        	    UMLFile sc_end = l.getEnd();
        	    
		    // failure if the beginning and end of the link are the class
        	    if (sc_start != sc && sc_end != s)
        	    {
			if(checkConnection(l, sc, drawOrig)) {
			    // Returns at the first successful attachment; the order of the viewable collection
			    // decides which file wins.
			    return true;
			}
        	    }
    		}
	    }
	}
        return false;
    }
    
	private static boolean checkConnection(UMLLink l, UMLFile s,  boolean drawOrig) {
	    UMLFile startClass = l.getStart();
	    UMLFile endClass = l.getEnd();
	    
	    boolean replaceStart = false;
	    boolean replaceEnd = false;
	    
	    System.out.println("In checkConnection");
	    System.out.println("lx: " + l.getStartX() + " ly:" + l.getStartY());
	    
	    // only a test interface at an end of the link may be replaced
	    if (startClass.getShortDescription().equals("UMLInterface")
		&& ((UMLInterface) startClass).isTest()) {
		System.out.println("start class is test and is interface");
		// if s is nearby the start of the link, it must be replaced
		if (s.nearby(new Point(l.getStartX(), l.getStartY()),
			     drawOrig)) {
		    System.out.println("is nearby: replace start");
		    replaceStart = true;
		}
		
	    }
	    
	    if (endClass.getShortDescription().equals("UMLInterface")
		&& ((UMLInterface) endClass).isTest()) {
		System.out.println("end class is test and is interface");
		// if s is nearby the end of the link, it must be replaced
		if (s.nearby(new Point(l.getEndX(), l.getEndY()), drawOrig)) {
		    System.out.println("is nearby: replace start");
		    replaceEnd = true;
		}
	    }

	    // When s lies near both test ends, neither is replaced and false is returned.
	    if (replaceStart && !replaceEnd) {
		l.setStart(s);
		return true;
	    }
	    
	    if (replaceEnd && !replaceStart) {
		l.setEnd(s);
		return true;
	    }
	    
	    // ambiguous when both ends could be replaced
	    return false;
	}

}
