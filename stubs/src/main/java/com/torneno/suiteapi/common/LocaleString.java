// Stand-in for the platform's text in several locales, one of them primary.
package com.torneno.suiteapi.common;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpSession;

public class LocaleString {
  /** The session attribute that holds the signed-in user's locale. */
  public static final String USER_LOCALE = "locale";

  private final Locale primary;
  private final Map<Locale, String> values;

  public LocaleString(Locale primary, Map<Locale, String> values) {
    this.primary = primary;
    this.values = new HashMap<>(values);
  }

  /** The text in exactly this locale, or null. */
  public String get(Locale locale) {
    return values.get(locale);
  }

  /** Falls back to the primary value when the user's locale has none. */
  public String retrieveValueForUserLocaleOrPrimary(HttpSession session) {
    String value = get((Locale) session.getAttribute(USER_LOCALE));
    return value != null ? value : get(primary);
  }
}
