package com.milador.api.core;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The strokes logs of the pens, one StrokesLog per pen id, which PageImpl loads by name to
 * log the raw stroke data of each request. As that writes unencrypted pen data to disk, it is
 * off unless the system property "milador.strokeslog.dir" names the directory of the logs;
 * while off, the logs write nothing.
 */
public class StrokesLogMap {

    private static final Map<Long, StrokesLog> logs = new HashMap<Long, StrokesLog>();

    private StrokesLogMap() {
    }

    public static synchronized StrokesLog find(long penId) {
        // The property is read on every call, so logging turns on or off without a restart.
        String dir = System.getProperty("milador.strokeslog.dir");
        if (dir == null) {
            // While off, each call returns a new log that writes nothing; none is kept.
            return new StrokesLog() {
                public void writeInputStreamToFile(InputStream is) {
                }
            };
        }
        StrokesLog log = logs.get(penId);
        if (log == null) {
            log = new StrokesLog();
            log.setPenId(penId);
            // The directory is fixed when the log of a pen is first made. "logs" becomes "logs/"
            // on a Unix file system.
            log.setDirectoryName(dir.endsWith(System.getProperty("file.separator")) ? dir : dir + System.getProperty("file.separator"));
            logs.put(penId, log);
        }
        return log;
    }
}
