// Stand-in for the platform's registry of configuration objects, one per class.
package com.torneno.suite.cfg;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ConfigurationFactory {
  private static final Map<Class<?>, Object> CONFIGURATIONS = new ConcurrentHashMap<>();

  public static Object getConfiguration(Class<?> type) {
    return CONFIGURATIONS.computeIfAbsent(type, t -> {
      try {
        return t.getDeclaredConstructor().newInstance();
      } catch (ReflectiveOperationException e) {
        throw new IllegalStateException("Cannot create the configuration " + t, e);
      }
    });
  }
}
