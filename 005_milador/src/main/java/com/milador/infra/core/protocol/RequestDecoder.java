package com.milador.infra.core.protocol;

import com.milador.patterncore.PidgetAddress;

import java.util.Iterator;
import java.util.Map;

/**
 * Provides access to the data of a protocol request.
 * 
 */
public interface RequestDecoder {
  /**
   * Retrieves the pidget that caused the request.
   *
   * @return Pidget address of trigger pidget
   */
  PidgetAddress getTriggerPidgetAddress();

  /**
   * Retrieves the value of the specified request property.
   *
   * @param propertyId Id of the property
   *
   * @return Value of the property
   *
   * @exception UnknownFieldException if the property is not present
   */
  Value getPropertyValue(short propertyId) throws UnknownFieldException;

  /**
   * Retrieves the properties for this request object.
   *
   * @return Properties
   */
  Map getProperties();

  /**
   * Retrieves the pages included in the request.
   *
   * @return Iterator over Page objects
   */
  Iterator getPages();

  /**
   * Retrieves info lookup pages for this request.
   *
   * @return Iterator over PidgetAddress objects
   */
  Iterator getInfoLookupPages();

  /**
   * A verbatim description of the content of the request, mostly useful for
   * debug purposes.
   *
   * @return String with request data
   */
  String toString();
}
