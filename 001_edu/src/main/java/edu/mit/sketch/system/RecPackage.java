/*
 * Builds a recognition package from a ".pkg" resource whose lines each load a knowledge source
 * class, collect templates from a shape or DDL file, set the blackboard system's probability file,
 * or include another package. Included packages are parsed recursively into this same object, so
 * their contents accumulate with the outer file's. The package URL serves as the base for
 * resolving shape and DDL files.
 */
package edu.mit.sketch.system;

import edu.mit.util.ResourceFinder;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class RecPackage 
{
  private static final Logger LOG = Logging.SETUP;
  private String m_name;
  private Collection m_kss;
  private List m_shapes;
  private BlackboardSystem m_bbSystem;
  /**
   * URL of the package file being parsed; an include replaces it temporarily.
   */
  private URL m_pkgURL;

  /**
   * Parses at once; a missing file, unknown command or unloadable class aborts construction with
   * an exception.
   */
  public RecPackage(BlackboardSystem bbSystem, String name) throws FileNotFoundException, DataFormatException, IOException
  {
    m_bbSystem = bbSystem;
    m_name = name;
    m_kss = new HashSet();
    m_shapes = new ArrayList();
    parsePackage(m_name);
  }

  /**
   * Leaves the name null and parses nothing; contents come only from addKS and addShape.
   */
  public RecPackage(BlackboardSystem bbSystem)
  {
    m_bbSystem = bbSystem;
    m_kss = new HashSet();
    m_shapes = new ArrayList();
  }

  public Collection getKSs()
  {
    return new HashSet(m_kss);
  }

  public List getShapes()
  {
    // Returns the field itself, so callers' changes affect this package.
    return m_shapes;
  }

  public String getName()
  {
    return m_name;
  }
  
  public void addKS(KnowledgeSource ks)
  {
    m_kss.add(ks);
  }

  public void addShape(Template template)
  {
    m_shapes.add(template);
  }
  
  private void parsePackage(String name) throws FileNotFoundException, DataFormatException, IOException
  {
    Reader input = null;

    // locate the package file as a resource
    name = name.replace('.','/');
    // Dotted names map to resource paths, e.g. "a.b.shapes" becomes "a/b/shapes.pkg".
    URL inputURL = ResourceFinder.getResourceURL(name + ".pkg");
    if (inputURL == null)
    {
      LOG.error("Trouble opening package file for: " + name);
      throw new FileNotFoundException("Couldn't find package file: " + name);
    }
    m_pkgURL = inputURL;
    
    try
    {
      input = new InputStreamReader(inputURL.openStream());
    }
    catch (IOException e)
    {
      LOG.error("Trouble reading package file for: " + name);
      throw e;
    }

    // parse the contents of the file
    BufferedReader reader = new BufferedReader(input);
    String line = null;
    boolean dpfseen = false;
    try
    {
      while ((line = reader.readLine()) != null)
      {
        line = line.trim();
        if (line.startsWith("#") || line.length() == 0) continue; 
      
        // Commands are matched by prefix on the trimmed line and the keyword is cut off by its
        // length, e.g. "ks foo.Bar" loads class "foo.Bar".
        if (line.startsWith("ks"))
        {
          loadKS(line.substring(2).trim());
        }
        else if (line.startsWith("shape"))
        {
          loadShape(line.substring(5).trim());
        }
        else if (line.startsWith("ddl"))
        {
          loadDDL(line.substring(3).trim());
        }
        else if (line.startsWith("dpf"))
        {
          // A second dpf line is only logged; its file name is still passed on and parsing
          // continues.
          if (dpfseen)
          {
            LOG.error("You may currently only specify one dpf file");
          }
          dpfseen = true;
          m_bbSystem.setProbFilename(line.substring(3).trim());
        }
        else if (line.startsWith("include"))
        {
          loadPackage(line.substring(7).trim());
        }
        else
        {
          LOG.error("Unknown command in " + name +": " + line);
          throw new DataFormatException("Unknown command in " + name + ": " + line);
        }
      }
    }
    catch (IOException e)
    {
      // A read error is logged, not rethrown, so parsing ends with whatever was loaded so far.
      LOG.error(e);
    }

  }

  private void loadKS(String ksName) throws DataFormatException
  {
    KnowledgeSource ks = null;
    try
    {
      // Needs a fully qualified KnowledgeSource class with an accessible no-argument constructor;
      // any failure, including a wrong type, becomes DataFormatException.
      Class ksClass = Class.forName(ksName);
      ks = (KnowledgeSource)ksClass.newInstance();
      addKS(ks);
    }
    catch(Exception e)
    {
      LOG.error("Couldn't create class for: " + ksName + " in " + m_name, e);
      throw new DataFormatException("Couldn't find class for: " + ksName + " in " + m_name);
    }
  }
  
  private void loadShape(String args) throws DataFormatException
  {
    // parse the shape
    try
    {
      ShapeParser parser = new ShapeParser(m_pkgURL, args);
      Template t = parser.parseShape();
      addShape(t);
    }
    catch (IOException e)
    {
      LOG.error("Trouble reading shape file: " + args, e);
      throw new DataFormatException("Trouble reading shape file: " + args
                                    + "\n" + e.getMessage());
    }
  }
  
  private void loadDDL(String args) throws DataFormatException
  {
    // parse the shape file
    try
    {
      ShapeParser3 parser = new ShapeParser3(m_pkgURL, args);
      List shapes = parser.parse();
      Iterator it = shapes.iterator();
      while(it.hasNext())
      {
        Template template = (Template)it.next();
        addShape(template);
      }
    }
    catch (IOException e)
    {
      LOG.error("Trouble reading shape file: " + args, e);
      throw new DataFormatException("Trouble reading shape file: " + args
                                    + "\n" + e.getMessage());
    }
  }

  private void loadPackage(String args) throws DataFormatException, FileNotFoundException, IOException
  {
    // Restoring in finally keeps later shape lines of the including file resolving against their
    // own package, even if the include fails.
    URL savedURL = m_pkgURL;
    try
    {
      parsePackage(args);
    }
    finally
    {
      m_pkgURL = savedURL;
    }
  }
}
