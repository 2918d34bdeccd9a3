// Stand-in for the platform's cache of compiled rules; there is no expression engine here, so clearing only logs.
package com.torneno.core.expr.rule;

import org.apache.log4j.Logger;

public final class RuleRepository {
  private static final Logger LOG = Logger.getLogger(RuleRepository.class);

  public static void clear() {
    LOG.info("The rule cache is cleared");
  }
}
