// Stand-in for the platform's Tempo feed.
package com.torneno.tempo.rdbms;

import com.torneno.security.audit.AuditInfo;

public class Feed extends AuditInfo.Audited {
  public Feed(Long id, String uuid, String name, String description, AuditInfo auditInfo) {
    super(id, uuid, name, description, auditInfo);
  }
}
