// Stand-in for the platform's diagnostic of an object in the package: an error on one application.
package com.torneno.ix.diagnostics;

public class PackageObjectDiagnostic extends Diagnostic {
  private final String uuid;
  private final boolean secondary;

  /**
   * Primary: the application itself failed. Secondary: it was transported but refers to an
   * application of the package that failed.
   */
  public PackageObjectDiagnostic(String uuid, boolean secondary, String message) {
    super(Level.ERROR, message);
    this.uuid = uuid;
    this.secondary = secondary;
  }

  /** The application's uuid (its id when an export could not read it). */
  public String getUuid() {
    return uuid;
  }

  boolean isSecondary() {
    return secondary;
  }
}
