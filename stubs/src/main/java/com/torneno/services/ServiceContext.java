// Stand-in for the platform's service context: the signed-in user and the locale.
package com.torneno.services;

import java.util.Locale;

public class ServiceContext {
  /** The user that holds every right. */
  public static final String ADMINISTRATOR = "administrator";

  private final Identity identity;
  private final Locale locale;

  public ServiceContext(String username, Locale locale) {
    this.identity = new Identity(username);
    this.locale = locale;
  }

  public Locale getLocale() {
    return locale;
  }

  public Identity getIdentity() {
    return identity;
  }

  public String getName() {
    return identity.getIdentity();
  }

  public static class Identity {
    private final String username;

    Identity(String username) {
      this.username = username;
    }

    public String getIdentity() {
      return username;
    }
  }
}
