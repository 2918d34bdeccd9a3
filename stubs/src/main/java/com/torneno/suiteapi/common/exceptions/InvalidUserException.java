// Stand-in for the platform's error for an unknown user.
package com.torneno.suiteapi.common.exceptions;

public class InvalidUserException extends AppianException {
  public InvalidUserException(String message) {
    super(message);
  }
}
