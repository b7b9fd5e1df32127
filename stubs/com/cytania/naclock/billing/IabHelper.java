/*
 * Stand-in for Google Play's in-app billing, which can't be had here (see README): no store is
 * reached and nothing is ever paid.
 */
package com.cytania.naclock.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cytania.naclock.LicenseUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The billing helper. It answers unpaid: setup succeeds unless a test's own call makes billing
 * unavailable; an inventory query holds only the purchases that a test's own call hands in, each
 * kept only when LicenseUtil.checkLicense accepts it under this helper's key; a purchase flow
 * always ends unpaid. Listeners are answered on the calling thread.
 */
public class IabHelper {
  /** The action of the store's purchase screen that launchPurchaseFlow starts. */
  private static final String PURCHASE_ACTION = "com.cytania.naclock.billing.PURCHASE";

  private static boolean billingAvailable = true;
  private static final List<Purchase> storePurchases = new ArrayList<>();

  private Context context;
  private final String publicKey;
  private int flowRequestCode;
  private OnIabPurchaseFinishedListener flowListener;

  /** A test's own call: whether setup succeeds for the helpers set up from now on. */
  public static void setBillingAvailable(boolean available) {
    billingAvailable = available;
  }

  /** A test's own call: the purchases that the store reports from now on (none clears them). */
  public static void setStorePurchases(Purchase... purchases) {
    storePurchases.clear();
    storePurchases.addAll(Arrays.asList(purchases));
  }

  public IabHelper(Context context, String publicKey) {
    this.context = context;
    this.publicKey = publicKey;
  }

  public void startSetup(OnIabSetupFinishedListener listener) {
    // Answers at once, whereas the Play billing helper first binds its billing service and answers
    // once connected.
    listener.onIabSetupFinished(new IabResult(billingAvailable));
  }

  public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
    Inventory inventory = new Inventory();
    for (Purchase purchase : storePurchases) {
      if (LicenseUtil.checkLicense(context, publicKey, purchase.getSignedData(),
                                   purchase.getSignature()))
        inventory.addPurchase(purchase);
    }
    listener.onQueryInventoryFinished(new IabResult(true), inventory);
  }

  /** Starts the store's purchase screen; its result comes back through handleActivityResult. */
  public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                 OnIabPurchaseFinishedListener listener) {
    flowRequestCode = requestCode;
    flowListener = listener;
    // The Play billing helper instead gets a buy intent from its service and starts it with
    // startIntentSenderForResult.
    activity.startActivityForResult(new Intent(PURCHASE_ACTION).putExtra("sku", sku), requestCode);
  }

  /** Takes only the result of the flow it started, which always ends unpaid. */
  public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
    if (flowListener == null || requestCode != flowRequestCode)
      return false;

    OnIabPurchaseFinishedListener listener = flowListener;
    flowListener = null;
    listener.onIabPurchaseFinished(new IabResult(false), null);
    return true;
  }

  public void dispose() {
    context = null;
    flowListener = null;
  }
}
