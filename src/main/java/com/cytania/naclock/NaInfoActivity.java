package com.cytania.naclock;

import android.app.Activity;
import android.os.Bundle;

/**
 * @class NaInfoActivity
 * @brief Class to handle the application info window.
*/
public class NaInfoActivity extends Activity {
  /** 
   * @fn public void onCreate(Bundle savedInstanceState)
   * @brief Called when activity is invoked.
   *
   * @param savedInstanceState Allows us to save data for later.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // info_layout must contain close_button; its listener finishes this activity.
    setContentView(R.layout.info_layout);
    
    // Map the close click event
    findViewById(R.id.close_button)
        .setOnClickListener(new CloseClickListener(this));
  }
}
