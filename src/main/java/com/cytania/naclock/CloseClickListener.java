package com.cytania.naclock;

import android.view.View;

/**
 * @class CloseClickListener
 * @brief Class to handle when the user clicks the close button.
 *
 * @var activity The stored context for this click event.
*/
class CloseClickListener implements View.OnClickListener {
  final NaInfoActivity activity;
  
  /** 
   * @fn CloseClickListener(NaInfoActivity activity)
   * @brief Constructor. Stores the current context.
   *
   * @param activity The stored context for this click event.
   */
  CloseClickListener(NaInfoActivity activity) {
    this.activity = activity;
  }
  
  /**
   * @fn public void onClick(View view)
   * @brief Handle click event.
  */
  @Override
  public void onClick(View view) {
    // Closes the info window; no result is passed back.
    activity.finish();
  }
}
