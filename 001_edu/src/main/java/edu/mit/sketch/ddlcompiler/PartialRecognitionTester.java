package edu.mit.sketch.ddlcompiler;

import java.util.ArrayList;

public class PartialRecognitionTester 
{
	/**
	 * Steps through edge labelings of the complete graph on five nodes. Typing 'n' moves forward
	 * and 'p' moves back.
	 */
	public static void main(String[] args) {
		// generate and display graphs for all possible edge labelings for partial recognition
		final int nodesize = 5;
		
		PartialRecognitionNode [] nodes = new PartialRecognitionNode[nodesize];
		
		nodes[0] = new PartialRecognitionNode(0);
		nodes[1] = new PartialRecognitionNode(1);
		nodes[2] = new PartialRecognitionNode(2);
		nodes[3] = new PartialRecognitionNode(3);
		nodes[4] = new PartialRecognitionNode(4);
		
		PartialRecognitionGraphVisualizer visualizer = new PartialRecognitionGraphVisualizer();
		
		PartialRecognitionEdge [] edges;
		for (int i = 0; true; ) {
			// form the edges (every edge connects each node, this is a fully connected graph.
			//	Each of the 10 edges has 2 labels, selected by one bit of i);

			System.out.println("permutation " + i);
			// creating the edges is much like any list to array operation.
			ArrayList<PartialRecognitionEdge> edge_list = new ArrayList<PartialRecognitionEdge>(); 
			
			// Bit k of i labels edge k, and a clear bit gives a true edge. For example, i = 3
			// makes edges 0 and 1 false and the rest true. Only the low 10 bits are read, so
			// labelings repeat every 1024 values of i, and i = -1 makes every edge false.
			edge_list.add(new PartialRecognitionEdge( nodes[0], nodes[1], 0, (i & 0x0001) == 0 ));
			edge_list.add(new PartialRecognitionEdge( nodes[0], nodes[2], 1, (i & 0x0002) == 0 ));
			edge_list.add(new PartialRecognitionEdge( nodes[0], nodes[3], 2, (i & 0x0004) == 0 ));
			edge_list.add(new PartialRecognitionEdge( nodes[0], nodes[4], 3, (i & 0x0008) == 0 ));
			edge_list.add(new PartialRecognitionEdge( nodes[1], nodes[2], 4, (i & 0x0010) == 0 ));
			edge_list.add(new PartialRecognitionEdge( nodes[1], nodes[3], 5, (i & 0x0020) == 0 ));
			edge_list.add(new PartialRecognitionEdge( nodes[1], nodes[4], 6, (i & 0x0040) == 0 ));
			edge_list.add(new PartialRecognitionEdge( nodes[2], nodes[3], 7, (i & 0x0080) == 0 ));
			edge_list.add(new PartialRecognitionEdge( nodes[2], nodes[4], 8, (i & 0x0100) == 0 ));
			edge_list.add(new PartialRecognitionEdge( nodes[3], nodes[4], 9, (i & 0x0200) == 0 ));

			edges = new PartialRecognitionEdge[edge_list.size()]; 
			
			for ( int j = 0; j < edges.length; j++) {
				edges[j] = edge_list.get(j);
			}
			
			// rebuild and display the new graph
			visualizer.findAndShowPartialRecognition(nodes,edges);
			
			// read the keyboard for n or p
			int in = 0 ;
			try {
				// Characters other than 'n' and 'p', including the newline after each key, are
				// read and ignored.
				for (in = System.in.read() ; in != 'n' && in != 'p' && in != -1 ; in = System.in.read()) {
					// do nothing
				}
			}
			catch ( java.lang.Exception exp ) {
				
			}
			
			// end of input ends the program (reading on would spin on -1)
			if ( in == -1 ) {
				System.exit(0);
			}
			// take the appropriate action		
			if ( in == 'n' ) {
				i = i + 1;
			}
			else {	// case p
				i = i - 1;
			}
		}
	}
}
