/*
 * Checks that two property skeletons are equal when they have the same item type and the same
 * items, whatever their order and however often an item repeats. A skeleton with fewer items
 * differs, and so does one whose type is a subtype. Two equal skeletons must also give the same
 * hash code.
 */
package edu.mit.sketch.system.constraints;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import edu.mit.sketch.geom.Line;
import edu.mit.sketch.system.BBGeometricPrimitive;
import edu.mit.sketch.system.BBItemType;
import edu.mit.sketch.system.BBSketchItem;
import edu.mit.sketch.system.PrimitiveTypes;

class SketchPropertySkeletonTest
{
    @Test
    void skeletonsAreEqualBothWaysOnlyForTheSameTypeAndItemsAndThenHashAlike()
    {
        PrimitiveTypes.initialize();
        BBItemType length = BBItemType.newType("skeletonTestLength");
        // subLength is a new type with length as its parent, so it is a different type from
        // length.
        BBItemType subLength = BBItemType.newType("skeletonTestSubLength", length);
        // One line is horizontal and the other vertical, so a and b are different items.
        BBSketchItem a = new BBGeometricPrimitive(PrimitiveTypes.LINE, new Line(0, 0, 10, 0));
        BBSketchItem b = new BBGeometricPrimitive(PrimitiveTypes.LINE, new Line(0, 0, 0, 10));
        SketchPropertySkeleton ab = new SketchPropertySkeleton(length, Arrays.asList(a, b));

        assertNotEquals(ab, new SketchPropertySkeleton(length, Arrays.asList(a)));
        assertNotEquals(ab, new SketchPropertySkeleton(subLength, Arrays.asList(a, b)));

        // This list is reversed and repeats a, so it checks that order and repeats are both
        // ignored.
        SketchPropertySkeleton baa = new SketchPropertySkeleton(length, Arrays.asList(b, a, a));
        assertEquals(ab, baa);
        assertEquals(baa, ab);
        // Equal objects must hash alike, or hash-based collections would treat them as different
        // keys.
        assertEquals(ab.hashCode(), baa.hashCode());
    }
}
