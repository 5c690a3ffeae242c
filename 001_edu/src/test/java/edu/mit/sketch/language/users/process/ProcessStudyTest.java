/*
 * Runs the study word count on a temporary folder holding a stop-word file and one transcript with
 * a blank line, then expects words from both sides of that line in out.txt.
 */
package edu.mit.sketch.language.users.process;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The study word count over a folder of transcripts. */
class ProcessStudyTest {
	@Test
	void transcriptWithABlankLineIsCounted(@TempDir Path dir) throws Exception {
		Files.writeString(dir.resolve("stop.txt"), "a\n");
		Files.createDirectory(dir.resolve("Beginner"));
		Files.writeString(dir.resolve("Beginner/t1.txt"), "Vocal: a red arrow\n\nDescription: two lines meet\n");
		// The counter reads the folder from this property, which is cleared in finally so later
		// tests see no leftover setting.
		System.setProperty("study.data.dir", dir.toString());
		try {
			new ProcessStudy();
		} finally {
			System.clearProperty("study.data.dir");
		}
		String out = Files.readString(dir.resolve("out.txt"));
		assertTrue(out.contains("arrow") && out.contains("meet"), out);
	}
}
