/*
 * Labels a course-of-action sketch for six seconds: each command gets a "Command" caption, and
 * each unit gets a caption saying whether it is friendly or enemy and listing its unit types.
 * Captions are added as components named "added" on the shapes, then removed after the wait, and
 * each of those shapes is marked as moved.
 */
package edu.mit.sketch.language.applink;

import edu.mit.sketch.language.shapes.DrawnShape;
import edu.jalvadex.hammond.sketch.shapes.TPoint;
import edu.jalvadex.hammond.sketch.shapes.TText;

import java.util.ArrayList;
import java.util.List;

public class CourseOfAction extends AppLink
{
	public CourseOfAction()
	{
		
	}
	
	public void connect()
	{
		List<DrawnShape> unitList = new ArrayList<DrawnShape>();
		List<DrawnShape> typeList = new ArrayList<DrawnShape>();
		List<DrawnShape> commandList = new ArrayList<DrawnShape>();
		List<DrawnShape> enemyList = new ArrayList<DrawnShape>();

		for (DrawnShape s : getViewableShapes())
		{
			if (s.isOfType("Unit"))
				unitList.add(s);
			if (s.isOfType("UnitType"))
				typeList.add(s);
			if (s.isOfType("Command"))
				commandList.add(s);
			if (s.isOfType("EnemyUnit"))
				enemyList.add(s);
		}
		
		System.out.println("Commands at: ");
		for (DrawnShape command : commandList)
		{
			System.out.println("  Command : " + command.getCenter());
			TText t = new TText(command.getCenter(), "Command");
			// The caption is centred horizontally on the shape and placed 10 units below it; for a
			// command the vertical position comes from its bottom part.
			t.setCenter(new TPoint((command.getMinX() + command.getMaxX())/2, command.get("bottom").getMaxY() + 10));
			t.setName("added");
			command.addComponent(t);
		}

		// Units that belong to an enemy unit are not friendly
		for (DrawnShape enemy : enemyList)
		{
			// A unit that is part of an enemy shape is dropped here, so it is labelled only as an
			// enemy.
			unitList.remove(enemy.get("unit"));
		}
		System.out.println("Friendly Units at: ");
		for (DrawnShape friend : unitList)
		{
			String s = "Friendly ";
			// Each UnitType whose unit is this shape adds its type name, so two types A and B give
			// "Friendly A B Unit".
			for (DrawnShape type : typeList)
				if (type.get("unit").equals(friend))
					s += type.getType() + " ";
			s += "Unit";
			TText t = new TText(friend.getCenter(), s);
			t.setCenter(new TPoint((friend.getMinX() + friend.getMaxX())/2, friend.getMaxY() + 10));
			t.setName("added");
			friend.addComponent(t);
			System.out.println("  " + s + ": " + friend.getCenter());
		}
		System.out.println("Enemy Units at: ");
		for (DrawnShape enemy : enemyList)
		{
			String s = "Enemy ";
			// Enemy types are matched against the unit inside the enemy shape, not against the
			// enemy shape itself.
			for (DrawnShape type : typeList)
				if (type.get("unit").equals(enemy.get("unit")))
					s += type.getType() + " ";
			s += "Unit";
			TText t = new TText(enemy.getCenter(), s);
			t.setCenter(new TPoint((enemy.getMinX() + enemy.getMaxX())/2, enemy.getMaxY() + 10));
			t.setName("added");
			enemy.addComponent(t);
			System.out.println("  " + s + ": " + enemy.getCenter());
		}
		
		repaint();
		wait(6000);
		for (DrawnShape s : this.getViewableShapes())
		{
			TText added = (TText) s.get("added");
			if (added != null)
			{
				s.removeComponent(added);
				s.moved();
			}
		}
		repaint();

	}	
}
