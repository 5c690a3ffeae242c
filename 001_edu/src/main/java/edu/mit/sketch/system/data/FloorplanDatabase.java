/*
 * A Database subclass whose constructor does nothing beyond the parent's implicit no-argument
 * constructor.
 */
package edu.mit.sketch.system.data;

import java.sql.SQLException;

import org.apache.log4j.Logger;

public class FloorplanDatabase extends Database {
  private static final Logger LOG = Logger.getLogger("drg.database");
  private static int s_device = 0;

  public FloorplanDatabase() throws SketchDbException, SQLException 
  {
  }
}
