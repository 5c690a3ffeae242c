/*
 * Runs a loopback socket server that takes ink from one client at a time, parses each
 * comma-separated line and forwards strokes and clicks to a CInkProcessor. setPanel must be called
 * before the thread starts, because run walks up from the panel to its top-level window. The
 * panel's mouse and component events also drive messages back to the client. Outgoing messages,
 * the panel's screen bounds and shown or hidden notices, are sent only while a client is
 * connected. When a client disconnects or sends a line that cannot be parsed, run goes back to
 * accept for the next client.
 */
package edu.mit.sketch.clearpanel;

import java.awt.Component;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.StringTokenizer;

public class CInkListener extends Thread implements ComponentListener, MouseListener, Runnable{
	private ServerSocket m_sketchServerSocket;
    private Socket m_sketchSocket;
    private int state = 0;
    public boolean connected = false;
    Component frame;
    Component panel;
    CInkProcessor processor;
    
    /**
     * Latest recognition text from a "recognized" line; each new one overwrites it.
     */
    public String recognized;
    public boolean hidden = false;
    
    public void setProcessor(CInkProcessor cp){
    	processor = cp;
    }
    public void setPanel (Component p)
    {
    	panel = p;
    	this.panel.addMouseListener(this);
    	this.panel.addComponentListener(this);
    }
    
    
    public void setFrame (Component f)
    {
    	frame = f;
    	this.frame.addComponentListener(this);
    }
 
    public CInkListener(int port, int socketTimeout) {
        try {
        	
        	m_sketchSocket = new Socket();
            // Backlog of 50, bound to the loopback address, so only processes on this machine can
            // connect.
            m_sketchServerSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
            m_sketchServerSocket.setReuseAddress(true);
            m_sketchServerSocket.setSoTimeout(0);
        } catch (IOException e) {
            // Failing to bind the port, for example when it is already in use, ends the whole
            // process.
            System.exit(-1);
        }
    }
    
    /**
     * Climbs parent links recursively until a component has no parent, which is the window
     * containing it.
     */
    public Component topLevel(Component c){
    	if (c.getParent()!=null)
    		return topLevel(c.getParent());
    	else 
    		return c;
    }

    public void run() {
    	while (true){
    		connected = false;
    		    		
    		try{
    			m_sketchSocket = m_sketchServerSocket.accept();
    		}
    		catch(Exception e){
    			e.printStackTrace();
    		}
    		
    		// Listening on the top-level window as well means that moving or resizing the window
    		// resends the panel's location.
    		setFrame(topLevel(panel));
    		
			System.out.println("Connected ClearPanel");
			
	        BufferedReader in;
	        
	        try {
	        	in = new BufferedReader(new InputStreamReader(m_sketchSocket.getInputStream()));
	        	String inputLine;
	        	
	        	connected = true;
	            // Tells the client on connect that the panel is hidden; a later mouse press on the
	            // panel sends "shown" with its bounds.
	            sendMessage("hidden");
	        	
	        	String header = "";
	        	// The previous line's header decides how stroke and end lines are interpreted.
	        	String prevheader = "";
	        	// x, y, t and p keep the previous line's values until the next coordinate line
	        	// overwrites them.
	        	int x = 0;
	        	int y = 0;
	        	int p = 0;
	        	long t = 0;
	        	
	        	while ((inputLine = in.readLine()) != null) {
	        		   		
	        		StringTokenizer st = new StringTokenizer(inputLine, ",", false);
	        		prevheader = header;
	        		// An empty line makes nextToken throw, and a malformed number makes parseInt
	        		// throw; either ends this client's session and the loop goes back to accept.
	        		header = st.nextToken();
	        		if (header.equals("key")) {
	        			// Key codes are only printed here, not forwarded to the processor.
	        			int keycode = Integer.parseInt(st.nextToken());
	        			System.out.println((char) keycode);
	        		}
	        		else if (header.equals("recognized")){
	        			// Keeps the line from character 12 onward.
	        			String result = inputLine.substring(12, inputLine.length());
	        			recognized = result;
	        		}
	        		else if (header.equals("start") || header.equals("end") || header.equals("stroke")) {
	        			// A stroke begins only at the first stroke line after a start line, and
	        			// startStroke gets the values saved from that start line. For
	        			// start,10,20,100,5 then stroke,12,22,110,6 the calls are
	        			// startStroke(10,20,100,5) then registerSample(12,22,110,6).
	        			if (prevheader.equals("start") && header.equals("stroke"))
	        				processor.startStroke(x,y,t,p);
	        			
	        			x = Integer.parseInt(st.nextToken());
	        			y = Integer.parseInt(st.nextToken());
	        			t = Long.parseLong(st.nextToken());
	        			p = Integer.parseInt(st.nextToken());
	        			

	        			if (header.equals("stroke"))
	        				processor.registerSample(x,y,t,p);
	        			else if (header.equals("end")) {
	        				// An end right after a start, with no stroke lines between, is a click
	        				// at the end position.
	        				if (prevheader.equals("start"))
	        					processor.click(x,y);
	        				else
	        					processor.endStroke(x,y,t,p);
	        			}
	        		}
	            }
	        } catch (IOException | RuntimeException e) {
	        	e.printStackTrace();
	        }
	        
	        
	        System.out.println("Finished");
    	}
    }
    
    public void sendLocation(Component c){
    	if (connected){
	    	try{
	     		  PrintWriter out = new PrintWriter(m_sketchSocket.getOutputStream(), true);
	    		  // Sent as the component's on-screen x, y, width and height, for example
	    		  // 100,50,200,300.
	    		  String loc = c.getLocationOnScreen().x + "," + c.getLocationOnScreen().y + "," + c.getSize().width + "," + c.getSize().height;
	    		  out.println(loc);	  
	    	}
	    	catch (IOException e){
	    		e.printStackTrace();
	    	}
    	}
    }

    public void sendMessage(String msg){
    	
    	if (connected){
	    	try{
	    		 // Each message gets a new autoflushing writer, so println flushes it at once.
	    		 PrintWriter out = new PrintWriter(m_sketchSocket.getOutputStream(), true);
	    		 out.println(msg);	  
	    	}
	    	catch (IOException e){
	    		e.printStackTrace();
	    	}
    	}
    }
    
    public void componentHidden(ComponentEvent e) {
      }

      public void componentShown(ComponentEvent e) {
     
      }

      // Required by ComponentListener
      public void componentMoved(ComponentEvent e) {
    	  e.getComponent();
    	  sendLocation(this.panel);
    	  
        
      }

      // Required by ComponentListener
      public void componentResized(ComponentEvent e) {
    	  e.getComponent();
    	  sendLocation(this.panel);
        
      }
      
	public void mouseExited(MouseEvent e) {
	
		
	}

	// Required by MouseListener
	public void mouseReleased(MouseEvent e) {
		

	}
	
	public void mousePressed(MouseEvent e) {
		// Unless hidden is set, each press resends "shown" and the panel's current bounds.
		if (! hidden)
		{
			 sendMessage("shown");
	    	 sendLocation(this.panel);
		}
		
	}
	
	// Required by MouseListener
	public void mouseEntered(MouseEvent e) {
		

	}

	// Required by MouseListener
	public void mouseClicked(MouseEvent e) {
		

	}
	
	
/**
 * Prefixes the text with "stroke," in the same form as the incoming stroke lines.
 */
public void sendStroke(String str){
		sendMessage("stroke," + str);
	}
    
}
