package com.milador.util;

/**
 * String helpers.
 */
public final class StringUtil {

	private StringUtil() {
	}

	/**
	 * Replaces every occurrence of find in source by replacement (plain text, no patterns).
	 */
	public static String replace(String find, String replacement, String source) {
		// An empty find would match everywhere, so source is returned unchanged.
		if (source == null || find == null || find.length() == 0) {
			return source;
		}
		StringBuilder res = new StringBuilder();
		int from = 0;
		int at;
		while ((at = source.indexOf(find, from)) >= 0) {
			res.append(source, from, at).append(replacement);
			// The search resumes after the match, so "aa" in "aaa" is replaced once.
			from = at + find.length();
		}
		return res.append(source.substring(from)).toString();
	}
}
