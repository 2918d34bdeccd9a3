// Stand-in for the platform's error for an unknown group type.
package com.torneno.suiteapi.common.exceptions;

public class InvalidGroupTypeException extends AppianException {
  public InvalidGroupTypeException(String message) {
    super(message);
  }
}
