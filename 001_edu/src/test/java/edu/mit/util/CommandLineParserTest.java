/*
 * Builds a parser with an integer, a string and a flag option, then checks parsed values and the
 * CommandLineException raised for a missing required option, an unknown option and an unparsable
 * integer.
 */
package edu.mit.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class CommandLineParserTest {

    static CommandLineParser parser() {
        CommandLineParser p = new CommandLineParser();
        p.addOption(CLITypeHandler.INTEGER, "select", "how many", false);
        // The last argument true makes -o required: the first rejection case leaves it out and
        // fails.
        p.addOption(CLITypeHandler.STRING, "o", "output", true);
        p.addOption(CLITypeHandler.FLAG, "view", "view", false);
        return p;
    }

    @Test
    void parsesTypedValuesAndFlags() throws Exception {
        CommandLineParser p = parser();
        // Words after -o up to the next option are joined with one space, giving "a b"; the
        // defaults passed to the getters go unused since every option is given.
        p.parseArgs(new String[] { "-select", "7", "-o", "a", "b", "-view" });
        assertEquals(7, p.getInteger("select", 3));
        assertEquals("a b", p.getString("o", null));
        assertTrue(p.getBoolean("view", false));
        assertEquals(Arrays.asList(7), p.getIntegers("select"));
    }

    @Test
    void rejectsMissingUnknownAndBadValuesNamingTheOption() {
        assertThrows(CommandLineException.class, () -> parser().parseArgs(new String[] { "-select", "1" }));
        CommandLineException unknown = assertThrows(CommandLineException.class,
            () -> parser().parseArgs(new String[] { "-o", "x", "-zap" }));
        assertTrue(unknown.getMessage().contains("zap"));
        CommandLineException bad = assertThrows(CommandLineException.class,
            () -> parser().parseArgs(new String[] { "-o", "x", "-select", "many" }));
        assertEquals("-select: Error parsing: many", bad.getMessage());
    }
}
