/*
 * Builds up to k paths in order of cost. One unrestricted Dijkstra run gives the first path. Each
 * later round branches off every node of the path found last: it forbids the moves earlier paths
 * already made from the same prefix, reroutes from that node, and adds the result to a shared pool
 * of candidates. The cheapest candidate in the pool then becomes the next path. Nothing else is
 * shared, and matrix is only read.
 */
package edu.mit.sketch.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The k shortest loopless paths through a weighted directed graph given as an adjacency matrix
 * (Yen's algorithm over Dijkstra). matrix[i][j] is the cost of the edge from i to j;
 * Double.MAX_VALUE (or infinity) means there is no edge.
 */
public class ShortestPathModule
{
    /**
     * Up to k paths from start to end, shortest first, each as the array of its nodes.
     */
    public static ArrayList getKShortestPaths(double[][] matrix, int start, int end, int k)
    {
        ArrayList found = new ArrayList();
        List<double[]> costs = new ArrayList<double[]>();
        List<int[]> candidates = new ArrayList<int[]>();
        // With no node or edge removed this is the plain shortest path; null means end is
        // unreachable, so an empty list is returned.
        int[] first = dijkstra(matrix, start, end, new boolean[matrix.length], new boolean[matrix.length][matrix.length]);
        if (first == null)
            return found;
        found.add(first);
        for (int n = 1; n < k; n++) {
            int[] last = (int[])found.get(n - 1);
            for (int i = 0; i < last.length - 1; i++) {
                int spur = last[i];
                // The root is the shared prefix up to and including the spur node, e.g. last =
                // [0,2,4] and i = 1 give root [0,2] and spur 2.
                int[] root = Arrays.copyOf(last, i + 1);
                boolean[][] removedEdges = new boolean[matrix.length][matrix.length];
                for (Object o : found) {
                    int[] p = (int[])o;
                    // Blocks the next edge of every found path that shares this root, so the spur
                    // path must leave the spur node differently from each of them.
                    if (p.length > i + 1 && Arrays.equals(Arrays.copyOf(p, i + 1), root))
                        removedEdges[p[i]][p[i + 1]] = true;
                }
                boolean[] removedNodes = new boolean[matrix.length];
                // Root nodes before the spur are barred so the joined path cannot revisit them,
                // keeping it loopless.
                for (int j = 0; j < i; j++)
                    removedNodes[root[j]] = true;
                int[] spurPath = dijkstra(matrix, spur, end, removedNodes, removedEdges);
                if (spurPath == null)
                    continue;
                // The spur path already starts with the spur node, so only root[0..i-1] is copied:
                // [0] plus [2,3,4] gives [0,2,3,4].
                int[] path = new int[i + spurPath.length];
                System.arraycopy(root, 0, path, 0, i);
                System.arraycopy(spurPath, 0, path, i, spurPath.length);
                boolean known = false;
                for (int[] c : candidates)
                    known |= Arrays.equals(c, path);
                for (Object o : found)
                    known |= Arrays.equals((int[])o, path);
                if (!known)
                    candidates.add(path);
            }
            if (candidates.isEmpty())
                break;
            int best = 0;
            // Costs are recomputed on each comparison, and on a tie the earlier candidate wins.
            for (int c = 1; c < candidates.size(); c++)
                if (cost(matrix, candidates.get(c)) < cost(matrix, candidates.get(best)))
                    best = c;
            // Unchosen candidates stay in the pool and compete again in later rounds.
            found.add(candidates.remove(best));
        }
        return found;
    }

    private static boolean edge(double w)
    {
        // Double.MAX_VALUE, infinity and NaN all mean no edge.
        return w != Double.MAX_VALUE && !Double.isInfinite(w) && !Double.isNaN(w);
    }

    private static double cost(double[][] matrix, int[] path)
    {
        double c = 0;
        for (int i = 1; i < path.length; i++)
            c += matrix[path[i - 1]][path[i]];
        return c;
    }

    private static int[] dijkstra(double[][] matrix, int start, int end, boolean[] removedNodes, boolean[][] removedEdges)
    {
        int n = matrix.length;
        double[] dist = new double[n];
        int[] previous = new int[n];
        boolean[] done = new boolean[n];
        Arrays.fill(dist, Double.POSITIVE_INFINITY);
        Arrays.fill(previous, -1);
        dist[start] = 0;
        // Each round finalises the nearest unfinished, unremoved node, so it runs at most n rounds
        // at O(n) each.
        for (int round = 0; round < n; round++) {
            int u = -1;
            for (int i = 0; i < n; i++)
                if (!done[i] && !removedNodes[i] && dist[i] < Double.POSITIVE_INFINITY && (u < 0 || dist[i] < dist[u]))
                    u = i;
            if (u < 0)
                break;
            done[u] = true;
            // The end node's distance is final once picked, so the search stops there.
            if (u == end)
                break;
            for (int v = 0; v < n; v++) {
                if (removedNodes[v] || removedEdges[u][v] || !edge(matrix[u][v]))
                    continue;
                if (dist[u] + matrix[u][v] < dist[v]) {
                    dist[v] = dist[u] + matrix[u][v];
                    previous[v] = u;
                }
            }
        }
        if (dist[end] == Double.POSITIVE_INFINITY)
            return null;
        List<Integer> path = new ArrayList<Integer>();
        // Walks back from end through previous; only start keeps -1, which ends the walk.
        for (int v = end; v != -1; v = previous[v])
            path.add(0, v);
        int[] result = new int[path.size()];
        for (int i = 0; i < result.length; i++)
            result[i] = path.get(i);
        return result;
    }
}
