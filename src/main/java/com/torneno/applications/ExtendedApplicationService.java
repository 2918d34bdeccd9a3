/*
 * Adds a registry name and a unique-application-URL method to the application service.
 */
package com.torneno.applications;

import com.torneno.suiteapi.applications.ApplicationService;

public interface ExtendedApplicationService extends ApplicationService {
  String SERVICE_NAME = "extended-application-service";

  String getUniqueApplicationUrl();
}
