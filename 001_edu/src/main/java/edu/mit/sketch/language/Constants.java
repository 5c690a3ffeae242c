package edu.mit.sketch.language;

import java.io.File;
import java.net.URL;

/**
 * Where LADDER finds its files. The root (DRG) directory is the system property drg.dir, else the
 * environment variable DRG_DIR, else the directory that holds the shipped
 * edu/mit/sketch/language resources (so language/domain_descriptions lies under it). The LSD and
 * LDL directories can be set on their own with lsd.dir and ldl.dir. Every directory returned ends
 * with a separator.
 */
public class Constants {
	public static String getDRGdir() {
		String dir = System.getProperty("drg.dir");
		if (dir == null)
			dir = System.getenv("DRG_DIR");
		if (dir == null) {
			URL url = Constants.class.getResource("/edu/mit/sketch/language/domain_descriptions");
			try {
				// The resource lies at .../edu/mit/sketch/language/domain_descriptions. Two levels
				// up is .../edu/mit/sketch, so the LSD and LDL paths built below resolve back into
				// it.
				dir = new File(url.toURI()).getParentFile().getParent();
			} catch (Exception e) { // not found, or inside a jar
				dir = ".";
			}
		}
		return withSeparator(dir);
	}

	public static String getLsdDir() {
		String dir = System.getProperty("lsd.dir");
		return dir != null ? withSeparator(dir) : getDRGdir() + "language" + File.separator + "domain_descriptions" + File.separator;
	}

	public static String getLdlDir() {
		String dir = System.getProperty("ldl.dir");
		return dir != null ? withSeparator(dir) : getDRGdir() + "language" + File.separator + "domain_lists" + File.separator;
	}

	public static String getStudyJudgeDir() {
		return getDRGdir() + "language" + File.separator + "study" + File.separator + "judge" + File.separator;
	}

	private static String withSeparator(String dir) {
		// A trailing '/' also counts as a separator, so it is not doubled.
		return dir.endsWith("/") || dir.endsWith(File.separator) ? dir : dir + File.separator;
	}
}
