/*
 * Exposes group types to the shared object adapter. getObjects fetches the requested ids in one
 * call to the group type service, and the accessors read the name, description, id, UUID and
 * last-modified time. The last-modifier and extra properties are null. An invalid id surfaces as
 * an IllegalArgumentException.
 */
package com.torneno.applications.adapter;

import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.InvalidGroupTypeException;
import com.torneno.suiteapi.personalization.GroupType;
import com.torneno.suiteapi.personalization.GroupTypeService;
import com.torneno.type.AppianTypeLong;

import java.sql.Timestamp;
import java.util.Map;
import java.util.Set;

class GroupTypeAdapter extends AppianObjectAdapter<GroupType> {
  public GroupTypeAdapter(ServiceContext serviceContext) {
    super(serviceContext, AppianTypeLong.GROUP_TYPE.intValue());
  }

  @Override
  protected String getDescription(GroupType obj) {
    return obj.getDescription();
  }

  @Override
  protected String getId(GroupType obj) {
    return obj.getId().toString();
  }

  @Override
  protected String getUuid(GroupType obj) {
    return obj.getUuid();
  }

  @Override
  protected String getLastModifiedBy(GroupType obj) {
    // Group types report no last-modifier.
    return null;
  }

  @Override
  protected Timestamp getLastModifiedTs(GroupType obj) {
    return obj.getLastModified();
  }

  @Override
  protected String getName(GroupType obj) {
    // The display name comes from getGroupTypeName.
    return obj.getGroupTypeName();
  }

  @Override
  protected ResultPage getObjects(Set<?> localIds, ApplicationPagingConfig pagingConfig) {
    GroupTypeService svc = ServiceLocator.getGroupTypeService(serviceContext);
    // Assigned inside the try; the catch always throws, so the code below runs only after a
    // successful lookup.
    GroupType[] results = null;
    try {
      results = svc.getGroupTypes(localIds.toArray(new Long[] {}));
    }
    catch (InvalidGroupTypeException e) {
      // The checked InvalidGroupTypeException becomes an unchecked IllegalArgumentException that
      // lists the requested ids.
      throw new IllegalArgumentException("Error retrieving objects. ids=" + localIds, e);
    }

    ResultPage resultPage = new ResultPage();
    resultPage.setResults(results);
    // The available count is the length of the returned array.
    resultPage.setAvailableItems(results.length);
    return resultPage;
  }

  /**
   * Returns null rather than an empty map.
   */
  @Override
  protected Map<ApplicationAssociatedObject.ExtraProperties, String> getExtraProperties(GroupType obj) {
    return null;
  }
}
