/*
 * Loads users for the application adapters by username. getObjects turns each local id into a
 * UserRef, fetches the users through the user service under the caller's service context, and
 * returns them as one result page. The field getters then map each User to a row: the username
 * serves as id, name and uuid, and there is no description, modification data or extra property.
 */
package com.torneno.applications.adapter;

import com.torneno.security.auth.SecurityContextProviderServiceContextImpl;
import com.torneno.security.user.User;
import com.torneno.security.user.service.UserServiceImpl;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.type.AppianTypeLong;
import com.torneno.type.refs.UserRef;

import java.sql.Timestamp;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Adapter for users, whose ids are their usernames. The username is also the name and the uuid.
 */
public class UserAdapter extends AppianObjectAdapter<User> {

  public UserAdapter(ServiceContext serviceContext) {
    super(serviceContext, AppianTypeLong.USERNAME.intValue());
  }

  @Override
  protected ResultPage getObjects(Set<?> localIds, ApplicationPagingConfig pagingConfig) {
    // The LinkedHashSet keeps the order of the given ids and drops duplicates; each id must be a
    // String, or the cast throws ClassCastException.
    Set<UserRef> userRefs = new LinkedHashSet<>();
    for (Object username : localIds) {
      userRefs.add(new UserRef((String) username));
    }
    Map<UserRef, User> users = new UserServiceImpl(new SecurityContextProviderServiceContextImpl(serviceContext)).getUsers(userRefs);
    ResultPage resultPage = new ResultPage();
    resultPage.setResults(users.values().toArray());
    // The count is the number of users the service returned, not the number of ids asked for;
    // pagingConfig is not read here.
    resultPage.setAvailableItems(users.size());
    return resultPage;
  }

  @Override
  protected String getName(User obj) {
    return obj.getUsername();
  }

  @Override
  protected String getDescription(User obj) {
    return null;
  }

  @Override
  protected String getId(User obj) {
    return obj.getUsername();
  }

  @Override
  protected String getUuid(User obj) {
    return obj.getUsername();
  }

  @Override
  protected Timestamp getLastModifiedTs(User obj) {
    return null;
  }

  @Override
  protected String getLastModifiedBy(User obj) {
    return null;
  }

  @Override
  protected Map<ApplicationAssociatedObject.ExtraProperties, String> getExtraProperties(User obj) {
    return Collections.emptyMap();
  }
}
