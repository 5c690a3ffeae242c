/*
 * Holds a set of protocol field values keyed by ProtocolField. It reads them from a stream and
 * writes them back as an array of [globalId, value] pairs, and it can serialise a chosen subset
 * into bytes for hashing. Values are set through typed setters. They are read either raw, which
 * gives null when absent, or through the synthetic getters, which turn absence or a failed
 * conversion into a zero, empty or default result. Decoding depends on the field registry that
 * ProtocolFields fills.
 */
package com.milador.infra.core.protocolrecord;

import com.milador.infra.core.protocol.BadDataFormatException;
import com.milador.infra.core.protocol.Value;
import com.milador.infra.core.protocol.ValueFactory;
import com.milador.infra.core.protocol.ValueFormat;
import com.milador.infra.core.protocol.ValueType;
import com.milador.infra.core.protocol.WrongTypeException;
import com.milador.util.MiladorException;
import com.milador.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

public class ProtocolRecord
{
	/**
	 * Sorted by ProtocolField.compareTo, so encoding, hashing and toString all walk the fields in
	 * ascending globalId. Setting a field again replaces its value.
	 */
	TreeMap values = new TreeMap();

	public void setValue(ProtocolField f, Value v) {this.values.put(f, v);}
	
	public void setValue(ProtocolField f, boolean v) {this.values.put(f, ValueFactory.createBoolean(v));}
	
	public void setValue(ProtocolField f, byte v) {this.values.put(f, ValueFactory.createByte(v));}

	public void setValue(ProtocolField f, short v) {this.values.put(f, ValueFactory.createShort(v));}

	public void setValue(ProtocolField f, int v) {this.values.put(f, ValueFactory.createInteger(v));}

	public void setValue(ProtocolField f, long v) {this.values.put(f, ValueFactory.createLong(v));}

	public void setEscapedValue(ProtocolField f, byte[] v) {this.values.put(f, ValueFactory.createEscaped(v));}
	
	public void setBinaryValue(ProtocolField f, byte[] v) {this.values.put(f, ValueFactory.createBinary(v));}
	
	public void setDataArrayValue(ProtocolField f, Value[] v) {this.values.put(f, ValueFactory.createDataArray(v));}
	
	public void setValueArrayValue(ProtocolField f, Value[] v) {this.values.put(f, ValueFactory.createValueArray(v));}
	
	public void setTermArrayValue(ProtocolField f, Value[] v) {this.values.put(f, ValueFactory.createTermArray(v));}
	
	public Value getValue(ProtocolField f) {return (Value) this.values.get(f);}
	
	public Value getSyntheticValue(ProtocolField f) 
	{
		Value v = (Value) this.values.get(f);
		if (v == null) return EmptyValueImpl.instance;
		return v;
	}
	
	/**
	 * Any exception from the conversion, such as WrongTypeException for a value of another type,
	 * falls back to the default. An absent field and a field of the wrong type therefore cannot be
	 * told apart, and the getters below follow the same rule with 0 or an empty array as the
	 * fallback.
	 */
	public boolean getSyntheticBooleanValue(ProtocolField f, boolean defaultValue) 
	{
		try
		{
			Value v = (Value) this.values.get(f);
			if (v == null) return defaultValue;
			return v.booleanValue();
		}
		catch (Exception ignore)
		{
			return defaultValue;
		}
	}

	public byte getSyntheticByteValue(ProtocolField f) 
	{
		try
		{
			Value v = (Value) this.values.get(f);
			if (v == null) return 0;
			return v.byteValue();
		}
		catch (Exception ignore)
		{
			return 0;
		}
	}
	
	public short getSyntheticShortValue(ProtocolField f)
	{
		try
		{
			Value v = (Value) this.values.get(f);
			if (v == null) return 0;
			return v.shortValue();
		}
		catch (Exception ignore)
		{
			return 0;
		}
	}	

	public int getSyntheticIntValue(ProtocolField f)
	{
		try
		{
			Value v = (Value) this.values.get(f);
			if (v == null) return 0;
			return v.intValue();
		}
		catch (Exception ignore)
		{
			return 0;
		}
	}	
	
	public long getSyntheticLongValue(ProtocolField f)
	{
		try
		{
			Value v = (Value) this.values.get(f);
			if (v == null) return 0;
			return v.longValue();
		}
		catch (Exception ignore)
		{
			return 0;
		}
	}	
	
	public Value[] getSyntheticArrayValue(ProtocolField f)
	{
		try
		{
			Value v = (Value) this.values.get(f);
			if (v == null) return new Value[0];
			return v.arrayValue();
		}
		catch (Exception ignore)
		{
			return new Value[0];
		}
	}
	
	public byte[] getSyntheticBinaryValue(ProtocolField f)
	{
		try
		{
			Value v = (Value) this.values.get(f);
			if (v == null) return new byte[0];
			return v.binaryValue();
		}
		catch (Exception ignore)
		{
			return new byte[0];
		}
	}
	
	/**
	 * Unlike the synthetic getters, this lets WrongTypeException through for a value that is not
	 * binary; an absent field counts as size 0.
	 */
	public int getBinarySize(ProtocolField f) throws WrongTypeException
	{
		Value v = (Value) this.values.get(f);
		if (v == null) return 0;
		return v.binaryValue().length;
	}

	/**
	 * Codes 15 and above, such as the 15 given to decoded property fields, are printed as
	 * unknown(15) instead of being looked up in TYPENAME.
	 */
	private static String getTypeName(byte type) 
	{
		if (type < 15)
			return ValueType.TYPENAME[type];
		return "unknown(" + type + ")";
	}

	/**
	 * Fails when the field is absent, or when its value's type code differs from the code declared
	 * for the field.
	 */
	public void verifyField(ProtocolField f) throws MiladorException
	{
		Value v = (Value) this.values.get(f);
		if (v == null) throw new MiladorException("Field '" + f.mnemonic + "' missing");
		if (!f.verifyType(v))
			throw new MiladorException("Field '" + f.mnemonic + "' has wrong type; Is '" + getTypeName(v.getType()) + "' which does not map to '" + getTypeName(f.type) + "'");
	}

	/**
	 * Returns the record's own map, so changes made through it alter the record.
	 */
	public Map getProtocolFields() {return this.values;}

	/**
	 * Appends each field found in subSet, in ascending globalId, using DataOutputStream's
	 * big-endian encodings with no separators or length prefixes. For example, a byte field 0x05
	 * followed by a short field 0x0102 gives the bytes 05 01 02. The result is built in memory and
	 * copied to output only at the end, so a failure midway writes nothing.
	 */
	public void writeHashBase(OutputStream output, Collection subSet) throws IOException, MiladorException
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		Iterator i = this.values.keySet().iterator();
		while (i.hasNext())
		{
			ProtocolField f = (ProtocolField) i.next();
			if (subSet.contains(f))
			{
				Value v = (Value)this.values.get(f);
				Log.trace(this, "Adding ", f, "=", v, " to hash base");
				switch (v.getType())
				{
					case 1: if (v.booleanValue()) dos.writeByte(1); else dos.writeByte(0); break;
					case 2: dos.writeByte(v.byteValue()); break;
					case 3: dos.writeShort(v.shortValue()); break;
					case 4: dos.writeInt(v.intValue()); break;
					case 5: dos.writeLong(v.longValue()); break;
					case 7: dos.write(v.binaryValue()); break;
					default: Log.logError("Trying to include unsupported type " + v.getType() + " in hash base"); break;
				}
				
				// The buffer is copied for the trace only when tracing is on for this object.
				if (Log.isTraced(this))
				{
					Value t = ValueFactory.createBinary(baos.toByteArray());
					Log.trace(this, "Current hash base: ", t);
				}
			}
			else
				Log.trace(this, "Skipping field '", f, "' (should be part of hash base)");
		}
		baos.writeTo(output);
	}
	
	/**
	 * A null stream gives an empty record. Otherwise the stream must decode to an array of
	 * entries, each itself an array holding the int key followed by the value; entries with fewer
	 * than two elements are skipped with a warning.
	 */
	public ProtocolRecord(InputStream data) throws IOException, WrongTypeException, BadDataFormatException 
	{
		if (data != null)
		{
			Value[] headers = ValueFormat.decode(new DataInputStream(data), (short) 1).arrayValue();
			for (int i=0; i<headers.length; i++)
			{
				Value[] kvPair = headers[i].arrayValue();
				if (kvPair == null || kvPair.length < 2)
				{
					Log.logWarning("Ignoring malformed protocol field entry " + i);
					continue;
				}
				int key = kvPair[0].intValue();
				Value value = kvPair[1];
				ProtocolField f = ProtocolField.getProtocolField(key);
				if (f != null) this.values.put(f, value);
				else
				{
					// An unregistered key whose upper 16 bits name the Properties section is kept
					// under a new field: a low half of 0x2A gets the name suffix Property.0x2a.
					// Creating that field also registers it, so later decodes resolve the same key
					// directly. Keys in any other section are dropped.
					int section = key >> 16;
					if (section == ProtocolFieldSections.Properties.id)
					{
						short propId = (short) (key & 0xFFFF);
						this.values.put(new ProtocolField(ProtocolFieldSections.Properties, key & 0xFFFF, "Property.0x" + Integer.toHexString(propId & 0xFFFF), (byte) 15), value);
					}
					else
						Log.logWarning("Ignoring unknown protocol field " + key);
				}
			}
			Log.trace(this, "Decoded protocol data :", this);
		}
	}

	public ProtocolRecord() {}

	/**
	 * Each field becomes a [globalId, value] pair in map order, and all the pairs are wrapped in
	 * one term array.
	 */
	public void writeTo(OutputStream output) throws IOException
	{
		Log.trace(this, "Encoding protocol data :", this);
		DataOutputStream dos = new DataOutputStream(output);
		Iterator i = this.values.keySet().iterator();
		Vector array = new Vector();
		while (i.hasNext())
		{
			ProtocolField f = (ProtocolField) i.next();
			Value v = (Value) this.values.get(f);
			array.add(f.createKvPair(v));
		}

		try
		{
			ValueFormat.encode(dos, ValueFactory.createTermArray((Value[]) array.toArray(new Value[0])));
		}
		catch (MiladorException e)
		{
			// Only the exception's reason text survives the conversion to IOException.
			throw new IOException(e.reason);
		}
	}

	public String toString()
	{
		StringBuffer res = new StringBuffer();
		Iterator keys = this.values.keySet().iterator();
		res.append("ProtocolRecord\r\n");
		res.append("{\r\n");
		while (keys.hasNext())
		{
			Object key = keys.next();
			res.append('\t');
			res.append(key.toString());
			res.append("=");
			res.append(this.values.get(key).toString());
			res.append("\r\n");
		}

		res.append("}\r\n");
		return res.toString();
	}

}
