package com.cytania.naclock;

import android.widget.Toast;

import com.cytania.naclock.billing.IabResult;
import com.cytania.naclock.billing.Inventory;
import com.cytania.naclock.billing.QueryInventoryFinishedListener;

/**
 * @class InventoryListener
 * @brief Class to handle the result of the inventory check.
 *
 * @var activity The stored context for this inventory check.
*/
class InventoryListener implements QueryInventoryFinishedListener {
  final NaBuyActivity activity;
  
  /** 
   * @fn InventoryListener(NaBuyActivity activity)
   * @brief Constructor. Stores the current context.
   *
   * @param activity The stored context for this inventory check.
   */
  InventoryListener(NaBuyActivity activity) {
    this.activity = activity;
  }
  
  /**
   * @fn public void onQueryInventoryFinished(IabResult result, Inventory inv)
   * @brief Handle inventory check results.
  */
  @Override
  public void onQueryInventoryFinished(IabResult result, Inventory inv) {
    // Only a successful query that finds a prior purchase closes the screen.
    if(result.isSuccess())
      if(inv.hasPurchase("unlock_license_key")) {
        Toast.makeText(activity.context, 
                       activity.getResources().getString(R.string.already_purchased),
                       Toast.LENGTH_LONG).show();
        activity.finish();
      }
        
    // Runs for every result, including a failed query, so the user can still try to buy.
    activity.enableBuyButton();
  }
}
