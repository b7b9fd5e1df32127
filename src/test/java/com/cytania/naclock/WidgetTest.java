/*
 * Tests NaClockWidget, NaConfigureActivity and NaInfoActivity, with Robolectric's shadow
 * AppWidgetManager in the home screen's part: it creates widgets, keeps the views the provider
 * pushes and lets those views be clicked. A chosen theme is stored in zsysconf8 under the widget
 * id as text, with the layout resource as its value; the licence tag under pxdepth is kept in the
 * same file. Broadcasts reach the provider through the main looper, so the tests idle it before
 * checking.
 */
package com.cytania.naclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** The widget, its theme chooser and the info window, from their starts. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
  private Application app;
  private AppWidgetManager manager;
  private ShadowAppWidgetManager homeScreen;
  private SharedPreferences prefs;

  @Before
  public void setUp() {
    app = RuntimeEnvironment.getApplication();
    manager = AppWidgetManager.getInstance(app);
    homeScreen = shadowOf(manager);
    prefs = app.getSharedPreferences("zsysconf8", Context.MODE_PRIVATE);
  }

  private NaConfigureActivity openChooser(Intent intent) {
    return Robolectric.buildActivity(NaConfigureActivity.class, intent).setup().get();
  }

  private NaConfigureActivity openChooserFor(int widgetId) {
    return openChooser(new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
  }

  private int shownLayout(int widgetId) {
    // The theme layout that the widget's current views were inflated from.
    return homeScreen.getViewFor(widgetId).getSourceLayoutResId();
  }

  private int backgroundOf(Button button) {
    return shadowOf(button.getBackground()).getCreatedFromResId();
  }

  @Test
  public void freeThemeIsAppliedToANewWidget() {
    int id = homeScreen.createWidget(NaClockWidget.class, R.layout.prop_layout);
    NaConfigureActivity chooser = openChooserFor(id);
    // Every chooser button must show a label.
    for (int buttonId : NaConfigureActivity.buttonIds)
      assertFalse(((Button) chooser.findViewById(buttonId)).getText().toString().isEmpty());

    chooser.findViewById(R.id.bell_button).performClick();

    // Choosing stores the theme, pushes its layout to the widget, and returns RESULT_OK with the
    // widget id before finishing, which a host needs in order to keep the widget.
    assertEquals(R.layout.bell_layout, prefs.getInt(Integer.toString(id), 0));
    assertEquals(R.layout.bell_layout, shownLayout(id));
    assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
    assertEquals(id, shadowOf(chooser).getResultIntent()
        .getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
    assertTrue(chooser.isFinishing());
  }

  @Test
  public void lockedThemesAreGrayAndOpenTheBuyScreenOnAnUnlicensedDevice() {
    int id = homeScreen.createWidget(NaClockWidget.class, R.layout.prop_layout);
    NaConfigureActivity chooser = openChooserFor(id);
    int locked = 0;
    for (int buttonId : NaConfigureActivity.buttonIds) {
      Button button = chooser.findViewById(buttonId);
      // Three themes are free; the other eight are locked.
      boolean free = buttonId == R.id.bell_button || buttonId == R.id.prop_button
          || buttonId == R.id.compass_button;
      if (free) {
        assertEquals(R.drawable.btn_navy_states, backgroundOf(button));
        continue;
      }
      locked++;
      assertEquals(R.drawable.btn_gray_states, backgroundOf(button));
      // Locked buttons get 16dp of right padding, rounded to pixels: at density 1.5, 16 × 1.5 +
      // 0.5 = 24.5, which the cast cuts to 24.
      assertEquals((int) (16 * chooser.density + 0.5f), button.getPaddingRight());
      // A locked theme opens the buy screen instead of being applied; nothing is stored and the
      // chooser stays open.
      button.performClick();
      assertEquals(NaBuyActivity.class.getName(),
                   shadowOf(chooser).getNextStartedActivity().getComponent().getClassName());
    }
    assertEquals(8, locked);
    assertFalse(prefs.contains(Integer.toString(id)));
    assertFalse(chooser.isFinishing());
  }

  @Test
  public void licensedDeviceAppliesALockedTheme() {
    // The current device tag under pxdepth makes the device count as licensed, so a locked theme
    // applies.
    prefs.edit().putString("pxdepth", LicenseUtil.getDeviceTag(app)).commit();
    int id = homeScreen.createWidget(NaClockWidget.class, R.layout.prop_layout);
    NaConfigureActivity chooser = openChooserFor(id);

    chooser.findViewById(R.id.radar_button).performClick();

    assertEquals(R.layout.radar_layout, shownLayout(id));
    assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
  }

  @Test
  public void chooserWithoutAWidgetIdIsCancelled() {
    // Only created and given no widget id, the chooser must cancel and finish during create.
    NaConfigureActivity chooser =
        Robolectric.buildActivity(NaConfigureActivity.class).create().get();

    assertEquals(Activity.RESULT_CANCELED, shadowOf(chooser).getResultCode());
    assertTrue(chooser.isFinishing());
  }

  @Test
  public void tapOnAPlacedWidgetReopensTheChooserForIt() {
    // The second widget shows that a tap's choice changes only its own widget.
    int other = homeScreen.createWidget(NaClockWidget.class, R.layout.prop_layout);
    int id = homeScreen.createWidget(NaClockWidget.class, R.layout.prop_layout);

    homeScreen.getViewFor(id).findViewById(R.id.nawidget).performClick();
    // The tap's intent names the widget under NaClockWidgetId rather than the standard extra, and
    // the chooser accepts that extra too.
    Intent tap = shadowOf(app).getNextStartedActivity();
    assertEquals(NaConfigureActivity.class.getName(), tap.getComponent().getClassName());
    assertEquals(id, tap.getIntExtra("NaClockWidgetId", -1));

    openChooser(tap).findViewById(R.id.compass_button).performClick();
    assertEquals(R.layout.compass_layout, shownLayout(id));
    assertEquals(R.layout.prop_layout, shownLayout(other));
  }

  @Test
  public void updateBroadcastGivesEachWidgetItsStoredThemeAndClickIntent() {
    // createWidgets already runs the provider's update for both ids. A widget with no stored theme
    // therefore shows prop_layout, not the bell_layout it was created with. The broadcast then
    // names only the first widget.
    int[] ids = homeScreen.createWidgets(NaClockWidget.class, R.layout.bell_layout, 2);
    prefs.edit().putInt(Integer.toString(ids[0]), R.layout.wheel_layout).commit();

    app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
        .setComponent(new ComponentName(app, NaClockWidget.class))
        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { ids[0] }));
    shadowOf(app.getMainLooper()).idle();

    assertEquals(R.layout.wheel_layout, shownLayout(ids[0]));
    assertEquals(R.layout.prop_layout, shownLayout(ids[1]));
    // Every widget's views carry the click intent with the widget's own id, whichever update set
    // them.
    for (int id : ids) {
      homeScreen.getViewFor(id).performClick();
      assertEquals(id, shadowOf(app).getNextStartedActivity().getIntExtra("NaClockWidgetId", -1));
    }
  }

  @Test
  public void deleteBroadcastRemovesOnlyThatWidgetsTheme() {
    int[] ids = homeScreen.createWidgets(NaClockWidget.class, R.layout.prop_layout, 2);
    // updateWidget also stores each theme, so both ids have an entry before the delete.
    for (int id : ids)
      NaClockWidget.updateWidget(app, manager, R.layout.bell_layout, id);

    // AppWidgetProvider reads a deleted widget's id from the single EXTRA_APPWIDGET_ID extra and
    // passes it to onDeleted as a one-element array.
    app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
        .setComponent(new ComponentName(app, NaClockWidget.class))
        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, ids[0]));
    shadowOf(app.getMainLooper()).idle();

    assertFalse(prefs.contains(Integer.toString(ids[0])));
    assertTrue(prefs.contains(Integer.toString(ids[1])));
  }

  @Test
  public void copyrightIsAClickableLink() {
    TextView link = openChooserFor(homeScreen.createWidget(NaClockWidget.class,
                                                          R.layout.prop_layout))
        .findViewById(R.id.copyright_link);

    // A link reacts to taps only with LinkMovementMethod set, and the text must carry at least one
    // URLSpan.
    assertTrue(link.getMovementMethod() instanceof LinkMovementMethod);
    Spanned text = (Spanned) link.getText();
    assertNotEquals(0, text.getSpans(0, text.length(), URLSpan.class).length);
  }

  @Test
  public void launcherOpensTheInfoWindowAndCloseFinishesIt() {
    Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    // The manifest's launcher entry must be the info window.
    assertEquals(NaInfoActivity.class.getName(), launch.getComponent().getClassName());
    NaInfoActivity info = Robolectric.buildActivity(NaInfoActivity.class, launch).setup().get();

    View close = info.findViewById(R.id.close_button);
    assertTrue(close.isShown());
    close.performClick();
    assertTrue(info.isFinishing());
  }
}
