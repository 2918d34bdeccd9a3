// Stand-in for the platform's checked error, with an error code and its message arguments.
package com.torneno.suiteapi.common.exceptions;

import java.util.Locale;

public class AppianException extends Exception {
  private final ErrorCode errorCode;
  protected final Object[] args;

  protected AppianException(ErrorCode errorCode, Throwable cause) {
    super(errorCode.getMessage(new LocaleFormatter(Locale.getDefault()), new Object[0]), cause);
    this.errorCode = errorCode;
    this.args = new Object[0];
  }

  protected AppianException(ErrorCode errorCode, Object... args) {
    super(errorCode.getMessage(new LocaleFormatter(Locale.getDefault()), args));
    this.errorCode = errorCode;
    this.args = args;
  }

  protected AppianException(String message) {
    super(message);
    this.errorCode = null;
    this.args = new Object[0];
  }

  public ErrorCode getErrorCode() {
    return errorCode;
  }

  /**
   * The error code's message in the given locale, or the plain message when there is no code.
   */
  public String getLocalizedMessage(Locale locale) {
    return errorCode == null ? getMessage() : errorCode.getMessage(new LocaleFormatter(locale), args);
  }
}
