/*
 * Fixed-size byte buffer that accumulates received bytes and cuts them into packets ending in
 * 0xff. add appends at posE, hasMorePacket looks for a terminator, and nextPacket removes the
 * first complete packet.
 */
package org.sytevan.deviceIO.EVID30;

/**
 * 読み込みバッファクラス
 * 0xffコマンドで区切ってパケット化する。
 * 内部はバイト配列をして保持する。
 */
class ReadBuf {

  private final static byte TOKEN = (byte) 0xff;

  byte[] array;
  int posE;

  public ReadBuf(int maxSize) {
    array = new byte[maxSize];
    posE = 0;
  }

  /**
   * posE + size must not exceed the capacity, or an ArrayIndexOutOfBoundsException is thrown
   * partway through the copy.
   */
  public void add(byte[] bytes, int size) {
    for(int i=0; i<size; i++) {
      array[posE + i] = bytes[i];
    }
    posE += size;
  }

  public boolean hasMorePacket() {
    for(int i=0; i<posE; i++) {
      if(array[i]==TOKEN) return true;
    }
    return false;
  }

  public byte[] nextPacket() {
    int term = -1;
    for(int i=0; i<posE; i++) {
      if(array[i]==TOKEN) {
        term = i;
        break;
      }
    }
    if(term==-1) {
      return null;
    } else {
      // The returned packet includes the terminator. With bytes 81 01 ff 90 and posE 4, term
      // becomes 3, three bytes are returned, 90 moves to index 0 and posE becomes 1.
      term = term + 1;
      byte[] nbyte = new byte[term];
      for(int i=0; i<term; i++) {
        nbyte[i] = array[i];
      }
      // move the remaining bytes to the front
      for(int i=0; (i+term) < posE; i++) {
        array[i] = array[i+term];
      }
      posE = posE - term;
      return nbyte;
    }
  }
}
