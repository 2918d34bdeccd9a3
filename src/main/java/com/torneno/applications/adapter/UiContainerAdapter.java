/*
 * Loads UI containers by id and pairs each with its last editor for the application adapter
 * framework. The public constructor finds the adapter's type id by looking up the UiContainer
 * qualified name through a type service cached in a static field. The protected constructor takes
 * the type id directly instead. getObjects fetches the containers and builds a
 * UserInfoBinderFunction that resolves every distinct updatedBy ref in one lookup, then maps each
 * container to a pair. The service getters are overridable hooks, so a subclass can substitute the
 * container service, the user service or the ref collection.
 */
package com.torneno.applications.adapter;

import com.torneno.common.config.ApplicationContextHolder;
import com.torneno.security.audit.AuditInfo;
import com.torneno.security.auth.SecurityContextProvider;
import com.torneno.security.auth.SecurityContextProviderServiceContextImpl;
import com.torneno.security.user.User;
import com.torneno.security.user.service.UserService;
import com.torneno.security.user.service.UserServiceImpl;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.type.refs.UserRef;
import com.torneno.uicontainer.UiContainer;
import com.torneno.uicontainer.service.UiContainerService;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Function;
import com.google.common.base.Objects;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.sql.Timestamp;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

class UiContainerAdapter extends AppianObjectAdapter<UiContainerAdapter.UiContainerWithUserInfo> {

  
  /**
   * Shared by all instances and filled lazily by getTypeService on the first public-constructor
   * call.
   */
  private static TypeService ts = null;

  /**
   * updatedBy is null when the container's editor ref did not resolve to a user.
   */
  static class UiContainerWithUserInfo {
    public final UiContainer        uiContainer;
    public final User               updatedBy;

    public UiContainerWithUserInfo(UiContainer uiContainer, User updatedBy) {
      this.uiContainer = uiContainer;
      this.updatedBy = updatedBy;
    }

    @Override
    public String toString() {
      return Objects.toStringHelper("UiContainerWithUserInfo")
        .add("uiContainer", uiContainer)
        .add("updatedBy", updatedBy)
        .toString();
    }
  }
  
  public UiContainerAdapter(ServiceContext serviceContext) {
    // Each construction does a qualified-name lookup for the type id, though the type service
    // itself is fetched only once.
    super(serviceContext, getTypeService().getTypeByQualifiedName(UiContainer.QNAME).getId().intValue());
  }
  
  /**
   * Skips the type lookup, letting a caller supply the type id directly.
   */
  protected UiContainerAdapter(ServiceContext serviceContext, int type) {
    super(serviceContext, type);
  }

  @Override
  @SuppressWarnings("unchecked")
  protected ResultPage getObjects(Set<?> localIds, ApplicationPagingConfig pagingConfig) {
    UiContainerService uics = getUiContainerService();
    // The cast is unchecked, so localIds must contain Long ids.
    List<UiContainer> uiContainers = uics.get((Set<Long>)localIds);
    
    // Constructing the function runs the user lookup right away, once for the whole list, before
    // any container is mapped.
    UserInfoBinderFunction function = new UserInfoBinderFunction(uiContainers, getUserService());
    // A lazy view: apply runs per element during toArray, while the size comes from the underlying
    // container list.
    List<UiContainerWithUserInfo> uiContainersWithUserInfo = Lists.transform(uiContainers, function);
    ResultPage resultPage = new ResultPage();
    resultPage.setResults(uiContainersWithUserInfo.toArray(new UiContainerWithUserInfo[0]));
    resultPage.setAvailableItems(uiContainersWithUserInfo.size());
    return resultPage;
  }
  
   /**
    * Holds the ref-to-user map built in its constructor, so apply is only a map read; a ref
    * missing from the map yields a pair with a null user.
    */
   private class UserInfoBinderFunction implements Function<UiContainer, UiContainerWithUserInfo> {
     private final Map<UserRef, User> users;
     
    private UserInfoBinderFunction(List<UiContainer> uiContainers, UserService userService) {
      Set<UserRef> updatedByUserRefs = getUpdatedByUserRefs(uiContainers);
      users = userService.getUsers(updatedByUserRefs);
    }

    @Override
    public UiContainerWithUserInfo apply(UiContainer input) {
      return new UiContainerWithUserInfo(input, users.get(input.getAuditInfo().getUpdatedBy()));
    }
  } 
  
  @VisibleForTesting
  protected UiContainerService getUiContainerService() {
    return ApplicationContextHolder.getBean(UiContainerService.class);
  }
  
  @VisibleForTesting
  protected UserService getUserService() {
    // Builds a new user service on each call, scoped to this adapter's own service context.
    SecurityContextProvider scp = new SecurityContextProviderServiceContextImpl(serviceContext);
    return new UserServiceImpl(scp);
  }
  
  @VisibleForTesting
  protected Set<UserRef> getUpdatedByUserRefs(List<UiContainer> uiContainers){
    // The hash set collapses duplicate refs, so four containers edited by one user produce a
    // one-element set.
    return Sets.newHashSet(Lists.transform(uiContainers, AuditInfo.selectUpdatedBy()));
  }

  @Override
  protected String getName(UiContainerWithUserInfo o) {
    return o.uiContainer.getName();
  }

  @Override
  protected String getDescription(UiContainerWithUserInfo o) {
    return o.uiContainer.getDescription();
  }

  @Override
  protected String getId(UiContainerWithUserInfo o) {
    return String.valueOf(o.uiContainer.getId());
  }

  @Override
  protected String getUuid(UiContainerWithUserInfo o) {
    return o.uiContainer.getUuid();
  }

  @Override
  protected Timestamp getLastModifiedTs(UiContainerWithUserInfo o) {
    return o.uiContainer.getAuditInfo().getUpdatedTs();
  }

  @Override
  protected String getLastModifiedBy(UiContainerWithUserInfo o) {
    // Null when the editor's ref did not resolve in the bulk lookup.
    return o.updatedBy == null ? null : o.updatedBy.getUsername();
  }

  @Override
  protected Map<ApplicationAssociatedObject.ExtraProperties, String> getExtraProperties(UiContainerWithUserInfo o) {
    return Collections.emptyMap();
  }
  
  private static TypeService getTypeService() {
    // Fetched with the administrator service context, not the adapter's own, and kept for all
    // later instances.
    if (ts == null)
      ts = ServiceLocator.getTypeService(ServiceLocator.getAdministratorServiceContext());
    return ts;
  }
}
