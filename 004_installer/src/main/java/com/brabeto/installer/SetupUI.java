package com.brabeto.installer;

/**
 * Callbacks the installer drives for each step: init with the item count, one show call per item
 * with its zero-based index, then end.
 */
public interface SetupUI {

  /**
   * Initialize copy step processing
   *
   * @param max maximum iteration number
   */
  public void initCopy(int max);

  /**
   * Initialize change files mode process
   *
   * @param max maximum iteration number
   */
  public void initChmod(int max);

  /**
   * Initialize files check process
   *
   * @param max maximum iteration number
   */
  public void initCheck(int max);

  /**
   * Ends copy step processing
   */
  public void endCopy();

  /**
   * Ends change files mode process
   */
  public void endChmod();

  /**
   * Ends files check process
   */
  public void endCheck();

  /**
   * Manage copy step progression
   *
   * @param i current iteration
   */
  public void showCopyCompletion(int i);

  /**
   * Manage change files step progression
   *
   * @param i current iteration
   */
  public void showChmodCompletion(int i);

  /**
   * Manage files check progression
   *
   * @param i current iteration
   */
  public void showCheckCompletion(int i);

  /**
   * Display an error message
   *
   * @param key error message key value
   */
  public void displayError(String key);

  /**
   * Display a user message
   *
   * @param key user message key value
   */
  public void displayMessage(String key);

  /**
   * Returns the installation directory value
   *
   * @return the installation directory
   */
  public String getInstallationDirectory();
}
