// Stand-in for the platform's navigation item of an application, pointing at one of its pages.
package com.torneno.suiteapi.applications;

public class ApplicationNavigationItem {
  private final String pageUuid;

  ApplicationNavigationItem(String pageUuid) {
    this.pageUuid = pageUuid;
  }

  public String getPageUuid() {
    return pageUuid;
  }
}
