// Stand-in for the platform's record type.
package com.torneno.record.domain;

import com.torneno.security.audit.AuditInfo;

import javax.xml.namespace.QName;

public class RecordType extends AuditInfo.Audited {
  public static final QName QNAME = new QName("urn:torneno:types:record", "RecordType");

  public RecordType(Long id, String uuid, String name, String description, AuditInfo auditInfo) {
    super(id, uuid, name, description, auditInfo);
  }
}
