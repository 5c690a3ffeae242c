/*
 * Minimal AppLink whose connect only prints a fixed message to standard output.
 */
package edu.mit.sketch.language.applink;

public class Test extends AppLink
{
    public void connect()
    {
        System.out.println("Connected to the test program.");
    }
}
