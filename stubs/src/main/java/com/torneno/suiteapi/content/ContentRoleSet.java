// Stand-in for the platform's rights of one user on one content item.
package com.torneno.suiteapi.content;

public class ContentRoleSet {
  private final int level;

  ContentRoleSet(int level) {
    this.level = level;
  }

  public boolean getCanAdministrate() {
    return level >= 3;
  }

  public boolean getCanEdit() {
    return level >= 2;
  }

  public boolean getCanView() {
    return level >= 1;
  }
}
