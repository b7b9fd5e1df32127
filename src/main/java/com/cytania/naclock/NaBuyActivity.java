package com.cytania.naclock;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.cytania.naclock.billing.IabHelper;
import com.cytania.naclock.billing.OnIabPurchaseFinishedListener;
import com.cytania.naclock.billing.QueryInventoryFinishedListener;

/**
 * @class NaBuyActivity
 * @brief Activity to handle purchasing unlock license key.
 *
 * @var licenseChecker In-app billing helper for validating purchases.
 * @var inventoryListener Callback for the inventory listener event.
 * @var purchaseListener Callback for the purchase event.
*/
public class NaBuyActivity extends Activity {  
  /**
   * Holds this activity so the listener classes can show toasts through activity.context.
   */
  protected  Context context = this;
  IabHelper licenseChecker;
  QueryInventoryFinishedListener inventoryListener = new InventoryListener(this);
  OnIabPurchaseFinishedListener purchaseListener = new PurchaseListener(this);
  
  /** 
   * @fn protected AlertDialog createErrorDialog(String title, String msg)
   * @brief Build the error dialog window. 
   *
   * @param title Title of the dialog.
   * @param msg Message to display in dialog.
   *
   * @return Returns the new dialog.
   */
  protected AlertDialog createErrorDialog(String title, String msg) {
    // The dialog cannot be cancelled with the back key, so the OK button is the only way to close
    // it.
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    
    builder.setTitle(title).setMessage(msg).setCancelable(false);
    builder.setPositiveButton(getResources().getString(R.string.ok_btn_label),
                              new DialogCloseListener(this));
        
    return builder.create();
  }
  
  /** 
   * @fn public void enableBuyButton()
   * @brief Enable the purchase button.
   */
  public void enableBuyButton() {
    // The background and the enabled flag change together so the button's look always matches
    // whether it is clickable.
    Button btn = findViewById(R.id.buy_button);

    btn.setBackgroundResource(R.drawable.btn_navy_states);
    btn.setEnabled(true);
  }
  
  /** 
   * @fn public void disableBuyButton()
   * @brief Disable the purchase button.
   */
  public void disableBuyButton() {
    Button btn = findViewById(R.id.buy_button);

    btn.setBackgroundResource(R.drawable.btn_gray_states);
    btn.setEnabled(false);
  }

  /** 
   * @fn protected void onActivityResult(int requestCode, int resultCode, Intent data)
   * @brief Event handler for license checker.
   *
   * @param requestCode Code from the license checker.
   * @parm resultCode Code from the license checker.
   * @param data Data from the listener.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      // IabHelper gets the first chance at every result; only results it does not consume reach
      // the default handler.
      if (licenseChecker.handleActivityResult(requestCode, resultCode, data) == false)
        super.onActivityResult(requestCode, resultCode, data);
  }
  
  /** 
   * @fn public void onBuyButtonClicked(View view)
   * @brief Event handler when the purchase button is clicked.
   *
   * @param view The view.
   */
  public void onBuyButtonClicked(View view) {
    // The button stays disabled while the purchase flow runs; PurchaseListener re-enables it only
    // on failure.
    disableBuyButton();
    // 10511 is the request code that comes back through onActivityResult; the SKU must match the
    // one checked in InventoryListener and PurchaseListener.
    licenseChecker.launchPurchaseFlow(this, "unlock_license_key", 10511, purchaseListener);
  }
  
  /** 
   * @fn public void onCancelButtonClicked(View view)
   * @brief Event handler for cancellations.
   *
   * @param view The view.
   */
  public void onCancelButtonClicked(View view) {
    finish();
  }
  
  /** 
   * @fn public void onCreate(Bundle savedInstanceState)
   * @brief Called when activity is invoked.
   *
   * @param savedInstanceState Allows us to save data for later.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.buy_layout);
    
    // My public key!
    StringBuffer publicKey = new StringBuffer();
    // The key is built from pieces and handed to IabHelper as one string, so the pieces must stay
    // in this order with nothing added between them.
    publicKey.append("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAkrgK5NwFGH4sO7UqFOCd3bX");
    publicKey.append("KtTu8Io7uesdddk1pXPcX31LTKBP2vpwjGAuSIt8H59BI3OWdiUMoNHtP7imn3n8");
    publicKey.append("nl7bZ2t5tnHeUVmZsKWnuK0dM4zrl+Oe87W5zOSwyQfNCPVptgOCJyKE62//efSb6");
    publicKey.append("6NYzkE4Z07pN+92v/4FLUB41kHC+hiar1lArNWTlTtK6p9PiQWx0KGNeJExci1srT");
    publicKey.append("yNXiTu8wipzAvmUsGc+ZkZtdtYr1uBmDXoFcs8c5N/CFyoKsnxpdgZXGpvKEKd62U");
    publicKey.append("ZfIE5srowO/bpx71TjWk55zZ/W5UHzcltgbfp9hc5Y1Hnjbb+nrOQIi5sb1QIDAQAB");
    
    // Now validate the user
    licenseChecker = new IabHelper(this, publicKey.toString());
    
    Toast.makeText(context,
                   getResources().getString(R.string.license_check_msg),
                   Toast.LENGTH_LONG).show();
    // Setup is asynchronous; BuyLicenseListener either shows the error dialog or starts the
    // inventory query.
    licenseChecker.startSetup(new BuyLicenseListener(this));
  }
  
  /** 
   * @fn protected void onDestroy()
   * @brief Called when activity is destroyed.
   */
  @Override
  protected void onDestroy() {
    // A failure in dispose is ignored so that super.onDestroy is always reached and the reference
    // is always dropped.
    if(licenseChecker != null) {
      try {
        licenseChecker.dispose();
      } catch(java.lang.Exception e) { }
    }
    licenseChecker = null;

    super.onDestroy();
  }
}
