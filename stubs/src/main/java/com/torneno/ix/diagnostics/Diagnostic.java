// Stand-in for the platform's diagnostic of a transport: a level and a message.
package com.torneno.ix.diagnostics;

public class Diagnostic {
  public enum Level {
    ERROR, WARN
  }

  private final Level level;
  private final String message;

  /** A plain diagnostic is tied to no object: an entry of the package that cannot be read. */
  public Diagnostic(Level level, String message) {
    this.level = level;
    this.message = message;
  }

  public Level getLevel() {
    return level;
  }

  public String getMessage() {
    return message;
  }

  @Override
  public String toString() {
    return level + " " + message;
  }
}
