// Stand-in for the platform's results of a transport: how many applications, and the local ids of those that have one.
package com.torneno.ix;

public class Results {
  private final LocalIdMap localIdMap = new LocalIdMap();
  private int size;

  public int size() {
    return size;
  }

  public LocalIdMap getLocalIdMap() {
    return localIdMap;
  }

  /** Counts one application; a null id (a failed entry, a new one in a dry run) is only counted. */
  void add(Long id) {
    size++;
    if (id != null) {
      localIdMap.get(Type.APPLICATION).add(id);
    }
  }
}
