/*
 * Runs a Swing sketching study described by a serialized UserStudyInfo, either on the local disk
 * or, when given a study URL, through an HTTP server's CGI scripts. The constructor stores the
 * server settings in static fields, loads the study with loadStudy and loadOptions, builds the
 * window, and then calls setupCollect or setupVerify depending on the mode. In collect mode,
 * getAnother picks the next shape and prompt image, and save writes the drawing and its logs. In
 * verify mode, getFiles preselects stored sketches, verify shows one, and buttonSelect records the
 * participant's answer. Every step shares numDrawn, currShape, total and the static configuration
 * arrays, and exit either ends the process or hides the frame and asks the server to zip the study
 * directory.
 */
package edu.jalvadex.bpaulson.userstudy;

import edu.jalvadex.hammond.io.FileHelper;
import edu.jalvadex.hammond.sketch.input.DrawPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class UserStudyFrame extends JFrame
{
  private static final long serialVersionUID = 8527824330515486239L;
  
  /**
   * Defaults only: loadOptions overwrites these statics from the loaded study, so every frame in
   * the process shares them.
   */
  public static String appTitle = "Arc User Study";
  public static String dir = "../../data/casey/";
  
  /**
   * shapes and shapeDirs are parallel arrays, where index i names a shape and its directory.
   * numToDraw[i] is how many examples of that shape are needed, and numToAllow[i] is the stroke
   * limit for each drawing.
   */
  public static String[] shapes = new String[] { "Arc", "Not an Arc" };
  public static String[] shapeDirs = new String[] {"arc", "notarc" };
  public static int[] numToDraw = new int[] { 10, 10 };
  public static int[] numToAllow = new int[] { 1, 1 };
  /**
   * When set, images[i] holds the prompt images read from imageDirs[i]; images stays null when the
   * study has no image directories.
   */
  public static String[] imageDirs = null;
  public static ImageIcon[][] images = null;
  
  /**
   * Compared against mode, which readStudy sets from the study's type; mode stays -1 for any other
   * type.
   */
  public static int MODE_COLLECT = 0;
  public static int MODE_VERIFY = 1;
  
  /**
   * Height in pixels that getAnother scales prompt images to.
   */
  public static int THUMB_SIZE = 100;
  public static final String HTTP = "http://";
  /**
   * SRL_URL holds the host taken from the study URL. SRL_PATH is the server filesystem prefix used
   * by convertURLToPath. The four script paths are filled by parseCGIBin.
   */
  public static String SRL_URL = "";
  public static String SRL_PATH = "";
  public static String CGI_SCRIPT = "";
  public static String MAKEDIR = "";
  public static String LISTFILES = "";
  public static String MAKEZIP = "";
  
  /**
   * True when the study was loaded from a URL; it selects the HTTP branches instead of
   * java.io.File operations throughout.
   */
  protected boolean appletMode = false;
  
  protected DrawPanel drawPanel = new DrawPanel();
  private String pleaseDraw = "Please draw an example of: ";
  private String pleaseSelect = "Please select the option that best represents the intention of the drawn image.";
  private JLabel instructions = new JLabel("");
  private JPanel instructionPanel = new JPanel();
  private JButton clear = new JButton("Clear");
  private JButton save = new JButton("Save");
  private JButton imageButton = new JButton();
  private JPanel buttonPanel = new JPanel();
  
  /**
   * In collect mode this is the file that receives the next drawing; in verify mode it is the
   * participant's answer log.
   */
  protected String filename = "";
  protected String collectFilename = "";
  protected int[] numDrawn;//number of each shape drawn
  protected int currShape = 0;//index for array of shapes (shapes/shapeDirs) to draw
  /**
   * Starts at -1 so that the first sequential increment in getAnother yields image 0.
   */
  protected int currImage = -1;//index for array of images (images) to draw
  /**
   * imageShown[shape][image] counts how often each prompt image has been used, so that getAnother
   * can favour the least-shown ones.
   */
  protected int[][] imageShown;
  /**
   * Raised during setup until it reaches a number with no existing output file.
   */
  protected int userNum = 0;
  
  private UserStudyInfo usi;
  private int mode = -1;
  /**
   * Holds a File locally or a URL in applet mode; this matches the element type that getFiles
   * stores in files[shape][k].
   */
  private Object shapeShown = null;
  private Object[][] files;
  /**
   * numShown and numCorrect produce the Total and Accuracy lines written when verification ends.
   */
  private int numShown = 0;
  private int numCorrect = 0;
  
  /**
   * Set by exit. In applet mode the process keeps running, so callers test this flag instead.
   */
  private boolean done = false;
  
  private JProgressBar progress;
  /**
   * Sum of numToDraw, used as the progress bar maximum; total counts the drawings saved or answers
   * given so far.
   */
  private int totalExamples = 0;
  
  protected int total = 0;
  
  /**
   * Chooses between random and in-order selection of shapes, images and sketches.
   */
  protected boolean showRandom = true;
  
  /**
   * loc is the study file URL, or null to pick a local file; unix is the server filesystem prefix;
   * cgi is the URL of the CGI directory. The server fields must be parsed before loadStudy,
   * because loadOptions lists remote image directories through them.
   */
  public UserStudyFrame(String loc, String unix, String cgi, boolean random)
  {
    showRandom = random;
    // Closing the window goes through exit, so that the remote zip request is also made on close.
    this.addWindowListener
    ( 
      new WindowListener()
      {
        public void windowOpened(WindowEvent arg0) {}
        public void windowClosing(WindowEvent arg0)
        {
          exit();
        }
    
        public void windowClosed(WindowEvent arg0) {}
        public void windowIconified(WindowEvent arg0) {}
        public void windowDeiconified(WindowEvent arg0) {}
        public void windowActivated(WindowEvent arg0) {}
        public void windowDeactivated(WindowEvent arg0) {}
      }
    );
    
    if(unix != null)
    {
      setUnixPath(unix);
    }
    
    if(loc != null)
    {
      parseURLPath(loc);
    }
    
    if(cgi != null)
    {
      parseCGIBin(cgi);
    }
    
    this.setSize(800, 600);
    this.setResizable(false);
    
    // Must run before the progress bar is built, because loadOptions computes totalExamples.
    loadStudy(loc);
    this.setTitle(appTitle);
    instructionPanel.add(instructions);
    instructionPanel.add(imageButton);
    imageButton.setBackground(Color.white);
    imageButton.setBorder(null);
    
    this.setLayout(new BorderLayout());
    
    JPanel bottomPanel = new JPanel();
    this.add(instructionPanel, BorderLayout.NORTH);
    this.add(drawPanel, BorderLayout.CENTER);
    this.add(bottomPanel, BorderLayout.SOUTH);
    bottomPanel.setLayout(new BorderLayout());
    
    JPanel progressPanel = new JPanel();
    progress = new JProgressBar(0, totalExamples);
    progress.setString("0% completed");
    progress.setStringPainted(true);
    progressPanel.add(progress);
    bottomPanel.add(progressPanel, BorderLayout.EAST);
    bottomPanel.add(buttonPanel, BorderLayout.CENTER);
    drawPanel.enableRightClickMenu(false);
    
    // When mode is still -1, neither setup runs and success stays true.
    boolean success = true;
    if(mode == MODE_COLLECT)
    {
      success = setupCollect();
    }
    else if(mode == MODE_VERIFY)
    {
      success = setupVerify();
    }
    if(!success)
    {
      exit();
    }
  }
  
  /**
   * Prepares collect mode: buttons, output directories, zeroed counters, the first unused user
   * number, and the participant's details. It then shows the first prompt, and returns false when
   * the participant declines or the details can't be stored.
   */
  private boolean setupCollect()
  {
    buttonPanel.add(clear);
    clear.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent arg0)
      {
        drawPanel.clear();
      }
    });
    buttonPanel.add(save);
    save.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent arg0)
      {
        save();
      }
    });
    
    if(!appletMode)
    {
      // Locally, mkdir creates only one directory level, so dir's parent must already exist.
      File mainDir = new File(dir);
      if(!mainDir.exists())
      {
        mainDir.mkdir();
      }
      for(int i = 0; i < shapeDirs.length; i++)
      {
        File sdir = new File(dir + "/" + shapeDirs[i]);
        if(!sdir.exists())
        {
          sdir.mkdir();
        }
      }
    }
    else
    {
      UserStudyFrame.makeDir(dir);
      for(int i = 0; i < shapeDirs.length; i++)
      {
        UserStudyFrame.makeDir(dir + "/" + shapeDirs[i]);
      }
    }
    
    numDrawn = new int[numToDraw.length];
    for(int i = 0; i < numDrawn.length; i++)
    {
      numDrawn[i] = 0;
    }
    // imageShown is built only when images[0] is non-null; otherwise it stays null, and save skips
    // the per-image count.
    if(images != null)
    {
      if(images[0] != null)
      {
        imageShown = new int[images.length][];
        for(int i = 0; i < imageShown.length; i++)
        {
          imageShown[i] = new int[images[i].length];
          for(int j = 0; j < imageShown[i].length; j++)
          {
            imageShown[i][j] = 0;
          }
        }
      }
    }
    
    // A user number is taken when its first drawing file exists. With shapeDirs[0] "arc", for
    // example, existing files arc0-0 and arc1-0 leave userNum at 2.
    if(!appletMode)
    {
      File f = new File(dir + "/" + shapeDirs[0] + "/" + shapeDirs[0] + userNum + "-0." + XMLFilter.XML_EXT);
      while(f.exists())
      {
        userNum++;
        f = new File(dir + "/" + shapeDirs[0] + "/" + shapeDirs[0] + userNum + "-0." + XMLFilter.XML_EXT);
      }
    }
    else
    {
      // Remotely, a number counts as taken while the server answers the probe with an XML content
      // type. Any exception ends the probe and keeps the number reached so far.
      try
      {
        URL u = new URL("http", UserStudyFrame.SRL_URL, dir + "/" + shapeDirs[0] + "/" + shapeDirs[0] + userNum + "-0." + XMLFilter.XML_EXT);
        URLConnection c = u.openConnection();
        while(c.getContentType().compareToIgnoreCase("text/xml") == 0 || c.getContentType().compareToIgnoreCase("application/xml") == 0)
        {
          userNum++;
          u = new URL("http", UserStudyFrame.SRL_URL, dir + "/" + shapeDirs[0] + "/" + shapeDirs[0] + userNum + "-0." + XMLFilter.XML_EXT);
          c = u.openConnection();
        }
      }
      catch(Exception e)
      {
        e.printStackTrace();
      }
    }
    
    // Per-user log of which prompt image produced which drawing; save appends to it.
    collectFilename = dir + "/user" + userNum + "collect.txt";
    boolean success = getUserCollectInfo();
    if(success)
    {
      // Runs only after numDrawn and imageShown are set, because getAnother reads both.
      getAnother(); 
      return true;
    }
    else
    {
      return false;
    }
  }
  
  /**
   * Prepares verify mode: one button per shape label, with each press passed to buttonSelect. It
   * takes the first unused verify log number, collects the participant's details, preselects
   * sketches with getFiles, and shows the first one unless getFiles has already called exit.
   */
  private boolean setupVerify()
  {
    for(int i = 0; i < shapes.length; i++)
    {
      String s = shapes[i];
      JButton b = new JButton(s);
      b.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent arg0)
        {
          buttonSelect(s);
        }
      });
      buttonPanel.add(b);
      UserStudyFrame.makeDir(dir + "/" + s + "/verify/");
    }

    numDrawn = new int[numToDraw.length];
    for(int i = 0; i < numDrawn.length; i++)
    {
      numDrawn[i] = 0;
    }
    
    if(!appletMode)
    {
      File f = new File(dir + "/user" + userNum + "verify.txt");
      while(f.exists())
      {
        userNum++;
        f = new File(dir + "/user" + userNum + "verify.txt");
      }
    }
    else
    {
      try
      {
        URL u = new URL("http", UserStudyFrame.SRL_URL, dir + "/user" + userNum + "verify.txt");
        URLConnection c = u.openConnection();
        // A verify log counts as taken while the server returns it as plain text.
        while(c.getContentType().compareToIgnoreCase("text/plain") == 0)
        {
          userNum++;
          u = new URL("http", UserStudyFrame.SRL_URL, dir + "/user" + userNum + "verify.txt");
          c = u.openConnection();
        }
      }
      catch(Exception e)
      {
        e.printStackTrace();
      }
    }
    
    filename = dir + "/user" + userNum + "verify.txt";
    instructions.setText(pleaseSelect);
    boolean success = getUserCollectInfo();
    if(success)
    {
      getFiles();
      // In applet mode, getFiles can call exit without stopping the process, which leaves done
      // true; the first sketch is then not shown.
      if(!done)
      {
        verify();
      }
      return true;
    }
    else
    {
      return false;
    }
  }
  
  /**
   * Records one answer. It is counted as correct when the label matches shapes[currShape],
   * ignoring case. One record goes to the participant's log and one to a per-sketch file under
   * shapeDirs[currShape]/verify/. Each record is three lines, which is what numUsers divides by.
   * The method then either shows the next sketch or writes the totals and exits.
   */
  private void buttonSelect(String s)
  {
    if(!appletMode)
    {
      // The per-sketch file is named from the text before the first '.' of the shown name, so
      // "arc3-1.ext" gives verify/arc3-1.txt.
      int i = ((File)shapeShown).getName().indexOf('.');
      File f = new File(shapeDirs[currShape] + "/verify/");
      if(!f.exists())
      {
        f.mkdir();
      }
      String verFile = shapeDirs[currShape] + "/verify/" + ((File)shapeShown).getName().substring(0, i) + ".txt";
      try
      {
        if(shapes[currShape].compareToIgnoreCase(s) == 0)
        {
          numCorrect++;
        }
        FileWriter fw = new FileWriter(filename, true);
        BufferedWriter bw = new BufferedWriter(fw);
        // Two text lines plus a blank line make up one three-line record.
        bw.write("Shown: " + ((File)shapeShown).getName());
        bw.newLine();
        bw.write("Responded With: " + s);
        bw.newLine();
        bw.newLine();
        bw.close();
      }
      catch(IOException e)
      {
        JOptionPane.showMessageDialog(this, "Error: Could not write to " + filename);
      }
      try
      {
        FileWriter fw = new FileWriter(verFile, true);
        BufferedWriter bw = new BufferedWriter(fw);
        bw.write("User: " + userNum);
        bw.newLine();
        bw.write("Responded With: " + s);
        bw.newLine();
        bw.newLine();
        bw.close();
      }
      catch(IOException e)
      {
        JOptionPane.showMessageDialog(this, "Error: Could not write to " + verFile);
      }
      drawPanel.clear();
      numDrawn[currShape]++;
      total++;
      updateProgress();
      if(!done())
      {
        verify();
      }
      else
      {
        try
        {
          FileWriter fw = new FileWriter(filename, true);
          BufferedWriter bw = new BufferedWriter(fw);
          bw.write("Total: " + numCorrect + "/" + numShown);
          bw.newLine();
          // Written as a double ratio, so 15 correct out of 20 shown gives 0.75.
          bw.write("Accuracy: " + ((double)numCorrect / (double)numShown));
          bw.newLine();
          bw.newLine();
          bw.close();
        }
        catch(IOException e)
        {
          JOptionPane.showMessageDialog(this, "Error: Could not write to " + filename);
        }
        JOptionPane.showMessageDialog(this, "Thank you for participating!");
        exit();
      }
    }
    else
    {
      // The name is cut at the first '.' of the URL path, then after its last '/'. For example,
      // "/s/arc/arc3-1.ext" becomes "/s/arc/arc3-1" and then "arc3-1".
      int i = ((URL)shapeShown).getPath().indexOf('.');
      UserStudyFrame.makeDir(shapeDirs[currShape] + "/verify/");
      String tmp = ((URL)shapeShown).getPath().substring(0, i);
      tmp = tmp.substring(tmp.lastIndexOf('/') + 1);
      String verFile = shapeDirs[currShape] + "/verify/" + tmp + ".txt";
      try
      {
        if(shapes[currShape].compareToIgnoreCase(s) == 0)
        {
          numCorrect++;
        }
        
        // Each payload's first line is the server path produced by convertURLToPath, followed by
        // the record text. The payload is sent to the CGI_SCRIPT URL through FileHelper.write.
        String file1 = "";
        file1 = convertURLToPath(filename) + "\n";
        file1 += "Shown: " + tmp + ".xml" + "\n";
        file1 += "Responded With: " + s + "\n\n";

        String file2 = "";
        file2 = convertURLToPath(verFile) + "\n";
        file2 += "User: " + userNum + "\n";
        file2 += "Responded With: " + s + "\n\n";
        
        URL writeFile = new URL("http", UserStudyFrame.SRL_URL, UserStudyFrame.CGI_SCRIPT);
        FileHelper.write(writeFile, file1);
        FileHelper.write(writeFile, file2);
      }
      catch(IOException e)
      {
        JOptionPane.showMessageDialog(this, "Error: Could not write to " + filename);
      }
      drawPanel.clear();
      numDrawn[currShape]++;
      total++;
      updateProgress();
      if(!done())
      {
        verify();
      }
      else
      {
        try
        {
          String file1 = "";
          file1 = convertURLToPath(filename) + "\n";
          file1 += "Total: " + numCorrect + "/" + numShown + "\n";
          file1 += "Accuracy: " + ((double)numCorrect / (double)numShown) + "\n\n";
          
          URL writeFile = new URL("http", UserStudyFrame.SRL_URL, UserStudyFrame.CGI_SCRIPT);
          FileHelper.write(writeFile, file1);
        }
        catch(IOException e)
        {
          JOptionPane.showMessageDialog(this, "Error: Could not write to " + filename);
        }
        JOptionPane.showMessageDialog(this, "Thank you for participating!");
        exit();
      }
    }
  }
  
  /**
   * Picks the next shape the same way getAnother does and loads
   * files[currShape][numDrawn[currShape]] into the panel. The count already shown for a shape is
   * therefore also the index into its preselected list. The stroke limit is then set to the number
   * of strokes loaded.
   */
  private void verify()
  {
    if(showRandom)
    {
      // Starts at a random shape and steps forward with wraparound to the first shape whose quota
      // is unmet. This is only called while done() is false; with every quota met, the walk would
      // not end.
      currShape = (int) (Math.random() * shapes.length);
      while(numDrawn[currShape] >= numToDraw[currShape])
      {
        if(currShape == shapes.length - 1)
        {
          currShape = 0;
        }
        else
        {
          currShape++;
        }
      }
    }
    else
    {
      // In order, the method moves on by one shape once the current quota is met. With numToDraw
      // {10, 10}, the eleventh call moves from shape 0 to shape 1.
      if(numDrawn[currShape] >= numToDraw[currShape])
      {
        currShape++;
      }
    }
    shapeShown = files[currShape][numDrawn[currShape]];
    numShown++;
    if(!appletMode)
    {
      drawPanel.loadXML(((File)shapeShown).getAbsolutePath());
    }
    else
    {
      drawPanel.loadXML((URL)shapeShown);
    }
    drawPanel.setMaxStrokesToAllow(drawPanel.getStrokes().size());
    repaint();
  }
  
  /**
   * Chooses the next shape, then a prompt image for it that is balanced by use. It sets the
   * instructions and stroke limit, and builds filename as dir/shapeDir/shapeDir + userNum + "-" +
   * count + "." + XML_EXT.
   */
  protected void getAnother()
  {
    if(showRandom)
    {
      currShape = (int) (Math.random() * shapes.length);
      while(numDrawn[currShape] >= numToDraw[currShape])
      {
        if(currShape == shapes.length - 1)
        {
          currShape = 0;
        }
        else
        {
          currShape++;
        }
      }
    }
    else
    {
      if(numDrawn[currShape] >= numToDraw[currShape])
      {
        currShape++;
      }
    }
    if(images != null)
    {
      if(images[currShape] != null)
      {
        if(showRandom)
        {
          currImage = (int) (Math.random() * images[currShape].length);
        }
        else
        {
          currImage++;
          if(currImage >= images[currShape].length)
          {
            currImage = 0;
          }
        }
        // Reading imageShown[currShape][0] fails when imageShown is null or that row is empty;
        // this is reported as a missing image directory and ends the study.
        int max = 0;
        try
        {
          max = imageShown[currShape][0];
        }
        catch (Exception e)
        {
          if(imageDirs != null)
          {
            if(imageDirs.length > currShape)
            {
              JOptionPane.showMessageDialog(null, "There is an error in the study: an image directory is missing!\nPossibly: " + imageDirs[currShape] + "?");
            }
            else
            {
              JOptionPane.showMessageDialog(null, "There is an error in the study: an image directory is missing!\n");
            }
          }
          else
          {
            JOptionPane.showMessageDialog(null, "There is an error in the study: an image directory is missing!\n");
          }
          exit();
        }
        // max ends as the highest use count, and allMaxed stays true only when all counts are
        // equal. Equal counts raise max by one, so the chosen image stands. Otherwise the walk
        // moves to the next image below max: counts {2, 1, 2} from image 0 move to image 1.
        boolean allMaxed = true;
        for(int i = 1; i < imageShown[currShape].length; i++)
        {
          if(imageShown[currShape][i] > max)
          {
            allMaxed = false;
            max = imageShown[currShape][i];
          }
          else if(imageShown[currShape][i] < max)
          {
            allMaxed = false;
          }
        }
        if(allMaxed)
        {
          max++;
        }
        while(imageShown[currShape][currImage] >= max)
        {
          if(currImage == imageShown[currShape].length - 1)
          {
            currImage = 0;
          }
          else
          {
            currImage++;
          }
        }

        ImageIcon thumb = images[currShape][currImage];
        // A width of -1 makes getScaledInstance keep the aspect ratio at THUMB_SIZE height.
        thumb = new ImageIcon(thumb.getImage().getScaledInstance(-1, THUMB_SIZE, Image.SCALE_DEFAULT));
        imageButton.setIcon(thumb);
        repaint();
      }
    }
    instructions.setText(pleaseDraw + shapes[currShape]);
    if(numToAllow != null)
    {
      drawPanel.setMaxStrokesToAllow(numToAllow[currShape]);
    }
    
    //new filename
    filename = dir + "/" + shapeDirs[currShape] + "/" + shapeDirs[currShape] + userNum + "-" + numDrawn[currShape] + "." + XMLFilter.XML_EXT;
  }

  /**
   * True once every shape has reached its quota; the loop stops at the first shortfall, and empty
   * arrays give true.
   */
  protected boolean done()
  {
    boolean done = true;
    for(int i = 0; i < numDrawn.length && done; i++)
    {
      if(numDrawn[i] < numToDraw[i])
      {
        done = false;
      }
    }
    return done;
  }
    
  /**
   * With no URL, a file chooser selects the study locally, and cancelling ends the study. With a
   * URL, appletMode is set and the file is read over HTTP. In applet mode exit doesn't stop the
   * process, so loadOptions is guarded against usi never having been read.
   */
  private void loadStudy(String loc)
  {
    if(loc == null)
    {
      appletMode = false;
      JFileChooser c = new JFileChooser();
      c.setFileFilter(new UserStudyInfoFilter());
      int val = c.showDialog(this, "Load User Study");
      if(val == JFileChooser.APPROVE_OPTION)
      {
        boolean success = readStudy(c.getSelectedFile());
        if(!success)
        {
          exit();
        }
      }
      else
      {
        exit();
      }
    }
    else
    {
      appletMode = true;
      try
      {
        URL url = new URL(loc);
        boolean success = readStudy(url);
        if(!success)
        {
          exit();
        }
      }
      catch(Exception e)
      {
        System.out.println("Error loading URL " + loc + "!\n" + e.getMessage());
        exit();
      }
    }
    
    if(usi != null)
    {
      loadOptions();
    }
  }
  
  /**
   * Copies the study settings into the statics and sums the quotas: numToDraw {10, 10} gives
   * totalExamples 20. Prompt images are loaded only when the first image directory entry is
   * non-blank.
   */
  private void loadOptions()
  {
    appTitle = usi.getTitle();
    dir = usi.getDir();
    shapes = usi.getShapes();
    shapeDirs = usi.getShapeDirs();
    numToDraw = usi.getNumToDraw();
    numToAllow = usi.getMaxToAllow();
    for(int i = 0; i < numToDraw.length; i++)
    {
      totalExamples += numToDraw[i];
    }
    imageDirs = usi.getImageDirs();
    
    if(imageDirs != null)
    {
      if(imageDirs[0].trim().length() != 0)
      {
        images = new ImageIcon[imageDirs.length][];
        for(int i = 0; i < imageDirs.length; i++)
        {
          String f = imageDirs[i];
          if(!appletMode)
          {
            // Every entry in the directory becomes an icon, in listFiles order. An icon built from
            // a file name keeps that name as its description, which save later parses.
            File file = new File(f);
            File[] imgs = file.listFiles();
            images[i] = new ImageIcon[imgs.length];
            for(int j = 0; j < imgs.length; j++)
            {
              File img = imgs[j];
              ImageIcon icon = new ImageIcon(img.getAbsolutePath());
              images[i][j] = icon;
            }
          }
          else
          {
            try
            {  
              // Relative remote entries are resolved under dir; entries starting with "http" are
              // used as they are.
              if(!f.startsWith("http"))
              {
                f = dir + "/" + f;
              }
              ArrayList<String> imgList = UserStudyFrame.listFiles(f);
              // Scans from the end, so removing a Thumbs.db entry doesn't shift entries not yet
              // visited.
              for(int x = imgList.size() - 1; x >= 0; x--)
              {
                String last = imgList.get(x).substring(imgList.get(x).lastIndexOf('/') + 1);
                if(last.compareToIgnoreCase("Thumbs.db") == 0)
                {
                  imgList.remove(x);
                  x--;
                }
              }
              images[i] = new ImageIcon[imgList.size()];
              for(int j = 0; j < imgList.size(); j++)
              {
                ImageIcon icon = new ImageIcon(new URL(imgList.get(j)));
                images[i][j] = icon;
              }
            }
            catch(Exception e)
            {
              e.printStackTrace();
            }
          }
        }
      }
    }
  }
  
  //asks the user for their information and records it; returns false if the study should stop
  private boolean getUserCollectInfo()
  {
    // Answers are gathered in the order of usi.getUserInfo(), so answers.get(i) pairs with field i
    // when they are written.
    ArrayList<String> answers = new ArrayList<String>();
    boolean stop = false;
    
    // Any reply other than Yes ends the study before any fields are asked.
    int result = JOptionPane.showConfirmDialog(this, "You are about to begin a user study.\n Please be sure you have read the instructions posted on the web page or given to you by the administrator.\n Do you wish to continue to the study?", "Starting user study...", JOptionPane.YES_NO_OPTION);
    if(result != JOptionPane.YES_OPTION)
    {
      exit();
      stop = true;
      return false;
    }

    for(int i = 0; i < usi.getUserInfo().length && !stop; i++)
    {
      String x = JOptionPane.showInputDialog(this, "Please enter your " + usi.getUserInfo()[i] + ": ");
      // A cancelled dialog returns null, and an empty answer is treated the same way: both end the
      // study.
      if(x == null)
      {
        exit();
        stop = true;
        return false;
      }
      if(x.length() == 0)
      {
        exit();
        stop = true;
        return false;
      }
      answers.add(x);
    }
    // Locally appends "User n", then one "field: answer" line each, then a blank line to the
    // study's user info file, creating the file if needed.
    if(!appletMode && !stop)
    {
      File f = new File(usi.getDir() + "/" + usi.getUserInfoFile());
      if(!f.exists())
      {
        try
        {
          f.createNewFile();
        }
        catch (IOException e)
        {
          JOptionPane.showMessageDialog(this, "Error: Could not save user information!");
          return false;
        }
      }
      if(f.canWrite())
      {
        try
        {
          FileWriter fw = new FileWriter(f, true);
          BufferedWriter bw = new BufferedWriter(fw);
          bw.write("User " + userNum);
          for(int i = 0; i < usi.getUserInfo().length; i++)
          {
            bw.newLine();
            bw.write(usi.getUserInfo()[i] + ": " + answers.get(i));
          }
          bw.newLine();
          bw.newLine();
          bw.close();
          return true;
        }
        catch(IOException e)
        {
          JOptionPane.showMessageDialog(this, "Error: Could not save user information!");
          return false;
        }
      }
      else
      {
        JOptionPane.showMessageDialog(this, "Error: Could not save user information!");
        return false;
      }
    }
    else if(!stop)
    {
      // Remotely the same text is sent, preceded by the file's server path line, to the write
      // script.
      try
      {
        URL u = new URL("http", UserStudyFrame.SRL_URL, UserStudyFrame.CGI_SCRIPT);
        String data = "";
        data = usi.getDir() + "/" + usi.getUserInfoFile();
        data = convertURLToPath(data) + "\n";
        data += "User " + userNum;
        for(int i = 0; i < usi.getUserInfo().length; i++)
        {
          data += "\n";
          data += usi.getUserInfo()[i] + ": " + answers.get(i);
        }
        data += "\n\n";
        FileHelper.write(u, data);
        return true;
      }
      catch (MalformedURLException e)
      {
        e.printStackTrace();
        return false;
      }
    }
    else
    {
      return true;
    }
  }
  
  /**
   * Reads the UserStudyInfo through studyInputStream and sets mode from its type. Any exception,
   * including a rejected class, shows a message and returns false.
   */
  private boolean readStudy(File f)
  {
    try
    {
      //read file
      FileInputStream is = new FileInputStream(f);
      ObjectInputStream ois = studyInputStream(is);
      usi = (UserStudyInfo)ois.readObject();
      
      //set mode
      if(usi.getType() == UserStudyInfo.TYPE_COLLECT)
      {
        mode = MODE_COLLECT;
      }
      else if(usi.getType() == UserStudyInfo.TYPE_VERIFY)
      {
        mode = MODE_VERIFY;
      }
      return true;
    }
    catch(Exception e)
    {
      JOptionPane.showMessageDialog(null, "Error reading user study file! " + e.getMessage());
      return false;
    }
  }
  
  /**
   * Wraps the stream so that resolveClass resolves only names under the userstudy package,
   * java.lang. or java.util. and throws InvalidClassException for anything else. Array names lose
   * their '[' prefixes and L...; wrapper, so "[[Ljava.lang.String;" is checked as
   * java.lang.String. Primitive arrays such as "[I" fall through to default resolution.
   */
  private static ObjectInputStream studyInputStream(InputStream in) throws IOException
  {
    return new ObjectInputStream(in)
    {
      protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
      {
        String name = desc.getName();
        String base = name;
        while(base.startsWith("["))
        {
          base = base.substring(1);
        }
        if(base.length() != name.length())
        {
          if(base.startsWith("L") && base.endsWith(";"))
          {
            base = base.substring(1, base.length() - 1);
          }
          else
          {
            return super.resolveClass(desc);
          }
        }
        if(!base.startsWith("edu.jalvadex.bpaulson.userstudy.") && !base.startsWith("java.lang.") && !base.startsWith("java.util."))
        {
          throw new InvalidClassException(name, "class not permitted in user study file");
        }
        return super.resolveClass(desc);
      }
    };
  }
  
  /**
   * Same as the File version, but reads the stream from a connection to the given URL.
   */
  private boolean readStudy(URL url)
  {
    try
    {
      //read file
      URLConnection conn = url.openConnection();
      conn.connect();
      ObjectInputStream ois = studyInputStream(conn.getInputStream());
      usi = (UserStudyInfo)ois.readObject();
      
      //set mode      
      if(usi.getType() == UserStudyInfo.TYPE_COLLECT)
      {
        mode = MODE_COLLECT;
      }
      else if(usi.getType() == UserStudyInfo.TYPE_VERIFY)
      {
        mode = MODE_VERIFY;
      }
      return true;
    }
    catch(Exception e)
    {
      JOptionPane.showMessageDialog(null, "Error reading user study file! " + e.getMessage());
      return false;
    }
  }
  
  /**
   * Does nothing on an empty canvas. It writes the drawing locally or posts it with a server-path
   * line, logs the shown-image and drawing pair when images exist, then advances the counters and
   * shows another prompt or finishes.
   */
  protected void save()
  {
    if(drawPanel.getStrokes().size() <= 0)
    {
      return;
    }
    if(appletMode)
    {
      try
      {
        URL url = new URL("http", UserStudyFrame.SRL_URL, UserStudyFrame.CGI_SCRIPT);
        String path = filename;
        path = convertURLToPath(filename) + "\n";
        drawPanel.writeXML(url, path);
      }
      catch (MalformedURLException e)
      {
        e.printStackTrace();
      }
    }
    else
    {
      drawPanel.writeXML(filename);
    }
    if(images != null)
    {
      if(!appletMode)
      {
        // The image's base name, the text before its first '.', names its collect log, so
        // ".../cup.png" gives collect/cup.txt.
        File tmp = new File(images[currShape][currImage].getDescription());
        int i = tmp.getName().indexOf('.');
        File fn = new File(filename);
        File f = new File(dir + "/" + shapeDirs[currShape] + "/collect/");
        if(!f.exists())
        {
          f.mkdir();
        }
        String collFile = dir + "/" + shapeDirs[currShape] + "/collect/" + tmp.getName().substring(0, i) + ".txt";
        try
        {
          FileWriter fw = new FileWriter(collectFilename, true);
          BufferedWriter bw = new BufferedWriter(fw);
          bw.write("Shown: " + tmp.getName());
          bw.newLine();
          bw.write("Drew: " + fn.getName());
          bw.newLine();
          bw.newLine();
          bw.close();
        }
        catch(IOException e)
        {
          JOptionPane.showMessageDialog(this, "Error: Could not write to " + filename);
        }
        try
        {
          FileWriter fw = new FileWriter(collFile, true);
          BufferedWriter bw = new BufferedWriter(fw);
          bw.write("User: " + userNum);
          bw.newLine();
          bw.write("Drew: " + fn.getName());
          bw.newLine();
          bw.newLine();
          bw.close();
        }
        catch(IOException e)
        {
          JOptionPane.showMessageDialog(this, "Error: Could not write to " + collFile);
        }
      }
      else
      {
        try
        {
          File tmp = new File(images[currShape][currImage].getDescription());
          int i = tmp.getName().indexOf('.');
          // In applet mode dir must be a full http URL: both new URL(filename) and
          // convertURLToPath depend on that prefix.
          URL fn = new URL(filename);
          UserStudyFrame.makeDir(dir + "/" + shapeDirs[currShape] + "/collect/");
          String collFile = dir + "/" + shapeDirs[currShape] + "/collect/" + tmp.getName().substring(0, i) + ".txt";
          
          String file1 = "";
          file1 = convertURLToPath(collectFilename) + "\n";
          file1 += "Shown: " + tmp.getName() + "\n";
          file1 += "Drew: " + fn.getFile().substring(fn.getFile().lastIndexOf('/') + 1) + "\n\n";
          
          String file2 = "";
          file2 = convertURLToPath(collFile) + "\n";
          file2 += "User: " + userNum + "\n";
          file2 += "Drew: " + fn.getFile().substring(fn.getFile().lastIndexOf('/') + 1) + "\n\n";
          
          URL writeFile = new URL("http", UserStudyFrame.SRL_URL, UserStudyFrame.CGI_SCRIPT);
          FileHelper.write(writeFile, file1);
          FileHelper.write(writeFile, file2);
        }
        catch(Exception e)
        {
          e.printStackTrace();
        }
      }
    }
    
    drawPanel.clear();
    numDrawn[currShape]++;
    total++;
    updateProgress();
    // Counted after the save, so the next getAnother's balancing includes this use.
    if(imageShown != null)
    {
      imageShown[currShape][currImage]++;
    }
    
    if(!done())
    {
      getAnother();
    }
    else
    {
      JOptionPane.showMessageDialog(this, "Thank you for participating and helping in our research!");
      exit();
    }
  }
  
  //gets an array of files to be shown (based on how many need to be shown for each shape/subdirectory)
  private void getFiles()
  {
    // Locally, each shapeDirs[i] is listed as a path on its own, sorted by name. In-order
    // selection takes the first numToDraw[i] files. Random selection favours sketches with the
    // fewest recorded verify responses, as counted by numUsers.
    if(!appletMode)
    {
      files = new File[shapeDirs.length][];
      for(int i = 0; i < shapeDirs.length; i++)
      {
        File sdir = new File(shapeDirs[i]);
        File[] farray = new File[numToDraw[i]];
        File[] all = sdir.listFiles(new FilesOnlyFilter());
        Arrays.sort(all);
        if(all.length < numToDraw[i])
        {
          JOptionPane.showMessageDialog(this, "ERROR: number of shapes in " + sdir.getAbsolutePath() + " is less than the number needed to show!");
          exit();
        }
        boolean[] used = new boolean[all.length];
        int[] numUsers = new int[all.length];
        // minUser starts at the lowest response count among the candidates.
        int minUser = Integer.MAX_VALUE;
        for(int j = 0; j < all.length; j++)
        {
          used[j] = false;
          int n = numUsers(all[j]);
          numUsers[j] = n;
          if(n < minUser)
          {
            minUser = n;
          }
        }
        int r = -1;
        for(int j = 0; j < numToDraw[i]; j++)
        {
          if(showRandom)
          {
            r = (int) (Math.random() * all.length);
            int startR = r;
            // The search walks forward with wraparound from a random start to an unused sketch
            // whose count is at most minUser. Each pick raises that sketch's count, spreading
            // responses across the sketches.
            while(used[r] || numUsers[r] > minUser)
            {
              if(r == all.length - 1)
              {
                r = 0;
              }
              else
              {
                r++;
              }
              // Each full circle raises minUser by one, loosening the limit until some unused
              // sketch qualifies.
              if(r == startR)
              {
                minUser++;
              }
            }
            used[r] = true;
            numUsers[r]++;
          }
          else
          {
            r++;
          }
          farray[j] = all[r];
        }
        files[i] = farray;
      }
    }
    else
    {
      // Remotely, names come from listFiles already prefixed with shapeDirs[i], and counts come
      // from the matching verify file URL.
      files = new URL[shapeDirs.length][];
      for(int i = 0; i < shapeDirs.length; i++)
      {
        URL[] farray = new URL[numToDraw[i]];
        ArrayList<String> all = UserStudyFrame.listFiles(shapeDirs[i]);
        for(String s : all)
        {
          s = shapeDirs[i] + "/" + s;
        }
        if(all.size() < numToDraw[i])
        {
          JOptionPane.showMessageDialog(this, 
              "ERROR: number of shapes at " + shapeDirs[i] + " is less than the number needed to show (" 
              + numToDraw[i] + ")!");
          exit();
          return;
        }
        boolean[] used = new boolean[all.size()];
        int[] numUsers = new int[all.size()];
        int minUser = Integer.MAX_VALUE;
        for(int j = 0; j < all.size(); j++)
        {
          used[j] = false;
          String f = all.get(j);
          int slash = f.lastIndexOf('/');
          // ".../arc/arc3-1.<XML_EXT>" maps to ".../arc/verify/arc3-1.txt", the file that
          // buttonSelect appends to.
          int n = numUsers(f.substring(0, slash) + "/verify/" + f.substring(slash + 1).replace("." + XMLFilter.XML_EXT, ".txt"));
          numUsers[j] = n;
          if(n < minUser)
          {
            minUser = n;
          }
        }
        int r = -1;
        for(int j = 0; j < numToDraw[i]; j++)
        {
          if(showRandom)
          {
            r = (int) (Math.random() * all.size());
            int startR = r;
            while(used[r] || numUsers[r] > minUser)
            {
              if(r == all.size() - 1)
              {
                r = 0;
              }
              else
              {
                r++;
              }
              if(r == startR)
              {
                minUser++;
              }
            }
            used[r] = true;
            numUsers[r]++;
          }
          else
          {
            r++;
          }
          try
          {
            farray[j] = new URL(all.get(r));
          }
          catch (MalformedURLException e)
          {
            e.printStackTrace();
          }
        }
        files[i] = farray;
      }
    }
  }
  
  /**
   * Counts the responses recorded for a sketch as the line count of its verify file divided by 3,
   * the size of one buttonSelect record; 7 lines give 2. A missing or unreadable file counts as 0.
   */
  private int numUsers(File f)
  {
    int num = 0;
    File newF = new File(f.getParentFile().getAbsoluteFile() + "/verify/" + f.getName().replace("." + XMLFilter.XML_EXT, ".txt"));
    if(!newF.exists())
    {
      return num;
    }
    try
    {
      FileReader fr = new FileReader(newF);
      BufferedReader br = new BufferedReader(fr);
      int numLines = 0;
      while((br.readLine()) != null)
      {
        numLines++;
      }
      num = numLines / 3;
      return num;
    }
    catch(Exception e){}
    return num;
  }
  
  /**
   * Same count over HTTP; any failure gives 0.
   */
  private int numUsers(String url)
  {
    int num = 0;
    try
    {
      URL u = new URL(url);
      URLConnection c = u.openConnection();
      c.setDoInput(true);
      BufferedReader rd = new BufferedReader(new InputStreamReader(c.getInputStream()));
      int numLines = 0;
      while((rd.readLine()) != null)
      {
        numLines++;
      }
      num = numLines / 3;
      rd.close();
      return num;
    }
    catch(Exception e){}
    return num;
  }
  
  public static String convertURLToPath(String url)
  {
    if(url.length() <= 0)
    {
      return "";
    }
    int num = UserStudyFrame.HTTP.length() + UserStudyFrame.SRL_URL.length();
    url = url.substring(num + 1);
    url = UserStudyFrame.SRL_PATH + url;
    return url;
  }
  
  /**
   * Posts the server path to the listing script and reads one name per line. Names starting with
   * '.' are skipped, and the rest are returned prefixed with the original path. An empty line
   * throws inside the loop, and the catch returns the names read so far.
   */
  public static ArrayList<String> listFiles(String path)
  { 
    ArrayList<String> list = new ArrayList<String>();
    try
    {
      URL u = new URL("http", UserStudyFrame.SRL_URL, UserStudyFrame.LISTFILES);
      URLConnection c = u.openConnection();
      c.setDoOutput(true);
      
      OutputStreamWriter wr = new OutputStreamWriter(c.getOutputStream());
      String origF = path;
      path = convertURLToPath(path);
      wr.write(path + "\n");
      wr.flush();
      
      BufferedReader rd = new BufferedReader(new InputStreamReader(c.getInputStream()));
      String line;
      while((line = rd.readLine()) != null)
      {
        if(line.charAt(0) != '.')
        {
          list.add(origF + "/" + line);
        }
      }
      wr.close();
      rd.close();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
    return list;
  }
  
  /**
   * Sends the server path to the directory script. The reply stream is opened but not read, and
   * every failure is ignored.
   */
  public static void makeDir(String path)
  {
    try
    {
      URL u = new URL("http", UserStudyFrame.SRL_URL, UserStudyFrame.MAKEDIR);
      URLConnection c = u.openConnection();
      c.setDoOutput(true);
      
      OutputStreamWriter wr = new OutputStreamWriter(c.getOutputStream());
      path = convertURLToPath(path);
      wr.write(path + "\n");
      wr.flush();
      
      BufferedReader rd = new BufferedReader(new InputStreamReader(c.getInputStream()));
      wr.close();
      rd.close();
    }
    catch(Exception e)
    {
    }
  }
  
  /**
   * Same request pattern as makeDir, sent to the zip script for the given path.
   */
  public static void makeZip(String path)
  {
    try
    {
      URL u = new URL("http", UserStudyFrame.SRL_URL, UserStudyFrame.MAKEZIP);
      URLConnection c = u.openConnection();
      c.setDoOutput(true);
      
      OutputStreamWriter wr = new OutputStreamWriter(c.getOutputStream());
      path = convertURLToPath(path);
      wr.write(path + "\n");
      wr.flush();
      
      BufferedReader rd = new BufferedReader(new InputStreamReader(c.getInputStream()));
      wr.close();
      rd.close();
    }
    catch(Exception e)
    {
    }
  }
  
  /**
   * Locally System.exit ends the process, so nothing after it runs. In applet mode the frame is
   * hidden, a zip is requested, and callers continue, which is why setupVerify and others check
   * done.
   */
  protected void exit()
  {
    if(!appletMode)
    {
      System.exit(0);
    }
    else
    {
      //append files to zip
      this.setVisible(false);
      UserStudyFrame.makeZip(dir);
    }
    done = true;
  }
  
  public boolean isDone()
  {
    return done;
  }
  
  /**
   * Integer percentage, so 7 of 20 shows "35% completed"; this needs totalExamples above 0.
   */
  public void updateProgress()
  {
    progress.setValue(total);
    progress.setString(((total * 100) / totalExamples) + "% completed");
  }
  
  public void setUnixPath(String p)
  {
    UserStudyFrame.SRL_PATH = p;
  }
  
  public void parseURLPath(String p)
  {
    String tmp = p.substring(UserStudyFrame.HTTP.length());
    UserStudyFrame.SRL_URL = tmp.substring(0, tmp.indexOf('/'));
  }
  
  public void parseCGIBin(String p)
  {
    String tmp = p.substring(UserStudyFrame.HTTP.length());
    String cgi = tmp.substring(tmp.indexOf('/'));
    UserStudyFrame.CGI_SCRIPT = cgi + "writefile";
    UserStudyFrame.MAKEDIR = cgi + "makedir";
    UserStudyFrame.LISTFILES = cgi + "listfiles";
    UserStudyFrame.MAKEZIP = cgi + "makezip";
  }
}
