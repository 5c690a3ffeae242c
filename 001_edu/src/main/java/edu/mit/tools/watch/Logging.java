package edu.mit.tools.watch;

import org.apache.log4j.Logger;

/**
 * Central location for Logging functionality Contains only static methods and
 * fields, and should not be instantiated Contains static Loggers, to maintain
 * common naming structure
 */
public class Logging {

  /* Static Loggers used throughout WATCH to do log4j logging */
  public static final Logger DYNAMIC_WC = Logger.getLogger("drg.watch.dynamicWC");
  public static final Logger WC = Logger.getLogger("drg.watch.WC");
  public static final Logger EXTRACTOR = Logger.getLogger("drg.watch.extractor");
  /**
   * DYN_EXTRACTOR and EXTRACTOR use the same name, so log4j hands back the same Logger, and any
   * level or appender set on one applies to both.
   */
  public static final Logger DYN_EXTRACTOR = Logger.getLogger("drg.watch.extractor");
  /**
   * MULTIMODAL and PLAYBOX are under "drg.rec" rather than "drg.watch", so settings on "drg.watch"
   * do not reach them.
   */
  public static final Logger MULTIMODAL = Logger.getLogger("drg.rec.multi");
  public static final Logger PLAYBOX = Logger.getLogger("drg.rec.multi.playbox");
  public static final Logger DEPENDENCY = Logger.getLogger("drg.watch.extractor.dependency");
  public static final Logger JESS_FN = Logger.getLogger("drg.watch.extractor.jessfn");
  public static final Logger DISP = Logger.getLogger("drg.watch.display");
  public static final Logger GROUP = Logger.getLogger("drg.watch.display.group");
  public static final Logger QUICKTIME = Logger.getLogger("drg.watch.display.quicktime");
  public static final Logger TIMELINE = Logger.getLogger("drg.watch.timeline");
  public static final Logger SPEECH = Logger.getLogger("drg.watch.speech");

  /**
   * Function to get the sublogger of an existing logger, Simplifies getting sub
   * loggers with logger objects
   */
  public static Logger getSubLogger(Logger logger, String subLogger) {
    // The child name is the parent name, a dot and the suffix. WC with "layout" gives
    // "drg.watch.WC.layout", which picks up WC's settings through the log4j hierarchy.
    return Logger.getLogger(new StringBuilder(logger.getName()).append(".").append(subLogger).toString());
  }

  // Private constructor to ensure static only methods
  private Logging() {
  }
}
