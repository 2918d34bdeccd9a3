// Stand-in for the platform's group type service over an in-memory store.
package com.torneno.suiteapi.personalization;

import com.torneno.suiteapi.common.exceptions.InvalidGroupTypeException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GroupTypeService {
  private static final Map<Long, GroupType> GROUP_TYPES = new ConcurrentHashMap<>();

  public static void add(GroupType groupType) {
    GROUP_TYPES.put(groupType.getId(), groupType);
  }

  public GroupType[] getGroupTypes(Long[] ids) throws InvalidGroupTypeException {
    GroupType[] groupTypes = new GroupType[ids.length];
    for (int i = 0; i < ids.length; i++) {
      groupTypes[i] = GROUP_TYPES.get(ids[i]);
      if (groupTypes[i] == null) {
        throw new InvalidGroupTypeException("No group type has the id " + ids[i]);
      }
    }
    return groupTypes;
  }
}
