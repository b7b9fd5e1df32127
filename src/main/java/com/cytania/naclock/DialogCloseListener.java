package com.cytania.naclock;

import android.content.DialogInterface;

/**
 * @class DialogCloseListener
 * @brief Class to handle when the user dismisses the error dialog.
 *
 * @var activity The stored context for this dialog handler.
*/
class DialogCloseListener implements DialogInterface.OnClickListener {
  /**
   * Clicking OK needs no handling because the dialog closes by itself; being non-cancellable, this
   * button is its only way to close.
   */
  final NaBuyActivity activity;
  
  /** 
   * @fn DialogCloseListener(NaBuyActivity activity)
   * @brief Constructor. Stores the current context.
   *
   * @param activity The stored context for this dialog handler.
   */
  DialogCloseListener(NaBuyActivity activity) {
    this.activity = activity;
  }
  
  /**
   * @fn public void onClick(DialogInterface, int)
   * @brief Handle the dismiss button; nothing else to do.
  */
  @Override
  public void onClick(DialogInterface dialog, int which) {

  }
}
