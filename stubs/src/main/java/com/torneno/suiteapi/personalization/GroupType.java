// Stand-in for the platform's type of group.
package com.torneno.suiteapi.personalization;

import java.sql.Timestamp;

public class GroupType {
  private final Long id;
  private final String uuid;
  private final String groupTypeName;
  private final String description;
  private final Timestamp lastModified;

  public GroupType(Long id, String uuid, String groupTypeName, String description, Timestamp lastModified) {
    this.id = id;
    this.uuid = uuid;
    this.groupTypeName = groupTypeName;
    this.description = description;
    this.lastModified = lastModified;
  }

  public Long getId() {
    return id;
  }

  public String getUuid() {
    return uuid;
  }

  public String getGroupTypeName() {
    return groupTypeName;
  }

  public String getDescription() {
    return description;
  }

  public Timestamp getLastModified() {
    return lastModified;
  }
}
