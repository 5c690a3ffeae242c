/*
 * Tests ArgManager parsing: options in -name value, --name=value and name=value forms, under any
 * alias, with typed defaults. It also tests the refusals and the ignore-unknown switch,
 * StringUtil.replace, and trace matching against trace paths.
 */
package com.milador.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The argument and string rules the command line tools rest on. */
class UtilTest {

	private ArgManager keyTool() {
		ArgManager am = new ArgManager();
		// Each option has its aliases, a default whose type decides how the value is read, a
		// description and a flag. The "-val 3" case below shows that ks must be given.
		am.defineArg(new String[] {"ks", "keystore"}, "N/A", "keystore", true);
		am.defineArg(new String[] {"val", "validity"}, 365L, "days", false);
		return am;
	}

	@Test
	void argumentsByAnyNameAndForm() {
		ArgManager am = keyTool();
		// Each option is reached by either alias, whatever form it was given in.
		am.apply(new String[] {"-keystore", "a.jks", "val=30"});
		assertEquals("a.jks", am.stringValue("ks"));
		assertEquals(30, am.longValue("validity"));
		assertTrue(am.isOptionUsed("val"));

		am = keyTool();
		am.apply(new String[] {"--ks=b.jks"});
		assertFalse(am.isOptionUsed("val"));
		// An option that was not given reports as unused and yields its default, 365.
		assertEquals(365, am.longValue("val"));
	}

	@Test
	void badCommandLinesAreRefused() {
		// In order: the required ks is missing, ks has no value, val is not a number, and the
		// option is unknown.
		assertThrows(IllegalArgumentException.class, () -> keyTool().apply(new String[] {"-val", "3"}));
		assertThrows(IllegalArgumentException.class, () -> keyTool().apply(new String[] {"-ks"}));
		assertThrows(IllegalArgumentException.class, () -> keyTool().apply(new String[] {"-ks", "a", "-val", "x"}));
		assertThrows(IllegalArgumentException.class, () -> keyTool().apply(new String[] {"-ks", "a", "-other", "1"}));
		ArgManager tolerant = keyTool();
		// With unknown arguments ignored, "-other" and its value are skipped and ks still parses.
		tolerant.setIgnoreUnknownArgs(true, false);
		tolerant.apply(new String[] {"-ks", "a", "-other", "1"});
		assertEquals("a", tolerant.stringValue("keystore"));
	}

	@Test
	void replaceTakesEveryOccurrenceLiterally() {
		// The arguments are pattern, replacement, then text. Every occurrence is replaced, and "$"
		// is matched literally.
		assertEquals("<b>x</b> and x", StringUtil.replace("$$(name)", "x", "<b>$$(name)</b> and $$(name)"));
		// An empty pattern leaves the text as it is.
		assertEquals("abc", StringUtil.replace("", "x", "abc"));
	}

	@Test
	void tracesFollowTheTracePaths() {
		DebugLogObserver obs = new DebugLogObserver("test");
		// The wildcard path matches classes in com.milador.util, such as this test, and not
		// java.lang.Object.
		obs.addTracePath("com.milador.util.*");
		Log.startTrace(obs);
		try {
			assertTrue(Log.isTraced(this));
			assertFalse(Log.isTraced(new Object()));
		} finally {
			// Detaching in finally keeps the global observer from leaking into other tests. Once
			// detached, nothing is traced.
			Log.detachLogObserver(obs);
		}
		assertFalse(Log.isTraced(this));
	}
}
