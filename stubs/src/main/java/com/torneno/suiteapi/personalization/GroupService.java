// Stand-in for the platform's group service over an in-memory store; the administrator group is there from the start.
package com.torneno.suiteapi.personalization;

import com.torneno.suiteapi.common.ResultList;

import java.sql.Timestamp;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GroupService {
  private static final Map<Long, Group> GROUPS = new ConcurrentHashMap<>();
  public static final Long ADMINISTRATOR_GROUP_ID = add(new Group(1L, "SYSTEM_GROUP_ADMINISTRATORS", "Administrators",
      "The administrator and nobody else", new Timestamp(System.currentTimeMillis())));

  public static Long add(Group group) {
    GROUPS.put(group.getId(), group);
    return group.getId();
  }

  /** Unknown ids give null entries. */
  public ResultList getGroupsList(Long[] ids) {
    Group[] groups = new Group[ids.length];
    for (int i = 0; i < ids.length; i++) {
      groups[i] = GROUPS.get(ids[i]);
    }
    return new ResultList(groups);
  }
}
