/*
 * Shared base for setup interfaces, holding the message bundle that subclasses read.
 */
package com.brabeto.installer;

import java.util.ResourceBundle;

public abstract class BaseSetupUI implements SetupUI {
  ResourceBundle messages;
}
