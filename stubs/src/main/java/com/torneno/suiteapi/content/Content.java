// Stand-in for the platform's content item: its id, parent and type, and its columns by column number.
package com.torneno.suiteapi.content;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

public abstract class Content implements ContentConstants, Serializable {
  private Long id;
  private Long parent;
  private final int type;
  /** Every column that updateFields can write, keyed by its COLUMN_ number. */
  final Map<Integer, Object> columns = new HashMap<>();
  private transient ContentRoleSet roleSet;

  protected Content(int type) {
    this.type = type;
    columns.put(COLUMN_SECURITY, 0);
    columns.put(COLUMN_ATTRIBUTES, new HashMap<String, Object>());
  }

  public Long getId() {
    return id;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public Long getParent() {
    return parent;
  }

  public void setParent(Long parent) {
    this.parent = parent;
  }

  public int getType() {
    return type;
  }

  public String getUuid() {
    return (String) columns.get(COLUMN_UUID);
  }

  public void setUuid(String uuid) {
    columns.put(COLUMN_UUID, uuid);
  }

  public String getName() {
    return (String) columns.get(COLUMN_NAME);
  }

  public void setName(String name) {
    columns.put(COLUMN_NAME, name);
  }

  public String getDescription() {
    return (String) columns.get(COLUMN_DESCRIPTION);
  }

  public void setDescription(String description) {
    columns.put(COLUMN_DESCRIPTION, description);
  }

  public String getCreator() {
    return (String) columns.get(COLUMN_CREATOR);
  }

  public Integer getSubtype() {
    return (Integer) columns.get(COLUMN_SUBTYPE);
  }

  public void setSubtype(Integer subtype) {
    columns.put(COLUMN_SUBTYPE, subtype);
  }

  public Timestamp getUpdatedTimestamp() {
    return (Timestamp) columns.get(COLUMN_UPDATED_TIMESTAMP);
  }

  public int getSecurity() {
    return (Integer) columns.get(COLUMN_SECURITY);
  }

  public void setSecurity(int security) {
    columns.put(COLUMN_SECURITY, security);
  }

  public void addSecurity(int bits) {
    setSecurity(getSecurity() | bits);
  }

  public void removeSecurity(int bits) {
    setSecurity(getSecurity() & ~bits);
  }

  @SuppressWarnings("unchecked")
  public Map<String, Object> getAttributes() {
    return (Map<String, Object>) columns.get(COLUMN_ATTRIBUTES);
  }

  public void setAttributes(Map<String, Object> attributes) {
    columns.put(COLUMN_ATTRIBUTES, attributes);
  }

  /** Filled by ContentService.populateRoleSets with the caller's rights. */
  public ContentRoleSet getRoleSet() {
    return roleSet;
  }

  void setRoleSet(ContentRoleSet roleSet) {
    this.roleSet = roleSet;
  }
}
