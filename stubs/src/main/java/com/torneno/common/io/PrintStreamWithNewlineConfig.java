// Stand-in for the platform's print stream whose println ends lines with a chosen newline.
package com.torneno.common.io;

import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

public class PrintStreamWithNewlineConfig extends PrintStream {
  private final String newline;

  private PrintStreamWithNewlineConfig(OutputStream os, String newline) {
    super(os, true, StandardCharsets.UTF_8);
    this.newline = newline;
  }

  public static PrintStream wrapUsingUtf8(OutputStream os, String newline) {
    return new PrintStreamWithNewlineConfig(os, newline);
  }

  @Override
  public void println() {
    print(newline);
  }

  @Override
  public void println(String x) {
    print(x);
    println();
  }

  @Override
  public void println(Object x) {
    println(String.valueOf(x));
  }
}
