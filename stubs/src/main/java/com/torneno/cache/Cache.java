// Stand-in for the platform's cache: an in-memory map.
package com.torneno.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Cache {
  private final Map<Object, Object> values = new ConcurrentHashMap<>();

  public Object get(Object key) {
    return values.get(key);
  }

  public void put(Object key, Object value) {
    values.put(key, value);
  }
}
