// Stand-in for the platform's security context taken from a service context.
package com.torneno.security.auth;

import com.torneno.services.ServiceContext;

public class SecurityContextProviderServiceContextImpl implements SecurityContextProvider {
  private final ServiceContext serviceContext;

  public SecurityContextProviderServiceContextImpl(ServiceContext serviceContext) {
    this.serviceContext = serviceContext;
  }

  @Override
  public String getUsername() {
    return serviceContext.getName();
  }
}
