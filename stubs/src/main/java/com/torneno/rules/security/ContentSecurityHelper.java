// Stand-in for the platform's helper that names the object whose security a secured object follows.
package com.torneno.rules.security;

import javax.servlet.http.HttpServletRequest;

public abstract class ContentSecurityHelper {
  public abstract Long getParentId(Long id, HttpServletRequest request);

  public abstract String getParentName(Long parentId, HttpServletRequest request);
}
