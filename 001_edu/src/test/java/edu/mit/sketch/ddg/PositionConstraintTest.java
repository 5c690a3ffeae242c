/*
 * Checks that constraintConfidence gives all or nothing for overlapping ellipses: 1.0 for each
 * direction the offset between their centers shows, and 0.0 for its opposite, including the
 * diagonal pair.
 */
package edu.mit.sketch.ddg;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import edu.mit.sketch.geom.Ellipse;

class PositionConstraintTest
{
    @Test
    void overlappingEllipsesGetOnlyTheDirectionsTheirCentersShow()
    {
        // Each center lies in the other's box; ellipse0 is below and left of ellipse1.
        Ellipse ellipse0 = new Ellipse(130, 285, 180, 110);
        // Same size as ellipse0 but 45 further in the first coordinate and 45 less in the second,
        // which puts ellipse0 left of and below it.
        Ellipse ellipse1 = new Ellipse(175, 240, 180, 110);

        assertEquals(0.0, PositionConstraint.constraintConfidence(ellipse0, ellipse1, PositionConstraint.ABOVE));
        assertEquals(1.0, PositionConstraint.constraintConfidence(ellipse0, ellipse1, PositionConstraint.BELOW));
        assertEquals(0.0, PositionConstraint.constraintConfidence(ellipse0, ellipse1, PositionConstraint.RIGHT));
        assertEquals(1.0, PositionConstraint.constraintConfidence(ellipse0, ellipse1, PositionConstraint.LEFT));
        assertEquals(0.0, PositionConstraint.constraintConfidence(ellipse0, ellipse1, PositionConstraint.UPPER_RIGHT));
        assertEquals(1.0, PositionConstraint.constraintConfidence(ellipse0, ellipse1, PositionConstraint.LOWER_LEFT));
    }
}
