/*
 * Holds an RSA private key as exponent d and primes p and q in unsigned big-endian bytes, with a
 * key id. The constructor copies each input, trims a leading zero byte, then derives the Chinese
 * Remainder values dp, dq and u, so getters and equals see only the trimmed form.
 */
package com.milador.infra.core.security.common;

import com.milador.infra.core.security.PrivateKey;

import java.math.BigInteger;
import java.util.Arrays;

/**
 * Implementation of a RSA private key with Chinese Remainder format.<br>
 * Used e in PublicKey and Primes p and q should fulfil : gcd(e, (p-1)(q-1)) = 1
 */
public class PrivateKeyImpl implements PrivateKey {

  private byte[] exponent;	// d
  private byte[] primeP;	// p
  private byte[] primeQ;	// q
  private int id;
  private BigInteger dp;	// d mod (p-1)
  private BigInteger dq;	// d mod (q-1)
  private BigInteger u;		// p^-1 mod q

  public PrivateKeyImpl(byte[] exponent,
			byte[] primeP,
			byte[] primeQ,
			int id) {

    // A leading zero byte, such as the sign byte from BigInteger.toByteArray, is dropped: {0x00,
    // 0xC3} becomes {0xC3}. Only one byte is removed, and an empty array fails here with an index
    // error.
    if(exponent[0] == 0) {
      this.exponent = new byte[exponent.length-1];
      System.arraycopy(exponent,1,this.exponent,0,this.exponent.length);
    }
    else {
      this.exponent = new byte[exponent.length];
      System.arraycopy(exponent,0,this.exponent,0,this.exponent.length);
    }

    if(primeP[0] == 0) {
      this.primeP = new byte[primeP.length-1];
      System.arraycopy(primeP,1,this.primeP,0,this.primeP.length);
    }
    else {
      this.primeP = new byte[primeP.length];
      System.arraycopy(primeP,0,this.primeP,0,this.primeP.length);
    }

    if(primeQ[0] == 0) {
      this.primeQ = new byte[primeQ.length-1];
      System.arraycopy(primeQ,1,this.primeQ,0,this.primeQ.length);
    }
    else {
      this.primeQ = new byte[primeQ.length];
      System.arraycopy(primeQ,0,this.primeQ,0,this.primeQ.length);
    }

    this.id = id;

    initCrt();
  }

  public byte[] getPrimeP() {
    return primeP;
  }
  public byte[] getPrimeQ() {
    return primeQ;
  }
  public byte[] getExponent() {
    return exponent;
  }
  public int getKeyId() {
    return id;
  }
  public BigInteger getDp() {
    return dp;
  }
  public BigInteger getDq() {
    return dq;
  }
  public BigInteger getU() {
    return u;
  }
  /**
   * Keys match on id and the three arrays by content; dp, dq and u follow from them.
   */
  public boolean equals(Object o) {
    if(!(o instanceof PrivateKey))
      return false;

    PrivateKey that = (PrivateKey)o;

    if((this.getKeyId() != that.getKeyId())||
       (!Arrays.equals(this.getExponent(),that.getExponent()))||
       (!Arrays.equals(this.getPrimeP(),that.getPrimeP()))||
       (!Arrays.equals(this.getPrimeQ(),that.getPrimeQ())))
      return false;

    return true;
  }

  /**
   * Reads the arrays as positive numbers, so d=27, p=5, q=11 gives dp=3, dq=7 and u=9, since
   * 5*9=45 is 1 mod 11; modInverse throws ArithmeticException when no inverse exists.
   */
  private void initCrt() {
    BigInteger e = new BigInteger(1,this.exponent);
    BigInteger p = new BigInteger(1,this.primeP);
    BigInteger q = new BigInteger(1,this.primeQ);

    this.dp = e.mod(p.subtract(BigInteger.ONE));
    this.dq = e.mod(q.subtract(BigInteger.ONE));
    this.u = p.modInverse(q);
  }

}
