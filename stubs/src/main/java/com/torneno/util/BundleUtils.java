// Stand-in for the platform's resource bundle helpers.
package com.torneno.util;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

public final class BundleUtils {
  public static ResourceBundle getBundle(String baseName, Locale locale) {
    return ResourceBundle.getBundle(baseName, locale);
  }

  public static String getText(ResourceBundle bundle, String key, Object... args) {
    return new MessageFormat(bundle.getString(key), bundle.getLocale()).format(args);
  }
}
