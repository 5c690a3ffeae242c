package com.milador.infra.core.security.common;

import com.milador.infra.core.protocol.BadDataFormatException;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.security.SecureRandom;

/**
 * A java implementation of a random generator algorithm for producing
 * random sequences. Based on the Mersenne Twister algorithm.
 */
public class RandomGenerator {

  /**
   * Extract <b>numberOfBytes</b> bytes from random generator sequence.
   *
   * @param numberOfBytes int
   * @throws BadDataFormatException
   * @throws IOException
   * @return byte[]
   */
  public byte[] getRandom( int numberOfBytes ) throws BadDataFormatException, IOException {
    // Output is whole 32-bit words. A value of 0 or below still returns the 4 bytes of the first
    // word.
    if( numberOfBytes % 4 != 0 )
      throw new BadDataFormatException(" Length must be multiple of 4 ");

    ByteArrayOutputStream randArr = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(randArr);

    int firstInt = 0;
    // Redraw until the top byte is non-zero, so the first byte of the result is never zero and a
    // big-endian reading keeps its full byte length.
    do {
      firstInt = rand();
    }
    while((firstInt & 0xFF000000)==0);
    out.writeInt(firstInt);
    for( int i=1; i<numberOfBytes/4; i++ )
      out.writeInt(rand());

    return randArr.toByteArray();
  }

  /**
   * Extract one random int value.
   *
   * @return int
   */
  public int getRandomInt() {

    return rand();
  }

  private void sRand( int seed )
  {
    // setting initial seeds to mt[N] using
    // the generator Line 25 of Table 1 in
    // [KNUTH 1981, The Art of Computer Programming
    //    Vol. 2 (2nd Ed.), pp102]

    mt[0] = seed & 0xFFFFFFFF;
    for (mti = 1; mti < N; mti++)
      mt[mti] = (69069 * mt[mti - 1]) & 0xFFFFFFFF;
  }

  private int rand()
  {
    int y;
    int[] mag01 = {0x0, MATRIX_A};

    // mag01[x] = x * MATRIX_A  for x=0,1

    if (mti >= N)
    { // generate N words at one time

      int kk;
      final int LAST = N-1;
      final int M_LAST = M-1;

      // First call only: seed from SecureRandom. sRand leaves mti at N, so the block below still
      // runs and fills the state.
      if (mti == N+1)
        // if sRand() has not been called,
        sRand(new SecureRandom().nextInt());

      for (kk = 0; kk < N - M; kk++)
      {
        y = (mt[kk] & UPPER_MASK) | (mt[kk+1] & LOWER_MASK);
        mt[kk] = mt[kk + M] ^ (y >>> 1) ^ mag01[y & 0x1];
      }
      for (; kk < LAST; kk++)
      {
        y = (mt[kk] & UPPER_MASK) | (mt[kk+1] & LOWER_MASK);
        mt[kk] = mt[kk + (M - N)] ^ (y >>> 1) ^ mag01[y & 0x1];
      }
      y = (mt[LAST] & UPPER_MASK)|(mt[0] & LOWER_MASK);
      mt[LAST] = mt[M_LAST] ^ (y >>> 1) ^ mag01[y & 0x1];

      mti = 0;
    }

    // One state word per call; after 624 calls the whole state is regenerated above.
    y = mt[mti++];
    y ^= temperingShiftU(y);
    y ^= temperingShiftS(y) & TEMPERING_MASK_B;
    y ^= temperingShiftT(y) & TEMPERING_MASK_C;
    y ^= temperingShiftL(y);

    return y;
  }

  private final int temperingShiftU(int y) {
    return (y >>> 11);
  }

  private final int temperingShiftS(int y) {
    return (y << 7);
  }

  private final int temperingShiftT(int y) {
    return (y << 15);
  }

  private final int temperingShiftL(int y) {
    return (y >>> 18);
  }

  /* Period parameters */
  private static final int N = 624;
  private static final int M = 397;
  private static final int MATRIX_A = 0x9908b0df;
  /* most significant w-r bits */
  private static final int UPPER_MASK = 0x80000000;
  /* least significant r bits */
  private static final int LOWER_MASK = 0x7fffffff;

  //Tempering paramenters
  private static final int TEMPERING_MASK_B = 0x9d2c5680;
  private static final int TEMPERING_MASK_C = 0xefc60000;

  /* The array for the state vector */
  private int[] mt = new int[N];

  /* mti==N+1 means mt[N] is not initialized */
  private int mti = N+1;

}
