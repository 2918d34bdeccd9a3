/*
 * Exposes process model descriptors to the shared object adapter, turning their localized name and
 * description into plain strings. localize picks the text in one of two ways. Outside a web
 * service context it uses the service context's locale. Inside one it lets the HTTP session choose
 * the value, fetching that session on first use and caching it on the instance. getObjects loads
 * every requested descriptor in one call. Extra properties are null.
 */
package com.torneno.applications.adapter;

import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContext;
import com.torneno.suiteapi.common.LocaleString;
import com.torneno.suiteapi.common.ResultList;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.process.ProcessDesignService;
import com.torneno.suiteapi.process.ProcessModel;
import com.torneno.type.AppianTypeLong;

import java.sql.Timestamp;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpSession;

class ProcessModelAdapter extends AppianObjectAdapter<ProcessModel.Descriptor> {

  /**
   * Filled lazily by the first localize call in a web context and reused for the rest of this
   * adapter's life.
   */
  private HttpSession session;

  public ProcessModelAdapter(ServiceContext serviceContext) {
    super(serviceContext, AppianTypeLong.PROCESS_MODEL.intValue());
  }

  @Override
  protected String getName(ProcessModel.Descriptor obj) {
    // Name and description both go through localize, so they follow the same locale choice.
    LocaleString name = obj.getName();
    return localize(name);
  }

  @Override
  protected String getDescription(ProcessModel.Descriptor obj) {
    LocaleString description = obj.getDescription();
    return localize(description);
  }

  private String localize(LocaleString localeString) {
    // Any context that is not a WebServiceContext has no session, so the context's own locale
    // selects the value.
    if (!(serviceContext instanceof WebServiceContext)) {
      // Without a web session, use the service context's locale
      return localeString.get(serviceContext.getLocale());
    }
    // The session is fetched once; later calls reuse the cached session even if the context would
    // now return another one.
    if (session == null) {
      WebServiceContext webServiceContext = (WebServiceContext) serviceContext;
      session = webServiceContext.getSession();
    }
    // The choice of value is delegated to the session-aware lookup on the LocaleString.
    return localeString.retrieveValueForUserLocaleOrPrimary(session);
  }

  @Override
  protected String getId(ProcessModel.Descriptor obj) {
    return obj.getId().toString();
  }

  @Override
  protected String getUuid(ProcessModel.Descriptor obj) {
    return obj.getUuid();
  }

  @Override
  protected Timestamp getLastModifiedTs(ProcessModel.Descriptor obj) {
    return obj.getTimeStampUpdated();
  }

  @Override
  protected String getLastModifiedBy(ProcessModel.Descriptor obj) {
    return obj.getLastModifiedUsername();
  }

  @Override
  protected ResultPage getObjects(Set<?> localIds, ApplicationPagingConfig pagingConfig) {
    ProcessDesignService procSvc = ServiceLocator.getProcessDesignService(serviceContext);
    // All requested ids are fetched as descriptors in one call.
    ResultList descriptorsList = procSvc.getProcessModelDescriptors(localIds.toArray(new Long[] {}));
    Object[] results = descriptorsList.getResults();

    ResultPage resultPage = new ResultPage();
    resultPage.setResults(results);
    // The available count is the length of the results array, not a count reported by the service.
    resultPage.setAvailableItems(results.length);
    return resultPage;
  }

  /**
   * Returns null rather than an empty map.
   */
  @Override
  protected Map<ApplicationAssociatedObject.ExtraProperties, String> getExtraProperties(ProcessModel.Descriptor obj) {
    return null;
  }
}
