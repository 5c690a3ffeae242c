package edu.mit.sketch.early;

import edu.mit.sketch.toolkit.StrokeData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StrokeFeatures implements Serializable
{
   public StrokeData stroke;
   public StrokeData clean_stroke;
   
   private double[] dir;
   private double[] ddir;
   private double[] speed;
   private double[] curvature;
   private boolean dirisvalid = false;
   private boolean ddirisvalid = false;
   private boolean speedisvalid = false;
   private boolean curvatureisvalid = false;
   
   public StrokeFeatures(StrokeData stroke)
   {
      this.stroke = stroke;
   }
   
   public void cleanUp()
   {
   }
   
   /**  Get all directions for all vertices */
   private void getDir()
   {
      if (dirisvalid)
         return;
      
      // A window of 1 means each direction comes from the neighbours at i-1 and i+1, so the stroke
      // needs at least two vertices or the index i+window runs past the end.
      int window = 1;
      dir = new double[stroke.vertices.length];
      
      for (int i = 0; i < dir.length; i++)
      {
         double dx, dy;
         
         if (i < window)
         {
            dx = stroke.vertices[i+window].x - stroke.vertices[0].x;
            dy = -(stroke.vertices[i+window].y - stroke.vertices[0].y);
         }
         else
         if (i > dir.length-1-window)
         {
            dx = stroke.vertices[dir.length-1].x - stroke.vertices[i-window].x;
            dy = -(stroke.vertices[dir.length-1].y - stroke.vertices[i-window].y);
         }
         else
         {
            dx = stroke.vertices[i+window].x - stroke.vertices[i-window].x;
            dy = -(stroke.vertices[i+window].y - stroke.vertices[i-window].y);
         }
         
         // When dx is 0, dy/dx is infinite or NaN, but the branches below never keep that atan
         // value for dx == 0. The branches map the result onto [0, 2*PI); for example, dx=-1,
         // dy=-1 gives atan(1)=PI/4, plus PI, which is 5*PI/4.
         double atan = Math.atan(dy/dx);
         if ((dx < 0) && (dy < 0))
         {
            dir[i] = atan + Math.PI;
         }
         else
         if ((dx < 0) && (dy > 0))
         {
            dir[i] = atan + Math.PI;
         }
         else
         if ((dx > 0) && (dy < 0))
         {
            dir[i] = atan + 2*Math.PI;
         }
         else
         if ((dx > 0) && (dy > 0))
         {
            dir[i] = atan;
         }
         else
         if ((dx == 0) && (dy > 0))
         {
            dir[i] = Math.PI/2;
         }
         else
         if ((dx == 0) && (dy < 0))
         {
            dir[i] = 3*Math.PI/2;
         }
         else
         if ((dx >= 0) && (dy == 0))
         {
            dir[i] = 0;
         }
         else
         if ((dx < 0) && (dy == 0))
         {
            dir[i] = Math.PI;
         }
      }
      
      dirisvalid = true;
   }
   
   /**  Get all direction change values for all vertices */
   private void getDDir()
   {
      getDir();
      ddir = new double[dir.length];
      
      if (dir.length > 1)
      {
         for (int i = 0; i < dir.length - 1; i++)
         {
            // This takes the shorter way round the circle, so ddir stays in [0, PI]. For example,
            // directions 0.1 and 6.2 differ by 6.1, which wraps to 2*PI-6.1 ≈ 0.183.
            double dif = Math.abs(dir[i+1] - dir[i]);
            if (dif > Math.PI)
               ddir[i] = (2*Math.PI) - dif;
            else
               ddir[i] = dif;
         }
         // The last vertex has no successor, so it repeats the previous change. This needs at
         // least two directions, which the length check guarantees.
         ddir[dir.length-1] = ddir[dir.length-2];
      }
      else
      {
         ddir[0] = 0;
      }
      
      ddirisvalid = true;
   }
   
   /**  Get all speeds for all vertices */
   private void getSpeed()
   {
      if (speedisvalid)
         return;
      
      speed = new double[stroke.vertices.length];
      double[] temp = new double[stroke.vertices.length];
      
      // compute all point distances
      for (int i = 0; i < temp.length-1; i++)
      {
         temp[i] = stroke.vertices[i].distance( stroke.vertices[i+1] );
      }
      // The last gap is copied from the one before it, so at least two vertices are required.
      temp[temp.length-1] = temp[temp.length-2];
      
      // smooth the speeds
      speed[0] = 0.00*temp[0] + 0.00*temp[1];
      for (int i = 1; i < speed.length-1; i++)
         speed[i] = 0.25*temp[i-1] + 0.5*temp[i] + 0.25*temp[i+1];
      speed[speed.length-1] = 0.00*temp[speed.length-1] + 0.00*temp[speed.length-2];
      
      speedisvalid = true;
   }
   
   /**  Get all curvatures for all vertices */
   private void getCurvature()
   {
      if (curvatureisvalid)
         return;
      
      double[] curv = new double[stroke.vertices.length];
      curvature = new double[stroke.vertices.length];
      // A stroke with a single vertex makes dx empty and ddx length -1, which throws. With two
      // vertices every curvature ends up 0.
      double[] dx = new double[curv.length-1];
      double[] dy = new double[curv.length-1];
      double[] ddx = new double[dx.length-1];
      double[] ddy = new double[dy.length-1];
      double n, d;
      
      // compute the unsmoothed curvature at every point
      for (int i = 0; i < curv.length-1; i++)
      {
         dx[i] = stroke.vertices[i+1].x - stroke.vertices[i].x;
         dy[i] = stroke.vertices[i+1].y - stroke.vertices[i].y;
      }
      for (int i = 0; i < dx.length-1; i++)
      {
         ddx[i] = dx[i+1] - dx[i];
         ddy[i] = dy[i+1] - dy[i];
      }
      for (int i = 0; i < ddx.length; i++)
      {
         // This is the signed curvature (x'y''-y'x'')/(x'^2+y'^2)^1.5. The sign follows the
         // turning direction. d is 0 only when consecutive vertices coincide, and that case is
         // forced to 0.
         n = dx[i+1]*ddy[i] - dy[i+1]*ddx[i];
         d = Math.sqrt(Math.pow(dx[i+1]*dx[i+1] + dy[i+1]*dy[i+1], 3));
         if (d == 0)
            curv[i+1] = 0;
         else
            curv[i+1] = n/d;
      }
      // The ends have no second difference, so they copy their neighbours before smoothing.
      curv[0] = curv[1];
      curv[curv.length-1] = curv[curv.length-2];
      
      // smooth the curvatures
      curvature[0] = 0.00*curv[0] + 0.00*curv[1];
      for (int i = 1; i < curv.length-1; i++)
      {
         curvature[i] = 0.25 * curv[i-1] + 0.5 * curv[i] + 0.25 * curv[i+1];
      }
      curvature[curv.length-1] = 0.00*curv[curv.length-1] + 0.00*curv[curv.length-2];
      
      curvatureisvalid = true;
   }
   
   /** Gets all corner candidates in a given stroke (2D array) feature array. */
   public int[][] getCornerCandidates()
   {
      // compute all direction change values
      getDDir();
      
      // thresholding parameters
      int minpoints = 5;        // used for interval calculation
      double mindist = 5;       // used for interval calculation
      double mininterdist = 5;  // used for subinterval checking
      double epsilon = 0.15;
      double mintotaldir = 0.6;
      
      // create a list and add the points that are candidates
      List startlist = new ArrayList();
      List endlist = new ArrayList();
      // Each pass finds one run of high direction change: first skip points whose local change is
      // below epsilon, then extend while it stays above.
      for (int start = 0; start < stroke.vertices.length - 1; )
      {
         // compute interval end
         int intervalend = getInterval(start, minpoints, mindist);
         
         // skip over all subsequent points that are not candidates
         double dd = getDirChange(start, intervalend);
         while (start < (stroke.vertices.length - 1) && dd < epsilon)
         {
            start++;
            intervalend = getInterval(start, minpoints, mindist);
            dd = getDirChange(start, intervalend);
         }
         
         // find the end of the current subinterval
         int end = intervalend;
         intervalend = getInterval(end, minpoints, mindist);
         dd = getDirChange(end, intervalend);
         while (end < (stroke.vertices.length - 1) && dd > epsilon)
         {
            end++;
            intervalend = getInterval(end, minpoints, mindist);
            dd = getDirChange(end, intervalend);
         }
         
         // make sure it's not at the beginning or end (for closed subinterval)
         if (start > 2 && end < stroke.vertices.length-3)
         {
            // add the corner candidate
            startlist.add(new Integer(start));
            endlist.add(new Integer(end));
         }
         
         // advance start
         start = intervalend + 1;
      }
      
      // This fills stroke.accumulated_length, which every feature and compatibility method below
      // reads by index.
      stroke.derive_accumulated_length();
      
      // remove the interval if the interval ends are too close
      for (int i = 1; i < startlist.size(); i++)
      {
         int first = ((Integer)endlist.get(i-1)).intValue();
         int second = ((Integer)startlist.get(i)).intValue();
         double dist = stroke.vertices[second].distance(stroke.vertices[first]);
         
         if (dist < mininterdist)
         {
            startlist.remove(i);
            endlist.remove(i-1);
            i--;
         }
      }
      
      // remove the interval if it does not have enough total directional change or lies too close to the stroke ends
      for (int i = 0; i < startlist.size(); i++)
      {
         int first = ((Integer)startlist.get(i)).intValue();
         int second = ((Integer)endlist.get(i)).intValue();
         double dir = getDirChange(first, second);
         
         // The total change is measured between the run's own endpoints. Runs also need both ends
         // at least mininterdist from the stroke's first and last vertex.
         if (dir < mintotaldir || stroke.vertices[first].distance(stroke.vertices[0]) < mininterdist || stroke.vertices[second].distance(stroke.vertices[stroke.vertices.length-1]) < mininterdist)
         {
            startlist.remove(i);
            endlist.remove(i);
            i--;
         }
      }
      
      // copy the vector to an array
      int[][] array = new int[startlist.size()][2];
      for (int i = 0; i < startlist.size(); i++)
      {
         array[i][0] = ((Integer)startlist.get(i)).intValue();
         array[i][1] = ((Integer)endlist.get(i)).intValue();
      }
      
      // find the peak for each subinterval on the smoothed curve
      double[] sddir = new double[ddir.length];
      // The ends of the smoothed direction-change curve are always 0, as with speed.
      sddir[0] = 0.00*ddir[0] + 0.00*ddir[1];
      for (int i = 1; i < ddir.length-1; i++)
         sddir[i] = 0.25 * ddir[i-1] + 0.5 * ddir[i] + 0.25 * ddir[i+1];
      sddir[ddir.length-1] = 0.00*ddir[ddir.length-1] + 0.00*ddir[ddir.length-2];
      int[] centers = new int[startlist.size()];
      for (int i = 0; i < centers.length; i++)
      {
         centers[i] = array[i][0];
         // The center always lies inside [start, end] of its run and starts at the run's start.
         for (int j = array[i][0]; j <= array[i][1]; j++)
            if (sddir[centers[i]] < ddir[j])
               centers[i] = j;
      }
      
      // expand each corner subinterval by half the subinterval length in each direction
      double minlen = 6;
      double dist1=0, dist2=0;
      for (int i = 0; i < centers.length; i++)
      {
         dist1 = 0;
         dist2 = 0;
         int cstart = centers[i];
         int cend = centers[i];
         // The expansion radius is half the straight-line distance between the run's endpoints. A
         // run whose ends coincide gets radius 0 and stays at its center.
         minlen = stroke.vertices[array[i][0]].distance(stroke.vertices[array[i][1]]) / 2;
         
         // walk on each side while neighbor vertices are still close to the center
         while (stroke.vertices[cstart].distance(stroke.vertices[centers[i]]) < minlen && cstart > 0)
            cstart--;
         while (stroke.vertices[cend].distance(stroke.vertices[centers[i]]) < minlen && cend < stroke.vertices.length-1)
            cend++;
         
         // place new expanded corner subinterval
         array[i][0] = cstart;
         array[i][1] = cend;
      }
      
      return array;
   }
   
   /** Finds the end of the interval starting at start used in corner candidate detection. */
   private int getInterval(int start, int minpoints, double mindist)
   {
      // determine interval end
      if (start + minpoints < stroke.vertices.length)
         ;
      else
         minpoints = (stroke.vertices.length - start - 1);
      
      // find the earliest point farther than mindist away, within minpoints
      for (int i = start+1; i <= start+minpoints; i++)
      {
         if (stroke.vertices[start].distance(stroke.vertices[i]) > mindist)
            return i;
      }
      // If no point within reach is farther than mindist, the interval ends at the reach limit. At
      // the last vertex that is start itself.
      return start+minpoints;
   }
   
   /** Computes the direction change between two vertex indices */
   private double getDirChange(int start, int end)
   {
      getDir();
      
      // Only the directions at the two endpoints are compared, wrapped into [0, PI]. Turns that
      // cancel in between are not seen.
      double dif = Math.abs(dir[end] - dir[start]);
      double ddir;
      if (dif > Math.PI)
         ddir = (2*Math.PI) - dif;
      else
         ddir = dif;
      return ddir;
   }
   
   /** Get some of the features necessary to determine straightness of a candidate */
   public double[] getStraightFeatures(int startIndex, int endIndex)
   {
      double arclen, ed;
      
      // The arc length needs accumulated_length to have been derived, which getCornerCandidates
      // does.
      arclen = stroke.accumulated_length[endIndex] - stroke.accumulated_length[startIndex];
      
      // end distance feature (just distance from start point to end point)
      ed = stroke.vertices[endIndex].distance( stroke.vertices[startIndex] );
      
      // straightness measure
      double x;
      // x is the chord-to-arc ratio. For a nonzero arc it is at most 1, and near 1 means straight.
      // A zero arc gives 0 instead of dividing.
      if (arclen == 0)
         x = 0;
      else
         x = ed/arclen;
      
      double[] features = new double[] {ed, arclen, x};
      
      return features;
   }
   
   /** Get some of the features necessary to determine "cornerness" of a candidate */
   public double[] getCornerFeatures(int startIndex, int endIndex)
   {
      // get all necessary values for all vertices
      getDir();
      getSpeed();
      
      // arclen feature (distance traveled over the arcs from start point to end point)
      double arclen = stroke.accumulated_length[endIndex] - stroke.accumulated_length[startIndex];
      
      // end distance feature (just distance from start point to end point)
      double ed = stroke.vertices[endIndex].distance( stroke.vertices[startIndex] );
      
      // direction change feature (magnitude of the direction change from start to end)
      double dd = Math.abs(dir[endIndex] - dir[startIndex]);
      // This wraps the difference to the shorter angle, in [0, PI].
      if (dd > Math.PI)
         dd = (2*Math.PI) - dd;
      
      // minimum speed
      double s_min = speed[startIndex];
      double sum = speed[startIndex];
      for (int i = startIndex+1; i <= endIndex; i++)
      {
         if (speed[i] < s_min)
            s_min = speed[i];
         sum += speed[i];
      }
      // The average divides by the inclusive count of indices, so endIndex must not be below
      // startIndex.
      double s_avg = sum / (endIndex - startIndex + 1);
      
      // speed direction ratio
      double ratio;
      // ratio is the direction change per unit arc length, set to 0 for a zero-length span.
      if (arclen == 0)
         ratio = 0;
      else
         ratio = dd/arclen;
      
      double[] features = new double[] {arclen, ed, dd, ratio, s_min};
      
      return features;
   }
   
   /** Get some of the features necessary to determine "closedness" or "ovalness" of a candidate */
   public double[] getClosedFeatures(int startIndex, int endIndex)
   {
      // make sure the polar corodinates are computed
      stroke.derivePolarCoordinates();
      
      // arclen feature (distance traveled over the arcs from start point to end point)
      double arclen = stroke.accumulated_length[endIndex] - stroke.accumulated_length[startIndex];
      
      // end distance feature (just distance from start point to end point)
      double ed = stroke.vertices[endIndex].distance( stroke.vertices[startIndex] );
      
      // find the difference of the center angle between the two endpoints
      double theta_dif = Math.abs(stroke.polar_points[startIndex].theta - stroke.polar_points[endIndex].theta);
      
      double[] features = new double[] {ed, arclen, theta_dif};
      
      return features;
   }
   
   /** Get some of the features necessary to determine properties of long strokes */
   public double[] getLongFeatures(int startIndex, int endIndex)
   {
      // make sure polar coordinates og hte vertices are computed
      stroke.derivePolarCoordinates();
      
      // arclen feature (distance traveled over the arcs from start point to end point)
      double arclen = stroke.accumulated_length[endIndex] - stroke.accumulated_length[startIndex];
      
      // bounding box radius
      double bbradius = (stroke.radius.width + stroke.radius.height) / 2;
      
      double[] features = new double[] {arclen, bbradius};
      
      return features;
   }
   
   /** Gets the certainty that an arm is straight, given its straight features (duh). */
   public double getStraightCertainty(double[] features)
   {
      // logistic regression coefficients
      double[] w = new double[] {-0.156, -1.66, 0.0102, -0.0016, 2.044, 0.0273};
      
      // data vector (includes 1 to multiply by intercept)
      double[] x = new double[] {1, features[0], features[2], features[0]*features[0],
                                    features[0]*features[2], features[2]*features[2]};
      // The logistic score uses end distance and straightness with their squares and product. The
      // arc length in features[1] is not used. The result is in (0, 1).
      double z = w[0]*x[0] + w[1]*x[1] + w[2]*x[2] + w[3]*x[3] + w[4]*x[4] + w[5]*x[5];
      return 1/(1+Math.exp(-z));
   }
   
   /** Gets the "cornerness" certainty of a candidate, given its corner features. */
   public double getCornerCertainty(double[] features)
   {
      // logistic regression coefficients
      double[] w = new double[] {-2, 2, -2, 1, -0.75, -1.5};
      
      // data vector (includes 1 to multiply by intercept)
      double[] x = new double[] {1, features[0], features[1], features[2], features[3], features[4]};
      // Each weight multiplies one feature in the order {arclen, ed, dd, ratio, s_min}, after an
      // intercept of -2.
      double z = w[0]*x[0] + w[1]*x[1] + w[2]*x[2] + w[3]*x[3] + w[4]*x[4] + w[5]*x[5];
      return 1/(1+Math.exp(-z));
   }
   
   /** Gets the compatibility between this corner and/or straight candidate and a group of candidates. */
   public double getGroupCompatibility(double[][] features, int[] assignments)
   {
      double c1=1, c2=1, c3=1; // weights to the compatibility equation
      int n = assignments.length;
      // A group of one is always fully compatible.
      if (n == 1)
         return 1;
      // All rows are assumed to have the same length as the first.
      int num_features = features[0].length;
      double[] avg_yes = new double[num_features];
      double[] avg_no = new double[num_features];
      for (int i = 0; i < num_features; i++)
      {
         avg_yes[i] = 0;
         avg_no[i] = 0;
      }
      int count1=0, count2=0;
      
      // get the average feature vectors, for yes and no types
      for (int i = 0; i < num_features; i++)
      {
         // for each feature value
         
         for (int j = 0; j < n; j++)
         {
            // get the sum of the feature for distance between objects
            if (assignments[j] == 1)
            {
               // yes type
               avg_yes[i] += features[j][i];
               count1++;
            }
            else if (assignments[j] == 0)
            {
               // no type
               avg_no[i] += features[j][i];
               count2++;
            }
         }
         
         // divide by number of objects of each type
         if (count1 == 0)
            avg_yes[i] = 0;
         else
            avg_yes[i] /= count1;
         if (count2 == 0)
            avg_no[i] = 0;
         else
            avg_no[i] /= count2;
         count1 = 0;
         count2 = 0;
      }
      
      // get the distances from the average feature vectors
      double d1=0, d2=0, d3=0;
      count1 = 0;
      count2 = 0;
      for (int j = 0; j < n; j++)
      {
         // get the sum of the feature for distance between objects
         if (assignments[j] == 1)
         {
            // yes type
            count1++;
            for (int i = 0; i < num_features; i++)
               d1 += Math.pow(avg_yes[i]-features[j][i], 2);
         }
         else if (assignments[j] == 0)
         {
            // no type
            count2++;
            for (int i = 0; i < num_features; i++)
               d2 += Math.pow(avg_no[i]-features[j][i], 2);
         }
      }
      if (count1 == 0)
         d1 = 0;
      else
         d1 /= count1;
      if (count2 == 0)
         d2 = 0;
      else
         d2 /= count2;
      
      // get the distance between the averages (between-class distance)
      double max_dist = 0;
      double dist = 0;
      // max_dist is the largest squared distance between consecutive rows only, not between all
      // pairs.
      for (int i = 0; i < n-1; i++)
      {
         for (int j = 0; j < num_features; j++)
         {
            dist += Math.pow(features[i][j]-features[i+1][j], 2);
         }
         if (dist > max_dist)
            max_dist = dist;
         dist = 0;
      }
      for (int i = 0; i < num_features; i++)
         d3 += Math.pow(avg_no[i]-avg_yes[i], 2);
      d3 /= num_features;
      // With only one class present, the between-class term is taken as half that largest
      // neighbour distance.
      if (count1 == 0 || count2 == 0)
         d3 = max_dist/2;
      
      // normalize the values
      double den = d1 + d2 + d3;
      d3 /= den;
      d2 *= 2;
      d2 /= den;
      d1 *= 2;
      d1 /= den;
      
      // return the compatibility
      double p = 1/(1+Math.exp(-(d3-d1-d2)));
      return p;
   }
   
   /** Gets the compatibility between three neighboring objects: segment, corner, segment. */
   public double getSCSCompatibility(int[] segment1, int[] segment2, int[] corner, int[] assignments)
   {
      getCurvature();
      
      // keep the segments away from the beginning and end of the stroke
      if (segment1[0] < 8)
         segment1[0] = 8;
      if (segment2[1] > stroke.vertices.length - 8)
         segment2[1] = stroke.vertices.length - 8;
      
      // get some features
      double len_s1 = stroke.accumulated_length[segment1[1]] - stroke.accumulated_length[segment1[0]];
      double len_s2 = stroke.accumulated_length[segment2[1]] - stroke.accumulated_length[segment2[0]];
      double len_c = stroke.accumulated_length[corner[1]] - stroke.accumulated_length[corner[0]];
      // Zero lengths become 1 so the ratios below never divide by zero.
      if (len_s1 == 0)
         len_s1 = 1;
      if (len_s2 == 0)
         len_s2 = 1;
      if (len_c == 0)
         len_c = 1;
      double dir_c = getDirChange(corner[0], corner[1]);
      double dir_s1 = getDirChange(segment1[0], segment1[1]);
      double dir_s2 = getDirChange(segment2[0], segment2[1]);
      
      // get average curvatures
      double corner_curv=0, seg1_curv=0, seg2_curv=0;
      for (int i = corner[0]; i <= corner[1]; i++)
         corner_curv += curvature[i];
      corner_curv /= (corner[1]-corner[0]+1);
      for (int i = segment1[0]; i <= segment1[1]; i++)
         seg1_curv += curvature[i];
      seg1_curv /= (segment1[1]-segment1[0]+1);
      for (int i = segment2[0]; i <= segment2[1]; i++)
         seg2_curv += curvature[i];
      seg2_curv /= (segment2[1]-segment2[0]+1);
      
      double term1, term2, term3, term4;
      
      // different compatibility equations for corners, straights, and curves
      if (assignments[1] == 1)    ////////////// corner /////////////
      {
         if (assignments[0] == 1)
            term1 = seg1_curv/corner_curv;
         else
         if (seg1_curv/corner_curv < 0)
            term1 = 0;
         else
            term1 = seg1_curv/corner_curv;
         
         if (assignments[2] == 1)
            term2 = seg2_curv/corner_curv;
         else
         if (seg2_curv/corner_curv < 0)
            term2 = 0;
         else
            term2 = seg2_curv/corner_curv;
         
         if (corner_curv == 0)
         {
            term1 = 0;
            term2 = 0;
         }
         
         if (len_s1 == 0)
            term3 = 0;
         else
            term3 = len_c/len_s1;
         if (len_s2 == 0)
            term4 = 0;
         else
            term4 = len_c/len_s2;
         
      }
      else                ///////////// straight or curve ////////////
      {
         if (assignments[0] == 1)
            term1 = Math.abs(1-seg1_curv/corner_curv);
         else
            term1 = Math.abs(1-seg1_curv/corner_curv);
         
         if (assignments[2] == 1)
            term2 = Math.abs(1-seg2_curv/corner_curv);
         else
            term2 = Math.abs(1-seg2_curv/corner_curv);
         
         if (corner_curv == 0)
         {
            term1 = 0;
            term2 = 0;
         }
         
         if (len_s1 == 0)
            term3 = 0.5;
         else
            term3 = Math.abs(0.5 - len_c/len_s1);
         if (len_s2 == 0)
            term4 = 0;
         else
            term4 = Math.abs(0.5 - len_c/len_s2);
      }
      
      // input debugging (to compatibility function)
      term1 = dir_s1/dir_c;
      term2 = dir_s2/dir_c;
      term3 = len_s1/len_c;
      term4 = len_s2/len_c;
      System.out.println(assignments[0] + " " + assignments[1] + " " + assignments[2]);
      System.out.println("***" + term1 + " " + term2);
      System.out.println("---" + term3 + " " + term4);
      
      // compatibility equation for a segment - corner - segment (SCS) tuple
      double dir_cr = dir_c / len_c;
      double dir_s1r = dir_s1 / len_s1;
      double dir_s2r = dir_s2 / len_s2;
      double temp1 = dir_c - dir_s1 - dir_s2;
      double temp2 = dir_cr - dir_s1r - dir_s2r;
      System.out.println("^^^" + dir_cr + " " + dir_s1r + " " + dir_s2);
      System.out.println("@@@" + temp1);
      
      double z = 0;
      if (assignments[1] == 1)
         z = temp1;
      else
         z = -temp1;
      // Matching outer labels scale z by 1.3, mismatched ones by 0.7, and then a bias of -1
      // applies. For example, a corner with temp1=1 and matching neighbours gives z=0.3 and
      // p≈0.574.
      if (assignments[0] == assignments[2])
         z *= 1.3;
      else
         z *= 0.7;
      z += -1;
      double p = 1/(1+Math.exp(-(z)));
      return p;
   }
   
   /** Gets the compatibility between three neighboring objects: corner, segment, corner. */
   public double getCSCCompatibility(int[] corner1, int[] corner2, int[] segment, int[] assignments)
   {
      // get features
      double dir_c1 = getDirChange(corner1[0], corner1[1]);
      double dir_c2 = getDirChange(corner2[0], corner2[1]);
      double dir_s = getDirChange(segment[0], segment[1]);
      double len_c1 = stroke.accumulated_length[corner1[1]] - stroke.accumulated_length[corner1[0]];
      double len_c2 = stroke.accumulated_length[corner2[1]] - stroke.accumulated_length[corner2[0]];
      double len_s = stroke.accumulated_length[segment[1]] - stroke.accumulated_length[segment[0]];
      if (len_c1 == 0)
         len_c1 = 1;
      if (len_c2 == 0)
         len_c2 = 1;
      if (len_s == 0)
         len_s = 1;
      double temp1 = 0;
      
      // compatibility equation depends on the corner assignments
      if ((assignments[0] == 1) && (assignments[2] == 1))
         temp1 = (dir_c1 + dir_c2) - 2*dir_s;
      else
         if ((assignments[0] == 0) && (assignments[2] == 0))
            temp1 = -(dir_c1 + dir_c2 - 2*dir_s);
         else
            temp1 = (dir_c1 + dir_c2) - dir_s;
      
      double z = temp1;
      double p = 1/(1+Math.exp(-z));
      return p;
   }
}
