/*
 * Decodes Base64 text with the platform decoder in DEFAULT mode. The decoder's
 * IllegalArgumentException on bad input becomes the checked Base64DecoderException, so callers
 * must handle it.
 */
package com.cytania.naclock.billing;

/**
 * @class Base64
 * @brief Base64 decoding of keys and signatures, handed on to the platform's decoder.
*/
public class Base64 {
  /** 
   * @fn public static byte[] decode(String source)
   *
   * @param source Base64 text.
   *
   * @return Returns the decoded bytes.
   */
  public static byte[] decode(String source) throws Base64DecoderException {
    try {
      return android.util.Base64.decode(source, android.util.Base64.DEFAULT);
    } catch (IllegalArgumentException e) {
      throw new Base64DecoderException(e);
    }
  }
}
