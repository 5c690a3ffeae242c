/*
 * Normalizes angles in radians and measures how far apart two orientations are.
 */
package edu.mit.sketch.util;

public class AngleUtils {

    public static double fixTheta(double theta) {
        double pi = 2 * Math.PI;
        // Adding 2π before the second modulo maps negative angles into [0, 2π); for example, -1
        // gives about 5.28.
        return (theta % pi + pi) % pi;
    }

    public static double orientationDiff(double theta1, double theta2) {
        theta1 = fixTheta(theta1); theta2 = fixTheta(theta2);
        double val = Math.abs(theta1 - theta2);
        if (val > Math.PI) val = 2 * Math.PI - val;
        return val;
    }
}
