// Stand-in for the platform's runner of code as the administrator; the code it runs takes the administrator's service context itself.
package com.torneno.security.auth;

import java.util.concurrent.Callable;

import org.apache.log4j.Logger;

public final class SpringSecurityContextHelper {
  private static final Logger LOG = Logger.getLogger(SpringSecurityContextHelper.class);

  public static <T> T runAsAdmin(Callable<T> callable) {
    LOG.debug("Running as the administrator: " + callable);
    try {
      return callable.call();
    } catch (RuntimeException e) {
      throw e;
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  public static void runAsAdmin(Runnable runnable) {
    runAsAdmin(() -> {
      runnable.run();
      return null;
    });
  }
}
