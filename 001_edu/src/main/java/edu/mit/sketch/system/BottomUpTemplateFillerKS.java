package edu.mit.sketch.system;

import edu.mit.sketch.system.tms.TruthMaintenanceSystem;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Bottom-up knowledge source that fits new sketch items into templates.
 */
public class BottomUpTemplateFillerKS extends KnowledgeSource {

	private final static Logger LOG = Logging.getSubLogger(Logging.KS,
	"fillerKS");

	public BottomUpTemplateFillerKS() {
		super("BottomUpTemplateFillerKS", "BottomUp");
	}

	/**
	 * Only sketch items that are not part of a polyline trigger this source; CollapsePolyLineKS
	 * handles the polyline ones.
	 */
	public Collection trigger(ItemStore items, Blackboard bb) {
		Logging.getSubLogger(LOG,"trigger");
		LinkedList triggers = new LinkedList();
		Iterator it = items.getUnprocessedItems().iterator();
		while (it.hasNext()) {
			BBItem bbitem = (BBItem)it.next();
			if (bbitem instanceof BBSketchItem &&
					!bb.isPartOfPolyLine(bbitem)) {
				triggers.add(new BottomUpTemplateProcessor((BBSketchItem)bbitem));
			}
		}
		return triggers;
	}

	class BottomUpTemplateProcessor implements SchedulerItem {

		private BBSketchItem m_bbItem;

		public BottomUpTemplateProcessor(BBSketchItem bbitem) {
			m_bbItem = bbitem;
		}

		public Collection getCachedItems() {
			// The scheduler item is keyed to this single sketch item.
			return (Collection)Collections.singleton(m_bbItem);
		}

		public int getReadiness() {
			return 0;
		}

		/**
		 * Two processors count as the same when they wrap equal sketch items, so duplicate
		 * triggers for one item can be merged.
		 */
		public boolean isSame(SchedulerItem item) {
			if (!(item instanceof BottomUpTemplateProcessor)) {
				return false;
			}
			BottomUpTemplateProcessor butp = (BottomUpTemplateProcessor)item;
			if (!butp.m_bbItem.equals(m_bbItem)) {
				return false;
			}
			return true;
		}

		/**
		 * Order matters. Existing partial items are filled first, and their types plus those of
		 * items the TMS says this item supports are then excluded from new template creation.
		 */
		public void process(Scheduler scheduler, Blackboard bb) {
			// Loop through all items on the BB and fill in any slots
			// that can be filled with this new item.
			Set modifiedItems = fitIntoExistingItems(bb);

			// Get the TMS to calculate the truth maintenance
			TruthMaintenanceSystem tms = bb.getTMS();

			// Create new items given this item plus the added items
			Collection children = tms.getSupportedItems(m_bbItem);
			modifiedItems.addAll(children);
			createNewTemplates(modifiedItems,bb);
		}

		/**
		 * Try to fit new item into all the items it fits into, return
		 * a list of the items that were changed.
		 */
		private Set fitIntoExistingItems(Blackboard bb) {
			Set updatedItems = new HashSet();
			// Copied into a new list because binding may change the blackboard's partial items
			// while they are being iterated.
			List items = new LinkedList(bb.getPartialItemsFor(m_bbItem.getType()));
			Iterator it = items.iterator();
			while(it.hasNext()) {
				// Get the template for the ith partial item
				BBSketchItem item = (BBSketchItem)it.next();
				Template template = item.getTemplate();

				// We could make sure this is a leaf component before
				// attempting to fit it in
				int bound = TemplateBinder.tryToBind(template,m_bbItem,bb);
				// 1: the item was bound into the template
				if (bound == 1) {
					updatedItems.add(item);
				}
			}
			return updatedItems;
		}

		/**
		 * Look through all of the shapes -- and the sets of items that
		 * were modified.  For each Template in the shapes, see if we've
		 * modified it.  If not, see if we can create it.
		 */
		private Set createNewTemplates(Set modifiedItems, Blackboard bb) {
			// Get all of the shape templates
			Set templates = getTemplates(m_bbItem.getType(), bb);
			Set newTemplates = new HashSet();

			// Get all of the types of the modified items
			Set types = new HashSet();
			Iterator typeIterator = modifiedItems.iterator();
			while (typeIterator.hasNext()) {
				BBSketchItem temp = (BBSketchItem)typeIterator.next();
				types.add(temp.getType());
			}

			// See of any of the templates were not modified.
			Iterator it = templates.iterator();
			while (it.hasNext()) {
				Template template = (Template)it.next();
				// A shape type already filled or supported by this item gets no fresh instance, so
				// the same stroke does not start a second copy of that shape.
				if (!types.contains(template.getType())) {
					Template newTemplate = template.copy();
					// The item is created before binding because binding works against the
					// blackboard; if the bind fails the item is removed again.
					BBSketchItem newItem = bb.newSketchItem(newTemplate);

					int bound = TemplateBinder.tryToBind(newTemplate,m_bbItem,bb);
					// Keep the new item only if the binding succeeded
					if (bound == 1) {
						newTemplates.add(newTemplate);
					}
					else {
						bb.removeItem(newItem);
					}
				}
			}
			return newTemplates;
		}

		public boolean hasProcessType(String type) {
			if (type.equals("BottomUp")) {
				return true;
			}
			return false;
		}

		public String toString() {
			return ("bu-template-filler for " +m_bbItem);
		}
	}

	/**
	 * Get all of the templates of the correct type from the shapes
	 * that are registered with the blackboard, and also copy them.
	 */
	protected Set getTemplates(BBItemType type, Blackboard bb) {
		// Throws NullPointerException if no shapes are registered for this type. The templates are
		// copied so binding never changes the shared originals.
		Set templates = bb.getShapes().get(type);
		Set copies = new HashSet();
		Iterator it = templates.iterator();
		while (it.hasNext()) {
			Template template = (Template)it.next();
			// Call copy instead of just adding the copy to the list
			copies.add(template.copy());
		}
		return copies;
	}
}
