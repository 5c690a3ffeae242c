package com.milador.infra.core.protocol;

import com.milador.infra.core.pensoftware.BadParameterException;
import com.milador.infra.core.pensoftware.PenSoftware;

/**
 * Implementation of an item to go into a queue on the server.
 * 
 */
public class OutboxItemImpl
    implements OutboxItem {


// ------------------
// Private members
// ------------------

  /** Minimum page address (inclusive). */
  private long paMin;
  /** Maximum page address (inclusive). */
  private long paMax;
  /** Trigger page address. */
  private long triggerPa;
  /** Status. */
  private short status;
  /**
   * Trigger pidget index on the trigger page.
   */
  private short triggerPidgetId;
  /** Name of service. */
  private String serviceName;
  /** Web url. */
  private String webUrl;
  /** Cookie data. */
  private byte[] cookie;

// ------------------
// Constructor
// ------------------

  /**
   * Translates a feedback type to a status.
   *
   * @param penSoftware Pen software that type is translated for. Needed since some
   * types have a pen software specific mapping (e.g. EPLS type without EPLS support
   * maps the same as NON_COOKIE).
   * @param feedbackType Feedback type
   *
   * @exception BadParameterException Feedback type is unknown to the object.
   *
   * @return corresponding mapped status value
   */
  public static final short mapStatus(PenSoftware penSoftware, int feedbackType)
                               throws BadParameterException {
    // Feedback types 0 to 14 are accepted; anything else throws. Types 1, 8, 11 and 13 depend on
    // EPLS support, and type 10 on POD support.
    switch (feedbackType) {
      case 0: return 150;
      // Without EPLS support, type 1 maps to the same status as type 3.
      case 1: return (short) (penSoftware.supportsEpls() ? 161 : 2);
      case 2: return 151;
      case 3: return 2;
      case 4: return 148;
      case 5: return 1;
      case 6: return 154;
      case 7: return 153;
      case 8: return (short) (penSoftware.supportsEpls() ? 162 : 1);
      case 9: return 149;
      case 10: return (short) (penSoftware.supportsPod() ? 163 : 1);
      case 11: return (short) (penSoftware.supportsEpls() ? 165 : 1);
      case 12: return 128;
      // Without EPLS support, type 13 falls back to the status of type 7 rather than to 1 or 2.
      case 13: return (short) (penSoftware.supportsEpls() ? 164 : 153);
      case 14: return 0;
      default:
        throw new BadParameterException("Unknown feedback type: '" +
            feedbackType + "'");
    }
  }

  /**
   * Creates a new OutboxItemImpl object.
   *
   * @param feedbackType Feedback type, mapped to a status.
   * @param penSoftware Pen software version
   * @param paMin Start of affected pages (page address of first page, inclusive)
   * @param paMax End of affected pages (page address last page, inclusive)
   * @param serviceName Service name
   * @param webUrl Web url
   * @param triggerPa Trigger event page address
   * @param triggerPidget Trigger event pidget index
   * @param cookie Opaque buffer of data
   *
   * @exception BadParameterException Could not comply, bad parameter.
   */
  public OutboxItemImpl(int feedbackType,
                        PenSoftware penSoftware,
                        long paMin,
                        long paMax,
                        String serviceName,
                        String webUrl,
                        long triggerPa,
                        short triggerPidget,
                        byte[] cookie)
                 throws BadParameterException {
    this.paMin = paMin;
    this.paMax = paMax;
    this.triggerPa = triggerPa;
    this.triggerPidgetId = triggerPidget;
    this.webUrl = webUrl;
    this.serviceName = serviceName;
    // The array is stored by reference, so later changes by the caller show through getCookie.
    this.cookie = cookie;
    // Status is mapped last, so the other fields are already assigned when an unknown type throws.
    // The object is never returned in that case.
    this.status = mapStatus(penSoftware,  feedbackType);
  }

  /**
   * Creates a new OutboxItemImpl object covering only the trigger page.
   *
   * @param feedbackType Feedback type, mapped to a status.
   * @param penSoftware Pen software version
   * @param triggerPa Trigger event page address
   * @param triggerPidget Trigger event pidget index
   * @param cookie Opaque buffer of data
   *
   * @exception BadParameterException Could not comply, bad parameter.
   */
  public OutboxItemImpl(int feedbackType,
                    PenSoftware penSoftware,
                    long triggerPa,
                    short triggerPidget,
                    byte[] cookie)
             throws BadParameterException  {
    // The range covers only the trigger page, so min and max are both the trigger address.
    this.paMin = triggerPa;
    this.paMax = triggerPa;
    this.triggerPa = triggerPa;
    this.triggerPidgetId = triggerPidget;
    // Empty strings rather than null, so toString and callers get text.
    this.webUrl = "";
    this.serviceName = "";
    this.cookie = cookie;
    status = mapStatus(penSoftware, feedbackType);
  }

  /**
   * Creates a new OutboxItemImpl object that uses a given status.
   *
   * @param status Status of the item.
   * @param paMin Start of affected pages
   * @param paMax End of affected pages
   * @param serviceName Service name
   * @param webUrl Web url
   * @param triggerPa Trigger event page address
   * @param triggerPidget Trigger event pidget index
   * @param cookie Opaque buffer of data
   *
   * @exception BadParameterException Could not comply, bad parameter.
   */
  public OutboxItemImpl(short status,
                    long paMin,
                    long paMax,
                    String serviceName,
                    String webUrl,
                    long triggerPa,
                    short triggerPidget,
                    byte[] cookie)
             throws BadParameterException  {
    // The status is taken as given, unmapped and unchecked, although the constructor declares
    // BadParameterException.
    this.status = status;
    this.paMin = paMin;
    this.paMax = paMax;
    this.triggerPa = triggerPa;
    this.triggerPidgetId = triggerPidget;
    this.webUrl = webUrl;
    this.serviceName = serviceName;
    this.cookie = cookie;
  }

// ------------------
// Interface methods
// ------------------

  /**
   * Retrieves the opaque cookie.
   *
   * @return Buffer with cookie
   */
  public byte[] getCookie() {
    return cookie;
  }

  /**
   * Retrieves upper limit of affected pages. (inclusive).
   *
   * @return End of affected pages
   */
  public long getMaxPageAddress() {
    return paMax;
  }

  /**
   * Retrieves lower limit of affected pages. (inclusive).
   *
   * @return Start of affected pages
   */
  public long getMinPageAddress() {
    return paMin;
  }

  /**
   * Retrieves the name of the pod service.
   *
   * @return Service name
   */
  public String getServiceName() {
    return serviceName;
  }

  /**
   * Retrieves the status.
   *
   * @return Status.
   */
  public short getStatus() {
    return status;
  }

  /**
   * Retrieves the trigger event page address.
   *
   * @return Trigger event page address
   */
  public long getTriggerPageAddress() {
    return triggerPa;
  }

  /**
   * Retrieves the trigger event pidget index on the trigger page.
   *
   * @return Trigger pidget index
   */
  public short getTriggerPidgetId() {
    return triggerPidgetId;
  }

  /**
   * Retrieves web url to upload data to.
   *
   * @return Web url
   */
  public String getWebUrl() {
    return webUrl;
  }

  /** {@inheritDoc} */
  public String toString() {
    StringBuffer res = new StringBuffer();
    res.append(serviceName);
    res.append(" - {");
    res.append(paMin);
    res.append("-");
    res.append(paMax);
    res.append(",");
    res.append(status);
    res.append(",");
    // This appends the array's identity string, not its bytes, and "null" when there is no cookie.
    res.append(cookie);
    res.append("}");
    return res.toString();
  }



}
