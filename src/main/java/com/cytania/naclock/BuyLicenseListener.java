package com.cytania.naclock;

import com.cytania.naclock.billing.IabResult;
import com.cytania.naclock.billing.OnIabSetupFinishedListener;

/**
 * @class BuyLicenseListener
 * @brief Class to handle the result of the billing setup.
 *
 * @var activity The stored context for this buy event.
*/
class BuyLicenseListener implements OnIabSetupFinishedListener {
  /**
   * Needed to reach the helper, the inventory listener and the dialog builder.
   */
  final NaBuyActivity activity;
  
  /** 
   * @fn BuyLicenseListener(NaBuyActivity activity)
   * @brief Constructor. Stores the current context.
   *
   * @param activity The stored context for this buy event.
   */
  BuyLicenseListener(NaBuyActivity activity) {
    this.activity = activity;
  }
  
  /**
   * @fn public void onIabSetupFinished(IabResult result)
   * @brief Handle license check results.
  */
  @Override
  public void onIabSetupFinished(IabResult result) {
    // On failure the error dialog is shown and the button keeps its state; on success the query
    // continues in InventoryListener.
    if(result.isFailure())
      activity.createErrorDialog(activity.getResources().getString(R.string.google_play_error_title),
                                 activity.getResources().getString(R.string.google_play_error)).show();
    else
      activity.licenseChecker.queryInventoryAsync(activity.inventoryListener);
  }
}
