/*
 * Checked signal that an installation step failed, carrying no details.
 */
package com.brabeto.installer;

public class SetupException extends Exception {
}
