/*
 * Extends the base ARFF builder with hand-tracking features for one video. The constructor loads
 * two tab-separated hand tables from the video's hands directory. It then appends each gesture
 * attribute whose static use_ flag is set to the inherited attribute list. getInstances pairs
 * every markable with earlier ones and weights each pair. getInstance adds hand positions,
 * visibility, distances and a focus point, each taken at the video frame where a markable starts.
 * Focus picks one hand per frame from a row of each table.
 */
package edu.mit.multimodal.coreference;

import edu.mit.multimodal.CorpusManager;
import edu.mit.util.DataFileReader;
import edu.stanford.nlp.tagger.maxent.MaxentTagger;

import java.io.File;
import java.io.IOException;

import weka.core.Attribute;
import weka.core.FastVector;
import weka.core.Instance;
import weka.core.Instances;

public class GestureArffMaker extends ArffMaker
{
  public GestureArffMaker (String prefix)
  {
    super(prefix);

    File dir = CorpusManager.findDir(prefix);
    File handdir = new File(dir, prefix + ".hands");
    File yhdata  = new File(handdir, "hand.ybk");
    File phdata  = new File(handdir, "hand.pbk");
    try {
      // Each row is one frame; getInstance reads column 0 as y and column 1 as x.
      y_data = DataFileReader.readDoubleFile(yhdata, '\t');
    } catch (IOException e) {
      y_data = null;
      e.printStackTrace();
      System.err.println("COULD NOT LOAD HAND POSITIONS IN: " + yhdata.getPath());
      
    }
    try {
      p_data = DataFileReader.readDoubleFile(phdata, '\t');
    } catch (IOException e) {
      p_data = null;
      e.printStackTrace();
      System.err.println("COULD NOT LOAD HAND POSITIONS IN: " + phdata.getPath());
    }
    System.err.println(prefix + " " + p_data.length + " " + y_data.length);
    
    
    // These attributes are static, so each new maker replaces the objects shared by all makers
    // before adding them to its own list.
    att_yhpx  = new Attribute("YHP_X");
    att_phpx  = new Attribute("PHP_X");
    att_yhpy  = new Attribute("YHP_Y");
    att_phpy  = new Attribute("PHP_Y");
    att_yhv   = new Attribute("YHV");
    att_phv   = new Attribute("PHV");
    att_pdist = new Attribute("PDIST");
    att_ydist = new Attribute("YDIST");
    att_pydist = new Attribute("PYDIST");
    att_ypdist = new Attribute("YPDIST");
    att_y_visible_j = new Attribute("Y_VISIBLE_J", boolean_labels);
    att_y_visible_i = new Attribute("Y_VISIBLE_I", boolean_labels);
    att_p_visible_j = new Attribute("P_VISIBLE_J", boolean_labels);
    att_p_visible_i = new Attribute("P_VISIBLE_I", boolean_labels);
    att_focus_x_j    = new Attribute("FOCUS_X_J");
    att_focus_y_j    = new Attribute("FOCUS_Y_J");
    att_focus_x_i    = new Attribute("FOCUS_X_I");
    att_focus_y_i    = new Attribute("FOCUS_Y_I");
    att_focus_dist   = new Attribute("FOCUS_DIST");
    // The order of these labels sets their nominal indices in the header.
    FastVector focus_labels = new FastVector();
    focus_labels.addElement("BULLSEYE");
    focus_labels.addElement("CLOSE");
    focus_labels.addElement("DISTANT");
    focus_labels.addElement("NO_J_FOCUS");
    focus_labels.addElement("NO_I_FOCUS");
    att_discrete_focus = new Attribute("DISCRETE_FOCUS", focus_labels);
    att_focus_hand   = new Attribute("FOCUS_HAND", boolean_labels);

    // Header order follows these calls; every use_ flag is false as declared, so by default only
    // the inherited attributes appear.
    if (use_yhpx) attributes.addElement(att_yhpx);
    if (use_phpx) attributes.addElement(att_phpx);
    if (use_yhpy) attributes.addElement(att_yhpy);
    if (use_phpy) attributes.addElement(att_phpy);
    if (use_yhv ) attributes.addElement(att_yhv);
    if (use_phv ) attributes.addElement(att_phv);
    if (use_pdist ) attributes.addElement(att_pdist);
    if (use_ydist ) attributes.addElement(att_ydist);
    if (use_pydist ) attributes.addElement(att_pydist);
    if (use_ypdist ) attributes.addElement(att_ypdist);
    if (use_y_visible_j) attributes.addElement(att_y_visible_j);
    if (use_y_visible_i) attributes.addElement(att_y_visible_i);
    if (use_p_visible_j) attributes.addElement(att_p_visible_j);
    if (use_p_visible_i) attributes.addElement(att_p_visible_i);
    if (use_focus_x_j) attributes.addElement(att_focus_x_j);
    if (use_focus_y_j) attributes.addElement(att_focus_y_j);
    if (use_focus_x_i) attributes.addElement(att_focus_x_i);
    if (use_focus_y_i) attributes.addElement(att_focus_y_i);
    if (use_focus_dist) attributes.addElement(att_focus_dist);
    if (use_focus_hand) attributes.addElement(att_focus_hand);
    if (use_discrete_focus) attributes.addElement(att_discrete_focus);
  }
  
  public Instances getInstances (MaxentTagger tagger)
  {
    canonizeReferences();
    linguifyAll(tagger);
    // Distance in markables at which a pair's weight halves.
    double scale_factor = 15.0;

    Instances instances = new Instances("Coref_" + prefix, this.attributes, 100);
    instances.setClass(this.att_corefers);

    // For anaphor j, earlier markables are paired nearest first. The walk stops after the first
    // one sharing j's object reference id, so j yields the non-matching pairs in between plus that
    // one match. If nothing matches, j is paired with every earlier markable.
    for (int j = 0; j < markables.length; j++) {
      markables[j].linguify(tagger);
      for (int i = j-1; i >= 0; i--) {
        Instance instance = getInstance(markables[j], markables[i], instances, j-i);
        instance = (Instance)instance.copy();
        instance.setDataset(instances);

        // weight decays exponentially with the markable distance
        double weight = Math.pow(2.0, -(((double)j-(double)i)/scale_factor));
        instance.setWeight(weight);

        if (markables[j].getObjRefID() == markables[i].getObjRefID()) {
          // The matching pair gets a fixed weight of 2.0 regardless of distance.
          instance.setWeight(2.0);
          instances.add(instance);
          break;
        }
        instances.add(instance);
      }
    }
    
    return instances;
  }

  public Instance getInstance (Markable anaphor, Markable antecedent, Instances dataset, int m_dist)
  {
    Instance output = super.getInstance(anaphor, antecedent, dataset, m_dist);
    // Start times are divided by 1000 before being multiplied by the frame rate, so they are read
    // as milliseconds; a start of 2000 gives 59.94, truncated to frame 59.
    int anaphor_frame    = (int)(anaphor.getStart() * still_frames_per_second / 1000.0);
    int antecedent_frame = (int)(antecedent.getStart() * still_frames_per_second / 1000.0);

    // Any failure, such as a start frame past the end of a hand table, prints the trace and prefix
    // and ends the JVM with status 0.
    try {
      // A value of -1 marks a coordinate with no tracked position; the features below leave such
      // values out or report them as not visible.
      double pxi = this.p_data[antecedent_frame][1];
      double pxj = this.p_data[anaphor_frame][1];
      double pyi = this.p_data[antecedent_frame][0];
      double pyj = this.p_data[anaphor_frame][0];
      
      double yxi = this.y_data[antecedent_frame][1];
      double yxj = this.y_data[anaphor_frame][1];
      double yyi = this.y_data[antecedent_frame][0];
      double yyj = this.y_data[anaphor_frame][0];
      
      Focus focus_j = new Focus(this.p_data[anaphor_frame], this.y_data[anaphor_frame]);
      double focus_x_j = focus_j.getX();
      double focus_y_j = focus_j.getY();
      Focus focus_i = new Focus(this.p_data[antecedent_frame], this.y_data[antecedent_frame]);
      double focus_x_i = focus_i.getX();
      double focus_y_i = focus_i.getY();
      
      // A focus coordinate of -1 means no hand was chosen for that frame, so the value is not set.
      if (use_focus_x_j && focus_x_j > -1) output.setValue(att_focus_x_j, focus_x_j);
      if (use_focus_y_j && focus_y_j > -1) output.setValue(att_focus_y_j, focus_y_j);
      if (use_focus_x_i && focus_x_i > -1) output.setValue(att_focus_x_i, focus_x_i);
      if (use_focus_y_i && focus_y_i > -1) output.setValue(att_focus_y_i, focus_y_i);
      if (use_focus_dist && (focus_x_j > -1 && focus_y_j > -1 && focus_x_i > -1 && focus_y_i > -1)) 
        output.setValue(att_focus_dist, dist(focus_x_j, focus_y_j, focus_x_i, focus_y_i));
      if (use_focus_hand) {
        // Also TRUE when neither frame has a chosen hand, since both then give -1.
        if (focus_i.getHand() == focus_j.getHand()) output.setValue(att_focus_hand, "TRUE");
        else output.setValue(att_focus_hand, "FALSE");
      }
      if (use_discrete_focus) {
        // The anaphor's frame is checked first, so when both frames lack a focus the label is
        // NO_J_FOCUS. Otherwise a distance under 30 gives BULLSEYE and under 60 gives CLOSE, so a
        // focus distance of 45 gives CLOSE.
        if (focus_j.getX() == -1) output.setValue(att_discrete_focus, "NO_J_FOCUS");
        else if (focus_i.getX() == -1) output.setValue(att_discrete_focus, "NO_I_FOCUS");
        else {
          double dist = dist(focus_j.getX(), focus_j.getY(), 
                                  focus_i.getX(), focus_i.getY());
          if (dist < 30) output.setValue(att_discrete_focus, "BULLSEYE");
          else if (dist < 60) output.setValue(att_discrete_focus, "CLOSE");
          else output.setValue(att_discrete_focus, "DISTANT");
        }
      }
      
      
      if (use_y_visible_j) {
        // Visible means both coordinates are above -1.
        if (yxj > -1 && yyj > -1) output.setValue(att_y_visible_j, "TRUE");
        else output.setValue(att_y_visible_j, "FALSE");
      }
      if (use_y_visible_i) {
        if (yxi > -1 && yyi > -1) output.setValue(att_y_visible_i, "TRUE");
        else output.setValue(att_y_visible_i, "FALSE");
      }
      if (use_p_visible_j) {
        if (pxj > -1 && pyj > -1) output.setValue(att_p_visible_j, "TRUE");
        else output.setValue(att_p_visible_j, "FALSE");
      }
      if (use_p_visible_i) {
        if (pxi > -1 && pyi > -1) output.setValue(att_p_visible_i, "TRUE");
        else output.setValue(att_p_visible_i, "FALSE");
      }

      if (use_yhpx && yxj > -1) 
        output.setValue(att_yhpx, this.y_data[anaphor_frame][1]);
      if (use_yhpy && yyj > -1) 
        output.setValue(att_yhpy, this.y_data[anaphor_frame][0]);
      
      if (use_phpx && pxj > -1) 
        output.setValue(att_phpx, this.p_data[anaphor_frame][1]);

      if (use_phpy && pyj > -1) 
        output.setValue(att_phpy, this.p_data[anaphor_frame][0]);
      
      if (use_pdist && pxj > -1 && pxi > -1 && pyj > -1 && pyi > -1) {
        // Arguments are passed as y then x; the distance is symmetric in the axes, so the result
        // is the ordinary Euclidean distance.
        double pdist = dist(this.p_data[anaphor_frame][0], this.p_data[anaphor_frame][1], 
                            this.p_data[antecedent_frame][0], this.p_data[antecedent_frame][1]);
        output.setValue(att_pdist, pdist);
      }
      if (use_ydist && yxj > -1 && yxi > -1 && yyj > -1 && yyi > -1) {
        double ydist = dist(this.y_data[anaphor_frame][0], this.y_data[anaphor_frame][1], 
                            this.y_data[antecedent_frame][0], this.y_data[antecedent_frame][1]);
        output.setValue(att_ydist, ydist);
      }
      
    } catch (Exception e) {
      e.printStackTrace();
      System.err.println("PROBLEM PREFIX: " + prefix);
      System.exit(0);
    }
    return output;
  }
  
  /**
   * Holds one row from each hand table and picks a single hand as the focus for that frame.
   */
  public static class Focus {
    double x1; // first hand x-coordinate
    double x2; // second hand x-coordinate
    double y1; // first hand y-coordinate
    double y2; // second hand y-coordinate
    /**
     * p1 and p2 are table rows with y in column 0 and x in column 1; p1 becomes hand 0 and p2 hand
     * 1.
     */
    public Focus (double[] p1, double[] p2) 
    {
      this.x1 = p1[1];
      this.y1 = p1[0];
      this.x2 = p2[1];
      this.y2 = p2[0];
    }
    /**
     * Returns the chosen hand's coordinate, or -1 when getHand is undecided.
     */
    public double getX () {
      switch (this.getHand()) {
        case 0 : return x1;
        case 1 : return x2;
        default : return -1; 
      }
    }
    public double getY () {
      switch (this.getHand()) {
        case 0 : return y1;
        case 1 : return y2;
        default : return -1;
      }
    }
    // the only visible hand, else the one with the smaller y; -1 if undecided
    public int getHand () {
      // The visibility checks come first because -1 would otherwise count as the smaller y. y1 =
      // -1 with y2 = 80 gives hand 1, and so does y1 = 120 with y2 = 80. Equal y values give -1,
      // including when both are -1.
      if (y1 == -1 && y2 > -1) return 1;
      if (y2 == -1 && y1 > -1) return 0;
      if (y2 < y1) return 1; 
      if (y1 < y2) return 0;
      return -1;
    }
    public String toString () {
      return this.x1 + " " + this.y1 + " " + this.x2 + " " + this.y2;
    }
  }  
  
  
  /**
   * Euclidean distance between two points.
   */
  protected static double dist (double x1, double y1, double x2, double y2)
  {
    return Math.sqrt(Math.pow(x1-x2, 2) + Math.pow(y1-y2, 2));
  }
  
  /**
   * Prints the ARFF dataset for the prefix in argv[0], built with a null tagger.
   */
  public static void main (String[] argv) 
  {
    GestureArffMaker gam = new GestureArffMaker(argv[0]);
    Instances instances = gam.getInstances(null);
    System.out.println(instances.toString());
  }

  /**
   * Each att_ attribute pairs with a use_ flag. The flag decides whether the constructor adds the
   * attribute to the header and, for most of them, whether getInstance sets its value.
   */
  static Attribute att_y_visible_j;
  static boolean use_y_visible_j = false;
  static Attribute att_y_visible_i;
  static boolean use_y_visible_i = false;
  static Attribute att_p_visible_j;
  static boolean use_p_visible_j = false;
  static Attribute att_p_visible_i;
  static boolean use_p_visible_i = false;

  static Attribute att_focus_x_j;
  static boolean use_focus_x_j = false;
  static Attribute att_focus_y_j;
  static boolean use_focus_y_j = false;
  static Attribute att_focus_x_i;
  static boolean use_focus_x_i = false;
  static Attribute att_focus_y_i;
  static boolean use_focus_y_i = false;
  static Attribute att_focus_dist;
  static boolean use_focus_dist = false;
  static Attribute att_discrete_focus;
  static boolean use_discrete_focus = false;
  static Attribute att_focus_hand;   
  static boolean use_focus_hand = false;

  static Attribute att_yhpx;
  static boolean use_yhpx = false;
  static Attribute att_phpx;
  static boolean use_phpx = false;
  static Attribute att_yhpy;
  static boolean use_yhpy = false;
  static Attribute att_phpy;
  static boolean use_phpy = false;
  static Attribute att_yhv;
  static boolean use_yhv = false;
  static Attribute att_phv;
  static boolean use_phv = false;
  static Attribute att_pdist;
  static boolean use_pdist = false;
  static Attribute att_ydist;
  static boolean use_ydist = false;
  static Attribute att_pydist;
  static boolean use_pydist = false;
  static Attribute att_ypdist;
  static boolean use_ypdist = false;
  /**
   * Hand tables indexed by frame, each row holding y then x; in each Focus, p_data supplies hand 0
   * and y_data hand 1.
   */
  double[][] p_data;
  double[][] y_data;
  /**
   * Frame rate used to convert markable start times into table rows.
   */
  public static double still_frames_per_second = 29.97;
}
