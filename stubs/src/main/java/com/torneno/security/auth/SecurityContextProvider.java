// Stand-in for the platform's source of the security context (the acting user).
package com.torneno.security.auth;

public interface SecurityContextProvider {
  String getUsername();
}
