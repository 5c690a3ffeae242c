/*
 * Describes one protocol field and keeps a static registry from global id to field. Each
 * constructor call registers the new field, which is how ProtocolRecord decoding maps wire keys
 * back to fields. Ordering and equality depend only on globalId, so a field can serve as a TreeMap
 * key.
 */
package com.milador.infra.core.protocolrecord;

import com.milador.infra.core.protocol.Value;
import com.milador.infra.core.protocol.ValueFactory;
import com.milador.util.Log;

import java.util.HashMap;

public class ProtocolField implements Comparable
{
	public final int globalId;
	public final short localId;
	public final String mnemonic;
	public final ProtocolFieldSection section;
	byte type; // Needed only for verification

	public ProtocolField(ProtocolFieldSection section, int localId, String mnemonic, byte type)
	{
		this.localId = (short)localId;
		// The section id fills the upper 16 bits and localId the lower 16, so section 3 with
		// localId 0x11 gives 0x30011. localId must fit in 16 bits or it spills into the section
		// bits.
		this.globalId = section.id << 16 | localId;
		this.mnemonic = section.mnemonic + "." + mnemonic;
		this.section = section;
		this.type = type;
		ProtocolField f = (ProtocolField) allFields.put(new Integer(this.globalId), this);
		if (f != null)
			Log.logWarning("Field definition '" + f.mnemonic + "' eclipsed by field definition '" + this.mnemonic + "'");
	}

	public final int compareTo(Object o)
	{
		ProtocolField anotherField = (ProtocolField)o;
		if (this.globalId == anotherField.globalId) return 0;
		return this.globalId <= anotherField.globalId ? -1 : 1;
	}

	public boolean equals(Object o) { return (this.compareTo(o) == 0); }
	public int hashValue() {return this.globalId;}

	public Value createKvPair(Value value)
	{
		Value[] kvPair = new Value[2];
		kvPair[0] = ValueFactory.createInteger(this.globalId);
		kvPair[1] = value;
		return ValueFactory.createValueArray(kvPair);
	}

	public String toString() {return this.mnemonic;}

	/**
	 * This is an exact match of type codes; ProtocolRecord.verifyField turns a mismatch here into
	 * an exception.
	 */
	public boolean verifyType(Value v) {return this.type == v.getType();}
	
	public static final ProtocolField getProtocolField(int id) {return (ProtocolField) allFields.get(new Integer(id));}
	
	private static HashMap allFields = new HashMap();
}
