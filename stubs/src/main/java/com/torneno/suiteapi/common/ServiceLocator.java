// Stand-in for the platform's service registry: one instance of each service per service context, over shared in-memory stores.
package com.torneno.suiteapi.common;

import com.torneno.ap2.ExtendedPageService;
import com.torneno.applications.ExtendedApplicationService;
import com.torneno.applications.ExtendedApplicationServiceJavaImpl;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.applications.ApplicationService;
import com.torneno.suiteapi.content.ContentService;
import com.torneno.suiteapi.forums.DiscussionMetadataCoreService;
import com.torneno.suiteapi.personalization.GroupService;
import com.torneno.suiteapi.personalization.GroupTypeService;
import com.torneno.suiteapi.portal.PageService;
import com.torneno.suiteapi.portal.PortalNotificationService;
import com.torneno.suiteapi.process.ProcessDesignService;
import com.torneno.suiteapi.type.TypeService;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Supplier;

public final class ServiceLocator {
  private static final ServiceContext ADMINISTRATOR = new ServiceContext(ServiceContext.ADMINISTRATOR, Locale.getDefault());
  private static final Map<ServiceContext, Map<String, Object>> SERVICES = new WeakHashMap<>();

  public static ServiceContext getAdministratorServiceContext() {
    return ADMINISTRATOR;
  }

  public static ApplicationService getApplicationService(ServiceContext sc) {
    return (ApplicationService) getService(sc, ExtendedApplicationService.SERVICE_NAME);
  }

  public static ContentService getContentService(ServiceContext sc) {
    return service(sc, "content-service", () -> new ContentService(sc));
  }

  public static DiscussionMetadataCoreService getDiscussionMetadataCoreService(ServiceContext sc) {
    return service(sc, "discussion-metadata-service", DiscussionMetadataCoreService::new);
  }

  public static GroupService getGroupService(ServiceContext sc) {
    return service(sc, "group-service", GroupService::new);
  }

  public static GroupTypeService getGroupTypeService(ServiceContext sc) {
    return service(sc, "group-type-service", GroupTypeService::new);
  }

  public static PageService getPageService(ServiceContext sc) {
    return service(sc, "portal-page-service", () -> new PageService(sc));
  }

  public static PortalNotificationService getPortalNotificationService(ServiceContext sc) {
    return service(sc, "portal-notification-service", PortalNotificationService::new);
  }

  public static ProcessDesignService getProcessDesignService(ServiceContext sc) {
    return service(sc, "process-design-service", ProcessDesignService::new);
  }

  public static TypeService getTypeService(ServiceContext sc) {
    return service(sc, "type-service", TypeService::new);
  }

  /** The application service hands the project's implementation out, bound to the context. */
  public static Object getService(ServiceContext sc, String name) {
    switch (name) {
      case ExtendedApplicationService.SERVICE_NAME:
        return service(sc, name, () -> {
          ExtendedApplicationServiceJavaImpl service = new ExtendedApplicationServiceJavaImpl();
          service.setServiceContext(sc);
          return service;
        });
      case "extended-portal-page-service":
        return service(sc, name, () -> new ExtendedPageService(sc));
      default:
        throw new IllegalArgumentException("No service is named " + name);
    }
  }

  @SuppressWarnings("unchecked")
  private static synchronized <T> T service(ServiceContext sc, String name, Supplier<T> factory) {
    Map<String, Object> services = SERVICES.computeIfAbsent(sc, c -> new HashMap<>());
    T service = (T) services.get(name);
    if (service == null) {
      service = factory.get();
      services.put(name, service);
    }
    return service;
  }
}
