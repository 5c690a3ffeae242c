package edu.mit.sketch.system;

import edu.mit.sketch.ddlcompiler.ddljtree.ASTDomainDescriptionUnit;
import edu.mit.sketch.ddlcompiler.ddljtree.BuildTemplatesVisitor;
import edu.mit.sketch.ddlcompiler.ddljtree.DDLParser2;
import edu.mit.sketch.ddlcompiler.ddljtree.DDLParser2Visitor;
import edu.mit.sketch.ddlcompiler.ddljtree.ParseException;
import edu.mit.util.ResourceFinder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;

//FIXME: implement more parse-fail types.
/**
 * ShapeParser2 uses a DDLParser2 to turn a shape
 * definition file into a list of Template objects.
 */
public class ShapeParser2 {
	/**
	 * Thin wrapper that reads a .ddl file and builds Templates from it by running a parse-tree
	 * visitor.
	 */
	private static final Logger LOG = Logging.SETUP;
	private static final String SHAPE_FILE_SUFFIX = ".ddl";

    private DDLParser2 m_parser;
    private String m_name;

    /**
     * Creates the parser from the fully qualified name of the shape.
     */
    public ShapeParser2(URL urlContext, String name) throws IOException {
        m_name = name;
        // The file is opened in the constructor, so a missing resource fails here rather than in
        // parse.
        Reader input = getFile(urlContext, name);
        m_parser = new DDLParser2(input);
    }

    /**
     * Parses a shape definition file (i.e., a recognizable shape in its
     * specific salient components as well as associated constraints).
     * @return the list of Templates built from the file.
     * @throws IOException if syntax errors occur or the proper resource
     * streams are unavailable.
     */
    public List parse() throws IOException {
        ASTDomainDescriptionUnit domain = null;
        try {
            domain = m_parser.DomainDescriptionUnit();
        } catch (ParseException e) {
            // ParseException is rethrown as IOException with the shape name added; error always
            // throws, so the return is never reached.
            error("Trouble parsing shape file: " + e.getMessage());
            return null;
        }

        DDLParser2Visitor visitor = new BuildTemplatesVisitor();
        // The visitor's result is cast to a list of Templates, one for each shape in the file.
        return (List)domain.jjtAccept(visitor, null);
    }

    /**
     * Standard error reporting function.
     */
    private void error(String msg) throws IOException {
        throw new IOException("Parser error: " + msg + "\nIn: " + m_name);
    }

    private static Reader getFile(URL context, String name) throws IOException {
	  // A dotted name becomes a resource path, for example "a.b.C" becomes "a/b/C.ddl".
	  name = name.replace( '.', '/' );
	
	URL inputURL =
	    ResourceFinder.getResourceURL(name + SHAPE_FILE_SUFFIX);
	// The context URL is used only as a fallback when the name is not found as a resource.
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
        System.setProperty("java.util.prefs.syncInterval", "2000000");
        BasicConfigurator.configure();

        List shapes;
        try {
            ShapeParser2 parser =
                new ShapeParser2(null, "edu.mit.sketch.system.TicTacToe");
            shapes = parser.parse();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        Iterator it = shapes.iterator();
        while (it.hasNext()) {
            Template t = (Template)it.next();
            System.out.println(t);
            System.out.println(t.getComponents());
            System.out.println(t.getPropertyConstraints());
            System.out.println(t.getObjectConstraints());
            System.out.println();
        }
    }
}
