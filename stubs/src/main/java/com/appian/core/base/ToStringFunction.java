// Stand-in for the core library's function that turns an object into its string.
package com.appian.core.base;

import com.google.common.base.Function;

public final class ToStringFunction {
  public static Function<Object, String> objectToString() {
    return String::valueOf;
  }
}
