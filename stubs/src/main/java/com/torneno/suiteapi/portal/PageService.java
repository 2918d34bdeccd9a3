// Stand-in for the platform's portal page service over an in-memory store.
package com.torneno.suiteapi.portal;

import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ResultList;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class PageService {
  private static final Map<Long, Page> PAGES = new ConcurrentHashMap<>();
  private static final AtomicLong NEXT_ID = new AtomicLong(1);

  protected final ServiceContext sc;

  public PageService(ServiceContext sc) {
    this.sc = sc;
  }

  /** Stores the page as a draft; a page without a uuid gets one. */
  public Long createPage(Page page) {
    if (page.getUuid() == null) {
      page.setUuid(UUID.randomUUID().toString());
    }
    page.store(NEXT_ID.getAndIncrement(), sc.getName(), false);
    PAGES.put(page.getId(), page);
    return page.getId();
  }

  public void publishDraft(Long pageId) {
    Page page = PAGES.get(pageId);
    if (page == null) {
      throw new IllegalArgumentException("No page has the id " + pageId);
    }
    page.store(pageId, sc.getName(), true);
  }

  /** Unknown ids give null entries. */
  public ResultList getPagesList(Long[] ids) {
    Page[] pages = new Page[ids.length];
    for (int i = 0; i < ids.length; i++) {
      pages[i] = PAGES.get(ids[i]);
    }
    return new ResultList(pages);
  }
}
