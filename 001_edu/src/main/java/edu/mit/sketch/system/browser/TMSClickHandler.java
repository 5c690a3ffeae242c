/*
 * Toggles a truth maintenance node when it is clicked in the graph view and mirrors the result
 * onto the blackboard. A click on an in node deselects it, and a click on any other node selects
 * it, first deselecting whatever keeps an out node out. Afterwards the interpretation index is
 * rebuilt from the TMS's in items, the system display is refreshed and the TMS graph is redrawn.
 */
package edu.mit.sketch.system.browser;

import edu.mit.sketch.system.BBRecognitionItem;
import edu.mit.sketch.system.BBSketchItem;
import edu.mit.sketch.system.Blackboard;
import edu.mit.sketch.system.BlackboardSystem;
import edu.mit.sketch.system.InterpretationIndex;
import edu.mit.sketch.system.Logging;
import edu.mit.sketch.system.SketchSystem;
import edu.mit.sketch.system.tms.TMSGraphPanel;
import edu.mit.sketch.system.tms.TMSGrappaClickListener;
import edu.mit.sketch.system.tms.TMSNode;
import edu.mit.sketch.system.tms.TruthMaintenanceSystem;

import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Logger;

public class TMSClickHandler implements TMSGrappaClickListener
{
	private Blackboard m_bb;
	private BlackboardSystem m_system;
	private TMSGraphPanel m_tmsDisplay;
	private static final Logger LOG = Logging.BROWSER;

	public TMSClickHandler(SketchSystem system, TMSGraphPanel tmsDisplay)
	{
		m_system = system.getBBSystem();
		m_bb = m_system.getBlackboard();
		m_tmsDisplay = tmsDisplay;
	}

	public void nodeClicked(TMSNode node)
	{
		TruthMaintenanceSystem tms = node.getTMS();

		if (node.isIn())
		{
			LOG.debug("Deselecting: " + node);
			tms.deselect(node);
		}
		else
		{
			if (!node.isUnknown())
			{
				LOG.debug("Selecting: " + node);
				
				// Each pass deselects the node that accounts for this one being out, and the loop
				// repeats while the node stays out, so select runs only once nothing holds it out.
				while (node.isOut())
				{
					TMSNode onNode = tms.findNodeAccountingFor(node);
					tms.deselect(onNode);
				}
				
				tms.select(node);
			}
			else
			{
				LOG.debug("Selecting: " + node);
				tms.select(node);					
			}

		}

		updateBB(tms.getInItems());

		m_tmsDisplay.updateGraph(tms);
		m_tmsDisplay.displayGraph();
	}

	private void updateBB(Set inItems)
	{
		InterpretationIndex index = m_bb.getInterpretationIndex();

		// Holding the index lock makes the clear and refill one step for other code that
		// synchronizes on the index; only sketch items are added back.
		synchronized (index)
		{
			index.clear();

			Iterator it = inItems.iterator();
			while (it.hasNext())
			{
				BBRecognitionItem item = (BBRecognitionItem) it.next();

				if (item instanceof BBSketchItem)
					index.addInterpretation(item, null);
			}
		}

		m_system.updateDisplay();
	}
}
