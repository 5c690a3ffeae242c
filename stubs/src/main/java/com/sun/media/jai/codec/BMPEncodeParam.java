/*
 * Stand-in for com.sun.media.jai.codec.BMPEncodeParam (Java Advanced Imaging codecs), which no
 * registry serves. Its callers only make the default parameters, which BMPImageEncoder follows.
 */
package com.sun.media.jai.codec;

public class BMPEncodeParam {

  public BMPEncodeParam() {
  }
}
