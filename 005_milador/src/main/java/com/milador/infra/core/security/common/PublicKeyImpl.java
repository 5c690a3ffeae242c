/*
 * Holds an RSA public key as exponent and modulus in unsigned big-endian bytes, plus a key id, and
 * compares keys by content.
 */
package com.milador.infra.core.security.common;

import com.milador.infra.core.security.PublicKey;

import java.util.Arrays;

/**
 * Implementation of a RSA public key.<br>
 * Used e in PublicKey and private key of Primes p and q should fulfil : gcd(e, (p-1)(q-1)) = 1
 */
public class PublicKeyImpl implements PublicKey {

  private byte[] exponent;
  private byte[] modulus;
  private int id;

  public PublicKeyImpl(byte[] exponent, byte[] modulus, int id) {
    // One leading zero byte is dropped from each input, so a value from BigInteger.toByteArray
    // that carries a sign byte keeps only its magnitude bytes; an empty array fails here.
    if(exponent[0] == 0) {
      this.exponent = new byte[exponent.length-1];
      System.arraycopy(exponent,1,this.exponent,0,this.exponent.length);
    }
    else {
      this.exponent = new byte[exponent.length];
      System.arraycopy(exponent,0,this.exponent,0,this.exponent.length);
    }

    if(modulus[0] == 0) {
      this.modulus = new byte[modulus.length-1];
      System.arraycopy(modulus,1,this.modulus,0,this.modulus.length);
    }
    else {
      this.modulus = new byte[modulus.length];
      System.arraycopy(modulus,0,this.modulus,0,this.modulus.length);
    }

    this.id = id;
  }

  public byte[] getModulus() {
    return modulus;
  }
  public byte[] getExponent() {
    return exponent;
  }
  public int getKeyId() {
    return id;
  }
  /**
   * Equal when id, exponent and modulus all match, arrays compared element by element.
   */
  public boolean equals(Object o) {
    if(!(o instanceof PublicKey)) {
      return false;
    }
    PublicKey that = (PublicKey)o;
    if((this.getKeyId() != that.getKeyId())||
       (!Arrays.equals(this.getExponent(),that.getExponent()))||
       (!Arrays.equals(this.getModulus(),that.getModulus()))) {
      return false;
    }
    return true;
  }

}
