/*
 * Builds a text description of a constraint sketch and shows it on the canvas for six seconds. The
 * description lists the variables, their domains and the constraints drawn as arrows between
 * variable nodes. connect sorts shapes by type and derives one lowercase name per variable. It
 * writes domains either from free text or from domain shapes tied to nodes, and names each
 * constraint's two ends by the nearest node. The text shape is named "added" so the removal pass
 * can find it after the wait, and sortGrid is a separate in-place sort by a shape property.
 */
package edu.mit.sketch.language.applink;

import edu.mit.sketch.language.shapes.DrawnShape;
import edu.jalvadex.hammond.sketch.shapes.TPoint;
import edu.jalvadex.hammond.sketch.shapes.TText;

import java.util.ArrayList;
import java.util.List;

public class ConstraintGraph extends AppLink
{
	public ConstraintGraph()
	{
		
	}
	
	public void connect()
	{
		String completeString = "Interpretation: \n";
		
		List<DrawnShape> variableList = new ArrayList<DrawnShape>();
		List<DrawnShape> domainList = new ArrayList<DrawnShape>();
		List<DrawnShape> constraintList = new ArrayList<DrawnShape>();
		List<DrawnShape> textList = new ArrayList<DrawnShape>();

		List<DrawnShape> rejectList = new ArrayList<DrawnShape>();

		// The type checks are independent, so one shape can land in several lists.
		for (DrawnShape s : getViewableShapes())
		{
			System.out.println(s);
			if (s.isOfType("Variable"))
				variableList.add(s);
			if (s.isOfType("Domain"))
				domainList.add(s);
			if (s.isOfType("Constraint"))
				constraintList.add(s);
			if (s.isOfType("Text"))
				textList.add(s);
		}
		
		completeString = completeString + "V = {";
		ArrayList<String> variableStrings = new ArrayList<String>(); 
		for (DrawnShape v : variableList)
		{
			String label = "";
			// A TypedLetter variable is named by its label text and any other by its own type,
			// both lowercased; variableStrings keeps the same index as variableList.
			if (!v.isOfType("TypedLetter"))
				label = v.getType().toLowerCase();
			else
				label = ((TText)v.get("label")).getText().toLowerCase();
			completeString = completeString + label;
			variableStrings.add(label);
			if (variableList.indexOf(v) != variableList.size()-1)
				completeString = completeString + ",";
		}
		completeString = completeString + "}\n";
		// Without domain shapes, one shared line is built, e.g. "D(x,y) = {1,2,3}; ", joining
		// every text that starts with a brace; Text shapes must be TText instances for the cast.
		if (domainList.size() == 0)
		{
			String domainstuff = "D(";
			for (int i=0; i<variableList.size(); i++)
			{
				if (i == 0)
					domainstuff = domainstuff + variableStrings.get(i);
				else
					domainstuff = domainstuff + "," + variableStrings.get(i);
			}
			domainstuff = domainstuff + ") = ";
			for (DrawnShape t: textList)
			{
				TText text = (TText) t;
				if (text.getText().startsWith("{"))
					domainstuff += text.getText();
			}
			domainstuff += "; \n";
			completeString = completeString + domainstuff;
		}
		else
		{
			for (int i=0; i<variableList.size(); i++)
			{
				String name = "D(" + variableStrings.get(i) + ") = ";
				DrawnShape node = variableList.get(i).get("node");
				// A domain applies to a variable when the node of the domain's node equals the
				// variable's node.
				for (DrawnShape domain: domainList)
					if (domain.get("node").get("node").equals(node))
						completeString = completeString + name + ((TText)domain.get("d")).getText() + "\n";
			}
		}
		
		for (DrawnShape c: constraintList)
		{
			DrawnShape arrow = c.get("transition");
			TPoint arrowhead = (TPoint) arrow.get("head");
			TPoint arrowtail = (TPoint) arrow.get("tail");
			String closestHeadNodeName = "";
			// Only nodes closer than 100 units count; if none is that close, the end's name stays
			// empty.
			double closestHeadDistance = 100;
			String closestTailNodeName = "";
			double closestTailDistance = 100;
			
			String constraintType = "";
			if (c.isOfType("Equal"))
				constraintType = "=";
			if (c.isOfType("NotEqual"))
				constraintType = "!=";
			if (c.isOfType("LessThan"))
				constraintType = "<";
			
			// Pick the variable nodes closest to the arrow's head and tail
			for (int i=0; i<variableList.size(); i++)
			{
				DrawnShape node = variableList.get(i).get("node");
				String nodeName = variableStrings.get(i);
				TPoint nodecenter = node.getCenter();
				double headdistance = nodecenter.distance(arrowhead);
				if (headdistance < closestHeadDistance)
				{
					closestHeadDistance = headdistance;
					closestHeadNodeName = nodeName;
				}
				double taildistance = nodecenter.distance(arrowtail);
				if (taildistance < closestTailDistance)
				{
					closestTailDistance = taildistance;
					closestTailNodeName = nodeName;
				}
			}
			// The tail comes first, e.g. a LessThan arrow from x to y gives "x < y".
			completeString = completeString + closestTailNodeName + " " + constraintType + " " + closestHeadNodeName + "\n"; 
		}
		
		System.out.println(completeString);

		TText printout = new TText(new TPoint(100.0, 100.0), completeString);
		printout.setName("added");
		getViewableShapes().add(printout);

		repaint();
		wait(6000);
		// Iterating a clone lets matching shapes be removed from the live collection without
		// disturbing the loop.
		for (DrawnShape s : this.getViewableShapes().clone())
		{
			if (s.getName().equals("added"))
				this.getViewableShapes().removeShape(s);
		}
		repaint();

	}	
	
	/**
	 * Sorts the list in place into ascending order of the property: each pass moves the largest
	 * value among indexes 0..i to i, e.g. values 3,1,2 become 2,1,3 and then 1,2,3.
	 */
	public void sortGrid(ArrayList<DrawnShape> list, String sortfeature)
	{
		for (int i=list.size()-1; i>=1; i--)
		{
			DrawnShape r1 = list.get(i);
			double y1 = r1.getProp(sortfeature);
			for (int j=i-1; j>=0; j--)
			{
				DrawnShape r2 = list.get(j);
				double y2 = r2.getProp(sortfeature);
				if (y2 > y1)
				{
					DrawnShape temp = r1;
					list.set(i, r2);
					list.set(j, temp);
					r1 = r2;
					y1 = y2;
				}
			}
		}
	}
}
