/*
 * Turns the recognised circuit sketch into a SPICE netlist file and starts the configured
 * simulator on it. connect first sorts the viewable shapes into wires and components. It then
 * matches each component's two ports to nearby wires, whose labels supply the node names, and
 * writes one netlist card per component. Next it adds a .dc sweep over the sources, or a .tran
 * analysis when a switch is present or there is no source, closes the file and launches the
 * simulator with the netlist path as its last argument. The shapes must be set through
 * setViewableShapes before the thread runs.
 */
package edu.mit.sketch.language.applink;

import edu.mit.sketch.language.Constants;
import edu.mit.sketch.language.ShapeCollection;
import edu.mit.sketch.language.shapes.DrawnShape;
import edu.jalvadex.hammond.sketch.shapes.TPoint;
import edu.jalvadex.hammond.sketch.shapes.TText;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;

public class Circuits extends AppLink
{
	// Settings: circuits.netlist.dir (where the netlist is written), circuits.spice.dir (the
	// simulator's folder, for its MOS library) and circuits.spice (the simulator command; Debian's
	// ngspice in batch mode, writing netlist_3.raw beside the netlist).
	private String m_netListLocation = System.getProperty("circuits.netlist.dir", Constants.getDRGdir() + "language/applink/circuits/");
	private String m_spiceLocation = System.getProperty("circuits.spice.dir", "C:/Program Files/LTC/SwCADIII/");
	private String m_spiceCommand = System.getProperty("circuits.spice", "ngspice -b -r netlist_3.raw");
	
	public Circuits()
	{
	}

	public void connect()
	{
	    try 
	    {
	    	// The index is fixed, so every run overwrites the same netlist_3.cir; the same number
	    	// appears in the file name and in the title line.
	    	int netlist_index = 3;

	    	File outputFile = new File( m_netListLocation +"netlist_" +netlist_index+".cir" );
	    	
		    // Opening the writer creates or truncates the file; a folder that cannot be written
		    // raises FileNotFoundException, which the IOException handler at the end catches.
		    PrintWriter out = new PrintWriter( outputFile );

		    // SPICE reads the first line of a netlist as its title, so this comment line must come
		    // before any card.
		    out.print("* This is number " + (netlist_index) + " netlist" );
		    out.println();
		    
			getViewableShapes().print();

			System.out.println("Creating netlist " + (netlist_index));
			// Extract components and their node names
			ShapeCollection wires = new ShapeCollection();
			ShapeCollection components = new ShapeCollection();
			ShapeCollection others = new ShapeCollection();
			boolean switch_on = false;
		
			// The branches are tested in order and the first match wins: a shape named "line" is
			// only logged, wires and grounds carry node names, a shape named "switch" only sets
			// the flag that later selects a transient analysis, and resistors, capacitors and
			// voltage sources become components.
			for (DrawnShape shape : getViewableShapes().getShapes())
			{
				String name = shape.getName();
				String type = shape.getType();
				System.out.println("processing shape " + shape);
				if( name.equals( "line" ) )
					System.out.println( " there is a line " );
				else if( (type.equals("Wire")) || (type.equals("LabelledGround"))) {
					wires.add( shape );
			    }
				else if( name.equals( "switch" )) {
					switch_on = true;
				}
				else if( (type.equals("LabelledResistor")) || (type.equals("LabelledCapacitor")) || (type.equals("LabelledVoltage")))
					components.add( shape );
			}
			System.out.println("Size of components "+components.size() + " Size of wires "+wires.size());
			wires.print();
			Iterator ii = components.getShapes().iterator();
			while(ii.hasNext() ) {
				
				DrawnShape s = (DrawnShape) ii.next();
				ShapeCollection neighbors = new ShapeCollection();
				
				if( s!=null ) {
					// A component needs both port1 and port2; each is tested against both ports of
					// every wire with near, and a wire touching either end is added once as a
					// neighbour.
					TPoint sport1 = (TPoint) s.get("port1");
					TPoint sport2 = (TPoint) s.get("port2");
					System.out.println("shape: "+ s + " ("+ sport1 + ", "+sport2+")");
			
					
					Iterator iit = wires.getShapes().iterator();
					while( iit.hasNext() ) {
						
						DrawnShape w = (DrawnShape) iit.next();
						TPoint wport1 = (TPoint) w.get("port1");
						TPoint wport2 = (TPoint) w.get("port2");
							
						System.out.println("wire found: "+ w + wport1+", "+wport2);
					
						// While intersecting the components with wires
						if( sport1.near(wport1) || sport1.near( wport2 ) || sport2.near( wport1 ) || sport2.near(wport2)) {
							neighbors.add( w );
						}
					}
					int nsize = neighbors.size();
					
					System.out.println("Size of neighbors for "+ s + " is "+nsize);
					neighbors.print();
					// With exactly two neighbouring wires, their labels give the two node names,
					// written as "name node1 node2 value".
					if( nsize == 2 )
					{
						DrawnShape Sleft = neighbors.getShape(0);
			    		
			    		TText Sleft_node = (TText)Sleft.get("label");
			    		String lnode  = Sleft_node.getText();
			    		
			    		
			    		String rnode="";
						// Loop over the other neighbors to get the neighboring wire
			    		System.out.println( "get neighboring wires " );
			    		// Setting j past the end stops the loop at the first label that differs
			    		// from lnode; with two neighbours it runs once, so rnode is the second
			    		// wire's label.
			    		for(int j = 1; j < neighbors.size(); j++ ) {
			    			
			    			
			    			DrawnShape Sright = neighbors.getShape(j);
				    		
				    		TText Sright_node = (TText)Sright.get("label");
				    		rnode  =  Sright_node.getText();
				    		System.out.println( " lnode  "+ lnode +" rnode " + rnode);

			    			// Compare the two wires
			    			if(lnode.equals(rnode) == false ) {
			    				
			    				j = neighbors.size() + 1;
			    				
			    			}
			    		}
			    		
			    		
		    			System.out.println( "get nodal value " + s );
		    			
		    			TText name_value = (TText)s.get("label");
		    			String nv = name_value.getText();
		    			// The component label must hold a name and a value split at the first
		    			// space, e.g. "R1 10k" gives name R1 and value 10k; without a space
		    			// indexOf returns -1 and substring throws.
		    			int f = nv.indexOf(" ");
		    			
		    			String t_name = nv.substring(0, f);
		    			String t_value = nv.substring(f+1, nv.length());
		    			
					    System.out.println("Writing to netlist ");
					    out.write( t_name + "    " + lnode +"    " + rnode +  "    " + t_value );
					    out.println();
				    	System.out.println("Can generate good Netlist");
					    
		    			
			    		
					}
					else if( nsize >= 2 )
					{	
						
						String list_wires="";
						
						String order_list="";
						String former="";
      					String former_2="";
      				
	    				// order_list collects the last character of each neighbour's label in
	    				// neighbour order, then a closing "e", so its length is one more than the
	    				// neighbour count.
	    				for(DrawnShape u : neighbors.getShapes())
				    	{
				    		TText uname = (TText)u.get("label");
				    		String uire_name = uname.getText();
				    		String order = uire_name.substring(uire_name.length()-1);
				    		order_list = former.concat(order);
				    		former = order_list; 
				    	}		    
	    				order_list = former.concat("e");	    				
			    		// For each position i, every neighbour whose label ends in character i is
			    		// appended; e.g. labels "n2","n1","n3" give order_list "213e" and
			    		// list_wires "n2  n1  n3  ", while labels "a1","b1" give "a1  b1  a1  b1
			    		// ".
			    		for(int i = 0; i < (order_list.length()-1); i++ ) {
			    			
			    			Iterator it = neighbors.getShapes().iterator();
			    			while( it.hasNext() ) 
			    			{
			    				
			    				DrawnShape u = (DrawnShape) it.next();
					    		
					    		TText uname = (TText)u.get("label");
					    		String uire_name = uname.getText();
					    		String order = uire_name.substring(uire_name.length()-1);
					    		System.out.println("order "+order +"order_list "+ order_list.substring(i,i+1));
		    					if( order.equals( order_list.substring(i,i+1) ) )
		    					{
		    						list_wires = former_2.concat(uire_name+"  ");
		    						former_2 = list_wires;
		    						System.out.println( "wire list " + list_wires);
		    					}
		    						
					    	}
			    		}
			    		
			    		System.out.println( "get wire list " + list_wires );
			    		
		    			TText name_value = (TText)s.get("label");
		    			String nv = name_value.getText();
		    			int f = nv.indexOf(" ");
		    			
		    			String t_name = nv.substring(0, f);
		    			String t_value = nv.substring(f+1, nv.length());
		    			
					    System.out.println("Writing to netlist ");
					    out.write( t_name +"    " + list_wires +"    " + t_value);
					    out.println();
				    	System.out.println("Can generate good Netlist");
		    			
	    				// Diode and MOS names add model cards after the component line; the MOS
	    				// case also points .lib at standard.mos under the simulator folder from
	    				// circuits.spice.dir.
	    				String s_name = s.getName();
            			if(s_name.equals( "Diode")) {
            				   out.write(".model D D");
            				   out.println();
    		               	   out.println();
            			}
            			
            			if(s_name.equals( "Nmos") || s_name.equals( "Pmos")) {
             				   out.write(".model NMOS NMOS");
     				       		out.println();
     				       	   out.write(".model PMOS PMOS");
     				       		out.println();
     				       		out.write(".lib " +m_spiceLocation + "lib\\cmp\\standard.mos");
            			}
            			
					}
					else 
					{
						// With fewer than two neighbouring wires, only the name and value are
						// written, without node names.
						System.out.println( "Evoke my old code " );
						System.out.println(  "getting name for shape"+s);
		    			TText name_value = (TText)s.get("label");
		    			String nv = name_value.getText();
		    			int f = nv.indexOf(" ");
		    			
		    			String t_name = nv.substring(0, f);
		    			String t_value = nv.substring(f+1, nv.length());
		    			out.write(t_name +"      "+ t_value);			    			    	
						out.println();
				    	System.out.println("Can generate Netlist");
					   	
					    
					}
					
				}	
				else
				{
					// A null entry in the component collection writes this text into the netlist
					// in place of a card.
					out.write("the list is empty"); 
					System.out.println("Cannot generate Netlist");

				}
			}
			System.out.println( "Simulation starting ");
			// Extract the sources
			ShapeCollection sources = new ShapeCollection();

			for (DrawnShape s : getViewableShapes().getShapes())
			{
				String name = s.getName();
				System.out.println(" Name of source " + name);

				
				// Sources are picked by shape name (the recognised type in lower case, e.g.
				// "labelledvoltage"), independent of the type-based sorting above.
				if( (name.endsWith( "voltage" )) || (name.endsWith( "current" )))
					sources.add( s );
			}
			System.out.println( "Begin analysis" );
		
			System.out.println( "sources size " + sources.size() + " others size " +others.size());
			
			// Sources without a switch give a DC sweep; a switch, or no source at all, gives a 500
			// ms transient.
			if(sources.size()!=0)
			{
				if(switch_on==false)
				{
					out.write(".dc ");
					for(DrawnShape s : sources.getShapes())
					{
						// get name
						TText name_value = (TText)s.get("label");
		    			String nv = name_value.getText();
		    			int f = nv.indexOf(" ");
		    			
		    			String s_name = nv.substring(0, f);
		    			String s_value = nv.substring(f+1, nv.length());
		    			
		    			// Each source is swept from 0 to its labelled value in 0.01 V steps, e.g.
		    			// label "V1 5" writes "V1 0 5 0.01V"; several sources share the same .dc
		    			// line.
		    			out.write(s_name+" 0 "+s_value + " 0.01V ");
						}
					}
			
				else
				{
					out.write(".tran 0 500ms 1m 1m startup");
    				out.println();

				}
			}
			else 
			{
				// The println after this if ends the line, while the switch branch breaks the line
				// itself first, which leaves a blank line there.
				out.write(".tran 0 500ms 1m 1m startup");
			}
    			
   
		    out.println();
		    // .backanno is LTspice's own card; ngspice stops at it, so it stays a comment.
		    out.write("* .backanno");
	    	
		    out.println();
		    out.write(".end");
		    out.close();

		    // The command string is split on runs of whitespace and the netlist's absolute path is
		    // appended as the last argument, e.g. the default gives ngspice, -b, -r, netlist_3.raw
		    // and then the .cir path.
		    String[] spice = m_spiceCommand.trim().split("\\s+");
		    String[] command = new String[spice.length + 1];
		    System.out.println( "run Spice" );
		    
		    System.arraycopy(spice, 0, command, 0, spice.length);
		    command[spice.length] = outputFile.getAbsolutePath();
		    Runtime r = Runtime.getRuntime();
			// exec returns once the process starts; it does not wait and its output is not read.
			// It runs in the netlist folder, so the simulator's own files land beside the netlist.
			r.exec( command, null, outputFile.getAbsoluteFile().getParentFile() );



		} // end of try
		catch(IOException e) {
			// Reached when the netlist cannot be opened or the simulator cannot be started.
			System.out.println("Can't generate Netlist or run Spice");
			e.printStackTrace();
		}
		
		
	}

}
