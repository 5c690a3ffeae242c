/*
 * Checks that the left constraint's distribution is the fixed pair of three-value rows, true
 * .7/.2/.1 and false .2/.3/.5, and that generateCPD accepts a null argument.
 */
package edu.mit.sketch.system.constraints;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import edu.mit.sketch.system.bayesnet.CPDistribution;
import edu.mit.sketch.system.bayesnet.Fragment;

class LeftCalculatorTest
{
    @Test
    void aLeftThatHoldsIsScoredByTheTrueRow()
    {
        CPDistribution cpd = new LeftCalculator().generateCPD(null);
        assertEquals(Arrays.asList(.7, .2, .1), cpd.getProbability(Fragment.TRUE_VALUE));
        assertEquals(Arrays.asList(.2, .3, .5), cpd.getProbability(Fragment.FALSE_VALUE));
    }
}
