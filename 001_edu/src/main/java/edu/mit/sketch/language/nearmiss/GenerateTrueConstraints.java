/*
 * Builds a shape description from a drawn example and then learns which constraints matter by
 * showing generated variants ("near misses") of it to the user. The constructor finds every
 * constraint that holds on the drawing, beautifies it into an ideal shape and seeds a version
 * space with it. After the user confirms that shape, it loads stored impossible constraint sets
 * and rotated copies into a shared TrueConstraintData. Each round of user-labelled examples
 * narrows the version space and refreshes the definition panel. Transformed copies come from
 * rotating, skewing, scaling or moving endpoints of the current shape; each one is relabelled
 * against the original before it is stored.
 */
package edu.mit.sketch.language.nearmiss;

import edu.mit.sketch.language.ShapeCollection;
import edu.mit.sketch.language.beautify.IdealShapeCreator;
import edu.mit.sketch.language.debugger.ConceptPanel;
import edu.mit.sketch.language.debugger.ShapeDefinitionFormPanel;
import edu.mit.sketch.language.parser.ComponentDef;
import edu.mit.sketch.language.parser.ConstraintDef;
import edu.mit.sketch.language.parser.ShapeDef;
import edu.mit.sketch.language.shapes.DrawnShape;
import edu.mit.sketch.viewer.ShapeDisplay;
import edu.jalvadex.hammond.sketch.shapes.TLine;

import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class GenerateTrueConstraints
{
    private ShapeDefinitionFormPanel m_shapeDefPanel;
    private ConceptPanel m_conceptPanel;
    private NearMissPanel m_nearMissPanel;


    /**
     * Wraps a whole collection rather than one composite shape, and pushes the result into the
     * panel and saves it; unlike the static variant below, the panel is used without a null check.
     */
    public ShapeDef createShapeDef(ShapeCollection collection, List<String> constraints, ShapeDefinitionFormPanel shapeDefPanel)
    {
	ShapeDef sd = new ShapeDef("");

        sd.setName("Generated");
        sd.processShapes(collection);
        sd.processConstraints(constraints);
        shapeDefPanel.setShapeDef(sd);
        shapeDefPanel.save();

	return sd;
    }

    /**
     * Named "Generated"; the panel is updated and saved only when one is given, so a null panel
     * just returns the definition.
     */
    public static ShapeDef createShapeDef(DrawnShape wholeShape, List<String> constraints, ShapeDefinitionFormPanel shapeDefPanel)
    {
	ShapeDef sd = createShapeDef("Generated", wholeShape, constraints);

        if (shapeDefPanel != null)
        {
	    updateShapeDefPanel(shapeDefPanel, sd);
        }

	return sd;
    }

    public static void updateShapeDefPanel(ShapeDefinitionFormPanel shapeDefPanel, ShapeDef sd)
    {
	shapeDefPanel.setShapeDef(sd);
        shapeDefPanel.save();
    }

    /**
     * A null name falls back to the shape's type. Components are taken before constraints, so
     * constraint text can refer to the component names.
     */
    public static ShapeDef createShapeDef(String name, DrawnShape wholeShape, List<String> constraints)
    {
	ShapeDef sd = new ShapeDef("");

        if (name == null) sd.setName(wholeShape.getType());
        else sd.setName(name);
        sd.processShapes(wholeShape);
        sd.processConstraints(constraints);

	return sd;
    }

    /**
     * Replaced in the constructor by the collection size squared, e.g. 4 shapes gives 16, and
     * later used as the budget when choosing constraints in updateScreen.
     */
    private int m_maxSize = 1;

    private DrawnShape m_originalShape;
    private TrueConstraintData m_data = new TrueConstraintData();

    private IdealShapeCreator isc =  new IdealShapeCreator();

    private DrawnShape gen;
    
    /**
     * The generated definition is attached to the input before beautifying so the beautifier has
     * constraints to satisfy. It may return null when no ideal shape is found; otherwise the same
     * definition is attached to the result too.
     */
    public DrawnShape perfectShape(DrawnShape original)
    {
        original.printTree( 2 );
        List<String> constraints = FindTrueConstraints.getAll(original);
        
        
        ShapeDef sd = createShapeDef("Generated", original, constraints);
        
        original.setShapeDef(sd);
        
        DrawnShape perfect = IdealShapeCreator.beautifyShape(original);
        
        
        if(perfect != null)
            perfect.setShapeDef(sd);
        
        return perfect;
    }

    /**
     * Guards loadPossibleNearMisses and the fallback generation in showNearMisses.
     */
    boolean m_finishedGenerated = false;
    
   /**
    * Reuses the shape's own definition if it has one. Otherwise it names components by lower-cased
    * type plus one counter shared across all types, e.g. two lines and an arc become line1, line2,
    * arc3, and writes those names onto the drawn components too.
    */
   public static ShapeDef getShapeDef( DrawnShape shape )
   {
        ShapeDef shapeDef = null;

        shapeDef = shape.getShapeDef();

        if (shapeDef == null)
        {
            shapeDef = new ShapeDef("");

            shapeDef.setName(shape.getName());

            int count = 1;
            for(DrawnShape comp : shape.getComponents())
            {
                ComponentDef compDef = new ComponentDef("", "");

                comp.setName(comp.getType().toLowerCase() + count);
                compDef.setName(comp.getType().toLowerCase() + count);
                compDef.setType(comp.getType());
                shapeDef.addComponent(compDef);

                count++;
            }
        }

        List<String> potential = FindTrueConstraints.getAll(shape);

        // The selection budget is the component count squared, e.g. 3 components gives 9.
        MakeChosen chosen = new MakeChosen(potential, (int)Math.pow(shape.numComponents(),2));

        for ( String constraint : potential )
        {
            System.out.println("constraint: " + constraint);
        }

        for ( String constraint : chosen.getChosen() )
        {
            System.out.println("perceptual constraint: " + constraint);
        }
        

        // Works on a clone with its constraints cleared, so the shape's stored definition keeps
        // its own constraints.
        ShapeDef shapedef = shapeDef.clone().clearConstraints().processConstraints(chosen.getChosen());
        return shapedef;
   }

    
    
    public GenerateTrueConstraints(ShapeCollection shapeCollection, ShapeDefinitionFormPanel shapeDefPanel, ConceptPanel conceptPanel, NearMissPanel nearMissPanel)
    {
        m_shapeDefPanel = shapeDefPanel;
	m_conceptPanel = conceptPanel;
	m_nearMissPanel = nearMissPanel;
        // Taken before unrecognized strokes are removed, so it counts those strokes too.
        m_maxSize = shapeCollection.size() * shapeCollection.size();

        shapeCollection.removeUnrecognizedStrokes();
        shapeCollection.setNames();

	m_originalShape = shapeCollection.getSuperShape();

        m_nearMissPanel.setGenerator(this);

	m_data = new TrueConstraintData();
        
        m_originalShape.printTree( 2 );
        List<String> constraints = FindTrueConstraints.getAll(m_originalShape);
        
        System.out.println("before");
	// Asks the still-empty data for near misses matching the drawn constraints; if one exists its
	// shape is used instead of beautifying the drawing.
	List<NearMiss> genlist = m_data.getNearMisses(constraints);
	System.out.println("after");
        
        
        if( genlist.size()>0)
        {
            gen = genlist.get(0).getShape();

            ShapeDef sd = createShapeDef("Generated", gen, constraints);
            gen.setShapeDef(sd);
        }
        else
        {
            gen = perfectShape(m_originalShape);
        }
        System.out.println(gen);
        
        // The drawn constraint list is fed in as a positive example and condensed before reducing
        // it to a generation list; a failure here is only printed and the constructor carries on.
        VersionSpace drawn = new VersionSpace();
        
        try {
            drawn.positive(constraints, true);
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        drawn.condense();
        
          List<String> v = ReduceConstraints.reduceForGeneration(drawn.getConstraints());

	// Checked only after the version space work, so a failed beautify still ends with an error
	// dialog and no near misses.
	if (gen == null)
	{
	    JOptionPane.showMessageDialog(null, "Generated Shape null", "Shape Beautification Failed", JOptionPane.ERROR_MESSAGE);
	    return;
	}
          
           ShapeDef selectionSD = gen.getShapeDef().clone()
                 .clearConstraints().processConstraints(MakeChosen.getPerceptual(v));
        
                GenerateTrueConstraints.updateShapeDefPanel(shapeDefPanel, selectionSD);
        
	// From here on every transformed near miss is derived from the beautified shape, not from the
	// raw strokes.
	m_originalShape = gen;

	JPanel panel = new JPanel();
	panel.setPreferredSize(new Dimension(200,200));
	ShapeDisplay display = new ShapeDisplay();
	panel.add(display);

	display.addShape(gen);
	display.setBackground(Color.white);

	// Answering No stops setup with an error message; any other answer, including closing the
	// dialog, continues.
	int isShape = JOptionPane.showConfirmDialog(null, panel, "Debug This Shape?", JOptionPane.YES_NO_OPTION);
	if (isShape == JOptionPane.NO_OPTION)
	{
	    JOptionPane.showMessageDialog(null, "Please redraw object or hand edit description", "Shape Beautification Failed", JOptionPane.ERROR_MESSAGE);
	    return;
	}
        
       // Recomputed on the beautified shape, since its true constraints can differ from those of
       // the raw drawing.
       constraints = FindTrueConstraints.getAll(gen);

        for( String constraint : constraints)
        {
            System.out.println(constraint);
        }

        // The data object is reused when present, so near misses and impossible sets held from
        // before are kept or reset by initialize.
        if( m_data == null)
            m_data = new TrueConstraintData(constraints, gen, m_conceptPanel);
        else
            m_data.initialize(constraints, gen, m_conceptPanel);

        FindTrueConstraints.setGenerated(true);

        m_data.setPurpleCow(true);
        

        loadPossibleNearMisses();

	showNearMisses(MakeChosen.getPerceptual(v));
    }

    /**
     * Shared across instances; zero means no unknown count has been recorded yet.
     */
    public static int unknownCount = 0;

    public static boolean m_first = false;

    /**
     * Returns at once when no constraints remain unknown. When the data has no fresh near misses,
     * it records the unknown count the first time and stops on a later call if that count has not
     * changed. Otherwise it generates shapes from still-needed definitions and asks again, giving
     * up if that also yields none.
     */
    public void showNearMisses(List<String> guessedConstraints)
    {
        System.out.println("in show near misses");

	if (m_data.getUnknown().size() == 0) return;

        List<NearMiss> nearmisses;

	// In this branch rotations are regenerated and only those not already shown are kept, with
	// duplicates dropped through NearMiss.equals.
	if( m_first )
        {
            List<NearMiss> nms = loadRotations();

            nearmisses = new ArrayList<NearMiss>();

            for (NearMiss nm : nms)
            {
                if (!nm.isShown())
                {
                        if(!nearmisses.contains(nm))
                            nearmisses.add(nm);
                }

                
            }

            m_first = true;
        }
        else
        {
            nearmisses = m_data.getNearMisses( 4);
        }

        
        if( nearmisses == null) return;

        if( nearmisses.size() == 0)
        {
	    if (unknownCount == 0)
	    {
		unknownCount = m_data.getUnknown().size();
	    }
	    else if (unknownCount == m_data.getUnknown().size())
	    {
		// the number of unknown constraints has not changed, so stop
		return;
	    }
	    if (m_finishedGenerated) return;

		generateMathShapes();
		nearmisses = m_data.getNearMisses(4);

		if (nearmisses.size() == 0) return;
        }
	
        System.out.println("size of nearmisses = " + nearmisses.size());

	for(NearMiss nm : nearmisses)
	{
            System.out.println("NEARMISS: " + nm.getShape().getBoundingBox());
            // Each near miss is marked moved before it is handed to the panel; the bounding box is
            // printed on both sides of that call.
            nm.getShape().moved();
            System.out.println("NEARMISS: " + nm.getShape().getBoundingBox());
            for( DrawnShape s : nm.getShape().getComponents())
            {
                s.print();
            }
		for (Object con : nm.getConstraints().toArray() )
		{
		}
	}

	m_nearMissPanel.addNearMisses(nearmisses);

    }

    boolean m_added = false;
    boolean m_loaded = false;

    /**
     * Runs only once per instance; loaded samples are marked unshown and stored with false as the
     * second argument.
     */
    private void loadGenerated()
    {
        if( m_loaded ) return;

        List<NearMiss> possibleNearMisses = NearMissLoader.loadSampleShapes(m_originalShape);

        System.out.println("sending");
        if( possibleNearMisses!=null)
        {
        for( NearMiss nearmiss : possibleNearMisses)
        {
            nearmiss.setShown(false);
            m_data.addNearMiss(nearmiss, false);
        }
        }

	System.out.println("done loaded");
        m_loaded =true;
        
    }

    /**
     * Stored impossible constraint sets are added first, so shapes already known to fail are
     * skipped. m_added is set before the rotations so that the rotated near misses are also
     * written out by addNearMiss.
     */
    public void loadPossibleNearMisses()
    {
        if( m_finishedGenerated) return;

        List<List<String>> impossible = NearMissLoader.getImpossible(m_originalShape);
        System.out.println("impossible size = " + impossible.size());
        for(List<String> imp : impossible)
        {
            m_data.addImpossible(imp);
        }
        
        m_added = true;

       loadRotations();
    }

    /**
     * For each candidate definition, a definition already held or known impossible is skipped.
     * Otherwise the original is beautified under it; a null result is marked impossible both in
     * memory and in the loader's store.
     */
    private void generateAllShapes()
    {
	System.out.println("about to generate all shapes");
        List<ShapeDef> defs = m_data.getAllShapeDefs(m_originalShape.getShapeDef());
	System.out.println("size = " + defs.size());
	int count = 0;
        for (ShapeDef def : defs)
        {
	    System.out.println((count++) + " of " + defs.size());

	    List<String> constraints = new Vector<String>();
	    for (ConstraintDef constraint : def.getConstraints())
	    {
		constraints.add(constraint.toString());
	    }

	    if (m_data.contains(constraints))
	    {
			System.out.println("contains");
	    }
	    else if (m_data.isImpossible(constraints))
	    {
		System.out.println("impossible");
	    }
	    else
	    {
		 System.out.println("searching for: ");
			def.print();

		DrawnShape tester = m_originalShape.clone();
		tester.setShapeDef(def);
 		DrawnShape ideal = IdealShapeCreator.beautifyShape(tester.clone());
			
                if (ideal == null)
		{
		    m_data.addImpossible(constraints);
                    NearMissLoader.appendImpossible(m_originalShape, constraints);
		}
		else
		{
		    addNearMiss(ideal);
		}
	    }
	}
    }

    /**
     * Removes every parenthesis and trims, e.g. "(a b) " becomes "a b", so the lists match the
     * stored form used by contains and isImpossible.
     */
    private String removeParen(String constraint)
    {
	return constraint.replaceAll("\\(", "").replaceAll("\\)","").trim();
    }

    /**
     * Like generateAllShapes but only for definitions still needed, with parentheses stripped. A
     * beautified result is re-perfected from its own true constraints and rejected as impossible
     * when that fails or its generation error exceeds 0.05.
     */
    private void generateMathShapes()
    {
        List<ShapeDef> defs = m_data.getNeededShapeDefs(m_originalShape.getShapeDef());

	for (ShapeDef def : defs)
        {
	    List<String> constraints = new Vector<String>();
	    for (ConstraintDef constraint : def.getConstraints())
	    {
		constraints.add(removeParen(constraint.toString()));
	    }

	    if (m_data.contains(constraints))
	    {
  		System.out.println("*****************FOUND!!!*************");
	    }
	    else if (m_data.isImpossible(constraints))
	    {
		System.out.println("Impossible");
	    }
	    else
	    {
		DrawnShape tester = m_originalShape.clone();
                   
		tester.setShapeDef(def);
 		DrawnShape ideal = IdealShapeCreator.beautifyShape(tester.clone());

                if (ideal != null)
                    ideal = perfectShape(ideal);

		if (ideal == null || ideal.getGenError() > 0.05)
		{
		    m_data.addImpossible(constraints);
                    NearMissLoader.appendImpossible(m_originalShape, constraints);
		}
		else
		{
		    addNearMiss(ideal);
		}
	    }
        
        }
	
    }

    /**
     * Six skew amounts, each applied along X and along Y, give twelve candidates; 0 appears twice.
     */
    private void loadSkewedShapes()
    {
	addSkewedShape(1);
	addSkewedShape(-1);
	addSkewedShape(0);
	addSkewedShape(0);
	addSkewedShape(2);
	addSkewedShape(-2);
    }

    /**
     * Sixteen rotations spaced about 22.5 apart with the half dropped, e.g. 22, 45, 67; the list
     * keeps each returned near miss in that order.
     */
    private List<NearMiss> loadRotations()
    {
        List<NearMiss> list = new ArrayList<NearMiss>();

        list.add(addRotatedShape(0));
        list.add(addRotatedShape(22));
        list.add(addRotatedShape(45));
        list.add(addRotatedShape(67));
        list.add(addRotatedShape(90));
        list.add(addRotatedShape(112));
        list.add(addRotatedShape(135));
        list.add(addRotatedShape(157));
        list.add(addRotatedShape(180));
        list.add(addRotatedShape(202));
        list.add(addRotatedShape(225));
        list.add(addRotatedShape(247));
        list.add(addRotatedShape(270));
        list.add(addRotatedShape(292));
        list.add(addRotatedShape(315));
        list.add(addRotatedShape(337));

        return list;
    }

    private NearMiss addRotatedShape(int rotation)
    {
	DrawnShape tester = m_originalShape.clone();
	tester.rotate(rotation);
        return addNearMiss(tester);
    }

    /**
     * Returns null for null input. The shape is marked moved so its properties are recomputed
     * before its constraints are read. VSMRelabel then matches its components against the
     * original's using both constraint lists, and the best labelling is stored with the shape.
     */
    private NearMiss addNearMiss(DrawnShape tester)
    { 
        if( tester==null)
            return null;
        
	tester.moved();

	List<String> tester_constraints = FindTrueConstraints.getAll(tester);

	ShapeCollection sc = new ShapeCollection();
	sc.add(tester.getComponents());

	ShapeCollection shapec = new ShapeCollection();
	shapec.add(m_originalShape.getComponents());

	List<String> original_constraints = FindTrueConstraints.getAll(m_originalShape);

	VSMRelabel label = new VSMRelabel(tester_constraints, original_constraints, sc, shapec);

	NearMiss nm = m_data.addNearMiss(tester, label.getBest(), false);

	// record the line geometry of a newly added near miss
	if (nm.getShape() == tester & m_added)
	{
	    int linecount = 0;
	    int ellipsecount = 0;

	    String s = "Shape{";
	    for(DrawnShape shape : tester.getComponents())
	    {
		if(TLine.class.isInstance(shape))
		{
		    linecount++;
		    s += "Line[P1(" + (int)shape.get("p1").getX() + ":" + (int)shape.get("p1").getY() +
			") P2(" + (int)shape.get("p2").getX() + ":" + (int)shape.get("p2").getY() + ")] ";
		}
	    }
	    s += "}";



	    NearMissLoader.append(linecount, ellipsecount, s);
	}

        return nm;
    }

    /**
     * Makes two copies of the original: one skewed in X and one in Y by the same amount.
     */
    private void addSkewedShape(int scale)
    {
	DrawnShape tester = m_originalShape.clone();
	tester.skewX(scale);
	addNearMiss(tester);

	tester = m_originalShape.clone();
	tester.skewY(scale);
	addNearMiss(tester);
    }

    private void processScaledShape( double scale)
    {
	DrawnShape tester = m_originalShape.clone();
	tester.scaleHeight(scale);
	addNearMiss(tester);

	tester = m_originalShape.clone();
	tester.scaleWidth(scale);
	addNearMiss(tester);
    }

    /**
     * 3 and 0.3, then each i from 2 to 9 and its reciprocal; each scale yields a height and a
     * width copy, 36 candidates in all.
     */
    private void loadScaledShapes()
    {
	processScaledShape(3);
	processScaledShape(.3);
        
	for (int i = 2; i < 10; i++)
	{
	    processScaledShape(i);
	    processScaledShape(1.0/i);
	}
    }

    /**
     * Tries 81 offsets of the endpoint, in quarter-line-length steps up to one full length on each
     * axis, e.g. length 100 gives -100 to 100 in steps of 25. The line belongs to s, so each clone
     * of s carries the moved point. Each move is undone before the next so the offsets do not add
     * up.
     */
    private void translatePoint( DrawnShape s, DrawnShape line, String point)
    {
	double length = line.getProp("length");

	for (int i = -4; i <= 4; i++)
	{
	    for (int j = -4; j <= 4; j++)
	    {
		line.get(point).translate(i*length/4.0, j*length/4.0);
                
		DrawnShape tester = s.clone();
                addNearMiss(tester);
          
		line.get(point).translate(-i*length/4.0, -j*length/4.0);

		System.out.println("finished a coincident: " + i + "," + j);

	    }
	}
    }

    private void loadCoincidentShapes()
    {

	// Works on one clone so the original's endpoints are never touched; the point moves are made
	// on that clone's own lines.
	DrawnShape s = m_originalShape.clone();

	for (DrawnShape comp : s.getComponents())
	{
	    if (comp.isOfType("Line"))
	    {
		translatePoint(s, comp, "p1");
		translatePoint(s, comp, "p2");
	    }
	}
    }

    /**
     * The MakeChosen instance is built with the m_maxSize budget before the perceptual constraints
     * are read through the static call. The resulting definition is pushed to the panel, saved and
     * attached to the current shape.
     */
    private void updateScreen()
    {
        

	VersionSpace vs = m_data.condense();

        
	List<String> v = ReduceConstraints.reduceForGeneration(vs.getConstraints());

        new MakeChosen(v, m_maxSize);

        ShapeDef sd = createShapeDef(m_originalShape, MakeChosen.getPerceptual(v), m_shapeDefPanel);

        m_originalShape.setShapeDef(sd);
    }

    /**
     * Positive examples add a copy of their constraint list; negative examples pass the whole near
     * miss. The definition is refreshed before the next batch of near misses is chosen from the
     * condensed space.
     */
    public void examples(List<NearMiss> posShapes, List<NearMiss> negShapes)
    { 
	for(NearMiss nearmiss : posShapes)
	{
	    m_data.addNearMiss(nearmiss, true);
	    m_data.posExample( new ArrayList<>( nearmiss.getConstraints()));
	}

	for(NearMiss nearmiss : negShapes)
	{
	    m_data.addNearMiss(nearmiss, true);
	    m_data.negExample(nearmiss);
	}

	updateScreen();

	VersionSpace vs = m_data.condense();

	List<String> v = ReduceConstraints.reduceForGeneration(vs.getConstraints());

	showNearMisses(MakeChosen.getPerceptual(v));
    }
}
