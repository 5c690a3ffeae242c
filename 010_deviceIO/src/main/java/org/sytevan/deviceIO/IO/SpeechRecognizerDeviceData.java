/*
 * Plain CORBA struct of five integer fields and one string for a speech recognizer event.
 */
package org.sytevan.deviceIO.IO;

public final class SpeechRecognizerDeviceData
	implements org.omg.CORBA.portable.IDLEntity
{
  public SpeechRecognizerDeviceData() { }

  public SpeechRecognizerDeviceData(
     int _eventId
    ,int _wordCount
    ,int _wordIndex
    ,int _altCount
    ,int _altIndex
    ,String _word
  )
  {
    // Values are copied as given, with no range check relating the index fields to the count
    // fields.
    eventId = _eventId;
    wordCount = _wordCount;
    wordIndex = _wordIndex;
    altCount = _altCount;
    altIndex = _altIndex;
    word = _word;
  }

  public int eventId = 0;
  public int wordCount = 0;
  public int wordIndex = 0;
  public int altCount = 0;
  public int altIndex = 0;
  /**
   * Defaults to null, while every int field defaults to 0.
   */
  public String word = null;
}
