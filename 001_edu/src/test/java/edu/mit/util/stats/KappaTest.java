/*
 * Checks Kappa.computeKappa on a 2x2 agreement table, expecting kappa in the first slot and its
 * standard error in the second.
 */
package edu.mit.util.stats;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class KappaTest {
    @Test
    void standardErrorUsesTheNumberOfObservations() {
        // 50 observations, agreement 0.7, chance 0.5: kappa 0.4, standard error sqrt(0.24 / 12.5)
        double[] k = Kappa.computeKappa(new double[][] { { 20, 5 }, { 10, 15 } });
        assertEquals(0.4, k[0], 1e-9);
        assertEquals(Math.sqrt(0.0192), k[1], 1e-9);
    }
}
