// Stand-in for the platform's record type service over an in-memory store.
package com.torneno.record.service;

import com.torneno.record.domain.RecordType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListMap;

public class RecordTypeService {
  private static final Map<Long, RecordType> STORE = new ConcurrentSkipListMap<>();

  public static void add(RecordType object) {
    STORE.put(object.getId(), object);
  }

  /** The objects that exist, by id. */
  public List<RecordType> get(Set<?> ids) {
    List<RecordType> objects = new ArrayList<>();
    for (Long id : STORE.keySet()) {
      if (ids.contains(id)) {
        objects.add(STORE.get(id));
      }
    }
    return objects;
  }
}
