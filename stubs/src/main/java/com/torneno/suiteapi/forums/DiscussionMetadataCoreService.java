// Stand-in for the platform's forum service over an in-memory store.
package com.torneno.suiteapi.forums;

import com.torneno.suiteapi.common.ResultList;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DiscussionMetadataCoreService {
  private static final Map<Long, Forum> FORUMS = new ConcurrentHashMap<>();

  public static void add(Forum forum) {
    FORUMS.put(forum.getId(), forum);
  }

  /** Unknown ids give null entries. */
  public ResultList getForumsList(Long[] ids) {
    Forum[] forums = new Forum[ids.length];
    for (int i = 0; i < ids.length; i++) {
      forums[i] = FORUMS.get(ids[i]);
    }
    return new ResultList(forums);
  }
}
