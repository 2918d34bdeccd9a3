// Stand-in for the platform's configuration object, finished once at start.
package com.torneno.common.config;

public abstract class ConfigObject {
  public abstract void finish() throws Exception;
}
