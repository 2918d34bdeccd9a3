// Stand-in for the platform's factory of service contexts.
package com.torneno.services;

import com.torneno.suiteapi.common.ServiceLocator;

public class ServiceContextFactory {
  public static ServiceContext getAdministratorServiceContext() {
    return ServiceLocator.getAdministratorServiceContext();
  }
}
