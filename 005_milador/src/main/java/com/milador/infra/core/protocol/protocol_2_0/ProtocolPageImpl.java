/*
 * Collects the data received for one page address: pidget values keyed by short id, and one block
 * of stroke bytes with a flags byte. Values are stored with putPidget and putStrokesData and read
 * back by id or as a whole, and the page is Serializable along with its fields.
 */
package com.milador.infra.core.protocol.protocol_2_0;

import com.milador.infra.core.protocol.ProtocolPage;
import com.milador.infra.core.protocol.Value;
import com.milador.infra.core.protocol.ValueNotFoundException;
import com.milador.patterncore.PageAddress;

import java.io.Serializable;
import java.util.HashMap;

public class ProtocolPageImpl implements ProtocolPage, Serializable {
  private PageAddress pageAddress;
  /**
   * Raw map from Short keys, boxed from the ids, to Value objects.
   */
  private final HashMap pidgets = new HashMap();
  private byte [] strokesData = null;
  private byte flags = 0;

  ProtocolPageImpl(PageAddress pageAddress) {
    this.pageAddress = pageAddress;
  }

  /**
   * A missing id throws ValueNotFoundException with "#" plus the id as message, rather than
   * returning null.
   */
  public final Value getPidget(short pidgetId) throws ValueNotFoundException {
    Short key = new Short(pidgetId);
    if (!pidgets.containsKey(key)) {
      throw new ValueNotFoundException ("#"+key.toString());
    }

    return (Value)pidgets.get(key);
  }

  public final Short[] getPidgetIds() {
    return (Short[])pidgets.keySet().toArray(new Short[0]);
  }

  /**
   * A repeated id replaces the earlier value.
   */
  public final void putPidget(short pidgetId, Value value) {
    pidgets.put(new Short(pidgetId), value);
  }

  public final void putStrokesData(byte[] strokesData, byte flags) {
    // The single-assignment check runs only when assertions are enabled; otherwise a second call
    // overwrites the stroke data and flags.
    assert this.strokesData == null : "Strokes data already added";
    this.strokesData = strokesData;
    this.flags = flags;
  }

  public final byte[] getStrokesData() {
    return strokesData;
  }

  public final byte getFlags() {
    return flags;
  }

  public final boolean hasStrokesData() {
    return strokesData != null;
  }

  public final PageAddress getPageAddress() {
    return pageAddress;
  }

  public final String toString() {
    StringBuffer res = new StringBuffer();
    res.append("[Address=");
    res.append(pageAddress.toString());
    res.append(", Pidgets=");
    res.append(pidgets.toString());
    res.append(", Strokes=");
    // Appends the array's identity string rather than its bytes, or "null" when no strokes were
    // added.
    res.append(strokesData);
    res.append("]");
    return res.toString();
  }

}
