// Stand-in for the platform's map of object ids by ix type.
package com.torneno.ix;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class LocalIdMap {
  private final Map<Type<?, ?, ?>, Set<Object>> ids = new LinkedHashMap<>();

  /** The ids of one type; the set is kept, so adding to it adds to this map. */
  @SuppressWarnings("unchecked")
  public <I> Set<I> get(Type<?, I, ?> type) {
    return (Set<I>) ids.computeIfAbsent(type, t -> new LinkedHashSet<>());
  }
}
