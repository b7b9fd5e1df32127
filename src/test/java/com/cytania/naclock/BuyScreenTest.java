/*
 * Drives NaBuyActivity under Robolectric, with IabHelper's static hooks choosing what billing
 * answers. Each test then clicks buttons, returns activity results or calls the screen's listeners
 * directly, and checks toasts, the buy button, dialogs and finishing. The helper answers setup and
 * queries on the calling thread, so their effects show as soon as open() returns. Its static hooks
 * outlive a test, which is why resetStore runs after each one.
 */
package com.cytania.naclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.widget.Button;

import com.cytania.naclock.billing.IabHelper;
import com.cytania.naclock.billing.IabResult;
import com.cytania.naclock.billing.Inventory;
import com.cytania.naclock.billing.Purchase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The buy screen over the billing stand-in, which answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class BuyScreenTest {
  private final Application app = RuntimeEnvironment.getApplication();
  /**
   * The cancel test drives this same controller on through pause, stop and destroy after open()
   * has set it up.
   */
  private final ActivityController<NaBuyActivity> controller =
      Robolectric.buildActivity(NaBuyActivity.class);

  @After
  public void resetStore() {
    // Restores available billing with no store purchases, so one test's hooks can't leak into the
    // next.
    IabHelper.setBillingAvailable(true);
    IabHelper.setStorePurchases();
  }

  private NaBuyActivity open() {
    // setup() runs create, start and resume and makes the window visible.
    return controller.setup().get();
  }

  private Button buyButton(NaBuyActivity screen) {
    return screen.findViewById(R.id.buy_button);
  }

  private void assertBuyButton(NaBuyActivity screen, boolean enabled) {
    assertEquals(enabled, buyButton(screen).isEnabled());
    // The background must follow the state: navy when buying is enabled, gray when it is not.
    assertEquals(enabled ? R.drawable.btn_navy_states : R.drawable.btn_gray_states,
                 shadowOf(buyButton(screen).getBackground()).getCreatedFromResId());
  }

  private boolean toasted(int stringId) {
    return ShadowToast.showedToast(app.getString(stringId));
  }

  @Test
  public void buyScreenChecksTheLicenseThenEnablesBuying() {
    NaBuyActivity screen = open();

    assertTrue(toasted(R.string.license_check_msg));
    assertBuyButton(screen, true);
    assertFalse(screen.isFinishing());
  }

  @Test
  public void buyRunsThePurchaseFlowAndTheUnpaidAnswerEnablesBuyingAgain() {
    NaBuyActivity screen = open();

    buyButton(screen).performClick();
    // Buying is disabled while the flow runs; the helper has started the purchase activity with
    // request code 10511 and the SKU as the sku extra.
    assertBuyButton(screen, false);
    ShadowActivity.IntentForResult flow = shadowOf(screen).getNextStartedActivityForResult();
    assertEquals(10511, flow.requestCode);
    assertEquals("unlock_license_key", flow.intent.getStringExtra("sku"));

    // The helper's handleActivityResult claims only the flow's own request code, and its unpaid
    // answer enables buying again.
    shadowOf(screen).receiveResult(flow.intent, Activity.RESULT_CANCELED, null);
    assertBuyButton(screen, true);
    assertFalse(screen.isFinishing());
  }

  @Test
  public void successfulPurchaseOfTheLicenseThanksAndFinishes() {
    NaBuyActivity screen = open();
    buyButton(screen).performClick();

    // The helper never reports a paid purchase, so the listener is called by hand; a successful
    // purchase of another SKU must leave the screen open.
    screen.purchaseListener.onIabPurchaseFinished(new IabResult(true),
                                                  new Purchase("other_key", "{}", "sig"));
    assertFalse(screen.isFinishing());

    screen.purchaseListener.onIabPurchaseFinished(new IabResult(true),
                                                  new Purchase("unlock_license_key", "{}", "sig"));
    assertTrue(toasted(R.string.purchase_thankyou));
    assertTrue(screen.isFinishing());
  }

  @Test
  public void licenseAlreadyInTheInventoryFinishes() {
    NaBuyActivity screen = open();
    Inventory inventory = new Inventory();
    inventory.addPurchase(new Purchase("unlock_license_key", "{}", "sig"));

    screen.inventoryListener.onQueryInventoryFinished(new IabResult(true), inventory);

    assertTrue(toasted(R.string.already_purchased));
    assertTrue(screen.isFinishing());
  }

  @Test
  public void purchaseNotSignedWithTheAppKeyIsNotCounted() {
    // This signature does not verify under the app's key, so the inventory query drops the
    // purchase and the size spec stays 16x16.
    IabHelper.setStorePurchases(new Purchase("unlock_license_key", "{\"orderId\":\"1\"}",
                                             "c2lnbmF0dXJl"));
    NaBuyActivity screen = open();

    assertFalse(toasted(R.string.already_purchased));
    assertBuyButton(screen, true);
    assertEquals("16x16", LicenseUtil.getSizeSpec(app));
  }

  @Test
  public void billingUnavailableShowsAnErrorDialogThatOkCloses() {
    // Set before open(), so setup fails as the screen starts.
    IabHelper.setBillingAvailable(false);
    NaBuyActivity screen = open();

    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    ShadowAlertDialog shown = shadowOf(dialog);
    assertEquals(app.getString(R.string.google_play_error_title), shown.getTitle().toString());
    assertEquals(app.getString(R.string.google_play_error), shown.getMessage().toString());
    assertFalse(shown.isCancelable());
    assertBuyButton(screen, false);

    Button ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
    assertEquals(app.getString(R.string.ok_btn_label), ok.getText().toString());
    ok.performClick();
    // Idling runs whatever the click posted to the main looper before the dialog is checked.
    shadowOf(app.getMainLooper()).idle();
    assertFalse(dialog.isShowing());
  }

  @Test
  public void cancelFinishesAndDestroyDisposesBilling() {
    NaBuyActivity screen = open();

    screen.findViewById(R.id.cancel_button).performClick();
    assertTrue(screen.isFinishing());

    controller.pause().stop().destroy();
    // Destroying the screen released the billing helper, leaving licenseChecker null.
    assertNull(screen.licenseChecker);
  }
}
