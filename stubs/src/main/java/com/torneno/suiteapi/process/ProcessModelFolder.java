// Stand-in for the platform's folder of process models.
package com.torneno.suiteapi.process;

import java.sql.Timestamp;

public class ProcessModelFolder {
  private final Long id;
  private final String uuid;
  private final String name;
  private final String description;
  private final Timestamp dateModified;

  public ProcessModelFolder(Long id, String uuid, String name, String description, Timestamp dateModified) {
    this.id = id;
    this.uuid = uuid;
    this.name = name;
    this.description = description;
    this.dateModified = dateModified;
  }

  public Long getId() {
    return id;
  }

  public String getUuid() {
    return uuid;
  }

  public String getName() {
    return name;
  }

  public String getDescription() {
    return description;
  }

  public Timestamp getDateModified() {
    return dateModified;
  }
}
