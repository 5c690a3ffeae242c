/*
 * Holds extended pad parsers under one type. It offers lookup by page address, iteration, license
 * data per address, and adding a parser, which may be refused.
 */
package com.milador.api.core;

import com.milador.patterncore.PageAddress;

import java.util.Iterator;

public interface PadParserVector
{
	public ExtendedPadParser getPadParser(PageAddress pageAddress,
	boolean v002CxServiceAdapter);
	public Iterator getPadParsers();
    public int getType();
    public LicenseData getLicenseData(PageAddress pageAddress);
    public void add(ExtendedPadParser padParser, boolean force)
    throws NotAllowedException;
}
