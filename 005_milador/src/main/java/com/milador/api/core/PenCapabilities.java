package com.milador.api.core;

/**
 * Provides information about such items as commitTransaction etc.
 */

public interface PenCapabilities {
	/**
	 * Each flag reports a feature of this pen's software version.
	 */
	public boolean canConfirm();
	public boolean canAuthenticate();
	public boolean canIcr();	
	public boolean canShowText();
	public boolean canShowHtml();
	public boolean canShowWml();
	public boolean canRedirectAnywhere();
}
