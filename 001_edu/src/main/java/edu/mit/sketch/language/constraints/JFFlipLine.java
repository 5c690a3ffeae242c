/*
 * Jess function "flipLine" that looks up one RLine shape by ID, flips it in place with TLine.flip
 * and always returns TRUE to Jess.
 */
package edu.mit.sketch.language.constraints;

import edu.jalvadex.hammond.sketch.shapes.TLine;

import jess.Context;
import jess.JessException;
import jess.Value;
import jess.ValueVector;

public class JFFlipLine extends JFFunction {

    public JFFlipLine(){
      setName("flipLine");
    }

    /**
     * The expected size is 2 because slot 0 of the vector is the function name, so only one ID
     * follows.
     */
    public Value call(ValueVector vv, Context context) throws JessException {
       // first check the appropriate number of args
       checkArguments(vv, 2);
       addArg(getShape(vv, context, 1, "RLine") );
       
       return toValue(solve());
    }

    public boolean solve() {
       TLine l1 = (TLine)getArg(0);
       l1.flip();
       return true;
    }

    public void showFalse(){	    	
    }    
}
