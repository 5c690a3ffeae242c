/*
 * Keeps one shared MATLAB engine connection through JMatLink in static state and runs commands
 * against the current workspace handle. The engine opens lazily on the first newWorkspace,
 * evaluate or test call. After that, newWorkspace swaps in a fresh single-use workspace. close
 * releases the current workspace and marks the engine unloaded, so the next loading call builds a
 * new JMatLink.
 */
package edu.mit.sketch.language.beautify;

import jmatlink.JMatLink;

public class MatlabKernel {
	private static JMatLink m_engine;
	private static boolean m_loaded = false;
	private static long m_workspace;
	
	private static void load(){
		m_engine = new JMatLink();
		System.out.println("Matlab Loaded");
		m_engine.engOpen();
		m_workspace = m_engine.engOpenSingleUse();
		System.out.println("workspace opened");
		m_loaded=true;
	}
	
	public static void newWorkspace(){
		if (!m_loaded){
			load();
		}
		else
		{
			// The earlier workspace handle is overwritten here, not closed.
			m_workspace = m_engine.engOpenSingleUse();
		}
	}
	
	public static void evaluate(String s){
		if (!m_loaded){
			load();
		}
		m_engine.engEvalString(m_workspace, s);
	}
	
	public static void close(){
		m_engine.engClose(m_workspace);
		m_loaded = false;
	}
	
	public static void test(){
		if (!m_loaded){
			load();
		}
		System.out.println("loaded");
		String evalS = "";
			System.out.println("plotting");
			for (int i = 0; i<200; i++){
				m_engine.engEvalString("plot(rand(50,5))");
			}
			System.out.println("matrix creation");
			for (int i = 0; i<200;i++){
				evalS = "aaa=rand(5,"+i+");";
				System.out.println(evalS);
				m_engine.engEvalString(evalS);
			}
			
			System.out.println("engPutArray");
			double array2d[][] = new double[100][100];
			for (int y=0; y<100; y++) {
				for (int x=0; x<100; x++) {
					array2d[y][x] = Math.random();
				}
			}
			for (int i=0; i<1000; i++) {
				System.out.println("copy 100*100: time "+i);
				m_engine.engPutArray("barfoo", array2d);
			}
	}
	
	/**
	 * Reads from the current workspace, so evaluate or newWorkspace must already have loaded the
	 * engine.
	 */
	public static double getValue(String name){
		return m_engine.engGetScalar(m_workspace, name);
	}
	
	public static double[][] getArray(String name){
		return m_engine.engGetArray(m_workspace, name);
	}
}
