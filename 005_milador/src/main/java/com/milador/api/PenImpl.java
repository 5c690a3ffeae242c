/*
 * Adapts a core-layer pen to the public Pen interface by forwarding each call to one wrapped core
 * Pen. Domain objects returned by the core are wrapped in their public adapters (PageImpl,
 * PageIteratorImpl, PenDataImpl, PenOwnerDataImpl, PenCapabilitiesImpl), while primitives, strings
 * and arrays pass through untouched. Core checked exceptions are caught and rethrown as the public
 * exception of the same simple name, built from the core one. Iterators are adapted lazily: each
 * element is wrapped only when next() returns it, so the core iterator stays the live source.
 * PenHome builds these from core pens.
 */
package com.milador.api;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

class PenImpl implements Pen {
	/**
	 * This is the only state. It is set by the constructor and never reassigned in this class.
	 */
	private com.milador.api.core.Pen wrapped;

	public PenImpl(com.milador.api.core.Pen p) {
		wrapped = p;
	}

	/**
	 * Package-private, so other classes in this package can reach the core pen behind the public
	 * facade.
	 */
	com.milador.api.core.Pen getWrapped() {
		return wrapped;
	}

	public void write(OutputStream out) throws IOException {
		try {
			// IOException is a java.io type rather than a core type, so it reaches the caller as
			// the same object.
			wrapped.write(out);
		} catch (IOException e) {
			throw e;
		}
	}

	public void setApplicationName(String applicationName) throws NotAllowedException, IllegalValueException {
		try {
			wrapped.setApplicationName(applicationName);
		} catch (com.milador.api.core.NotAllowedException e) {
			// Here the public exceptions are built from the core exception alone, unlike the
			// empty-message form used in PenHome.
			throw new NotAllowedException(e);
		} catch (com.milador.api.core.IllegalValueException e) {
			throw new IllegalValueException(e);
		}
	}

	public boolean hasApplicationName() {
		return wrapped.hasApplicationName();
	}

	public String getProtocolVersion() {
		return wrapped.getProtocolVersion();
	}

	public Iterator getPages() throws PageException {
		try {
			final Iterator iter = wrapped.getPages();
			// A null core iterator yields null rather than an empty iterator, so callers must
			// check for null before calling hasNext.
			if (iter == null)
				return null;
			return new Iterator() {

				public boolean hasNext() {
					return iter.hasNext();
				}

				public Object next() {
					// Each call wraps the next core page in a new PageImpl. A core element of
					// another type fails here with ClassCastException, and iterating the same
					// pages again yields fresh wrapper objects.
					return new PageImpl((com.milador.api.core.Page) iter.next());
				}

				public void remove() {
					// Removal goes straight to the core iterator, so the core decides whether
					// removal is supported and what it removes.
					iter.remove();
				}

			};
		} catch (com.milador.api.core.PageException e) {
			throw new PageException(e);
		}
	}

	public Iterator getPages(boolean addresses) throws PageException {
		try {
			// The addresses flag is passed on untouched; the wrapping below is the same as in the
			// no-argument form.
			final Iterator iter = wrapped.getPages(addresses);
			if (iter == null)
				return null;
			return new Iterator() {

				public boolean hasNext() {
					return iter.hasNext();
				}

				public Object next() {
					return new PageImpl((com.milador.api.core.Page) iter.next());
				}

				public void remove() {
					iter.remove();
				}

			};
		} catch (com.milador.api.core.PageException e) {
			throw new PageException(e);
		}
	}

	public Page getPage(String pageId) throws PageException, NoSuchPageException, FormatException, IllegalValueException {
		try {
			com.milador.api.core.Page p = wrapped.getPage(pageId);
			// A null core page maps to null rather than to NoSuchPageException, so callers can get
			// either outcome.
			if (p == null)
				return null;
			return new PageImpl(p);
		} catch (com.milador.api.core.PageException e) {
			throw new PageException(e);
		} catch (com.milador.api.core.NoSuchPageException e) {
			throw new NoSuchPageException(e);
		} catch (com.milador.api.core.FormatException e) {
			throw new FormatException(e);
		} catch (com.milador.api.core.IllegalValueException e) {
			throw new IllegalValueException(e);
		}
	}

	public Iterator getLogicalBooks() throws PageException, PageAreaException, IllegalValueException {
		try {
			final Iterator iter = wrapped.getLogicalBooks();
			if (iter == null)
				return null;
			return new Iterator() {

				public boolean hasNext() {
					return iter.hasNext();
				}

				public Object next() {
					// The core returns logical books as page iterators, and each one is wrapped in
					// a PageIteratorImpl as it is reached.
					return new PageIteratorImpl((com.milador.api.core.PageIterator) iter.next());
				}

				public void remove() {
					iter.remove();
				}

			};
		} catch (com.milador.api.core.PageException e) {
			throw new PageException(e);
		} catch (com.milador.api.core.PageAreaException e) {
			throw new PageAreaException(e);
		} catch (com.milador.api.core.IllegalValueException e) {
			throw new IllegalValueException(e);
		}
	}

	public Iterator getLogicalBooks(int areaId) throws PageException, PageAreaException, IllegalValueException {
		try {
			final Iterator iter = wrapped.getLogicalBooks(areaId);
			if (iter == null)
				return null;
			return new Iterator() {

				public boolean hasNext() {
					return iter.hasNext();
				}

				public Object next() {
					return new PageIteratorImpl((com.milador.api.core.PageIterator) iter.next());
				}

				public void remove() {
					iter.remove();
				}

			};
		} catch (com.milador.api.core.PageException e) {
			throw new PageException(e);
		} catch (com.milador.api.core.PageAreaException e) {
			throw new PageAreaException(e);
		} catch (com.milador.api.core.IllegalValueException e) {
			throw new IllegalValueException(e);
		}
	}

	public Iterator getLogicalBooks(String areaName) throws PageException, PageAreaException,
			NoSuchAreaException {
		try {
			// This uses the same adapter as the integer forms, but an unknown area name is
			// reported as NoSuchAreaException instead of IllegalValueException.
			final Iterator iter = wrapped.getLogicalBooks(areaName);
			if (iter == null)
				return null;
			return new Iterator() {

				public boolean hasNext() {
					return iter.hasNext();
				}

				public Object next() {
					return new PageIteratorImpl((com.milador.api.core.PageIterator) iter.next());
				}

				public void remove() {
					iter.remove();
				}

			};
		} catch (com.milador.api.core.PageException e) {
			throw new PageException(e);
		} catch (com.milador.api.core.PageAreaException e) {
			throw new PageAreaException(e);
		} catch (com.milador.api.core.NoSuchAreaException e) {
			throw new NoSuchAreaException(e);
		}
	}

	public Iterator getLogicalBooks(int[] areaIds) throws PageException, PageAreaException,
			NoSuchAreaException {
		try {
			// The caller's array is passed to the core as the same reference; nothing here copies
			// or checks it.
			final Iterator iter = wrapped.getLogicalBooks(areaIds);
			if (iter == null)
				return null;
			return new Iterator() {

				public boolean hasNext() {
					return iter.hasNext();
				}

				public Object next() {
					return new PageIteratorImpl((com.milador.api.core.PageIterator) iter.next());
				}

				public void remove() {
					iter.remove();
				}

			};
		} catch (com.milador.api.core.PageException e) {
			throw new PageException(e);
		} catch (com.milador.api.core.PageAreaException e) {
			throw new PageAreaException(e);
		} catch (com.milador.api.core.NoSuchAreaException e) {
			throw new NoSuchAreaException(e);
		}
	}

	public boolean isConfirmed() {
		// The status queries below forward straight to the core and declare no checked exceptions,
		// so no translation is needed.
		return wrapped.isConfirmed();
	}

	public boolean isConfirmationRequest() {
		return wrapped.isConfirmationRequest();
	}

	public boolean isAuthenticated() {
		return wrapped.isAuthenticated();
	}

	public boolean isAuthenticationRequest() {
		return wrapped.isAuthenticationRequest();
	}

	public boolean isBookRequest() {
		return wrapped.isBookRequest();
	}

	public boolean isEmptyRequest() {
		return wrapped.isEmptyRequest();
	}

	public byte[] getTicketId() {
		// The core's byte array is returned without this class making a copy.
		return wrapped.getTicketId();
	}

	public boolean hasTicket() {
		return wrapped.hasTicket();
	}

	public boolean isEncrypted() {
		return wrapped.isEncrypted();
	}
	
	public short getMagicBoxId() {
		return wrapped.getMagicBoxId();
	}
	
    public String getMagicBoxPage() {
		return wrapped.getMagicBoxPage();
	}

	public void userConfirm(String[] messages, short timeoutMinutes, String ticketId, String transactionId)
			throws PenResponseException, IllegalValueException, FormatException {
		try {
			// The public signature has no flag, so the extra core argument is fixed to true here;
			// userAuthenticate and redirect do the same.
			wrapped.userConfirm(messages, timeoutMinutes, ticketId, transactionId,true);
		} catch (com.milador.api.core.PenResponseException e) {
			throw new PenResponseException(e);
		} catch (com.milador.api.core.IllegalValueException e) {
			throw new IllegalValueException(e);
		} catch (com.milador.api.core.FormatException e) {
			throw new FormatException(e);
		}
	}

	public void userAuthenticate(String[] messages, short timeoutMinutes, String ticketId)
			throws PenResponseException, IllegalValueException, FormatException {
			try {
			wrapped.userAuthenticate(messages,timeoutMinutes,ticketId,true);
		} catch (com.milador.api.core.PenResponseException e) {
			throw new PenResponseException(e);
		} catch (com.milador.api.core.IllegalValueException e) {
			throw new IllegalValueException(e);
		} catch (com.milador.api.core.FormatException e) {
			throw new FormatException(e);
		}
	}

	public void redirect(String[] urls, short timeoutMinutes, String ticketId)
			throws PenResponseException, IllegalValueException, FormatException {
		try {
			wrapped.redirect(urls, timeoutMinutes, ticketId,true);
		} catch (com.milador.api.core.PenResponseException e) {
			throw new PenResponseException(e);
		} catch (com.milador.api.core.IllegalValueException e) {
			throw new IllegalValueException(e);
		} catch (com.milador.api.core.FormatException e) {
			throw new FormatException(e);
		}
	}

	public void commitTransaction(String transactionId ) throws PenResponseException {
		try {
			// Both commit forms fix the extra core argument to false, while abortTransaction
			// passes no such argument.
			wrapped.commitTransaction(transactionId,false);
		} catch (com.milador.api.core.PenResponseException e) {
			throw new PenResponseException(e);
		}
	}

	public void commitTransaction(String reportMessage, String transactionId)
			throws PenResponseException {
		try {
			wrapped.commitTransaction(reportMessage, transactionId,false);
		} catch (com.milador.api.core.PenResponseException e) {
			throw new PenResponseException(e);
		}
	}

	public void abortTransaction(String transactionId) throws PenResponseException {
		try {
			wrapped.abortTransaction(transactionId);
		} catch (com.milador.api.core.PenResponseException e) {
			throw new PenResponseException(e);
		}
	}

	public void abortTransaction(String reportMessage, String transactionId)
			throws PenResponseException {
		try {
			wrapped.abortTransaction(reportMessage, transactionId);
		} catch (com.milador.api.core.PenResponseException e) {
			throw new PenResponseException(e);
		}
	}


	public PenOwnerData getPenOwnerData() {
		com.milador.api.core.PenOwnerData pd = wrapped.getPenOwnerData();
		// When the core has no owner data, the result is null rather than an exception.
		if (pd == null)
			return null;
		return new PenOwnerDataImpl(pd);
	}

	public PenData getPenData() {
		com.milador.api.core.PenData pd = wrapped.getPenData();
		if (pd == null)
			return null;
		return new PenDataImpl(pd);
	}

	public PenCapabilities getPenCapabilities() throws APIException {
		try {
			com.milador.api.core.PenCapabilities pc = wrapped.getPenCapabilities();
			// Null capabilities pass through as null; only a core APIException is translated.
			if (pc == null)
				return null;
			return new PenCapabilitiesImpl(pc);
		} catch (com.milador.api.core.APIException e) {
			throw new APIException(e);
		}
	}

	public String[] getProperty(short propertyId) throws NoSuchPropertyException {
		try {
			return wrapped.getProperty(propertyId);
		} catch (com.milador.api.core.NoSuchPropertyException e) {
			throw new NoSuchPropertyException(e);
		}
	}

	public boolean hasProperty(short propertyId) throws NoSuchPropertyException {
		// Even this yes-or-no query declares NoSuchPropertyException, which comes from the core in
		// translated form.
		try {
			return wrapped.hasProperty(propertyId);
		} catch (com.milador.api.core.NoSuchPropertyException e) {
			throw new NoSuchPropertyException(e);
		}
    }

	public boolean hasPenOwnerData() {
		return wrapped.hasPenOwnerData();
	}

}
