package org.sytevan.deviceIO;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

/** The candidate addresses the address manager walks through when it looks for a free one. */
class DeviceAddressRangeTest {
    @Test
    void rangeEndsAfterItsLastAddress() throws Exception {
        DeviceAddressRange range = new DeviceAddressRange("239.255.0.1-239.255.0.2");
        assertEquals("239.255.0.1", range.nextAddress());
        assertEquals("239.255.0.2", range.nextAddress());
        // The upper end is included and is the last address given; only after it does the range
        // report no more.
        assertFalse(range.hasMoreElements());
    }
}
