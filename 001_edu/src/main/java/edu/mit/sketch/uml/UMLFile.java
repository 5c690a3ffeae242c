package edu.mit.sketch.uml;

/** The abstract class of generic file objects in the program (objects, interfaces,
 * perhaps others.*/
public abstract class UMLFile extends RecognizedShape {
    private String m_name;
    
    private boolean m_text_updated;
    
    /**
     * Reading the flag also clears it, so a true result is returned only once per update.
     */
    public boolean getTextUpdated(){
        if(m_text_updated){
            m_text_updated = false;
            return true;
        }else{
            return false;
        }       
    }
    public void setTextUpdated(boolean updated){
        System.out.println("Text Updated Set to " + updated);
        m_text_updated = updated;
    }
    
    /** Set the UML file object's name */
    public void setName (String name)
    {
        m_name = name;
        setTextUpdated(true);
    }
    
    /** Return the UML file objects name */
    public String getName ()
    {
        return m_name;
    }
    
    /**
     * Translate this file
     * 
     * @param sc
     *          The shape collection that the file is in (scanning for attached links)
     * @param xShift
     *          The amount to shift the file in the x direction
     * @param yShift
     *          The amount to shift the file in the y direction
     */
    public void translate(ShapeCollection sc, int xShift, int yShift) {
        super.translate(xShift, yShift);
        // The loop walks the collection backwards. Each attached link end follows the file by the
        // same offset so connections stay joined; a link with both ends here shifts both ends.
        for (int i = sc.size() - 1; i >= 0; i--) {
            Shape s = sc.getShape(i);
            if (s != null && s.getShortDescription().equals("UMLLink")) {
                UMLLink l = (UMLLink) s;
                if (l.getStart() == this) {
                    System.out.println("Shifting sketch start");
                    l.shiftSketchStart(xShift, yShift);
                }
                if (l.getEnd() == this) {
                    System.out.println("Shifting sketch end");
                    l.shiftSketchEnd(xShift, yShift);
                }
            }
        }
    }
}
