package com.cytania.naclock;

import android.widget.Toast;

import com.cytania.naclock.billing.IabResult;
import com.cytania.naclock.billing.OnIabPurchaseFinishedListener;
import com.cytania.naclock.billing.Purchase;

/**
 * @class PurchaseListener
 * @brief Class to handle the result of the purchase.
 *
 * @var activity The stored context for this buy event.
*/
class PurchaseListener implements OnIabPurchaseFinishedListener {
  final NaBuyActivity activity;
  
  /** 
   * @fn PurchaseListener(NaBuyActivity activity)
   * @brief Constructor. Stores the current context.
   *
   * @param activity The stored context for this buy event.
   */
  PurchaseListener(NaBuyActivity activity) {
    this.activity = activity;
  }
  
  /**
   * @fn public void onIabPurchaseFinished(IabResult result, Purchase info)
   * @brief Handle purchase results.
  */
  @Override
  public void onIabPurchaseFinished(IabResult result, Purchase info) {
    // Validate and update the key if all is good.
    if(result.isFailure())
      activity.enableBuyButton();
    else if(info.getSku().equals("unlock_license_key")) {
      // Reached only on success for "unlock_license_key"; success with any other SKU does nothing
      // and leaves the button disabled.
      Toast.makeText(activity.context, 
                     activity.getResources().getString(R.string.purchase_thankyou),
                     Toast.LENGTH_LONG).show();
      activity.finish();
    }
  }
}
