package com.milador.api;

/**
 * Adapter that forwards every capability query to the core capabilities object it holds.
 */
class PenCapabilitiesImpl implements PenCapabilities {
	public PenCapabilitiesImpl(com.milador.api.core.PenCapabilities pc) {
		wrapped = pc;
	}
	
	/**
	 * Package access lets other adapters get the core object back for calls into the core API.
	 */
	com.milador.api.core.PenCapabilities getWrapped() {
		return wrapped;
	}
	
	/**
	* Tests the pen's confirmation capability.
	* @return <code>true</code> if the pen can confirm, <code>false</code> otherwise.
	*/
	public boolean canConfirm() {
	  return wrapped.canConfirm();
	}
	
	/**
	* Tests the pen's authentication capability.
	* @return <code>true</code> if the pen can authenticate, <code>false</code> otherwise.
	*/	
	public boolean canAuthenticate() {
	  return wrapped.canAuthenticate();
	}
	
	/**
	* Tests the pen's ICR capability.
	* @return <code>true</code> if the pen can perform ICR, <code>false</code> otherwise.
	*/	
	public boolean canIcr() {
	  return wrapped.canIcr();
	}
	
	/**
	* Tests if the pen can render text.
	* @return <code>true</code> if the pen can render text, <code>false</code> otherwise.
	*/	
	public boolean canShowText() {
	  return wrapped.canShowText();
	}
	
	/**
	* Tests if the pen can render HTML.
	* @return <code>true</code> if the pen can render HTML, <code>false</code> otherwise.
	*/	
	public boolean canShowHtml() {
	  return wrapped.canShowHtml();
	}
	
	/**
	* Tests if the pen can render WML.
	* @return <code>true</code> if the pen can render WML, <code>false</code> otherwise.
	*/	
	public boolean canShowWml() {
	  return wrapped.canShowWml();
	}
	
	/**
	* Tests if the pen contains a browser and can redirect to any URL.
	* @return <code>true</code> if the pen can redirect to any URL, <code>false</code> otherwise.
	*/	
	public boolean canRedirectAnywhere() {
	  return wrapped.canRedirectAnywhere();
	}
	
	/**
	 * Set only by the constructor; a null argument makes every query here throw
	 * NullPointerException.
	 */
	private com.milador.api.core.PenCapabilities wrapped;
}
