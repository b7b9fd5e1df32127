/*
 * Stand-in for Google Play's in-app billing, which can't be had here (see README): no store is
 * reached and nothing is ever paid.
 */
package com.cytania.naclock.billing;

/** A purchase as the store reports it: its product, the data the store signed and the signature. */
public class Purchase {
  private final String sku;
  private final String signedData;
  private final String signature;

  /**
   * The SKU is taken as given, whereas the Play billing Purchase reads it from the signed JSON
   * data.
   */
  public Purchase(String sku, String signedData, String signature) {
    this.sku = sku;
    this.signedData = signedData;
    this.signature = signature;
  }

  public String getSku() {
    return sku;
  }

  String getSignedData() {
    return signedData;
  }

  String getSignature() {
    return signature;
  }
}
