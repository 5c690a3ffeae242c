/*
 * Interface whose callbacks all do nothing and whose directory query returns null, so run shows
 * nothing and stops after the check step, before any file is copied.
 */
package com.brabeto.installer;

import java.util.ResourceBundle;

public class SetupGUI extends BaseSetupUI {

  public SetupGUI(ResourceBundle messages) {
    this.messages = messages;
  }

  public void initCopy(int max) {
  }

  public void initChmod(int max) {
  }

  public void initCheck(int max) {
  }

  public void endCopy() {
  }

  public void endChmod() {
  }

  public void endCheck() {
  }

  public void showCopyCompletion(int i) {
  }

  public void showChmodCompletion(int i) {
  }

  public void showCheckCompletion(int i) {
  }

  public void displayError(String key) {
  }

  public void displayMessage(String key) {
  }

  public String getInstallationDirectory() {
    return null;
  }
}
