package edu.mit.sketch.ddlcompiler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.mit.sketch.system.ShapeParser2;
import edu.mit.sketch.system.Template;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The DDL grammar read through ShapeParser2: the shipped sample and broken descriptions. */
class DDLParser2Test {
	@TempDir
	Path dir;

	@Test
	void sampleDomainBecomesTemplates() throws IOException {
		// The sample holds three shapes, and the board comes last.
		List<?> shapes = new ShapeParser2(null, "edu.mit.sketch.system.TicTacToe").parse();
		assertEquals(3, shapes.size());
		Template board = (Template) shapes.get(2);
		assertEquals("Board", board.getType().getName());
		assertEquals(4, board.getComponents().size());
		// renamed components resolve to their slots: (parallel top h2) is about h1 and h2
		assertTrue(board.getObjectConstraints().toString().contains("(parallel  ?h1 ?h2)"));
		Template x = (Template) shapes.get(0);
		// Compared as exact text, so any change in how constraints print breaks this.
		assertEquals("[(lessThan (- (length ?stroke1) (length ?stroke2)) (/ (length ?stroke1) 2.0))]",
				x.getPropertyConstraints().toString());
	}

	@Test
	void brokenDescriptionsAreRejected() throws IOException {
		// unbalanced parenthesis: a parse error
		Files.writeString(dir.resolve("Broken.ddl"), "(define X (components (Line a) (Line b)) (constraints (parallel a b))");
		// The base is the directory URL and the name is given without ".ddl", yet the file written
		// as Broken.ddl is the one read.
		IOException e = assertThrows(IOException.class, () -> new ShapeParser2(dir.toUri().toURL(), "Broken").parse());
		assertTrue(e.getMessage().contains("Trouble parsing shape file"));
		// well formed but naming a component type nobody defined
		Files.writeString(dir.resolve("Unknown.ddl"), "(define X (components (Blob a)))");
		// An undefined component type shows up as IllegalArgumentException, not IOException.
		assertThrows(IllegalArgumentException.class, () -> new ShapeParser2(dir.toUri().toURL(), "Unknown").parse());
	}
}
