package edu.mit.sketch.util;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Orthogonal distance regression of a straight line y = m x + b: the line that minimises the sum
 * of squared perpendicular distances of the points (total least squares, through the centroid
 * along the principal axis).
 */
public class OrthogonalDistanceRegression
{
    /**
     * Fits the line and returns {m, b}. The data are written to parameterFile and the result to
     * resultFile, one value per line, when the names are not null.
     */
    public static double[] doODR(String parameterFile, String resultFile, double[] x, double[] y)
    {
        int n = x.length;
        double mx = 0, my = 0;
        for (int i = 0; i < n; i++) {
            mx += x[i];
            my += y[i];
        }
        // With no points, n is 0 and the means, and so m and b, come out NaN.
        mx /= n;
        my /= n;
        double sxx = 0, syy = 0, sxy = 0;
        for (int i = 0; i < n; i++) {
            sxx += (x[i] - mx) * (x[i] - mx);
            syy += (y[i] - my) * (y[i] - my);
            sxy += (x[i] - mx) * (y[i] - my);
        }
        double m;
        // For uncorrelated points the line follows the axis with the larger spread; a vertical fit
        // gives an infinite slope.
        if (sxy == 0)
            m = syy > sxx ? Double.POSITIVE_INFINITY : 0;
        else
            m = (syy - sxx + Math.sqrt((syy - sxx) * (syy - sxx) + 4 * sxy * sxy)) / (2 * sxy);
        double b = my - m * mx;
        write(parameterFile, x, y);
        // The result file holds m, then b, one per line.
        write(resultFile, new double[] {m, b}, null);
        return new double[] {m, b};
    }

    private static void write(String file, double[] a, double[] b)
    {
        if (file == null)
            return;
        try (PrintWriter out = new PrintWriter(new FileWriter(file))) {
            for (int i = 0; i < a.length; i++)
                out.println(b == null ? Double.toString(a[i]) : a[i] + " " + b[i]);
        } catch (IOException e) {
            System.err.println("Could not write " + file + ": " + e);
        }
    }
}
