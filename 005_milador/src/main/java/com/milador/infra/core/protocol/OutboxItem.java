package com.milador.infra.core.protocol;

/**
 * Interface for an item to go into an Outbox.
 * 
 */
public interface OutboxItem {
  /**
   * Retrieves status.
   *
   * @return Status.
   */
  short getStatus();

  /**
   * Retrieves minimum affected page address.
   *
   * @return Minimum page address
   */
  long getMinPageAddress();

  /**
   * Retrieves maximum affected page address.
   *
   * @return Maximum page address
   */
  long getMaxPageAddress();

  /**
   * Retrieves service name.
   *
   * @return Service name
   */
  String getServiceName();

  /**
   * Retrieves trigger event page address.
   *
   * @return trigger event page address
   */
  long getTriggerPageAddress();

  /**
   * Retrieves trigger event pidget id.
   *
   * @return trigger event pidget id
   */
  short getTriggerPidgetId();

  /**
   * Retrieves web url.
   *
   * @return web url
   */
  String getWebUrl();

  /**
   * Retrieves the opaque cookie. This data should be relayed to the pen
   * in requests associated with the feedback item.
   * 
   * @return Buffer with cookie, null if none.
   */
  byte[] getCookie();
}
