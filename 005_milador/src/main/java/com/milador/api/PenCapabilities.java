package com.milador.api;

/**
* An <code>API PenCapabilities</code> lists all pen capabilities as defined in
* the <i>Pen Communication Protocol Specification</i>.
*/
public interface PenCapabilities {
	
	/**
	* Tests the pen's confirmation capability.
	* @return <code>true</code> if the pen can confirm, <code>false</code> otherwise.
	*/
	public boolean canConfirm();
	
	/**
	* Tests the pen's authentication capability.
	* @return <code>true</code> if the pen can authenticate, <code>false</code> otherwise.
	*/	
	public boolean canAuthenticate();
	
	/**
	* Tests the pen's ICR capability.
	* @return <code>true</code> if the pen can perform ICR, <code>false</code> otherwise.
	*/	
	public boolean canIcr();
	
	/**
	* Tests if the pen can render text.
	* @return <code>true</code> if the pen can render text, <code>false</code> otherwise.
	*/	
	public boolean canShowText();
	
	/**
	* Tests if the pen can render HTML.
	* @return <code>true</code> if the pen can render HTML, <code>false</code> otherwise.
	*/	
	public boolean canShowHtml();
	
	/**
	* Tests if the pen can render WML.
	* @return <code>true</code> if the pen can render WML, <code>false</code> otherwise.
	*/	
	public boolean canShowWml();
	
	/**
	* Tests if the pen contains a browser and can redirect to any URL.
	* @return <code>true</code> if the pen can redirect to any URL, <code>false</code> otherwise.
	*/	
	public boolean canRedirectAnywhere();
}
