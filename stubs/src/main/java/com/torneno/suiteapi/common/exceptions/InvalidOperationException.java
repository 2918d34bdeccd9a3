// Stand-in for the platform's error for an operation that is not allowed.
package com.torneno.suiteapi.common.exceptions;

public class InvalidOperationException extends AppianException {
  public InvalidOperationException(String message) {
    super(message);
  }
}
