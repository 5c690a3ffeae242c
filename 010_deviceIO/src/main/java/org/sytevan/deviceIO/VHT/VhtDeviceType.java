/*
 * Integer type codes for devices, where the upper bits give the category (glove 0x1000, tracker
 * 0x2000) and the low bits a specific model within it.
 */
package org.sytevan.deviceIO.VHT;

public class VhtDeviceType 
{
  public static final int VHT_DEVICE    =0x0000;
  public static final int VHT_GLOVE     =0x1000;
  public static final int VHT_TRACKER   =0x2000;

  public static final int VHT_CYBERGLOVE    =0x1001;
  public static final int VHT_CYBERTOUCH    =0x1002;
  /**
   * The model codes are 1, 2 and 4, each a separate low bit.
   */
  public static final int VHT_CYBERGRASP    =0x1004;

  public static final int VHT_ASCENSION =0x2001;
  public static final int VHT_POLHEMUS  =0x2002;
}
