package com.torneno.applications.adapter;

import com.torneno.globalization.CalendarUtils;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ResultPage;
import com.google.common.collect.Sets;
import com.ibm.icu.text.DateFormat;

import java.sql.Timestamp;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Turns objects of one datatype into ApplicationAssociatedObject rows. Subclasses fetch the
 * objects and read each field.
 */
public abstract class AppianObjectAdapter<T> {
  public static final Logger LOG = Logger.getLogger(AppianObjectAdapter.class);

  protected final ServiceContext serviceContext;
  protected final int datatypeId;
  
  protected AppianObjectAdapter(ServiceContext serviceContext, int datatypeId) {
    this.serviceContext = serviceContext;
    this.datatypeId = datatypeId;
  }

  protected abstract ResultPage getObjects(Set<?> localIds, ApplicationPagingConfig pagingConfig);
  protected abstract String getName(T obj);
  /**
   * Defaults to the id given to the constructor. Adapters serving several datatypes can override
   * it per object.
   */
  protected int getType(T obj) {
    return this.datatypeId;
  }
  protected abstract String getDescription(T obj);
  protected abstract String getId(T obj);
  protected abstract String getUuid(T obj);
  protected abstract Timestamp getLastModifiedTs(T obj);
  protected abstract String getLastModifiedBy(T obj);
  protected abstract Map<ApplicationAssociatedObject.ExtraProperties,String> getExtraProperties(T obj);
  
  /**
   * The paging and sort within the resulting ApplicationPagingResult is determined by the given 
   * ApplicationPagingConfig. For example, if startIndex = 10 && batchSize = 10 && sort = TYPE,
   * then the resulting ApplicationPagingResult should contain an array of ApplicationAssociatedObject 
   * sorted by type in the range [10, 11, ... , 18, 19] and totalLength == localIds.size().
   * If -1 is given for the batchSize, all objects for the given startIndex, which is >= 0, to the 
   * end of the set shall be returned and totalLength should be the original size of localIds 
   * regardless of the startIndex.
   */
  public final ApplicationPagingResult<ApplicationAssociatedObject> getAssociatedObjects(Set<?> localIds,
      ApplicationPagingConfig pagingConfig) {
    // A linked set keeps the order in which getObjects returned its results.
    Set <ApplicationAssociatedObject> associatedObjs = Sets.newLinkedHashSet();
    ResultPage resultPage = null; 
    // An empty id set never calls getObjects and yields an empty result with a total of 0.
    if (localIds.size() <= 0) {
      resultPage = new ResultPage();
      resultPage.setAvailableItems(0);
      resultPage.setResults(new Object[] {});
    } else {
      resultPage = getObjects(localIds, pagingConfig);
    }
    Object[] objs = resultPage.getResults();
    // Format timestamp in user preference
    DateFormat dateFormat = CalendarUtils.getDatetimeDisplayFormatter(serviceContext);
    for (Object obj : objs) {
      if (obj == null) {
        continue; // skip missing entries
      }
      
      // The cast is unchecked. An element of the wrong type fails only once a subclass accessor
      // uses it.
      @SuppressWarnings("unchecked")
      T objAsT = (T) obj;
      ApplicationAssociatedObject associatedObj = new ApplicationAssociatedObject(getId(objAsT), getType(objAsT));
      associatedObj.setUuid(getUuid(objAsT));
      associatedObj.setName(getName(objAsT));
      associatedObj.setDescription(getDescription(objAsT));
      Timestamp lastModified = getLastModifiedTs(objAsT);
      // With no timestamp the display string stays unset, while the raw timestamp below is still
      // set to null.
      if (lastModified != null) {
        associatedObj.setLastModified(dateFormat.format(lastModified));
      }
      associatedObj.setLastModifiedBy(getLastModifiedBy(objAsT));
      associatedObj.setLastModifiedTs(getLastModifiedTs(objAsT));
      associatedObj.setExtraProperties(getExtraProperties(objAsT));
      associatedObjs.add(associatedObj);
    }
      
    // The total is the page's available-item count, not the number of rows built, so skipped null
    // entries still count.
    return new ApplicationPagingResult<ApplicationAssociatedObject>(associatedObjs, resultPage.getAvailableItems());
  }
}
