/*
 * Adapts a core owner-data object to the public PenOwnerData interface by forwarding every getter
 * to the one wrapped instance. Values come back exactly as the core returns them, with no caching,
 * defaulting or conversion. Each method catches the core layer's NoSuchPropertyException and
 * NoSuchPermissionException and rethrows the public-package exception of the same simple name,
 * with an empty message and the core exception as cause, so callers of this package never handle
 * core exception types. Unchecked exceptions from the core are not caught and reach the caller
 * unchanged.
 */
package com.milador.api;

class PenOwnerDataImpl implements PenOwnerData {
	/**
	 * The single source for every getter; it is assigned only in the constructor, so a wrapper
	 * always reads from the same core object.
	 */
	private com.milador.api.core.PenOwnerData corePenOwnerData;

	/**
	 * No null check is made: construction with null succeeds, and the first getter then fails with
	 * a NullPointerException, which none of the catch clauses translate.
	 */
	public PenOwnerDataImpl(com.milador.api.core.PenOwnerData corePenOwnerData) {
		this.corePenOwnerData = corePenOwnerData;
	}

	public String getEmail() throws NoSuchPropertyException,
			NoSuchPermissionException {
		try {
			// Whatever string the core returns, null or empty included, is handed back as is;
			// there is no caching, so each call queries the core again.
			return corePenOwnerData.getEmail();
		} catch (com.milador.api.core.NoSuchPropertyException e) {
			// The message is empty, so the detail lives only in the chained cause; keep the cause
			// argument when editing, or the core stack trace is lost.
			throw new NoSuchPropertyException("", e);
		} catch (com.milador.api.core.NoSuchPermissionException e) {
			// Missing-property and permission failures stay separate types, so a caller can catch
			// one without the other.
			throw new NoSuchPermissionException("", e);
		}
	}

	public String getMobilePhone() throws NoSuchPropertyException,
			NoSuchPermissionException {
		try {
			// Same pattern as getEmail: one core call, the result untouched, and the two checked
			// exceptions mapped one to one.
			return corePenOwnerData.getMobilePhone();
		} catch (com.milador.api.core.NoSuchPropertyException e) {
			throw new NoSuchPropertyException("", e);
		} catch (com.milador.api.core.NoSuchPermissionException e) {
			throw new NoSuchPermissionException("", e);
		}
	}

	public String getFullName() throws NoSuchPropertyException,
			NoSuchPermissionException {
		try {
			// The full name is read as a single core value; nothing here assembles it from parts.
			return corePenOwnerData.getFullName();
		} catch (com.milador.api.core.NoSuchPropertyException e) {
			throw new NoSuchPropertyException("", e);
		} catch (com.milador.api.core.NoSuchPermissionException e) {
			throw new NoSuchPermissionException("", e);
		}
	}

	public String getHomePhone() throws NoSuchPropertyException,
			NoSuchPermissionException {
		try {
			// Each phone getter is a separate core call, so one of them throwing does not stop a
			// caller from trying the others.
			return corePenOwnerData.getHomePhone();
		} catch (com.milador.api.core.NoSuchPropertyException e) {
			throw new NoSuchPropertyException("", e);
		} catch (com.milador.api.core.NoSuchPermissionException e) {
			throw new NoSuchPermissionException("", e);
		}
	}

	public String getBusinessPhone() throws NoSuchPropertyException,
			NoSuchPermissionException {
		try {
			return corePenOwnerData.getBusinessPhone();
		} catch (com.milador.api.core.NoSuchPropertyException e) {
			throw new NoSuchPropertyException("", e);
		} catch (com.milador.api.core.NoSuchPermissionException e) {
			throw new NoSuchPermissionException("", e);
		}
	}

	public String getPager() throws NoSuchPropertyException,
			NoSuchPermissionException {
		try {
			// The pager is forwarded the same way; an absent value surfaces as
			// NoSuchPropertyException only if the core throws one, never from this wrapper itself.
			return corePenOwnerData.getPager();
		} catch (com.milador.api.core.NoSuchPropertyException e) {
			throw new NoSuchPropertyException("", e);
		} catch (com.milador.api.core.NoSuchPermissionException e) {
			throw new NoSuchPermissionException("", e);
		}
	}

	public String[] getPostalAddress() throws NoSuchPropertyException,
			NoSuchPermissionException {
		try {
			// Returns the very array the core hands back; no copy is made here, and a null array
			// passes through as null.
			return corePenOwnerData.getPostalAddress();
		} catch (com.milador.api.core.NoSuchPropertyException e) {
			throw new NoSuchPropertyException("", e);
		} catch (com.milador.api.core.NoSuchPermissionException e) {
			throw new NoSuchPermissionException("", e);
		}
	}

	public String getPostalAddress_Street() throws NoSuchPropertyException,
			NoSuchPermissionException {
		try {
			// The single postal fields are separate core calls, not read from getPostalAddress, so
			// they can be called independently and in any order.
			return corePenOwnerData.getPostalAddress_Street();
		} catch (com.milador.api.core.NoSuchPropertyException e) {
			throw new NoSuchPropertyException("", e);
		} catch (com.milador.api.core.NoSuchPermissionException e) {
			throw new NoSuchPermissionException("", e);
		}
	}

	public String getPostalAddress_Line2() throws NoSuchPropertyException,
			NoSuchPermissionException {
		try {
			return corePenOwnerData.getPostalAddress_Line2();
		} catch (com.milador.api.core.NoSuchPropertyException e) {
			throw new NoSuchPropertyException("", e);
		} catch (com.milador.api.core.NoSuchPermissionException e) {
			throw new NoSuchPermissionException("", e);
		}
	}

	public String getPostalAddress_City() throws NoSuchPropertyException,
			NoSuchPermissionException {
		try {
			return corePenOwnerData.getPostalAddress_City();
		} catch (com.milador.api.core.NoSuchPropertyException e) {
			throw new NoSuchPropertyException("", e);
		} catch (com.milador.api.core.NoSuchPermissionException e) {
			throw new NoSuchPermissionException("", e);
		}
	}

	public String getPostalAddress_Zip() throws NoSuchPropertyException,
			NoSuchPermissionException {
		try {
			// The zip is returned as a string with no numeric conversion, so it stays exactly as
			// the core formats it.
			return corePenOwnerData.getPostalAddress_Zip();
		} catch (com.milador.api.core.NoSuchPropertyException e) {
			throw new NoSuchPropertyException("", e);
		} catch (com.milador.api.core.NoSuchPermissionException e) {
			throw new NoSuchPermissionException("", e);
		}
	}

	public String getPostalAddress_State() throws NoSuchPropertyException,
			NoSuchPermissionException {
		try {
			return corePenOwnerData.getPostalAddress_State();
		} catch (com.milador.api.core.NoSuchPropertyException e) {
			throw new NoSuchPropertyException("", e);
		} catch (com.milador.api.core.NoSuchPermissionException e) {
			throw new NoSuchPermissionException("", e);
		}
	}

	public String getPostalAddress_Country() throws NoSuchPropertyException,
			NoSuchPermissionException {
		try {
			return corePenOwnerData.getPostalAddress_Country();
		} catch (com.milador.api.core.NoSuchPropertyException e) {
			throw new NoSuchPropertyException("", e);
		} catch (com.milador.api.core.NoSuchPermissionException e) {
			throw new NoSuchPermissionException("", e);
		}
	}

	public String[] getInvoiceAddress() throws NoSuchPropertyException,
			NoSuchPermissionException {
		try {
			// The invoice address mirrors the postal address: the whole-address array here and its
			// single fields below each forward to their own core call.
			return corePenOwnerData.getInvoiceAddress();
		} catch (com.milador.api.core.NoSuchPropertyException e) {
			throw new NoSuchPropertyException("", e);
		} catch (com.milador.api.core.NoSuchPermissionException e) {
			throw new NoSuchPermissionException("", e);
		}
	}

	public String getInvoiceAddress_Street() throws NoSuchPropertyException,
			NoSuchPermissionException {
		try {
			// As with the postal street, this does not consult getInvoiceAddress; a caller wanting
			// both makes two core calls.
			return corePenOwnerData.getInvoiceAddress_Street();
		} catch (com.milador.api.core.NoSuchPropertyException e) {
			throw new NoSuchPropertyException("", e);
		} catch (com.milador.api.core.NoSuchPermissionException e) {
			throw new NoSuchPermissionException("", e);
		}
	}

	public String getInvoiceAddress_Line2() throws NoSuchPropertyException,
			NoSuchPermissionException {
		try {
			return corePenOwnerData.getInvoiceAddress_Line2();
		} catch (com.milador.api.core.NoSuchPropertyException e) {
			throw new NoSuchPropertyException("", e);
		} catch (com.milador.api.core.NoSuchPermissionException e) {
			throw new NoSuchPermissionException("", e);
		}
	}

	public String getInvoiceAddress_City() throws NoSuchPropertyException,
			NoSuchPermissionException {
		try {
			return corePenOwnerData.getInvoiceAddress_City();
		} catch (com.milador.api.core.NoSuchPropertyException e) {
			throw new NoSuchPropertyException("", e);
		} catch (com.milador.api.core.NoSuchPermissionException e) {
			throw new NoSuchPermissionException("", e);
		}
	}

	public String getInvoiceAddress_Zip() throws NoSuchPropertyException,
			NoSuchPermissionException {
		try {
			return corePenOwnerData.getInvoiceAddress_Zip();
		} catch (com.milador.api.core.NoSuchPropertyException e) {
			throw new NoSuchPropertyException("", e);
		} catch (com.milador.api.core.NoSuchPermissionException e) {
			throw new NoSuchPermissionException("", e);
		}
	}

	public String getInvoiceAddress_State() throws NoSuchPropertyException,
			NoSuchPermissionException {
		try {
			return corePenOwnerData.getInvoiceAddress_State();
		} catch (com.milador.api.core.NoSuchPropertyException e) {
			throw new NoSuchPropertyException("", e);
		} catch (com.milador.api.core.NoSuchPermissionException e) {
			throw new NoSuchPermissionException("", e);
		}
	}

	public String getInvoiceAddress_Country() throws NoSuchPropertyException,
			NoSuchPermissionException {
		try {
			return corePenOwnerData.getInvoiceAddress_Country();
		} catch (com.milador.api.core.NoSuchPropertyException e) {
			throw new NoSuchPropertyException("", e);
		} catch (com.milador.api.core.NoSuchPermissionException e) {
			throw new NoSuchPermissionException("", e);
		}
	}

	public String getHomeFax() throws NoSuchPropertyException,
			NoSuchPermissionException {
		try {
			// Fax numbers follow the same forwarding and exception mapping as the phone getters.
			return corePenOwnerData.getHomeFax();
		} catch (com.milador.api.core.NoSuchPropertyException e) {
			throw new NoSuchPropertyException("", e);
		} catch (com.milador.api.core.NoSuchPermissionException e) {
			throw new NoSuchPermissionException("", e);
		}
	}

	public String getBusinessFax() throws NoSuchPropertyException,
			NoSuchPermissionException {
		try {
			return corePenOwnerData.getBusinessFax();
		} catch (com.milador.api.core.NoSuchPropertyException e) {
			throw new NoSuchPropertyException("", e);
		} catch (com.milador.api.core.NoSuchPermissionException e) {
			throw new NoSuchPermissionException("", e);
		}
	}

	public String getLanguage() throws NoSuchPropertyException,
			NoSuchPermissionException {
		try {
			// The language comes back as the core's string; compare getICRLanguage below, which is
			// a short.
			return corePenOwnerData.getLanguage();
		} catch (com.milador.api.core.NoSuchPropertyException e) {
			throw new NoSuchPropertyException("", e);
		} catch (com.milador.api.core.NoSuchPermissionException e) {
			throw new NoSuchPermissionException("", e);
		}
	}

	public String getCountrycode() throws NoSuchPropertyException,
			NoSuchPermissionException {
		try {
			// The country code string is passed through without validation or case change.
			return corePenOwnerData.getCountrycode();
		} catch (com.milador.api.core.NoSuchPropertyException e) {
			throw new NoSuchPropertyException("", e);
		} catch (com.milador.api.core.NoSuchPermissionException e) {
			throw new NoSuchPermissionException("", e);
		}
	}

	public short getTimezone() throws NoSuchPropertyException,
			NoSuchPermissionException {
		try {
			// The short is returned without conversion or range check; any unit or encoding is
			// defined by the core object.
			return corePenOwnerData.getTimezone();
		} catch (com.milador.api.core.NoSuchPropertyException e) {
			throw new NoSuchPropertyException("", e);
		} catch (com.milador.api.core.NoSuchPermissionException e) {
			throw new NoSuchPermissionException("", e);
		}
	}

	public short getICRLanguage() throws NoSuchPropertyException,
			NoSuchPermissionException {
		try {
			// Also a raw short, passed through untouched; its throws clause is the same as for the
			// string getters.
			return corePenOwnerData.getICRLanguage();
		} catch (com.milador.api.core.NoSuchPropertyException e) {
			throw new NoSuchPropertyException("", e);
		} catch (com.milador.api.core.NoSuchPermissionException e) {
			throw new NoSuchPermissionException("", e);
		}
	}
}
