/*
 * Checks that reset rolls the stats output over. Stats printed before it stay in run.dat, named
 * from setFileName plus .dat, and the file opened afterward is a separate, empty one.
 */
package edu.mit.sketch.system;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BlackboardSystemTest
{
    @Test
    void resetAfterStatsStartsANewStatsFileAndKeepsTheEarlierOne(@TempDir Path dir) throws Exception
    {
        BlackboardSystem system = new BlackboardSystem();
        system.setScheduler(new StageBasedScheduler(system));
        system.setFileName(dir.resolve("run").toString());
        system.initialize(new ArrayList());

        system.printStats(111);
        system.reset();
        // Both calls come before the files are read, and stopping the scheduler's control loop
        // thread keeps it from outliving the test.
        system.closeStats();
        system.getScheduler().stopControlLoopThread();

        List<String> first = Files.readAllLines(dir.resolve("run.dat"));
        assertEquals(1, first.size());
        assertEquals("111", first.get(0).split(" ")[1]);
        File[] later = dir.toFile().listFiles((d, name) -> !name.equals("run.dat"));
        assertEquals(1, later.length);
        assertEquals(0, later[0].length());
    }
}
