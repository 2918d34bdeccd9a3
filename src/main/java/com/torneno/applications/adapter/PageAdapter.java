/*
 * Exposes portal pages to the shared object adapter. getObjects loads the requested ids in one
 * call to the page service and passes its results and count through unchanged. The accessors read
 * the name, description, id, UUID, modified date and modifier from each Page. Extra properties are
 * null.
 */
package com.torneno.applications.adapter;

import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ResultList;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.portal.Page;
import com.torneno.suiteapi.portal.PageService;
import com.torneno.type.AppianTypeLong;

import java.sql.Timestamp;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

class PageAdapter extends AppianObjectAdapter<Page> {
  public static final Logger LOG = Logger.getLogger(PageAdapter.class);

  public PageAdapter(ServiceContext serviceContext) {
    super(serviceContext, AppianTypeLong.PAGE.intValue());
  }

  @Override
  protected String getDescription(Page obj) {
    return obj.getDescription();
  }

  @Override
  protected String getId(Page obj) {
    return obj.getId().toString();
  }

  @Override
  protected String getUuid(Page obj) {
    return obj.getUuid();
  }

  @Override
  protected Timestamp getLastModifiedTs(Page obj) {
    // The page's modified date is the last-modified timestamp.
    return obj.getDateModified();
  }

  @Override
  protected String getLastModifiedBy(Page obj) {
    // Unlike several sibling adapters, pages do report a last-modifier, taken from getModifier.
    return obj.getModifier();
  }

  @Override
  protected String getName(Page obj) {
    return obj.getName();
  }

  @Override
  protected ResultPage getObjects(Set<?> localIds, ApplicationPagingConfig pagingConfig) {
    PageService svc = ServiceLocator.getPageService(serviceContext);
    // All requested ids are fetched in one batched call as a Long array.
    ResultList resultList = svc.getPagesList(localIds.toArray(new Long[] {}));

    ResultPage resultPage = new ResultPage();
    resultPage.setResults(resultList.getResults());
    // The available count is the service's reported number of results.
    resultPage.setAvailableItems(resultList.getNumResults());
    return resultPage;
  }

  /**
   * Returns null rather than an empty map.
   */
  @Override
  protected Map<ApplicationAssociatedObject.ExtraProperties, String> getExtraProperties(Page obj) {
    //no extra properties for pages
    return null;
  }
}
