// Stand-in for the platform's diagnostics of a transport: placeholder until issue 4.
package com.torneno.ix.diagnostics;

import java.util.List;

import org.apache.log4j.Logger;

public class Diagnostics {
  public static final Logger LOG = Logger.getLogger(Diagnostics.class);

  public int count(Diagnostic.Level level) {
    throw new UnsupportedOperationException("export and import: issue 4");
  }

  public Errors getErrors() {
    throw new UnsupportedOperationException("export and import: issue 4");
  }

  public static class Errors {
    public List<PackageObjectDiagnostic> getPrimary() {
      throw new UnsupportedOperationException("export and import: issue 4");
    }

    public List<PackageObjectDiagnostic> getSecondary() {
      throw new UnsupportedOperationException("export and import: issue 4");
    }

    public List<TargetObjectDiagnostic> getNotInPackage() {
      throw new UnsupportedOperationException("export and import: issue 4");
    }

    public List<Diagnostic> getNoObjectAssociated() {
      throw new UnsupportedOperationException("export and import: issue 4");
    }
  }
}
