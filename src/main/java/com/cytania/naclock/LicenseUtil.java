package com.cytania.naclock;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.cytania.naclock.billing.Base64;
import com.cytania.naclock.billing.Base64DecoderException;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

/**
 * @class LicenseUtil
 * @brief Utility class for license code.
*/
public class LicenseUtil {
  /** 
   * @fn protected static String getDeviceTag(Context context)
   *
   * @param context The application context.
   *
   * @return Returns a tag string derived from the device ID
   */
  protected static String getDeviceTag(Context context) {
    // Stays empty if the lookup throws, which leads to the short tag.
    String id = "";
    
    try {
      id = Settings.Secure.getString(context.getContentResolver(), "android_id");
    } catch(java.lang.Exception e) {
    }
    
    // Mix parts of the device ID between fixed markers
    String rstr = "3b";
    // Needs more than 10 characters; e.g. "0123456789abcdef" gives "3b891a56233f". Null or shorter
    // ids give "3b3f".
    if((id != null) && (id.length() > 10))
      rstr = "3b" + id.substring(8, 10) + "1a" + id.substring(5, 7) 
          + id.substring(2, 4);
    
    rstr += "3f";
    return rstr;
  }
  
  /** 
   * @fn protected static PublicKey toPublicKey(String encodedPublicKey)
   * @brief Fetch the public key.
   *
   * @param encodedPublicKey Base64-encoded public key.
   *
   * @return Returns the freshly created public key.
   */
  protected static PublicKey toPublicKey(String encodedPublicKey) {
    // Expects a Base64, X.509-encoded RSA key; bad input throws IllegalArgumentException and a
    // missing RSA provider throws RuntimeException.
    try {
      byte[] decodedKey = Base64.decode(encodedPublicKey);
      KeyFactory keyFactory = KeyFactory.getInstance("RSA");
      return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
      
    } catch (NoSuchAlgorithmException e) {
        throw new RuntimeException(e);
    } catch (InvalidKeySpecException e) {
        throw new IllegalArgumentException(e);
    } catch (Base64DecoderException e) {
        throw new IllegalArgumentException(e);
    }
  }
  
  /** 
   * @fn public static boolean checkLicense(Context context, String key, String signedId, String sig)
   * @brief Handles internal license checking and storing on the device.
   *
   * @param context The application context.
   * @param key Public key.
   * @param signedId Signed data.
   * @param sig The signature.
   *
   * @return Returns true on success.
   */
  public static boolean checkLicense(Context context, String key, String signedId,
                                     String sig) {
    // Validate the signature and store the device tag.
    boolean retVal = false;
    PublicKey publicKey;
    
    // Null signed data or an empty signature fail before the key is parsed.
    if((signedId != null) && (!TextUtils.isEmpty(sig))) {
      // An exception from toPublicKey is not caught and propagates out of checkLicense.
      publicKey = toPublicKey(key);
      
      if(verifySignature(publicKey, signedId, sig)) {
        SharedPreferences sharedPref =
            context.getSharedPreferences("zsysconf8", Context.MODE_PRIVATE);
        // The device tag stored under "pxdepth" is what getSizeSpec compares against, so the
        // license only counts on a device producing the same tag.
        sharedPref.edit().putString("pxdepth",
                                    getDeviceTag(context)).commit();       
        
        retVal = true;
      }
    }
    
    return retVal;
  }
  
  /** 
   * @fn protected static boolean verifySignature(PublicKey key, String signed, String sig)
   * @brief Method to verify a user signature.
   *
   * @param key My public key.
   * @param signed The signed data.
   * @param sig The signature.
   *
   * @return Returns true on success.
   */
  protected static boolean verifySignature(PublicKey key, String signed, String sig) {
      try {
          // Any failure, including malformed Base64 in the signature, yields false rather than an
          // exception.
          Signature sigVerify = Signature.getInstance("SHA1withRSA");
          sigVerify.initVerify(key);
          // getBytes uses the default charset, so the data must have been signed in that same
          // encoding.
          sigVerify.update(signed.getBytes());

          if(sigVerify.verify(Base64.decode(sig)))
            return true;
      }
      catch(Exception e)  {
        // Do nothing...
      }

      return false;
  }
  
  /** 
   * @fn public static String getSizeSpec(Context context)
   * @brief Quick method to retrieve user widget license info.
   *
   * @param context The application context.
   *
   * @return Returns the proper size string to override the base layout.
   */
  public static String getSizeSpec(Context context) {
    // "64x64" only when the stored "pxdepth" equals this device's tag; the default "24x24" never
    // matches, since every tag starts with "3b".
    return (getDeviceTag(context).equals(context.getSharedPreferences("zsysconf8", 
                                                             Context.MODE_PRIVATE)
                                                        .getString("pxdepth", "24x24")))
                                                            ? "64x64"
                                                            : "16x16";
  }
}
