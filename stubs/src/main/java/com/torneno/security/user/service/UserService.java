// Stand-in for the platform's user service interface.
package com.torneno.security.user.service;

import com.torneno.security.user.User;
import com.torneno.type.refs.UserRef;

import java.util.Map;
import java.util.Set;

public interface UserService {
  Map<UserRef, User> getUsers(Set<UserRef> userRefs);
}
