/*
 * Checks that a CoincidentBucket, given one positive example whose name carries an endpoint
 * suffix, condenses to the plain connected relation with both lines kept in order.
 */
package edu.mit.sketch.language.nearmiss.buckets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** A condensed bucket names the relation its positive example showed. */
class ConstraintBucketTest {
	@Test
	void connectedEndpointsCondenseToConnected() throws InvalidVersionSpace {
		ConstraintBucket bucket = new CoincidentBucket();
		assertTrue(bucket.positive("connected_12 line2 line1", true));
		bucket.condense();
		assertEquals("connected line2 line1", bucket.toString());
	}
}
