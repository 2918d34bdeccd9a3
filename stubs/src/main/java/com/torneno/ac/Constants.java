// Stand-in for the platform's content constants: the characters a document name may not hold.
package com.torneno.ac;

import java.util.regex.Pattern;

public final class Constants {
  public static final Pattern INVALID_DOCNAME_CHARS_PATTERN = Pattern.compile("[\\\\/:*?\"<>|]");
}
