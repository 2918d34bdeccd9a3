// Stand-in for the platform's Tempo feed.
package com.torneno.tempo.rdbms;

import com.torneno.security.audit.AuditInfo;

public class Feed implements AuditInfo.Audited {
  private final Long id;
  private final String uuid;
  private final String name;
  private final String description;
  private final AuditInfo auditInfo;

  public Feed(Long id, String uuid, String name, String description, AuditInfo auditInfo) {
    this.id = id;
    this.uuid = uuid;
    this.name = name;
    this.description = description;
    this.auditInfo = auditInfo;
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

  @Override
  public AuditInfo getAuditInfo() {
    return auditInfo;
  }
}
