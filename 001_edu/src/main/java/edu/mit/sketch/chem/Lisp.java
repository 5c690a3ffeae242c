/*
 * Sends assertion and reset commands to a Lisp process over jlinker on port 4326 and builds
 * s-expression strings for them. Assert and Reset each connect through LispConnector.go before
 * invoking the "assert!" or "reset!" operator, differing in the flag passed to go. Each prints the
 * string value of the second result element, or the connect error text when go returns false. Pred
 * joins a predicate and its arguments, e.g. Pred("bond", "a", "b") gives "(bond a b)".
 */
package edu.mit.sketch.chem;

import com.franz.jlinker.JavaLinkDist;
import com.franz.jlinker.LispConnector;
import com.franz.jlinker.TranStruct;

public class Lisp {

    public static void Assert(String assertion) {
        TranStruct argsToLisp[], opToLisp;
        TranStruct[] res;
        int mode = 2;
        // go reports a failed connection's message through this one-slot array.
        String[] cerr = new String[1];  // for catching errors back from connect

        LispConnector.lispPort = 4326;
        LispConnector.debug = false;
        LispConnector.pollCount = 10;
        LispConnector.javaTimeout = 1;
        if (LispConnector.go(true, cerr)) {
            System.out.println("Connected Jlinker");
            argsToLisp = new TranStruct[1];
            opToLisp = JavaLinkDist.newDistOb("assert!");
            // The assertion travels as one string argument, so it must already be a complete Lisp
            // form such as one built by Pred.
            argsToLisp[0] = JavaLinkDist.newDistOb(assertion);
            res = JavaLinkDist.invokeInLisp(mode, opToLisp, argsToLisp);
            System.out.println("Lisp Return: " + JavaLinkDist.stringValue(res[1]));
        }
        else {
            System.out.println("Connect failed: " + cerr[0]);
        }
    }

    public static void Reset() {
        TranStruct argsToLisp[], opToLisp;
        TranStruct[] res;
        int mode = 2;
        String[] cerr = new String[1];  // for catching errors back from connect

        LispConnector.lispPort = 4326;
        LispConnector.debug = false;
        if (LispConnector.go(false, cerr)) {
            argsToLisp = new TranStruct[0];
            opToLisp = JavaLinkDist.newDistOb("reset!");
            res = JavaLinkDist.invokeInLisp(mode, opToLisp, argsToLisp);
            System.out.println("Lisp Return: " + JavaLinkDist.stringValue(res[1]));
        }
        else {
            System.out.println("Connect failed: " + cerr[0]);
        }
    }

    public static void Disconnect() {
        System.out.println("Disconnecting...");
        JavaLinkDist.disconnect();
    }  
  
    public static String Pred(String pred, String arg1) {
      return "(" + pred + " " + arg1 + ")";
    }
    
    public static String Pred(String pred, String arg1, String arg2) {
      return "(" + pred + " " + arg1 + " " + arg2 + ")";
    }
    
    public static String Pred(String pred, String arg1, String arg2, String arg3) {
      return "(" + pred + " " + arg1 + " " + arg2 + " " + arg3 + ")";
    }
  
}
