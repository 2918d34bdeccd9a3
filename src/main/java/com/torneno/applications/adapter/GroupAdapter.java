/*
 * Exposes groups to the shared object adapter. getObjects loads the requested ids in one call to
 * the group service and passes its results and count through unchanged. The accessors read the
 * group name, description, id, UUID and last-modified time; the last-modifier and extra properties
 * are null.
 */
package com.torneno.applications.adapter;

import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ResultList;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.personalization.Group;
import com.torneno.suiteapi.personalization.GroupService;
import com.torneno.type.AppianTypeLong;

import java.sql.Timestamp;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

class GroupAdapter extends AppianObjectAdapter<Group> {
  public static final Logger LOG = Logger.getLogger(GroupAdapter.class);

  public GroupAdapter(ServiceContext serviceContext) {
    super(serviceContext, AppianTypeLong.GROUP.intValue());
  }

  @Override
  protected String getDescription(Group obj) {
    return obj.getDescription();
  }

  @Override
  protected String getId(Group obj) {
    return obj.getId().toString();
  }

  @Override
  protected String getUuid(Group obj) {
    return obj.getUuid();
  }

  @Override
  protected Timestamp getLastModifiedTs(Group obj) {
    // Uses the group's own last-modified timestamp.
    return obj.getLastModified();
  }

  @Override
  protected String getLastModifiedBy(Group obj) {
    // Groups report no last-modifier.
    return null;
  }

  @Override
  protected String getName(Group obj) {
    // The display name comes from getGroupName.
    return obj.getGroupName();
  }

  @Override
  protected ResultPage getObjects(Set<?> localIds, ApplicationPagingConfig pagingConfig) {
    GroupService svc = ServiceLocator.getGroupService(serviceContext);
    // All requested ids are fetched in one call as a Long array.
    ResultList resultList = svc.getGroupsList(localIds.toArray(new Long[] {}));

    ResultPage resultPage = new ResultPage();
    resultPage.setResults(resultList.getResults());
    // The available count is the service's result count, not one computed here.
    resultPage.setAvailableItems(resultList.getNumResults());
    return resultPage;
  }

  /**
   * Returns null rather than an empty map.
   */
  @Override
  protected Map<ApplicationAssociatedObject.ExtraProperties, String> getExtraProperties(Group obj) {
    return null;
  }
}
