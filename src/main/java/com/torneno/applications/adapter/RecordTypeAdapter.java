/*
 * Exposes record types to the shared object adapter, each paired with the user who last updated
 * it. The adapter's type id is looked up by qualified name through a type service that is created
 * once in the administrator context and kept in a static field. getObjects fetches the record
 * types from a bean and resolves every distinct updatedBy reference in one batch. It then maps
 * each record type to a wrapper that carries its user. The accessors read from the wrapped record
 * type, and the last-modifier from the resolved user.
 */
package com.torneno.applications.adapter;

import com.torneno.common.config.ApplicationContextHolder;
import com.torneno.record.domain.RecordType;
import com.torneno.record.service.RecordTypeService;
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
import com.google.common.base.Function;
import com.google.common.base.Objects;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.sql.Timestamp;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

class RecordTypeAdapter extends AppianObjectAdapter<RecordTypeAdapter.RecordTypeWithUserInfo> {
  /**
   * Shared by all instances; getTypeService fills it on first use, and later calls reuse it.
   */
  private static TypeService ts = null;

  public RecordTypeAdapter(ServiceContext serviceContext) {
    // The type id must be known before super runs, so a static helper is used; instance methods
    // cannot be called before the superclass constructor.
    super(serviceContext, getTypeService().getTypeByQualifiedName(RecordType.QNAME).getId().intValue());
  }

  /**
   * The updatedBy user is null when no user was found for the record type's reference.
   */
  static class RecordTypeWithUserInfo {
    public final RecordType recordType;
    public final User updatedBy;

    public RecordTypeWithUserInfo(RecordType recordType, User updatedBy) {
      this.recordType = recordType;
      this.updatedBy = updatedBy;
    }

    @Override
    public String toString() {
      return Objects.toStringHelper("RecordTypeWithUserInfo")
              .add("recordType", recordType)
              .add("updatedBy", updatedBy)
              .toString();
    }
  }

  @Override
  protected ResultPage getObjects(Set<?> localIds, ApplicationPagingConfig pagingConfig) {
    RecordTypeService rds = ApplicationContextHolder.getBean(RecordTypeService.class);
    // Record types come from the application context bean, not from the ServiceLocator used by
    // other adapters.
    List<RecordType> recordTypes = rds.get(localIds);

    // Lists.transform gives a lazy view: apply runs while toArray iterates, but the function's
    // constructor, and so the user lookup, runs here at once.
    List<RecordTypeWithUserInfo> recordTypesWithUserInfo = Lists.transform(recordTypes, new UserInfoBinderFunction(recordTypes));

    ResultPage resultPage = new ResultPage();
    resultPage.setResults(recordTypesWithUserInfo.toArray(new RecordTypeWithUserInfo[]{}));
    resultPage.setAvailableItems(recordTypesWithUserInfo.size());
    return resultPage;
  }

  private class UserInfoBinderFunction implements Function<RecordType, RecordTypeWithUserInfo> {

    private final Map<UserRef, User> users;

    private UserInfoBinderFunction(List<RecordType> recordTypes) {
      // Collecting the references into a set makes each user appear once; example: three record
      // types updated by two people give two references and one batch lookup.
      Set<UserRef> updatedByUserRefs = Sets.newHashSet(Lists.transform(recordTypes, AuditInfo.selectUpdatedBy()));
      // Users are resolved under the adapter's own service context.
      SecurityContextProvider scp = new SecurityContextProviderServiceContextImpl(serviceContext);
      UserService us = new UserServiceImpl(scp);
      this.users = us.getUsers(updatedByUserRefs);
    }

    @Override
    public RecordTypeWithUserInfo apply(RecordType input) {
      // A reference missing from the map yields a null user in the wrapper.
      return new RecordTypeWithUserInfo(input, users.get(input.getAuditInfo().getUpdatedBy()));
    }
  }

  @Override
  protected String getName(RecordTypeWithUserInfo o) {
    return o.recordType.getName();
  }

  @Override
  protected String getDescription(RecordTypeWithUserInfo o) {
    return o.recordType.getDescription();
  }

  @Override
  protected String getId(RecordTypeWithUserInfo o) {
    return String.valueOf(o.recordType.getId());
  }

  @Override
  protected String getUuid(RecordTypeWithUserInfo o) {
    return o.recordType.getUuid();
  }

  @Override
  protected Timestamp getLastModifiedTs(RecordTypeWithUserInfo o) {
    return o.recordType.getAuditInfo().getUpdatedTs();
  }

  @Override
  protected String getLastModifiedBy(RecordTypeWithUserInfo o) {
    // Username of the user resolved in getObjects for this record type's updatedBy reference, or
    // null when no user was resolved.
    return o.updatedBy == null ? null : o.updatedBy.getUsername();
  }

  @Override
  protected Map<ApplicationAssociatedObject.ExtraProperties, String> getExtraProperties(RecordTypeWithUserInfo o) {
    // Immutable empty map, never null.
    return Collections.emptyMap();
  }

  private static TypeService getTypeService() {
    // Lazy initialization: the first call creates the service, and later calls return the same
    // instance.
    if (ts == null) {
      ts = ServiceLocator.getTypeService(ServiceLocator.getAdministratorServiceContext());
    }
    return ts;
  }
}
