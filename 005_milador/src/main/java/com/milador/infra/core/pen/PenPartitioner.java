package com.milador.infra.core.pen;

/**
 * The PenPartitioner gives partition number from a given penId.
 * It is used to group pens into partitions.
 * 
 */
public class PenPartitioner {
	private static final int numPartitions = 3;
    
    public final static int getPartitionNumber(long penId) {
        // Uses bits 32 to 39 only, the low byte of the manufacturer code, then takes it mod 3. For
        // example, manufacturer 257 has low byte 1 and goes to partition 1.
        return (int) ((penId & 0xff00000000L) >> 32) % getNumPartitions();
    }
    
    public final static int getNumPartitions() {
        return numPartitions;
    }
}
