// Stand-in for the platform's interface container (a report or an embedded report).
package com.torneno.uicontainer;

import com.torneno.security.audit.AuditInfo;

import javax.xml.namespace.QName;

public class UiContainer extends AuditInfo.Audited {
  public static final QName QNAME = new QName("urn:torneno:types:uicontainer", "UiContainer");

  public UiContainer(Long id, String uuid, String name, String description, AuditInfo auditInfo) {
    super(id, uuid, name, description, auditInfo);
  }
}
