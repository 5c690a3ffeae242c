/*
 * Matches stroke groups against a static library of labelled template groups. One of the three
 * loaders must run first: each creates the shared templates and symbols lists on first use, then
 * appends groups read from a ".drs" file and keeps symbols as the distinct labels. recognize
 * scores the incoming group against the templates of every symbol. It calls matchScore in both
 * directions, and matchScore compares resampled normalized points. The two best labels and their
 * scores are appended to the group.
 */
package edu.mit.sketch.chem.classifiers;

import edu.mit.sketch.chem.FileUtil;
import edu.mit.sketch.chem.StrokeGroup;
import edu.mit.sketch.chem.Util;
import edu.mit.sketch.geom.Line;
import edu.mit.sketch.geom.Point;
import edu.mit.sketch.toolkit.StrokeData;
import edu.mit.sketch.toolkit.StrokeReader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * recognizes <code>StrokeGroups</code> based on how well they match a library of templates
 * loads labeled template files (StrokeGroups) and recognizes new StrokeGroups based on how well they match the given library of templates
 */
public class Template {
  /**
   * Every loaded template group; the first entry of its recognitions is the label that recognize
   * compares against.
   */
  public static List<StrokeGroup> templates;
   /**
    * Distinct template labels in first-load order; recognize scores one candidate per entry.
    */
   public static java.util.List<String> symbols;
   
   /**
    * Prints each value scaled by 100 and truncated toward zero, so 0.756 prints as 75, space
    * separated with no newline.
    */
   static public void printArr(double[] arr)
   { 
      for(double x : arr)
         System.out.print((int)(x*100) + " "); 
   }
   
   /**
    * recognizes a <code>StrokeGroup</code> based on which of the template label classes it most closely matches and lists as its recognitions and confidences
    * @param sg StrokeGroup to add recognitions
    */
   static public void recognize(StrokeGroup sg)
   {
      // Reset for each symbol; maxscore starts at 0, so a symbol whose templates all score
      // negative keeps 0 as its maximum.
      double maxscore = 0;
      double symbolscore = 0;
      int symbolcount = 0;
      String best = null;
      String alt = null;
      // Both start at 0, so a symbol whose combined score is not positive is never chosen, and
      // best or alt can stay null.
      double bestscore = 0;
      double altscore = 0;
      for(String symbol : symbols)
      {
         symbolscore = 0;
         symbolcount = 0;
         maxscore = 0;
         for(StrokeGroup template : templates)
         {
            // A symbol's templates are scored until the running average falls to .5 or below;
            // after that the rest of that symbol's templates are skipped.
            if(template.recognitions.get(0).equals(symbol) && (symbolcount == 0 || (symbolscore / (double)symbolcount) > .5))
            {
               // Scored in both directions because matchScore only finds, for each segment of its
               // first argument, the best segment of its second.
               double[] scores1 = matchScore(template,sg);
               double[] scores2 = matchScore(sg,template);
               
               double min1 = Util.min(scores1);
               double min2 = Util.min(scores2);
               double variance1 = Util.variance(scores1);
               double variance2 = Util.variance(scores2);
               // High average and minimum segment scores raise the score, and variance above .02
               // lowers it; averages .8 and .8, minimums .5 and .5 and variances .02 give .7*.64 +
               // .2*1.0 = .648, while a variance of .05 would subtract another .3.
               double score = .7*Util.average(scores1) * Util.average(scores2) + .2*(min1 + min2)
                   - (variance1 - .02)*10 - (variance2 - .02)*10;
                    
               symbolscore += score;
               symbolcount += 1;
               if(score > maxscore)
                  maxscore = score;
            }
         }
         // The combined symbol score is the mean of the best template score and the average over
         // the templates tried.
         symbolscore = maxscore + symbolscore / (double) symbolcount;
         symbolscore /= 2.0;
         // Keeps the two highest-scoring symbols, demoting the previous best to alternate when a
         // new best arrives.
         if(symbolscore > altscore)
         {
            if(symbolscore > bestscore)
            {
               alt = best;
               altscore = bestscore;
               best = symbol;
               bestscore = symbolscore;
            }
            else 
            {
               alt = symbol;
               altscore = symbolscore;
            }
         }
      }
      // Appended after any recognitions the group already has, best first.
      if(best != null)
      {
         sg.recognitions.add(best);
         sg.confidences.add(bestscore);
      }
      if(alt != null)
      {
         sg.recognitions.add(alt);
         sg.confidences.add(altscore);
      }
   }
   
    /**
     * Returns one score per resampled segment of sg1, each the best match among the segments of
     * sg2; scores start at 0, so a segment with no positive match stays 0.
     */
    static public double[] matchScore(StrokeGroup sg1, StrokeGroup sg2)
   {
      List<Point> points1 = resamplePoints(sg1.getNormPoints(),.1);
      List<Point> points2 = resamplePoints(sg2.getNormPoints(),.1);
      double[] scores = new double[points1.size()-1];
      int best = -1;
      int prev = -1;
      for(int i = 1; i < points1.size(); i++)
      {
         scores[i-1] = 0;
         for(int j = 1; j < points2.size(); j++)
         {
            Line l1 = new Line(points1.get(i-1),points1.get(i));
            Line l2 = new Line(points2.get(j-1),points2.get(j));
            double distance = Util.lineDistanceSq(l1, l2);
            double dot = Math.abs(Util.dotProduct(l1,l2));
            // Rises with the absolute dot product of the two lines and falls by ten times their
            // squared distance, then is halved.
            double score = (1.0 + dot - distance*10) / 2.0; 
            
            // After the first segment, candidates far from the previous best index are damped:
            // with 20 points and a gap of 4 the factor is .5 + .5*(1 - 4/20) = .9.
            if(prev >= 0)
               score *= .5 + .5 * (1 - Math.abs(j-prev)/(double)points2.size());
            if(score > scores[i-1]) 
            {
               scores[i-1] = score;
               // best is not reset per segment, so a segment without a positive match carries the
               // earlier index forward as prev.
               best = j;
            }
         }
         prev = best;
      }
      return scores;
   }
   
   
    /**
     * Inserts midpoints into the given list in place and returns that same list.
     */
    static public List<Point> resamplePoints(List<Point> points, double seglen)
   {
      double len = 0;
      double prevlen = 0;
      for(int i = 1; i < points.size(); i++)
      {
         Line l = new Line(points.get(i-1), points.get(i));
         len = l.length();
         // split segments longer than twice the target length at their midpoint
         if(len > seglen*2)
         {
            points.add(i,l.getMidpoint());
            // Stepping back re-checks the first half, so a segment is halved until no piece
            // exceeds 2*seglen; with seglen .1, a .5 segment becomes four pieces of .125.
            i--;
         }
         prevlen = len;
      }
      return points;
   }
   
   
   /**
    * loads a template (already labeled) into the library
    * @param filename name of the file to be loaded
    * @param symbol label of the form from which the template comes
    */
   static public void loadTemplate(String filename, String symbol)
   {
      if(templates == null)
      {
         templates = new ArrayList<StrokeGroup>();
         symbols = new ArrayList<String>();
      }
      List<StrokeData> strokes = new ArrayList<StrokeData>();
   
      File file = new File(filename + ".drs");
      try { 
         strokes = StrokeReader.loadStrokes(file);
         StrokeGroup sg = new StrokeGroup();
         for (int i = 0; i < strokes.size(); i++) {
            StrokeData sd = strokes.get(i); 
            sg.addStroke(sd,i);
         }
         // Every stroke in the file goes into this single group, labelled symbol.
         sg.recognitions.add(symbol);
         templates.add(sg);
         if(!symbols.contains(symbol))
            symbols.add(symbol);
      }
      catch (IOException e) {
         // On a read failure the trace is printed and nothing is added.
         e.printStackTrace();
      }
   }
  
  
  /**
    * Loads the template from the given file
    * @param filename name of template image to be loaded (sketch labels should be loaded automatically)
    */
    static public void loadLabeledTemplate(String filename)
   {
      if(templates == null)
      {
         templates = new ArrayList<StrokeGroup>();
         symbols = new ArrayList<String>();
      }
      List<StrokeData> strokes = new ArrayList<StrokeData>();
   
      File file = new File(filename + ".drs");
      try { 
         strokes = StrokeReader.loadStrokes(file);
         String[] strokeLabels = FileUtil.loadLabels(file, strokes.size());
         StrokeGroup sg = new StrokeGroup();
         for (int i = 0; i < strokes.size(); i++) {
            String symbol = strokeLabels[i];
            StrokeData sd = strokes.get(i);
            sg.addStroke(sd,i);
            // A group closes at the last stroke or where the next label differs, so labels A, A, B
            // give groups of strokes 0-1 and 2; Objects.equals lets null labels compare.
            if (i+1 >= strokes.size() || !java.util.Objects.equals(strokeLabels[i+1], strokeLabels[i])) {
               symbol = FileUtil.labelRecog(symbol);
               sg.recognitions.add(symbol);
               templates.add(sg);
               sg = new StrokeGroup();
               if(!symbols.contains(symbol))
                  symbols.add(symbol);
            }
         }
   
      }
      catch (IOException e) {
         e.printStackTrace();
      }
   }
   
   
   /**
    * Loads the templates from the given file, labeling each stroke by its position on a fixed grid
    * @param filename name of template image to be loaded
    */
    static public void loadTemplateSet(String filename)
   {
      if(templates == null)
      {
         templates = new ArrayList<StrokeGroup>();
         symbols = new ArrayList<String>();
      }
      List<StrokeData> strokes = new ArrayList<StrokeData>();
   
      File file = new File(filename + ".drs");
      // Column and row centres of the grid; a stroke belongs to a cell when its bounding-box
      // centre lies within 30 of both.
      double xs[] = {112,190,272,352};
      double ys[] = {126,184,240,370,428,484};
      String tsymbols[] = {"C","H","O","N","F","Cl","Li","S","R","2","3","B","wedge","hash"};
      StrokeGroup sgs[][] = new StrokeGroup[xs.length][ys.length];
      try { 
         strokes = StrokeReader.loadStrokes(file);
         for (int i = 0; i < strokes.size(); i++) {
            StrokeData sd = strokes.get(i);
            sd.deriveBoundingBox();
            sd.center = sd.getBoundingBox().getCenter();
            int x = -1;
            int y = -1;
            for(int j = 0; j < xs.length; j++)
            {
               // A later qualifying column overwrites an earlier one.
               if (Math.abs(sd.center.x - xs[j]) < 30)
                  x = j;
            }
            for(int j = 0; j < ys.length; j++)
            {
               if (Math.abs(sd.center.y - ys[j]) < 30)
                  y = j;
            }
            // Strokes outside every cell are dropped.
            if(x >= 0 && y >= 0)
            {
               // Rows 0-2 take the column's entry and rows 3-5 the entry four further on; a centre
               // at (195, 430) is column 1, row 4, giving "Cl".
               String symbol = tsymbols[x];
               if(y >= 3)
                  symbol = tsymbols[x + xs.length];
               // Strokes in the same cell join one template, and each one appends the symbol again
               // to its recognitions; each cell is its own template, so a symbol can get up to
               // three.
               if(sgs[x][y] == null)
               {
                  sgs[x][y] = new StrokeGroup();
                  sgs[x][y].addStroke(sd,i);
                  sgs[x][y].recognitions.add(symbol);
                  templates.add(sgs[x][y]);
                  if(!symbols.contains(symbol))
                     symbols.add(symbol);
                  System.out.println("Loading Template " + symbol);
               }
               else
               {
                  sgs[x][y].addStroke(sd,i);
                  sgs[x][y].recognitions.add(symbol);
               }
            }
         }
   
      }
      catch (IOException e) {
         e.printStackTrace();
      }
   }
   
   /**
    * Space-separated labels with a trailing space.
    */
   static public String printSymbols()
   {
      String str = "";
      for(String symbol : symbols)
         str += symbol + " ";
         return str;
   }
}
