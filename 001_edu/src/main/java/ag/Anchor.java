/*
 * Anchor holds a point on an annotation graph: an offset with its unit and signals, plus an
 * anchored flag. Anchors can be built directly, copied, or read from a DOM element. The anchored
 * flag decides whether compareTo and equals use the offset at all, and whether toString prints it.
 */
package ag;

import org.w3c.dom.Element;

/**
 * Natural order uses offset only when both anchors are marked anchored; anchored anchors come
 * before unanchored ones, and unanchored anchors sort by id.
 */
public class Anchor implements Comparable
{
    String id;
    private float offset;
    private String unit;
    private String signals;
    /**
     * None of the constructors sets this flag, so every new anchor starts unanchored until
     * setAnchored(true) is called. Until then compareTo orders it by id, equals throws, and
     * toString omits the offset.
     */
    private boolean anchored;


    protected void unsetOffset()
    {
        // This stores -1, the same value the constructor without an offset uses.
        offset = -1f;
    }

    public Anchor(String id, float offset, String unit, String signals)
    {
        this.id = id;
        this.offset = offset;
        this.unit = unit;
        this.signals = signals;
    }

    public Anchor(String id, String unit, String signals)
    {
        this.id = id;
        this.unit = unit;
        this.signals = signals;
        offset = -1.0f;
    }

    /**
     * The copy takes offset, unit and signals but not anchored, so it starts unanchored whatever
     * the source's state.
     */
    public Anchor(String id, Anchor anchor)
    {
        this.id = id;
        offset = anchor.getOffset();
        unit = anchor.getUnit();
        signals = anchor.getSignals();
    }

    public Anchor(Element element) throws AGException
    {
        id = element.getAttribute("id");
        try {
            // A non-numeric offset attribute makes parseFloat throw, and that is rethrown as
            // AGException carrying the raw attribute text.
            offset = Float.parseFloat(element.getAttribute("offset"));
        } catch (NumberFormatException e) {
            throw new AGException("Not a valid offset: " + element.getAttribute("offset"));
        }
        unit = element.getAttribute("unit");
        signals = element.getAttribute("signals");
    }

    public String getId()
    {
        return id;
    }

    public float getOffset()
    {
        return offset;
    }

    public void setOffset(float o)
    {
        offset = o;
    }

    public void setAnchored(boolean isAnchored)
    {
        anchored = isAnchored;
    }

    public boolean getAnchored()
    {
        return anchored;
    }

    public void setSignals(String signals)
    {
        this.signals = signals;
    }

    public String getSignals()
    {
        return signals;
    }

    public void setUnit(String unit)
    {
        this.unit = unit;
    }

    public String getUnit()
    {
        return unit;
    }


    public int compareTo(Object that) throws ClassCastException
    {
        if (! (that instanceof Anchor))
            throw new ClassCastException();
        double o = ((Anchor) that).getOffset();
        String i = ((Anchor) that).getId();

        // Fixed anchors come first; order by offset when both are fixed, otherwise by id
        if(anchored != ((Anchor) that).getAnchored())
            return anchored ? -1 : 1;
        if(anchored&&((Anchor) that).getAnchored())
        {
            // The float offset is widened to double for the comparison with o. For example, two
            // anchored anchors at 1.0 and 2.0 give -1, while equal offsets fall through to the id
            // comparison.
            if(offset != o)
            {
                if(offset < o)
                    return -1;
                else
                    return 1;
            }
        }
            return id.compareTo(i);
       }
    

    public boolean equals(Anchor anchor) throws AGException
    {
        // Taking an Anchor parameter makes this an overload of Object.equals, not an override. It
        // returns true only for exactly equal offsets and throws when either anchor is unanchored.
        if(anchored && anchor.getAnchored())
        {
            if(offset==anchor.getOffset())
            {
               return true;
            }
              return false;
        }
        throw new AGException("Unfixed Anchor");
    }


    
public String toString()
    {
        String outString = "<Anchor id=\"" + id + "\"";
		if(anchored)
			outString += " offset=\"" + offset + "\"";
		// unit is skipped only when it equals the empty string, so a null unit still prints.
		// signals is skipped only when it is null.
		if(!"".equals(unit))
		    outString += " unit=\"" + unit + "\"";
		if(signals != null)
			outString += " signals=\"" + signals + "\"";
		
		outString += "></Anchor>";
		return outString;
    }
}
