package edu.mit.sketch.system;

import java.net.URL;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * Central location for the sketch system's logging. Contains only static Loggers, to keep a
 * common naming structure, and the set-up of log4j.
 */
public class Logging {

  /* Static Loggers used throughout the sketch system */
  public static final Logger KS = Logger.getLogger("drg.sketch.ks");
  public static final Logger TEMPLATE = Logger.getLogger("drg.sketch.template");
  public static final Logger DATA = Logger.getLogger("drg.sketch.data");
  public static final Logger BN = Logger.getLogger("drg.sketch.bn");
  public static final Logger BB = Logger.getLogger("drg.sketch.bb");
  public static final Logger BROWSER = Logger.getLogger("drg.sketch.browser");
  public static final Logger DISPLAY = Logger.getLogger("drg.sketch.display");
  public static final Logger EXPRESSIONS = Logger.getLogger("drg.sketch.expressions");
  public static final Logger SETUP = Logger.getLogger("drg.sketch.setup");
  public static final Logger UI = Logger.getLogger("drg.sketch.ui");
  public static final Logger APPLICATION = Logger.getLogger("drg.sketch.application");
  public static final Logger BUG = Logger.getLogger("drg.sketch.bug");
  public static final Logger LABEL = Logger.getLogger("drg.sketch.label");
  public static final Logger SCHEDULE = Logger.getLogger("drg.sketch.schedule");
  public static final Logger TMS = Logger.getLogger("drg.sketch.tms");
  public static final Logger VIEWER = Logger.getLogger("drg.sketch.viewer");

  /**
   * Guards startLogging so log4j is configured at most once per class loader.
   */
  private static boolean started = false;

  /**
   * Function to get the sublogger of an existing logger, Simplifies getting sub
   * loggers with logger objects
   */
  public static Logger getSubLogger(Logger logger, String subLogger) {
    // Builds a child in log4j's dotted hierarchy, e.g. BN with "jtree" gives
    // "drg.sketch.bn.jtree", which inherits BN's level and appenders unless configured otherwise.
    return Logger.getLogger(new StringBuilder(logger.getName()).append(".").append(subLogger).toString());
  }

  /**
   * Configures log4j once: from my-logger.lcf next to this class if it is there, else to the
   * console.
   */
  public static synchronized void startLogging() {
    if (started)
      return;
    // Set before configuring, so later calls never configure again, even if this one throws.
    started = true;
    // The resource is looked up relative to this class's package, so the file must sit beside
    // Logging.
    URL logConfig = Logging.class.getResource("my-logger.lcf");
    if (logConfig == null)
      BasicConfigurator.configure();
    else
      PropertyConfigurator.configure(logConfig);
  }

  // Private constructor to ensure static only methods
  private Logging() {
  }
}
