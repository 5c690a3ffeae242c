/*
 * Reads comma-separated commands from the server one line at a time and calls the matching
 * StudyClient method on this thread. The first token selects the command. startExecuting needs
 * exactly five more tokens and instructions exactly one; a line with any other count is treated as
 * unrecognized, and fail is called. The loop ends when the stream closes, and an IOException while
 * reading exits the whole process.
 */
package edu.mit.tools.study;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.StringTokenizer;

public class CommandProcessor extends Thread{

	private BufferedReader m_input;
	private StudyClient m_sc;

	public CommandProcessor(BufferedReader input, StudyClient sc){
		this.m_input = input;
		this.m_sc=sc;
	}

	@Override
	public void  run(){
		try{
			String input = null;
			while((input = m_input.readLine())!=null){
				//handle the input command
				StringTokenizer st = new StringTokenizer(input,",");
				String first = st.nextToken();
				if(first.equals("getSpecs")){
					m_sc.sendSpecs();
				}
				else if(first.equals("startExecuting")&&st.countTokens()==5){
					m_sc.startExecuting(st.nextToken(),st.nextToken(),st.nextToken(),st.nextToken(),st.nextToken());
				}				
				else if(first.equals("stopRecording")){
					m_sc.stopRecording();
				}
				else if(first.equals("disconnect")){
					m_sc.disconnect();
				}
				else if(first.equals("ping")){
					m_sc.ping();
				}
				else if(first.equals("instructions")&&st.countTokens()==1){
					m_sc.instructions(st.nextToken());
				}
				else if(first.equals("endInstructions")){
					m_sc.endInstructions();
				
				}
				else{
					System.out.println("unrecognized command: <"+first+">");
					m_sc.fail();
				}
			}
		}
		catch(IOException e){
			System.out.println("command processor crashed!");
			System.exit(-1);
		}
	}
}
