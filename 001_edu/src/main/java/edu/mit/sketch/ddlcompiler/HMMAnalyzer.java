/*
 * Splits a sequence of scores[0].length input positions into consecutive pieces, each matched to
 * one model j that covers input_lengths[j] positions, by finding the cheapest route through a
 * graph of positions. The constructor builds an adjacency matrix in which node i links to node
 * i+input_lengths[j] at cost scores[j][i]. It then asks ShortestPathModule for up to 100 cheapest
 * paths from node 0 to the end node and keeps the first as shortest_path. getSegmentation turns
 * that path, or one passed in, into one model label per position. A separate WeightedGraphImpl
 * holds the same links for a spanning tree and an optional display.
 */
package edu.mit.sketch.ddlcompiler;

import edu.mit.sketch.ui.Tablet;
import edu.mit.sketch.util.ShortestPathModule;
import edu.mit.sketch.util.Util;

import java.util.ArrayList;
import java.util.List;

import salvo.jesus.graph.DirectedWeightedEdgeImpl;
import salvo.jesus.graph.Vertex;
import salvo.jesus.graph.VertexImpl;
import salvo.jesus.graph.WeightedGraph;
import salvo.jesus.graph.WeightedGraphImpl;

public class HMMAnalyzer
{
	private WeightedGraphImpl graph;
	private WeightedGraphImpl shortest_path_tree;
	/**
	 * vertices[i] is the boundary before position i, and the extra last vertex is the shared end
	 * node; it is named "stroke"+i.
	 */
	private VertexImpl [] vertices;		
	private double[][] scores;
	/**
	 * input_lengths[j] is how many positions model j covers, and scores[j][i] is that model's cost
	 * when it starts at position i; lower costs win everywhere below.
	 */
	int[] input_lengths;
	private int[] shortest_path;
	ArrayList paths;
	
	public HMMAnalyzer(int[] input_lengths_p, double[][] scores_p)
	{
		input_lengths = input_lengths_p;
		scores = scores_p;
		// There is one node per position plus an end node, so entry [i][t] is the cost of jumping
		// from position i to node t.
		double[][] adjacency_matrix = new double[scores[0].length+1][scores[0].length+1];
		
		//MARK ALL EDGES AS MISSING FIRST
		
		for( int i=0; i<adjacency_matrix.length; i++)
			for ( int j=0; j<adjacency_matrix.length; j++)
				adjacency_matrix[j][i] = Double.MAX_VALUE;
		
		for( int i=0; i<scores[0].length; i++)
		{
			for ( int j=0; j<scores.length; j++)
			{
				// A match that would run past the end is clipped to the end node, and when several
				// models land on the same target the lower score is kept. For example, with 4
				// positions and lengths {1,3}, a length-3 match starting at 2 would reach 5, so it
				// links node 2 to node 4.
				if ( (i+input_lengths[j] < adjacency_matrix.length) ) 
					adjacency_matrix[i][i+input_lengths[j]] = 
									adjacency_matrix[i][i+input_lengths[j]] <
										scores[j][i] ?
										adjacency_matrix[i][i+input_lengths[j]] :
											scores[j][i];
				else
					adjacency_matrix[i][adjacency_matrix.length-1] = 
									adjacency_matrix[i][adjacency_matrix.length-1] <
										scores[j][i] ?
										adjacency_matrix[i][adjacency_matrix.length-1] :
											scores[j][i];
			}
		}
		
		//CONVERT 10000 values to Double.MAX_VALUE
		
		for( int i=0; i<adjacency_matrix.length; i++)
			for ( int j=0; j<adjacency_matrix.length; j++)
				if ( adjacency_matrix[j][i] == 10000 )
					adjacency_matrix[j][i] = Double.MAX_VALUE;
		
		graph = new WeightedGraphImpl();
		
		vertices = new VertexImpl[scores[0].length+1];
		for( int i=0; i<vertices.length; i++)
		{
			vertices[i] = new VertexImpl("stroke"+i);
			try
			{
				graph.add(vertices[i]);
			}
			catch (Exception e)
			{
				System.out.println(e);
			}
		}
		
		for( int i=0; i<scores[0].length; i++)
		{
			for ( int j=0; j<scores.length; j++)
			{
				try
				{
					// Unlike the matrix, these edges carry the absolute score and keep every model
					// as its own edge, and a score of 10000 is not removed here.
					if ( i+input_lengths[j] < vertices.length ) 
						graph.addEdge(new DirectedWeightedEdgeImpl(vertices[i],vertices[i+input_lengths[j]],Math.abs(scores[j][i])));
					else
						graph.addEdge(new DirectedWeightedEdgeImpl(vertices[i],vertices[vertices.length-1],Math.abs(scores[j][i])));
				}
				catch (Exception e)
				{
					System.out.println(e);
				}
			}
		}
		
		// shortest_path_tree is only stored; the segmentation below uses the paths computed from
		// the matrix.
		shortest_path_tree = (WeightedGraphImpl)graph.shortestPath(vertices[0]);
		if ( Tablet.launch_shortest_path_graphs )
		{
			try{
				SampleVisualShortestPathSpanningTree frame = new SampleVisualShortestPathSpanningTree(graph,graph.shortestPath(vertices[0]));
				frame.setVisible(true);
				System.out.println("Set graph windows visible");
			}catch(Exception e)
			{
				System.out.println(e);
			}
		}
		// Each path is an array of node indices from 0 to the end node, and the first one returned
		// becomes the default route used by getSegmentation().
		paths = ShortestPathModule.getKShortestPaths(adjacency_matrix,0,adjacency_matrix.length-1,100);
		
		shortest_path = (int[])paths.get(0);
		Util.printArray(shortest_path,"shortest_path");
	}
	
	//this method calculates the array of nodes comprising an optimal path through the data
	private int[] getSegmentationPath(WeightedGraph tree, Vertex v)
	{
		// This is a depth-first walk: reaching the end vertex yields a one-element path, and
		// otherwise the first neighbor at an equal or higher index that reaches the end gets this
		// vertex's index put in front; null means no such neighbor led to the end.
		if (((Object)v).equals(vertices[vertices.length-1]) )
		{
			int [] path = new int[1];
			path[0] = getVertexIndex(v);
			System.out.println("Adding "+v+"as a last vertex");
			return path;
		}
		else
		{
			List neighbors = tree.getAdjacentVertices(v);
			System.out.println("neighbors for "+v);
			for( int i=0; i<neighbors.size(); i++)
				System.out.print(((Vertex)neighbors.get(i))+" ");
			System.out.println("\n");
			for( int i=0; i<neighbors.size(); i++)
			{
				if ( getVertexIndex((Vertex)neighbors.get(i)) >= getVertexIndex(v) )
				{
					System.out.println((Vertex)neighbors.get(i));
					int[] path = getSegmentationPath( tree, (Vertex)neighbors.get(i) );
					if ( path != null )
					{
						//found a path that terminates at the end
						int[] path_to_return = new int[path.length+1];
						path_to_return[0] = getVertexIndex(v);
						System.out.println("Adding "+v);
						for( int j=0; j<path.length; j++)
							path_to_return[j+1] = path[j];
						return path_to_return;	
					}
				}
			}
			System.out.println("ERROR NO PATH TO THE LAST NODE FROM NODE 0");
			return null;
		}
	}
	
	public int[] getSegmentation()
	{
		// Any position that no hop covers keeps the label 0.
		int seg[] = new int[scores[0].length];
		
		System.out.println("in getSegmentation()");
		System.out.println("shortest_path "+shortest_path);
		System.out.println("shortest_path.length "+shortest_path.length);
		
		for( int i=0; i<shortest_path.length-1; i++)
		{
			int minimum_score_index = -1;
			double minimum_score = Double.MAX_VALUE;
			for( int k=0; k<scores.length; k++)
			{
				// The first choice is among models whose length exactly spans this hop, taking the
				// lowest score at the hop's start.
				if ( shortest_path[i]+input_lengths[k] == shortest_path[i+1] )
				{
					if ( scores[k][shortest_path[i]] < minimum_score )
					{
						minimum_score = scores[k][shortest_path[i]];
						minimum_score_index = k;
					}
				}
			}
			// There is no exact fit when the final hop was clipped to the end node, so any model
			// longer than the hop is allowed. For example, with lengths {3}, 4 positions and path
			// {0,3,4}, the hop 3→4 needs length 1, so model 0 is taken and labels only seg[3].
			if ( minimum_score_index == -1 && minimum_score == Double.MAX_VALUE )
			{
				System.out.println("Encountered a partial match at the end");
				for( int k=0; k<scores.length; k++)
				{
					if ( shortest_path[i]+input_lengths[k] > shortest_path[i+1] )
					{
						if ( scores[k][shortest_path[i]] < minimum_score )
						{
							minimum_score = scores[k][shortest_path[i]];
							minimum_score_index = k;
						}
					}
				}
			}
			
			// The covered positions get the chosen model, and positions at or past seg.length are
			// skipped. With lengths {1,3} and path {0,3,4}, this gives seg = {1,1,1,0}.
			for( int k=0; k<input_lengths[minimum_score_index]; k++)
				if ( k + shortest_path[i] < seg.length )
					seg[k+shortest_path[i]] = minimum_score_index;
				else
					System.out.println("Encountered a partial match at the end");
				
		}
		
		return seg;
	}
	
	/**
	 * This does the same labelling as getSegmentation(), but it first replaces shortest_path with
	 * finalpath, so later calls with no argument use that path too; finalpath lists node indices
	 * in path order.
	 */
	public int[] getSegmentation(int[] finalpath)
	{
		shortest_path = finalpath;
		int seg[] = new int[scores[0].length];
		
		System.out.println("in getSegmentation()");
		System.out.println("shortest_path "+shortest_path);
		System.out.println("shortest_path.length "+shortest_path.length);
		
		for( int i=0; i<shortest_path.length-1; i++)
		{
			int minimum_score_index = -1;
			double minimum_score = Double.MAX_VALUE;
			for( int k=0; k<scores.length; k++)
			{
				if ( shortest_path[i]+input_lengths[k] == shortest_path[i+1] )
				{
					if ( scores[k][shortest_path[i]] < minimum_score )
					{
						minimum_score = scores[k][shortest_path[i]];
						minimum_score_index = k;
					}
				}
			}
			if ( minimum_score_index == -1 && minimum_score == Double.MAX_VALUE )
			{
				System.out.println("Encountered a partial match at the end");
				for( int k=0; k<scores.length; k++)
				{
					if ( shortest_path[i]+input_lengths[k] > shortest_path[i+1] )
					{
						if ( scores[k][shortest_path[i]] < minimum_score )
						{
							minimum_score = scores[k][shortest_path[i]];
							minimum_score_index = k;
						}
					}
				}
			}
			
			for( int k=0; k<input_lengths[minimum_score_index]; k++)
				if ( k + shortest_path[i] < seg.length )
					seg[k+shortest_path[i]] = minimum_score_index;
				else
					System.out.println("Encountered a partial match at the end");
				
		}
		
		return seg;
	}
	
	/**
	 * A linear search by equals over vertices, so the result is the index the vertex was created
	 * for; it returns -1 and prints an error when the vertex is not one of them.
	 */
	public int getVertexIndex(Vertex v)
	{
		for( int i=0; i<vertices.length; i++)
		{
			if ( ((Object)v).equals(vertices[i]) )
				return i;
		}
		System.err.println("ERROR IN getVertexIndex "+v);
		return -1;
	}
	
	/**
	 * This is the list ShortestPathModule returned in the constructor, and the constructor uses
	 * its element 0 as an int[] node path.
	 */
	public ArrayList getPaths()
	{
		return paths;
	}
}
