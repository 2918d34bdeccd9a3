// Stand-in for the platform's page service that also creates the system pages of custom areas.
package com.torneno.ap2;

import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.portal.Page;
import com.torneno.suiteapi.portal.PageService;

public class ExtendedPageService extends PageService {
  public ExtendedPageService(ServiceContext sc) {
    super(sc);
  }

  /** A custom page shows its URL in the custom area; it is stored as a draft like any page. */
  public Long createSystemCustomPage(Page page) {
    if (page.getUrl() == null) {
      throw new IllegalArgumentException("A custom page needs a URL");
    }
    return createPage(page);
  }
}
