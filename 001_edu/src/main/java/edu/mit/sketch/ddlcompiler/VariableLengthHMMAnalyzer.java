/*
 * Splits a sequence of strokes into runs and labels each run with one of several models, by
 * building a weighted graph over stroke boundaries and taking shortest paths through it. Node j is
 * the boundary before stroke j, and node n follows the last of n strokes. An edge from j to j+L
 * carries the lowest cost of any model covering L strokes from j. The constructor builds the
 * matrix, requests 100 shortest paths from node 0 to node n, keeps the first, and opens a window
 * drawing the graph. getSegmentation maps a path back to one model index per stroke.
 */
package edu.mit.sketch.ddlcompiler;

import edu.mit.sketch.util.ShortestPathModule;
import edu.mit.sketch.util.Util;

import java.util.ArrayList;

import salvo.jesus.graph.DirectedWeightedEdgeImpl;
import salvo.jesus.graph.VertexImpl;
import salvo.jesus.graph.WeightedGraphImpl;

public class VariableLengthHMMAnalyzer
{
    /**
     * input_lengths[i] lists the segment lengths tried for model i, and index k here matches the
     * last index of scores.
     */
    int [][] input_lengths;
    /**
     * scores[i][j][k] is the cost of model i covering strokes from j with length
     * input_lengths[i][k], and scores[0].length is the stroke count n.
     */
    private double[][][] scores;
    /**
     * Node indices from 0 to n, where each pair of neighbours bounds one segment.
     */
    private int[] shortest_path;
    private WeightedGraphImpl graph;
    private WeightedGraphImpl shortestPathTree;
    private VertexImpl [] vertices;
    ArrayList paths;
  public VariableLengthHMMAnalyzer(int [][] arg_input_lengths,double [][][] arg_scores, double[][][] qend_probabilities, int [][][][] viterbi_paths)
  {
      input_lengths = arg_input_lengths;
    scores = arg_scores;

      // There are n+1 nodes for n strokes, and Double.MAX_VALUE marks a missing edge.
      double [][] adjacency_matrix = new double [scores[0].length+1][scores[0].length+1];
      // initiatialize the matrix to very large values
      for (int j=0;j<adjacency_matrix.length;j++)
          for (int i=0;i<adjacency_matrix.length;i++)
              adjacency_matrix[i][j] = Double.MAX_VALUE;

      //construct matrix
      for (int i=0;i<scores.length;i++)
      {
          for (int j=0;j<scores[0].length;j++) //start states
          {
              for (int k = 0;k<input_lengths[i].length;k++) //end states
              {
                  // A segment ends at boundary j plus its length, so j=2 with length 3 gives node
                  // 5.
                  int next_index = j + input_lengths[i][k]; 
                  // Viterbi paths are indexed by length minus one, so lengths start at 1. This
                  // lookup runs before the bounds test, so the entry must exist even for segments
                  // that run past the end.
                  int [] viterbi_path = viterbi_paths[i][j][input_lengths[i][k] - 1];
                  // the second condition is included in case the input does not have a sufficient # of points
                  if (next_index  < adjacency_matrix.length && viterbi_path.length != 0)
                  {
                        System.out.println("\n\ni " + i +"j "+j+"k "+k+"input_length " +input_lengths[i][k]);
                        System.out.println("viterbi_paths.length " + viterbi_paths.length);
                        System.out.println("viterbi_paths[i].length " + viterbi_paths[i].length);
                        System.out.println("viterbi_paths[i][j].length " + viterbi_paths[i][j].length);
                        // The last Viterbi state is 1-based, hence the -1 below. The added |log q|
                        // term is 0.693 for an end probability of 0.5 and 0 for a probability of
                        // 1.
                        int ending_state = viterbi_path[viterbi_path.length - 1];
                        double modified_cost = scores[i][j][k] + Math.abs(Math.log(qend_probabilities[i][input_lengths[i][k] - 1][ending_state - 1]));
                        System.out.println("modifiedcost " + modified_cost + " real cost" + scores[i][j][k]);
                      // Several models and lengths can land on the same edge, and only the lowest
                      // cost is kept.
                      adjacency_matrix[j][next_index] = (adjacency_matrix[j][next_index] < modified_cost)?adjacency_matrix[j][next_index]:modified_cost;
                  }
                  else
                  {
                      // A segment that overruns the last stroke, or has an empty Viterbi path,
                      // becomes an edge from j straight to the end node at its raw score, again
                      // keeping the minimum.
                      adjacency_matrix[j][adjacency_matrix.length-1] = (adjacency_matrix[j][adjacency_matrix.length-1] < scores[i][j][k])?adjacency_matrix[j][adjacency_matrix.length-1]:scores[i][j][k];
                  }
              }
          }
      }
      //convert the cutoff values (10000) into Double.MAX_VALUE
      for (int j=0;j<adjacency_matrix.length;j++)
          for (int i=0;i<adjacency_matrix.length;i++)
              if(adjacency_matrix[i][j] == 10000)
                  adjacency_matrix[i][j] = Double.MAX_VALUE;

      int k = 100;
      // Node 0 is the source, node n is the target, and k sets how many paths are requested.
      paths = ShortestPathModule.getKShortestPaths(adjacency_matrix,0,adjacency_matrix.length-1, k);
      // The first entry is taken as the best path, an int[] of node indices.
      shortest_path = (int[])paths.get(0);
      Util.printArray(shortest_path,"shortest_path");
      //create the graph for visualization
      graph = new WeightedGraphImpl();
      vertices = new VertexImpl[scores[0].length + 1];
      // Any exception while building or showing the graph is printed and dropped, so the
      // constructor still returns with shortest_path and paths set.
      try
      {   // create the vertices
          for (int j=0;j<vertices.length;j++)
          {
			  vertices[j] = new VertexImpl("stroke" + j);
	          graph.add(vertices[j]);
          }
          // create the edges between them
          for (int i=0;i<adjacency_matrix.length;i++)
          {
              // Every pair of nodes gets an edge, including the Double.MAX_VALUE entries that mean
              // no segment.
              for (int j=0;j<adjacency_matrix[i].length;j++)
                  graph.addEdge((new DirectedWeightedEdgeImpl(vertices[i],vertices[j] , Math.abs((adjacency_matrix[i][j])))));
          }
         SampleVisualShortestPathSpanningTree graph_jframe = new SampleVisualShortestPathSpanningTree(graph, graph.shortestPath(vertices[0]));
          graph_jframe.setVisible(true);
          System.out.println("Set graph windows visible");
      }catch (Exception e){System.out.println(e);}
  }

  /**
   * Uses the constructor's path, or the one passed to the last getSegmentation(int[]) call.
   */
  public int [] getSegmentation()
  {
     return getSegmentation(shortest_path);
  }
  
  public int [] getSegmentation(int [] path)
  {
    // Replaces the stored path, so later calls to getSegmentation() use this one.
    shortest_path = path;
    
    // result[s] becomes the model index for stroke s, and any stroke no segment covers stays 0.
    int [] result= new int[scores[0].length];
    System.out.println("in getSegmentation()");
      
    System.out.println("shortest_path " + Util.printArrayConciselyToString(shortest_path,"s"));
    System.out.println("shortest_path.length " + shortest_path.length);
    Util.printArray3D(scores,"scores");
          
    // Each pair of neighbouring nodes is one segment. The model and length that span exactly that
    // gap at the lowest raw score are chosen, without the end-state term used for graph edges. For
    // example, the path {0,2,5} gives the segments 0-2 and 2-5.
    for (int node_index=0;node_index< shortest_path.length - 1;node_index++)
    {
    	int minimum_score_index = -1;
    	int k_minimum_score_index = -1;
    	double current_min = Double.MAX_VALUE;

    	for (int i = 0;i<scores.length;i++)
    	{
    		for (int k = 0; k< input_lengths[i].length;k++)
    		{
    			if (((shortest_path[node_index]+input_lengths[i][k]) == shortest_path[node_index+1]) && scores[i][shortest_path[node_index]][k]<current_min )
    			{
    				minimum_score_index = i;
    				k_minimum_score_index = k;
    				current_min = scores[i][shortest_path[node_index]][k];
    			}
    		}
    	}
        // No length fits the gap exactly, so take the cheapest one that overshoots it, or the
        // cheapest of any length when the gap ends at the end node.
        if (minimum_score_index == -1 && current_min == Double.MAX_VALUE)
        {
            System.out.println("Encountered a partial match at the end");
            for (int i = 0;i<scores.length;i++)
            {
                for (int k = 0; k< input_lengths[i].length;k++)
                {
                    if (((shortest_path[node_index]+input_lengths[i][k]) > shortest_path[node_index+1] || shortest_path[node_index+1] == result.length) && scores[i][shortest_path[node_index]][k]<current_min )
                    {
                        minimum_score_index = i;
                        k_minimum_score_index = k;
                        current_min = scores[i][shortest_path[node_index]][k];
                    }
                }
            }
        }
    	   
    	// Labels strokes from start to start+length-1, clipped at the last stroke. With start 3,
    	// length 4 and n=5, only strokes 3 and 4 are labelled.
    	for (int j = 0; j<input_lengths[minimum_score_index][k_minimum_score_index]; j++)
        {
            if (!((j+shortest_path[node_index])>=result.length))
            {
                result[j+shortest_path[node_index]] = minimum_score_index;
                System.out.println("setting label for stroke " + (j+shortest_path[node_index]) + " to hmm " + minimum_score_index);
            }
            else
            {
                System.out.println("Encountered a partial match at the end");
            }
        }
    }
    return result;
  }

  /**
   * Returns the list filled by the constructor, and each entry can be passed to
   * getSegmentation(int[]).
   */
  public ArrayList getPaths()
  {
      return paths;
  }
  
}
