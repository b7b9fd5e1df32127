package com.cytania.naclock;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.widget.Button;
import android.widget.TextView;

/**
 * @class NaConfigureActivity
 * @brief Class to handle widget configuration.
 *
 * @var widgetId ID assigned to the current widget.
 * @var density Pixel density based on system and user settings.
 * @var context Stores the current context.
 * @var buttonIds Static array of IDs of possible config buttons.
 * @var layoutIds Static array of possible layout configurations.
 * @var buttonSizes Static array of per-button values; values up to 30 need the license. 
*/
public class NaConfigureActivity extends Activity {
  /**
   * buttonIds, layoutIds and buttonSizes are parallel arrays: index i of each describes the same
   * theme, so all three must keep the same length and order.
   */
  protected static final 
      Integer[] buttonIds = { R.id.bell_button,
                              R.id.prop_button,
                              R.id.compass_button,
                              R.id.eot_button,
                              R.id.wheel_button,
                              R.id.life_button,
                              R.id.portal_button, 
                              R.id.skull_button, 
                              R.id.periscope_button,
                              R.id.helmet_button,
                              R.id.radar_button };
    /**
     * WidgetApplyListener stores layoutIds[i] when button i is chosen.
     */
    protected static final 
        Integer[] layoutIds = { R.layout.bell_layout,
                                R.layout.prop_layout,
                                R.layout.compass_layout,
                                R.layout.eot_layout,
                                R.layout.wheel_layout,
                                R.layout.life_layout,
                                R.layout.portal_layout, 
                                R.layout.skull_layout, 
                                R.layout.periscope_layout,
                                R.layout.helmet_layout,
                                R.layout.radar_layout };
    
    // Hardcoded per-button values; up to 30 means locked without the license
    private static final 
        int[] buttonSizes = { 64, 48, 32, 16, 2, 16, 4, 8, 16, 8, 24 };
    
    /**
     * Screen density, used to turn dp values into pixels.
     */
    public float density;
    public Context context = this;
    public int widgetId = 0;
    /**
     * Starts as the unlicensed spec until onResume reads the real one.
     */
    private String widgetSize = "16x16";
    
    
    /** 
     * @fn private void applyButtons(final AppWidgetManager appWidgetManager)
     * @brief Set the functionality assigned to each theme.
     *
     * @param appWidgetManager The widget manager.
     */
    private void applyButtons(final AppWidgetManager appWidgetManager) {
      // Set the appropriate state for each button
      for(int i = 0; i < buttonIds.length; i++) {
        // Entries of buttonSizes up to 30 are locked unless the spec is "64x64"; entries above 30,
        // e.g. 64 and 48, are always usable.
        Button btn = findViewById(buttonIds[i]);
        
        // If the button isn't enabled...
        if((buttonSizes[i] <= 30) && (!"64x64".equals(widgetSize))) {
          // Style the button to look disabled.
          styleLockedButton(btn);
        } else {
          // Set the click listener for the specific button
          btn.setOnClickListener(new WidgetApplyListener(this, appWidgetManager, i));
        }
      }
    }
    
    /** 
     * @fn private void styleLockedButton(Button btn)
     * @brief Style a button to appear locked (but is addressable).
     *
     * @param btn The button view.
     */
    private void styleLockedButton(Button btn) {
      // Make the button gray and continue...
      btn.setBackgroundResource(R.drawable.btn_gray_states);
      // 16dp of right padding, rounded to pixels; e.g. density 1.5 gives 24.5, which truncates to
      // 24.
      btn.setPadding(0, 0, (int) (16 * this.density + 0.5f), 0);
      // Locked buttons stay clickable and open the buy screen instead of applying the theme.
      btn.setOnClickListener(new BuyClickListener(this));
    }

    /** 
     * @fn protected void onCreate(Bundle savedInstanceState)
     * @brief Called when activity is invoked for widget configuration.
     *
     * @param savedInstanceState Allows us to save data for later.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      
      // Store the device density
      DisplayMetrics metrics = getResources().getDisplayMetrics();
      density = metrics.density;
      // The host sends the standard widget id extra; a tap on an existing widget sends
      // "NaClockWidgetId" from setConfigureIntent instead.
      Bundle extras = getIntent().getExtras();

      if (extras != null) {        
        widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, 
                                 AppWidgetManager.INVALID_APPWIDGET_ID);
        
        // It didn't work, so try to get it a different way
        if(widgetId == AppWidgetManager.INVALID_APPWIDGET_ID)
          widgetId = extras.getInt("NaClockWidgetId", 
                                   AppWidgetManager.INVALID_APPWIDGET_ID);
      }
      
      // If we don't have a widget ID, we're stuck and need to cancel.
      setResult(RESULT_CANCELED);
      
      // The result is set to cancelled first, so leaving without applying a theme reports
      // cancellation; with no valid id the screen closes at once.
      if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID)
        finish();
    }
        
    /** 
     * @fn protected void onResume()
     * @brief Called for each resume event.  In this case,
     *        we handle user layout selection from this method.
     */
    @Override
    protected void onResume() {
      super.onResume(); 
      
      // Query spec, apply the layout, get the widget manager, and apply the buttons.
      widgetSize = LicenseUtil.getSizeSpec(context);
      // The layout is rebuilt on every resume, so returning from the buy screen recreates the
      // buttons with the fresh license state.
      setContentView(R.layout.config_layout);
      AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
      applyButtons(appWidgetManager);
      
      // Enable the copyright link
      TextView clink = findViewById(R.id.copyright_link);
      // Without a movement method, links in this text cannot be clicked.
      clink.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
