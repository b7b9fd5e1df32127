/*
 * Sets each screen up through resume so its window is laid out, then draws the decor view into an
 * ARGB_8888 bitmap. Native graphics mode makes that drawing produce real pixels. The widget is
 * created on the shadow AppWidgetManager first, so the configure intent names a live widget id.
 */
package com.cytania.naclock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start, not a test (left out of the default run; see README): plays the host's part under
 * Robolectric. The launcher opens the info window; the home screen adds a widget and opens its
 * theme chooser. Each screen is saved as a PNG under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
  @Test
  public void start() throws Exception {
    Application app = RuntimeEnvironment.getApplication();

    Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    save(Robolectric.buildActivity(NaInfoActivity.class, launch).setup().get(), "info");

    // createWidget binds a new id to NaClockWidget with prop_layout as its first view, as a home
    // screen does before configuring.
    int widgetId = shadowOf(AppWidgetManager.getInstance(app))
        .createWidget(NaClockWidget.class, R.layout.prop_layout);
    Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
    save(Robolectric.buildActivity(NaConfigureActivity.class, configure).setup().get(), "configure");
  }

  private static void save(Activity activity, String name) throws Exception {
    View screen = activity.getWindow().getDecorView();
    // A zero width or height would make createBitmap throw, so the window must already be laid
    // out.
    Bitmap picture =
        Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
    screen.draw(new Canvas(picture));
    // The path is relative to the working directory, and target must already exist, since
    // FileOutputStream creates no folders.
    File file = new File("target", name + ".png");
    try (FileOutputStream out = new FileOutputStream(file)) {
      // PNG is lossless, so the quality value 100 is ignored.
      picture.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println(activity.getClass().getSimpleName() + " shown: " + file.getAbsolutePath());
  }
}
