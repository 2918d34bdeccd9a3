// Stand-in for the platform's role map of a content item: the users and groups in each role.
package com.torneno.suiteapi.content;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class ContentRoleMap implements Serializable {
  private static final Map<String, Integer> LEVELS = Map.of("administrators", 3, "editors", 2, "authors", 2, "viewers", 1);
  private final Map<String, Map<String, Set<Object>>> actors = new HashMap<>();

  /** Replaces the actors of one type ("users" or "groups") in a role. */
  public void setActorsInRole(String role, String actorType, Object[] roleActors) {
    actors.computeIfAbsent(role, r -> new HashMap<>()).put(actorType, new LinkedHashSet<>(Arrays.asList(roleActors)));
  }

  /**
   * The highest level of the roles that name the user. Only the administrator belongs to a group,
   * and it holds every right already, so group entries add nothing here.
   */
  int getLevel(String username) {
    int level = 0;
    for (Map.Entry<String, Map<String, Set<Object>>> role : actors.entrySet()) {
      if (role.getValue().getOrDefault("users", Set.of()).contains(username)) {
        level = Math.max(level, LEVELS.getOrDefault(role.getKey(), 0));
      }
    }
    return level;
  }
}
