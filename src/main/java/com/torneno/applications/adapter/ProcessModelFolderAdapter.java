/*
 * Exposes process model folders to the shared object adapter. getObjects loads the requested ids
 * in one call to the process design service and passes its results and count through unchanged.
 * The accessors read the name, description, id, UUID and modified date. The last-modifier and
 * extra properties are null.
 */
package com.torneno.applications.adapter;

import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ResultList;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.process.ProcessDesignService;
import com.torneno.suiteapi.process.ProcessModelFolder;
import com.torneno.type.AppianTypeLong;

import java.sql.Timestamp;
import java.util.Map;
import java.util.Set;

class ProcessModelFolderAdapter extends AppianObjectAdapter<ProcessModelFolder> {
  public ProcessModelFolderAdapter(ServiceContext serviceContext) {
    super(serviceContext, AppianTypeLong.PROCESS_MODEL_FOLDER.intValue());
  }

  @Override
  protected String getDescription(ProcessModelFolder obj) {
    return obj.getDescription();
  }

  @Override
  protected String getId(ProcessModelFolder obj) {
    return obj.getId().toString();
  }

  @Override
  protected String getUuid(ProcessModelFolder obj) {
    return obj.getUuid();
  }

  @Override
  protected String getLastModifiedBy(ProcessModelFolder obj) {
    // Folders report no last-modifier.
    return null;
  }

  @Override
  protected Timestamp getLastModifiedTs(ProcessModelFolder obj) {
    // The folder's modified date is the last-modified timestamp.
    return obj.getDateModified();
  }

  @Override
  protected String getName(ProcessModelFolder obj) {
    return obj.getName();
  }

  @Override
  protected ResultPage getObjects(Set<?> localIds, ApplicationPagingConfig pagingConfig) {
    ProcessDesignService svc = ServiceLocator.getProcessDesignService(serviceContext);
    // All requested ids are fetched in one call as a Long array.
    ResultList resultList = svc.getFolders(localIds.toArray(new Long[] {}));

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
  protected Map<ApplicationAssociatedObject.ExtraProperties, String> getExtraProperties(ProcessModelFolder obj) {
    return null;
  }
}
