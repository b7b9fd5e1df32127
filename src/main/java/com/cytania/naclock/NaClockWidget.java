package com.cytania.naclock;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.RemoteViews;

/**
 * @class NaClockWidget
 * @brief Class used for all core widget related functionality.
*/
public class NaClockWidget extends AppWidgetProvider {
  /** 
   * @fn public static void updateWidget(Context context, 
   *                                     AppWidgetManager appWidgetManager,
                                         int layoutId, 
                                         int appWidgetId)
   * @brief Update a widget's layout.
   *
   * @param context The widget context.
   * @param appWidgetManager The widget manager.
   * @param layoutId Layout ID.
   * @param appWidgetId The widget ID.
   */
  public static void updateWidget(Context context, 
                                  AppWidgetManager appWidgetManager, 
                                  int layoutId, 
                                  int appWidgetId) {
    // The preferences key is the widget id as a decimal string, e.g. id 42 gives "42"; onUpdate
    // and onDeleted build the key the same way.
    String key = Integer.toString(appWidgetId);
    SharedPreferences sharedPref = 
        context.getSharedPreferences("zsysconf8", Context.MODE_PRIVATE);
    
    // commit writes synchronously, so the choice is stored before the view is pushed and onUpdate
    // can read it back.
    sharedPref.edit().putInt(key, layoutId).commit();

    RemoteViews widgetView = 
        new RemoteViews(context.getPackageName(), layoutId);
    // A new RemoteViews carries no click handler, so it must be attached again on every rebuild.
    setConfigureIntent(context, widgetView, appWidgetId);
    appWidgetManager.updateAppWidget(appWidgetId, widgetView);
  }

  /** 
   * @fn static void setConfigureIntent(Context context, RemoteViews views, int id)
   * @brief Helper method to build a message intent.
   *
   * @param context The widget context.
   * @param views Remote views object.
   * @param id Widget ID.
   */
  private static void setConfigureIntent(Context context, 
                                         RemoteViews views, 
                                         int id) {
    // The explicit component opens the configure activity directly, without intent resolution.
    final Intent configureIntent = 
        new Intent(Intent.ACTION_VIEW)
            .setComponent(
                new ComponentName("com.cytania.naclock", 
                                  "com.cytania.naclock.NaConfigureActivity"));

    // Send the widget ID with the viewintent
    configureIntent.putExtra("NaClockWidgetId", id);
    configureIntent.setData(
        Uri.withAppendedPath(Uri.parse("NAClock://widget/id/"),
                              String.valueOf(id)));

    
    // Set the click handler
    final PendingIntent onClickPendingIntent = 
        PendingIntent.getActivity(context, 0, configureIntent, 0);

    // Every layout used for the widget must contain a view with id nawidget to receive the click.
    views.setOnClickPendingIntent(R.id.nawidget, onClickPendingIntent);
  }

  /**
   * @fn public void onDeleted(Context context, int[] appWidgetIds)
   * @brief We don't have to worry about widget layout events, but we do 
   * want to remove deleted widgets from our preferences.
   *
   * @param context The widget context.
   * @param appWidgetIds List of IDs being deleted.
   */
  @Override
  public void onDeleted(Context context, int[] appWidgetIds) {
    SharedPreferences sharedPref =
        context.getSharedPreferences("zsysconf8", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sharedPref.edit();
    for (int widgetId : appWidgetIds) {
      editor.remove(Integer.toString(widgetId));
    }
    editor.commit();
  }

  /**
   * @fn public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
   * @brief Process the widget update event properly.
   *
   * @param context The widget context.
   * @param appWidgetManager The widget manager.
   * @param appWidgetIds List of IDs being updated.
   */
  @Override
  public void onUpdate(Context context, 
                       AppWidgetManager appWidgetManager, 
                       int[] appWidgetIds) {
    SharedPreferences sharedPref =
        context.getSharedPreferences("zsysconf8", Context.MODE_PRIVATE);
    ComponentName thisWidget = 
        new ComponentName(context, NaClockWidget.class);
    // Refreshes every instance of this provider, not only the ids passed in.
    int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
    
    for (int widgetId : allWidgetIds) {
      String key = Integer.toString(widgetId);
      // A widget with no stored choice falls back to prop_layout.
      int layoutId = sharedPref.getInt(key, R.layout.prop_layout);
      RemoteViews widgetView = 
          new RemoteViews(context.getPackageName(), layoutId);
      
      setConfigureIntent(context, widgetView, widgetId);
      appWidgetManager.updateAppWidget(widgetId, widgetView);
    }
  }
}
