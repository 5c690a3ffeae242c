package edu.mit.tools.watch;

import java.net.URL;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * This class contains the main() method used to start WATCH and handles
 * correct initialization of log4j logging. Only the log4j config file is
 * mentioned in this class, but the file itself contains much in the way of
 * logging configuration. Consult that file (my-logger.lcf in the
 * Watch directory) to configure log4j output at runtime
 */
public class Watch {

  /** WATCH logger for watch controller */
  private static final Logger LOG = Logging.WC;

  /**
   * This is the main method to startup WATCH. Set up log4j prior to starting
   * the WatchController
   * 
   * @param argv
   *          Command Line arguments for jar
   */
  public static void main(String[] argv) {

    // The config file is found relative to WatchController's package, not the working directory.
    URL logConfig = WatchController.class.getResource("my-logger.lcf");
    if (logConfig == null) {
      // With no config file, logging goes to the console and the root level is raised to WARN, so
      // debug and info output is hidden.
      BasicConfigurator.configure();
      Logger.getRootLogger().setLevel(Level.WARN);
    } else {
      PropertyConfigurator.configure(logConfig);
    }

    LOG.debug("Starting instance of watch controller");
    // The controller is never stored. Its JFrame and listeners keep the program alive after main
    // returns.
    new WatchController();
  }
}
