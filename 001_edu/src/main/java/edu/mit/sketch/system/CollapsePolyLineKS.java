package edu.mit.sketch.system;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Bottom-up knowledge source that collapses the polylines of a stroke
 * and fits multi-templates into them.
 */
public class CollapsePolyLineKS extends KnowledgeSource {
    /**
     * Only one-root line items that are part of a polyline trigger this source.
     */
    private final static Logger LOG = Logging.getSubLogger(Logging.KS,
    "CollapsePolyLineKS");

    /**
     * Strokes that have already been triggered.
     */
    private HashSet m_used;

    /**
     * The tolerence we want to use
     */
    private final double TOLERENCE_ANGLE = 13.0;

    /**
     * Tolerance angle passed to collapsePolyline; the value is used as given.
     */
    public CollapsePolyLineKS() {
        super("CollapsePolyLineKS", "BottomUp");
        m_used = new HashSet();
    }

    public Collection trigger(ItemStore items, Blackboard bb) {
        LinkedList triggers = new LinkedList();
        Iterator it = items.getUnprocessedItems().iterator();
        while (it.hasNext()) {
            BBItem bbitem = (BBItem)it.next();
            if (bbitem instanceof BBSketchItem &&
                    bb.isPartOfPolyLine(bbitem)
                    && bbitem.isa(PrimitiveTypes.LINE)) {
                // Only want to try this when there is exactly one root.
                Collection roots = bb.getRootsFor(bbitem);
                // With zero roots, or with several, the line is skipped, because it cannot be
                // traced back to a single stroke.
                if (roots.size() == 1) {
                    BBStroke root = (BBStroke)roots.iterator().next();
                    if (!m_used.contains(root)) {
                        m_used.add(root);
                        triggers.add(new CollapsePolyLineProcessor(root));
                    }
                }
            }
        }
        return triggers;
    }

    /**
     * The interior class is the polyline filler -- it tries to fit
     * multi-templates into a set of polyline equivalent lines.
     */
    class CollapsePolyLineProcessor implements SchedulerItem {
        /**
         * The stroke whose polylines are processed.
         */
        BBStroke m_stroke;

        /**
         * The raw list of lines that we could be replaced by other things.
         */
        List m_lines;

        public CollapsePolyLineProcessor(BBStroke stroke) {
            m_stroke = stroke;
        }

        /************************************************************************
         * Scheduler item stuff.
         ***********************************************************************/
        public boolean hasProcessType(String s) {
            if(s.equals("BottomUp")) { return true;}
            return false;
        }

        /**
         * We want to fire on a polyline when we would produce
         * any output item (possibly) differently.
         */
        public boolean isSame(SchedulerItem si) {
            if (!(si instanceof CollapsePolyLineProcessor)) {
                return false;
            }
            CollapsePolyLineProcessor proc = (CollapsePolyLineProcessor)si;
            // Items for the same stroke are the same, so repeated triggers for one stroke can be
            // merged.
            return proc.m_stroke.equals(m_stroke);
        }

        public Collection getCachedItems() {
            HashSet ret = new HashSet();
            ret.add(m_stroke);
            return ret;
        }

        public int getReadiness() {
            // Returns readiness 1, where the template fillers return 0.
            return 1;
        }

        /************************************************************************
         * END Scheduler item stuff.
         ***********************************************************************/

        /**
         * Collapses each unique polyline of the stroke and fits
         * multi-templates into the collapsed polylines.
         */
        public void process(Scheduler scheduler, Blackboard blackboard) {
            // Collapse failures return null and are dropped, so only polylines that collapsed
            // successfully reach the binding step.
            Collection infos = blackboard.getUniquePolyLines(m_stroke);
            // For each polyline, collapse it:
            Iterator it = infos.iterator();
            Collection collapsedSet = new HashSet();
            while (it.hasNext()) {
                PolyLineInfo info = (PolyLineInfo)it.next();
                PolyLineInfo collapsed =
                    TemplateBinder.collapsePolyline(info,blackboard,TOLERENCE_ANGLE);
                if(collapsed !=null) {
                    collapsedSet.add(collapsed);
                }
            }
            // For each collapsed polyline, try to fit templates into it.
            it = collapsedSet.iterator();
            while (it.hasNext()) {
                PolyLineInfo next = (PolyLineInfo)it.next();
                // See If we can collapse it using our one-shot recognizers.
                Set items = blackboard.getPartialItemsFor(next.getItems());
                // First binds into the existing partial items, then creates fresh instances only
                // for template types that the first bind did not fill.
                Set filled = TemplateBinder.bindMultiPolyLine(items,next,blackboard);
                // If there are new multi-templates here, create all the prims,
                // Try to fit them, and if they don't fit, remove them.
                Collection templates = createNewTemplates(filled,next.getItems(),blackboard);

                items = new HashSet();
                Iterator templateIt = templates.iterator();
                while(templateIt.hasNext()) {
                    Template newtemplate = (Template)templateIt.next();
                    BBSketchItem newItem = blackboard.newSketchItem(newtemplate);
                    items.add(newItem);
                }
                // Now try to bind the newly created items to the polyline.
                templates = TemplateBinder.bindMultiPolyLine(items,next,blackboard);

                // Now go through and remove any of the items that we created
                // that weren't turned into a template.
                Iterator it2 = items.iterator();
                while(it2.hasNext()) {
                    BBSketchItem item = (BBSketchItem)it2.next();
                    if(!templates.contains(item.getTemplate())) {
                        blackboard.removeItem(item);
                    }
                }
            }
        }

        /**
         * Look through all of the shapes -- and the sets of items that
         * were modified.  For each Template in the shapes, see if we've
         * modified it.  If not, see if we can create it.
         */
        private Set createNewTemplates(Collection modifiedItems, List prims, Blackboard bb) {
            // Get all of the types of the modified items
            Set types = new HashSet();
            Iterator typeIterator = modifiedItems.iterator();
            while (typeIterator.hasNext()) {
                Template temp = (Template)typeIterator.next();
                types.add(temp.getType());
            }

            // See of any of the templates were not modified.
            Set templates = new HashSet();
            Iterator it = prims.iterator();
            while(it.hasNext()) {
                BBItem item = (BBItem)it.next();
                Set temp = getTemplates(item.getType(),bb);
                Iterator it2 = temp.iterator();
                while(it2.hasNext()) {
                    Template t = (Template)it2.next();
                    // Adding each type as it is seen keeps at most one template per type, even
                    // when several primitives share that type.
                    if (!types.contains(t.getType())) {
                        types.add(t.getType());
                        templates.add(t);
                    }
                }

            }
            return templates;
        }

        /**
         * Get all of the templates of the correct type from the shapes
         * that are registered with the blackboard, and also copy them.
         */
        protected Set getTemplates(BBItemType type, Blackboard bb) {
            // Throws NullPointerException if no shapes are registered for this type. The templates
            // are copied so binding never changes the shared originals.
            Set templates = bb.getShapes().get(type);
            Set copies = new HashSet();
            Iterator it = templates.iterator();
            while(it.hasNext()) {
                Template template = (Template)it.next();
                // Call copy instead of just adding the copy to the list
                copies.add(template.copy());
            }
            return copies;
        }

        public String toString() {
            return ("CollapseBUProcessor: "+m_stroke);
        }

    }
}
