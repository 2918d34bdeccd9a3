// Stand-in for the platform's transport, the part that export and import share: what moved, what failed, the diagnostics, and their report.
package com.torneno.ix;

import com.torneno.ix.diagnostics.Diagnostic;
import com.torneno.ix.diagnostics.Diagnostics;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class Transport {
  protected final Diagnostics diagnostics = new Diagnostics();
  private final Results transported = new Results();
  private final Results failed = new Results();
  private final List<String> trace = new ArrayList<>();
  private final String verb;

  /** The verb ("Exported", "Imported") that the report uses. */
  protected Transport(String verb) {
    this.verb = verb;
  }

  public Results getTransported() {
    return transported;
  }

  public Results getFailed() {
    return failed;
  }

  public Diagnostics getDiagnostics() {
    return diagnostics;
  }

  protected void transported(String name, Long id) {
    transported.add(id);
    trace.add(verb + " " + name + (id == null ? "" : " (" + id + ")"));
    Diagnostics.LOG.info(trace.get(trace.size() - 1));
  }

  protected void failed(Diagnostic diagnostic) {
    failed.add(null);
    diagnostics.add(diagnostic);
  }

  /** The counts, one a line. */
  public void outputTransportSummary(Locale locale, PrintStream out) {
    out.println("Objects: " + (transported.size() + failed.size()));
    out.println(verb + ": " + transported.size());
    out.println("Failed: " + failed.size());
    out.println("Errors: " + diagnostics.count(Diagnostic.Level.ERROR));
    out.println("Warnings: " + diagnostics.count(Diagnostic.Level.WARN));
  }

  /** Every diagnostic, after (when verbose) every object moved. */
  public void outputTransportTrace(Locale locale, boolean verbose, PrintStream out) {
    if (verbose) {
      trace.forEach(out::println);
    }
    diagnostics.print(out);
  }
}
