// Stand-in for the platform's diagnostic of an object outside the package: a warning on a reference.
package com.torneno.ix.diagnostics;

public class TargetObjectDiagnostic extends Diagnostic {
  private final String uuid;

  /** An object that a package application refers to and the package does not carry. */
  public TargetObjectDiagnostic(String uuid, String message) {
    super(Level.WARN, message);
    this.uuid = uuid;
  }

  /** The uuid of the object referred to. */
  public String getUuid() {
    return uuid;
  }
}
