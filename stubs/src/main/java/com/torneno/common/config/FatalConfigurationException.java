// Stand-in for the platform's unchecked error that stops the start.
package com.torneno.common.config;

import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.common.exceptions.LocaleFormatter;

import java.util.Locale;

public class FatalConfigurationException extends RuntimeException {
  public FatalConfigurationException(Throwable cause, ErrorCode code, Object... args) {
    super(code.getMessage(new LocaleFormatter(Locale.getDefault()), args), cause);
  }
}
