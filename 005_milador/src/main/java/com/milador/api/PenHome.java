package com.milador.api;

import java.io.File;
import java.io.InputStream;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Static facade over the core PenHome. Each method forwards its arguments unchanged and rethrows
 * core exceptions as the public exception of the same simple name, with an empty message and the
 * core exception as cause.
 */
public final class PenHome {
	
	/**
	 * Private constructor; the class has only static members and is never instantiated.
	 */
	private PenHome() {
	}

	public static final Pen create(HttpServletRequest request, HttpServletResponse response, String applicationName)
			throws PenCreationException {
		try {
			// Wraps the core pen in a PenImpl so that callers only ever see public API types.
			return new PenImpl(com.milador.api.core.PenHome.create(request, response, applicationName));
		} catch (com.milador.api.core.PenCreationException e) {
			throw new PenCreationException("", e);
		}
	}

	public static final Pen create(HttpServletRequest request, HttpServletResponse response) throws PenCreationException {
		try {
			// Passes a null application name to the core create; whatever default the core applies
			// for null decides which pad is used.
			return new PenImpl(com.milador.api.core.PenHome.create(request, response, null));
		} catch (com.milador.api.core.PenCreationException e) {
			throw new PenCreationException("", e);
		}
	}

	public static final Pen read(InputStream in, String peripheralSerial) throws PenCreationException {
	    try {
            return new PenImpl(com.milador.api.core.PenHome.read(in, peripheralSerial));
        } catch (com.milador.api.core.PenCreationException e) {
            throw new PenCreationException("", e);
        }
	}
	
	public static final Pen read(InputStream in) throws PenCreationException {
        try {
            return new PenImpl(com.milador.api.core.PenHome.read(in));
        } catch (com.milador.api.core.PenCreationException e) {
            throw new PenCreationException("", e);
        }
    }

	public static final void loadPad(String applicationName, File padFile) throws IllegalValueException,
			FormatException, NotAllowedException {
		try {
			// Same as the three-argument overload with uniquePaperId false.
			com.milador.api.core.PenHome.loadPad(applicationName, padFile,false);
		} catch (com.milador.api.core.IllegalValueException e) {
			throw new IllegalValueException("", e);
		} catch (com.milador.api.core.FormatException e) {
			throw new FormatException("", e);
		} catch (com.milador.api.core.NotAllowedException e) {
			throw new NotAllowedException("", e);
		}
	}
	
    public static final void loadPad(String applicationName, File padFile, boolean uniquePaperId)
        throws IllegalValueException, FormatException, NotAllowedException {
      try {
        com.milador.api.core.PenHome.loadPad(applicationName, padFile, uniquePaperId);
      } catch (com.milador.api.core.IllegalValueException e) {
        throw new IllegalValueException("", e);
      } catch (com.milador.api.core.FormatException e) {
        throw new FormatException("", e);
      } catch (com.milador.api.core.NotAllowedException e) {
        throw new NotAllowedException("", e);
      }
    }

	public static final void loadPad(String applicationName, InputStream padFile) throws IllegalValueException,
			FormatException, NotAllowedException {
		try {
			// Stream variant that also forces uniquePaperId to false, matching the File overload
			// without the flag.
			com.milador.api.core.PenHome.loadPad(applicationName, padFile,false);
		} catch (com.milador.api.core.IllegalValueException e) {
			throw new IllegalValueException("", e);
		} catch (com.milador.api.core.FormatException e) {
			throw new FormatException("", e);
		} catch (com.milador.api.core.NotAllowedException e) {
			throw new NotAllowedException("", e);
		}
	}

	public static void writePenResponse(HttpServletResponse response, String pageId) {
		// Declares no checked exceptions, so any failure from the core write reaches the caller
		// unwrapped.
		com.milador.api.core.PenHome.writePenResponse(response, pageId);
	}
	
	 /**
     * Loads a PaperAreaDatabase from a stream.
     * 
     * @param applicationName Name of application that controls the pages
     * @param padStream The PaperAreaDatabase stream
     * @param uniquePaperId Passed on to the core loader
     * @exception IllegalValueException   if the applicationName or padStream is invalid
     * @exception FormatException   if the padStream is invalid
     * @exception NotAllowedException   if this call is not allowed at this point in time
     * 
     */
    public static final void loadPad(String applicationName, InputStream padStream, boolean uniquePaperId)
        throws IllegalValueException, FormatException, NotAllowedException {
      try {
        com.milador.api.core.PenHome.loadPad(applicationName, padStream, uniquePaperId);
      } catch (com.milador.api.core.IllegalValueException e) {
        throw new IllegalValueException("", e);
      } catch (com.milador.api.core.FormatException e) {
        throw new FormatException("", e);
      } catch (com.milador.api.core.NotAllowedException e) {
        throw new NotAllowedException("", e);
      }
    }

	/**
	 * Loads a key store file
	 * 
	 */
	public static final void loadKeyStore(File keyStoreFile, String key) throws FormatException {
		try {
			com.milador.api.core.PenHome.loadKeyStore(keyStoreFile, key);
		} catch (com.milador.api.core.FormatException e) {
			throw new FormatException("", e);
		}
	}

	/**
	 * Loads a PLS certificate
	 * 
	 */
	public static final void loadPLSCertificate(File certificateFile) throws FormatException {
		try {
			com.milador.api.core.PenHome.loadPLSCertificate(certificateFile);
		} catch (com.milador.api.core.FormatException e) {
			throw new FormatException("", e);
		}
	}
	
	/**
	 * Creates the ticket id cache with default values.
	 * 
	 */
	public static final void createTicketIdCache() {
		// Declares no checked exceptions; the default sizes are whatever the core
		// createTicketIdCache uses.
		com.milador.api.core.PenHome.createTicketIdCache();
	}
	
	/**
	 * Creates the ticket id cache.
	 * 
	 * @param maxNbrOfTicketIds - number of remembered tickets
	 * @param ruleNbrOfTicketIds - number of unique paper ticket ids, needed to trigger ticket id caching
	 * 
	 */
	public static final void createTicketIdCache(int maxNbrOfTicketIds, int ruleNbrOfTicketIds) {
		// Both counts go to the core unchecked, so zero or negative values are handled however the
		// core decides.
		com.milador.api.core.PenHome.createTicketIdCache(maxNbrOfTicketIds,ruleNbrOfTicketIds);
	}

	/**
	 * Clears the ticket id cache.
	 * 
	 */
	public static final void clearTicketIdCache() {
		com.milador.api.core.PenHome.clearTicketIdCache();
	}
	
	/**
	 * Unloads a PaperAreaDatabase.
	 * 
	 * @param applicationName Name of the application whose pad is unloaded
	 */
	public static void unloadPad(String applicationName) {
		com.milador.api.core.PenHome.unloadPad(applicationName);
	}
	
	/**
	 * Unloads all PaperAreaDatabase files.
	 * 
	 */
	public static void unloadAllPads() {
		com.milador.api.core.PenHome.unloadAllPads();
	}
	
	/**
	 * Checks if the specified pad file is loaded in the PenHome.
	 * 
	 * @param applicationName Name of pad file to check
	 * 
	 * @return True if loaded, else false 
	 */
	public static boolean isPadLoaded(String applicationName) {
		return com.milador.api.core.PenHome.isPadLoaded(applicationName);
	}
	
	/**
	 * Returns an iterator over the application names for the PAD files given to
	 * the PenHome.loadPad method.
	 * 
	 * @return an iterator over the loaded application names
	 */
	public static Iterator getApplicationNames() {
		// Returns the core iterator itself, with no wrapping of its elements.
		return com.milador.api.core.PenHome.getApplicationNames();
	}

}
