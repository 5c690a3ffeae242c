package edu.mit.sketch.system;

import edu.mit.sketch.geom.Vertex;
import edu.mit.sketch.system.tms.TruthMaintenanceSystem;
import edu.mit.sketch.toolkit.SimpleClassifier;
import edu.mit.sketch.toolkit.StrokeData;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Tries to convert PolyLines in a single stroke into separate PolyLines.
 */
public class TwoPolyLineKS extends KnowledgeSource
{
    /** Log4j Logger */
    private static final Logger LOG = Logging.getSubLogger(Logging.KS, "TwoPolyLineKS");

    /** Strokes that have been used to create PolyLines **/
    private HashSet m_used;

    /** Allowed tolerence for the PolyLine vertex filtering **/
    private final double TOLERENCE = 1.5;

    /**
     * Creates a new TwoPolyLineKS
     */
    public TwoPolyLineKS ()
    {
        // "BottomUp" is the process type, and the processors created here answer hasProcessType
        // for the same string.
        super("TwoPolyLineKS", "BottomUp");
        // Holds the roots already considered, so each stroke yields at most one processor for the
        // life of this source.
        m_used = new HashSet();
    }

    /**
     * Creates a processor for each unused single-root stroke whose line is part
     * of a polyline and whose fit can be reduced to three vertices.
     */
    public Collection trigger (ItemStore items, Blackboard bb)
    {
        LinkedList triggers = new LinkedList();

        // go through each recently added BBItem
        Iterator it = items.getUnprocessedItems().iterator();
        while (it.hasNext())
        {
            BBItem bbitem = (BBItem) it.next();

            // if it's a BBSketchItem and part of a polyline and of type LINE
            if (bbitem instanceof BBSketchItem &&
                bb.isPartOfPolyLine(bbitem) &&
                bbitem.isa(PrimitiveTypes.LINE))
            {
                // get the root StrokeData that the BBItem isa part of
                Collection roots = bb.getRootsFor(bbitem);

                // check to make sure the item only has one root
                // TODO: handle case of multiple roots
                if (roots.size() == 1)
                    {
                        // Only single-root items reach here, and the cast expects that root to be
                        // a BBStroke.
                        BBStroke root = (BBStroke) roots.iterator().next();
                        // create a new PolyLineProcessor
                        if (!m_used.contains(root))
                        {
                            // The root is marked before the fit checks, so a stroke whose fit is
                            // too short or cannot be reduced is never tried again.
                            m_used.add(root);

                            SimpleClassifier classifier = bb.getClassifyData(root);

                            // The fit needs more than three vertices, because three vertices give
                            // the two segments the stroke is split into.
                            if (classifier.final_fit.length > 3)
                            {
                                StrokeData strokeData = root.getStrokeData();
                                // The allowed error grows with stroke size: 40 vertices give 40 *
                                // 1.5 = 60.
                                double allowed_err = strokeData.vertices.length * TOLERENCE;
                                Vertex[] verts = strokeData.filterVerticesDownToN(classifier.final_fit, 3, allowed_err);
                                // null means no three-vertex reduction stays within the allowed
                                // error, and then no processor is made.
                                if (verts != null)
                                {
                                    triggers.add(new TwoPolyLineProcessor(verts, root));
                                }
                            }
                        }
                    }
            }
        }
        return triggers;
    }

    /**
     * This processes the data from the trigger and forms
     * two polylines out of the selected strokedata
     *
     */
    class TwoPolyLineProcessor implements SchedulerItem
    {
        /** List of vertices to process **/
        Vertex[] m_vertices;
        /** List of new BBSketchItem lines **/
        List m_lines;
        /** Root stroke that is used to make the PolyLines**/
        BBStroke m_stroke;

        /**
         * Create a chunker with the list of vertices of
         * which the vertices that form two polylines will be selected.
         */
        public TwoPolyLineProcessor (Vertex[] vertices, BBStroke stroke)
        {
            // m_lines stays null until process runs, so toString shows null before that.
            m_vertices = vertices;
            m_stroke = stroke;
        }

        public boolean hasProcessType(String s)
        {
            return (s.equals("BottomUp"));
        }

        public boolean isSame(SchedulerItem si)
        {
            if (!(si instanceof TwoPolyLineProcessor)) return false;
            TwoPolyLineProcessor proc = (TwoPolyLineProcessor)si;

            // Arrays compare by reference here, so two processors are the same only when they hold
            // the very same vertex array.
            return proc.m_vertices.equals(m_vertices);
        }

        public Collection getCachedItems()
        {
            // The root stroke is the only cached item.
            HashSet ret = new HashSet();
            ret.add(m_stroke);
            return ret;
        }

        public int getReadiness()
        {
            return 1;
        }

        public void process(Scheduler scheduler, Blackboard blackboard)
        {
            // This uses the same 1.5 tolerance as trigger, but scales it by the stroke's point
            // count.
            double allowed_err = TOLERENCE * m_stroke.numPoints();
            // This asks for two lines from the stroke, and those lines become m_lines for the rest
            // of the processing.
            m_lines = TemplateBinder.smoothPolyline(m_stroke, 2, blackboard, allowed_err);

            Set items = blackboard.getPartialItemsFor(m_lines);
            // The first binding uses the partial items that already exist, and filled collects the
            // templates it filled.
            Set filled = TemplateBinder.bindPolyLine(items, m_lines, blackboard, m_stroke);

            TruthMaintenanceSystem tms = blackboard.getTMS();

            // get all the items supported by each of the lines in m_lines
            Iterator it = m_lines.iterator();
            while (it.hasNext())
            {
                BBItem item = (BBItem) it.next();

                // Templates of sketch items that the new lines support go into filled, so their
                // types are not proposed again below.
                Collection supported = tms.getSupportedItems(item);

                Iterator supportedit = supported.iterator();
                while (supportedit.hasNext())
                {
                    BBItem item2 = (BBItem) supportedit.next();
                    if (item2 instanceof BBSketchItem)
                        filled.add(((BBSketchItem) item2).getTemplate());
                }

            }


            // create new templates to add
            Collection templates = createNewTemplates(filled, blackboard);

            // create new items with those templates
            items = new HashSet();
            // Every candidate template becomes a blackboard item before binding, so the ones that
            // lose must be removed afterwards.
            it = templates.iterator();
            while (it.hasNext())
            {
                Template newtemplate = (Template) it.next();
                BBSketchItem newItem = blackboard.newSketchItem(newtemplate);
                items.add(newItem);
            }

            // try to add as many of them as possible based on support values
            templates = TemplateBinder.bindPolyLine(items,m_lines, blackboard, m_stroke);

            // if they weren't added, remove them
            it = items.iterator();
            while (it.hasNext())
            {
                BBSketchItem item = (BBSketchItem) it.next();
                // bindPolyLine returns the templates it bound, and an item whose template is not
                // among them is taken off the blackboard.
                if (!templates.contains(item.getTemplate()))
                {
                    blackboard.removeItem(item);
                }
            }
        }

        // create new templates to try to add, based on modified items and the new lines
        private Set createNewTemplates(Collection modifiedItems, Blackboard bb)
        {

            // templates chosen
            Set types = new HashSet();

            // get all the types from items that have been modified
            Iterator typeIterator = modifiedItems.iterator();
            // Types of templates that were already filled are excluded from the new candidates.
            while(typeIterator.hasNext())
            {
                Template temp = (Template) typeIterator.next();
                types.add(temp.getType());
            }

            // templates to try to add
            Set templates = new HashSet();

            Iterator it = m_lines.iterator();

            // get all the types corresponding to new items
            // adding any that weren't in modified types
            while (it.hasNext())
            {
                BBItem item = (BBItem) it.next();

                Set temp = getTemplates(item.getType(), bb);

                Iterator it2 = temp.iterator();
                while (it2.hasNext())
                {
                    // add templates if their type isn't in types, and add the type to types
                    Template t = (Template) it2.next();
                    // At most one template per type is kept, namely the first one met in the set's
                    // iteration order.
                    if (!types.contains(t.getType()))
                    {
                        types.add(t.getType());
                        templates.add(t);
                    }
                }
            }
            return templates;
        }

        // get new templates of type type from the blackboard
        protected Set getTemplates (BBItemType type, Blackboard bb)
        {
            // Templates are copied, so binding never alters the ones stored in the blackboard's
            // shape map.
            Set templates = bb.getShapes().get(type);
            Set copies = new HashSet();

            Iterator it = templates.iterator();
            while (it.hasNext())
            {
                Template template = (Template) it.next();
                copies.add(template.copy());
            }

            return copies;
        }

        public String toString()
        {
            return "[PolyLineBUProcessor: " + m_lines + "]";
        }
    }
}
