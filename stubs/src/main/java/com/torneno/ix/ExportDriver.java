// Stand-in for the platform's export driver: placeholder until issue 4.
package com.torneno.ix;

import com.torneno.ix.diagnostics.Diagnostics;

public class ExportDriver {
  public Results getTransported() {
    throw new UnsupportedOperationException("export and import: issue 4");
  }

  public Results getFailed() {
    throw new UnsupportedOperationException("export and import: issue 4");
  }

  public Diagnostics getDiagnostics() {
    throw new UnsupportedOperationException("export and import: issue 4");
  }
}
