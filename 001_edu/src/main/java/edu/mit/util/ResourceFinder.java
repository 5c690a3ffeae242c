package edu.mit.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FilenameFilter;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
 * Static methods for finding resources, primarily icons and images.
 */
public class ResourceFinder {
    
    /** Return the URL for a named resource.
     * @param resource filename of the resource to be returned with no path qualification
     * @return an URL for the resource
     */
    public static URL getResourceURL(String resource) {
    	// The name is looked up on the classpath root first, then under "resources/". The result
    	// is null if neither exists.
    	return searchForResource(resource, "resources");
    }

    /**Return the icon where iconResource is the filename of the icon
     * @param text accessibility description for the icon
     */
    public static Icon getIcon(String text, String iconResource) {
    	// A missing icon gives null rather than an ImageIcon with no image, so callers must check
    	// for null.
    	URL iconURL = searchForResource(iconResource, "resources");
		if (iconURL != null) {
			return new ImageIcon(iconURL, text);
		}
		return null;
    }
    
    /** @param iconResource filename "local/path/filename.gif"

     Return the ImageIcon for a named icon.  The iconResource
     * is looked up with this class's own loader, either directly or
     * under the "resources" directory.
     */
    public static Icon getIcon(String iconResource) {
    	return getIcon(null, iconResource);
    }
    
    /** Utility function for getting the files in dir
     * with a given prefix, suffix.
     * DOES NOT get files in subdirectories.
     */
    public static List<File> getFiles (File dir, String prefix, final String suffix){
    		final String local_prefix = prefix;
    		final String local_suffix = suffix;
   		// dir.list returns null when dir is not a readable directory, which makes the loop below
   		// throw NullPointerException. A null prefix or suffix also throws inside the filter.
   		String[] names = dir.list( new FilenameFilter(){
   			public boolean accept(File dir, String name) {
                return name.startsWith(local_prefix) && name.endsWith(local_suffix);
            }
    		});
   		// The order of the files follows dir.list, which gives no particular order.
   		ArrayList<File> files = new ArrayList<File>();
   		for (String name: names) {
   			files.add (new File(dir,name));
   		}
    		return files;
    }
    
    /** Utility function for getting file with a given 
     * prefix and suffix.  IF more than 1 file is found,
     * the exception is thrown.
     * If none is found, null is returned.
     * DOES NOT get files in subdirectories.
     */
   public static File getFile (File dir, String prefix, String suffix) throws IllegalArgumentException {
	   final String localPrefix = prefix;
	   final String localSuffix = suffix;
	   StringBuffer all_names = new StringBuffer("");
	   // The same prefix and suffix filter as getFiles is used. If dir cannot be listed, names is
	   // null and the length check throws NullPointerException.
	   String[] names = dir.list( new FilenameFilter(){
		   public boolean accept(File dir, String name) {
			   return name.startsWith(localPrefix) && name.endsWith(localSuffix);
		   }
	   });
	   // All matching names are listed in the message so the ambiguity can be seen.
	   if (names.length > 1) {
		   for (int i=0; i < names.length;i++) {
			   all_names.append(names[i]+"\n");
		   }
		   throw new IllegalArgumentException ("Too many files: " + all_names);
	   }
	   if (names.length == 0) {
		   return null;
	   } else {
		   return new File (dir,names[0]);
	   }
   }

    /**
    Look for a resource with this class's own loader first,
    or if the resource cannot be found there, look for it with
    the same loader under the secondaryLocation path.
    */
    private static URL searchForResource(String resource, String secondaryLocation) {
	// first look on the class path
	// The loader that holds this class also holds the program's resources, also when a launcher
	// (such as Maven's exec:java) keeps them off the system class path.
	ClassLoader loader = ResourceFinder.class.getClassLoader();
	URL u = loader.getResource(resource);
	// if not, then search under secondaryLocation
	if ( u == null) {
	    // A "/" separator is used because classpath resource names always use forward slashes,
	    // whatever the platform.
	    u = loader.getResource(secondaryLocation + "/" + resource);
	}
	return u;
    }

//============================================================
//   main() for testing
//============================================================

    public static void main(String[] args) {
	Debug.addButton("Resources","find", new ActionListener() {
		public void actionPerformed (ActionEvent e) {
		    String resource = null;
		    // The loop repeats until "q" or "quit" is entered. Cancelling the dialog returns null,
		    // which ends the process with status 1.
		    while (!("q".equals(resource) || "quit".equals(resource))) {
			resource = JOptionPane.showInputDialog("Please enter the resource");
			if (resource == null) {
			    System.exit(1);
			}
			Debug.note(resource);
			Debug.note("URL:  " +  getResourceURL(resource) + "\n");
		    }
		    
		}});
	Debug.makeActive("Resources");
    }
}
