// Stand-in for the platform's bean registry: one bean per class, made with its no-argument constructor.
package com.torneno.common.config;

import com.torneno.security.auth.SecurityContextProviderServiceContextImpl;
import com.torneno.security.user.service.UserServiceImpl;
import com.torneno.suiteapi.common.ServiceLocator;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ApplicationContextHolder {
  private static final Map<Object, Object> BEANS = new ConcurrentHashMap<>();

  @SuppressWarnings("unchecked")
  public static <T> T getBean(Class<T> type) {
    return (T) BEANS.computeIfAbsent(type, t -> {
      try {
        return type.getDeclaredConstructor().newInstance();
      } catch (ReflectiveOperationException e) {
        throw new IllegalStateException("No bean of " + type, e);
      }
    });
  }

  /** The only named bean is the user service, bound to the administrator. */
  public static <T> T getBean(String name, Class<T> type) {
    if (!"securityUserService".equals(name)) {
      throw new IllegalArgumentException("No bean is named " + name);
    }
    return type.cast(BEANS.computeIfAbsent(name,
        n -> new UserServiceImpl(new SecurityContextProviderServiceContextImpl(ServiceLocator.getAdministratorServiceContext()))));
  }
}
