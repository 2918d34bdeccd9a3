// Stand-in for the platform's locale of a request.
package com.torneno.i18n;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

public final class LocaleUtils {
  public static Locale getCurrentLocale(HttpServletRequest request) {
    return request.getLocale();
  }
}
