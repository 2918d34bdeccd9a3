// Stand-in for the platform's page decorators: the background target is a request attribute.
package com.torneno.asi.components.common;

import javax.servlet.http.HttpServletRequest;

public final class Decorators {
  public static final String BACKGROUND_TARGET = "backgroundTarget";

  public static void setBackgroundTarget(HttpServletRequest request, String target) {
    request.setAttribute(BACKGROUND_TARGET, target);
  }
}
