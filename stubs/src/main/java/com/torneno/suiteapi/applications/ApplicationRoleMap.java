// Stand-in for the platform's role map of an application.
package com.torneno.suiteapi.applications;

import com.torneno.suiteapi.content.ContentRoleMap;

public class ApplicationRoleMap {
  private final ContentRoleMap contentRoleMap;

  public ApplicationRoleMap(ContentRoleMap contentRoleMap) {
    this.contentRoleMap = contentRoleMap;
  }

  /** Replaces the users in the administrators role. */
  public void setAdministrators(String[] usernames) {
    contentRoleMap.setActorsInRole("administrators", "users", usernames);
  }

  public ContentRoleMap getContentRoleMap() {
    return contentRoleMap;
  }
}
