/*
 * Streamable box carrying one SpeechRecognizerDeviceData value, with all reads, writes and the
 * TypeCode provided by SpeechRecognizerDeviceDataHelper.
 */
package org.sytevan.deviceIO.IO;

public final class SpeechRecognizerDeviceDataHolder
	implements org.omg.CORBA.portable.Streamable
{
  /**
   * Starts null; _read stores the struct read from the stream and _write sends the current one.
   */
  public SpeechRecognizerDeviceData value;

  public SpeechRecognizerDeviceDataHolder()
  {
    this.value = null;
  }

  public SpeechRecognizerDeviceDataHolder( SpeechRecognizerDeviceData initialValue )
  {
    this.value = initialValue;
  }

  public void _read( org.omg.CORBA.portable.InputStream i )
  {
    this.value = SpeechRecognizerDeviceDataHelper.read( i );
  }

  public void _write( org.omg.CORBA.portable.OutputStream o )
  {
    SpeechRecognizerDeviceDataHelper.write( o, this.value );
  }

  public org.omg.CORBA.TypeCode _type()
  {
    return SpeechRecognizerDeviceDataHelper.type();
  }

}
