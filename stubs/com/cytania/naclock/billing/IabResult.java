/*
 * Stand-in for Google Play's in-app billing, which can't be had here (see README): no store is
 * reached and nothing is ever paid.
 */
package com.cytania.naclock.billing;

/** The outcome of a billing call. */
public class IabResult {
  private final boolean success;

  /**
   * Takes a bare flag, whereas the Play billing helper's result holds a response code and a
   * message.
   */
  public IabResult(boolean success) {
    this.success = success;
  }

  public boolean isSuccess() {
    return success;
  }

  public boolean isFailure() {
    return !success;
  }
}
