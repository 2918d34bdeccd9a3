// Stand-in for the platform's record type.
package com.torneno.record.domain;

import com.torneno.security.audit.AuditInfo;

import javax.xml.namespace.QName;

public class RecordType implements AuditInfo.Audited {
  public static final QName QNAME = new QName("urn:torneno:types:record", "RecordType");

  private final Long id;
  private final String uuid;
  private final String name;
  private final String description;
  private final AuditInfo auditInfo;

  public RecordType(Long id, String uuid, String name, String description, AuditInfo auditInfo) {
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
