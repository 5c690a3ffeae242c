package edu.mit.sketch.system;

import edu.mit.sketch.language.parser.ComponentDef;
import edu.mit.sketch.language.parser.ConstraintDef;
import edu.mit.sketch.language.parser.ShapeDef;
import edu.mit.util.ResourceFinder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URL;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public class ShapeParser3
{
	private final int MAX_COMPONENTS = 10;
	
	private static final Logger LOG = Logging.SETUP;
	
	/** The suffix used for shape files */
	private static final String SHAPE_FILE_SUFFIX = ".lsd";
	
	/** The reader for the shape file */
	private BufferedReader m_input;
	
	private List m_textShapes;
	
	private String m_name;
		
	/**
	 * Constructor for the Shape Parser
	 * @param urlContext The url of the lsd files
	 * @param name The name of the file
	 */
	public ShapeParser3(URL urlContext, String name) throws IOException
	{
		m_name = name;
		m_input = getFile(urlContext, name);
		m_textShapes = getShapeStrings(m_input);
	}
	
	
		
	/**
	 * Takes the shape files and puts them into different strings
	 * to be easily parsed later
	 *
	 */
	private List getShapeStrings(BufferedReader buffInput) throws IOException
	{
		// Nesting depth of parentheses; a shape ends when the depth falls back to zero.
		int counter = 0;
		List textShapes = new LinkedList();
		StringWriter sw = new StringWriter();

		String line;
		String noComments = new String();
		try
		{
			line = buffInput.readLine();
			// Lines starting with ';' are dropped whole, but a ';' after other text on a line is
			// kept.
			while (line != null)
			{
				line = line.trim();
				if (!line.startsWith(";"))
					noComments += line + '\n';
				line = buffInput.readLine();
			}
		}
		catch (IOException e)
		{
			System.err.println("Failed to read shape file: " + e);
			throw e;
		}
		
		Reader input = new StringReader(noComments);
		int c;
		try
		{
			c = input.read();
			System.out.print(c);
			while (c != -1)
			{
				// skip everything up to and including the opening parenthesis of the next shape
				while (c != -1)
				{
					if (counter == 0)
					{
						if (c == '(')
						{
							counter++;
							sw.write(c);
						}
						c = input.read();
					}
					else break;
				}
		
				// End of input while still inside a shape drops that partial shape, because only a
				// return to depth zero adds text to the list.
				if (c == -1) break;
				// The opening '(' was already written and counted by the skip loop, so the
				// character here is always the one after it; it may itself be another '('.
				if (c == '(') counter++;
				if (c == ')') counter--;
				sw.write(c);

				// Example: "(a (b)) junk (c)" gives "(a (b))" and "(c)"; text between shapes is
				// never kept.
				if (counter == 0)
				{
					textShapes.add(sw.toString());
					sw = new StringWriter();
				}
				c = input.read();
			}
		}

		
		catch (IOException e)
		{
			System.err.println("Failed to read shape file: " + e);
			throw e;
		}
		
		return textShapes;
	}
	
	
	/**
	 * Gets the shape strings and turns them into shapes, and then into Templates
	 * @return a list of templates
	 */
	public List parse() throws IOException
	{

		List ret = new LinkedList();
		Iterator it = m_textShapes.iterator();
		while (it.hasNext())
		{
			String shapeText = (String) it.next();
			ShapeDef sdef = new ShapeDef(shapeText);
			Template t = makeTemplate(sdef);
			ret.add(t);
		}
		return ret;
	}
	

	/**
	 * Makes the template for the shape definition	
	 */
	private Template makeTemplate(ShapeDef sdef)
	{
		// A new item type is made from the shape's name, while component and constraint types are
		// looked up as existing ones.
		Template t = new Template(BBItemType.newType(sdef.getName()));

		int numComp = sdef.sizeComponents();
		for (int i = 0; i < numComp; i++)
		{

			ComponentDef comp = sdef.getComponent(i);

			if (comp.isOptional()) 
			{
				t.addOptionalComponent(comp.getName(), BBItemType.getType(comp.getType()));
			}
			else 
				t.addComponent(comp.getName(), BBItemType.getType(comp.getType()), true);
		}

		int numConst = sdef.sizeConstraints();
		System.out.println("There are " + numConst + " constraints in template " + sdef);
		for (int i = 0; i < numConst; i++)
		{
			ConstraintDef con = sdef.getConstraint(i);
			
			int numArgs = con.sizeArgs();
			List srArgs = new LinkedList();
			boolean containsI = false;
			for (int j = 0 ; j < numArgs; j++)
			{
				String arg = con.getArg(j);

				//We don't deal with vectors at this point
				int end = arg.indexOf("[i");
				// Any argument that contains "[i" marks the whole constraint as indexed, and such
				// constraints are logged and left out of the template.
				if (end != -1) containsI = true;

				String replace = "["; 
					replace += 9; 
					replace += "]";

				// The pattern is a regular expression with the brackets escaped, so it matches
				// the literal text "[n]".
				arg = arg.replaceAll("\\[n\\]", replace);

				srArgs.add(arg);
			}
				
			if (containsI == false)
			{	
				
				t.addObjectConstraint(BBItemType.getType(con.getName()), srArgs, true);
			}
			else 
			{
				LOG.error("Vector support not yet implemented");
			}
		}

		return t;
	}

	
	/**
	 * Gets the shape file
	 * @param name the name of the shape file
	 * @return a reader for the shape file
	 */
	private static BufferedReader getFile(URL context, String name)  throws IOException
	{
		// Dots in the name become path separators, so "a.b" is looked for as "a/b.lsd".
		name = name.replace('.', '/');

		// First, try finding it on the classpath		
		URL inputURL = ResourceFinder.getResourceURL(name + SHAPE_FILE_SUFFIX);
		// The classpath copy wins; the context URL is used only when no resource is found there.
		if (inputURL == null)
		{
			inputURL = new URL(context, name + SHAPE_FILE_SUFFIX);
		}
		try
		{
			return new BufferedReader(new InputStreamReader(inputURL.openStream()));
		}
		catch (IOException e)
		{
			LOG.error("Trouble reading shape file for: " + name);
			throw e;
		}
	}

	
}
