// Stand-in for the platform's user account.
package com.torneno.security.user;

public class User {
  private final String username;

  public User(String username) {
    this.username = username;
  }

  public String getUsername() {
    return username;
  }
}
