package com.cytania.naclock;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;

/**
 * @class WidgetApplyListener
 * @brief Class to handle when the user selects the new 
 *        widget style and clicks the apply button.
 *
 * @var activity The stored context for this theme.
 * @var manager The widget manager to handle the layout update.
 * @var index Index of the currently selected theme.
*/
class WidgetApplyListener implements View.OnClickListener {
  final NaConfigureActivity activity;
  final AppWidgetManager manager;
  /**
   * Index into layoutIds; applyButtons only passes values below buttonIds.length.
   */
  final int index;
  
  /** 
   * @fn WidgetApplyListener(NaConfigureActivity activity, AppWidgetManager manager,
                           int index)
   * @brief Constructor. Stores the current context and other vars 
   *        that handle the theme
   *
   * @param activity The stored context for this theme.
   * @param manager The widget manager to handle the layout update.
   * @param index Index of the currently selected theme.
   */
  WidgetApplyListener(NaConfigureActivity activity, AppWidgetManager manager, int index) {
    this.activity = activity;
    this.manager = manager;
    this.index = index;
  }
  
  /**
   * @fn public void onClick(View view)
   * @brief Handle event when user chooses the currently selected theme.
  */
  @Override
  public void onClick(View view) {
    // The layout is stored and pushed to the widget before the result is reported.
    NaClockWidget.updateWidget(activity.context,
                               manager,
                               NaConfigureActivity.layoutIds[index],
                               activity.widgetId);

    // The result must carry the widget id with RESULT_OK for the host to keep a newly added
    // widget.
    Intent resultValue = new Intent();
    resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                         activity.widgetId);
    activity.setResult(Activity.RESULT_OK, resultValue);
    activity.finish();
  }
}
