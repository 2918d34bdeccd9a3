// Stand-in for the platform's suite settings: the folders of packages, from system properties.
package com.torneno.suite;

import java.io.File;

public class SuiteConfiguration {
  /** The hot deploy folder (system property apps.path). */
  public File getAppsPath() {
    return new File(System.getProperty("apps.path", "target/apps")).getAbsoluteFile();
  }

  /** The bundled packages of the web application. */
  public File getAppsPath(File webInfDir) {
    return new File(webInfDir, "bundled-apps");
  }

  /** The internal packages (system property internal.apps.path). */
  public File getInternalAppsPath() {
    return new File(System.getProperty("internal.apps.path", "target/internal-apps")).getAbsoluteFile();
  }
}
