/*
 * Writes one synthetic gesture as a single-stroke XML file of 60 timed points and returns that
 * file. The shape string picks the path: "line" and "circle" have their own formulas, "square"
 * walks a square's corners, and any other string walks a triangle's corners. All randomness comes
 * from the caller's Random, so a seeded generator gives the same files on every run.
 */
package edu.jalvadex.bde.rubineclassifier;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

/**
 * Stroke files of drawn circles, squares, triangles and lines, varied in size, place and hand tremor.
 */
public class GestureFiles
{
    public static File write(File dir, String name, String shape, Random rnd) throws Exception
    {
        // Size falls in 80 to 180 px, and the centre falls in 150 to 350 px on each axis.
        double size = 80 + rnd.nextDouble() * 100, cx = 150 + rnd.nextDouble() * 200, cy = 150 + rnd.nextDouble() * 200;
        StringBuilder xml = new StringBuilder("<BeginSketch><stroke>\n");
        long t = 1000;
        int n = 60;
        // The slope lies in -0.3 to 0.3, and the bow lifts the middle of a line by up to 8 px.
        // Both are drawn for every shape but only used for lines.
        double slope = rnd.nextDouble() * 0.6 - 0.3, bow = rnd.nextDouble() * 8;
        for (int i = 0; i < n; i++) {
            double f = i / (double)n, x, y;
            if (shape.equals("line")) {
                x = cx + size * (f - 0.5);
                y = cy + size * slope * (f - 0.5) + bow * Math.sin(Math.PI * f);
            } else if (shape.equals("circle")) {
                // The circle sweeps only 1.9π, so its end never meets its start.
                x = cx + size / 2 * Math.cos(1.9 * Math.PI * f);
                y = cy + size / 2 * Math.sin(1.9 * Math.PI * f);
            } else { // clockwise from the top (left) corner, stopping short of it
                double[][] c = shape.equals("square") ? new double[][] {{-1, -1}, {1, -1}, {1, 1}, {-1, 1}, {-1, -1}}
                                                      : new double[][] {{0, -1}, {1, 1}, {-1, 1}, {0, -1}};
                // s stays below (c.length - 1.1), so side + 1 is at most the last index. For a
                // square at f = 0.5, s = 1.95, which gives side 1 and u = 0.95, 95% of the way
                // down the right edge.
                double s = (c.length - 1.1) * f, side = Math.floor(s), u = s - side;
                x = cx + size / 2 * (c[(int)side][0] + (c[(int)side + 1][0] - c[(int)side][0]) * u);
                y = cy + size / 2 * (c[(int)side][1] + (c[(int)side + 1][1] - c[(int)side][1]) * u);
            }
            // Timestamps grow by 8 to 15 ms each.
            t += 8 + rnd.nextInt(8);
            // Jitter with a 0.5 px deviation is added as the point is written.
            xml.append("<point x=\"").append(x + rnd.nextGaussian() * 0.5).append("\" y=\"").append(y + rnd.nextGaussian() * 0.5)
               .append("\" time=\"").append(t).append("\"/>\n");
        }
        xml.append("</stroke></BeginSketch>\n");
        dir.mkdirs();
        File f = new File(dir, name);
        Files.writeString(f.toPath(), xml);
        return f;
    }
}
