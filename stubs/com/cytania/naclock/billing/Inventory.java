/*
 * Stand-in for Google Play's in-app billing, which can't be had here (see README): no store is
 * reached and nothing is ever paid.
 */
package com.cytania.naclock.billing;

import java.util.HashMap;
import java.util.Map;

/** The verified purchases that an inventory query found, by product. */
public class Inventory {
  private final Map<String, Purchase> purchases = new HashMap<>();

  public void addPurchase(Purchase purchase) {
    purchases.put(purchase.getSku(), purchase);
  }

  public boolean hasPurchase(String sku) {
    return purchases.containsKey(sku);
  }
}
