// Stand-in for the platform's formatter of error messages in one locale.
package com.torneno.suiteapi.common.exceptions;

import java.text.MessageFormat;
import java.util.Locale;

public class LocaleFormatter {
  private final Locale locale;

  public LocaleFormatter(Locale locale) {
    this.locale = locale;
  }

  /** Numbers are ids or counts here, so they are written without grouping; with no arguments the placeholders are left out. */
  String format(String pattern, Object[] args) {
    pattern = args.length == 0 ? pattern.replaceAll(" \\{\\d+\\}", "") : pattern;
    Object[] values = args.clone();
    for (int i = 0; i < values.length; i++) {
      values[i] = values[i] instanceof Number ? String.valueOf(values[i]) : values[i];
    }
    return new MessageFormat(pattern, locale).format(values);
  }
}
