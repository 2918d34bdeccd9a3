/*
 * Loads Tempo feeds by id and exposes them to the application adapter framework under the Tempo
 * feed type id. getObjects fetches the feeds and gathers the distinct updatedBy user refs from
 * their audit info. It resolves those refs in a single bulk user lookup and pairs each feed with
 * its resolved user. The getters then read the name, id, uuid, audit timestamp and last editor
 * from those pairs.
 */
package com.torneno.applications.adapter;

import com.torneno.common.config.ApplicationContextHolder;
import com.torneno.security.audit.AuditInfo;
import com.torneno.security.user.User;
import com.torneno.security.user.service.UserService;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.tempo.rdbms.Feed;
import com.torneno.tempo.rdbms.FeedService;
import com.torneno.type.AppianTypeLong;
import com.torneno.type.refs.UserRef;
import com.google.common.base.Function;
import com.google.common.base.Objects;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.sql.Timestamp;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

class TempoFeedAdapter extends AppianObjectAdapter<TempoFeedAdapter.FeedWithUserInfo> {

  public TempoFeedAdapter(ServiceContext serviceContext) {
    super(serviceContext, AppianTypeLong.TEMPO_FEED.intValue());
  }

  /**
   * Pairs a feed with the user resolved from its audit updatedBy ref; updatedBy is null when the
   * lookup map had no entry for that ref.
   */
  static class FeedWithUserInfo {
    public final Feed           feed;
    public final User           updatedBy;
    
    public FeedWithUserInfo(Feed feed, User updatedBy) {
      this.feed = feed;
      this.updatedBy = updatedBy;
    }
    
    @Override
    public String toString() {
      return Objects.toStringHelper("FeedWithUserInfo")
        .add("feed", feed)
        .add("updatedBy", updatedBy)
        .toString();
    }

  }

  @Override
  @SuppressWarnings("unchecked")
  protected ResultPage getObjects(Set<?> localIds,
                                  ApplicationPagingConfig pagingConfig) {
    
    FeedService feedSvc = ApplicationContextHolder.getBean(FeedService.class);
    
    // The cast is unchecked, so the incoming set must hold Long ids.
    List<Feed> feeds = feedSvc.getFeedsByIds((Set<Long>) localIds);
    // Building a hash set drops duplicate refs, so three feeds edited by two users yield a
    // two-element set and each user is looked up once.
    Set<UserRef> updatedByUserRefs = Sets.newHashSet(Lists.transform(feeds, AuditInfo.selectUpdatedBy()));
    UserService us = ApplicationContextHolder.getBean("securityUserService", UserService.class);
    final Map<UserRef, User> users = us.getUsers(updatedByUserRefs);

    // Lists.transform returns a lazy view: the function runs when toArray below reads each
    // element, and by then users is already filled.
    List<FeedWithUserInfo> feedsWithUserInfo = Lists.transform(feeds, 
                                                               new Function<Feed,FeedWithUserInfo>() {
       @Override
      public FeedWithUserInfo apply(Feed input) {
         return new FeedWithUserInfo(input, users.get(input.getAuditInfo().getUpdatedBy()));
       }
    });
    
    ResultPage resultPage = new ResultPage();
    resultPage.setResults(feedsWithUserInfo.toArray(new FeedWithUserInfo[0]));
    // The available count is just the number of feeds fetched for these ids.
    resultPage.setAvailableItems(feedsWithUserInfo.size()); 
    return resultPage;
  }

  @Override
  protected String getName(FeedWithUserInfo o) {
    return o.feed.getName();
  }

  @Override
  protected String getDescription(FeedWithUserInfo o) {
    return o.feed.getDescription();
  }

  @Override
  protected String getId(FeedWithUserInfo o) {
    return String.valueOf(o.feed.getId());
  }

  @Override
  protected String getUuid(FeedWithUserInfo o) {
    return o.feed.getUuid();
  }

  @Override
  protected Timestamp getLastModifiedTs(FeedWithUserInfo o) {
    return o.feed.getAuditInfo().getUpdatedTs();
  }

  @Override
  protected String getLastModifiedBy(FeedWithUserInfo o) {
    // Guarded because a feed whose editor ref was not found in the lookup map carries a null user.
    return o.updatedBy == null ? null : o.updatedBy.getUsername();
  }

  @Override
  protected Map<ApplicationAssociatedObject.ExtraProperties, String> getExtraProperties(FeedWithUserInfo o) {
    return Collections.emptyMap();
  }
}
