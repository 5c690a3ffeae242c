/*
 * Common type for syntax tree nodes, each giving a string form.
 */
package edu.mit.sketch.ddlcompiler;

public interface ASTNode
{
    public String toString();
}
