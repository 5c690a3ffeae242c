/*
 * Writes 15 training gestures per shape into a folder named after the shape and 5 test gestures
 * per shape into one flat folder. It then runs LinearClassifier on both folders and checks its
 * printed report for all 20 test gestures classified correctly.
 */
package edu.jalvadex.bde.rubineclassifier;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.Random;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LinearClassifierTest
{
    @Test
    void classifiesFourKindsOfGesture(@TempDir Path dir) throws Exception
    {
        // The seed keeps the generated gestures identical from run to run.
        Random rnd = new Random(7);
        File train = dir.resolve("train").toFile(), classify = dir.resolve("classify").toFile();
        for (String shape : new String[] {"circle", "square", "triangle", "line"}) {
            for (int i = 0; i < 15; i++)
                GestureFiles.write(new File(train, shape), shape + i + ".xml", shape, rnd);
            for (int i = 0; i < 5; i++)
                GestureFiles.write(classify, shape + "-test" + i + ".xml", shape, rnd);
        }
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream out = System.out;
        // The classifier reports only through System.out, so the output is captured here and
        // restored in the finally block.
        System.setOut(new PrintStream(printed));
        try {
            new LinearClassifier(train, classify);
        } finally {
            System.setOut(out);
        }
        String report = printed.toString();
        assertTrue(report.contains("Strokes Classified 20") && report.contains("Strokes Correctly Classified 20"), report);
    }
}
