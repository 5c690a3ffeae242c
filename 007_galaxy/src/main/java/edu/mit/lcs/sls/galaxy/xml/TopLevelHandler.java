package edu.mit.lcs.sls.galaxy.xml;

import org.xml.sax.helpers.DefaultHandler;

/**
 * The root of every parse: it holds control once the top-level handler has
 * returned its result, and ignores whatever follows in the message.
 */
class TopLevelHandler extends DefaultHandler {
}
