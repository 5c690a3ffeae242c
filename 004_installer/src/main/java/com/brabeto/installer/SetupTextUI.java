/*
 * Console interface: each step prints its heading from the message bundle, then one dot per item
 * and a closing newline, so checking three files gives the heading followed by three dots on one
 * line.
 */
package com.brabeto.installer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ResourceBundle;

public class SetupTextUI extends BaseSetupUI {

  public SetupTextUI(ResourceBundle messages) {
    this.messages = messages;
  }

  public void initCopy(int max) {
    System.out.print(messages.getString("MES_FILES_COPY"));
  }

  public void initChmod(int max) {
    System.out.print(messages.getString("MES_FILES_CHMOD"));
  }

  public void initCheck(int max) {
    System.out.print(messages.getString("MES_FILES_CHECK"));
  }

  public void endCopy() {
    System.out.println();
  }

  public void endChmod() {
    System.out.println();
  }

  public void endCheck() {
    System.out.println();
  }

  public void showCopyCompletion(int i) {
    System.out.print(".");
  }

  public void showChmodCompletion(int i) {
    System.out.print(".");
  }

  public void showCheckCompletion(int i) {
    System.out.print(".");
  }

  /**
   * Errors and messages are looked up by key, so each key passed in must exist in the bundle.
   */
  public void displayError(String key) {
    System.out.print("ERROR: ");
    System.out.println(messages.getString(key));
  }

  public void displayMessage(String key) {
    System.out.print(messages.getString(key));
    System.out.println(".");
  }

  /**
   * Reads one line from standard input; end of input or a read failure returns null, which makes
   * run abort.
   */
  public String getInstallationDirectory() {
    String installDir = null;
    System.out.print(messages.getString("ASK_INSTALL_DIR"));
    System.out.print(": ");

    try {
      BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
      installDir = reader.readLine();
    } catch (IOException e) {
    }

    return installDir;
  }
}
