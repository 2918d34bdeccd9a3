// Stand-in for the platform's datatype: its id, qualified name, base type and, once deactivated, the type that replaced it.
package com.torneno.suiteapi.type;

import java.sql.Timestamp;

import javax.xml.namespace.QName;

public class Datatype {
  private final Long id;
  private final QName qualifiedName;
  private final String description;
  private final String creator;
  private final Timestamp creationTime;
  private Long base;
  private QName replacedBy;

  public Datatype(Long id, QName qualifiedName, String description, String creator, Timestamp creationTime) {
    this.id = id;
    this.qualifiedName = qualifiedName;
    this.description = description;
    this.creator = creator;
    this.creationTime = creationTime;
  }

  public Long getId() {
    return id;
  }

  public String getName() {
    return qualifiedName.getLocalPart();
  }

  public String getDescription() {
    return description;
  }

  public QName getQualifiedName() {
    return qualifiedName;
  }

  public String getCreator() {
    return creator;
  }

  public Timestamp getCreationTime() {
    return creationTime;
  }

  /** The id of the type this one extends, or null. */
  public Long getBase() {
    return base;
  }

  public void setBase(Long base) {
    this.base = base;
  }

  /** The qualified name of the active type that replaced this deactivated one, or null when active. */
  public QName getReplacedBy() {
    return replacedBy;
  }

  public void setReplacedBy(QName replacedBy) {
    this.replacedBy = replacedBy;
  }
}
