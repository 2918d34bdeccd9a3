/*
 * Exposes discussion forums to the shared object adapter. getObjects loads the requested ids in
 * one call to the discussion metadata service and passes the service's results and count through
 * unchanged. Only the id, UUID and name come from the Forum. Description, last-modifier, timestamp
 * and extra properties are all null.
 */
package com.torneno.applications.adapter;

import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ResultList;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.forums.DiscussionMetadataCoreService;
import com.torneno.suiteapi.forums.Forum;
import com.torneno.type.AppianTypeLong;

import java.sql.Timestamp;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

class ForumAdapter extends AppianObjectAdapter<Forum> {
  public static final Logger LOG = Logger.getLogger(ForumAdapter.class);

  public ForumAdapter(ServiceContext serviceContext) {
    super(serviceContext, AppianTypeLong.FORUM.intValue());
  }

  @Override
  protected String getDescription(Forum obj) {
    // Forums report no description.
    return null;
  }

  @Override
  protected String getId(Forum obj) {
    return obj.getId().toString();
  }

  @Override
  protected String getUuid(Forum obj) {
    return obj.getUuid();
  }

  @Override
  protected String getLastModifiedBy(Forum obj) {
    // No last-modifier is read from a forum, so null is returned.
    return null;
  }

  @Override
  protected Timestamp getLastModifiedTs(Forum obj) {
    // No modification timestamp is read from a forum, so null is returned.
    return null;
  }

  @Override
  protected String getName(Forum obj) {
    return obj.getName();
  }

  @Override
  protected ResultPage getObjects(Set<?> localIds, ApplicationPagingConfig pagingConfig) {
    DiscussionMetadataCoreService svc = ServiceLocator.getDiscussionMetadataCoreService(serviceContext);
    // The ids in the set are converted to a Long array for a single batched lookup.
    ResultList resultList = svc.getForumsList(localIds.toArray(new Long[] {}));

    ResultPage resultPage = new ResultPage();
    resultPage.setResults(resultList.getResults());
    // The available count is the service's reported number of results, not a count taken here.
    resultPage.setAvailableItems(resultList.getNumResults());
    return resultPage;
  }

  /**
   * Returns null rather than an empty map.
   */
  @Override
  protected Map<ApplicationAssociatedObject.ExtraProperties, String> getExtraProperties(Forum obj) {
    //no extra properties for forums
    return null;
  }
}
