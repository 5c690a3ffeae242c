/*
 * Mutable box that carries one NittaSensorDeviceNotice reference through CORBA streams, handing
 * all marshalling and type lookup to NittaSensorDeviceNoticeHelper.
 */
package org.sytevan.deviceIO.IO;

public final class NittaSensorDeviceNoticeHolder
	implements org.omg.CORBA.portable.Streamable
{
  /**
   * Starts as null unless given to the constructor; _read replaces it and _write sends whatever it
   * holds.
   */
  public NittaSensorDeviceNotice value;

  public NittaSensorDeviceNoticeHolder()
  {
    this.value = null;
  }

  public NittaSensorDeviceNoticeHolder( NittaSensorDeviceNotice initialValue )
  {
    this.value = initialValue;
  }

  public void _read( org.omg.CORBA.portable.InputStream i )
  {
    this.value = NittaSensorDeviceNoticeHelper.read( i );
  }

  public void _write( org.omg.CORBA.portable.OutputStream o )
  {
    NittaSensorDeviceNoticeHelper.write( o, this.value );
  }

  public org.omg.CORBA.TypeCode _type()
  {
    return NittaSensorDeviceNoticeHelper.type();
  }

}
