// Stand-in for the platform's cache of content ids by uuid.
package com.torneno.content;

import com.torneno.suiteapi.content.ContentService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class IdByUuidCache {
  private static final Map<String, Long> IDS = new ConcurrentHashMap<>();

  /** Only ids that exist are kept; null means the uuid is not there yet. */
  public static Long getIdByUuidFromCache(ContentService contentService, String uuid) {
    Long id = IDS.get(uuid);
    if (id == null) {
      id = contentService.getIdByUuid(uuid);
      if (id != null) {
        IDS.put(uuid, id);
      }
    }
    return id;
  }
}
