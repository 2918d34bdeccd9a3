// Stand-in for the platform's servlet context listener base, which hands the events to its subclass.
package com.torneno.common;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public abstract class AppianServletContextListener implements ServletContextListener {
  @Override
  public void contextInitialized(ServletContextEvent event) {
    contextInitialized0(event);
  }

  @Override
  public void contextDestroyed(ServletContextEvent event) {
    contextDestroyed0(event);
  }

  protected abstract void contextInitialized0(ServletContextEvent event);

  protected abstract void contextDestroyed0(ServletContextEvent event);
}
