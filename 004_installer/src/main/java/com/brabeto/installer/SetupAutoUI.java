/*
 * Text interface whose installation directory comes from the INSTALL_DIR entry of a properties
 * file instead of a prompt; progress and messages still print as in text mode.
 */
package com.brabeto.installer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

public class SetupAutoUI extends SetupTextUI {

  private ResourceBundle input;

  public SetupAutoUI(ResourceBundle bundle, String autoFile) throws SetupException {
    super(bundle);
    try {
      input = new PropertyResourceBundle(new FileInputStream(new File(autoFile)));
    } catch (IOException e) {
      throw new SetupException();
    }
  }

  public String getInstallationDirectory() {
    return input.getString("INSTALL_DIR");
  }
}
