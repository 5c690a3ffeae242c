package org.sytevan.deviceIO;

//----------------------------------------------------------------------------
public class AddressFormatException extends DeviceIOException {}
