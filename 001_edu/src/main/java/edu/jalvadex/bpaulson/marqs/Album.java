package edu.jalvadex.bpaulson.marqs;

import edu.jalvadex.bpaulson.linclassifier.Classifiable;
import edu.jalvadex.bpaulson.linclassifier.ExampleSet;

import java.io.File;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.ImageIcon;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * An <code>Album</code> is a collection of AlbumObjects (music, pictures, other).
 */
public class Album implements Serializable {

    private static final long serialVersionUID = 6174344809520679937L;
    private ArrayList<AlbumObject> musicFiles;
    private ArrayList<AlbumObject> pictures;
    private ArrayList<AlbumObject> others;
    private ExampleSet sketches;
    private String name;

    /**
     * Creates a new <code>Album</code> with the name <code>name</code>.
     * 
     * @param name
     *            the name of the album
     */
    public Album(String name) {
        this.musicFiles = new ArrayList<AlbumObject>();
        this.pictures = new ArrayList<AlbumObject>();
        this.others = new ArrayList<AlbumObject>();
        this.sketches = new ExampleSet();
        this.name = name;
    }

    /**
     * Returns the name of <code>this</code>.
     * 
     * @return the name of <code>this</code>.
     */
    public String getName() {
        return this.name;
    }

    /**
     * Sets the name of <code>this</code> to <code>n</code>.
     * 
     * @param n
     *            the new name of <code>this</code>
     */
    public void setName(String n) {
        this.name = n;
    }

    /**
     * Adds an AlbumObject to the album. If the object is already in the album
     * then the object is ignored.
     * 
     * @param x
     *            the AlbumObject to be added to the album
     */
    public void add(AlbumObject x) {
        // Music is tested before pictures, so an object reporting both is filed only as music.
        // Each object lives in exactly one of the three lists.
        if (x.isMusic()) {
            // Duplicates are judged by AlbumObject.equals and only within the chosen list; the
            // scan is linear, so adding n files costs O(n²) comparisons.
            if (!musicContains(x)) {
                musicFiles.add(x);
            }
        } else if (x.isPicture()) {
            if (!pictureContains(x)) {
                pictures.add(x);
            }
        } else if (!otherContains(x)) {
            others.add(x);
        }
    }

    /**
     * Adds each file in the Array
     * <code>files</code> to the album.
     * @param files the Array of files
     */
    public void addFiles(File[] files) {
        for (int i = 0; i < files.length; i++) {
            addFile(files[i]);
        }
    }

	/**
	 * Adds the file at the given path <code>f</code> to the album.
	 * If the file is added then the name of the file is the same 
	 * name associated with the AlbumObject.
	 * @param f the File to be added
	 */
	public void addFile(File f) {		
		AlbumObject x = new AlbumObject(f.getPath());
		add(x);		
	}

	/**
	 * Adds the file corresponding to the given url
	 *  <code>url</code> to the album.
	 * @param url the url of the file
	 */
	public void addFile(URL url) {
		// The query part is dropped and percent escapes in the path are decoded; a path that is
		// not a valid URI is used as it stands.
		String path = url.getPath();
		try {
			path = new URI(path).getPath();
		} catch (URISyntaxException e) {
			// keep the path as it stands
		}
		addFile(new File(path));
	}
    
    /**
     * Returns the list of AlbumObjects that are music.
     * 
     * @return the list of AlbumObjects that are music.
     */
    public ArrayList<AlbumObject> getMusicFiles() {
        // The live list is returned, so callers' changes bypass add()'s duplicate check and list
        // choice.
        return this.musicFiles;
    }

    /**
     * Returns the list of AlbumObjects that are pictures.
     * 
     * @return the list of AlbumObjects that are pictures.
     */
    public ArrayList<AlbumObject> getPictures() {
        return this.pictures;
    }

    /**
     * Returns the number of pictures in <code>this</code> Album.
     */
    public int numPictures() {
        return this.pictures.size();
    }

    public int numMusicFiles() {
        return this.musicFiles.size();
    }
    
    /**
     * Returns an ImageIcon for a picture in <code>this</code> with thumbnail
     * index <code>i</code>.
     * 
     */
    public ImageIcon getThumbnail(int i) {
        // An index outside 0..numPictures()-1 yields null instead of throwing; getPicturePath and
        // getPictureFilename do not check and throw for a bad index.
        if (i >= 0 && i < numPictures()) {
            return this.pictures.get(i).getThumbnail();
        } else {
            return null;
        }
    }
    
    /**
     * Returns an ImageIcon for a picture in <code>this</code> with index
     * <code>i</code>.
     * 
     */
    public ImageIcon getImage(int i) {
        if (i >= 0 && i < numPictures()) {
            return this.pictures.get(i).getImage();
        } else {
            return null;
        }
    }

    /**
     * Returns a list of the names of all AlbumObjects that are music.
     * 
     * @return a Vector of <code>String</code>s
     */
    public Vector<String> getMusicList() {
        Vector<String> musicList = new Vector<String>();
        for (int i = 0; i < this.musicFiles.size(); i++) {
            // Each name is padded with one space on both sides, e.g. "song.mp3" becomes " song.mp3
            // ".
            musicList.add(" " + musicFiles.get(i).getName() + " ");
        }
        return musicList;
    }

    /**
     * Returns the path for the a music file of the AlbumObject at the index
     * <code>i</code>.
     * 
     * @param i
     *            the index of the music AlbumObject
     */
    public String getMusicPath(int i) {
        return "file://" + this.musicFiles.get(i).toURI().getPath();
    }
    
    /**
     * Returns the url for a music file of the AlbumObject at the index
     * <code>i</code>.
     * 
     * @param i
     *            the index of the music AlbumObject
     * @throws MalformedURLException 
     */
    public URL getMusicURL(int i) throws MalformedURLException {
        return this.musicFiles.get(i).toURL();
    }

    /**
     * Returns the path for the a picture file of the AlbumObject at the index
     * <code>i</code>.
     * 
     * @param i
     *            the index of the picture AlbumObject
     */
    public String getPicturePath(int i) {
        return this.pictures.get(i).getPath();
    }

    /**
     * Returns the filename of the picture AlbumObject at the index <code>i</code>.
     * 
     * @param i
     *            the index of the picture AlbumObject
     */
    public String getPictureFilename(int i) {
        return this.pictures.get(i).getName();
    }

    /**
     * Returns true if the music Array contains the file associated with
     * AlbumObject x otherwise returns false
     * 
     * @param x
     *            the AlbumObject
     */
    public boolean musicContains(AlbumObject x) {
        boolean found = false;
        for (int i = 0; i < musicFiles.size() && !found; i++) {
            if (musicFiles.get(i).equals(x)) {
                found = true;
            }
        }
        return found;
    }

    /**
     * Returns true if the pictures Array contains the file associated with
     * AlbumObject x otherwise returns false
     * 
     * @param x
     *            the AlbumObject
     */
    public boolean pictureContains(AlbumObject x) {
        boolean found = false;
        for (int i = 0; i < pictures.size() && !found; i++) {
            if (pictures.get(i).equals(x)) {
                found = true;
            }
        }
        return found;
    }

    /**
     * Returns true if the other Array contains the file associated with
     * AlbumObject x otherwise returns false
     * 
     * @param x
     *            the AlbumObject
     */
    public boolean otherContains(AlbumObject x) {
        boolean found = false;
        for (int i = 0; i < others.size() && !found; i++) {
            if (others.get(i).equals(x)) {
                found = true;
            }
        }
        return found;
    }

    /**
     * Returns true if <code>this</code> contains the file associated with
     * AlbumObject x otherwise returns false
     * 
     * @param x
     *            the AlbumObject
     */
    public boolean contains(AlbumObject x) {
        if (musicContains(x) || pictureContains(x) || otherContains(x)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the sketch associated with <code>this</code> album.
     * @return the sketch associated with this album.
     */
    public Sketch getSketch() {
        // The constructor and every setter create a set, so null is only guarded here and not in
        // addSketch, removeSketch or getXMLElement.
        if(sketches == null){
            return null;
        }
        if(sketches.size() == 0){
            return null;
        }
        // Only the first sketch of the set is returned; further sketches added with addSketch are
        // reachable only through getSketchSet().
        return (Sketch)sketches.get(0);
    }
    
    
    public ExampleSet getSketchSet(){
        return this.sketches;
    }
    
    /**
     * Sets <code>this</code> album's sketch to <code>s</code>
     * @param s
     *          the new sketch
     */
    public void setSketch(Sketch s){
        // A fresh ExampleSet replaces all earlier sketches, so after this call getSketch() returns
        // s and the set holds only s.
        this.sketches = new ExampleSet();
        this.sketches.add(s);
    }
    
    /**
     * Adds the sketch <code>s</code> to <code>this</code> album's sketch
     * ExampleSet.
     * 
     * @param s the Sketch to be added
     */
    public void addSketch(Sketch s) {
        this.sketches.add(s);
    }
    
    /**
     * Removes the AlbumObjects stored in the <code>ArrayList</code>
     * from <code>this</code>. If the objects are not in <code>this</code>
     * album then they are ignored.
     * @param a the <code>ArrayList</code> of AlbumObjects to be removed
     */
    public void remove(ArrayList<AlbumObject> a){
        // Each entry of a removes at most one match and stops searching once found; because add()
        // keeps each list free of duplicates and files each object in one list, one match is all
        // there is. Entries not in the album are ignored.
        for(int i = 0; i < a.size(); i++){
            boolean removed = false;
            
            //Search music Array for the object and remove it if found
            for(int j = 0; (j < musicFiles.size()) && !removed; j++){
                if(musicFiles.get(j).equals(a.get(i))){
                    removed = true;
                    // Removing at j shifts later items left, which is harmless here only because
                    // the loop stops as soon as removed is set.
                    musicFiles.remove(j);
                }
            }
            
            //Search pictures Array for the object and remove it if found
            for(int j = 0; (j < pictures.size()) && !removed; j++){
                if(pictures.get(j).equals(a.get(i))){
                    removed = true;
                    pictures.remove(j);
                }
            }
            
            //Search others Array for the object and remove it if found
            for(int j = 0; (j < others.size()) && !removed; j++){
                if(others.get(j).equals(a.get(i))){
                    removed = true;
                    others.remove(j);
                }
            }      
        }    
    }
    
    /**
     * Removes all Sketches associated with <code>this</code> album.
     */
    public void removeAllSketches() {
        this.sketches = new ExampleSet();
    }

    /**
     * Removes the sketch at index <code>i</code> from this album.
     * 
     * @param i the index of the sketch to be removed
     */
    public void removeSketch(int i){
        // Indices follow the ExampleSet's order; index 0 is the sketch getSketch() returns.
        this.sketches.remove(i);
    }
    
    /**
     * Gets the <code>Element</code> representation of <code>this</code>
     * album.
     * @param d the Document that the element representation is to be a part of.
     * @return the Element representation of <code>this</code>.
     */
    public Element getXMLElement(Document d) {
        Element e = d.createElement("Album");
        // The name goes into an attribute; a null name is read back by getAttribute as an empty
        // string.
        e.setAttribute("Name", this.name);
        for(AlbumObject a: musicFiles){
            Element m = d.createElement("Music");
            // Absolute paths are written so that getAlbumFromXML can rebuild each AlbumObject
            // independent of the working directory.
            Text fname = d.createTextNode(a.getAbsolutePath());
            m.appendChild(fname);
            e.appendChild(m);
        }
        for(AlbumObject a: pictures){
            Element p = d.createElement("Picture");
            Text fname = d.createTextNode(a.getAbsolutePath());
            p.appendChild(fname);
            e.appendChild(p);
        } 
        for(AlbumObject a: others){
            Element o = d.createElement("Other");
            Text fname = d.createTextNode(a.getAbsolutePath());
            o.appendChild(fname);
            e.appendChild(o);
        }
        // Every entry of the sketch set is cast to Sketch, so a non-Sketch Classifiable added
        // through getSketchSet() makes this throw ClassCastException.
        for(Classifiable c: this.sketches){
            Sketch s = (Sketch)c;
            e.appendChild(s.getXMLElement(d));
        }
        return e;
    }
    
    /**
     * Creates an Album from an <code>Element</code> representation.
     * @param e the Element representation of an Album
     * @return the Album represented by the Element <code>e</code>.
     */
    public static Album getAlbumFromXML(Element e){
        String name = e.getAttribute("Name");
        Album a = new Album(name);
        // getElementsByTagName searches every descendant, not only direct children, so Music,
        // Picture or Other elements nested inside a Sketch element would also be read here as
        // album files.
        NodeList musicList = e.getElementsByTagName("Music");
        for(int i = 0; i < musicList.getLength(); i++){
            Element m = (Element)musicList.item(i);
            String fname = m.getTextContent();
            // The stored element list does not decide the list an object lands in: add() files it
            // again by isMusic()/isPicture(), so a "Music" entry whose file is not music goes to
            // pictures or others.
            AlbumObject obj = new AlbumObject(fname);
            a.add(obj);
        }
        NodeList picList = e.getElementsByTagName("Picture");
        for(int i = 0; i < picList.getLength(); i++){
            Element m = (Element)picList.item(i);
            String fname = m.getTextContent();
            AlbumObject obj = new AlbumObject(fname);
            a.add(obj);
        }
        NodeList otherList = e.getElementsByTagName("Other");
        for(int i = 0; i < otherList.getLength(); i++){
            Element m = (Element)otherList.item(i);
            String fname = m.getTextContent();
            AlbumObject obj = new AlbumObject(fname);
            a.add(obj);
        }
        // Sketches are appended straight to the set without add()'s duplicate check, so a sketch
        // written twice is read back twice.
        NodeList sketchList = e.getElementsByTagName("Sketch");
        for(int i = 0; i < sketchList.getLength(); i++){
            Element s = (Element)sketchList.item(i);
            Sketch sketch = Sketch.getSketchFromXML(s);
            a.getSketchSet().add(sketch);
        }
        return a;
    }
}
