// Stand-in for the platform's product metrics: counts and values per key, in memory.
package com.torneno.common.monitoring;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ProductMetricsAggregatedDataCollector {
  private static final Map<String, Long> DATA = new ConcurrentHashMap<>();

  /** Counts one occurrence. */
  public static void recordData(String key) {
    recordData(key, 1);
  }

  /** Adds the value to the key's total. */
  public static void recordData(String key, long value) {
    DATA.merge(key, value, Long::sum);
  }

  public static long getData(String key) {
    return DATA.getOrDefault(key, 0L);
  }
}
