// Stand-in for the platform's user service: every user name is an account (the administrator, or an ordinary user).
package com.torneno.security.user.service;

import com.torneno.security.auth.SecurityContextProvider;
import com.torneno.security.user.User;
import com.torneno.type.refs.UserRef;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class UserServiceImpl implements UserService {
  private static final Logger LOG = Logger.getLogger(UserServiceImpl.class);
  private final SecurityContextProvider securityContextProvider;

  public UserServiceImpl(SecurityContextProvider securityContextProvider) {
    this.securityContextProvider = securityContextProvider;
  }

  /** A null reference has no user. */
  @Override
  public Map<UserRef, User> getUsers(Set<UserRef> userRefs) {
    LOG.debug(securityContextProvider.getUsername() + " reads the users " + userRefs.size());
    Map<UserRef, User> users = new HashMap<>();
    for (UserRef userRef : userRefs) {
      if (userRef != null && userRef.getUsername() != null) {
        users.put(userRef, new User(userRef.getUsername()));
      }
    }
    return users;
  }
}
