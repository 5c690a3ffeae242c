/*
 * Signals an invalid license; with a detail the message is "Invalid License : x", and without one
 * it is "Invalid License!".
 */
package com.milador.infra.core.security;

import com.milador.util.MiladorException;

public class InvalidLicenseException extends MiladorException
{
  public InvalidLicenseException()
  {
    super( "Invalid License!" );
  }

  public InvalidLicenseException( String error_info )
  {
    super( "Invalid License : "+error_info );
  }
}
