/*
 * A checked exception that keeps the decoder's failure as its cause, so callers must catch invalid
 * Base64.
 */
package com.cytania.naclock.billing;

/**
 * @class Base64DecoderException
 * @brief Thrown by Base64.decode when its input is not valid Base64.
*/
public class Base64DecoderException extends Exception {
  public Base64DecoderException(Throwable cause) {
    super(cause);
  }
}
