// Stand-in for the platform's error for an unknown notification type.
package com.torneno.suiteapi.common.exceptions;

public class InvalidNotificationTypeException extends AppianException {
  public InvalidNotificationTypeException(String message) {
    super(message);
  }
}
