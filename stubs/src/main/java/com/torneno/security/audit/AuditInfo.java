// Stand-in for the platform's record of who last updated an object and when.
package com.torneno.security.audit;

import com.torneno.type.refs.UserRef;
import com.google.common.base.Function;

import java.sql.Timestamp;

public class AuditInfo {
  /** An object that carries its audit record. */
  public interface Audited {
    AuditInfo getAuditInfo();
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
