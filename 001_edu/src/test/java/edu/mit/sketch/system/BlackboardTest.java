/*
 * Exercises the blackboard. Strokes go in as user input, primitives are posted against their
 * stroke, and a Template-built item stays partial until every slot is bound, when observers hear
 * of it. Removing a stroke removes what rests on it, and copied templates keep their chains and
 * optional slots.
 */
package edu.mit.sketch.system;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import edu.mit.sketch.geom.Line;
import edu.mit.sketch.geom.Point;
import edu.mit.sketch.toolkit.StrokeData;

class BlackboardTest
{
    /**
     * Ten points evenly spaced from start to end, 10 time units apart; dividing by 9 puts the last
     * point exactly on the end.
     */
    static BBStroke stroke(double x1, double y1, double x2, double y2)
    {
        Point[] p = new Point[10];
        for (int i = 0; i < p.length; i++)
            p[i] = new Point(x1 + (x2 - x1) * i / 9, y1 + (y2 - y1) * i / 9, i * 10L);
        return new BBStroke(new StrokeData(p));
    }

    @Test
    void shapeIsAnnouncedOnceItsSlotsAreBoundAndGoesWithItsStroke()
    {
        PrimitiveTypes.initialize();
        Blackboard bb = new Blackboard();
        List<Object> announced = new ArrayList<Object>();
        // Records every argument passed to observers, so an announcement can be checked by
        // membership.
        bb.addObserver((o, arg) -> announced.add(arg));

        BBStroke s1 = stroke(0, 0, 100, 0), s2 = stroke(0, 0, 0, 100);
        bb.addUserInput(s1);
        bb.addUserInput(s2);
        BBGeometricPrimitive l1 = new BBGeometricPrimitive(PrimitiveTypes.LINE, new Line(0, 0, 100, 0));
        BBGeometricPrimitive l2 = new BBGeometricPrimitive(PrimitiveTypes.LINE, new Line(0, 0, 0, 100));
        bb.newPrimitive(l1, s1);
        bb.newPrimitive(l2, s2);
        assertTrue(bb.getItems(PrimitiveTypes.LINE).contains(l1));
        assertTrue(bb.overlaps(l1, s1));
        // Lines l1 and l2 share the point (0, 0) but rest on different strokes, and they do not
        // overlap.
        assertFalse(bb.overlaps(l1, l2));

        Template t = new Template(BBItemType.newType("Corner"));
        t.addComponent("a", PrimitiveTypes.LINE, true);
        t.addComponent("b", PrimitiveTypes.LINE, true);
        BBSketchItem corner = bb.newSketchItem(t);
        assertTrue(bb.getPartialItemsFor(PrimitiveTypes.LINE).contains(corner));
        // A new item with unbound slots is listed as partial for LINE and is not yet announced.
        assertFalse(announced.contains(corner));

        bb.bindSlot(corner, t.getSlot("a"), l1);
        assertFalse(announced.contains(corner));
        bb.bindSlot(corner, t.getSlot("b"), l2);
        assertTrue(corner.isComplete());
        assertTrue(announced.contains(corner));
        assertTrue(bb.getPartialItemsFor(PrimitiveTypes.LINE).isEmpty());
        assertTrue(bb.getRootsFor(corner).contains(s1) && bb.getRootsFor(corner).contains(s2));
        assertTrue(bb.overlaps(corner, l1));

        // Removing s1 takes l1 with it, and the corner that used l1, while l2, resting on s2,
        // stays.
        bb.removeItem(s1);
        assertFalse(bb.contains(l1));
        assertFalse(bb.contains(corner));
        assertTrue(bb.contains(l2));
    }
    @Test
    void prunePassesSkipAnItemTheBayesNetHasNoResultFor()
    {
        PrimitiveTypes.initialize();
        Blackboard bb = new Blackboard();
        Template t = new Template(BBItemType.newType("Corner"));
        t.addComponent("a", PrimitiveTypes.LINE, true);
        BBSketchItem corner = bb.newSketchItem(t);
        assertNull(bb.query(corner), "a Corner has no Bayes net fragment");

        ((SchedulerItem) new PruneLineKS().trigger(null, bb).iterator().next()).process(null, bb);
        ((SchedulerItem) new PruneUnlikelyKS().trigger(null, bb).iterator().next()).process(null, bb);
        // Each prune pass processed its first triggered item, and with no query result for the
        // corner, neither pass removed it.
        assertTrue(bb.contains(corner));
    }

    @Test
    void copiedTemplateKeepsItsMeetChainsAndDirections()
    {
        PrimitiveTypes.initialize();
        Template t = new Template(BBItemType.newType("Corner"));
        t.addComponent("a", PrimitiveTypes.LINE, true);
        t.addComponent("b", PrimitiveTypes.LINE, true);
        t.addObjectConstraint(PrimitiveTypes.COINCIDENT, Arrays.asList("a.p1", "b.p1"), true);
        // Coinciding a.p1 with b.p1 gives two chains of length 2; in each chain of the copy, the
        // first element points BACKWARD and the second FORWARD.
        assertEquals(2, t.getSlotChains(2, false).size());
        for (Object chain : t.copy().getSlotChains(2, false)) {
            MeetChain c = (MeetChain) chain;
            assertEquals(MeetChain.BACKWARD, c.getDirection(c.get(0)));
            assertEquals(MeetChain.FORWARD, c.getDirection(c.get(1)));
        }
    }

    @Test
    void copiedTemplateKeepsItsSlotOptional()
    {
        Template t = new Template(BBItemType.newType("Corner"));
        t.addOptionalComponent("a", PrimitiveTypes.LINE);
        // Read from the copy, the slot still reports itself optional.
        Slot copied = (Slot) t.copy().getOptionalComponents().iterator().next();
        assertTrue(copied.isOptional());
    }
}
