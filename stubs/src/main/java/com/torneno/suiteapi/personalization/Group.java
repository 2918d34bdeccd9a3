// Stand-in for the platform's group of users.
package com.torneno.suiteapi.personalization;

import java.sql.Timestamp;

public class Group {
  private final Long id;
  private final String uuid;
  private final String groupName;
  private final String description;
  private final Timestamp lastModified;

  public Group(Long id, String uuid, String groupName, String description, Timestamp lastModified) {
    this.id = id;
    this.uuid = uuid;
    this.groupName = groupName;
    this.description = description;
    this.lastModified = lastModified;
  }

  public Long getId() {
    return id;
  }

  public String getUuid() {
    return uuid;
  }

  public String getGroupName() {
    return groupName;
  }

  public String getDescription() {
    return description;
  }

  public Timestamp getLastModified() {
    return lastModified;
  }
}
