// Stand-in for the platform's formatter of error messages in one locale.
package com.torneno.suiteapi.common.exceptions;

import java.text.MessageFormat;
import java.util.Locale;

public class LocaleFormatter {
  private final Locale locale;

  public LocaleFormatter(Locale locale) {
    this.locale = locale;
  }

  String format(String pattern, Object[] args) {
    return new MessageFormat(pattern, locale).format(args);
  }
}
