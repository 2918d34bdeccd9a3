// Stand-in for the platform's cache factory: one cache per configuration key.
package com.torneno.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CacheFactory {
  private final Map<String, Cache> caches = new ConcurrentHashMap<>();

  public Cache createCache(String configKey) {
    return caches.computeIfAbsent(configKey, k -> new Cache());
  }
}
