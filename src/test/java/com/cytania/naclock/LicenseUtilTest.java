/*
 * Tests LicenseUtil with an RSA pair made fresh for each test. Data is signed with SHA1withRSA,
 * and the public key is passed as NO_WRAP Base64 of its X.509 encoding. A verified purchase leaves
 * the device tag under pxdepth in zsysconf8. getSizeSpec then gives 64x64 until the Android ID
 * changes.
 */
package com.cytania.naclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Base64;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

/** Purchase verification and the licence it stores, with a key pair of the test's own. */
@RunWith(RobolectricTestRunner.class)
public class LicenseUtilTest {
  private static final String DATA = "{\"productId\":\"unlock_license_key\"}";

  private final Application app = RuntimeEnvironment.getApplication();
  private SharedPreferences prefs;
  private KeyPair keys;
  private String publicKey;

  @Before
  public void setUp() throws Exception {
    // Robolectric starts each test with empty preferences.
    prefs = app.getSharedPreferences("zsysconf8", Context.MODE_PRIVATE);
    KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
    generator.initialize(1024);
    keys = generator.generateKeyPair();
    publicKey = encode(keys.getPublic().getEncoded());
  }

  private static String encode(byte[] bytes) {
    return Base64.encodeToString(bytes, Base64.NO_WRAP);
  }

  private String sign(String data) throws Exception {
    Signature signer = Signature.getInstance("SHA1withRSA");
    signer.initSign(keys.getPrivate());
    // getBytes uses the default charset; this ASCII data gives the same bytes under any common
    // one.
    signer.update(data.getBytes());
    return encode(signer.sign());
  }

  private void setAndroidId(String id) {
    Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, id);
  }

  @Test
  public void deviceTagMixesTheAndroidId() {
    // The tag comes from the Android ID: sixteen characters give a twelve-character tag here,
    // while ten characters and no ID at all give the same four-character tag.
    setAndroidId("0123456789abcdef");
    assertEquals("3b891a56233f", LicenseUtil.getDeviceTag(app));
    setAndroidId("0123456789");
    assertEquals("3b3f", LicenseUtil.getDeviceTag(app));
    setAndroidId(null);
    assertEquals("3b3f", LicenseUtil.getDeviceTag(app));
  }

  @Test
  public void validSignatureStoresTheDeviceTagAndUnlocks() throws Exception {
    setAndroidId("0123456789abcdef");

    assertTrue(LicenseUtil.checkLicense(app, publicKey, DATA, sign(DATA)));

    // The stored tag ties the licence to this device: once the Android ID changes, getSizeSpec
    // falls back to 16x16.
    assertEquals("3b891a56233f", prefs.getString("pxdepth", null));
    assertEquals("64x64", LicenseUtil.getSizeSpec(app));
    setAndroidId("fedcba9876543210");
    assertEquals("16x16", LicenseUtil.getSizeSpec(app));
  }

  @Test
  public void missingOrWrongSignatureStoresNothing() throws Exception {
    String signature = sign(DATA);

    // Bad input returns false instead of throwing: null data, an empty signature, data changed by
    // one trailing space, and a signature that isn't Base64.
    assertFalse(LicenseUtil.checkLicense(app, publicKey, null, signature));
    assertFalse(LicenseUtil.checkLicense(app, publicKey, DATA, ""));
    assertFalse(LicenseUtil.checkLicense(app, publicKey, DATA + " ", signature));
    assertFalse(LicenseUtil.checkLicense(app, publicKey, DATA, "not base64!"));

    // No failed check writes anything.
    assertFalse(prefs.contains("pxdepth"));
    assertEquals("16x16", LicenseUtil.getSizeSpec(app));
  }

  @Test
  public void malformedKeyThrows() throws Exception {
    String signature = sign(DATA);

    // A bad key throws instead, whether the key isn't Base64 or decodes to three bytes that form
    // no RSA key.
    assertThrows(IllegalArgumentException.class,
                 () -> LicenseUtil.checkLicense(app, "not base64!", DATA, signature));
    assertThrows(IllegalArgumentException.class,
                 () -> LicenseUtil.checkLicense(app, encode(new byte[] { 1, 2, 3 }), DATA,
                                                signature));
  }
}
