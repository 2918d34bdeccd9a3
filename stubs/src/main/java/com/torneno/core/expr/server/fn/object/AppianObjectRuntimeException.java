// Stand-in for the platform's unchecked error of an object function.
package com.torneno.core.expr.server.fn.object;

public class AppianObjectRuntimeException extends RuntimeException {
  public AppianObjectRuntimeException(String message, Throwable cause) {
    super(message, cause);
  }
}
