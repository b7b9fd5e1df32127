/*
 * Stand-in for Google Play's in-app billing, which can't be had here (see README): no store is
 * reached and nothing is ever paid.
 */
package com.cytania.naclock.billing;

public interface OnIabPurchaseFinishedListener {
  void onIabPurchaseFinished(IabResult result, Purchase info);
}
