/*
 * Glove device that adds joint-angle reads through the native Glove library and reports the glove
 * category as its type.
 */
package org.sytevan.deviceIO.VHT;

public abstract class VhtGlove extends VhtDevice{

  static{
    System.out.println("DLL/DSO Loading: Glove");
	System.loadLibrary("Glove");
  }

  public VhtGlove(){}

  public VhtGlove(VhtIOConn conn) {super(conn);}

  public VhtGlove(VhtIOConn conn, boolean doConnect) {super(conn, doConnect);}

  public int getType()
    {
	  return VhtDeviceType.VHT_GLOVE;
    }
    
  public double getAngle(int finger, int joint) 
    {
	  // finger and joint are passed straight to the native call together with the handle.
	  return NgetAngle(finger, joint,ptr);
    }
    
  private native double NgetAngle(int finger, int joint, int ptr);

}
