// Stand-in for the core library's map helpers.
package com.appian.core.collections;

import com.google.common.base.Function;

import java.util.LinkedHashMap;

public final class Maps2 {
  /** Maps each value by its key, in iteration order. */
  public static <K, V> LinkedHashMap<K, V> newLinkedHashMap(Iterable<V> values, Function<? super V, K> keyFunction) {
    LinkedHashMap<K, V> map = new LinkedHashMap<>();
    for (V value : values) {
      map.put(keyFunction.apply(value), value);
    }
    return map;
  }
}
