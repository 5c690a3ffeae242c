package edu.mit.sketch.system;

import edu.mit.util.ResourceFinder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.net.URL;
import java.util.HashMap;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;

//FIXME: implement more parse-fail types.
/**
 * ShapeParser uses a recursive-descent parser to turn a shape
 * definition file into a Template object.
 */
public class ShapeParser extends StreamTokenizer {
	/**
	 * Parses a line-based shape format with StreamTokenizer; each statement is a keyword, an
	 * optional '*', a name and a ';'.
	 */
	private static final Logger LOG = Logging.SETUP;
	private static final String SHAPE_FILE_SUFFIX = ".shape";
    //Id for the salient points of a shape.  
    private static int s_idCounter = 0;
    /**
     * Keyword tables shared by all instances and filled once in the static block below; parse
     * decides between component and constraint by looking the keyword up here.
     */
    private static HashMap s_components = new HashMap();
    private static HashMap s_constraints = new HashMap();

    static {
        addConstraint("intersects", PrimitiveTypes.INTERSECTS);
        addConstraint("bisects", PrimitiveTypes.BISECTS);
        addConstraint("parallel", PrimitiveTypes.PARALLEL);
        addComponent("line", PrimitiveTypes.LINE);
        addComponent("ellipse", PrimitiveTypes.ELLIPSE);
    }

    private Template m_template;
    private String m_name;

    /**
     * Creates the parser from the fully qualified name of the shape.
     */
    public ShapeParser(URL urlContext, String name) throws IOException
    {
        super(getFile(urlContext, name));
        m_name = name;
        eolIsSignificant(false);
        lowerCaseMode(false);
        //treat c and c++ comments as whitespace

        slashSlashComments(true);
        slashStarComments(true);
    
        //we want to check for comment chars later.
        ordinaryChar(';');
        ordinaryChar('*');
        
        m_template = new Template( BBItemType.newType(name) );
    }


    /**
     * Parses the shape file and returns the Template.
     * @throws IOException on a parse error occuring.
     */
    public Template parseShape()
        throws IOException
    {
        parse();
        return m_template;
    }

    /**
     * Parses a shape definition file (i.e., a recognizable shape in its
     * specific salient components as well as associated constraints).
     * @throws IOException if syntax errors occur or the proper resource
     * streams are unavailable.
     */
    private void parse() throws IOException {
        // Stops at the first token that is not a word; anything but end of file there is an error.
        while(this.nextToken() == TT_WORD){
            if(ShapeParser.s_components.containsKey(this.sval))
                parseComponent((BBItemType) s_components.get(sval));
            else if(ShapeParser.s_constraints.containsKey(this.sval))
                parseConstraint(this.sval, 
                                (BBItemType) s_constraints.get(sval));
            else
                error("Parse error");
        }
        if(this.ttype != TT_EOF)
            error("Expected a word or the end of the file");
    }

    /**
     * Convenience method for adding to the list of names for
     * legal constraints that can be expressed in the language.
     * @param token is the name of the constraint as it appears in the
     * shape definition file.
     * @param type is the constraint type object.
     */
    private static void addConstraint(String token, BBItemType type) {
        ShapeParser.s_constraints.put(token, type);
    }

    /**
     * Convenience method for adding to the list of names for
     * legal salient components that can be expressed in the language.
     * @param token is the name of the component type as it appears in the
     * shape definition file.
     * @param type is the component type object.
     */
    private static void addComponent(String token, BBItemType type) {
        ShapeParser.s_components.put(token, type);
    }

    /**
     * Convenience function for parsing a word token or throwing an exception.
     */
    private String parseWord() throws IOException {
        if(this.nextToken() != TT_WORD) {
            error("Expected a word");
            // Not reached because error always throws; it is there only so the method compiles.
            return null;
        }
        return this.sval;
    }

    /**
     * Parses a component definition, which should be of the form:
     * [*]type id;
     * where type is the name of the component type (e.g., line,
     * ellipse, etc.) and id is the name of the particular component.
     * @param type is the component type object.
     */
    private void parseComponent(BBItemType type) throws IOException {
        boolean isSalient = isSalient();
        String arg = parseWord();
        //at the moment, we are doing only one comp per line
        endLine();

        m_template.addComponent(arg, type, isSalient);
    }

    /**
     * Parses a constraint definition, which should be a constraint
     * expression of the form:
     * A bisects B;
     * The parsed constraint is not added to the template.
     * @param name is the name of the constraint, such as 'bisects'.
     * @param type is the object type of the constraint arguments.
     * @throws IOException if there is a syntax error in the definition
     * file.
     */
    private void parseConstraint(String name, BBItemType type) throws IOException {
        // The constraint is read only to check its syntax: the optional '*' and both arguments are
        // discarded.
        isSalient();
        parseWord();
        parseWord();
        endLine();
    }

    /**
     * Convenience method that parses a possibly salient component.
     * @return whether a salient token was parsed.
     * @throws IOException on an syntax error.
     */
    private boolean isSalient() throws IOException {
        if(this.nextToken() == '*')
            return true;
        else {
            // With no '*', the token is pushed back so the next read sees it as the name.
            this.pushBack();
            return false;
        }
    }

    /**
     * Reads up to, but not including a semicolon.
     * @throws IOException if the next token is not a semicolon.
     */
    private void endLine() throws IOException {
        if(nextToken() != ';')
            error("expected ';'");
    }

    /**
     * Standard error reporting function.
     */
    private void error(String msg) throws IOException {
        throw new IOException("Parser error: " + msg + "\nIn: " + 
                              m_template.getType() + ":" +
                              lineno());
    }

    private static Reader getFile(URL context, String name) throws IOException {
	  // A dotted name becomes a resource path, for example "a.b.C" becomes "a/b/C.shape".
	  name = name.replace( '.', '/' );
	
	URL inputURL =
	    ResourceFinder.getResourceURL(name + SHAPE_FILE_SUFFIX);
	// The context URL is used only when the name is not found as a resource; a null context then
	// needs the name to be an absolute URL.
	if (inputURL == null) {
	    inputURL = new URL(context, name + SHAPE_FILE_SUFFIX);
	}
	try {
	    return new BufferedReader(new InputStreamReader(inputURL.openStream()));
	} catch (IOException e) {
	    LOG.error("Trouble reading shape file for: " + name);
	    throw e;
	}
    }

    /**
     * For testing.
     */
    public static void main(String[] args) {
        // Only process-wide setup for this test entry point.
        System.setProperty("java.util.prefs.syncInterval", "2000000");
        BasicConfigurator.configure();

        Template t;
        try {
            ShapeParser sp = new ShapeParser(null, "edu.mit.sketch.system.O");
            t = sp.parseShape();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        System.out.println(t);
        System.out.println(t.getComponents());
    }
}
