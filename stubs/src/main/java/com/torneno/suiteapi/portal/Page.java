// Stand-in for the platform's portal page.
package com.torneno.suiteapi.portal;

import java.sql.Timestamp;

public class Page {
  private Long id;
  private String uuid;
  private String name;
  private String description;
  private int type;
  private String url;
  private boolean isPublic;
  private String template;
  private int zoneCount;
  private Timestamp dateModified;
  private String modifier;
  private boolean published;

  public Long getId() {
    return id;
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

  /** 0 for a page of portlets, 1 for a page that shows a URL. */
  public int getType() {
    return type;
  }

  public void setType(int type) {
    this.type = type;
  }

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public void setPublic(boolean isPublic) {
    this.isPublic = isPublic;
  }

  public void setTemplate(String template) {
    this.template = template;
  }

  public void setZoneCount(int zoneCount) {
    this.zoneCount = zoneCount;
  }

  public Timestamp getDateModified() {
    return dateModified;
  }

  public String getModifier() {
    return modifier;
  }

  /** A new page is a draft until it is published. */
  public boolean isPublished() {
    return published;
  }

  void store(Long id, String modifier, boolean published) {
    this.id = id;
    this.modifier = modifier;
    this.published = published;
    this.dateModified = new Timestamp(System.currentTimeMillis());
  }
}
