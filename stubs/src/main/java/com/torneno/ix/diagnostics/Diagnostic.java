// Stand-in for the platform's diagnostic of a transport: placeholder until issue 4.
package com.torneno.ix.diagnostics;

public class Diagnostic {
  public enum Level {
    ERROR, WARN
  }
}
