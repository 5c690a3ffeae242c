package edu.jalvadex.kdahmen.iui;

/**
 * used to export the constants from this package
 */
public class PackageConstants {
	/**
	 * A shared static flag, visible to every class in this package.
	 */
	public static boolean isgestureMode = false;
}
