// Stand-in for the platform's Tempo feed service over an in-memory store.
package com.torneno.tempo.rdbms;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListMap;

public class FeedService {
  private static final Map<Long, Feed> STORE = new ConcurrentSkipListMap<>();

  public static void add(Feed object) {
    STORE.put(object.getId(), object);
  }

  /** The objects that exist, by id. */
  public List<Feed> getFeedsByIds(Set<Long> ids) {
    List<Feed> objects = new ArrayList<>();
    for (Long id : STORE.keySet()) {
      if (ids.contains(id)) {
        objects.add(STORE.get(id));
      }
    }
    return objects;
  }
}
