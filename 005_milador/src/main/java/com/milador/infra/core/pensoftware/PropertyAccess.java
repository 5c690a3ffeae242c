/*
 * Holds three sets of property ids stored as Short objects: readable, mandatory and optional. Both
 * constructors copy their input into fresh HashSets, and clone relies on this to give an
 * independent copy. The package methods turn a set into a protocol data array of shorts,
 * optionally dropping ids that a given PenSoftware does not have.
 */
package com.milador.infra.core.pensoftware;

import com.milador.infra.core.protocol.Value;
import com.milador.infra.core.protocol.ValueFactory;
import com.milador.util.Log;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

public class PropertyAccess {
	private Set readable = new HashSet();
	private Set mandatory;
	private Set optional;
	
	public PropertyAccess(Set readable, Set mandatory, Set optional) {
			this.readable.addAll(readable);
			this.mandatory = new HashSet();
			this.mandatory.addAll(mandatory);
			this.optional = new HashSet();
			this.optional.addAll(optional);
	}
	
	/**
	 * A null array leaves the matching set empty instead of failing.
	 */
	public PropertyAccess(short[] readable, short[] mandatory, short[] optional) {
		this.mandatory = new HashSet();
		this.optional = new HashSet();
		if (readable != null)
			for (int i = 0; i < readable.length; i++) {
				this.readable.add(new Short(readable[i]));
			}
		if (mandatory != null)
			for (int i = 0; i < mandatory.length; i++) {
				this.mandatory.add(new Short(mandatory[i]));
			}
		if (optional != null)
			for (int i = 0; i < optional.length; i++) {
				this.optional.add(new Short(optional[i]));
			}
	}
	
	/**
	 * Goes through the copying constructor, so changes to the clone's sets leave this object's
	 * sets alone.
	 */
	protected Object clone() throws CloneNotSupportedException {
		return new PropertyAccess(this.readable, this.mandatory, this.optional);
	}
	
	/**
	 * Element order follows HashSet iteration, not insertion order, and an empty set gives an
	 * empty data array.
	 */
	private Value convertToDataArray(Set toConvert) {
		Value[] array = new Value[toConvert.size()];
		Iterator shorts = toConvert.iterator();
		int currentIndex = 0;
		while(shorts.hasNext()) {
			array[currentIndex++] = ValueFactory.createShort(((Short) shorts.next()));
		}
		return ValueFactory.createDataArray(array);

	}
	
	/**
	 * Keeps only the ids for which filter.hasProperty is true and writes a trace line for each id
	 * it drops.
	 */
	private Value convertToDataArray(Set toConvert, PenSoftware filter) {
		Vector array = new Vector();
		Iterator shorts = toConvert.iterator();
		int currentIndex = 0;
		while(shorts.hasNext()) {
			short propertyId = ((Short) shorts.next()).shortValue();
			if (filter.hasProperty(propertyId))
				array.add(ValueFactory.createShort(propertyId));
			else {
				Log.trace(this,
				        "Filtering out property id=" + propertyId + " (not supported in ",
				        filter.getVersion() + ")");
			}
		}
		return ValueFactory.createDataArray((Value[]) array.toArray(new Value[0]));

	}
	
	Value getReadableAsValue() {
		return convertToDataArray(this.readable);
	}

	Value getOptionalAsValue() {
		return convertToDataArray(this.optional);
	}

	Value getMandatoryAsValue() {
		return convertToDataArray(this.mandatory);
	}

	Value getReadableAsValue(PenSoftware filter) {
		return convertToDataArray(this.readable, filter);
	}

	Value getOptionalAsValue(PenSoftware filter) {
		return convertToDataArray(this.optional, filter);
	}

	Value getMandatoryAsValue(PenSoftware filter) {
		return convertToDataArray(this.mandatory, filter);
	}

	/**
	 * Returns the live set, so a caller that modifies it changes this object.
	 */
	public Set getReadable() {
		return this.readable;
	}

	public Set getMandatory() {
		return this.mandatory;
	}

	public Set getOptional() {
		return this.optional;
	}
}
