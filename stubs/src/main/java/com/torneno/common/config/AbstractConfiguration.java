// Stand-in for the platform's configuration read from a resource bundle, with defaults for missing keys.
package com.torneno.common.config;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public abstract class AbstractConfiguration {
  private final ResourceBundle bundle;

  /** When required is false, a missing bundle leaves every key at its default. */
  protected AbstractConfiguration(String resourceBundle, boolean required) {
    ResourceBundle found = null;
    try {
      found = ResourceBundle.getBundle(resourceBundle);
    } catch (MissingResourceException e) {
      if (required) {
        throw e;
      }
    }
    this.bundle = found;
  }

  public AbstractConfiguration getConfiguration() {
    return this;
  }

  public long getLong(String key, long defaultValue) {
    String value = getString(key);
    return value == null ? defaultValue : Long.parseLong(value);
  }

  public int getInt(String key, int defaultValue) {
    String value = getString(key);
    return value == null ? defaultValue : Integer.parseInt(value);
  }

  private String getString(String key) {
    return bundle != null && bundle.containsKey(key) ? bundle.getString(key).trim() : null;
  }
}
