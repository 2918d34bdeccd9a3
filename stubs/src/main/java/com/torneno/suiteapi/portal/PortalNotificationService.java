// Stand-in for the platform's notifications: each is logged and delivered to an in-memory inbox per user.
package com.torneno.suiteapi.portal;

import com.torneno.suiteapi.common.exceptions.InvalidNotificationTypeException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

public class PortalNotificationService {
  private static final Logger LOG = Logger.getLogger(PortalNotificationService.class);
  private static final Map<String, List<Map<String, Object>>> INBOXES = new ConcurrentHashMap<>();

  /** Each delivered notification holds its attributes plus "category" and "type". */
  public void notify(String[] usernames, Long[] groupIds, String category, String type, Map<String, Object> attributes)
      throws InvalidNotificationTypeException {
    if (category == null || type == null) {
      throw new InvalidNotificationTypeException("A notification needs a category and a type");
    }
    Map<String, Object> notification = new HashMap<>(attributes);
    notification.put("category", category);
    notification.put("type", type);
    for (String username : usernames) {
      INBOXES.computeIfAbsent(username, u -> new ArrayList<>()).add(notification);
      LOG.info("Notified " + username + ": " + notification);
    }
  }

  /** What a user has been sent, oldest first. */
  public static List<Map<String, Object>> getInbox(String username) {
    return INBOXES.getOrDefault(username, new ArrayList<>());
  }
}
