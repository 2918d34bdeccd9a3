// Stand-in for the platform's discussion forum.
package com.torneno.suiteapi.forums;

public class Forum {
  private final Long id;
  private final String uuid;
  private final String name;

  public Forum(Long id, String uuid, String name) {
    this.id = id;
    this.uuid = uuid;
    this.name = name;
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
}
