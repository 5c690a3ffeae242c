/*
 * Interface with no members, so implementing it adds no methods.
 */
package edu.mit.sketch.language.parser;

public interface LadderCommand {
	
}
