package com.cytania.naclock;

import android.content.Intent;
import android.view.View;

/**
 * @class BuyClickListener
 * @brief Class to handle when the user selects the new 
 *        widget style and clicks the buy button.
 *
 * @var activity The stored context for this theme.
*/
class BuyClickListener implements View.OnClickListener {
  final NaConfigureActivity activity;

  /** 
   * @fn BuyClickListener(NaConfigureActivity activity)
   * @brief Constructor. Stores the current context.
   *
   * @param activity The stored context for this theme.
   */
  BuyClickListener(NaConfigureActivity activity) {
    this.activity = activity;
  }
  
  /**
   * The buy screen opens without finishing this one, so onResume rebuilds the buttons when the
   * user returns.
   */
  @Override
  public void onClick(View view) {
    // Switch to the buy activiy.
    activity.startActivity(new Intent(activity.context, NaBuyActivity.class));
  }
}
