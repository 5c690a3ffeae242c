package edu.jalvadex.awolin.twa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.jalvadex.awolin.linearClassifier.Features;
import edu.jalvadex.awolin.linearClassifier.LinearClassifier;
import edu.jalvadex.bde.rubineclassifier.GestureFiles;

import java.io.File;
import java.nio.file.Path;
import java.util.Random;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TwaTest
{
    @AfterEach
    void removeWorkingFiles()
    {
        // the classifier and the agents write these to the working directory
        for (String f : new String[] {"weights.xml", "testAccuracy.txt", "circleAgent.txt", "squareAgent.txt", "triangleAgent.txt", "lineAgent.txt"})
            new File(f).delete();
    }

    @Test
    void trainsSavesAndReloadsARubineClassifier(@TempDir Path dir) throws Exception
    {
        Random rnd = new Random(3);
        File train = dir.resolve("train").toFile(), test = dir.resolve("test").toFile();
        for (String shape : new String[] {"circle", "square", "triangle", "line"}) {
            for (int i = 0; i < 15; i++)
                GestureFiles.write(new File(train, shape), shape + i + ".xml", shape, rnd);
            for (int i = 0; i < 4; i++)
                GestureFiles.write(new File(test, shape), shape + i + ".xml", shape, rnd);
        }
        LinearClassifier lc = new LinearClassifier(new Features(Features.FeatureSet.Rubine));
        lc.train(train);
        assertEquals(1.0, lc.getAccuracy(test, dir.resolve("accuracy.txt").toString()));
        lc.saveWeights();
        LinearClassifier loaded = new LinearClassifier();
        loaded.loadWeights(new File("weights.xml"));
        File square = new File(test, "square/square0.xml");
        assertEquals(lc.classify(square), loaded.classify(square));
    }

    @Test
    void agentsTakeTheUsersCorrection(@TempDir Path dir) throws Exception
    {
        File weights = new File(TWAAppletFrame.getResourceDir(), "weights.xml");
        LinearClassifier lc = new LinearClassifier();
        lc.loadWeights(weights, true);
        OverlordAgent overlord = new OverlordAgent(lc);
        double[] square = lc.getGestureFeaturesFromFile(GestureFiles.write(dir.toFile(), "s.xml", "square", new Random(5)));
        String best = lc.classify(square).firstEntry().getValue();
        assertEquals("square", best);
        overlord.addData(square, best);
        overlord.alterClassification(square, "circle");
        assertEquals("circle", overlord.getUserData().get(square));
        assertTrue(lc.getClassClassifiers().get("circle").getUserExamples().contains(square));
        assertFalse(lc.getClassClassifiers().get("square").getUserExamples().contains(square));
    }
}
