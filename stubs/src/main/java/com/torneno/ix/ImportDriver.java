// Stand-in for the platform's import driver: placeholder until issue 4.
package com.torneno.ix;

import com.torneno.ix.diagnostics.Diagnostics;

import java.io.PrintStream;
import java.util.Locale;

public class ImportDriver {
  public Results getTransported() {
    throw new UnsupportedOperationException("export and import: issue 4");
  }

  public Results getFailed() {
    throw new UnsupportedOperationException("export and import: issue 4");
  }

  public Diagnostics getDiagnostics() {
    throw new UnsupportedOperationException("export and import: issue 4");
  }

  public void outputTransportSummary(Locale locale, PrintStream out) {
    throw new UnsupportedOperationException("export and import: issue 4");
  }

  public void outputTransportTrace(Locale locale, boolean verbose, PrintStream out) {
    throw new UnsupportedOperationException("export and import: issue 4");
  }
}
