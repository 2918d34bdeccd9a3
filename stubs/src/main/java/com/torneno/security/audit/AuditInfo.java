// Stand-in for the platform's record of who last updated an object and when.
package com.torneno.security.audit;

import com.torneno.type.refs.UserRef;
import com.google.common.base.Function;

import java.sql.Timestamp;

public class AuditInfo {
  /** A named object that carries its audit record. */
  public abstract static class Audited {
    private final Long id;
    private final String uuid;
    private final String name;
    private final String description;
    private final AuditInfo auditInfo;

    protected Audited(Long id, String uuid, String name, String description, AuditInfo auditInfo) {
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

    public AuditInfo getAuditInfo() {
      return auditInfo;
    }
  }

  private final UserRef updatedBy;
  private final Timestamp updatedTs;

  public AuditInfo(UserRef updatedBy, Timestamp updatedTs) {
    this.updatedBy = updatedBy;
    this.updatedTs = updatedTs;
  }

  public static <T extends Audited> Function<T, UserRef> selectUpdatedBy() {
    return audited -> audited.getAuditInfo().getUpdatedBy();
  }

  public UserRef getUpdatedBy() {
    return updatedBy;
  }

  public Timestamp getUpdatedTs() {
    return updatedTs;
  }
}
