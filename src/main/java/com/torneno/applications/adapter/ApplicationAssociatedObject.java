/*
 * Holds one object linked to an application: id and type are fixed at construction, while the
 * display fields are filled in later through setters. Only id and type take part in equals and
 * hashCode, so two rows with the same id and type count as one in a set or map even when their
 * names or timestamps differ. The nested comparator orders rows by name for display.
 */
package com.torneno.applications.adapter;

import java.sql.Timestamp;
import java.util.Comparator;
import java.util.Map;
import java.util.Objects;

/**
 * One object associated with an application, as the adapters describe it. Two rows are equal when
 * they have the same id and type.
 */
public class ApplicationAssociatedObject {
  /**
   * Properties that only some types have.
   */
  public enum ExtraProperties {
    DOCUMENT_EXTENSION, CUSTOM_ICON
  }

  /**
   * Sorts by name, ignoring case, with nameless objects first.
   */
  public static class NameComparator implements Comparator<ApplicationAssociatedObject> {
    @Override
    public int compare(ApplicationAssociatedObject a, ApplicationAssociatedObject b) {
      // nullsFirst wraps the case-insensitive order, so a null name sorts before any string and
      // two null names compare as 0; "apple" and "Apple" also compare as 0.
      return Comparator.nullsFirst(String.CASE_INSENSITIVE_ORDER).compare(a.name, b.name);
    }
  }

  private final String id;
  private final int type;
  private String uuid;
  private String name;
  private String description;
  private String lastModified;
  private String lastModifiedBy;
  private Timestamp lastModifiedTs;
  private Map<ExtraProperties, String> extraProperties;

  public ApplicationAssociatedObject(String id, int type) {
    this.id = id;
    this.type = type;
  }

  public String getId() {
    return id;
  }

  public int getType() {
    return type;
  }

  public String getUuid() {
    return uuid;
  }

  public void setUuid(String uuid) {
    this.uuid = uuid;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  /**
   * The last modification time formatted for the user.
   */
  public String getLastModified() {
    return lastModified;
  }

  public void setLastModified(String lastModified) {
    this.lastModified = lastModified;
  }

  public String getLastModifiedBy() {
    return lastModifiedBy;
  }

  public void setLastModifiedBy(String lastModifiedBy) {
    this.lastModifiedBy = lastModifiedBy;
  }

  public Timestamp getLastModifiedTs() {
    return lastModifiedTs;
  }

  public void setLastModifiedTs(Timestamp lastModifiedTs) {
    this.lastModifiedTs = lastModifiedTs;
  }

  public Map<ExtraProperties, String> getExtraProperties() {
    return extraProperties;
  }

  public void setExtraProperties(Map<ExtraProperties, String> extraProperties) {
    this.extraProperties = extraProperties;
  }

  @Override
  public boolean equals(Object o) {
    // The instanceof test is false for null, so equals(null) returns false; Objects.equals lets
    // two rows with null ids and the same type be equal.
    return o instanceof ApplicationAssociatedObject && type == ((ApplicationAssociatedObject) o).type
        && Objects.equals(id, ((ApplicationAssociatedObject) o).id);
  }

  @Override
  public int hashCode() {
    // Hashes exactly the two fields that equals compares, so equal rows always share a hash code.
    return Objects.hash(id, type);
  }
}
