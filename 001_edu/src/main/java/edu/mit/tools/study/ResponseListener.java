/*
 * Background thread that reads lines from a response socket and forwards error and status messages
 * to a StudyClientConnection. Each line is split on commas. A first token of error or status, in
 * any case, followed by exactly one more token is passed on, and anything else is printed as
 * unrecognized. The loop ends when the peer closes the stream, and on a read failure the reader
 * and socket are closed.
 */
package edu.mit.tools.study;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.util.StringTokenizer;

public class ResponseListener extends Thread{
    private StudyClientConnection m_scc;
    private BufferedReader m_responseIn;
    private Socket m_response;
    
    public ResponseListener(StudyClientConnection scc, Socket response){
        m_scc = scc;
        m_response = response;
        
        try{
            m_responseIn = new BufferedReader(new InputStreamReader(response.getInputStream()));
            
        }catch(IOException e){
            System.out.println("Error communicating with response socket.");
            m_scc.disconnect();
        }
    }
    public void run(){
        try{
    		String input = null;
    		while((input = m_responseIn.readLine()) != null){
    		    StringTokenizer st = new StringTokenizer(input,",");
    		    String first = st.nextToken();
    		    // countTokens counts only what is left after the first token, so "status,Saved"
    		    // matches but "status,a,b" does not, and a message containing a comma is never
    		    // forwarded.
    		    if(first.toLowerCase().equals("error") && st.countTokens() == 1){
    		        m_scc.reportError(st.nextToken());
    		    }else if(first.toLowerCase().equals("status") && st.countTokens() == 1){
    		        m_scc.reportStatus(st.nextToken());
    		        
    		    }else{
    		        System.out.println("unrecognized command: <"+first+">");
    		    }
    		}
    	}catch(IOException e){
    	    System.out.println("response listener crashed!");
    	    try{
    	        if(m_responseIn != null){
    	            m_responseIn.close();
    	        }
    	        if(m_response != null){
    	            m_response.close();
    	        }
    	    } catch(IOException e1){
    	        System.out.println("error closing response socket");
    	    }
    	    
    	}
    }
}
