package edu.mit.tools.study;

import java.util.Properties;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

/**
 * A client to instruct a web browser for study users.
 */

public class WebBrowserClient extends StudyClient {
	
	private String m_browser;
	
	private Process m_p; 

	public WebBrowserClient( String propertiesFile ) {
		super( propertiesFile );
		m_browser = m_props.getProperty( "webBrowser" );

		if (m_browser == null) {
			System.err.println( "webBrowser not specified in properties file" );
			return;	// TODO can't recover from this; throw exception? 
		}
		
		//in order to give useful warnings and save the user from typos, test open web browser right now
		try {
			// Started with no page only to prove the command runs, then destroyed at once.
			Process p = Runtime.getRuntime().exec( m_browser );	//no arguments opens new window
			p.destroy();
		}
		catch (Exception e) {
			sendErrorMsg( "unable to load" );
			System.out.println( "Unable to load web browser " + e.toString() );
			// The constructor returns early without a browser setting but exits the JVM if the
			// command cannot start.
			System.exit(-1); //exit the program since this is unrecoverable
		}
	}
	
	public void sendSpecs() {
		Properties sys = System.getProperties();
		String os = sys.getProperty( "os.name" );
		m_out.println( "Web Browser"            + "," +
					   "Displays instructions"  + "," +
					   os                       );
	}

	public void instructions( String instructions ) {
		super.instructions( instructions );
		//open a new web browser with webPage.
		try {
			Process p = Runtime.getRuntime().exec( browserCommand( instructions ) );
			// Only the latest browser is kept, so endInstructions closes just that one.
			m_p = p;
			//start a thread which waits for the browser to close
			WebWait ww = new WebWait( m_p );
			ww.start();
		}
		catch (Exception e) {
			sendErrorMsg( "unknown bad state!" );
			int response = JOptionPane.showConfirmDialog( null, "Unable to load the condition instructions in web browser: " + m_browser + "\n" +
			"You can open a browser yourself and go to " + instructions + "\n" +
			"Would you like to see the stack trace?", "Error", JOptionPane.YES_NO_OPTION	);
			if (response == JOptionPane.YES_OPTION) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Builds the browser command line with the given page as a single argument.
	 */
	private String[] browserCommand( String page ) {
		// Splits the configured command on whitespace so a browser path with flags works; a path
		// that itself contains spaces would be split wrongly.
		StringTokenizer st = new StringTokenizer( m_browser );
		String[] cmd = new String[st.countTokens() + 1];
		for (int i = 0; st.hasMoreTokens(); i++) {
			cmd[i] = st.nextToken();
		}
		// The page always goes last as one argument, so a URL with spaces or query text is not
		// split.
		cmd[cmd.length - 1] = page;
		return cmd;
	}

	public void endInstructions(){
		super.endInstructions();
		// Null until instructions has started a browser at least once.
		if (m_p != null) {
			m_p.destroy();
		}
	}

	public String getSuffix() {
		return ".html";
	}

	public static void main(String[] args) {
		if (args.length != 1) {
			System.out.println("You must enter exactly one argument. \n" +
							   "That argument must be the name of the properties file." );
			return;
		}
		String propertiesFile  = args[0];
		
		new WebBrowserClient( propertiesFile );
	}

	/**
	 * A little class to watch the web browser processes and report when they close.
	 */
	class WebWait extends Thread {

		private Process m_process;
		
		public WebWait( Process p ) {
			m_process = p;
		}
		
		public void run() {
			try {
				// Blocks until the browser exits, whether the user closed it or endInstructions
				// destroyed it.
				m_process.waitFor();
				System.out.println( "sending closed message now" );
				sendStatusMsg( "Web browser closed." );
			} catch (InterruptedException ie) {	//should not happen since this thread will not be interrupted
				System.out.println( "web browser termination watcher interrupted! \n" + ie.toString() );
				sendStatusMsg( "unknown status" );
			}
		}
	}
}
