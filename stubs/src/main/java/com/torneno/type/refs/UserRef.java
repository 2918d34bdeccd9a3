// Stand-in for the platform's reference to a user by username.
package com.torneno.type.refs;

import java.util.Objects;

public class UserRef {
  private final String username;

  public UserRef(String username) {
    this.username = username;
  }

  public String getUsername() {
    return username;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof UserRef && Objects.equals(username, ((UserRef) o).username);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(username);
  }
}
