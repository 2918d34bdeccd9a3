// Stand-in for the platform's service context of a web request, with its session.
package com.torneno.services;

import java.util.Locale;

import javax.servlet.http.HttpSession;

public class WebServiceContext extends ServiceContext {
  private final HttpSession session;

  public WebServiceContext(String username, Locale locale, HttpSession session) {
    super(username, locale);
    this.session = session;
  }

  public HttpSession getSession() {
    return session;
  }
}
