// Stand-in for the platform's provider of the current service context.
package com.torneno.services.spring;

import com.torneno.services.ServiceContext;

public interface ServiceContextProvider {
  ServiceContext get();
}
