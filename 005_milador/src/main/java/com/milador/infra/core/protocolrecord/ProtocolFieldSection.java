/*
 * Holds a section's numeric id, which ProtocolField shifts into the upper 16 bits of each global
 * id, and the mnemonic prefixed to field names. Equality compares id only.
 */
package com.milador.infra.core.protocolrecord;

public class ProtocolFieldSection
{
	public int id;
	public String mnemonic;

	ProtocolFieldSection(int id, String mnemonic)
	{
		this.id = id;
		this.mnemonic = mnemonic;
	}

	public int hashValue() {return this.id;}

	public boolean equals(Object o)
	{
		if (!(o instanceof ProtocolFieldSection)) return false;
		return ((ProtocolFieldSection)o).id == this.id;
	}

	public String toString() {return this.mnemonic;}
}
