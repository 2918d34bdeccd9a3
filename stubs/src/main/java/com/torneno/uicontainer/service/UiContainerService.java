// Stand-in for the platform's interface container service over an in-memory store.
package com.torneno.uicontainer.service;

import com.torneno.uicontainer.UiContainer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListMap;

public class UiContainerService {
  private static final Map<Long, UiContainer> STORE = new ConcurrentSkipListMap<>();

  public static void add(UiContainer object) {
    STORE.put(object.getId(), object);
  }

  /** The objects that exist, by id. */
  public List<UiContainer> get(Set<Long> ids) {
    List<UiContainer> objects = new ArrayList<>();
    for (Long id : STORE.keySet()) {
      if (ids.contains(id)) {
        objects.add(STORE.get(id));
      }
    }
    return objects;
  }
}
