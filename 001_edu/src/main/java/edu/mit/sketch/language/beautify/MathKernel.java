/*
 * Holds one lazily launched Mathematica kernel link in static state. evaluate loads the link on
 * first use, sends an expression and polls for the answer, returning its text or null.
 */
package edu.mit.sketch.language.beautify;

import com.wolfram.jlink.Expr;
import com.wolfram.jlink.KernelLink;
import com.wolfram.jlink.MathLinkException;
import com.wolfram.jlink.MathLinkFactory;

public class MathKernel {
	
	private static KernelLink m_ml = null;
	private static boolean m_loaded = false;
	
	public static void load() throws MathLinkException
	{
		
    	m_ml = MathLinkFactory.createKernelLink("-linkmode launch -linkname 'C:\\Program Files\\Wolfram Research\\Mathematica\\5.2\\mathkernel.exe'");
		
	      m_ml.activate();
	      m_ml.discardAnswer();

	      // A throwaway evaluation whose answer is read and discarded before m_loaded is set.
	      m_ml.evaluate("2+2");
	      m_ml.waitForAnswer();
	      m_ml.getExpr();
	      m_ml.newPacket();
	      
	      System.out.println("Finished loading mathematica");
	      m_loaded = true;
	}
	
	public static String evaluate(String s) {
		try {
			if (m_loaded == false) {
				load();
			}
			
			m_ml.evaluate(s);
			
			System.out.println("Waiting for Answer");
			// Polls once a second, up to ten times; if no answer is ready, the evaluation is
			// aborted and abandoned and null is returned.
			for (int i = 0; i < 10; i++) { // try for 10 seconds
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
				}
				if (m_ml.ready()) {
					Expr expression = m_ml.getExpr();
					// Each "Q" in the answer text becomes a dot.
					String es = expression.toString().replaceAll("Q", "\\.");
					// When the first expression mentions "nosat", the next expression on the link
					// is read and returned instead.
					if (es.indexOf("nosat") != -1) {
						es = m_ml.getExpr().toString().replaceAll("Q", "\\.");
					}
					System.out.println("Finished s: " + es);
					m_ml.newPacket();
					return es;
				}
			}
		} catch (MathLinkException e) {
			e.printStackTrace();
		}
		if (m_ml != null) {
			m_ml.abortEvaluation();
			m_ml.abandonEvaluation();
		}

		return null;
		
	}

}
